/*
 * Console command provider that exposes bundle garbage collection. `bundlegc` collects across the
 * whole framework. `uninstallgc` resolves each argument to a bundle by id or location and passes
 * every bundle it finds in one call. Neither command prints the bundles that were uninstalled.
 */
package com.ibm.ive.eccomm.client.dependencyadmin;

import com.ibm.ive.eccomm.client.dependencyadmin.service.DependencyAdminService;
import com.ibm.osg.smf.console.CommandInterpreter;
import com.ibm.osg.smf.console.CommandProvider;

import java.util.Vector;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class BundleDependencyCommandProvider implements CommandProvider {
	
	
	final static String HELPTEXT = "\r\n" + 
					"---Bundle Garbage Collection (DependencyAdmin bundle)---\r\n" +
					"\tbundlegc - perform a bundle garbage collection\r\n" +
					"\tuninstallgc (<id>|<location>) - uninstall the specified bundle(s) and perform a local bundle garbage collection";
    
	private DependencyAdminService dependencyAdmin;
	private BundleContext bc;

	public BundleDependencyCommandProvider(DependencyAdminService dependencyAdminService, BundleContext bc) {
		this.dependencyAdmin = dependencyAdminService;
		this.bc = bc;
	}
    
	public String getHelp() {
		return HELPTEXT;
	}

	public void _bundlegc(CommandInterpreter ci) throws Exception {
		dependencyAdmin.globalBundleGarbageCollect();
	}
	
	public void _uninstallgc(CommandInterpreter ci) throws Exception {
		Vector bundles = new Vector();
		String nextTok = ci.nextArgument();
		if(nextTok == null) {
			ci.println("No bundle(s) specified!");
			return;
		}
		// Arguments that resolve to no bundle are reported and skipped. The rest are still
		// processed.
		while(nextTok != null) {
			Bundle b = getBundleFromToken(ci, nextTok);
			if(b != null) {
				bundles.add(b);
			}
			nextTok = ci.nextArgument();
		}
		// All bundles go in a single call, so a shared dependent counts as unused once all its
		// parents are in the batch.
		if(!bundles.isEmpty()) {
			Bundle[] uninstCandidates = (Bundle[])bundles.toArray(new Bundle[0]);
			dependencyAdmin.uninstallGarbageCollect(uninstCandidates);
		}
	}
	
	protected Bundle getBundleFromToken(CommandInterpreter ci, String s) {
		Bundle bundle = null;
		try {
			// Numeric tokens are always treated as ids, so a location made only of digits can
			// never be matched. `getBundle` returns null for an unknown id, which then prints the
			// "Cannot find bundle" message.
			long id = Long.parseLong(s);
			bundle = bc.getBundle(id);
		}
		catch (NumberFormatException nfe) {
			// not a number, perhaps a location
			Bundle[] allBundles = bc.getBundles();
			for(int i=0; i<allBundles.length; i++) {
				Bundle b = allBundles[i];
				// The location must match exactly, and the first matching bundle wins.
				if((b != null) && b.getLocation().equals(s)) {
					bundle = b;
					break;
				}
			}
		}
		if(bundle == null) {
			ci.print("Cannot find bundle ");
			ci.println(s);
		}
		return bundle;
	}
}
