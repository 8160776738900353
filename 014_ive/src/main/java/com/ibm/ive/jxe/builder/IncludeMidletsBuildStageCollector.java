package com.ibm.ive.jxe.builder;

/**
 * Collects information for a IncludeMidletsBuildStage
 */
public class IncludeMidletsBuildStageCollector extends AbstractBuildStageCollector {

	// fields for getters and setters
	private String fJadFile;

	/**
	 * Returns jadFile.
	 * @return String
	 */
	public String getJadFile() {
		// Null until setJadFile is called or a saved includemidlets task is read back.
		return fJadFile;
	}

	/**
	 * Sets the jadFile.
	 * @param jadFile The jadFile to set
	 */
	public void setJadFile(String jadFile) {
		this.fJadFile = jadFile;
	}
}
