/*
 * Supplies the launch dialog's tabs for analyzer configurations, the analyzer tab followed by the
 * standard common tab, and adds a run perspective to the defaults.
 */
package com.ibm.ive.analyzer.launcher;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * A tab group for launching
 */
public class AnalyzerTabGroup extends AbstractLaunchConfigurationTabGroup {

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, java.lang.String)
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
			new AnalyzerTab(),
			new CommonTab(),
		};
		// The array order is the order the dialog shows the tabs.
		setTabs(tabs);
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		// The superclass first applies each tab's own setDefaults; the run perspective attribute
		// is then set so that running such a configuration opens the analyzer layout.
		super.setDefaults(config);
		// default to relevant perspectives
		config.setAttribute(IDebugUIConstants.ATTR_TARGET_RUN_PERSPECTIVE, "com.ibm.ive.analyzer.AnalyzerLayout");
	}
}
