/*
 * The device launchable of a JAD file. Its archive is either given to the full constructor or
 * found on first use from the JAD's MIDlet-Jar-URL, relative to the JAD's folder, and then kept in
 * fArchive. Prerequisites are set only by the full constructor, so the short one leaves them null.
 */
package com.ibm.ive.midp.launchconfig;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.launchconfig.ILaunchableFinder;
import com.ibm.ive.j9.launchconfig.ResourceBuildable;
import com.ibm.ive.j9.util.PropertyFile;

/**
 * A MIDlet suite to launch on a device: its JAD file. The archive it runs is the one given,
 * else the one the JAD names (MIDlet-Jar-URL) beside it.
 */
public class DeviceJadBuildable extends ResourceBuildable {

	public static final String LAUNCHABLE_TYPE= "com.ibm.ive.j9.DeviceJadBuildable"; //$NON-NLS-1$
	private static final String JAR_URL= "MIDlet-Jar-URL"; //$NON-NLS-1$

	/**
	 * Given or found once, then reused.
	 */
	private IFile fArchive;
	private List fPrereqs;

	public DeviceJadBuildable(IFile jadFile, ILaunchableFinder finder) {
		super(jadFile, finder);
	}

	public DeviceJadBuildable(IFile jadFile, ILaunchableFinder finder, IFile archive, String platform, BuildScript script, String targetName, String targetDescr, List prereqs) {
		super(jadFile, finder, platform, script, targetName, targetDescr);
		fArchive= archive;
		fPrereqs= prereqs;
	}

	public String getLaunchableType() {
		return LAUNCHABLE_TYPE;
	}

	public IFile getBuildArchive() {
		if (fArchive == null) {
			IFile jad= (IFile) getElement();
			try {
				// A load failure is logged and null returned; fArchive stays null, so the next
				// call tries again.
				String url= PropertyFile.load(jad, false).getProperty(JAR_URL);
				if (url != null && url.trim().length() > 0) {
					// The URL is taken as a path relative to the JAD's container, so "app.jar"
					// names the file beside the JAD. That file need not exist.
					fArchive= jad.getParent().getFile(new org.eclipse.core.runtime.Path(url.trim()));
				}
			} catch (CoreException e) {
				J9Plugin.log(e);
			} catch (IOException e) {
				J9Plugin.log(e);
			}
		}
		return fArchive;
	}

	public List getPrereqs() {
		return fPrereqs;
	}
}
