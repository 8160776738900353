/*
 * Adapts the WinCE device configuration for smartphones by changing only which platforms it
 * reports; all other behaviour is inherited from the WinCE configuration.
 */
package com.ibm.ive.smartphone.deviceconfig;

import com.ibm.ive.j9.deviceconfig.AbstractDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.wince.deviceconfig.WinCEDeviceConfiguration;

import java.util.Set;

public class SmartphoneDeviceConfiguration extends WinCEDeviceConfiguration {

	public SmartphoneDeviceConfiguration(DeviceConfigurationInfo configuration, SmartphoneDeviceType deviceType) {
		super(configuration, deviceType);
	}

	/**
	 * Looks up the platform set by the ARM smartphone short name instead of using the platforms
	 * the WinCE configuration would report.
	 */
	public Set getPlatforms() {
		return AbstractDeviceConfiguration.getPlatforms(ISmartphoneDeviceConfigurationConstants.PLATFORM_SHORTNAME_SMARTPHONE_ARM);
	}	
}
