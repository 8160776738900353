package com.ibm.ive.eccomm.bde.tooling;

/**
 * The values the bundle attributes (IVEATTRS.XML) and the native code clauses of a
 * manifest accept: processors, operating systems, VMs, implementation types, and
 * the endians, languages and countries as {label, value} pairs.
 */
public class BundleAttributesValues {

	/**
	 * Canonical processor names, all in lower case. Their other spellings sit in
	 * ADDITIONAL_PROCESSOR_ALIASES, and some differ only by case ("ARM" for "arm"). Keep the two
	 * lists in step when a processor is added.
	 */
	public static final String[] PROCESSOR_TYPES = { "x86", "arm", "mips", "ppc", "sh3", "sh4", "68k", "sparc" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/** Processor names of the OSGi specification that stand for the ones above. */
	public static final String[] ADDITIONAL_PROCESSOR_ALIASES = { "pentium", "i386", "i486", "i586", "i686", "ARM", "Mips", "PowerPC", "power", "Sh3", "Sh4", "Sparc", "68K" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$

	/**
	 * Canonical operating system names, all in lower case. Their other spellings, such as "SunOS"
	 * beside "solaris", sit in ADDITIONAL_OS_ALIASES and should change along with this list.
	 */
	public static final String[] OS_TYPES = { "win32", "wince", "linux", "qnx", "palmos", "solaris", "aix", "hpux", "macos" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

	/** Operating system names of the OSGi specification that stand for the ones above. */
	public static final String[] ADDITIONAL_OS_ALIASES = { "Win32", "Windows95", "Windows98", "WindowsNT", "Windows2000", "WindowsXP", "WindowsCE", "WinCE", "Linux", "QNX", "procnto", "PalmOS", "Solaris", "SunOS", "AIX", "HPUX", "MacOS" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$

	/**
	 * The only virtual machine names the attributes accept.
	 */
	public static final String[] VM_TYPES = { "j9", "jdk" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Implementation types keep mixed case ("jclMax", "jclFoundation"), unlike the processor and
	 * operating system names.
	 */
	public static final String[] IMPL_TYPES = { "jclMax", "jclFoundation", "jclXtr", "cldc", "midp" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** {label, value} */
	public static final String[][] ENDIANS = { { "Little endian", "le" }, { "Big endian", "be" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/** {label, ISO 639 code} */
	public static final String[][] LANGUAGES = { { "Chinese", "zh" }, { "Danish", "da" }, { "Dutch", "nl" }, { "English", "en" }, { "Finnish", "fi" }, { "French", "fr" }, { "German", "de" }, { "Greek", "el" }, { "Hebrew", "he" }, { "Italian", "it" }, { "Japanese", "ja" }, { "Korean", "ko" }, { "Norwegian", "no" }, { "Polish", "pl" }, { "Portuguese", "pt" }, { "Russian", "ru" }, { "Spanish", "es" }, { "Swedish", "sv" }, { "Turkish", "tr" } }; //$NON-NLS-1$

	/** {label, ISO 3166 code} */
	public static final String[][] COUNTRIES = { { "Australia", "AU" }, { "Austria", "AT" }, { "Belgium", "BE" }, { "Brazil", "BR" }, { "Canada", "CA" }, { "China", "CN" }, { "Denmark", "DK" }, { "Finland", "FI" }, { "France", "FR" }, { "Germany", "DE" }, { "Greece", "GR" }, { "Israel", "IL" }, { "Italy", "IT" }, { "Japan", "JP" }, { "Korea", "KR" }, { "Mexico", "MX" }, { "Netherlands", "NL" }, { "Norway", "NO" }, { "Poland", "PL" }, { "Portugal", "PT" }, { "Russia", "RU" }, { "Spain", "ES" }, { "Sweden", "SE" }, { "Switzerland", "CH" }, { "Taiwan", "TW" }, { "Turkey", "TR" }, { "United Kingdom", "GB" }, { "United States", "US" } }; //$NON-NLS-1$
}
