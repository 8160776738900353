/*
 * Holds shared error codes and the string keys used to name Nokia device configuration settings
 * and attributes.
 */
package com.ibm.ive.nokia.deviceconfig;

public interface INokiaDeviceConfigurationConstants {

	//Error codes
	int ERROR_CREATE_PREVERIFY_PROCESS     = 100;
	int ERROR_GET_CLASSPATH				   = 100;

	/**
	 * These keys are names for configuration values, not the values themselves.
	 */
	String TOPDIR = "topdir"; //$NON-NLS-1$
	String VM_PORT = "vmport"; //$NON-NLS-1$
	String DEBUGGER_PORT = "debuggerport"; //$NON-NLS-1$
	String TRACES = "traces"; //$NON-NLS-1$
	String PROXY_HOST = "proxyhost"; //$NON-NLS-1$
	
	/**
	 * Paired attribute names for the labels and values of SDK properties.
	 */
	String ATTR_SDK_PROPERTY_LABELS = "nokia.sdk.property.labels";
	String ATTR_SDK_PROPERTY_VALUES = "nokia.sdk.property.values";

	String EMULATOR_MAIN_CLASS = "kvem.main"; //$NON-NLS-1$
	
	/**
	 * Keys for preverification and emulator settings.
	 */
	String PREVERIFIER_BINARY = "preverifier.binary"; //$NON-NLS-1$
	String EMULATOR_CLASS_PATH = "kvem.class.path"; //$NON-NLS-1$

	String RUN_CLASS_COMMAND = "runclasscommand"; //$NON-NLS-1$
	String ARGUMENT_JAD_FILE = "singleclassjadfile"; //$NON-NLS-1$	

	String PREVERIFIED_TEMP = "preverified-temp"; //$NON-NLS-1$	
	
	// debug
	public String TURN_ON_DEBUG = "debug";
}
