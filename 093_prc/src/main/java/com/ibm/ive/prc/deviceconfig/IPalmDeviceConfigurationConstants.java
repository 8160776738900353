/*
 * Shared constants for the Palm device types: the identifiers and display names of the generic,
 * emulator and handheld types, the keys under which a device configuration stores its emulator,
 * emulator argument, install tool and pilrc settings, and the platform short name used to look up
 * runtime files.
 */
package com.ibm.ive.prc.deviceconfig;

import com.ibm.ive.prc.PrcPlugin;

public interface IPalmDeviceConfigurationConstants {
	public static final String SUPER_DEVICE_TYPE_ID = "com.ibm.ive.prc.PalmGeneric"; //$NON-NLS-1$
	/**
	 * Display names come from the plug-in's string table, read once when the interface is
	 * initialized.
	 */
	public static final String SUPER_DEVICE_TYPE_NAME = PrcPlugin.getString("Prc.Palm_(generic)_1"); //$NON-NLS-1$
	public static final String EMULATOR_DEVICE_TYPE_ID = "com.ibm.ive.prc.PalmEmulator"; //$NON-NLS-1$
	public static final String EMULATOR_DEVICE_TYPE_NAME = PrcPlugin.getString("Prc.Palm_Emulator_2"); //$NON-NLS-1$
	public static final String HANDHELD_DEVICE_TYPE_ID = "com.ibm.ive.prc.PalmHandheld"; //$NON-NLS-1$
	public static final String HANDHELD_DEVICE_TYPE_NAME = PrcPlugin.getString("Prc.Palm_Handheld_3"); //$NON-NLS-1$
	public static final String ATTR_EMULATOR_EXE = "palm.emulator.exe"; //$NON-NLS-1$
	public static final String ATTR_EMULATOR_RUNARGS= "palm.emulator.runargs"; //$NON-NLS-1$
	public static final String ATTR_EMULATOR_DEBUGARGS= "palm.emulator.debugargs"; //$NON-NLS-1$
	public static final String ATTR_HANDHELD_INSTALLTOOL = "palm.handheld.installtool"; //$NON-NLS-1$
	public static final String ATTR_PILRC_EXE = "palm.pilrc.exe"; //$NON-NLS-1$
	public final static String PLATFORM_SHORTNAME_68k = "palm68k"; //$NON-NLS-1$

}
