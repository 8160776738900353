package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.containers.DeviceContainerHelper;
import com.ibm.ive.j9.util.paths.IPathResolver;
import com.ibm.ive.j9.util.paths.PathResolvers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IVMInstall;

/**
 * An immutable list of library categories.
 */
public class LibraryList {

	private ILibraryCategory[] _libs;
	
	/**
	 * Constructor for LibraryList.
	 */
	public LibraryList() {
		super();
		// The empty list makes hasLib and resolvesFor false and true respectively for any input.
		_libs = new ILibraryCategory[0];
	}
	
	public LibraryList(ILibraryCategory[] theLibs) {
	    super();
	    // The passed array is kept as is, not copied, so later changes by the caller show through
	    // this list.
	    _libs = theLibs;
	}
	
	/**
	 * Collects the library categories of the WSDD containers on the buildpath.
	 */
	public LibraryList(Classpath paths) throws InvalidClasspathEntryException {
		IClasspathEntry[] classpath = paths.getBuildpath();
		List libs = new ArrayList(classpath.length);
		
		for (int idx = 0; idx < classpath.length; idx++) {
			if (DeviceContainerHelper.isWsddContainer(classpath[idx])) {
				// Every WSDD container must map to a known category; a single unknown one fails
				// the whole list.
				ILibraryCategory cat = DeviceContainerHelper.getLibCategory(classpath[idx].getPath());
				if (cat == null) {
					throw new InvalidClasspathEntryException(J9Plugin.getString("LibraryList.unknown_library_1"), classpath[idx]); //$NON-NLS-1$
				}
				libs.add(cat);
			}
		}
		_libs = (ILibraryCategory []) libs.toArray(new ILibraryCategory[libs.size()]);
	}

	/**
	 * Removes the WSDD containers from a Classpath.
	 * @param paths The input Classpath.
	 * @return The Classpath with all of the WSDD container removed.
	 */
	public static Classpath removeWsddContainers(Classpath paths) {
			
		Classpath result = new Classpath();
		IRuntimeClasspathEntry[] classpath = paths.getRuntimeClasspath();
		
		for (int idx = 0; idx < classpath.length; idx++) {
			if (!DeviceContainerHelper.isWsddContainer(classpath[idx].getClasspathEntry())) {
				result.add(classpath[idx]);
			}
		}
		return result;
	}

	/**
	 * Generate a Classpath containing all of the library categories from this list.
	 * @return a Classpath containing all of the library categories from this list.
	 */
	public Classpath getClasspath() {
		Classpath result = new Classpath();
		
		for (int idx = 0; idx < _libs.length; idx++) {
			result.add(DeviceContainerHelper.getClasspathEntryFor(_libs[idx]));
		}
		return result;
	}

	/**
	 * Does this list of libraries contain the passed library?
	 * This method ensures that the given library is present in this LibraryList
	 * but takes package compatibility (i.e., the ILibraryCategory.isImplementedBy()
	 * relation) into account.  This method checks _both_ implementation and API
	 * packages.
	 * 
	 * @param toFind The library to search for.
	 * @return true if there is an exact or implementation-compatible library
	 * in this list.
	 */
	public boolean hasLib(ILibraryCategory toFind) {
		// Matching goes through isImplementedBy rather than equality, so a compatible
		// implementation satisfies the search.
		ILibraryCategory[] libs = asLibArray();
		for (int idx = 0; idx < libs.length; idx++) {
			if (toFind.isImplementedBy(libs[idx]))
				return true;
		}
		return false;
	}
	
	/** 
	 * This method ensures that the given library is present in this LibraryList
	 * but takes package compatibility (i.e., the ILibraryCategory.isImplementedBy()
	 * relation) into account.  This method checks _both_ implementation and API
	 * packages.  If we return true, a library in this list implements the passed
	 * library, but with a _more specific_ implementation than the passed library.
	 * 
	 * @param toFind The library to search for.
	 * @return true if a library in this list implements toFind but is not
	 * implemented by it.
	 */
	public boolean hasMoreSpecificImplementation(ILibraryCategory toFind) {
		ILibraryCategory[] libs = asLibArray();
		for (int idx = 0; idx < libs.length; idx++) {
			// Mutual implementation means equivalent categories, which are excluded so only a
			// strictly more specific one counts.
			if (toFind.isImplementedBy(libs[idx]) && !libs[idx].isImplementedBy(toFind))
				return true;
		}
		return false;
	}

	
	/**
	 * Does this list of libraries contain a library which conflicts with the passed library?
	 * 
	 * @param toFind The library to search for.
	 * @return The first library in this list which conflicts with toFind, or null
	 * if no such library exists.
	 */
	public ILibraryCategory findConflictingLib(ILibraryCategory toFind) {
		ILibraryCategory[] libs = asLibArray();
		for (int idx = 0; idx < libs.length; idx++) {
			if (toFind.conflictsWith(libs[idx]))
				return libs[idx];
		}
		return null;
	}

