package com.ibm.ive.j9.deviceconfig;

/**
 * Keys and ids for the built-in localhost device type.
 */
public interface ILocalDeviceConfigurationConstants {
	/**
	 * ID of the default localhost device type (built-in)
	 */
	public static final String LOCALHOSTTYPEID = "com.ibm.ive.j9.localhost";
	/**
	 * Name of the default localhost device type (built-in)
	 */
	public static final String LOCALHOSTTYPENAME = "localhost";

	/**
	 * Attribute of the VM type eclipse identifier
	 */
	public static final String VMINSTALLTYPE_ID_ATTR = "localhost.vminstalltype.id"; //$NON-NLS-1$
	/**
	 * Attribute of the VM eclipse identifier
	 */
	public static final String VMINSTALL_ID_ATTR = "localhost.vminstall.id"; //$NON-NLS-1$

}
