package com.ibm.ive.j9.runtimeinfo;

/**
 * A platform filter accepting the platforms for which a library category has a realization.
 */
public class PlatformSupportedForLibraryFilter implements IPlatformFilter {
	
	private ILibraryCategory lib;
	
	/**
	 * @param toCheck The category that may have implementations for the filtered platforms
	 */
	public PlatformSupportedForLibraryFilter(ILibraryCategory toCheck) {
		lib= toCheck;
	}

	/**
	 * @see IPlatformFilter#accept(PlatformSpecification, String)
	 */
	public boolean accept(PlatformSpecification platform, String ws) {
		// Builds an environment for just this platform, and for the windowing system when one is
		// given, then asks whether the category has a realization for it.
		LibraryEnvironment env= new LibraryEnvironment();
		env.requirePlatform(platform);
		// A null ws leaves the windowing system unconstrained.
		if (ws != null)
			env.requireWindowingSystem(ws);
		if (lib.getRealization(env, null) != null)
			return true;
		else
			return false;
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
		// This filter only counts as narrower than a filter that accepts every platform.
		return other.acceptsAllPlatforms();
	}
	
	
	/**
	 * @see com.ibm.ive.j9.runtimeinfo.IPlatformFilter#acceptsAllWS()
	 */
	public boolean acceptsAllWS() {
		return false;
	}

	public String validate(RuntimeInfo context) {
		return null;
	}
}
