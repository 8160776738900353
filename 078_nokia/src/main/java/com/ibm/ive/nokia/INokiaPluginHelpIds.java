package com.ibm.ive.nokia;

/**
 * Help context ids for the Nokia Plugin.
 */

public interface INokiaPluginHelpIds {
	
	/**
	 * Help context ids are built from this prefix.
	 */
	public static final String PLUGIN = "com.ibm.ive.nokia."; //$NON-NLS-1$
	
	
	/**
	 * Must match the id declared in the help contexts file.
	 */
	public static final String DEVICE_DIALOG_NOKIA_CONTEXT = PLUGIN + "device_dialog_nokia_context"; //$NON-NLS-1$	
}
