/*
 * Made by DeviceFactory.loadTypes for each category element, it gathers the declared types whose
 * category names its id, and returns no devices or editors and empty sets of supported types.
 */
package com.ibm.ive.j9.deviceconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor;

/**
 * A group of device types (the category a type declares); it has no devices of its own.
 */
public class Category extends AbstractDeviceType {

	/**
	 * Kept in the order DeviceFactory links them, which follows the types' declaration order.
	 */
	private List fSubTypes= new ArrayList();

	public void addSubType(IDeviceType type) {
		fSubTypes.add(type);
	}

	public IDeviceType[] getSubTypes() {
		return (IDeviceType[]) fSubTypes.toArray(new IDeviceType[fSubTypes.size()]);
	}

	public IDeviceConfiguration getDevice(DeviceConfigurationInfo info) {
		// Null, so saving settings of a category adds no device.
		return null;
	}

	public IDeviceConfigEditor getDeviceInstanceEditor(DeviceConfigurationInfo deviceConfigInfo, DeviceDialog dialog) {
		return null;
	}

	public IDeviceConfigEditor getDeviceTypeEditor(DeviceDialog dialog) {
		return null;
	}

	public Set supportedLaunchableTypes() {
		return Collections.EMPTY_SET;
	}

	public Set supportedApplicationTypes() {
		return Collections.EMPTY_SET;
	}
}
