/*
 * Turns a library name and a platform into Eclipse classpath variable entries rooted at IVEHOME.
 * getClasspath looks up the library's implementations in the RuntimeInfo and narrows them with
 * getMostSpecificLibs. It then takes the first candidate and hands it to getLibraryClasspath,
 * which makes one entry per Java library path and one per map files path.
 */
package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.J9Plugin;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

/**
 * LibrarySelector
 * 
 */
public class LibraryImplementationSelector {
	private RuntimeInfo fRuntimeInfo;
	
    public LibraryImplementationSelector(RuntimeInfo runtimeInfo) {
    	fRuntimeInfo = runtimeInfo;
    }
    
    /**
     * Return the classpath entries to embed for the given implementation of the
     * library.
     * 
     * @param impl the implementation that classpath are returned for.
     * @return the classpath entries of the library.
     */
    public IClasspathEntry[] getLibraryClasspath(LibraryImplementation impl) {
        // Prepare the return value
        List libElements = impl.getJavaLibraries();
        List result = new ArrayList();
        
        Iterator libElementIter  = libElements.iterator();
        while (libElementIter.hasNext()) {            
            LibraryElement cElement = (LibraryElement)libElementIter.next(); 
            
            IPath iveRelCP = cElement.getJavaPath();
            IPath iveRelCPsrc = cElement.getSourcePath();
            
            // The source attachment is also rooted at IVEHOME; an element without a source path
            // gives an entry with no source attachment.
            IPath srcPath = iveRelCPsrc == null ? null : new Path("IVEHOME").append(iveRelCPsrc);  //$NON-NLS-1$
            // A null or empty Java path adds no classpath entry, but the element's map files path
            // is still checked below.
            if (iveRelCP != null && !iveRelCP.isEmpty()) { 
            	IClasspathEntry cpEntry = JavaCore.newVariableEntry(new Path("IVEHOME").append(iveRelCP),   //$NON-NLS-1$
                        srcPath,
                        new Path("")); //$NON-NLS-1$

                result.add(cpEntry);
            }
            IPath mapfilesPath = cElement.getMapFilesPath();
            if (mapfilesPath != null) {
            	// Map files get their own variable entry with no source attachment; for example,
            	// two elements that each have a jar and a map zip produce four entries.
            	IClasspathEntry mapEntry = JavaCore.newVariableEntry(new Path("IVEHOME").append(mapfilesPath), //$NON-NLS-1$
                        		null, new Path("")); //$NON-NLS-1$
            	result.add(mapEntry);
            }   
        }
        return (IClasspathEntry[])result.toArray(new IClasspathEntry[result.size()]);
    }
    
    
	public IClasspathEntry[] getClasspath(PlatformSpecification platform, String libName, boolean forBuildPath) {
		List libImpls = fRuntimeInfo.getLibraryImplementations(libName);
		if (libImpls == null) {
			J9Plugin
					.logErrorMessage(MessageFormat.format(J9Plugin
							.getString("RuntimeInfo.No_implementation_info_for_{0}_found_3"), //$NON-NLS-1$
							new String[] { libName }));
			return new IClasspathEntry[0];
		}

		List libsPossible = null;

		List libSpecificImpls = fRuntimeInfo.getMostSpecificLibs(platform, libImpls);
		// If no implementation matches the platform, a launch request (forBuildPath false) gets an
		// empty array. A build path request falls back to every implementation of the library.
		if (libSpecificImpls.size() > 0) {
			libsPossible = libSpecificImpls;
		} else {
			if (!forBuildPath) {
				return new IClasspathEntry[0];
			}
			libsPossible = (List) libImpls;
		}

		// Only the first candidate is used, in the order the list returned by RuntimeInfo
		// provides.
		LibraryImplementation libImpl = (LibraryImplementation) libsPossible.get(0);

		return getLibraryClasspath(libImpl);

	}
}
