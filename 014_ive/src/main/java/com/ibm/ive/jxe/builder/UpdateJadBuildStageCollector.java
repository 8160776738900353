package com.ibm.ive.jxe.builder;

import java.io.File;

/**
 * Collects information for an UpdateJadBuildStage: the built jar (or jxe) whose size and
 * location go into the JAD, the JAD read and the JAD written (relative to the build folder).
 */
public class UpdateJadBuildStageCollector extends BuildableBuildStageCollector {

	/**
	 * This name goes into the task's jarfile attribute. The two JAD names go into the input and
	 * output JAD attributes.
	 */
	private String fJarFileName;
	private String fInputJadFileName;
	private String fOutputJadFileName;

	public String getJarFileName() {
		return fJarFileName;
	}

	public void setJarFileName(String jarFileName) {
		fJarFileName= jarFileName;
	}

	public String getInputJadFileName() {
		return fInputJadFileName;
	}

	public void setInputJadFileName(String inputJadFileName) {
		fInputJadFileName= inputJadFileName;
	}

	public String getOutputJadFileName() {
		return fOutputJadFileName;
	}

	public void setOutputJadFileName(String outputJadFileName) {
		fOutputJadFileName= outputJadFileName;
	}

	/**
	 * The file system location of the JAD written.
	 */
	public String getAbsoluteOutputFileName() {
		// The output name is taken under the build folder's location. For example, a build folder
		// at /w/p/b and "app.jad" give /w/p/b + separator + app.jad.
		return getBuildFolder().getLocation().toOSString() + File.separator + getOutputJadFileName();
	}
}
