package com.ibm.ive.wsdd.migration;

import org.eclipse.ui.IStartup;

/**
 * The early start of the plug-in: the platform makes this class (it does not hand out a 2.x
 * plug-in class as an org.eclipse.ui.startup), which runs the plug-in's own earlyStartup.
 */
public class WSDDMigrationStartup implements IStartup {

	public void earlyStartup() {
		// The early start work stays in the plug-in class; this only forwards to it.
		WSDDMigrationPlugin.getPlugin().earlyStartup();
	}
}
