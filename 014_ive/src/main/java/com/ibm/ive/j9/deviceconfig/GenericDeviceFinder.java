package com.ibm.ive.j9.deviceconfig;

import com.ibm.ive.j9.J9Plugin;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * The GenericDeviceFinder searches for devices based on a resource bundle
 * contained in the plug-in.  The resource bundle contains device definitions based
 * on the attributes of the device type class.
 */
public class GenericDeviceFinder extends AbstractDeviceFinder {
    public static final String DEFAULT_RESOURCE = "devices.properties";

    /**
     * Reserved key inside a device's attribute map that carries the device name; it is never
     * copied onto the configuration as an attribute.
     */
    private static final String ATTR_DEVICENAME = "$finder.deviceName$";
    
    /**
     * Rebuilt on every call to findDefaultDevices, so entries from an earlier search never carry
     * over.
     */
    private Map _rootAttrMap; // Map<String (device key), Map (attribute -> String, List or nested Map)>
    private ResourceBundle _bundle;
    
    public GenericDeviceFinder() {}

    public void init(String id, IDeviceType deviceType, IPluginDescriptor pluginDescriptor, String resourceName) {
        super.init(id, deviceType, pluginDescriptor, resourceName);
        initResourceBundle();
    }
    
    /**
     * Creates a new resource bundle using the plug-in's descriptor for the device data name.
     */
    private void initResourceBundle() {
        // Any failure to locate or read the resource leaves the bundle null, and
        // findDefaultDevices then returns no devices.
        _bundle = null;
        try {
            URL resourceUrl = getPluginDescriptor().find(new Path(getDataName()));
            if (resourceUrl != null) {
                _bundle = new PropertyResourceBundle(resourceUrl.openStream());
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns the resource bundle to use to find attributes.  Subclasses
     * may override this to supply another resource bundle.
     * @return a resource bundle
     */
    protected ResourceBundle getResourceBundle() {
        return _bundle;
    }

    /**
     * @see IDeviceFinder#findDefaultDevices(MultiStatus, IProgressMonitor)
     */
    public DeviceConfigurationInfo[] findDefaultDevices(MultiStatus warnings, IProgressMonitor monitor) throws InterruptedException {
    	monitor.beginTask("", 100);
    	monitor.subTask(J9Plugin.getString("GenericDeviceFinder.Searching_for_registered_devices_4")); //$NON-NLS-1$
        _rootAttrMap = new HashMap();
        ResourceBundle bundle = getResourceBundle();
        if (bundle == null) {
        	monitor.done();
            return new DeviceConfigurationInfo[0];
        }
    	
        // The key loop advances the parent monitor by one per key, not this sub-monitor, so the
        // parent can be ticked past its 100 units.
        IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 50);
    	subMonitor.beginTask("", -1);
        Enumeration keys = bundle.getKeys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = bundle.getString(key);
            addAttributeEntry(_rootAttrMap, key, value);
            monitor.worked(1);
        }
    	subMonitor.done();
        DeviceConfigurationInfo[] returnInfo = createDevices(new SubProgressMonitor(monitor, 50));
        monitor.done();
        return returnInfo;
    }
    
    /**
     * Adds a keyed value.  Keys containing '/' are stored in nested maps,
     * comma-separated values are stored as lists.
     */
    private void addAttributeEntry(Map attrMap, String key, String value) {
        int separator = key.indexOf('/');
        // A top-level key with no '/' names the device itself: "dev1=My Phone" stores "My Phone"
        // under the reserved name key of device map "dev1". The equals test compares map contents,
        // so an empty nested map also matches the empty root map.
        if (attrMap.equals(_rootAttrMap) && separator < 0) {
            addAttributeEntry(getMap(_rootAttrMap, key), ATTR_DEVICENAME, value);
        } else {
            // Only the first '/' splits the key, so "dev1/a/b=x" becomes
            // root["dev1"]["a"]["b"]="x".
            if (separator >= 0) {
                String mapName = key.substring(0, separator);
                String attrName = key.substring(separator + 1, key.length());
                addAttributeEntry(getMap(attrMap, mapName), attrName, value);
            } else {
                // Any value containing a comma becomes a list, even a single item like "a," which
                // yields ["a"].
                if (value.indexOf(',') < 0)
                    attrMap.put(key, value);
                else
                    attrMap.put(key, getList(value));                   
            }
        }
    }

    /**
     * Gets a map associated with a key.  If a map does not exist, one
     * is created, keyed, and returned.
     */
    private Map getMap(Map attrMap, String key) {
        Map newMap = null;
        try {
            // If the key already holds a plain String or List, the cast fails, and that value is
            // replaced by a new empty map.
            newMap = (Map) attrMap.get(key);  
        } catch (ClassCastException e){}
        if (newMap == null) {
            newMap = new HashMap();
            attrMap.put(key, newMap);
        }
        return newMap;
    }
    
    /**
     * Translates the given map of key to values into device configurations.
     * Maps encountered in the map are set as complex attributes on the device.
     */
    private DeviceConfigurationInfo[] createDevices(IProgressMonitor monitor) {
    	monitor.beginTask("", _rootAttrMap.values().size());
        List deviceConfigs = new ArrayList();
        Iterator i = _rootAttrMap.keySet().iterator();
        while (i.hasNext()) {
            String deviceKey = (String) i.next();
            Map attributes = (Map) _rootAttrMap.get(deviceKey);
            // Devices defined only through '/' keys have no name entry and fall back to the type
            // name plus a default suffix.
            String name = (String) attributes.get(ATTR_DEVICENAME);
            
            if (name == null) {
                name = getDeviceType().getName()
                        + J9Plugin.getString("GenericDeviceFinder._(Default)_7"); //$NON-NLS-1$
            }
            // Top-level values in the device map become attributes as stored: String, List or
            // nested Map.
            DeviceConfigurationInfo info = getDeviceType().initialDeviceCopy(name);
            Iterator j = attributes.keySet().iterator();
            while (j.hasNext()) {
                String attr = (String) j.next();
                if (!ATTR_DEVICENAME.equals(attr)) {
                    info.setAttribute(attr, attributes.get(attr));
                }
            }
            // Subclasses may return null here to drop the device from the result.
            DeviceConfigurationInfo validatedInfo = validateDeviceInfo(info);
            if (validatedInfo != null) {
                deviceConfigs.add(validatedInfo);
            }
            monitor.worked(1);
        }
        
        monitor.done();
        return (DeviceConfigurationInfo[]) deviceConfigs.toArray(new DeviceConfigurationInfo[0]);
    }
        
    /**
     * Returns a list of tokens separated by commas from a string.
     */
    private List getList(String value) {
        List newList = new ArrayList();
        int j;
        int i = 0;
        // Empty tokens between commas are kept: "a,,b" yields ["a", "", "b"]. A trailing comma
        // adds no empty token: "a,b," yields ["a", "b"].
        while ((j = value.indexOf(',', i)) >= 0) {
            newList.add(value.substring(i, j));
            i = j + 1;
        }
        if (i < value.length()) {
            newList.add(value.substring(i, value.length()));
        }
        return newList;
    }
    
    /**
     * The validateDeviceInfo method is called with the result of constructing
     * a DeviceConfiguration from the attributes found in the resource bundle.
     * This method can be subclassed to perform custom validation or 
     * transformations of a DeviceConfigurationInfo object.
     * @param info the configuration to validate and/or transform
     * @return a configuration.  By default, it returns the info
     * passed in.  If validation is not successful, information could
     * be omitted and/or transformed, or even null could be returned.
     */
    protected DeviceConfigurationInfo validateDeviceInfo (
            DeviceConfigurationInfo info
    ) {
        return info;
    }
}