    /**
     * @param env a filter to apply to the available implementations.
     * @return whether we can find an implementation for each of library
     * categories on our buildpath given env.
     */
    public boolean resolvesFor(LibraryEnvironment env) {
        ILibraryCategory[] libs = asLibArray();
        for (int idx = 0; idx < libs.length; idx++) {
            if (libs[idx].getRealization(env,null) == null)
                return false;
        }
        return true;
    }
	
    /**
     * Converts the list to an array.
     */
    public ILibraryCategory[] asLibArray() {
    	// The internal array is returned directly; writing to it changes this list.
    	return _libs;
    }
    
    
    /**
     * Drops every library entry whose category is implemented by another
     * library entry of the classpath; all other entries are kept.
     */
    public static Classpath computeMinimalLibraries(Classpath initial) {
    	Classpath result = new Classpath();
		IRuntimeClasspathEntry[] runtimeEntries = initial.getRuntimeClasspath();

		for (int idx = 0; idx < runtimeEntries.length; idx++) {
			ILibraryCategory cat = DeviceContainerHelper.getLibCategory(runtimeEntries[idx].getClasspathEntry());
			boolean found = false;
			if (cat != null) {
				// The inner loop stops at the first implementer. Two entries that implement each
				// other are both dropped.
				for (int idx2 = 0; idx2 < runtimeEntries.length && !found; idx2++) {
					if (idx != idx2) {
						ILibraryCategory cat2 = DeviceContainerHelper.getLibCategory(runtimeEntries[idx2].getClasspathEntry());
						if (cat2 != null && cat.isImplementedBy(cat2)) {
							found = true;
						}
					}
				}
			}
			// Entries with no library category are always kept.
			if (!found) 
				result.add(runtimeEntries[idx]);
		}
    	return result;
    }
    
    
	/**
	 * Create a runtime classpath.  Create it from the containers on our list of libs.
	 * 
	 * @param platform Target platform.
	 * @param vm The VM that's being used for classpath expansion.
	 * @param windowingSystem Target windowing system.
	 * @param allowJxes Whether we can use JXEs to build.
	 * @return A Classpath containing the realizations for our buildpath.
	 * @throws CoreException If we can't find an implementation.
	 */
	public Classpath expandRuntimeClasspath(PlatformSpecification platform, IVMInstall vm, String windowingSystem, boolean allowJxes) throws CoreException {
		Classpath result = new Classpath();
		ILibraryCategory[] libs = this.asLibArray();

		// requirements also checks dependencies against this list itself, while prefs, used to
		// rank candidates, does not.
		LibraryEnvironment requirements = new LibraryEnvironment()
			.requireVM(vm)
			.requirePlatform(platform)
			.requireBuildable(!allowJxes)
			.requireWindowingSystem(windowingSystem)
			.checkDependencies(this);
		
		LibraryEnvironment prefs = new LibraryEnvironment()
			.requireVM(vm)
			.requirePlatform(platform)
			.requireBuildable(!allowJxes)
			.requireWindowingSystem(windowingSystem);
		
		IPathResolver relativePathResolver = PathResolvers.getGlobalResolver();

		for (int idx = 0; idx < libs.length; idx++) {
			ILibraryRealization realization = libs[idx].getRealization(requirements,prefs);
			if (realization == null) {
				String errormessage = requirements.explainFailure(libs[idx]);
				// The fallback message is formatted below with the library path as its only
				// argument.
				if (errormessage == null)
					errormessage = Messages.getString("The_library_{0}_does_not_have_any_implementations_2"); //$NON-NLS-1$
				IStatus s = new Status(IStatus.ERROR, "com.ibm.ive.j9", 0, MessageFormat.format(errormessage, new String[]{libs[idx].getLibPath().toString()}), null); //$NON-NLS-1$
				throw new CoreException(s);
			}
			// Realizations are appended in list order, so classpath order follows library order.
			result.addAll(realization.getClasspath(relativePathResolver));
		}
		return result;
	}
}
