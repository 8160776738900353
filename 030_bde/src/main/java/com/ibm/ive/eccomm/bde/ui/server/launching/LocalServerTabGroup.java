/*
 * Builds the launch dialog tabs for a local bundle server: the server options tab, then the
 * standard Java arguments, JRE, classpath and common tabs. createTabs keeps the dialog so that
 * setDefaults can later generate a unique configuration name from it. New configurations are then
 * filled in with the launch utility defaults and given run and debug perspectives.
 */
package com.ibm.ive.eccomm.bde.ui.server.launching;

import com.ibm.ive.eccomm.bde.server.launching.LocalServerLaunchUtils;
import com.ibm.ive.eccomm.bde.server.launching.ServerLaunchConstants;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaArgumentsTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaClasspathTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaJRETab;

public class LocalServerTabGroup extends AbstractLaunchConfigurationTabGroup {

	/**
	 * Assigned in createTabs; setDefaults dereferences it, so createTabs must run first.
	 */
	protected ILaunchConfigurationDialog dialog;
	/**
	 * Constructor for LocalServerTabGroup.
	 */
	public LocalServerTabGroup() {
		super();
	}

	/**
	 * @see ILaunchConfigurationTabGroup#createTabs(ILaunchConfigurationDialog, String)
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
			new LocalServerOptionsTab(),
			new JavaArgumentsTab(),
			new JavaJRETab(),
			new JavaClasspathTab(),
			new CommonTab()};
		this.dialog = dialog;
		setTabs(tabs);
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		// The superclass applies each tab's own defaults first. Anything
		// LocalServerLaunchUtils.setDefaults writes afterwards under the same key overrides them.
		super.setDefaults(config);
	    String name = dialog.generateName(ServerLaunchConstants.DEFAULT_CONFIG_NAME);
		config.rename(name);
		LocalServerLaunchUtils.setDefaults(config);
		//setting the run perspective
		config.setAttribute(IDebugUIConstants.ATTR_TARGET_RUN_PERSPECTIVE, "com.ibm.ive.eccomm.bde.ui.common.CDSPerspective"); //$NON-NLS-1$
		//setting the debug perspective
		config.setAttribute(IDebugUIConstants.ATTR_TARGET_DEBUG_PERSPECTIVE, IDebugUIConstants.ID_DEBUG_PERSPECTIVE);
	}
	
	
}
