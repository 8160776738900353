/*
 * Device type that creates Palm OS 5 simulator configurations and their editor, and supplies a
 * starting configuration with the J9 connector already set. Type-level configuration is not
 * supported, so those methods return null or do nothing.
 */
package com.ibm.ive.palmos.tooling.deviceconfig;

import com.ibm.ive.j9.deviceconfig.AbstractDeviceType;
import com.ibm.ive.j9.deviceconfig.DeviceAccess;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;
import com.ibm.ive.palmos.tooling.deviceconfig.ui.PalmOS5SimulatorConfigEditor;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;

public class PalmOS5SimulatorDeviceType extends AbstractDeviceType {
	
	 
	public IDeviceConfiguration getDevice(DeviceConfigurationInfo info) {
		// Each call returns a new configuration bound to this type.
		return new PalmOS5SimulatorDeviceConfiguration(info, this);
	}	

	public DeviceConfigurationInfo initialDeviceCopy(String name) {
		// If setting the connector and default debug arguments fails, the error is logged and the
		// info is returned without them.
		DeviceConfigurationInfo info = DeviceAccess.getInitialDeviceConfigurationInfo(name, this);
		try {
			DeviceAccess.setIVMConnectorAndDefaultDebugArgs("com.ibm.ive.internal.j9.launcher.J9ConnectorDelegate", info);
		}catch(CoreException e) {
			PalmOSToolingPlugin.log(e);
		
		}
		return info;
	}

	public IDeviceConfigEditor getDeviceInstanceEditor(DeviceConfigurationInfo config, DeviceDialog dialog) {
		return new PalmOS5SimulatorConfigEditor(config, dialog);
	}

	public Set supportedLaunchableTypes() {
		return IPalmDeviceConfigurationConstants.SUPPORTED_LAUNCH_TYPES;
	}

	public Set supportedApplicationTypes() {
		return IPalmDeviceConfigurationConstants.SUPPORTED_APPLICATION_TYPES;
	}
	
	public boolean isUserConfigurable() {
		// Instances can be configured by the user, even though the type-level methods below
		// provide nothing.
		return true;
	}
	
	// This device type does not support creation of new device types
	// so we can safely ignore these
	public void addAutoDevices(DeviceFactory fac) {
		// ignore
	}
	public IDeviceConfigEditor getDeviceTypeEditor(DeviceDialog dialog) {
		// No type-level editor exists, so callers receive null.
		return null;
	}
	public void setTypeInfo(DeviceConfigurationInfo i) {
		// ignore
	}
	
	public DeviceConfigurationInfo getTypeInfo() {
		return null;
	}

	public DeviceConfigurationInfo initialTypeCopy() {
		return null;
	}

}
