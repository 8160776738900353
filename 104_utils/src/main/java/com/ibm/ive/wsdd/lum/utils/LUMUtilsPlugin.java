package com.ibm.ive.wsdd.lum.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * The plug-in of the license utilities: its shared instance, its resource strings and its log.
 */
public class LUMUtilsPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.ive.wsdd.lum.utils"; //$NON-NLS-1$
	public static final String RESOURCE_BUNDLE = "com.ibm.ive.wsdd.lum.utils.LUMUtilsResources"; //$NON-NLS-1$

	//The shared instance.
	private static LUMUtilsPlugin plugin;
	//Resource bundle.
	private static ResourceBundle resourceBundle;

	/**
	 * Both constructors set the shared instance, so getDefault returns this plug-in whichever one
	 * the runtime calls.
	 */
	public LUMUtilsPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		plugin = this;
	}

	public LUMUtilsPlugin() {
		super();
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static LUMUtilsPlugin getDefault() {
		// Null until one of the constructors has run.
		return plugin;
	}

	/**
	 * Returns the string for the key in the plug-in's resource bundle, or the key itself when
	 * the bundle or the key is missing.
	 */
	public static String getResourceString(String key) {
		try {
			// The bundle is loaded on the first call and kept for later calls.
			if (resourceBundle == null)
				resourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);
			return resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing bundle and a missing key both fall back to the key, so the caller still
			// has text to show.
			return key;
		}
	}

	/**
	 * Writes the message to the plug-in's log.
	 */
	public void logMessage(String message) {
		// Logged as INFO, with code 0 and no exception.
		getLog().log(new Status(IStatus.INFO, PLUGIN_ID, 0, message, null));
	}
}
