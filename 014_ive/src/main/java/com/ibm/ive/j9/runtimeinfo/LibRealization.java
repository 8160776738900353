package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.util.paths.IPathResolver;
import com.ibm.ive.j9.util.paths.PathContext;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.j9.util.paths.VmPathResolver;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.PropertyMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;
import org.eclipse.jdt.launching.IVMInstall;

/**
 * A realization of an ILibraryCategory for a set of platforms.  It holds
 * the library elements of the realization, whether or not it belongs to the
 * boot classpath, an optional VM filter and the dependencies on other libraries.
 */

public class LibRealization extends PlatformObject implements ILibraryRealization, IStateProvider, ILibraryDependencyContainer {
	
	/**
	 * The realization supports a platform if any added filter accepts it; with no filters nothing
	 * is accepted, depending on PlatformDisjunctionFilter.
	 */
	private PlatformDisjunctionFilter fValidPlatforms;
	private boolean fFlaggedAsBoot = false;
	private List fJavaLibraries;
	private IPath fLibPath;
	private ConjunctionDependency fRequiredLibs ;
	private boolean fIsBuildable	 = false;
	private IVMFilter acceptedVms = null;
 	
 	// key for persistence
	public static final String REQUIREDVM_KEY = "libreal.requiredvm";  //$NON-NLS-1$
 	public static final String LIBPATH_KEY = "libreal.libpath";  //$NON-NLS-1$
	public static final String LIBS_KEY = "libreal.libs";  //$NON-NLS-1$ ;
 	public static final String PLATFORM_KEY = "libreal.platform";  //$NON-NLS-1$	
 	public static final String ON_BOOTPATH_KEY = "libreal.onbootpath";  //$NON-NLS-1$	
	public static final String DEPENDENCIES_KEY = "libreal.dependencies";  //$NON-NLS-1$ ;
 	public static final String LOCVAR_KEY = "libreal.locvar"; //$NON-NLS-1$

	public LibRealization(IPath libPath, PlatformFilter platforms) {
		this(libPath);
		fValidPlatforms.addFilter(platforms);
	}
	
	public LibRealization(IPath libPath) {
		fValidPlatforms = new PlatformDisjunctionFilter();
		fLibPath = libPath;
		fJavaLibraries = new LinkedList();
		fRequiredLibs = new ConjunctionDependency();  
	}
	
	public void addPlatform(IPlatformFilter platform) {
		fValidPlatforms.addFilter(platform);
	}
	
	public IPath getLibPath() {
		return fLibPath;
	}
	
	
	public void setVmFilter(IVMFilter filter) {
		acceptedVms = filter;
	}
	
	public IVMFilter getVmFilter() {
		return acceptedVms;
	}
	
	/**
	 * Checks in order: known category, then each library element, then the platform filters, and
	 * returns the first error found.
	 */
	public String getErrorMessage(RuntimeInfo context) {
		ILibraryCategory category = context.getLibraries().lookupPath(getLibPath());
		
		if(category == null){
			return MessageFormat.format(Messages.getString("Cannot_find_the_category_with_library_path___{0}__8"), new String[] { fLibPath.toString() });  //$NON-NLS-1$
		}
					
		String nextError = null;
		// No project is given, so only the global resolver and any required VM are used.
		IPathResolver resolver = getPathResolver(PathResolvers.getGlobalResolver(), null);
		for (Iterator iter = fJavaLibraries.iterator(); iter.hasNext();) {
			LibraryElement next = (LibraryElement) iter.next();
			nextError = next.getErrorMessage(resolver);
			if (nextError != null)
				return nextError;
		}
		String platformError = fValidPlatforms.validate(context);
		if (platformError != null) return platformError;
		return null;

	}

	public List getJavaElements() {
		return fJavaLibraries;
	}



	/**
	 * Buildable only if the first element is buildable and no later one is not; a buildable
	 * element added after a non-buildable one does not set the flag again.
	 */
	public void addJavaElement(LibraryElement elem) {
		// the first element decides buildability; a non-buildable element always clears it
		if (!elem.isBuildable()) 
			fIsBuildable = false;
		else if (fJavaLibraries.isEmpty())
			fIsBuildable = true;
		fJavaLibraries.add(elem);
	}

	public void addDependency(ILibraryDependency dep) {
		fRequiredLibs.addDependency(dep);
	}

	public ConjunctionDependency getDependencies() {
		return fRequiredLibs;
	}
	
	/**
	 * Test if this realization does have all the required libs
	 * in a given set of available libraries.
	 * @return the missing dependency if there is one or null
	 * if all dependencies are satisfied.
	 */
	public ILibraryDependency findMissingDependencies(LibraryList libsOnClasspath) {
		return fRequiredLibs.findMissingDependency(libsOnClasspath);
	}	
	
	private IVMInstall getRequiredVm() {
		if (acceptedVms instanceof RequiredVMFilter) {
			return ((RequiredVMFilter)acceptedVms).getVm();
		} else {
			return null;
		}
	}	

	protected IVMInstall getProjectVm(IResource project) {
	return J9VMContentProvider.getVMInstallFromResource(project);
	}

	
	private IPathResolver getPathResolver(IPathResolver context) {
		return getPathResolver(context,null); 
	}	
	
