/*
 * Plugin class that exposes static helpers for logging, icons, localized strings and the
 * workspace. The constructor stores the single instance in a static field, and most helpers reach
 * the platform through it. Until the platform has constructed the plugin, getPlugin returns null.
 * Images are created once and then cached in the plugin's image registry. The resource bundle is
 * loaded lazily on the first string lookup.
 */
package com.ibm.ive.palmos.tooling;

import com.ibm.ive.j9.AbstractWSDDPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public final class PalmOSToolingPlugin extends AbstractWSDDPlugin {
	public final static String PLUGIN_ID = "com.ibm.ive.palmos.tooling"; //$NON-NLS-1$
	public final static String RESOURCE_BUNDLE = "com.ibm.ive.palmos.tooling.PalmOSToolingResources";	 //$NON-NLS-1$
	
	private static PalmOSToolingPlugin plugin;
	private static ResourceBundle resourceBundle;
	public PalmOSToolingPlugin(IPluginDescriptor desc) {
		super(desc);
		// getPluginId, the log methods and the image helpers all go through this field, so they
		// throw a NullPointerException if called before construction.
		plugin = this;
	}

	/*
	 * Access methods
	 */
	 
	public static PalmOSToolingPlugin getPlugin() {
		return plugin;
	}
	
	public static String getPluginId() {
		return getPlugin().getDescriptor().getUniqueIdentifier();	
	}
	/**
	 * Throw an exception with the given message and cause.
	 */
	public static void abort(String message, Throwable exception, int code) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, code, message, exception));
	}
	
	public static void log(IStatus status) {
		getPlugin().getLog().log(status);
	}
	
	public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, getPluginId(), 0, message, null));
	}
	
	public static void logErrorStatus(String message, IStatus status) {
		// A null status falls back to a plain error entry. Otherwise the given message becomes the
		// parent of a MultiStatus, with the supplied status as its only child.
		if (status == null) {
			logErrorMessage(message);
			return;
		}
		MultiStatus multi= new MultiStatus(getPluginId(), 0, message, null);
		multi.add(status);
		log(multi);
	}


	public static void log (Throwable e) {
		log(new Status(Status.ERROR, getPluginId(), 0, "Internal Error", e)); //$NON-NLS-1$
	}

	public static Image getImage (String imageName) {
		ImageRegistry reg;
		Image result;

		reg = (getPlugin()).getImageRegistry();
		// Only the first request for a name creates an Image; later calls return that same cached
		// instance from the registry.
		result = reg.get (imageName);
		if (result != null)
			return result;	
		result = getImageDescriptor(imageName).createImage();
		reg.put (imageName, result);
		return result;
	}

	public static ImageDescriptor getImageDescriptor(String imageName) {
		ImageDescriptor desc;
		try {
			// Icon names resolve under the install location's icons folder, so "run.gif" becomes
			// <install>/icons/run.gif. A malformed URL yields the missing-image descriptor instead
			// of an exception.
			desc = ImageDescriptor.createFromURL(
				new URL(getPlugin().getDescriptor().getInstallURL(), "icons/" + //$NON-NLS-1$
				imageName));
		} catch (MalformedURLException e) {
			desc = ImageDescriptor.getMissingImageDescriptor();
		}
		return desc;
	}	
	
	public static ResourceBundle getResourceBundle () {
		try {
			// A missing bundle is logged and reported as null, so callers must handle the null.
			return ResourceBundle.getBundle (RESOURCE_BUNDLE);
		} catch (MissingResourceException x) {
			log(x);
			return null;
		}
	}

	public static String getString (String key) {
		// The bundle is cached on the first successful load. If loading fails, the field stays
		// null, so the next call retries the load and logs the failure again.
		if (resourceBundle == null)
			resourceBundle = getResourceBundle();	
		if (resourceBundle != null) {
			return resourceBundle.getString(key);
		}
		// With no bundle, the key comes back wrapped in markers, so "X.y" is shown as "!X.y!". An
		// unknown key in a loaded bundle still throws MissingResourceException from getString.
		return "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
	}	
	
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
}
