package com.ibm.ive.midp;

/**
 * Base help ID's for the MIDP plug-in
 */
public interface IMidpPluginHelpIds {

	/**
	 * Prefix for help
	 */
	public static final String PREFIX = "com.ibm.ive.midp."; //$NON-NLS-1$

	/**
	 * Help id for the wizard.
	 */
	public static final String CREATE_MIDP_APPLICATION_PAGE1 = PREFIX + "create_midp_application_page1_context"; //$NON-NLS-1$
	/**
	 * Help id for the build page.
	 */
	public static final String BUILD_MIDP_APPLICATION_PAGE = PREFIX + "build_midp_application_page_context"; //$NON-NLS-1$
	/**
	 * Help id for the jad editor page
	 */
	public static final String JAD_EDITOR = PREFIX + "jad_editor"; //$NON-NLS-1$
	
	/**
 	 * Help id for the new midlet entry page.
	 */
	public static final String NEW_MIDLET_ENTRY_PAGE = PREFIX + "new_midlet_entry"; //$NON-NLS-1$
}
