package com.ibm.ive.palmos.tooling.launchconfig;

/**
 * Holds the values taken from one build target for a .prc launch; fields are set once in the
 * constructor.
 */
class PrcTargetInfo {

	private String fileSpec;
	private String platform;

	private String targetName;
	private String targetDescr;
	private String fMainClass;

	PrcTargetInfo(String file, String platform, String targetName, String targetDescr, String mainClass) {
		this.fileSpec = file;
		this.platform = platform;
		this.targetName= targetName;
		this.targetDescr= targetDescr;
		this.fMainClass= mainClass;
	}

	/**
	 * Returns the fileSpec.
	 * @return String
	 */
	public String getFileSpec() {
		return fileSpec;
	}

	/**
	 * Returns the platform.
	 * @return String
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * Returns the targetName.
	 * @return String
	 */
	public String getTargetName() {
		return targetName;
	}

	/**
	 * Returns the targetDescr.
	 * @return String
	 */
	public String getTargetDescr() {
		return targetDescr;
	}

	public String getStartupClass() {
		return fMainClass;
	}

}
