package com.ibm.ive.wince.rapi;

/**
 * Initializing this subclass first runs RapiConnection's static block, loading the native library.
 */
public class RapiVersionInfo extends RapiConnection {
	
	public static final int VER_PLATFORM_WIN32s = 0;
	public static final int VER_PLATFORM_WIN32_WINDOWS = 1;
	public static final int VER_PLATFORM_WIN32_NT = 2;
	public static final int VER_PLATFORM_WIN32_HH = 3;
	/**
	 * Shares value 3 with VER_PLATFORM_WIN32_HH, so platformId 3 matches both.
	 */
	public static final int VER_PLATFORM_WIN32_CE = 3;
	
	protected int majorVersion;
	protected int minorVersion;
	protected int buildNumber;
	protected int platformId;
	
	public int getMajorVersion() {
		return majorVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}

	public int getBuildNumber() {
		return buildNumber;
	}
	
	public int getPlatformId() {
		return platformId;
	}

}
