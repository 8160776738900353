/*
 * Packaging settings for CLDC projects. The only option it offers is preverify, and for the
 * "generic" platform that option is also marked implicit before the list is returned.
 */
package com.ibm.ive.j9.j2me.buildfile;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.buildfile.ProjectPackaging;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;

import java.util.Arrays;
import java.util.List;

public class CldcProjectPackaging extends ProjectPackaging {
	private static final String[] JXE_OPTIONS_INCLUDE_ARRAY = new String[]{"preverify"};
	private static final List JXE_OPTIONS_INCLUDE = Arrays.asList(JXE_OPTIONS_INCLUDE_ARRAY);	
	public List optionsToInclude(OptionAccess oa) {
		// The short name is matched exactly and case-sensitively; other platforms leave the
		// preverify option unchanged.
		if ("generic".equals(getProjectPackageInfo().getPlatformInfo().getShortName())) { //$NON-NLS-1$
			try {
				oa.getOptionSetter("preverify").setImplicit(Boolean.TRUE); //$NON-NLS-1$
			} catch (OptionException e) {
				J9Plugin.log(e);
			}
		}
		return JXE_OPTIONS_INCLUDE;
	}	
	public boolean isCldc() {
		return true;
	}
}
