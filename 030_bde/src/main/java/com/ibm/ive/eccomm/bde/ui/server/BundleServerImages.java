package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The icons of the bundle server views (icons/full/obj16 of the plug-in), registered
 * in the plug-in's image registry under their names.
 */
public class BundleServerImages {

	private static final String NAME_PREFIX = "com.ibm.ive.bundles.server.ui."; //$NON-NLS-1$
	private static final int NAME_PREFIX_LENGTH = NAME_PREFIX.length();
	private static final String T_OBJ = "obj16"; //$NON-NLS-1$

	/**
	 * Static fields are initialized in source order: the URL and the registry must be set above
	 * the descriptors, or createManaged would see null.
	 */
	private static URL fgIconBaseURL = null;

	static {
		try {
			fgIconBaseURL = new URL(CDSPlugin.getDefault().getDescriptor().getInstallURL(), "icons/full/"); //$NON-NLS-1$
		} catch (MalformedURLException e) {
			// descriptors fall back to the missing image
		}
	}

	private static final ImageRegistry PLUGIN_REGISTRY = CDSPlugin.getDefault().getImageRegistry();

	public static final ImageDescriptor DESC_OBJS_SERVER = createManaged(NAME_PREFIX + "server.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_BUNDLE = createManaged(NAME_PREFIX + "bundle_folder.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_JAR_BUNDLE = createManaged(NAME_PREFIX + "jar_bundle.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_JXE_BUNDLE = createManaged(NAME_PREFIX + "jxe_bundle.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_SYSTEM_BUNDLE = createManaged(NAME_PREFIX + "system_bundle.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_USER = createManaged(NAME_PREFIX + "user.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_STATION = createManaged(NAME_PREFIX + "station.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_SNAPSHOT = createManaged(NAME_PREFIX + "snapshot.gif"); //$NON-NLS-1$

	/**
	 * Returns the image registered under the given key, or <code>null</code>.
	 */
	public static Image get(String key) {
		// Keys are the full prefixed names the descriptors were registered under.
		return PLUGIN_REGISTRY.get(key);
	}

	private static ImageDescriptor createManaged(String name) {
		try {
			// Example: "com.ibm.ive.bundles.server.ui.server.gif" loads
			// icons/full/obj16/server.gif and is registered under the full name.
			ImageDescriptor result = ImageDescriptor.createFromURL(new URL(fgIconBaseURL, T_OBJ + '/' + name.substring(NAME_PREFIX_LENGTH)));
			PLUGIN_REGISTRY.put(name, result);
			return result;
		} catch (MalformedURLException e) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
}
