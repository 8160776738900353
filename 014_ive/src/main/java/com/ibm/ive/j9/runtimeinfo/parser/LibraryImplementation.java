package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.runtimeinfo.DisjunctionDependency;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.LibRealization;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.SimpleDependency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Represents a builder for a LibraryImplementation.
 * The <code>LibraryImplParser</code> creates an implementation and uses this to hold the 
 * individual information it reads from a dom tree.  It can then call
 * <code>convertRealization()</code> to produce a real realization.
 * 
 */
class LibraryImplementation extends LibraryRealization {
	
	
	//	 dependencies
	private List 	fRequiredLibraries;
	
	final public static String REQUIREDLIBS_KEY="libimpl.dependencies";//$NON-NLS-1$
	
	
	LibraryImplementation() {
		this("","","","","",new ArrayList(0), new ArrayList(0), new Path(""));//$NON-NLS-1$
	}
	
	LibraryImplementation(String os,
					 String proc,
					 String libName,
					 String implId,
					 String descr,
					 List libElements,
					 List requiredLibs,
					 IPath xmlFile) {
		
		super(os,proc,libName,implId,descr,libElements,
			 xmlFile);
	
		fRequiredLibraries = requiredLibs;
	}
	


	/**
	 * @return Returns the fRequiredLibraries.
	 */
	public List getRequiredLibraries() {
		return fRequiredLibraries;
	}
	
	/**
	 * @return true if this is a library build.
	 */
	public boolean isBuild() {
	    return false;
	}
	
	/**
	 * Each required-library list becomes one disjunction. Names with no known specification are
	 * dropped, and a disjunction that ends up empty is left out entirely. For example, [a, x]
	 * where x is unknown gives a dependency on a alone.
	 */
	public ILibraryRealization convertRealization(RuntimeInfo info) throws ValidationError {
		LibRealization realization = (LibRealization) super.convertRealization(info);
		// The null check guards against the superclass returning null; the code shown there either
		// returns a value or throws.
		if (realization == null) {
			return null;
		}
		Iterator iter = fRequiredLibraries.iterator();
		
		while (iter.hasNext()) {
			List choiceList = (List) iter.next();
			
			DisjunctionDependency choice = new DisjunctionDependency();
			Iterator choiceIter = choiceList.iterator();
			while (choiceIter.hasNext()) {
				String nextSpec = (String) choiceIter.next();
				ILibraryCategory depCategory = info.findSpecification(nextSpec);
				if (depCategory  == null) {
					// if there is no specification for this lib, 
					// it is probably not for this platform.
					continue;
				}	
				SimpleDependency newDep = new SimpleDependency(depCategory);
				choice.addDependency(newDep);
			}
			// since we allow disjunction dependencies, if all of the choices have been removed,
			// we can ignore the dependency.
			if (!choice.isEmpty()) {
				realization.addDependency(choice);
			}
		}

		return realization;
	}


	
}
