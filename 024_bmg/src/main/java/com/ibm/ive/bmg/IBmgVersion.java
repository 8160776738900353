package com.ibm.ive.bmg;

/**
 * The version of BMG.  Used for the native library name and
 * when creating the BMG environment.
 */
public interface IBmgVersion {
	/**
	 * The major version number of the build.
	 */
	public static final int VERSION_MAJOR = 1;
	/**
	 * The minor version number for the build.
	 */
	public static final int VERSION_MINOR = 7;
}
