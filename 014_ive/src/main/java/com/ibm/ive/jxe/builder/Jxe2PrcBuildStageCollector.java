package com.ibm.ive.jxe.builder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;

/**
 * Collects information for a Jxe2PrcBuildStage
 */
public class Jxe2PrcBuildStageCollector extends BuildableBuildStageCollector {

	private String fCreatorId;
	private String fApplicationName;
	private String fOutputFile;
	/**
	 * Command option, crop and scale are held here but neither written to nor read from the task
	 * element.
	 */
	private String fCommandOption;
	private String fCrop;
	private String fScale;
	private String fInputFile;
	private boolean fLibrary;
	private boolean fMidp;
	private boolean fCompress;
	private boolean fTranslate;


	/**
	 * Returns the applicationName.
	 * @return String
	 */
	public String getApplicationName() {
		return fApplicationName;
	}

	/**
	 * Returns the commandOption.
	 * @return String
	 */
	public String getCommandOption() {
		return fCommandOption;
	}

	/**
	 * Returns the compress.
	 * @return boolean
	 */
	public boolean isCompress() {
		return fCompress;
	}

	/**
	 * Returns the creatorId.
	 * @return String
	 */
	public String getCreatorId() {
		return fCreatorId;
	}

	/**
	 * Returns the crop.
	 * @return String
	 */
	public String getCrop() {
		return fCrop;
	}

	/**
	 * Returns the library.
	 * @return boolean
	 */
	public boolean isLibrary() {
		return fLibrary;
	}

	/**
	 * Returns the midp.
	 * @return boolean
	 */
	public boolean isMidp() {
		return fMidp;
	}

	/**
	 * Returns the outputFile.
	 * @return String
	 */
	public String getOutputFileName() {
		return fOutputFile;
	}
	
	/**
	 * Resolved against the build folder, so the name must be relative to it, for example
	 * "app.prc".
	 */
	public IFile getOutputFile() {
		return getBuildFolder().getFile(new Path(getOutputFileName()));
	}

	/**
	 * Returns the scale.
	 * @return String
	 */
	public String getScale() {
		return fScale;
	}

	/**
	 * Returns the translate.
	 * @return boolean
	 */
	public boolean isTranslate() {
		return fTranslate;
	}

	/**
	 * Sets the applicationName.
	 * @param applicationName The applicationName to set
	 */
	public void setApplicationName(String applicationName) {
		this.fApplicationName = applicationName;
	}

	/**
	 * Sets the commandOption.
	 * @param commandOption The commandOption to set
	 */
	public void setCommandOption(String commandOption) {
		this.fCommandOption = commandOption;
	}

	/**
	 * Sets the compress.
	 * @param compress The compress to set
	 */
	public void setCompress(boolean compress) {
		this.fCompress = compress;
	}

	/**
	 * Sets the creatorId.
	 * @param creatorId The creatorId to set
	 */
	public void setCreatorId(String creatorId) {
		this.fCreatorId = creatorId;
	}

	/**
	 * Sets the crop.
	 * @param crop The crop to set
	 */
	public void setCrop(String crop) {
		this.fCrop = crop;
	}

	/**
	 * Sets the library.
	 * @param library The library to set
	 */
	public void setLibrary(boolean library) {
		this.fLibrary = library;
	}

	/**
	 * Sets the midp.
	 * @param midp The midp to set
	 */
	public void setMidp(boolean midp) {
		this.fMidp = midp;
	}

	/**
	 * Sets the outputFileName.
	 * @param outputFile The outputFileName to set
	 */
	public void setOutputFileName(String outputFile) {
		this.fOutputFile = outputFile;
	}

	/**
	 * Sets the scale.
	 * @param scale The scale to set
	 */
	public void setScale(String scale) {
		this.fScale = scale;
	}

	/**
	 * Sets the translate.
	 * @param translate The translate to set
	 */
	public void setTranslate(boolean translate) {
		this.fTranslate = translate;
	}

	/**
	 * Returns the inputFile.
	 * @return String
	 */
	public String getInputFileName() {
		return fInputFile;
	}

	/**
	 * Sets the inputFile.
	 * @param inputFile The inputFile to set
	 */
	public void setInputFileName(String inputFile) {
		this.fInputFile = inputFile;
	}
}
