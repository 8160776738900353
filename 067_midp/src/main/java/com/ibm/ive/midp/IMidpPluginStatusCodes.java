package com.ibm.ive.midp;

/**
 * Status codes for the main MIDP plug-in.
 */
public interface IMidpPluginStatusCodes {
	// none yet
}
