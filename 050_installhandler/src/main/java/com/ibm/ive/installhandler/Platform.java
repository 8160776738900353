package com.ibm.ive.installhandler;

/**
 * Primary access to OS platform identifiers.
 * 
 */
public class Platform {
	
	// Known values returned by the JRE
	private final static String WIN_KEY	= "win";
	private final static String LINUX_KEY	= "linux";
	private final static String QNX_KEY	= "qnx";
	private final static String X86_CODE 	= "x86";
	private final static String X86_KEY 	= "x86";
	
	// Code values returned to callers.
	private final static String WIN_CODE	= "win32";
	private final static String LINUX_CODE	= "linux";
	private final static String QNX_CODE	= "qnx";
	
	/**
	 * Query the OS for its name and return as a string.
	 * Compare OS name with the known platform codes.
	 * @return a string name of the OS platform
	 */
	public static String getOSName() {
		String os = System.getProperty("os.name");
		// The check is case-insensitive, so any name starting with "win", such as "Windows 10",
		// maps to "win32".
		if (os.toLowerCase().startsWith(WIN_KEY) ) {
			return WIN_CODE;
		}
		if (os.toLowerCase().startsWith(LINUX_KEY) ) {
			return LINUX_CODE;
		}
		if (os.toLowerCase().startsWith(QNX_KEY) ) {
			return QNX_CODE;
		}
		// Unrecognised names are returned unchanged, in their original case.
		return os;
	}
	
	/**
	 * Query the OS for its architecture and return as a string
	 * Compare OS architecture with the known architecture codes.
	 * @return a string name of the OS architecture
	 */
	public static String getOSArch() {
		String arch = System.getProperty("os.arch");
		// Only an exact, case-insensitive "x86" is normalised, so "X86" becomes "x86". Other
		// values such as "amd64" pass through unchanged.
		if (arch.toLowerCase().equals(X86_KEY) ) {
			return X86_CODE;
		}
		return arch;
	}

	
}
