/*
 * Device type for smartphone handhelds that hands out smartphone configurations and smartphone
 * editors in place of the WinCE ones, and reports its own plug-in identifier.
 */
package com.ibm.ive.smartphone.deviceconfig;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor;
import com.ibm.ive.smartphone.deviceconfig.ui.SmartphoneConfigEditor;
import com.ibm.ive.wince.deviceconfig.WinCEDeviceType;

public class SmartphoneDeviceType extends WinCEDeviceType {

	public IDeviceConfiguration getDevice(DeviceConfigurationInfo configuration) {	
		// Passes this type along so the configuration is tied to the type that created it.
		return new SmartphoneDeviceConfiguration(configuration, this);
	}

	public IDeviceConfigEditor getDeviceInstanceEditor(DeviceConfigurationInfo config, DeviceDialog dialog) {
		// Each call builds a new editor bound to the given configuration and dialog.
		return new SmartphoneConfigEditor(config, dialog);
	}

	/**
	 * The id declared in the plug-in (WinCEDeviceType's is its own).
	 */
	public String getIdentifier() {
		return "com.ibm.ive.smartphone.SmartphoneHandheld"; //$NON-NLS-1$
	}

}
