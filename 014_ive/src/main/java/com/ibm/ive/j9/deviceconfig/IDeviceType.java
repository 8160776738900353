package com.ibm.ive.j9.deviceconfig;

import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Each device type must provide an implementation of this interface.
 * A device type consists of a set of attributes sufficient to <br>
 * launch an application on a type of device<br>
 * generate a project based on code from the device <br>
 * create new instances of the type by finding the values for the 
 * attributes via device finders which will either automatically determine
 *  them from a previously installed device, or will prompt the developer
 *  for them in a wizard.<br>
 * select by its category, which is an arbitrary string that will be used 
 * to organize registered device types, such as: "phones","toaster ovens".
 */
public interface IDeviceType {
	  
	/**
	 * Creates the runtime configuration that matches the given info for this type.
	 */
	public IDeviceConfiguration getDevice(DeviceConfigurationInfo info);
	public String getIdentifier();
	public void setIdentifier(String id);
	public String getName();
	public void setName(String name);
	public ImageDescriptor getImageDescriptor();
	public void setImageDescriptor(ImageDescriptor descriptor);
	
	/**
	 * Return a configuration that the developer should edit
	 * to fill in the necessary values for this device type.
	 * @param name - configuration name
	 */
	public DeviceConfigurationInfo initialDeviceCopy(
	        String name);
	/**
	 * A fresh copy of the type-wide configuration, as opposed to a per-device one.
	 */
	public DeviceConfigurationInfo initialTypeCopy();

	/**
	 * 	Return an editor for this device type.
	 */
	public IDeviceConfigEditor getDeviceInstanceEditor(
	        DeviceConfigurationInfo deviceConfigInfo, DeviceDialog dialog);

	/**
	 * 	Does this represent a configuration that the user controls, or
	 *  that the device type controls
	 */
	public boolean isUserConfigurable();


	/**
	 * Editor for the type-wide settings shared by all instances.
	 */
	public IDeviceConfigEditor getDeviceTypeEditor(DeviceDialog dialog);
	
	/**
	 * Set the configuration that represents the type. This config
	 * should contain the information that all instances will share.
	 * @param configInfo
	 */
	public void setTypeInfo(DeviceConfigurationInfo configInfo);
	/**
	 * Holds the values that every device of this type shares.
	 */
	public DeviceConfigurationInfo getTypeInfo();
	
	/**
	 * Returns the launchable types (e.g., desktop.app) supported by this
	 * device type.  Launchable types also indicate the project natures and
	 * build artifact requirements needed by a project to run on this device.
	 */
	public Set supportedLaunchableTypes();
	
	/**
	 * Initialize devices based on the devices available on this device.
	 */
	public void addAutoDevices(DeviceFactory factory);
	
	/**
	 * Returns the application types (e.g., mobile.app) supported by this
	 * device type.  
	 */
	public Set supportedApplicationTypes();

	/**
	 * Defines the category (e.g., phones, mobile, desktop).
	 */
	public void setCategory(String category);

	/**
	 * Returns the category (e.g., phones, mobile, desktop).
	 */
	public String getCategory();
}
