package com.ibm.ive.degas.appmgr.win32;

import com.ibm.ive.degas.appmgr.SystemDescription;

/**
 * Defines the Win32-specific display platform.
 */
public class SystemDescriptionWin32 extends SystemDescription {
	/**
	 * Parameterizes the reference height, width, and depth.
	 * @see com.ibm.ive.degas.appmgr.SystemDescription
	 */
	public SystemDescriptionWin32(int width, int height, int depth) {
		// Hands the reference width, height and depth to SystemDescription unchanged; nothing here
		// is Win32-specific beyond the type itself.
		super(width, height, depth);
	}
}
