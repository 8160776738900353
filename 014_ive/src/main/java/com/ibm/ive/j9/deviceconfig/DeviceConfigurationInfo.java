package com.ibm.ive.j9.deviceconfig;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

/**
 * The settings of one device (or, for a type info, of a device type): its name, its type and
 * its attributes (Strings, Lists, Maps, ...). The device types (IDeviceType.getDevice) make the
 * device configurations from it.
 */
public class DeviceConfigurationInfo {

	private IDeviceType fDeviceType;
	private boolean fTypeInfo;
	/**
	 * The name is kept as the NAME_ATTR attribute, so it is stored and copied with the rest.
	 */
	private Map fAttributes= new HashMap();

	public DeviceConfigurationInfo(String name, IDeviceType deviceType) {
		fDeviceType= deviceType;
		setName(name);
	}

	/**
	 * The settings of the device type itself (typeInfo true), named like the type.
	 */
	public DeviceConfigurationInfo(IDeviceType deviceType, boolean typeInfo) {
		fDeviceType= deviceType;
		fTypeInfo= typeInfo;
		// deviceType must not be null.
		setName(deviceType.getName());
	}

	public String getName() {
		return (String) fAttributes.get(ICommonDeviceConfigurationConstants.NAME_ATTR);
	}

	public void setName(String name) {
		fAttributes.put(ICommonDeviceConfigurationConstants.NAME_ATTR, name);
	}

	public IDeviceType getDeviceType() {
		return fDeviceType;
	}

	public boolean isTypeInfo() {
		return fTypeInfo;
	}

	public Object getAttribute(String key) {
		return fAttributes.get(key);
	}

	public Map getAttribute(String key, Map defaultValue) throws CoreException {
		Object value= fAttributes.get(key);
		// A value of another class gives the default rather than an error.
		return value instanceof Map ? (Map) value : defaultValue;
	}

	public String getAttribute(String key, String defaultValue) throws CoreException {
		Object value= fAttributes.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public boolean getAttribute(String key, boolean defaultValue) throws CoreException {
		Object value= fAttributes.get(key);
		// Any stored value is read through toString. "true", in any case, gives true; anything
		// else gives false.
		return value == null ? defaultValue : Boolean.valueOf(value.toString()).booleanValue();
	}

	/**
	 * Sets the attribute; null removes it.
	 */
	public void setAttribute(String key, Object value) {
		// Because null removes the key, a value set to null cannot be told apart from one never
		// set.
		if (value == null) {
			fAttributes.remove(key);
		} else {
			// The value is held as given, not copied.
			fAttributes.put(key, value);
		}
	}

	/**
	 * All attributes (a copy).
	 */
	public Map getAttributes() {
		// The copy is shallow: List and Map values are shared with this info.
		return new HashMap(fAttributes);
	}

	public DeviceConfigurationInfo copy() {
		// putAll below brings NAME_ATTR over as well, so the name passed here is set again.
		DeviceConfigurationInfo result= new DeviceConfigurationInfo(getName(), fDeviceType);
		result.fTypeInfo= fTypeInfo;
		result.fAttributes.putAll(fAttributes);
		return result;
	}

	public String toString() {
		return getName();
	}
}
