/*
 * Keeps the plugin instance in a static field and offers static helpers that log to the plugin's
 * log, throw CoreExceptions tagged with the plugin id, and look up localized strings. The
 * constructor sets that field, so helpers that read it (getPluginId, log, and getString's logging
 * path) need the platform to have built the plugin first. Strings come from a bundle that is
 * loaded once and then cached.
 */
package com.ibm.ive.wince;

import com.ibm.ive.j9.AbstractWSDDPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class WinCEPlugin extends AbstractWSDDPlugin {

    public static final String PLUGIN_ID = "com.ibm.ive.wince"; //$NON-NLS-1$
    public static final String RESOURCE_BUNDLE= "com.ibm.ive.wince.WinCEResources";//$NON-NLS-1$
    
    private static WinCEPlugin plugin;
	private static ResourceBundle resourceBundle;    
    
    public WinCEPlugin(IPluginDescriptor descriptor) {
        super(descriptor);
        // Static helpers reach this instance through getPlugin.
        plugin= this;
    }
    public static WinCEPlugin getPlugin() {
        return plugin;
    }

    public static String getPluginId() {
        return getPlugin().getDescriptor().getUniqueIdentifier();
    }
    public static void abort(String message, Throwable e, int code)
            throws CoreException {
        throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, code,
                message, e));
    }

    public static void log(IStatus status) {
        getPlugin().getLog().log(status);
    }
    public static void logErrorMessage(String message) {
        log(new Status(IStatus.ERROR, getPluginId(), 0, message, null));
    }
    public static void logErrorStatus(String message, IStatus status) {
        if (status == null) {
            logErrorMessage(message);
            return;
        }
        // MultiStatus takes the highest severity of the statuses added to it, so the OK passed
        // here becomes the child's severity once add runs.
        MultiStatus multi = new MultiStatus(getPluginId(), IStatus.OK, message,
                null);
        multi.add(status);
        log(multi);
    }
    public static void log(Throwable e) {
        log(new Status(IStatus.ERROR, getPluginId(), 0,
                getString("wince.Internal_Error_2"), e)); //$NON-NLS-1$
    }
    public static ResourceBundle getResourceBundle() {
        try {
            return ResourceBundle.getBundle(RESOURCE_BUNDLE);
        } catch (MissingResourceException x) {
            log(new Status(IStatus.ERROR, getPluginId(), 0, x.getMessage(), x));
            return null;
        }
    }
    /**
     * Returns the string from the plugin's resource bundle, or '!key!' if the
     * bundle is not available.
     */
    public static String getString(String key) {
    	// A failed load leaves the field null, so each later call tries to load the bundle again
    	// and logs again.
    	if (resourceBundle == null)
    		resourceBundle= getResourceBundle();
    	if (resourceBundle != null)
    		return resourceBundle.getString(key);
    	return '!' + key + '!';
    }    
    
}
