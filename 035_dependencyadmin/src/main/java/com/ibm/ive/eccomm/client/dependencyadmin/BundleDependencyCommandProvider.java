/*
 * Console command provider with two commands that hand bundle garbage collection to a
 * DependencyAdminService. The help text is built once, in the static initializer, from localized
 * strings. The uninstallgc command turns each argument into a Bundle, either by numeric id or by
 * exact location. Arguments that match no bundle are reported and skipped, and every bundle that
 * was found is passed in a single call.
 */
package com.ibm.ive.eccomm.client.dependencyadmin;

import com.ibm.ive.eccomm.client.dependencyadmin.service.DependencyAdminService;
import com.ibm.osg.smf.console.CommandInterpreter;
import com.ibm.osg.smf.console.CommandProvider;

import java.util.Vector;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class BundleDependencyCommandProvider implements CommandProvider {
	final static String HELPTEXT;
	private DependencyAdminService dependencyAdmin;
	private BundleContext bc;

	public BundleDependencyCommandProvider(DependencyAdminService dependencyAdmin, BundleContext bc) {
		super();
		this.dependencyAdmin = dependencyAdmin;
		this.bc = bc;
	}
	private final static String tab = "\t";
	private final static String newline = "\r\n";
	
	public String getHelp() {
		return HELPTEXT;
	}
	private static String createHelpText() {
		StringBuffer sb = new StringBuffer(256);
		sb.append(newline);
		addHeader("Bundle_Garbage_Collection_(DependencyAdmin_bundle)_1", sb);
		addCommand("bundlegc", "perform_a_bundle_garbage_collection_2", sb);
		sb.append(newline);
		addCommand("uninstallgc", "uninstall_bundle_argument", "uninstall_the_specified_bundle(s)_and_perform_a_local_bundle_garbage_collection_3", sb);
				
		return sb.toString();
	}
	private static void addHeader(String key, StringBuffer sb) {
		sb.append("---"); //$NON-NLS-1$
		sb.append(Msg.getString(key));
		sb.append("---"); //$NON-NLS-1$
		sb.append(newline);
	}
	private static void addCommand(String name, String help_key, StringBuffer sb) {
		sb.append(tab);
		sb.append(name);
		sb.append(" - "); //$NON-NLS-1$
		sb.append(Msg.getString(help_key));
		sb.append(newline);
	}
	/**
	 * Puts the localized argument text between the command name and the description, producing a
	 * tab, the name, a space, the argument text, " - ", the description and CRLF.
	 */
	private static void addCommand(String name, String arg_help_key, String help_key, StringBuffer sb) {
		sb.append(tab);
		sb.append(name);
		sb.append(" "); //$NON-NLS-1$
		sb.append(Msg.getString(arg_help_key));
		sb.append(" - "); //$NON-NLS-1$
		sb.append(Msg.getString(help_key));
		sb.append(newline);
	}

	public void _bundlegc(CommandInterpreter intp) throws Exception{
		dependencyAdmin.globalBundleGarbageCollect();
	}
	public void _uninstallgc(CommandInterpreter intp) throws Exception{
		Vector v = new Vector();
		String token = intp.nextArgument();
		// With no arguments at all, the command reports the problem and never calls the service.
		if (token == null) {
			intp.println(Msg.getString("No_bundle(s)_specified_!_4")); //$NON-NLS-1$
			return;
		}
		while (token != null) {
			Bundle b = getBundleFromToken(intp, token);
			if (b != null) {
				v.add(b);
			}
			token = intp.nextArgument();
		}
		// If none of the tokens resolved, the service is not called with an empty array.
		if (!v.isEmpty()) {
			dependencyAdmin.uninstallGarbageCollect((Bundle[]) v.toArray(new Bundle[0]));
		}
	}
	protected Bundle getBundleFromToken(CommandInterpreter intp, String token) {
		Bundle result = null;
		try {
			// A token such as "5" is looked up as bundle id 5. A non-numeric token throws
			// NumberFormatException and falls through to the location search.
			long id = Long.parseLong(token);
			result = bc.getBundle(id);
		} catch (NumberFormatException nfe) {
			// not a bundle id, so look the token up as a bundle location
			Bundle[] bundles = bc.getBundles();
			for (int i = 0; i < bundles.length; i++) {
				Bundle b = bundles[i];
				if (b != null) {
					// The location must match exactly, and the first matching bundle wins.
					if (b.getLocation().equals(token)) {
						result = b;
						break;
					}
				}
			}
		}
		// An unknown numeric id makes getBundle return null, so it reaches this message just like
		// an unmatched location.
		if (result == null) {
			intp.println(Msg.getString("Cannot_find_bundle__5", token)); //$NON-NLS-1$
		}
		return result;
	}
	
	static {
		HELPTEXT = createHelpText();
	}
}
