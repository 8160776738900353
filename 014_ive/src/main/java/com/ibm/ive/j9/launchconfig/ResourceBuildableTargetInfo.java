package com.ibm.ive.j9.launchconfig;

/**
 * A build target found in a build script: its name, description and platform.
 */
public class ResourceBuildableTargetInfo {

	private String fTargetName;
	private String fTargetDescr;
	private String fPlatform;

	/**
	 * The values are kept as given; none is checked, so any may be null.
	 */
	public ResourceBuildableTargetInfo(String targetName, String targetDescr, String platform) {
		fTargetName= targetName;
		fTargetDescr= targetDescr;
		fPlatform= platform;
	}

	public String getTargetName() {
		return fTargetName;
	}

	public String getTargetDescr() {
		return fTargetDescr;
	}

	public String getPlatform() {
		return fPlatform;
	}
}
