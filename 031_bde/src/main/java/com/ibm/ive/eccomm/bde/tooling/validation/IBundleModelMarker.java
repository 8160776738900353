/*
 * Shared vocabulary for bundle validation markers: two marker type ids, the attribute names a
 * marker can carry, and integer ids for sections, aspects and problem codes. When a validator
 * creates a marker, it passes a problem code, a section id, a key and an aspect together.
 * IveAttrsValidator uses BUNDLE_ATTRIBUTES with ASPECT_VALUE, and IveResValidator uses
 * BUNDLE_RESOURCE_DEFINITIONS with ASPECT_VALUE. Every field is an interface constant, so each is
 * implicitly public, static and final, whatever modifiers are written on it.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

public interface IBundleModelMarker {
	/**
	 * Model problems and parser problems get two distinct marker type ids, so the two kinds stay
	 * apart.
	 */
	String BUNDLE_MODEL_PROBLEM_MARKER = "com.ibm.ive.eccomm.bde.bundleProblem"; //$NON-NLS-1$

	String BUNDLE_PARSER_PROBLEM_MARKER = "com.ibm.ive.eccomm.bde.parserProblem"; //$NON-NLS-1$
	
	String PROBLEM_CODE = "problemCode"; //$NON-NLS-1$

	String SECTION_ID = "sectionId"; //$NON-NLS-1$
	String KEY_ID = "keyId"; //$NON-NLS-1$
	String VALUE_ID = "valueId"; //$NON-NLS-1$
	String ASPECT_ID = "aspectId"; //$NON-NLS-1$
	String SEARCH_STORAGE_NAME = "searchStorageName"; //$NON-NLS-1$
	String SEARCH_STORAGE_LOCATION = "searchStorageLocation"; //$NON-NLS-1$
	String SEARCH_STORAGE_BUNDLE_TYPE = "searchStorageBundleType"; //$NON-NLS-1$
	String SEARCH_STORAGE_HANDLE_ID = "searchStorageHandleId"; //$NON-NLS-1$

	// Section Identifiers
	public static final int BUNDLE_MANIFEST_ITEMS = 0x01001;
	
	/**
	 * Manifest sections share the 0x01000 prefix with BUNDLE_MANIFEST_ITEMS, and each adds its own
	 * single bit from 0x002 to 0x040, so no two manifest ids collide.
	 */
	static final int MANIFEST_EXPORTED_PACKAGES		= 0x01002;
	static final int MANIFEST_EXPORTED_SERVICES		= 0x01004;
	static final int MANIFEST_IMPORTED_PACKAGES		= 0x01008;
	static final int MANIFEST_IMPORTED_SERVICES		= 0x01010;
	static final int MANIFEST_NATIVE_CODE_CLAUSES	= 0x01020;
	/**
	 * It has an uppercase 0X prefix and no modifiers, but it is still an ordinary public static
	 * final int equal to 0x01040.
	 */
	int MANIFEST_PACKAGE_IMPORT_REFERENCES = 0X01040;
	
	/**
	 * Each other section takes its own leading digit: 0x02 for attributes, 0x03 for resource
	 * definitions and 0x04 for descriptions, each ending in 001.
	 */
	static final int BUNDLE_ATTRIBUTES				= 0x02001;
	static final int BUNDLE_RESOURCE_DEFINITIONS	= 0x03001;
	static final int BUNDLE_DESCRIPTIONS			= 0x04001;
	
	/**
	 * Zero lies outside every section range above, so it cannot be mistaken for a real section.
	 */
	static final int UNRECOGNIZED_SECTION			= 0x0;

	//Key identifiers
	static final String UNRECOGNIZED_KEY			= "";
	static final String UNRECOGNIZED_VALUE			= "";

	// Aspect identifiers
	static final int ASPECT_KEY				= 1;
	/**
	 * Both validators flag ASPECT_VALUE, which points the marker at an entry's value rather than
	 * its key.
	 */
	static final int ASPECT_VALUE				= 2;
	static final int ASPECT_TYPE				= 3;
	static final int ASPECT_PACKAGE			= 4;
	static final int ASPECT_VERSION			= 5;
	/**
	 * Native code clause aspects start at 0x10, clear of the plain aspects 1 to 5.
	 */
	static final int ASPECT_NCC_PROCESSOR		= 0x10;
	static final int ASPECT_NCC_OSNAME			= 0x11;
	static final int ASPECT_NCC_OSVERSION		= 0x12;
	static final int ASPECT_NCC_LANGUAGE		= 0x13;
	static final int ASPECT_NCC_NATIVE_PATHS	= 0x14;

	// Aspect identifiers
	static final int UNRECOGNIZED_ASPECT		= 0x0;

	// Problem codes

	//unifyingly for all problem codes
	static final int CODE_Resource_does_not_exist					= 0x1001;
	static final int CODE_Enclosed_rule							= 0x1002;

	/**
	 * Problem codes are grouped by leading hex digit: 0x1xxx general, 0x2xxx manifest, 0x3xxx
	 * attribute values and 0x4xxx numeric values. Within the manifest codes, the third digit
	 * groups a topic, for example 0x201x for activators and 0x203x for exported packages.
	 */
	static final int CODE_Bundle_name_missing						= 0x2001;
	static final int CODE_Bundle_name_not_unique					= 0x2002;
	static final int CODE_Bundle_version_missing					= 0x2003;
	static final int CODE_Bundle_version_invalid					= 0x2004;

	static final int CODE_Activators_exist							= 0x2011;
	static final int CODE_Activator_does_not_exist					= 0x2012;
	static final int CODE_Activator_not_a_class					= 0x2013;
	static final int CODE_Activator_is_abstract					= 0x2014;
	static final int CODE_Activator_not_implementor				= 0x2015;
	static final int CODE_Activator_not_in_scope					= 0x2016;

	static final int CODE_Bundle_classpath_missing_dot				= 0x2021;
	static final int CODE_Bundle_classpath_missing_jar				= 0x2022;
	static final int CODE_Bundle_classpath_entry_unresolved		= 0x2023;

	static final int CODE_Exported_package_does_not_exist			= 0x2031;
	static final int CODE_Default_package_can_not_be_exported		= 0x2032;
	static final int CODE_Exported_package_not_owned				= 0x2033;

	static final int CODE_Exported_service_does_not_exist			= 0x2041;
	static final int CODE_Exported_service_not_an_interface		= 0x2042;
	static final int CODE_Exported_service_in_default_package		= 0x2043;
	static final int CODE_Exported_service_not_implemented			= 0x2044;

	static final int CODE_Imported_own_package						= 0x2051;
	static final int CODE_Imported_package_not_exported			= 0x2052;
	static final int CODE_Imported_package_version_invalid			= 0x2053;

	static final int CODE_Imported_package_not_referenced	    	= 0x2061;
	static final int CODE_Referenced_package_not_imported			= 0x2062;
	
	static final int CODE_Imported_service_not_exported			= 0x2071;

	static final int CODE_No_ncc_processors						= 0x2081;
	static final int CODE_No_ncc_osnames							= 0x2082;
	static final int CODE_No_native_paths							= 0x2083;
	static final int CODE_Native_path_not_in_scope					= 0x2084;


	/**
	 * IveAttrsValidator raises each of these seven codes as a warning when an attribute value is
	 * missing from its list of known values.
	 */
	static final int CODE_Processor_unrecognized					= 0x3001;
	static final int CODE_OS_unrecognized							= 0x3002;
	static final int CODE_VM_unrecognized							= 0x3003;
	static final int CODE_Endian_unrecognized						= 0x3004;
	static final int CODE_ImplType_unrecognized					= 0x3005;
	static final int CODE_Language_unrecognized					= 0x3006;
	static final int CODE_Country_unrecognized						= 0x3007;

	static final int CODE_Not_positive_integer						= 0x4001;

	/**
	 * Zero sits below every defined code, since the lowest starts at 0x1001.
	 */
	static final int UNRECOGNIZED_PROBLEM_CODE		= 0;
}
