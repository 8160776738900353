/*
 * Produces the base smartlinker option list and appends "-outputType jar" at the end, after the
 * "-o" output option. All other settings behaviour comes unchanged from BuildableSettings.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.j9.launchconfig.ILaunchable;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for building a generic jar.
 */
public class GenericJarSettings extends BuildableSettings {

	/**
	 * Creates the settings.
	 */
	public GenericJarSettings(boolean removeUnused, boolean obfuscate, ILaunchable launchable, String outputFile) {
		super(removeUnused, obfuscate, launchable, outputFile);
	}

	/**
	 * @see com.ibm.ive.jxe.builder.BuildableSettings#getSmartlinkerOptions()
	 */
	public List getSmartlinkerOptions() {
		List result = new ArrayList(10);
		result.addAll(super.getSmartlinkerOptions());
		result.add("-outputType jar"); //$NON-NLS-1$
		return result;
	}

}
