package com.ibm.ive.j9.launchconfig;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaSourceLookupTab;

/**
 * This group creates and displays all the default tabs
 * used to edit a remote device application launch configuration.
 */
public class RemoteDeviceApplicationTabGroup extends AbstractLaunchConfigurationTabGroup {

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, String)
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// Tab order here is the order shown in the launch dialog; the mode argument is ignored, so
		// every mode gets these tabs.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
			new RemoteDeviceMainTab(),
			new JavaSourceLookupTab(),
			new JavaSymbolLookupTab(),
			new CommonTab()
		};
		setTabs(tabs);
	}
	

}
