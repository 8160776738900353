/*
 * Collects the help context id strings for the client view's views, wizards, property and
 * preference pages, flash page and actions.
 */
package com.ibm.ive.eccomm.bde.ui.client;

/**
 * Help context ids for the BDE client view.
 * 
 */
public interface IHelpContextIds {
    
	/**
	 * Every id below is PREFIX plus a suffix, so LOAD_SNAPSHOT_PAGE is
	 * "com.ibm.ive.eccomm.bde.Client_Load_Snapshot_Wizard"; editing PREFIX changes all of them at
	 * once. LoadSnapshotPage attaches LOAD_SNAPSHOT_PAGE to its composite, while ClientView takes
	 * its view and action help ids from the extensions rather than from these constants.
	 */
	public static final String PREFIX = "com.ibm.ive.eccomm.bde."; //$NON-NLS-1$
	
	public static final String PROPERTIES_EDITOR = PREFIX + "Client_Properties_Editor"; //$NON-NLS-1$
	
	// Views
	public static final String BUNDLE_LIST_VIEW = PREFIX + "Client_Bundle_View"; //$NON-NLS-1$
	public static final String SERVICE_LIST_VIEW = PREFIX + "Client_Service_View"; //$NON-NLS-1$
	public static final String PACKAGE_LIST_VIEW = PREFIX + "Client_Package_View"; //$NON-NLS-1$
	public static final String CLIENT_LOG_VIEW = PREFIX + "Client_Log_View"; //$NON-NLS-1$
	
	// Wizards
	public static final String LOAD_SNAPSHOT_PAGE = PREFIX + "Client_Load_Snapshot_Wizard"; //$NON-NLS-1$
	public static final String STORE_SNAPSHOT_PAGE = PREFIX + "Client_Store_Snapshot_Wizard"; //$NON-NLS-1$
	
	// Properties
	public static final String SERVICE_PROP_PAGE = PREFIX + "Client_Service_Properties"; //$NON-NLS-1$
	
	//Preference Pages
	public static final String HARDWARE_PREF_PAGE = PREFIX + "Client_Hardware_Preference_Page"; //$NON-NLS-1$
	public static final String MANAGEMENT_PREF_PAGE = PREFIX + "Client_Management_Preference_Page"; //$NON-NLS-1$
	
	// Flash Content Pages 
	public static final String CREATE_FLASH_PAGE = PREFIX + "Client_Create_Flash_Page"; //$NON-NLS-1$
	
	// Actions
	public static final String SHOW_BUNDLES_ACTION = PREFIX + "Client_Show_Bundles_Action"; //$NON-NLS-1$
	public static final String SHOW_SERVICES_ACTION = PREFIX + "Client_Show_Services_Action"; //$NON-NLS-1$
	public static final String SHOW_PACKAGES_ACTION = PREFIX + "Client_Show_Packages_Action"; //$NON-NLS-1$
	public static final String SHOW_FULLPATH_ACTION = PREFIX + "Client_Show_FullPath_Action"; //$NON-NLS-1$
	public static final String SHOW_INFO_ACTION = PREFIX + "Client_Show_Info_Action"; //$NON-NLS-1$
}
