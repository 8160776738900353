/*
 * Holds the short platform name used by the smartphone device configuration.
 */
package com.ibm.ive.smartphone.deviceconfig;

public interface ISmartphoneDeviceConfigurationConstants {
	public static final String PLATFORM_SHORTNAME_SMARTPHONE_ARM = "smartphonearm";
}
