/*
 * Defines help-context ids as string constants sharing one prefix.
 */
package com.ibm.ive.uei;

public interface IUEIPluginHelpIds {
	
	/**
	 * The trailing dot separates the prefix from each appended name.
	 */
	public static final String PLUGIN= "com.ibm.ive.uei.";
	
	public static final String DEVICE_DIALOG_UEI_CONTEXT = PLUGIN + "device_dialog_uei_context";

}
