/*
 * Keeps a device type's declared id, name, icon and category in plain fields that DeviceFactory
 * fills through the setters after creating the type. The type's default settings come from
 * initialTypeCopy, which flags them as type info and names them like the type, while
 * initialDeviceCopy gives a new device holding only the given name.
 */
package com.ibm.ive.j9.deviceconfig;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A device type as declared in the deviceTypes extension: its id, name, icon and category are
 * set from the declaration; its settings (type info) are kept here.
 */
public abstract class AbstractDeviceType implements IDeviceType {

	private String fIdentifier;
	private String fName;
	private ImageDescriptor fImageDescriptor;
	private String fCategory;
	/**
	 * Null until DeviceFactory sets the defaults or restores saved settings; saveConfiguration
	 * replaces it.
	 */
	private DeviceConfigurationInfo fTypeInfo;

	public String getIdentifier() {
		return fIdentifier;
	}

	public void setIdentifier(String id) {
		fIdentifier= id;
	}

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		fName= name;
	}

	public ImageDescriptor getImageDescriptor() {
		return fImageDescriptor;
	}

	public void setImageDescriptor(ImageDescriptor descriptor) {
		fImageDescriptor= descriptor;
	}

	public String getCategory() {
		return fCategory;
	}

	public void setCategory(String category) {
		fCategory= category;
	}

	public DeviceConfigurationInfo getTypeInfo() {
		return fTypeInfo;
	}

	public void setTypeInfo(DeviceConfigurationInfo configInfo) {
		fTypeInfo= configInfo;
	}

	public DeviceConfigurationInfo initialTypeCopy() {
		return new DeviceConfigurationInfo(this, true);
	}

	public DeviceConfigurationInfo initialDeviceCopy(String name) {
		return DeviceAccess.getInitialDeviceConfigurationInfo(name, this);
	}

	public boolean isUserConfigurable() {
		return true;
	}

	/**
	 * Does nothing, so such a type makes no automatic devices.
	 */
	public void addAutoDevices(DeviceFactory factory) {
	}

	public String toString() {
		return getName();
	}
}
