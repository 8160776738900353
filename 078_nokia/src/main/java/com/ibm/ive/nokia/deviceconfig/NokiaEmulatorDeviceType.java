/*
 * Plugs the emulator into the device framework: it creates a NokiaEmulatorDeviceConfiguration for
 * a given configuration info, and it makes new infos that start with a device connector and
 * default debug arguments. It also supplies the instance editor and advertises one launchable type
 * and one application type from fixed sets. It keeps no type-level info, editor or auto-detected
 * devices; those methods return null or do nothing.
 */
package com.ibm.ive.nokia.deviceconfig;

import com.ibm.ive.j9.deviceconfig.AbstractDeviceType;
import com.ibm.ive.j9.deviceconfig.DeviceAccess;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor;
import com.ibm.ive.nokia.NokiaPlugin;
import com.ibm.ive.nokia.deviceconfig.ui.NokiaDeviceConfigEditor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;

/**
 * DeviceTypeInstance for the Nokia Emulator 
 */
public class NokiaEmulatorDeviceType extends AbstractDeviceType{
	
	private static final String[] fSupportedLaunchTypesArray = {"com.ibm.ive.j9.TemplateJadLaunchable"};
	/**
	 * Built once when the class loads, so every call to supportedLaunchableTypes returns this same
	 * set instance.
	 */
	private static final Set fSupportedLaunchTypes = new HashSet(Arrays.asList(fSupportedLaunchTypesArray));
	private static final String[] fSupportedApplicationTypesArray = {"midp"};
	private static final Set fSupportedApplicationTypes = new HashSet(Arrays.asList(fSupportedApplicationTypesArray));

	public IDeviceConfiguration getDevice(DeviceConfigurationInfo info) {
		// Each call makes a new configuration bound to the given info and to this type.
		return new NokiaEmulatorDeviceConfiguration(info, this);
	}

	public DeviceConfigurationInfo initialDeviceCopy(String name) {
		DeviceConfigurationInfo info = DeviceAccess.getInitialDeviceConfigurationInfo(name,this);
		try {
			DeviceAccess.setIVMConnectorAndDefaultDebugArgs("com.ibm.ive.devicelaunching.connector.deviceConnector", info); //$NON-NLS-1$
		} catch (CoreException e) {
			// On failure the error is only logged, and the info is still returned from the next
			// line.
			NokiaPlugin.log(e);
		}
		return info;
	}
	
	public IDeviceConfigEditor getDeviceInstanceEditor(DeviceConfigurationInfo config, DeviceDialog dialog) {
		return new NokiaDeviceConfigEditor(config, dialog);
	}

	public Set supportedLaunchableTypes() {
		return fSupportedLaunchTypes;
	}

	public Set supportedApplicationTypes() {
		return fSupportedApplicationTypes;
	}
	
	public IDeviceConfigEditor getDeviceTypeEditor(DeviceDialog dialog) {
		return null;
	}

	public boolean isUserConfigurable() {
		return true;
	}

	public void setTypeInfo(DeviceConfigurationInfo i) {
	}

	public DeviceConfigurationInfo getTypeInfo() {
		return null;
	}
	
	public void addAutoDevices(DeviceFactory fac){
	}

	public DeviceConfigurationInfo initialTypeCopy() {
		return null;
	}
}
