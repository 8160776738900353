/*
 * Shared ids, device attribute keys and supported-type sets for Palm device configurations. The
 * attribute keys look up values in a device's configuration info, as getInstAppLocation does for
 * the install tool. The sets are returned by the handheld device type as its supported launchable
 * and application types.
 */
package com.ibm.ive.palmos.tooling.deviceconfig;

import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * IPalmDeviceConfigurationConstants
 */
public interface IPalmDeviceConfigurationConstants {
	/**
	 * The type name and platform short name are looked up through the plugin's string lookup when
	 * the interface is initialised. Both handheld install tool keys use
	 * "palm.handheld.installtool", so they read the same stored value.
	 */
	public final static String
		SUPER_DEVICE_TYPE_ID = "com.ibm.ive.prc.PalmGeneric", //$NON-NLS-1$
		SUPER_DEVICE_TYPE_NAME = PalmOSToolingPlugin.getString("PalmOSTooling.Palm_(generic)_1"), //$NON-NLS-1$
		ATTR_EMULATOR_EXE = "palm.emulator.exe", //$NON-NLS-1$
		ATTR_EMULATOR_RUNARGS = "palm.emulator.runargs", //$NON-NLS-1$
		ATTR_EMULATOR_DEBUGARGS = "palm.emulator.debugargs",	//$NON-NLS-1$
		ATTR_HANDHELD_INSTALLTOOL = "palm.handheld.installtool", //$NON-NLS-1$		
		ATTR_PALMOS5_SIMULATOR_EXE = "palm.simulator.exe", //$NON-NLS-1$
		ATTR_PALMOS5_SIMULATOR_RUNARGS = "palm.simulator.runargs", //$NON-NLS-1$
		ATTR_PALMOS5_SIMULATOR_DEBUGARGS = "palm.simulator.debugargs", //$NON-NLS-1$
		ATTR_PALMOS5_SIMULATOR_ROM = "palm.simulator.rom", //$NON-NLS-1$
		ATTR_PALMOS5_HANDHELD_INSTALLTOOL = "palm.handheld.installtool", //$NON-NLS-1$
		ATTR_PILRC_EXE = "palm.pilrc.exe", //$NON-NLS-1$
		PLATFORM_SHORTNAME = PalmOSToolingPlugin.getString("PalmOSTooling.PalmOS5_short_name"); //$NON-NLS-1$

	public final static String[] 
		SUPPORTED_LAUNCH_TYPES_ARRAY = { "com.ibm.ive.palmos.tooling.PrcBuildable" };  //$NON-NLS-1$

	/**
	 * Built once from the array above and shared by every caller.
	 */
	public final static Set 
		SUPPORTED_LAUNCH_TYPES = new HashSet(Arrays.asList(SUPPORTED_LAUNCH_TYPES_ARRAY));
	public final static String[]
		SUPPORTED_APPLICATION_TYPES_ARRAY = { "javamain", "midp" }; //$NON-NLS-1$ //$NON-NLS-2$
	public final static Set
		SUPPORTED_APPLICATION_TYPES = new HashSet(Arrays.asList(SUPPORTED_APPLICATION_TYPES_ARRAY));
}
