package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.jxe.options.OptionAccess;

import org.eclipse.core.runtime.IPath;

/**
 * Target description for a jxe build target: the option file name, its loaded options and the base
 * path, alongside the name, description and platform held by the superclass.
 */
public class JxeTargetInfo extends ResourceBuildableTargetInfo {
	
	/**
	 * The option file associated with the target.
	 */
	private String optionFileName;
	
	/**
	 * Access to the options in the option file.
	 */
	private OptionAccess optionAccess;
	
	/**
	 * The base path of the target.
	 */
	private IPath basePath;
	
	/**
	 * All values are stored as given, with no null checks or copying; the superclass keeps the
	 * name, description and platform.
	 */
	public JxeTargetInfo(String targetName, String targetDescr, String platform, String optionFileName, OptionAccess optionAccess, IPath basePath) {
		super(targetName, targetDescr, platform);
		this.optionAccess = optionAccess;
		this.optionFileName = optionFileName;
		this.basePath = basePath;
	}

	/**
	 * Name of the option file this target was created from.
	 */
	public String getOptionFileName() {
		return optionFileName;
	}


	/**
	 * Loaded options for this target; the same object passed to the constructor.
	 */
	public OptionAccess getOptionAccess() {
		return optionAccess;
	}


	/**
	 * Base path of the target, as passed to the constructor.
	 */
	public IPath getBasePath() {
		return basePath;
	}

}
