package com.ibm.ive.j9.launchconfig;

/**
 * Some ILaunchable applications are conveniently placed right within a Java
 * project, such as the manifest-based application descriptors. We should be
 * able to query these for their elements, and run them.
 * 
 */
public interface ILaunchable extends ISpecifiedElement {
	/**
	 * Matches the application type under which the finder is registered.
	 */
	public String getLaunchableType();

	public ILaunchableFinder getLaunchableFinder();
}
