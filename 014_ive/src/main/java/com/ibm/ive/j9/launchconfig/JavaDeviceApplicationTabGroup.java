package com.ibm.ive.j9.launchconfig;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaArgumentsTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaClasspathTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaSourceLookupTab;

/**
 * Tab group for Java device applications launch pad. 
 */
public class JavaDeviceApplicationTabGroup extends AbstractLaunchConfigurationTabGroup {

	public JavaDeviceApplicationTabGroup() {
		super();
	}
	
	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(ILaunchConfigurationDialog, String)
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// Tab order here is the order shown in the dialog; the main tab comes first so project and
		// device are chosen before the later tabs.
		ILaunchConfigurationTab[] tabs= new ILaunchConfigurationTab[] {
			new JavaDeviceMainTab(), 				// Application, Project, and Device
			new JavaArgumentsTab(), 				// command line parameters
			new JavaClasspathTab(), 				// classpath
			new JavaSourceLookupTab(),				// debugger
			new JavaSymbolLookupTab(),				// debugger
			new CommonTab(), 						// common settings
		};
		setTabs(tabs);	
	}
}
