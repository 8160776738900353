package com.ibm.ive.prc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 
 * The toolkit resource class
 */
public final class PalmSimulatorResource {

	public static final String PLUGIN_ID = "com.ibm.ive.prc"; //$NON-NLS-1$
	public static final String RESOURCE_BUNDLE = "com.ibm.ive.prc.PalmSimulatorResources"; //$NON-NLS-1$
	private static ResourceBundle resourceBundle;

	/**
	 * Return the resource bundle for the tools plugin
	 * @return resource bundle for this plugin
	 */
	public static ResourceBundle getResourceBundle() {
		try {
			// ResourceBundle.getBundle caches loaded bundles, so repeated calls are cheap; a
			// missing bundle yields null instead of an exception.
			return ResourceBundle.getBundle(RESOURCE_BUNDLE);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Utility method to fetch internationalize string
	 *
	 * @param key the key to look up in the resource bundle
	 */
	public static String getString(String key) {
		if (resourceBundle == null)
			resourceBundle = getResourceBundle();
		if (resourceBundle != null) {
			return resourceBundle.getString(key);
		}
		// Without a bundle, the key wrapped in exclamation marks is returned so untranslated text
		// stands out rather than failing; a missing key in a present bundle still throws
		// MissingResourceException.
		return '!' + key + '!';
	}
	
	public static void abort(String message, Throwable exception, int code) throws CoreException {
		// Always throws, so callers' code after abort is never reached.
		throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, code, message, exception));
	}

}
