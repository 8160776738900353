package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.internal.ExportNameGenerator;
import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Builds the build information text stamped into a bundle (manifest or jar comment)
 * from the preference format, with the variables {date} and {host}.
 */
public class BuildInfoGenerator {

	public static String bind(String format, Map bindings) {
		return ExportNameGenerator.bind(format, bindings);
	}

	/**
	 * @return the build information for a build made now on this machine
	 */
	public static String getString() {
		String format = CDSPlugin.getDefault().getPreferenceStore().getString(PreferenceConstants.PREF_BUILD_INFORMATION_FORMAT);
		Map bindings = new HashMap();
		// Date.toString uses its fixed format in the local time zone.
		bindings.put("date", new Date().toString()); //$NON-NLS-1$
		try {
			bindings.put("host", InetAddress.getLocalHost().getHostName()); //$NON-NLS-1$
		} catch (UnknownHostException e) {
			bindings.put("host", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return bind(format, bindings);
	}
}
