package com.ibm.ive.prc.buildfile;

/**
 *
 * Holds the palm Uuid and application name info
 */
public class PalmBuildInfo {
	/**
	 * Despite the name, this holds the Palm creator id entered on the build page.
	 */
	public String getUuid() {
		return fUuid;
	}

	public void setUuid(String uuid) {
		fUuid = uuid;
	}

	public String getAppName() {
		return fAppName;
	}

	public void setAppName(String appName) {
		fAppName = appName;
	}

	private String fUuid;
	private String fAppName;
}
