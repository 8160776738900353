/*
 * Holds one build target's output file spec, platform, name, description and main class; the
 * constructor sets every field, nothing changes them afterwards, and the getters only read them
 * back.
 */
package com.ibm.ive.prc.launchconfig;

class PrcTargetInfo {
	private String fileSpec;
	private String platform, targetName, targetDescr;
	private String fMainClass;
	
	PrcTargetInfo(String file, String platform, String targetName, String targetDescr, String mainClass) {
		fileSpec = file;
		this.platform = platform;
		this.targetName = targetName;
		this.targetDescr = targetDescr ;
		fMainClass = mainClass;			
	}

	public String getFileSpec() {
		return fileSpec;
	}
	
	public String getPlatform(){
		return platform;
	}
	
	public String getTargetName(){
		return targetName;
	}
	
	public String getTargetDescr(){
		return targetDescr;
	}
	
	public String getStartupClass() {
		return fMainClass;
	}
}
