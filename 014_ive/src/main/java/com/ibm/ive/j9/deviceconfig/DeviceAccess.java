package com.ibm.ive.j9.deviceconfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.launching.IVMConnector;
import org.eclipse.jdt.launching.JavaRuntime;

import com.sun.jdi.connect.Connector;

/**
 * Helpers for the device types: a new device's settings, and its debug connection.
 */
public class DeviceAccess {

	/**
	 * The settings of a new device of the type: only its name.
	 */
	public static DeviceConfigurationInfo getInitialDeviceConfigurationInfo(String name, IDeviceType type) {
		return new DeviceConfigurationInfo(name, type);
	}

	/**
	 * Sets the device's debug connector, and its debug arguments to the connector's defaults.
	 */
	public static void setIVMConnectorAndDefaultDebugArgs(String connectorId, DeviceConfigurationInfo info) throws CoreException {
		// The connector id is stored even if no connector of that id exists. In that case the
		// arguments become an empty map.
		info.setAttribute(ICommonDeviceConfigurationConstants.DEBUG_CONNECTOR_ATTR, connectorId);
		HashMap args= new HashMap();
		IVMConnector connector= JavaRuntime.getVMConnector(connectorId);
		if (connector != null) {
			Map defaults= connector.getDefaultArguments();
			for (Iterator iter= defaults.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry= (Map.Entry) iter.next();
				Object value= entry.getValue();
				// A JDI connector argument is replaced by its current value.
				if (value instanceof Connector.Argument) {
					value= ((Connector.Argument) value).value();
				}
				// Every value is stored as a String, and null as an empty string. The map holds no
				// connector objects.
				args.put(entry.getKey(), value == null ? "" : value.toString()); //$NON-NLS-1$
			}
		}
		info.setAttribute(ICommonDeviceConfigurationConstants.DEBUG_ATTRS_ATTR, args);
	}
}
