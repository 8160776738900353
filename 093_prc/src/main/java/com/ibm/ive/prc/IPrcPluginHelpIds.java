package com.ibm.ive.prc;

/**
 * The help ids for the pda plugin
 *
 */
public interface IPrcPluginHelpIds {
	
	static final String PREFIX = "com.ibm.ive.prc.";
	
	/**
	 * Help context ids are the plugin id prefix plus a page-specific suffix.
	 */
	static final String BUILD_PALM_APPLICATION_PAGE = PREFIX+"build_palm_application_page_context";
}
