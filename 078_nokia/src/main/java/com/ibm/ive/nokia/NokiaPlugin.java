package com.ibm.ive.nokia;

import com.ibm.ive.j9.AbstractWSDDPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class NokiaPlugin extends AbstractWSDDPlugin {
	public final static String PLUGIN_ID = "com.ibm.ive.nokia"; //$NON-NLS-1$
	//Resource Constants
	public final static String RESOURCE_BUNDLE = "com.ibm.ive.nokia.NokiaResources"; //$NON-NLS-1$
	private static ResourceBundle resourceBundle;
	
	/**
	 * Set by the constructor. Every static helper below needs the plugin to have been constructed
	 * first.
	 */
	private static NokiaPlugin plugin;
	
	public NokiaPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		plugin = this;
	}
	
	public static NokiaPlugin getPlugin() {
		return plugin;
	}
	
	public static String getPluginId() {
		return getPlugin().getDescriptor().getUniqueIdentifier();
	}
	
	/**
	 * Always throws. It returns normally only in the type signature.
	 */
	public static void abort(String message, Throwable exception, int code) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, code, message, exception));
	}
	
	public static void log(IStatus status){
		getPlugin().getLog().log(status);
	}	
	
	public static void logInfoMessage(String message){
		log(new Status(IStatus.INFO, getPluginId(), 0, message, null));
	}

	public static void logErrorMessage(String message){
		log(new Status(IStatus.ERROR, getPluginId(), 0, message, null));
	}
	
	/**
	 * With a status, the message becomes the parent and the given status its child. With null, it
	 * logs a plain error.
	 */
	public static void logErrorStatus(String message, IStatus status) {
		if (status == null) {
			logErrorMessage(message);
			return;
		}
		MultiStatus ms = new MultiStatus(getPluginId(), 0, message, null);
		ms.add(status);
		log(ms);
	}
	
	public static void log(Throwable e) { 
		log(new Status(IStatus.ERROR, getPluginId(), 0, "Internal Error", e)); //$NON-NLS-1$
	} 
		
	
	/**
	 * Answers the resource bundle for this plugin.
	 * Logs the error and returns null if the bundle is missing.
	 */
	public static ResourceBundle getResourceBundle() {
		try {
			return ResourceBundle.getBundle(RESOURCE_BUNDLE);
		} catch (MissingResourceException x) {
			log(x);
			return null;
		}
	}
	
	/**
	 * Answers the plugin specific string for key in getResourceBundle().
	 * For the plugin specific resource bundle NokiaResources.properties.
	 * If the bundle is not found return !key!.
	 */
	public static String getString(String key) {

		// Cached once loaded. While it is still missing, each call tries to load it again and logs
		// the failure again.
		if (resourceBundle == null) {
			resourceBundle = getResourceBundle();
		}
		if (resourceBundle != null) {
			// A key absent from a loaded bundle still throws MissingResourceException. Only a
			// missing bundle gives !key!.
			return resourceBundle.getString(key);
		} else {
			return "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
