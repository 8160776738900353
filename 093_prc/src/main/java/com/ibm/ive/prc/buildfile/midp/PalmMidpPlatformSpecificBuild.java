/*
 * Adapts the Palm build to MIDlet projects: the jxe2prc task gets a midp attribute of "true" on
 * top of the base attributes, and once the base target options are set, the package options get
 * the application manager class as their startup class.
 */
package com.ibm.ive.prc.buildfile.midp;

import com.ibm.ive.jxe.buildfile.PackageOptionsSetter;
import com.ibm.ive.jxe.options.OptionException;
import com.ibm.ive.midp.buildfile.MidletPackageInfo;
import com.ibm.ive.prc.buildfile.PalmPlatformSpecificBuild;

import org.w3c.dom.Element;

public class PalmMidpPlatformSpecificBuild extends PalmPlatformSpecificBuild {
	
	private static final String APPMANAGER = "javax.microedition.midlet.AppManager"; //$NON-NLS-1$
	
	/**
	 * Constructor for PalmMidpPlatformSpecificBuild.
	 */
	public PalmMidpPlatformSpecificBuild() {
		super();
	}

	protected void addJxe2PrcAttributes(Element jxe2prcTask) {
		super.addJxe2PrcAttributes(jxe2prcTask);
		jxe2prcTask.setAttribute("midp", "true"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void addTargetInfoToOptions() throws OptionException {
		super.addTargetInfoToOptions();

		// The cast requires the project's package info to be MIDlet package info; any other kind
		// fails here.
		MidletPackageInfo pi = (MidletPackageInfo) getProjectPackageInfo();
		pi.getJadFile();
		
		PackageOptionsSetter pos = new PackageOptionsSetter(pi, getOptionAccess());
		pos.addStartupClassOption(APPMANAGER);
	}

}
