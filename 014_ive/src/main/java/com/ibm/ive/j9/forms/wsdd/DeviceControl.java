/*
 * A combo that lists the names of configured devices whose type supports the given application
 * type, plus a Configure button that opens the device dialog. The control value is a device name
 * string, and getDevice maps it back to a configuration by name. updateInput rebuilds the list and
 * picks the selection; it runs on construction and again after the dialog closes, so devices added
 * or removed there show up in the list.
 */
package com.ibm.ive.j9.forms.wsdd;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.deviceconfig.AbstractLocalType;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.core.IButtonedControl;
import com.ibm.ive.wsdd.forms.lists.ComboControl;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.internal.ui.SWTUtil;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 *  UI for a device input field
 */
public class DeviceControl extends ComboControl implements IButtonedControl {

	private Button _configButton;	
	private String _appType;  //! the app type, this will determine what the device list will contain
	
	/**
	 * Constructor for appType
	 */
	public DeviceControl(long newFlags, String appType) {
		super(newFlags);
		_appType = appType;
		// Runs before any widget exists, so the list and default selection are ready when the
		// combo is created.
		updateInput();
	}

	/**
	 * @see com.ibm.ive.wsdd.forms.controls.AbstractFormControl#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		ControlUtil.createButtoned(this, parent);
	}
	
	/**
	 * @see com.ibm.ive.wsdd.forms.core.IButtonedControl#createButtoned(Composite)
	 */
	public void createButtoned(Composite parent) {
		// The combo and the button are created in the same parent composite.
		super.createControl(parent);
		_configButton = SWTUtil.createPushButton(parent, J9Plugin.getString("Launch.&Configure..._5"), null); //$NON-NLS-1$

		_configButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				configure();
			}
		});
		
		refreshControlValue();
		refreshEnablement(isEnabled());
	}

	public void setDevice(String deviceName) {
		setValue(deviceName);
	}
	
	public IDeviceConfiguration getDevice() {
		// Linear search by exact name over all configurations; a null value or a name that no
		// longer exists gives null.
		IDeviceConfiguration[] devices = DeviceFactory.getInstance().getDeviceConfigurations();
		for (int i = 0; i < devices.length; i++){
			if (devices[i].getName().equals((String)getValue()))
				return devices[i];
		}
		return null;
	}

	/**
	 * Called when the configure button is pressed.
	 */
	final void configure() {
				
		// The dialog opens with the current device preselected, and the list is rebuilt however it
		// closed. On OK the dialog's last selection wins, or the earlier name is restored if it
		// has none; on cancel the selection updateInput chose is kept.
		DeviceDialog deviceDialog = new DeviceDialog(_configButton.getShell());  

		IDeviceConfiguration oldDevice = getDevice();
		deviceDialog.setDefaultDeviceSelected(oldDevice);
		deviceDialog.open();
			
		// Read after the dialog but before updateInput can replace it.
		Object oldSelection = getValue();
		updateInput();
		
		if (deviceDialog.getReturnCode() == Window.OK) {
			if (deviceDialog.getLastSelection() != null)
				setValue(deviceDialog.getLastSelection().getName());
			else
				setValue(oldSelection);
		}			
	}	
	
	private void updateInput() {
		
		// a device the user has chosen stays chosen while it is still offered
		Object chosen = getValue();
		// The selection is set in rising priority. A device whose VM equals the workspace default
		// VM is set (the last such device wins), and a default-J9 device is set only if nothing is
		// set yet. Next comes the first listed device if still nothing is set, then the first
		// default-J9 device overrides these, and finally a previous choice still in the list
		// overrides all.
		ArrayList deviceConfigs = new ArrayList();
		IDeviceConfiguration[] configs = DeviceFactory.getInstance().getDeviceConfigurations();
		for (int i = 0; i < configs.length; i++){	
			if (configs[i].getType().supportedApplicationTypes().contains(_appType)) {
				deviceConfigs.add(configs[i].getName());
				if (isDefaultDevice(configs[i])) {
					setValue(configs[i].getName());	
				} else {
					if (getValue() == null && isDefaultJ9(configs[i])) {
						setValue(configs[i].getName());
					}			
				}	
			}
		}
		if (getValue() == null && deviceConfigs.size() > 0) {
			setValue(deviceConfigs.get(0));			
		}
		// can change to default J9 if it exists...
		for (int i = 0; i < configs.length; i++){
			if (configs[i].getType().supportedApplicationTypes().contains(_appType)) {
				if (isDefaultJ9(configs[i])) {
					setValue(configs[i].getName());	
					break;
				}
			}
		}
		if (chosen != null && deviceConfigs.contains(chosen)) {
			setValue(chosen);
		}
		
		// The input is set after the value is chosen, and refreshControlValue then shows that
		// value.
		setInput(deviceConfigs);
	
		refreshControlValue();
	}

	/**
	 * @see com.ibm.ive.wsdd.forms.lists.AbstractListControl#refreshEnablement(boolean)
	 */
	public void refreshEnablement(boolean isEnabled) {
		super.refreshEnablement(isEnabled);
	}
	
	/**
	 * True only for a local-type device whose VM install equals the workspace default VM; a
	 * CoreException is logged and counts as false.
	 */
	private boolean isDefaultDevice(IDeviceConfiguration config) {
		if (config.getType() instanceof AbstractLocalType) {		
			try {
				IVMInstall defaultVM = JavaRuntime.getDefaultVMInstall();
				if (defaultVM != null && defaultVM.equals(config.getIVMInstall(null))) {			
					return true;
				}
			} catch (CoreException e) {
				J9Plugin.log(e);
			}
		}
		return false;
	}

	/**
	 * Same test as isDefaultDevice, but against the default J9 VM install.
	 */
	private boolean isDefaultJ9(IDeviceConfiguration config) {
		if (config.getType() instanceof AbstractLocalType) {		
			try {
				IVMInstall defaultJ9 = J9Launching.getDefaultJ9VMInstall();
				if (defaultJ9 != null && defaultJ9.equals(config.getIVMInstall(null))) {			
					return true;
				}
			} catch (CoreException e) {
				J9Plugin.log(e);
			}
		}
		return false;
	}
	
	/**
	 * The value is the device name string.
	 */
	public Class getValueType() {
		try {
			return Class.forName("java.lang.String"); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}	
	}
		
}
