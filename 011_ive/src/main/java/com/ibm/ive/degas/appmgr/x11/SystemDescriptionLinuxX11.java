package com.ibm.ive.degas.appmgr.x11;

import com.ibm.ive.degas.appmgr.SystemDescription;

/**
 * Defines the Linux/X11-specific display platform.
 */
public class SystemDescriptionLinuxX11 extends SystemDescription {
	/**
	 * Parameterizes the reference height, width, and depth.
	 * @see com.ibm.ive.degas.appmgr.SystemDescription
	 */
	public SystemDescriptionLinuxX11(int width, int height, int depth) {
		// Passes width, height and depth straight to SystemDescription; the platform is identified
		// only by this subclass type.
		super(width, height, depth);
	}
}
