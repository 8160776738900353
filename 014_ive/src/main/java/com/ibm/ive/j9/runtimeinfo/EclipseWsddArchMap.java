package com.ibm.ive.j9.runtimeinfo;

/**
 * Converts Eclipse architecture and OS names into the spelling used by wsdd files.
 */
class EclipseWsddArchMap {

	/**
	 * Map the eclipse architectures to the wsdd architectures
	 * 
	 */
	public static final String archEclipseToWsdd(String eclipseArch) {
		// Only "sparc" is renamed; every other name passes through unchanged. A null argument
		// throws NullPointerException.
		String result = null;
		if (eclipseArch.equals("sparc")) { //$NON-NLS-1$
			result = "Sparc"; //$NON-NLS-1$
		} else {
			result = eclipseArch;
		}
	
		return result;
	}

	/**
	 * Map the eclipse operating systems to the wsdd operating systems
	 */
	public static final String osEclipseToWsdd(String eclipseOs) {
		// Only "aix" is renamed; every other name passes through unchanged. A null argument throws
		// NullPointerException.
		String result = null;

		if (eclipseOs.equals("aix")) { //$NON-NLS-1$
			result = "AIX"; //$NON-NLS-1$
		} else {
			result = eclipseOs;
		}
		return result;
	}

}
