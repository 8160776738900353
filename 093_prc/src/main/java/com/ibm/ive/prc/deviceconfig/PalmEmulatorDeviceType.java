/*
 * Describes the Palm emulator device type to the device framework. It creates
 * PalmEmulatorDeviceConfiguration objects bound to itself, gives its identifier and display name
 * from the shared constants, and supplies a PalmEmulatorConfigEditor for editing an instance. Its
 * supported launchable and application types are the sets held by PalmSuperDeviceType. It keeps no
 * type-level configuration, type editor or subtypes, and returns null for them.
 */
package com.ibm.ive.prc.deviceconfig;

import com.ibm.ive.j9.deviceconfig.DeviceAccess;
import com.ibm.ive.j9.deviceconfig.AbstractDeviceType;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.IDeviceType;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor;
import com.ibm.ive.prc.PrcPlugin;
import com.ibm.ive.prc.deviceconfig.ui.PalmEmulatorConfigEditor;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;

public class PalmEmulatorDeviceType extends
		AbstractDeviceType {
	/**
	 * Null until setImageDescriptor is called; getImageDescriptor returns whatever was last set.
	 */
	private ImageDescriptor fImageDescriptor;

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getDevice(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo)
	 */
	public IDeviceConfiguration getDevice(DeviceConfigurationInfo info) {
		// Each call makes a new configuration for the given info, tied to this type.
		return new PalmEmulatorDeviceConfiguration(info, this);
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getIdentifier()
	 */
	public String getIdentifier() {
		return IPalmDeviceConfigurationConstants.EMULATOR_DEVICE_TYPE_ID;
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getName()
	 */
	public String getName() {
		return IPalmDeviceConfigurationConstants.EMULATOR_DEVICE_TYPE_NAME;
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#initialDeviceCopy(String)
	 */
	public DeviceConfigurationInfo initialDeviceCopy(String name) {
		// A new device starts from the framework's initial info for the name; the socket attach
		// connector and its default debug arguments are then set on it.
		DeviceConfigurationInfo info = DeviceAccess.getInitialDeviceConfigurationInfo(name, this);
		try {
			DeviceAccess.setIVMConnectorAndDefaultDebugArgs("com.ibm.ive.internal.j9.launcher.J9SocketAttachConnector", info); //$NON-NLS-1$
		} catch (CoreException e) {
			// A failure to set the connector is only logged; the info is still returned with its
			// initial settings.
			PrcPlugin.log(e);
		}
		return info;
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#initialTypeCopy()
	 */
	public DeviceConfigurationInfo initialTypeCopy() {
		// No type-wide template exists, so null is returned, as getTypeInfo also does.
		return null;
	}


	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#setImageDescriptor(ImageDescriptor)
	 */
	public void setImageDescriptor(ImageDescriptor id) {
		this.fImageDescriptor = id;
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceUI#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return fImageDescriptor;
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getDeviceInstanceEditor(DeviceConfigurationInfo, DeviceDialog)
	 */
	public IDeviceConfigEditor getDeviceInstanceEditor(DeviceConfigurationInfo config, DeviceDialog dialog) {
		return new PalmEmulatorConfigEditor(config, dialog);
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getDeviceTypeEditor(DeviceDialog)
	 */
	public IDeviceConfigEditor getDeviceTypeEditor(DeviceDialog dialog) {
		return null;
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#supportedLaunchableTypes()
	 */
	public Set supportedLaunchableTypes() {
		// Returns PalmSuperDeviceType's static set itself, so this type and the handheld type
		// report the same set object.
		return PalmSuperDeviceType.fSupportedLaunchTypes;
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#supportedApplicationTypes()
	 */
	public Set supportedApplicationTypes() {
		return PalmSuperDeviceType.fSupportedApplicationTypes;
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#userConfigurable()
	 */
	public boolean userConfigurable() {
		return true;
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getSubTypes()
	 */
	public IDeviceType[] getSubTypes() {
		// Null rather than an empty array: this type has no subtypes.
		return null;
	}

	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#addAutoDevices(DeviceFactory)
	 */
	public void addAutoDevices(DeviceFactory fac) {
	}
			
	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#setTypeInfo(DeviceConfigurationInfo)
	 */
	public void setTypeInfo(DeviceConfigurationInfo i) {
	}
	
	/**
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getTypeInfo()
	 */
	public DeviceConfigurationInfo getTypeInfo() {
		return null;
	}

}
