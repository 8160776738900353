package com.ibm.ive.j9.deviceconfig;

public interface ICommonDeviceConfigurationConstants {
	/**
	 * Attribute key holding the configuration name.
	 */
	public static final String NAME_ATTR = "common.name";

	/**
	 * Attribute pointing to the IVMConnector id that knows how to
	 * connect to that device
	 */
	public static final String DEBUG_CONNECTOR_ATTR = "common.debug.connector"; //$NON-NLS-1$
	
	/**
	 * Prefix of attributes which contain the connect arguments
	 */
	public static final String DEBUG_ATTRS_ATTR = "common.debug.attrs"; //$NON-NLS-1$

}
