package com.ibm.ive.wsdd.startup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IStartup;

/**
 * The main plugin class to be used in the desktop.
 */
public class WSDDStartupPlugin extends WSDDStarterPlugin implements IStartup {

	public static final String PLUGIN_ID = "com.ibm.ive.wsdd.startup"; //$NON-NLS-1$
	public static final String RESOURCE_BUNDLE = "com.ibm.ive.wsdd.startup.WSDDStartupResources"; //$NON-NLS-1$

	//The shared instance.
	private static WSDDStartupPlugin plugin;
	//Resource bundle.
	private static ResourceBundle resourceBundle;

	private List startupList;

	/**
	 * Creates the WSDD Plugin instance
	 * 
	 * @param descriptor the plugin descriptor which the plugin should use.
	 */
	public WSDDStartupPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// Kept static so the static helpers can reach the log and descriptor; before construction
		// getPlugin returns null and log would fail.
		plugin = this;
		// Registered in the constructor so the list exists before earlyStartup iterates it.
		addStartup(new MigrationStartup());
	}

	/**
	 * Returns the shared instance.
	 */
	public static WSDDStartupPlugin getPlugin() {
		return plugin;
	}
	
	/**
	 * Returns the unique identifier for this plugin.
	 */
	public static String getPluginId() {
		return getPlugin().getDescriptor().getUniqueIdentifier();
	}
	
	/**
	 * Throws a CoreException with the given message, exception and code.
	 * This method never returns.
	 */
	public static void abort(String message, Throwable exception, int code) throws CoreException {
		// The resulting status carries PLUGIN_ID, whereas log uses the descriptor's identifier.
		throw new CoreException(new Status(IStatus.ERROR,  PLUGIN_ID, code, message, exception));
	}
	
	/**
	 * Logs the specified exception in the plugin's log.
	 */
	public static void log(Throwable e) {
		getPlugin().getLog().log(new Status(IStatus.ERROR,  getPluginId(), 0, getString("WSDDStartupPlugin.Internal_Error"), e)); //$NON-NLS-1$
	}
	
	/**
	 * Returns the plugin's resource bundle,
	 */
	public static ResourceBundle getResourceBundle() {	
		try {
			return ResourceBundle.getBundle(RESOURCE_BUNDLE);
		} catch(MissingResourceException e) {
			getPlugin().getLog().log(new Status(IStatus.ERROR,  getPluginId(), 0, e.getMessage(), e));
			// Null makes getString fall back to the key marked with exclamation marks, for example
			// "!Foo!".
			return null;
		}
	}

	/**
	 * Returns the string for the given key in
	 * the plugin's resource bundle.
	 * 
	 * @param key the key to use to lookup the string
	 */
	public static String getString(String key) {
		// Cached once found; a missing bundle is looked up and logged again on every call.
		if (resourceBundle == null)
			resourceBundle= getResourceBundle();
		if (resourceBundle != null)
			return resourceBundle.getString(key);
		// A bundle that exists but lacks the key still throws MissingResourceException from
		// getString.
		return new StringBuffer().append('!').append(key).append('!').toString(); 
	}
	
	protected void addStartup(IStartup startup) {
		if (startupList == null) {
			startupList = new ArrayList();
		} 
		
		startupList.add(startup);
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	public void earlyStartup() {
		//  Making sure we add all early startup extenders here.
		Iterator iter = startupList.iterator();
		// Runs the startups in the order they were added.
		while (iter.hasNext()) {
			((IStartup)iter.next()).earlyStartup();
		}		
	}

}
