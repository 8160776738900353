/*
 * Plugs the Palm OS Simulator into the device framework. It creates
 * PalmSimulatorDeviceConfiguration instances and their editor, and reports the accepted launch and
 * application types from ISimulatorConfigurationConstants. It keeps no type-level settings: it has
 * no type editor or type info, returns null for those, and registers no automatic devices.
 */
package com.ibm.ive.prc.deviceconfig;

import com.ibm.ive.j9.deviceconfig.AbstractDeviceType;
import com.ibm.ive.j9.deviceconfig.DeviceAccess;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor;
import com.ibm.ive.prc.PrcPlugin;
import com.ibm.ive.prc.deviceconfig.ui.PalmSimulatorConfigEditor;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;

public class PalmSimulatorDeviceType extends AbstractDeviceType {

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getDevice(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo)
	 */
	public IDeviceConfiguration getDevice(DeviceConfigurationInfo info) {
		return new PalmSimulatorDeviceConfiguration(info, this);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#initialDeviceCopy(java.lang.String)
	 */
	public DeviceConfigurationInfo initialDeviceCopy(String name) {
		// A new device starts from the framework's initial info, then gets the J9 connector
		// delegate and default debug arguments.
		DeviceConfigurationInfo info = DeviceAccess.getInitialDeviceConfigurationInfo(name, this);	
		try {
			DeviceAccess.setIVMConnectorAndDefaultDebugArgs(
				"com.ibm.ive.internal.j9.launcher.J9ConnectorDelegate", //$NON-NLS-1$
				info);
		} catch (CoreException e) {
			// If setting the connector fails, the error is logged and the partly initialized info
			// is still returned, so device creation goes on.
			PrcPlugin.log(e);
		}
		
		return info;

	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getDeviceInstanceEditor(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo, com.ibm.ive.j9.deviceconfig.ui.DeviceDialog)
	 */
	public IDeviceConfigEditor getDeviceInstanceEditor(DeviceConfigurationInfo config, DeviceDialog dialog) {
	  // Each call makes a fresh editor bound to the given configuration and dialog.
	  return new PalmSimulatorConfigEditor(config, dialog);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#addAutoDevices(com.ibm.ive.j9.deviceconfig.DeviceFactory)
	 */
	public void addAutoDevices(DeviceFactory fac) {
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#supportedLaunchableTypes()
	 */
	public Set supportedLaunchableTypes() {
		return ISimulatorConfigurationConstants.SUPPORTED_LAUNCH_TYPES;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getDeviceTypeEditor(com.ibm.ive.j9.deviceconfig.ui.DeviceDialog)
	 */
	public IDeviceConfigEditor getDeviceTypeEditor(DeviceDialog dialog) {
		// Returns null because this type has no type-level settings to edit.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#setTypeInfo(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo)
	 */
	public void setTypeInfo(DeviceConfigurationInfo i) {
	}
	
	public DeviceConfigurationInfo initialTypeCopy(){
		return null;	
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getTypeInfo()
	 */
	public DeviceConfigurationInfo getTypeInfo() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#supportedApplicationTypes()
	 */
	public Set supportedApplicationTypes() {
		return ISimulatorConfigurationConstants.SUPPORTED_APPLICATION_TYPES;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#isUserConfigurable()
	 */
	public boolean isUserConfigurable() {
		// Returns true, so users can create and edit instances of this device type.
		return true;
	}

}
