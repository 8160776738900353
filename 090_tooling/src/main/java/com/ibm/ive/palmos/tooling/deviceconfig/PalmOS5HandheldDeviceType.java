/*
 * Device type for PalmOS 5 handhelds. It creates a PalmOS5HandHeldDeviceConfiguration for each
 * device info, supplies the editor for one device, and builds the starting info for a new device.
 * It also reports the supported launchable and application types from the shared constants. There
 * is no type-level info or type editor: those methods return null, setTypeInfo ignores its
 * argument, and addAutoDevices adds nothing, so devices come from user configuration.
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
import com.ibm.ive.palmos.tooling.deviceconfig.ui.PalmOS5HandheldConfigEditor;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;

/**
 * Device type for PalmOS 5 handhelds.
 */
public class PalmOS5HandheldDeviceType extends AbstractDeviceType {

	public PalmOS5HandheldDeviceType() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#getDevice(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo)
	 */
	public IDeviceConfiguration getDevice(DeviceConfigurationInfo info) {
		// Each call makes a new configuration, passing this type so the configuration can reach
		// it.
		return new PalmOS5HandHeldDeviceConfiguration(info, this);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#getTypeInfo()
	 */
	public DeviceConfigurationInfo getTypeInfo() {
		// Returns null because this type keeps no type-level info.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#setTypeInfo(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo)
	 */
	public void setTypeInfo(DeviceConfigurationInfo i) {
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#initialTypeCopy()
	 */
	public DeviceConfigurationInfo initialTypeCopy() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#initialDeviceCopy(String)
	 */
	public DeviceConfigurationInfo initialDeviceCopy(String id) {
		// Starts from the default info for the id, then sets the J9 connector and default debug
		// arguments. If that fails, the error is logged and the info is returned without them.
		DeviceConfigurationInfo info = DeviceAccess.getInitialDeviceConfigurationInfo(id, this);
		try {
			DeviceAccess.setIVMConnectorAndDefaultDebugArgs("com.ibm.ive.internal.j9.launcher.J9ConnectorDelegate", info); //$NON-NLS-1$
		} catch (CoreException e) {
			PalmOSToolingPlugin.log(e);
		}
		return info;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#getDeviceInstanceEditor(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo, com.ibm.ive.j9.deviceconfig.ui.DeviceDialog)
	 */
	public IDeviceConfigEditor getDeviceInstanceEditor(DeviceConfigurationInfo config, DeviceDialog dialog) {
		// A new editor for the given device's info, shown in the given dialog.
		return new PalmOS5HandheldConfigEditor(config, dialog);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#getDeviceTypeEditor(com.ibm.ive.j9.deviceconfig.ui.DeviceDialog)
	 */
	public IDeviceConfigEditor getDeviceTypeEditor(DeviceDialog dialog) {
		// Returns null because there is no editor for the type as a whole.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#supportedLaunchableTypes()
	 */
	public Set supportedLaunchableTypes() {
		// A shared set holding the single PrcBuildable launchable id.
		return IPalmDeviceConfigurationConstants.SUPPORTED_LAUNCH_TYPES;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#supportedApplicationTypes()
	 */
	public Set supportedApplicationTypes() {
		// A shared set holding "javamain" and "midp".
		return 	IPalmDeviceConfigurationConstants.SUPPORTED_APPLICATION_TYPES;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#isUserConfigurable()
	 */
	public boolean isUserConfigurable() {
		// Returns true, letting users create and edit devices of this type.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.AbstractDeviceType#addAutoDevices(com.ibm.ive.j9.deviceconfig.DeviceFactory)
	 */
	public void addAutoDevices(DeviceFactory fac) {
	}
}
