/*
 * Groups the remote analyzer tab with the platform's common tab in the launch dialog and sets
 * defaults for new configurations.
 */
package com.ibm.ive.analyzer.launcher;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class RemoteAnalyzerTabGroup extends AbstractLaunchConfigurationTabGroup {

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, java.lang.String)
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// Tabs appear in array order, with the analyzer settings before the common tab.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
			new RemoteAnalyzerTab(),
			new CommonTab(),
		};
		setTabs(tabs);
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		// The superclass first passes the working copy to each tab's setDefaults; the run
		// perspective attribute is then set, so launching in run mode switches to the perspective
		// with this id.
		super.setDefaults(config);
		config.setAttribute(IDebugUIConstants.ATTR_TARGET_RUN_PERSPECTIVE,"com.ibm.ive.analyzer.AnalyzerLayout");
	} 

}
