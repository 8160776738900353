/*
 * Bit flags that choose which parts of a bundle a validation run covers; callers combine them with
 * | and test them with &. Each manifest check owns one bit from 0x001 to 0x200. The attributes,
 * resource definitions and description files each get a single bit from 0x1000 upward, so
 * FULL_VALIDATION works out to 0x73FF. IveAttrsValidator and IveResValidator clear a file's old
 * markers only when that file's whole-file bit is set.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

public interface IBundleValidationConstants {
	// Bundle manifest file (.MF)
	public static final int VALIDATE_BUNDLE_NAME				= 0x001;
	public static final int VALIDATE_BUNDLE_VERSION				= 0x002;
	public static final int VALIDATE_BUNDLE_ACTIVATOR			= 0x004;
	public static final int VALIDATE_BUNDLE_CLASSPATH          = 0x008;

	/**
	 * Import and export checks take the next four bits, 0x010 to 0x080.
	 */
	public static final int VALIDATE_IMPORT_PACKAGES			= 0x010;
	public static final int VALIDATE_IMPORT_SERVICES			= 0x020;
	public static final int VALIDATE_EXPORT_PACKAGES			= 0x040;
	public static final int VALIDATE_EXPORT_SERVICES			= 0x080;

	public static final int VALIDATE_NATIVE_CODE_CLAUSES				= 0x100;

	/**
	 * Despite the uppercase 0X prefix, this is the plain bit 0x200.
	 */
	public static final int VALIDATE_PACKAGE_IMPORT_REFERENCES			= 0X200;

	/**
	 * ORs the ten manifest bits into 0x3FF, so a caller can ask for every manifest check at once.
	 */
	public static final int VALIDATE_ENTIRE_MANIFEST		= VALIDATE_BUNDLE_NAME
																| VALIDATE_BUNDLE_VERSION
																| VALIDATE_BUNDLE_ACTIVATOR
									   							| VALIDATE_BUNDLE_CLASSPATH
																| VALIDATE_IMPORT_PACKAGES
																| VALIDATE_IMPORT_SERVICES
																| VALIDATE_EXPORT_PACKAGES
																| VALIDATE_EXPORT_SERVICES
									   							| VALIDATE_NATIVE_CODE_CLAUSES
									   							| VALIDATE_PACKAGE_IMPORT_REFERENCES;

	
	// Attributes file (.IVEATTRS)
	public static final int VALIDATE_ENTIRE_IVEATTRS	= 0x1000;


	// Resource Definitions file (.IVERES)
	public static final int VALIDATE_ENTIRE_IVERES	= 0x2000;


	// Bundle Description file (.BNDLDESC)
	public static final int VALIDATE_ENTIRE_BNDLDESC	= 0x4000;

	
	// A shorthand to skip any kind of validation
	public static final int NO_VALIDATION				= 0x0;
	
	// A shorthand to do all of the above validations
	public static final int FULL_VALIDATION		= VALIDATE_ENTIRE_MANIFEST
                                                    | VALIDATE_ENTIRE_IVEATTRS
                                                    | VALIDATE_ENTIRE_IVERES
                                                    | VALIDATE_ENTIRE_BNDLDESC;
}
