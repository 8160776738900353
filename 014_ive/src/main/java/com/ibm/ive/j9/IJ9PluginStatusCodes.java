/*
 * Integer codes for the code field of this plug-in's error statuses.
 */
package com.ibm.ive.j9;

public interface IJ9PluginStatusCodes {

	public static final int ERR_INTERNAL_ERROR= 150;
	
	public static final int ERR_UNKNOWN_DEVICE_NAME= 200;	
	public static final int ERR_MISSING_ATTR= 201;
	


}
