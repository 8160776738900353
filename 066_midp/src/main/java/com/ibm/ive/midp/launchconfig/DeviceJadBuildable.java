package com.ibm.ive.midp.launchconfig;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.j9.launchconfig.ILaunchableFinder;
import com.ibm.ive.j9.launchconfig.ResourceBuildable;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * A built MIDlet suite: the JAD file a build makes, with the archive (.jar or
 * .jxe) holding the MIDlets.
 */
public class DeviceJadBuildable extends ResourceBuildable {

	public static final String LAUNCHABLE_TYPE = "com.ibm.ive.j9.DeviceJadBuildable"; //$NON-NLS-1$

	private IFile fArchive;
	private List fPrereqs;

	public DeviceJadBuildable(IFile jadFile, ILaunchableFinder finder) {
		super(jadFile, finder);
	}

	public DeviceJadBuildable(IFile jadFile, ILaunchableFinder finder, String platform, BuildScript script, String targetName, String targetDescr, IFile archive, List prereqs) {
		super(jadFile, finder, platform, script, targetName, targetDescr);
		fArchive = archive;
		fPrereqs = prereqs;
	}

	/**
	 * The archive holding the MIDlets, or null when the build does not name one.
	 */
	public IFile getBuildArchive() {
		return fArchive;
	}

	public List getPrereqs() {
		return fPrereqs;
	}

	public String getLaunchableType() {
		return LAUNCHABLE_TYPE;
	}
}
