/*
 * Names the device-configuration attribute keys for the Palm OS Simulator (executable, run and
 * debug arguments, ROM) and the launch and application types it accepts, each kept both as an
 * array and as a set built from that array for membership checks.
 */
package com.ibm.ive.prc.deviceconfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Palm Simulator configuration specific constants.
 */
public interface ISimulatorConfigurationConstants {

	// Device config attributes
	public static final String ATTR_SIMULATOR_EXE = "palm.simulator.exe";
	public static final String ATTR_SIMULATOR_RUNARGS = "palm.simulator.runargs";
	public static final String ATTR_SIMULATOR_DEBUGARGS = "palm.simulator.debugargs";
	public static final String ATTR_SIMULATOR_ROM = "palm.simulator.rom";

	// support launch types
	public final static String[] SUPPORTED_LAUNCH_TYPES_ARRAY =
		{
			"com.ibm.ive.prc.PrcBuildable"
	};
	/**
	 * Holds exactly one entry, so PrcBuildable is the only launchable kind the device type
	 * advertises.
	 */
	public final static Set SUPPORTED_LAUNCH_TYPES =
		new HashSet(Arrays.asList(SUPPORTED_LAUNCH_TYPES_ARRAY));

	// support application types
	public final static String[] SUPPORTED_APPLICATION_TYPES_ARRAY =
		{
			"javamain",
			"midp"
	};
	public final static Set SUPPORTED_APPLICATION_TYPES =
		new HashSet(Arrays.asList(SUPPORTED_APPLICATION_TYPES_ARRAY));
	
	
}
