package com.ibm.esc.micro.plugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;

/**
 * The early start of the plug-in: the platform makes this class (it does not hand out a 2.x
 * plug-in class as an org.eclipse.ui.startup), which runs the plug-in's own earlyStartup.
 */
public class MicroStartup implements IStartup {

	/**
	 * Runs the plug-in's own early start on the instance registered under this id; the cast
	 * requires that instance to be a MicroPlugin.
	 */
	public void earlyStartup() {
		((MicroPlugin) Platform.getPlugin("com.ibm.esc.micro.plugin")).earlyStartup(); //$NON-NLS-1$
	}
}
