/*
 * Help context IDs for the bundle tooling editors, selection dialogs, wizard pages and preference
 * pages. Each ID is built by appending a page name to one shared prefix.
 */
package com.ibm.ive.eccomm.bde.ui.tooling;

public interface IHelpContextIds {

	/**
	 * Changing this prefix changes every ID below at once. The station and user property pages
	 * spell the same prefix as string literals, so they would not follow the change.
	 */
	public static final String PREFIX= "com.ibm.ive.eccomm.bde."; //$NON-NLS-1$
    public static final String BUNDLE_MANIFEST_EDITOR= PREFIX + "Bundle_Manifest_Editor"; //$NON-NLS-1$
    public static final String BUNDLE_ATTRIBUTES_EDITOR = PREFIX + "Bundle_Attributes_Editor"; //$NON-NLS-1$
    public static final String BUNDLE_RESOURCES_EDITOR = PREFIX + "Bundle_Resource_Definition_Editor"; //$NON-NLS-1$
    public static final String BUNDLE_DESCRIPTION_EDITOR= PREFIX + "Bundle_Description_Editor"; //$NON-NLS-1$
    public static final String CDS_SEARCH_PAGE= PREFIX + "CDS_Search_Page"; //$NON-NLS-1$
	public static final String IMPORT_PACKAGES_SELECTION_DIALOG = PREFIX + "Import_Packages_Selection_Dialog"; //$NON-NLS-1$
    public static final String IMPORT_SERVICES_SELECTION_DIALOG = PREFIX + "Import_Services_Selection_Dialog"; //$NON-NLS-1$
    public static final String NATIVE_PARAMETER_SELECTION_DIALOG = PREFIX + "Native_Parameter_Selection_Dialog"; //$NON-NLS-1$
    public static final String NATIVE_PATHS_SELECTION_DIALOG = PREFIX + "Native_Paths_Selection_Dialog"; //$NON-NLS-1$
	public static final String INCLUSION_RULE_SELECTION_DIALOG = PREFIX + "Inclusion_Rule_Selection_Dialog"; //$NON-NLS-1$
	public static final String EXCLUSION_RULE_SELECTION_DIALOG = PREFIX + "Exclusion_Rule_Selection_Dialog"; //$NON-NLS-1$
    /**
     * The stored values do not always echo the constant names; for example,
     * CREATE_BUNDLE_WIZARD_PAGE holds Bundle_Creation_Page. Match an ID by its value, not by the
     * constant name.
     */
    public static final String CREATE_BUNDLE_WIZARD_PAGE= PREFIX + "Bundle_Creation_Page"; //$NON-NLS-1$
    public static final String SUBMIT_BUNDLE_WIZARD_PAGE= PREFIX + "Submit_Bundle_Page"; //$NON-NLS-1$
    public static final String CDS_PREF_PAGE= PREFIX + "CDS_Preference_Page"; //$NON-NLS-1$
    public static final String MANIFEST_PREF_PAGE= PREFIX + "Manifest_Preference_Page"; //$NON-NLS-1$
    public static final String IVEATTRS_PREF_PAGE= PREFIX + "IveAttrs_Preference_Page"; //$NON-NLS-1$
    public static final String IVERES_PREF_PAGE= PREFIX + "IveRes_Preference_Page"; //$NON-NLS-1$
    public static final String SUBMIT_PREF_PAGE= PREFIX + "Submit_Preference_Page"; //$NON-NLS-1$
	
}
