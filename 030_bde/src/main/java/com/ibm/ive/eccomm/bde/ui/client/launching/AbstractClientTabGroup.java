package com.ibm.ive.eccomm.bde.ui.client.launching;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Base of the tab groups of the client launch types (local framework, remote
 * agent): a new configuration gets the launch type's default name (made unique).
 */
public abstract class AbstractClientTabGroup extends AbstractLaunchConfigurationTabGroup {

	protected String fMode;

	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// Only records the mode. Subclasses that override this must call it, or fMode stays null.
		fMode = mode;
	}

	/**
	 * @return the name a new configuration of this type gets
	 */
	public abstract String getDefaultConfigurationName();

	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		// The tabs set their defaults first; the rename comes last so it is not overwritten. The
		// launch manager makes the name one no other configuration uses.
		super.setDefaults(config);
		config.rename(DebugPlugin.getDefault().getLaunchManager().generateUniqueLaunchConfigurationNameFrom(getDefaultConfigurationName()));
	}
}
