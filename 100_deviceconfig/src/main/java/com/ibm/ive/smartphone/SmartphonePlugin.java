package com.ibm.ive.smartphone;

import com.ibm.ive.j9.AbstractWSDDPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The smartphone device plug-in: its device type reuses the WinCE one; this class gives its
 * strings.
 */
public class SmartphonePlugin extends AbstractWSDDPlugin {

    public static final String PLUGIN_ID = "com.ibm.ive.smartphone"; //$NON-NLS-1$
    public static final String RESOURCE_BUNDLE= "com.ibm.ive.smartphone.SmartphoneResources";//$NON-NLS-1$

    private static SmartphonePlugin plugin;
	private static ResourceBundle resourceBundle;

    public SmartphonePlugin(IPluginDescriptor descriptor) {
        super(descriptor);
        plugin= this;
    }

    public static SmartphonePlugin getPlugin() {
        return plugin;
    }

    public static void log(Throwable e) {
        // Needs the plug-in instance; before construction getPlugin returns null.
        getPlugin().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, 0, e.getMessage(), e));
    }

    public static ResourceBundle getResourceBundle() {
        try {
            // The bundle is loaded on each call; getString keeps the result.
            return ResourceBundle.getBundle(RESOURCE_BUNDLE);
        } catch (MissingResourceException x) {
            log(x);
            return null;
        }
    }

    /**
     * Returns the string from the plugin's resource bundle, or '!key!' if the
     * bundle is not available.
     */
    public static String getString(String key) {
    	// A missing bundle leaves the field null, so the lookup is tried again on every call.
    	if (resourceBundle == null)
    		resourceBundle= getResourceBundle();
    	if (resourceBundle != null)
    		return resourceBundle.getString(key);
    	return '!' + key + '!';
    }
}
