package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;

/**
 * Told when the platform a build is for has been chosen.
 */
public interface IPlatformListener {

	/**
	 * Called with the platform just chosen.
	 */
	public void platformChanged(PlatformSpecification platform);
}
