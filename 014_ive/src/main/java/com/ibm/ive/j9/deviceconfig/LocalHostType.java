package com.ibm.ive.j9.deviceconfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The local device type (LOCALHOSTTYPEID): a device for each VM install of this machine, that
 * runs the program there (LocalHostConfiguration).
 */
public class LocalHostType extends AbstractLocalType implements ILocalDeviceConfigurationConstants {

	/**
	 * Compared with getLaunchableType by AbstractLocalType.supports.
	 */
	private static final Set LAUNCHABLE_TYPES= new HashSet(Arrays.asList(new String[] {
		"com.ibm.ive.j9.JavaTypeLaunchable", //$NON-NLS-1$
		"com.ibm.ive.j9.JxeBuildable", //$NON-NLS-1$
		"com.ibm.ive.j9.JarBuildable"})); //$NON-NLS-1$

	private static final Set APPLICATION_TYPES= new HashSet(Arrays.asList(new String[] {"javamain"})); //$NON-NLS-1$

	/**
	 * Each call makes a new configuration over the given info.
	 */
	public IDeviceConfiguration getDevice(DeviceConfigurationInfo info) {
		return new LocalHostConfiguration(info, this);
	}

	public Set supportedLaunchableTypes() {
		return LAUNCHABLE_TYPES;
	}

	public Set supportedApplicationTypes() {
		return APPLICATION_TYPES;
	}
}
