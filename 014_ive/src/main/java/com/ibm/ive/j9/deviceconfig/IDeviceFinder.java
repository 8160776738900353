package com.ibm.ive.j9.deviceconfig;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Device Finders are responsible for finding default device configurations.
 */
public interface IDeviceFinder {
    /**
     * Default resource name for finder data. It matches the default names in GlobalDeviceFinder
     * and GenericDeviceFinder.
     */
    public static final String DEFAULT_DATANAME = "devices.properties";

    /**
     * Initializes a device config finder.
     */
    public void init(String id, IDeviceType deviceType, IPluginDescriptor pluginDescriptor, String dataName);
    /**
     * Id from the extension declaration; it keys the preference that records which devices this
     * finder installed.
     */
    public String getId();
    public IDeviceType getDeviceType();
    public IPluginDescriptor getPluginDescriptor();
    public String getDataName();
        
    /**
     * @param warnings adds any errors or warnings to the multistatus.
     * @return the device configurations found
     */
    public DeviceConfigurationInfo[] findDefaultDevices(MultiStatus warnings, IProgressMonitor monitor) throws InterruptedException;
}
