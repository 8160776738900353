/*
 * Lets a launch configuration tab host a second tab that the current device supplies for its VM
 * settings. The subclass's getDevice picks the device, and getTabForCurrentJRE asks it for the
 * tab. setDefaults, initializeFrom and performApply pass each call on to that tab once the shared
 * form work is done. loadDynamicJREArea swaps the tab's controls inside a holder composite, which
 * createDynamicTabHolder must build first. initializeJRESettings pushes the new device's defaults
 * into a working copy of the remembered configuration.
 */
package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.forms.eclipse.FormLaunchConfigTab;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.j9.IJ9LaunchConfigurationConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractWSDDMainTab extends FormLaunchConfigTab {
	/**
	 * Stays null until createDynamicTabHolder runs; loadDynamicJREArea and performApply test it to
	 * tell whether controls exist yet.
	 */
	private Composite _dynamicTabHolder;
	/**
	 * Replaced on each call to setDefaults or loadDynamicJREArea, and null when there is no device
	 * or the device offers no tab.
	 */
	private ILaunchConfigurationTab _dynamicTab;

	/**
	 * The last configuration given to initializeFrom; initializeJRESettings does nothing while
	 * this is null.
	 */
	private ILaunchConfiguration _launchConfig;
	/**
	 * The last working copy given to setDefaults; initializeJRESettings reuses it only when it is
	 * the very same object as _launchConfig.
	 */
	private ILaunchConfigurationWorkingCopy _launchConfigWorkingCopy;


	/**
	 * Returning null means no VM-specific tab is shown and the VM-specific attribute map is
	 * cleared.
	 */
	protected abstract IDeviceConfiguration getDevice();
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		super.setDefaults(config);
		_launchConfigWorkingCopy = config;

		// Looked up again here because setDefaults can run before any controls are built, so the
		// defaults come from whichever device is current now.
		_dynamicTab = getTabForCurrentJRE();
		if (_dynamicTab != null)
			_dynamicTab.setDefaults(config);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration config) {
		super.initializeFrom(config);
		_launchConfig = config;

		// Rebuilding first makes the initializeFrom below reach the tab for the current device
		// rather than an earlier one.
		loadDynamicJREArea();

		if (_dynamicTab != null)
			_dynamicTab.initializeFrom(config);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		super.performApply(config);

		// The tab applies its values only once its controls exist in the holder; otherwise the
		// VM-specific map is set to null so a former device's attributes do not remain.
		if (_dynamicTab != null && _dynamicTabHolder != null)
			_dynamicTab.performApply(config);
		else // No VM specific tab, so clear the VM specific attributes
			config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE_SPECIFIC_ATTRS_MAP, (Map)null);

		// These three provider ids are written on every apply, whatever the device.
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH_PROVIDER, "com.ibm.ive.j9.launchconfig.deviceClasspathProvider");
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_SOURCE_PATH_PROVIDER, "com.ibm.ive.j9.launchconfig.deviceSourcePathProvider");
		config.setAttribute(IJ9LaunchConfigurationConstants.ATTR_SYMBOL_PATH_PROVIDER, "com.ibm.ive.j9.launchconfig.deviceSymbolPathProvider");
	}

	/**
	 * Single column, zero margins and FILL_BOTH let the embedded tab's controls fill the holder's
	 * whole area.
	 */
	protected void createDynamicTabHolder(Composite parent) {
		_dynamicTabHolder = new Composite(parent, SWT.NONE);
		GridLayout tabHolderLayout = new GridLayout();
		tabHolderLayout.marginHeight = 0;
		tabHolderLayout.marginWidth = 0;
		tabHolderLayout.numColumns = 1;
		_dynamicTabHolder.setLayout(tabHolderLayout);
		_dynamicTabHolder.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	protected void loadDynamicJREArea() {
		_dynamicTab = getTabForCurrentJRE();

		// Nothing to rebuild until the UI has been created.
		if (_dynamicTabHolder == null)
			return;

		// Old controls are disposed first, or the previous device's widgets would stay stacked
		// above the new ones in the one-column grid.
		Control[] children = _dynamicTabHolder.getChildren();
		for (int i = 0; i < children.length; i++) 
			children[i].dispose();
		
		if (_dynamicTab != null) {
			// The dialog is set before createControl so the embedded tab already has it while it
			// builds its controls.
			_dynamicTab.setLaunchConfigurationDialog(getLaunchConfigurationDialog());
			_dynamicTab.createControl(_dynamicTabHolder);
			// A fresh layout is needed because the holder's children changed after it was last
			// laid out.
			_dynamicTabHolder.layout();
		}
	}

	/**
	 * Returns null when getDevice returns null or the device has no tab to offer.
	 */
	protected ILaunchConfigurationTab getTabForCurrentJRE() {
		IDeviceConfiguration device = getDevice();
		
		ILaunchConfigurationTab tab = null;
		if (device != null)
			tab = device.getVMSpecificLaunchAttributeTab();
		return tab;
	}
	

	protected void initializeJRESettings() {

		// Without a launch configuration there is nothing to update.
		if (_launchConfig == null)
			return;

		// Get working copy of the launch configuration and attempt to update
		// the VM specific settings.
		ILaunchConfigurationWorkingCopy wc = (_launchConfigWorkingCopy == _launchConfig) ? _launchConfigWorkingCopy : null;
		// With no tab, only a working copy already at hand is cleared; a configuration that is not
		// a working copy is left as it is.
		if (_dynamicTab == null) {
			if (wc == null && _launchConfig.isWorkingCopy())
				wc = (ILaunchConfigurationWorkingCopy) _launchConfig;
			if (wc != null)
				wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE_SPECIFIC_ATTRS_MAP, (Map)null);
		} else {
			// setDefaults needs a working copy; when the configuration is itself one, a new
			// working copy is made from its original.
			if (wc == null) {
				try {
					if (_launchConfig.isWorkingCopy())
						wc = ((ILaunchConfigurationWorkingCopy) _launchConfig).getOriginal().getWorkingCopy();
					else
						wc = _launchConfig.getWorkingCopy();
				} catch (CoreException e) {
					// If no working copy can be had, the error is shown and the tab is left
					// unchanged.
					AbstractWSDDPlugin.errorDialog(J9Plugin.getString("Launch.Error_11"), //$NON-NLS-1$
							J9Plugin.getString("Launch.Unable_to_initialize_defaults_for_selected_device_12"), //$NON-NLS-1$
							e.getStatus(), 
							getShell());
					return;
				}
			}

			// setDefaults runs before initializeFrom so the controls show the defaults just
			// written into wc.
			_dynamicTab.setDefaults(wc);
			_dynamicTab.initializeFrom(wc);
		}
	}
}
