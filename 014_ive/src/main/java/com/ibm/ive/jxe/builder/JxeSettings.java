package com.ibm.ive.jxe.builder;

import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;

import java.util.List;

/**
 * Settings used to configure a generation of a JXE or JAR file.
 */
public class JxeSettings extends BuildableSettings {

	/**
	 * Platform endianness and word size are added to the linker options.
	 */
	private PlatformSpecification platform;

	/**
	 * Constructor for JxeSettings.
	 * @param removeUnused
	 * @param obfuscate
	 * @param launchable
	 * @param outputFile
	 * @param platform
	 */
	public JxeSettings(
		boolean removeUnused,
		boolean obfuscate,
		ILaunchable launchable,
		String outputFile,
		PlatformSpecification platform) {
		super(removeUnused, obfuscate, launchable, outputFile);
		this.platform = platform;
	}


	/**
	 * Appends the endianness and word size flags after the base options, e.g. a big-endian 64-bit
	 * platform adds "-be" then "-64".
	 */
	public List getSmartlinkerOptions() {
		List result = super.getSmartlinkerOptions();
		// A null platform throws here.
		result.add(platform.isBigEndian()? "-be": "-le");
		result.add(platform.is64Bit() ? "-64": "-32");
		return result;
	}

	public PlatformSpecification getPlatform() {
		return platform;
	}

	public void setPlatform(PlatformSpecification specification) {
		platform = specification;
	}

}
