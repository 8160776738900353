/*
 * Serves as the plugin entry point: it keeps a static reference to the single instance, loads the
 * localized resource bundle and lazily creates the shared BuildToolManager. Other classes reach
 * strings, message formats, logging and the manager through the static accessors, all of which
 * depend on the constructor having run first.
 */
package com.ibm.ive.buildtool.internal;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class BuildToolPlugin extends AbstractUIPlugin {
    
    /**
     * Plugin id used as the source of the statuses built here and in stage validation.
     */
    public static String ID = "com.ibm.ive.buildtool";

    private static BuildToolPlugin plugin;
        
        private ResourceBundle resourceBundle;
        private BuildToolManager manager;
        
        /**
         * Cache of compiled MessageFormat objects keyed by resource key, so each pattern is parsed
         * once.
         */
        private Hashtable messageFormats = new Hashtable();    
        
        public BuildToolPlugin (IPluginDescriptor descriptor) {
            super(descriptor);
            plugin = this;
            try {
                    resourceBundle = ResourceBundle.getBundle("com.ibm.ive.buildtool.internal.BuildToolPlugin");
            } catch (MissingResourceException e) {
                    resourceBundle = null;
            }
            
        }
        
    /**
     * Returns the shared instance.
     */
    public static BuildToolPlugin getDefault() {
        return plugin;
    }

    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    /**
     * Returns the key itself when the bundle has no entry, so a missing translation shows the raw
     * key instead of failing.
     */
    public static String getString(String key) {
        ResourceBundle bundle= getDefault().getResourceBundle();
        try {
                return bundle.getString(key);
        } catch (MissingResourceException e) {
                return key;
        }
    }
    
    /**
     * An unparsable pattern is logged and replaced by the plugin.badformat pattern, and whichever
     * format results is cached under the original key.
     */
    public static MessageFormat getMessageFormat(String key) {

        MessageFormat format= (MessageFormat)plugin.messageFormats.get(key);
        if (format == null) {
                String pattern= getString(key);
                if (pattern != null) {
                        try {
                                format= new MessageFormat(pattern);
                        } catch (Exception e) {
                                log(e);
                                format= new MessageFormat(getString("plugin.badformat"));
                        }
                        plugin.messageFormats.put(key, format);
                }
        }
        return format;
    }
    public static void log(IStatus status) {
        getPlugin().getLog().log(status);
    }

    public static void log(Throwable e) {
        log(new Status(IStatus.ERROR, getPluginId(), 0, "Internal Error", e));
    }
    
    public static String getPluginId() {
        return ID;
    }
    
    public ResourceBundle getResourceBundle () {
        return resourceBundle;
    }
    
    /**
     * The field is assigned before init runs, so lookups made during validation through
     * getManager, as BuildStage does, reach this same instance instead of building another.
     */
    public BuildToolManager getManager(){
        if (manager == null){
            manager = new BuildToolManager();
            manager.init();
        }
        return manager;
    }
    
    public static BuildToolPlugin getPlugin () {
        return plugin;
    }
    
}
