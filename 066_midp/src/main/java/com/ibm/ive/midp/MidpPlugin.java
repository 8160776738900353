package com.ibm.ive.midp;

import com.ibm.ive.j9.AbstractWSDDPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Basic Midp plugin class. Entry point  
 */

public class MidpPlugin extends AbstractWSDDPlugin {

	public static final String PLUGIN_ID = "com.ibm.ive.midp"; //$NON-NLS-1$

    public static final String RESOURCE_BUNDLE= "com.ibm.ive.midp.MidpResources"; //$NON-NLS-1$

	private static MidpPlugin plugin;
	
	private static ResourceBundle resourceBundle;

	/**
	 * Create an error status with a message and zero code.
	 */
	
	public static IStatus getErrorStatus(Throwable e){
		// Reads the static instance, so this fails if called before the plugin constructor has
		// run.
		return new Status(IStatus.ERROR, 
						  plugin.getDescriptor().getUniqueIdentifier(),
						  0, e.toString(), e);
	}
	
	/**
	 * Create a new Midp plugin.
	 * 
	 * @param desc the plugin descriptor for this plugin.
	 */
	public MidpPlugin(IPluginDescriptor desc) {
		super(desc);
		// The static accessors below depend on this, so they only work once the runtime has
		// created the plugin.
		plugin = this;
	}

	/**
	 * Get the shared plugin.
	 */
	public static MidpPlugin getPlugin() {
		return plugin;
	}

	/**
	 * Return the plugin id associated with this plugin.
	 * 
	 * @return java.lang.String
	 */
	public static String getPluginId() {
		return getPlugin().getDescriptor().getUniqueIdentifier();
	}

	/**
	 * Helper method to abort operation.
	 */

	public static void abort(
		String message,
		Throwable exception,
		int code) throws CoreException {

		// Unlike the logging helpers, this uses the constant id, so it works even before the
		// plugin instance exists.
		throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, code, message, exception));
	}

	/**
	 * Log the status.
	 * 
	 * @param status org.eclipse.core.runtime.IStatus
	 */
	public static void log(IStatus status) {
		getPlugin().getLog().log(status);
	}

	/**
	 * Log a simple error message.
	 * 
	 * @param message java.lang.String
	 */
	public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, getPluginId(), 0, message, null));
	}


	/**
	 * Log the status together with a new message.
	 * 
	 */
	 
	public static void logErrorStatus(String message, IStatus status) {
		// A null status falls back to a plain message rather than an empty multi-status.
		if (status == null) {
			logErrorMessage(message);
			return;
		}
		// Wrapping the child status keeps its details under the new top-level message in the log.
		MultiStatus multi =
			new MultiStatus(getPluginId(), 0, message, null);
		multi.add(status);
		log(multi);
	}
	/**
	 * Log a error message for the throwable.
	 * @param e the throwable
	 * 
	 */
	public static void log(Throwable e) {
		log(new Status(IStatus.ERROR, getPluginId(), 0, "Internal Error", e)); //$NON-NLS-1$
	}
	
	/**
	 * Load the plugin's resource bundle, or return null if it is missing.
	 */
	public static ResourceBundle getResourceBundle() {
 		// The bundle is looked up again on every call here; getString keeps the result so that
 		// normally happens once.
 		try {
 			return ResourceBundle.getBundle(RESOURCE_BUNDLE);
 		} catch (MissingResourceException e) { //missing resource bundle throws MissingResourceException
 			log(e);
 			return null;
 		}
	}

	/**
	 * Retrieve the string corresponding to the key from the resource bundle.
	 * @param key java.lang.String
	 */
	public static String getString(String key) {
 		// The bundle is cached after the first lookup; a missing bundle is retried and logged
 		// again on each call.
 		if (resourceBundle == null) {
 			resourceBundle = getResourceBundle();
 		}
 		if (resourceBundle != null) {
 			// A key absent from a bundle that was found still throws MissingResourceException.
 			return resourceBundle.getString(key);
 		}
		// Marks the untranslated key, for example "Midp.X" becomes "!Midp.X!", instead of failing.
		return '!' + key + '!';		
	}
}
