package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.PropertyMap;

/**
 * Describes one processor/OS combination and converts it to and from a property map through the
 * *_ID keys.
 */
public class PlatformSpecification implements IStateProvider {

	// Key names for PlatformSpecification properties
	static public final String WORDSIZE_ID = "wordsize";
	static public final String ENDIAN_ID = "endian";
	public static final String ARCH_ID = "arch";
	public static final String OS_ID = "os";
	public static final String ID_ID = "id";
	public static final String NAME_ID = "name";
	public static final String PRECOMPILER_ID = "precompiler";
	public static final String VERSION_ID = "version";

	/** Our custom name for this specific combination of processor and OS */
	private String fPlatformName;
	/** Short name for file system use */
	private String fShortName;
	/** Name of precompiler needed */
	private String fPrecompilerName;
	/** Our naming schema for different operating systems */
	private String fOsName;
	/** The intel 386 vs. power pc handles bit ordering backwards, so speak up so
	 * that we know this case when we see it.  Otherwise, little endian unless
	 * otherwise specified.
	 */
	private boolean fBigEndian = false;
	/** If so, we need to create datatypes that are 64 bits long, so tell us
	 * ahead of time.  Otherwise, we'll assume 32 bit systems because 64 bit
	 * datatypes (e.g. longs) must be handled specially.
	 */
	private boolean fIs64Bit = false;
	/** Our naming scheme for the processor. This should follow the same standard as the os.arch property.
	 */
	private String fProcessor;
	/** Version carried with this platform.
	 */
	private String fVersion;

	public PlatformSpecification() {
		// Every string is empty and both flags are false, so getProperties on a fresh instance
		// yields "le" and "32" with empty text values.
		this("", "", "", false, false, "", "", "");
	}


	public PlatformSpecification(String name, String shortName, String precompiler, boolean isBigEndian, boolean is64bit, String os, String cpu, String version) {
		fPlatformName = name;
		fShortName = shortName;
		fPrecompilerName = precompiler;
		fBigEndian = isBigEndian;
		fIs64Bit = is64bit;
		fOsName = os;
		fProcessor = cpu;
		fVersion = version;
	}

	/**
	 * Returns the platformName.
	 * @return String
	 */
	public String getPlatformName() {
		return fPlatformName;
	}

	public String getShortName() {
		return fShortName;
	}

	/**
	 * Returns the precompilerName.
	 * @return String
	 */
	public String getPrecompilerName() {
		return fPrecompilerName;
	}

	public String getVersion() {
		return fVersion;
	}
	/**
	 * Returns the is64Bit.
	 * @return boolean
	 */
	public boolean is64Bit() {
		return fIs64Bit;
	}

	/**
	 * Returns the isBigEndian.
	 * @return boolean
	 */
	public boolean isBigEndian() {
		return fBigEndian;
	}

	public String getOsName() {
		return fOsName;
	}

	public String getProcessor() {
		return fProcessor;
	}

	/**
	 * The folder of the platform's natives (and runtime applications), relative to the VM install:
	 * runtimes/&lt;os&gt;/&lt;processor&gt;/ive/bin.
	 */
	public String getNativePath() {
		return RuntimeInfo.RUNTIME_SUB_DIR + "/" + fOsName + "/" + fProcessor + "/ive/bin"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		return getDescription();
	}


	/**
	 * Returns the platform name as the description.
	 */
	public String getDescription() {
		return fPlatformName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.util.IStateProvider#getProperties()
	 */
	public IPropertyMap getProperties() {
		PropertyMap result = new PropertyMap();
		result.addProperty(NAME_ID, fPlatformName);
		result.addProperty(ID_ID, fShortName);
		result.addProperty(OS_ID, fOsName);
		result.addProperty(ARCH_ID, fProcessor);
		// Endianness and word size are written as text tokens; setProperties reads back only "be"
		// and "64" as true, so the two methods round-trip.
		result.addProperty(ENDIAN_ID, fBigEndian ? "be" : "le");
		result.addProperty(WORDSIZE_ID, fIs64Bit ? "64" : "32");
		result.addProperty(PRECOMPILER_ID, fPrecompilerName);
		result.addProperty(VERSION_ID, fVersion);
		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.util.IStateProvider#setProperties(com.ibm.ive.wsdd.util.IPropertyMap)
	 */
	public void setProperties(IPropertyMap newState) {
		// Only keys present in the map overwrite fields; a missing key keeps the current value,
		// except for version.
		String platformName = (String)newState.getProperty(NAME_ID, String.class);
		if (platformName != null)
			fPlatformName = platformName;
		String endian = (String)newState.getProperty(ENDIAN_ID, String.class);
		// Any endian value other than exactly "be", including "BE", sets little endian.
		if (endian != null)
			fBigEndian = endian.equals("be");
		String os = (String)newState.getProperty(OS_ID, String.class);
		if (os != null)
			fOsName = os;
		String arch = (String)newState.getProperty(ARCH_ID, String.class);
		if (arch != null)
			fProcessor = arch;
		String id = (String)newState.getProperty(ID_ID, String.class);
		if (id != null)
			fShortName = id;
		String wordsize = (String)newState.getProperty(WORDSIZE_ID, String.class);
		// Any word size other than exactly "64" sets 32 bit.
		if (wordsize != null)
			fIs64Bit = wordsize.equals("64");
		String precompiler = (String)newState.getProperty(PRECOMPILER_ID, String.class);
		if (precompiler != null)
			fPrecompilerName = precompiler;
		String version = (String)newState.getProperty(VERSION_ID, String.class);
		// Unlike the other keys, a missing version does not keep the old value; it resets to
		// RuntimeInfo.COMMON_VERSION, "0.0.0".
		if (version != null)
			fVersion = version;
		else
			fVersion = RuntimeInfo.COMMON_VERSION;
	}

}
