package com.ibm.ive.j9.runtimeinfo;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IVMInstall;

/**
 * A platform filter accepting the platforms for which a project's libraries resolve.
 */
public class PlatformSupportedForProjectFilter implements IPlatformFilter {
	
	private LibraryList libs;
	private IVMInstall vm;
	
	/**
	 * @param _vm The VM to require
	 * @param proj The project to compute build paths against
	 */
	public PlatformSupportedForProjectFilter(IVMInstall _vm, IJavaProject proj) {
		setProject(proj);
		vm = _vm;
	}
	
	/**
	 * @see IPlatformFilter#accept(PlatformSpecification, String)
	 */
	public boolean accept(PlatformSpecification platform, String ws) {
		// Requires the chosen VM, buildable libraries and the platform, and resolves the project's
		// library list against that.
		LibraryEnvironment filter= new LibraryEnvironment().requireVM(vm).requireBuildable(true).requirePlatform(platform);
		if (ws != null)
			filter.requireWindowingSystem(ws);
		return libs.resolvesFor(filter);
	}
	public void setProject(IJavaProject proj) {
		// If the classpath cannot be computed, the list falls back to empty, so accept then rests
		// on how an empty LibraryList resolves.
		try {
			libs= new LibraryList(Classpath.compute(proj));
		} catch(InvalidClasspathEntryException e) {
			libs= new LibraryList();
		} catch(CoreException e) {
			libs= new LibraryList();
		}
	}
	/**
	 * @see IPlatformFilter#acceptsAllPlatforms()
	 */
	public boolean acceptsAllPlatforms() {
		return false;
	}

	/**
	 * @see com.ibm.ive.j9.runtimeinfo.IPlatformFilter#isMoreSpecificThan(com.ibm.ive.j9.runtimeinfo.IPlatformFilter)
	 */
	public boolean isMoreSpecificThan(IPlatformFilter other) {
		return other.acceptsAllPlatforms();
	}


	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.runtimeinfo.IPlatformFilter#acceptsAllWS()
	 */
	public boolean acceptsAllWS() {
		return false;
	}
	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.runtimeinfo.IPlatformFilter#validate(com.ibm.ive.j9.runtimeinfo.RuntimeInfo)
	 */
	public String validate(RuntimeInfo context) {
		return null;
	}
}
