/*
 * String constants that serve as help context ids for MIDP wizard pages, the JAD editor and
 * security settings; each id is the shared PREFIX followed by a page-specific suffix, so all ids
 * fall under one namespace.
 */
package com.ibm.ive.midp;

/**
 * Context ids for MIDP Help
 */
public interface IMidpPluginHelpIds {

	
	public final static String PREFIX = "com.ibm.ive.midp."; //$NON-NLS-1$
	
	public final static String  CREATE_MIDP_APPLICATION_PAGE1 = PREFIX + "create_midp_application_page1_context"; //$NON-NLS-1$
	
	public final static String  BUILD_MIDP_APPLICATION_PAGE = PREFIX + "build_midp_application_page_context"; //$NON-NLS-1$
	
	public final static String  SELECT_J9_PAGE = PREFIX + "select_j9_context"; //$NON-NLS-1$
	
	public final static String  JAD_EDITOR = PREFIX + "jad_editor"; //$NON-NLS-1$

	public final static String  NEW_MIDLET_ENTRY_PAGE = PREFIX + "new_midlet_entry"; //$NON-NLS-1$

	public final static String  MIDP_SECURITY = PREFIX + "midp_security_context"; //$NON-NLS-1$


}
