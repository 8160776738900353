/*
 * Context help ids for this plugin, each formed by adding a suffix to the shared PREFIX namespace.
 */
package com.ibm.ive.palmos.tooling;

public interface IPrcPluginHelpIds {
	public static final String PREFIX= "com.ibm.ive.palmos.tooling."; //$NON-NLS-1$

    // Build Application Page
    public static final String BUILD_PALM_APPLICATION_PAGE= PREFIX + "build_palm_application_page_context"; //$NON-NLS-1$
}
