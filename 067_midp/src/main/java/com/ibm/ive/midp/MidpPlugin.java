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
 * Eclipse plug-in class for the MIDP tools; the constructor records the single instance that the
 * static helpers use.
 */
public class MidpPlugin extends AbstractWSDDPlugin {
	/**
 	 * ID of this plug-in.
	 */
	public static final String PLUGIN_ID = "com.ibm.ive.midp"; //$NON-NLS-1$

	// The singleton plug-in instance
	private static MidpPlugin plugin;

	/**
 	 * Initializes this plug-in.
	 */
	public MidpPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// The static helpers below reach the log and descriptor through this field, so they must
		// not be called before the platform has built the plug-in.
		plugin = this;
	}

	/**
 	 * Gets the plug-in.
	 */
	public static MidpPlugin getPlugin() {
		return plugin;
	}

	/** 
 	 * Gets the plug-in Id for the MIDP plug-in.
	 */
	public static String getPluginId() {
		// Read from the descriptor, so it needs the plug-in to exist, unlike PLUGIN_ID.
		return getPlugin().getDescriptor().getUniqueIdentifier();
	}

	/**
 	 * Convenience method to log a CoreException and abort.
	 */
	public static void abort(String message, Throwable exception, int code) throws CoreException {
		// Always throws; callers never get a normal return.
		throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, code, message, exception));
	}

	/**
 	 * Writes a message to the log.
	 */
	public static void log(IStatus status) {
		getPlugin().getLog().log(status);
	}
	
	/**
 	 * Creates and logs a status with an error message.
	 */
	public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, getPluginId(), IStatus.OK, message, null));
    }
    
    /**
 	 * Logs a status with a message.
	 */
    public static void logErrorStatus(String message, IStatus status) {
		// A null status still gets logged, as a plain error message.
		if (status == null) {
			logErrorMessage(message);
			return;
		}
		MultiStatus multi = new MultiStatus(getPluginId(), IStatus.OK, message, null);
		multi.add(status);
		log(multi);
    }

	/**
 	 * Creates and logs an IStatus from a Throwable. Uses a default message. 
	 */
	public static void log(Throwable e) {
		// The default message is looked up through getString, which itself may log if the bundle
		// is missing.
		log(new Status(IStatus.ERROR, getPluginId(), IStatus.OK, getString("Midp.Internal_Error_2"), e)); //$NON-NLS-1$
	}

	// The resource bundle details.
	private static ResourceBundle resourceBundle;
	public static final String RESOURCE_BUNDLE = "com.ibm.ive.midp.MidpResources";  //$NON-NLS-1$

	public static ResourceBundle getResourceBundle() {
		try {
			// Looked up again on every call; getString caches the result in resourceBundle.
			return ResourceBundle.getBundle(RESOURCE_BUNDLE);
		} catch (MissingResourceException x) {
			// Logged with a plain status rather than log(Throwable), so logging does not look up
			// the bundle again.
			log(new Status(IStatus.ERROR, getPluginId(), IStatus.OK, x.getMessage(), x));
			return null;
		}
	}

	/**
	 * Gets a string for a key value.  If there is no value with the specified resource
	 * name, throws MissingResourceException.
	 */
	public static String getString(String key) {
		if (resourceBundle == null) {
			resourceBundle = getResourceBundle();
		}
		// If the bundle could not be loaded, the key is returned wrapped in '!' marks, e.g.
		// "!Midp.Internal_Error_2!", instead of throwing.
		if (resourceBundle != null) {
			return resourceBundle.getString(key);
		}
		return new StringBuffer().append('!').append(key).append('!').toString();
	}
}
