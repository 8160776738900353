/*
 * Keeps the single plugin instance, set in the constructor, for static helpers that need its id
 * and log. The helpers turn messages, statuses and throwables into ERROR statuses and write them
 * to the plugin log. getString reads user-visible text from a resource bundle loaded on first use.
 * Every helper that reads the static instance fails until the constructor has run.
 */
package com.ibm.ive.prc;

import com.ibm.ive.j9.AbstractWSDDPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public final class PrcPlugin extends AbstractWSDDPlugin {

	public final static String PLUGIN_ID = "com.ibm.ive.prc";
	
	
	public static final String RESOURCE_BUNDLE= "com.ibm.ive.prc.PrcResources";//$NON-NLS-1$	
	private static ResourceBundle resourceBundle= null;

	/**
	 * Set by the constructor; if more than one instance were built, the last one would win.
	 */
	private static PrcPlugin plugin;

	public PrcPlugin(IPluginDescriptor desc) {
		super(desc);
		plugin= this;
	}

	public static PrcPlugin getPlugin() {
		return plugin;
	}	
	
	public static String getPluginId() {
		return getPlugin().getDescriptor().getUniqueIdentifier();
	}


	/**
	 * Shortcut to throw a CoreException.
	 * Does not return.
	 */ 		    
	public static void abort(String message, Throwable exception, int code) throws CoreException {
		// Always throws, so code after a call to abort is never reached.
		throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, code, message, exception));
	}
	
	/**
	 * Log a message to the plugin's log file.
	 */
	public static void log(IStatus status) {
		getPlugin().getLog().log(status);
	}
	
	/**
	 * Utility method with conventions
	 */
	public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, getPluginId(), 0, message, null));			
	}
	
	public static void logErrorStatus(String message, IStatus status) {
		if (status == null) {
			logErrorMessage(message);
			return;
		}
		// Wraps the child status in a MultiStatus so the caller's message appears above it in the
		// log.
		MultiStatus multi= new MultiStatus(getPluginId(), 0, message, null);
		multi.add(status);
		log(multi);
	}
	
	/**
	 * Utility method with conventions
	 */
	public static void log(Throwable e) {
		// The message comes from getString. If the bundle is missing, getResourceBundle logs
		// through log(IStatus), not this method, so the failure cannot loop back here.
		log(new Status(IStatus.ERROR, getPluginId(),	0, PrcPlugin.getString("Prc.Internal_Error_2"), e));		 //$NON-NLS-1$
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public static ResourceBundle getResourceBundle() {
		try {
			return ResourceBundle.getBundle(RESOURCE_BUNDLE);
		} catch (MissingResourceException e) {
			// Logs the missing bundle and falls through to return null; getString handles null
			// with a marked fallback.
			PrcPlugin.log(new Status(IStatus.ERROR, getPluginId(), 0, e.getMessage(), e));
		}
		return null;
	}
	
	/**
	 * Returns the string from the plugin's resource bundle.
	 */
	public static String getString(String key) {
		// Caches the bundle. If loading failed the field stays null, so every later call tries to
		// load it again and logs again.
		if (resourceBundle == null) {
			resourceBundle= getResourceBundle();
		}
		if (resourceBundle != null) {
			// An unknown key throws MissingResourceException from the bundle; this method does not
			// catch it.
			return resourceBundle.getString(key);
		} else {
			// Fallback when no bundle loaded: key "Prc.X" yields "!Prc.X!", which makes missing
			// text easy to spot.
			return '!' + key + '!';
		}
	}	
}
