/*
 * Resolves a device container path to the jars of its library's implementation, looking the
 * library up again on each call. The library comes from the path through DeviceContainerHelper,
 * and the VM and optional platform narrow which realization is chosen.
 */
package com.ibm.ive.j9.containers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;
import org.eclipse.jdt.launching.IVMInstall;

import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.ILibraryFilter;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.util.paths.PathResolvers;

/**
 * A device classpath container: the jars of the implementation of its library
 * (DeviceContainerHelper) on the project's device VM (and platform, if one is given).
 * Subclasses say which libraries their kind of container offers.
 */
public abstract class DeviceContainer implements IClasspathContainer {

	private IJavaProject fProject;
	private IPath fPath;
	private IVMInstall fVM;
	private PlatformSpecification fPlatform;

	public DeviceContainer(IJavaProject project, IPath path) throws CoreException {
		// Takes the device VM of the project and no platform requirement.
		this(project, path, J9VMContentProvider.getVMInstallFromResource(project), null);
	}

	public DeviceContainer(IJavaProject project, IPath path, IVMInstall vm, PlatformSpecification spec) throws CoreException {
		fProject= project;
		fPath= path;
		fVM= vm;
		fPlatform= spec;
	}

	/**
	 * The libraries this kind of container offers.
	 */
	public abstract ILibraryFilter getLibraryFilter();

	/**
	 * Gives an empty array when the path names no registered library or no realization fits the
	 * environment; a null VM or platform is simply not required.
	 */
	public IClasspathEntry[] getClasspathEntries() {
		ILibraryCategory library= DeviceContainerHelper.getLibCategory(fPath);
		if (library == null) {
			return new IClasspathEntry[0];
		}
		LibraryEnvironment env= new LibraryEnvironment();
		if (fVM != null) {
			env.requireVM(fVM);
		}
		if (fPlatform != null) {
			env.requirePlatform(fPlatform);
		}
		ILibraryRealization realization= library.getRealization(env, null);
		if (realization == null) {
			return new IClasspathEntry[0];
		}
		return realization.getClasspath(PathResolvers.getGlobalResolver(), fProject.getProject());
	}

	public String getDescription() {
		ILibraryCategory library= DeviceContainerHelper.getLibCategory(fPath);
		// Falls back to the path text, the container id and library name, when the library is not
		// registered.
		return library != null ? library.getName() : fPath.toString();
	}

	public int getKind() {
		// J2ME and WCE libraries count as system libraries, any other device container as an
		// application library.
		return DeviceContainerHelper.isBaseContainerJCL(fPath) ? K_SYSTEM : K_APPLICATION;
	}

	public IPath getPath() {
		return fPath;
	}
}
