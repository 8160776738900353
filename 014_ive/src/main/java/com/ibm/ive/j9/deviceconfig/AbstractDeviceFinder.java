package com.ibm.ive.j9.deviceconfig;

import org.eclipse.core.runtime.IPluginDescriptor;

/**
 * A device finder as declared in the deviceFinder extension: its id, device type, plug-in and
 * data file are set by init.
 */
public abstract class AbstractDeviceFinder implements IDeviceFinder {

	private String fId;
	private IDeviceType fDeviceType;
	private IPluginDescriptor fPluginDescriptor;
	private String fDataName;

	/**
	 * Getters return null until init runs. A null dataName becomes DEFAULT_DATANAME, so
	 * getDataName is never null after init.
	 */
	public void init(String id, IDeviceType deviceType, IPluginDescriptor pluginDescriptor, String dataName) {
		fId= id;
		fDeviceType= deviceType;
		fPluginDescriptor= pluginDescriptor;
		fDataName= dataName != null ? dataName : DEFAULT_DATANAME;
	}

	public String getId() {
		return fId;
	}

	public IDeviceType getDeviceType() {
		return fDeviceType;
	}

	public IPluginDescriptor getPluginDescriptor() {
		return fPluginDescriptor;
	}

	public String getDataName() {
		return fDataName;
	}
}
