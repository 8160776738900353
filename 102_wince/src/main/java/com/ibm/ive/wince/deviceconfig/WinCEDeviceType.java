/*
 * Describes one kind of device to the device-configuration framework. For that kind it creates
 * configuration objects and per-device editors, seeds each new device entry with a socket-attach
 * debug connector, and reports which launchable kinds and application kinds it accepts. The
 * accepted kinds live in two fixed sets that are built once when the class loads and shared by
 * every instance.
 */
package com.ibm.ive.wince.deviceconfig;

import com.ibm.ive.j9.deviceconfig.AbstractDeviceType;
import com.ibm.ive.j9.deviceconfig.DeviceAccess;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.IDeviceType;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor;
import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.deviceconfig.ui.WinCEConfigEditor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;

public class WinCEDeviceType extends AbstractDeviceType {
	
	/**
	 * Launchable type identifiers accepted by this device type; the array exists only to fill the
	 * set below.
	 */
	private static final String[] fSupportedLaunchTypesArray = {
			"com.ibm.ive.j9.JxeBuildable",
			"com.ibm.ive.j9.JarBuildable",
			"com.ibm.ive.j9.DeviceJadBuildable",
		};
	/**
	 * Built once when the class loads; the same static set instance is returned on every call to
	 * supportedLaunchableTypes.
	 */
	private static final Set fSupportedLaunchTypes =
		new HashSet(Arrays.asList(fSupportedLaunchTypesArray));
	/**
	 * Application kinds accepted by this device type; the same static set instance is returned by
	 * supportedApplicationTypes.
	 */
	private static final String[] fSupportedApplicationTypesArray = {
			"javamain", "midp",
		};
	private static final Set fSupportedApplicationTypes =
		new HashSet(Arrays.asList(fSupportedApplicationTypesArray));
	/**
	 * Per-instance icon, null until setImageDescriptor is called.
	 */
	private ImageDescriptor fImageDescriptor;

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getDevice(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo)
	 */
	public IDeviceConfiguration getDevice(DeviceConfigurationInfo info) {
		// Each call wraps the given info in a fresh configuration bound to this type.
		return new WinCEDeviceConfiguration(info, this);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#initialDeviceCopy(java.lang.String)
	 */
	public DeviceConfigurationInfo initialDeviceCopy(String devName) {
		// Builds the default info for the new device name, then adds the connector and default
		// debug arguments to it.
		DeviceConfigurationInfo info = DeviceAccess.getInitialDeviceConfigurationInfo(devName, this);
		try {
			// If this step fails, the failure is only logged and the info is still returned,
			// possibly without the connector and debug arguments.
			DeviceAccess.setIVMConnectorAndDefaultDebugArgs(
				"com.ibm.ive.internal.j9.launcher.J9SocketAttachConnector", info);
		} catch (CoreException e) {
			WinCEPlugin.log(e);
		}
		return info;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getIdentifier()
	 */
	public String getIdentifier() {
		return "com.ibm.ive.wince.WinCEHandheld";
	}

	public void setImageDescriptor(ImageDescriptor id) {
		fImageDescriptor = id;
	}

	public ImageDescriptor getImageDescriptor() {
		return fImageDescriptor;
	}

	public IDeviceConfigEditor getDeviceInstanceEditor(DeviceConfigurationInfo config, DeviceDialog dialog) {
		 // A new editor is created for every request, bound to the given info and dialog.
		 return new WinCEConfigEditor(config, dialog);
	}

	public Set supportedLaunchableTypes() {
		return fSupportedLaunchTypes;
	}

	public Set supportedApplicationTypes() {
		return fSupportedApplicationTypes;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getName()
	 */
	public String getName() {
		return IWinCEDeviceConfigurationConstants.WINCE_DEVICE_TYPE_NAME;
	}


	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#addAutoDevices(com.ibm.ive.j9.deviceconfig.DeviceFactory)
	 */
	public void addAutoDevices(DeviceFactory fac) {	
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#userConfigurable()
	 */
	public boolean userConfigurable() {
		return true;
	}
	
	public IDeviceConfigEditor getDeviceTypeEditor(DeviceDialog dialog) {
		return null;
	}
	
	public IDeviceType[] getSubTypes() {
		return null;
	}


	public void setTypeInfo(DeviceConfigurationInfo info) {
	}

	public DeviceConfigurationInfo getTypeInfo() {
		return null;
	}

	public DeviceConfigurationInfo initialTypeCopy() {
		return null;
	}


}
