package com.ibm.ive.palmos.tooling.builder;

import com.ibm.ive.jxe.builder.BuildableBuildStageCollector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;

/**
 * Holds every jad2prc setting; file names are kept as strings relative to the build folder.
 */
public class Jad2PrcBuildStageCollector extends BuildableBuildStageCollector{

	private String fCreatorId;
	private String fApplicationName;
	private String fOutputFile;
	/**
	 * fCommandOption, fCrop and fScale are never read or written by Jad2PrcBuildStage.
	 */
	private String fCommandOption;
	private String fCrop;
	private String fScale;
	private String fInputFile;
	private String fJadFile;
	private String fLargeIconFile;
	private String fSmallIconFile;
	private String fKeystoreFile;
	private String fVMOptions;
	
	private boolean fLibrary;
	private boolean fMidp;
	private boolean fCompress;
	private boolean fTranslate;
	private boolean fHighResolution;
	private boolean fSaveDebugInfo;
	private boolean fDbFlagReset;
	private boolean fDbFlagBackup;
	private boolean fDbFlagHidden;
	private boolean fDbFlagProtect;
	private boolean fDbFlagBundle;
	private boolean fDbFlagLaunchableData;
	
	private int fStackSize;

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
	 * The IFile getters resolve the stored name against getBuildFolder(); a null name fails when
	 * the Path is built.
	 */
	public IFile getOutputFile() {
		return getBuildFolder().getFile(new Path(getOutputFileName()));
	}

	/**
	 * Returns the jadFile.
	 * @return String
	 */
	public String getJadFileName() {
		return fJadFile;
	}

	public IFile getJadFile() {
		return getBuildFolder().getFile(new Path(getJadFileName()));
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
	 * Sets the outputFile.
	 * @param outputFile The outputFile to set
	 */
	public void setOutputFileName(String outputFile) {
		this.fOutputFile = outputFile;
	}

	/**
	 * Sets the jadFile.
	 * @param jadFile The jadFile to set
	 */
	public void setJadFileName(String jadFile) {
		this.fJadFile = jadFile;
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

	public String getLargeIconFileName() {
		return fLargeIconFile;
	}
	
	/**
	 * An empty icon name gives the build folder path itself rather than a file inside it.
	 */
	public IFile getLargeIconFile() {
		return getBuildFolder().getFile(new Path(getLargeIconFileName()));
	}
	

	public void setLargeIconFileName(String largeIconFileName) {
		fLargeIconFile = largeIconFileName;
	}
	
	public String getSmallIconFileName() {
		return fSmallIconFile;
	}
	
	public IFile getSmallIconFile() {
		return getBuildFolder().getFile(new Path(getSmallIconFileName()));
	}
	

	public void setSmallIconFileName(String smallIconFileName) {
		fSmallIconFile = smallIconFileName;
	}

	public String getKeystoreFileName() {
		return fKeystoreFile;
	}
	
	public IFile getKeystoreFile() {
		return getBuildFolder().getFile(new Path(getKeystoreFileName()));
	}
	
	public void setKeystoreFileName(String keystoreFileName) {
		fKeystoreFile = keystoreFileName;
	}
	
	public boolean isHighResolution() {
		return fHighResolution;
	}

	public boolean isSaveDebugInfo() {
		return fSaveDebugInfo;
	}

	public void setHighResolution(boolean b) {
		fHighResolution = b;
	}

	public void setSaveDebugInfo(boolean b) {
		fSaveDebugInfo = b;
	}

	public int getStackSize() {
		return fStackSize;
	}

	/**
	 * Values of zero or less mean "unset"; the build stage then leaves out the stackSize
	 * attribute.
	 */
	public void setStackSize(int i) {
		fStackSize = i;
	}

	public boolean isDbFlagReset() {
		return fDbFlagReset;
	}

	public void setDbFlagReset(boolean b) {
		fDbFlagReset = b;
	}

	public boolean isDbFlagBackup() {
		return fDbFlagBackup;
	}

	public void setDbFlagBackup(boolean b) {
		fDbFlagBackup = b;
	}

	public boolean isDbFlagHidden() {
		return fDbFlagHidden;
	}

	public void setDbFlagHidden(boolean b) {
		fDbFlagHidden = b;
	}

	public boolean isDbFlagBundle() {
		return fDbFlagBundle;
	}

	public void setDbFlagBundle(boolean b) {
		fDbFlagBundle = b;
	}

	public boolean isDbFlagLaunchableData() {
		return fDbFlagLaunchableData;
	}

	public void setDbFlagLaunchableData(boolean b) {
		fDbFlagLaunchableData = b;
	}

	public String getVMOptions() {
		return fVMOptions;
	}

	public void setVMOptions(String string) {
		fVMOptions = string;
	}

	public boolean isDbFlagProtect() {
		return fDbFlagProtect;
	}

	public void setDbFlagProtect(boolean b) {
		fDbFlagProtect = b;
	}

}
