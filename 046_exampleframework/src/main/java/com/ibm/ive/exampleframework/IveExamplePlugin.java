package com.ibm.ive.exampleframework;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Eclipse plug-in class; the runtime creates one instance and the static helpers reach it through
 * fgPlugin.
 */
public class IveExamplePlugin extends AbstractUIPlugin {
	
	/**
	 * The unique identifier constant of the IveExample plug-in.
	 */
	public static final String PLUGIN_ID = "com.ibm.ive.exampleframework"; //$NON-NLS-1$
	
	
	//The shared instance.
	private static IveExamplePlugin fgPlugin;
	//Resource bundle.
	private static ResourceBundle fgResourceBundle;
	
	/**
	 * The constructor.
	 */
	public IveExamplePlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// Must be set before anything below calls log, since log goes through getDefault().
		fgPlugin= this;
		try {
			fgResourceBundle = getDescriptor().getResourceBundle();
		} catch (MissingResourceException x) {
			// log() works here only because fgPlugin was assigned just above.
			log("ProjectTemplatesPlugin resourcebundle not found");
			fgResourceBundle = null;
		}		
	}

	/**
	 * Returns the shared instance.
	 */
	public static IveExamplePlugin getDefault() {
		return fgPlugin;
	}

	public static String getFormattedString(String key, String arg) {
		// If the key is missing, the key itself becomes the pattern, so the argument is formatted
		// into the key text.
		return MessageFormat.format(getResourceString(key), new String[] { arg });
	}	

	/**
	 * Returns the image descriptor for the given icon name,
	 * taken from the basic icon set on low color depth displays.
	 */
	public ImageDescriptor getImageDescriptor(String name) {
		try {
			URL url = null;
			Display d = Display.getCurrent();
			// Display.getCurrent() is null off the UI thread, and then the full icon set is used.
			if (d != null && d.getIconDepth() <= 4)
				url = new URL(getDescriptor().getInstallURL(), "icons/basic/" + name); //$NON-NLS-1$
			else
				url = new URL(getDescriptor().getInstallURL(), "icons/full/" + name); //$NON-NLS-1$
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
				return ImageDescriptor.getMissingImageDescriptor();				
		}
	}	

	/**
	 * Returns the plugin's id
	 */
	public static String getPluginId() {
		return getDefault().getDescriptor().getUniqueIdentifier();
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public static ResourceBundle getResourceBundle() {
		try {
			// Looks up the bundle by name on every call; fgResourceBundle is not read here.
			return ResourceBundle.getBundle("com.ibm.ive.exampleframework.IveExampleResources");
		} catch (MissingResourceException x) {
			log(x);
			// A null result makes getResourceString fall back to returning the key.
			return null;
		}
	}	

	/**
	 * Returns the string for the given key,
	 * or the 'key' if it can't be resolved.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle= IveExamplePlugin.getResourceBundle();
		try {
			// Never returns null for a non-null key: a missing bundle or entry yields the key.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}		

	public static String getString(String key) {
		return IveExamplePlugin.getResourceString(key);
	}

	/**
	 * Get the singleton IWorkspace for the current plugin
	 * This is equivalent to ResourcesPlugin.getWorkspace()
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}	

	public static void log(String message) {
		// Throws if called before the plug-in instance exists, because getPluginId dereferences
		// getDefault().
		IStatus f= new Status(IStatus.ERROR, getPluginId(), IStatus.ERROR, message, null);
		log(f);
	}

	public static void log(Throwable e) {
		IStatus f= new Status(IStatus.ERROR, getPluginId(), IStatus.ERROR, "Internal Error", e); //$NON-NLS-1$
		log(f);
	}

	public static void log(IStatus status) {
		IveExamplePlugin.getDefault().getLog().log(status);
	}	
	
	public static Shell getActiveWorkbenchShell() {
		// Fails with a NullPointerException when no workbench window is active, for example off
		// the UI thread.
		return fgPlugin.getWorkbench().getActiveWorkbenchWindow().getShell();
	}		
		
}
