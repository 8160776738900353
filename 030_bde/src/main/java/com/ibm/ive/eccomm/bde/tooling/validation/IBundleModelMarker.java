/*
 * Holds the shared constants for bundle problem markers: marker type ids, the names of the
 * attributes that createMarker writes, section ids for the part of a bundle a problem belongs to,
 * aspect ids for the part of an entry at fault, and numeric problem codes. Validators pass a
 * section, an aspect and a code into BundleValidator's marker helpers, which store them as integer
 * attributes next to the message.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

public interface IBundleModelMarker {
	/**
	 * This is the marker type used by every create and delete call in BundleValidator.
	 */
	public static final String BUNDLE_MODEL_PROBLEM_MARKER = "com.ibm.ive.eccomm.bde.bundleProblem"; //$NON-NLS-1$
	public static final String BUNDLE_PARSER_PROBLEM_MARKER = "com.ibm.ive.eccomm.bde.parserProblem"; //$NON-NLS-1$

	/**
	 * These are the attribute names under which createMarker stores the problem code, section,
	 * key, value and aspect.
	 */
	public final static String PROBLEM_CODE = "problemCode"; //$NON-NLS-1$
	public final static String SECTION_ID = "sectionId"; //$NON-NLS-1$
	public final static String KEY_ID = "keyId"; //$NON-NLS-1$
	public final static String VALUE_ID = "valueId"; //$NON-NLS-1$
	public final static String ASPECT_ID = "aspectId"; //$NON-NLS-1$

	public final static String SEARCH_STORAGE_NAME = "searchStorageName"; //$NON-NLS-1$
	public final static String SEARCH_STORAGE_LOCATION = "searchStorageLocation"; //$NON-NLS-1$
	public final static String SEARCH_STORAGE_BUNDLE_TYPE = "searchStorageBundleType"; //$NON-NLS-1$
	public final static String SEARCH_STORAGE_HANDLE_ID = "searchStorageHandleId"; //$NON-NLS-1$

	/**
	 * Manifest subsections are offsets of 2^n - 1 from this base, giving 0x1002, 0x1004, 0x1008,
	 * 0x1010 and 0x1020, and 0x1040 for package import references.
	 */
	public final static int BUNDLE_MANIFEST_ITEMS = 0x1001;
	public final static int 				MANIFEST_EXPORTED_PACKAGES 		= BUNDLE_MANIFEST_ITEMS+1;
	public final static int 				MANIFEST_EXPORTED_SERVICES 		= BUNDLE_MANIFEST_ITEMS+3;
	public final static int 				MANIFEST_IMPORTED_PACKAGES 		= BUNDLE_MANIFEST_ITEMS+7;
	public final static int 				MANIFEST_IMPORTED_SERVICES 		= BUNDLE_MANIFEST_ITEMS+15;
	public final static int					MANIFEST_NATIVE_CODE_CLAUSES	= BUNDLE_MANIFEST_ITEMS+31;
	
	public final static int					MANIFEST_PACKAGE_IMPORT_REFERENCES	= BUNDLE_MANIFEST_ITEMS + 63;

	/**
	 * The other sections take the next 0x1000 blocks; BndldescValidator tags its markers with
	 * BUNDLE_DESCRIPTIONS.
	 */
	public final static int BUNDLE_ATTRIBUTES = 0x2001;
	public final static int BUNDLE_RESOURCE_DEFINITIONS = 0x3001;
	public final static int BUNDLE_DESCRIPTIONS = 0x4001;

	/**
	 * Zero, which differs from every section id above.
	 */
	public static final int UNRECOGNIZED_SECTION = 0x0;

	public static final String UNRECOGNIZED_KEY = ""; //$NON-NLS-1$
	public static final String UNRECOGNIZED_VALUE = ""; //$NON-NLS-1$
	
	/**
	 * BndldescValidator reports rule paths under ASPECT_VALUE; the native code clause aspects
	 * start their own range at 16.
	 */
	public final static int ASPECT_KEY = 1;
	public final static int ASPECT_VALUE = 2;
	public final static int ASPECT_TYPE = 3;
	public final static int ASPECT_PACKAGE = 4;
	public final static int ASPECT_VERSION = 5;
	public final static int ASPECT_NCC_PROCESSOR = 16;
	public final static int ASPECT_NCC_OSNAME = 17;
	public final static int ASPECT_NCC_OSVERSION = 18;
	public final static int ASPECT_NCC_LANGUAGE = 19;
	public final static int ASPECT_NCC_NATIVE_PATHS = 20;

	public static final int UNRECOGNIZED_ASPECT = 0x0;

	/**
	 * The 0x100x codes are the description rule problems that BndldescValidator reports; they
	 * share numbers with section ids, for example 0x1001 equals BUNDLE_MANIFEST_ITEMS, which does
	 * not clash because codes and sections go into different marker attributes.
	 */
	public static final int CODE_Resource_does_not_exist = 0x1001;
	public static final int CODE_Enclosed_rule = 0x1002;
	public static final int CODE_Duplicate_rule = 0x1003;
	public static final int CODE_Conflicting_rule = 0x1004;

	/**
	 * Manifest problems use one 0x20x0 block per topic: name and version, activators, classpath,
	 * exported packages, exported services, imports, references, imported services and native
	 * code.
	 */
	public static final int CODE_Bundle_name_missing = 0x2001;
	public static final int CODE_Bundle_name_not_unique = 0x2002;
	public static final int CODE_Bundle_version_missing = 0x2003;
	public static final int CODE_Bundle_version_invalid = 0x2004;

	public static final int CODE_Activators_exist = 0x2011;
	public static final int CODE_Activator_does_not_exist = 0x2012;
	public static final int CODE_Activator_not_a_class = 0x2013;
	public static final int CODE_Activator_is_abstract = 0x2014;
	public static final int CODE_Activator_not_implementor = 0x2015;

	public static final int CODE_Bundle_classpath_missing_dot = 0x2021;
	public static final int CODE_Bundle_classpath_missing_jar = 0x2022;
	public static final int CODE_Bundle_classpath_entry_unresolved = 0x2023;

	public static final int CODE_Exported_package_does_not_exist = 0x2031;
	public static final int CODE_Default_package_can_not_be_exported = 0x2032;
	public static final int CODE_Exported_package_not_owned = 0x2033;

	public static final int CODE_Exported_service_does_not_exist = 0x2041;
	public static final int CODE_Exported_service_in_default_package	= 0x2043;
	public static final int CODE_Exported_service_not_implemented = 0x2044;

	public static final int CODE_Imported_own_package	= 0x2051;
	public static final int CODE_Imported_package_not_exported	= 0x2052;
	public static final int CODE_Imported_package_version_invalid	= 0x2053;
	
	public static final int CODE_Imported_package_not_referenced = 0x2061;
	public static final int CODE_Referenced_package_not_imported = 0x2062;
	
	public static final int CODE_Imported_service_not_exported = 0x2071;
	
	public static final int CODE_No_ncc_processors = 0x2081;
	public static final int CODE_No_ncc_osnames = 0x2082;
	public static final int CODE_No_native_paths = 0x2083;
	public static final int CODE_Native_path_not_in_scope = 0x2084;
	
		// IVE Attributes

	public static final int CODE_Processor_unrecognized = 0x3001;
	/**
	 * These codes, with the processor code above, make up the IVE attributes range that starts at
	 * 0x3001.
	 */
	public static final int CODE_OS_unrecognized = 0x3002;
	public static final int CODE_VM_unrecognized = 0x3003;
	public static final int CODE_Endian_unrecognized = 0x3004;
	public static final int CODE_ImplType_unrecognized = 0x3005;
	public static final int CODE_Language_unrecognized = 0x3006;
	public static final int CODE_Country_unrecognized = 0x3007;

	/**
	 * IntegerValidator.getProblemCode returns this code for every integer error it reports.
	 */
	public static final int CODE_Not_positive_integer = 0x4001;

	/**
	 * Zero marks an unknown code; none of the codes above uses it.
	 */
	public static final int UNRECOGNIZED_PROBLEM_CODE = 0x0;
}