	/**
	 * Resolvers are pushed in order global, then required VM, then project VM, so the later and
	 * more specific ones come last in the context.
	 */
	private IPathResolver getPathResolver(IPathResolver context, IResource currentProject) {
		PathContext localPathContext = new PathContext();
		localPathContext.pushResolver(context);
		IVMInstall requiredVm = getRequiredVm();
		if (requiredVm != null)		
			localPathContext.pushResolver(new VmPathResolver(new Path(requiredVm.getInstallLocation().getAbsolutePath())));
		try {
			// Failures while finding the project VM are swallowed so the classpath can still be
			// built without it.
			if (currentProject != null){
				IVMInstall projectVm = getProjectVm(currentProject);
				if (projectVm != null)
					localPathContext.pushResolver(new VmPathResolver(new Path(projectVm.getInstallLocation().getAbsolutePath())));
			}
		} catch (MissingResourceException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		
		
		return localPathContext;
	}
	
	
	/**
	 * Compute java classpath entries for this realization.
	 * @param pathResolver the path resolver to be used to resolve
	 * variables in the paths of the realization
	 * @return a new classpath where all entries belonging to a realization were added.
	 */
	public IClasspathEntry[] getClasspath(IPathResolver pathResolver) {
		return getClasspath(pathResolver, null);
	}
	/**
	 * Compute java classpath entries for this realization.
	 * @param pathResolver the path resolver to be used to resolve
	 * variables in the paths of the realization
	 * @param currentProject an IResource representing the project for which the classpath is being computed, or null if not needed or known
	 * @return a new classpath where all entries belonging to a realization were added.
	 */
	public IClasspathEntry[] getClasspath(IPathResolver pathResolver, IResource currentProject) {
		
		IPathResolver localPathContext = getPathResolver(pathResolver, currentProject);
		
		List result = new ArrayList();		
		// Elements that resolve to null are skipped, so the result may be shorter than the element
		// list.
		for (Iterator libElementIter = fJavaLibraries.iterator(); libElementIter.hasNext();) {
			LibraryElement cElement = (LibraryElement) libElementIter.next();
			IClasspathEntry nextEntry = cElement.getClasspath(localPathContext);
			if (nextEntry != null)
				result.add(nextEntry);
		}
		
		return (IClasspathEntry[])result.toArray(new IClasspathEntry[result.size()]);
	}
	
	public Set getPrereqs() {
		Set result = new HashSet();
		String next;
		for (Iterator libElementIter = fJavaLibraries.iterator(); libElementIter.hasNext();) {
			LibraryElement cElement = (LibraryElement) libElementIter.next();
			next = cElement.getPrereqName();
			// An empty prereq name means none; the set removes duplicates.
			if (next.length() != 0)
				result.add(next);
		}
		
		return result;
	}
	
	public boolean isSystemLib() {
		return fFlaggedAsBoot;
	}
	
	public void setSystemLib(boolean isSystem) {
		fFlaggedAsBoot = isSystem;
	}

	/**
	 * @param spec platform to test
	 * @param ws windowing system to test
	 * @return true if one of the platform filters accepts the platform
	 */
	public boolean supportsPlatform(PlatformSpecification spec, String ws) {
		return fValidPlatforms.accept(spec, ws);
	}
	
	public boolean hasAllDependencies(LibraryList libsOnClasspath) {
		if (findMissingDependencies(libsOnClasspath) == null) return true;
		return false;
	}
	
	/**
	 * With a null VM, true only when there is no VM filter. Otherwise the filter and every element
	 * must accept the VM.
	 */
	public boolean supportsVM(IVMInstall toTest) {
		if(toTest == null){
			if(acceptedVms == null)
				return true;
			else
				return false;
		}		
		if (acceptedVms != null && !acceptedVms.accept(toTest))
			return false;
		for (Iterator iter = fJavaLibraries.iterator(); iter.hasNext();) {
			LibraryElement elem = (LibraryElement) iter.next();
			if (!elem.supportsVm(toTest)) return false;
		}
		return true;
	}	

	public boolean isBuildable() {
		return fIsBuildable;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.util.IStateProvider#getProperties()
	 */
	public IPropertyMap getProperties() {
		// The VM filter is not written, and setProperties restores nothing.
		PropertyMap target = new PropertyMap();
		
		target.addProperty(LIBPATH_KEY, fLibPath);
		target.addProperty(PLATFORM_KEY, fValidPlatforms);
		target.addProperty(LIBS_KEY, fJavaLibraries);
		target.addProperty(DEPENDENCIES_KEY, fRequiredLibs);
		target.addProperty(ON_BOOTPATH_KEY, new Boolean(fFlaggedAsBoot));
	
		return target;
	}
	
	public IPlatformFilter getPlatformFilter() {
		return fValidPlatforms;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.util.IStateProvider#setProperties(com.ibm.ive.wsdd.util.IPropertyMap)
	 */
	public void setProperties(IPropertyMap newState) {
	}
	

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return fLibPath.toString();
	}
}
