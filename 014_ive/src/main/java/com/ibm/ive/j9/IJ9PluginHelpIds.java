/*
 * Context help ids for the plug-in's wizards, dialogs, build pages, launch tab and editor. Each id
 * is the plug-in prefix followed by a context name. It must match a context declared under that
 * plug-in id for help to resolve.
 */
package com.ibm.ive.j9;

public interface IJ9PluginHelpIds { 

	/**
	 * The trailing dot separates the plug-in id from each context name; changing it would change
	 * every id below.
	 */
	public static final String PREFIX= "com.ibm.ive.j9."; //$NON-NLS-1$
	
  /**
   * Ids for two pages of the new WSDD project wizard.
   */
  public static final String WIZARD_NEW_WSDD_PROJECT_PAGE1 = PREFIX + "wizard_new_wsdd_project_page1_context"; //$NON-NLS-1$	
  public static final String WIZARD_NEW_WSDD_PROJECT_JCLPAGE = PREFIX + "wizard_new_wsdd_project_jclpage_context"; //$NON-NLS-1$	

	public static final String LAUNCHER_SELECTION_WIZARD_PAGE= PREFIX + "launcher_selection_wizard_page_context"; //$NON-NLS-1$
	public static final String LAUNCH_TARGET_EDIT_WIZARD_PAGE= PREFIX + "launch_target_edit_wizard_page_context"; //$NON-NLS-1$

  /**
   * Ids for the build dialog and the build pages; the three that follow are finer contexts within
   * the general build page.
   */
  public static final String MASTER_BUILD_DIALOG = PREFIX + "master_build_dialog"; //$NON-NLS-1$
  public static final String ADD_NEW_BUILD = PREFIX + "add_new_build"; //$NON-NLS-1$
  public static final String GENERAL_BUILD_PAGE = PREFIX + "general_build_page"; //$NON-NLS-1$
  
  public static final String GENERAL_BUILD_PAGE_REMOVE_UNUSED = PREFIX + "general_build_page_remove_unused"; //$NON-NLS-1$
  public static final String GENERAL_BUILD_PAGE_OBFUSCATE      = PREFIX + "general_build_page_remove_obfuscate"; //$NON-NLS-1$
  public static final String GENERAL_BUILD_PAGE_APP_SELECTOR   = PREFIX + "general_build_page_app_selector"; //$NON-NLS-1$
  
  
  public static final String LAUNCH_CONFIGURATION_DIALOG_SYMBOL_TAB = PREFIX + "launch_configuration_dialog_symbol_tab_context"; //$NON-NLS-1$
	public static final String BUILD_TARGET_WIZARD = PREFIX + "build_target_wizard_context"; //$NON-NLS-1$
	public static final String BUILD_JAVA_APPLICATION_PAGE = PREFIX + "build_java_application_page_context"; //$NON-NLS-1$
	public static final String BUILD_APP_JXELINKOPTIONS_PAGE = PREFIX + "build_app_jxelinkoptions_page_context"; //$NON-NLS-1$
	public static final String BUILD_APP_LIBIMPLSELECTION_PAGE = PREFIX + "build_app_libimplselection_page_context"; //$NON-NLS-1$

	public static final String BUILDFILE_EDITOR = PREFIX + "buildfile_editor_context"; //$NON-NLS-1$
}
