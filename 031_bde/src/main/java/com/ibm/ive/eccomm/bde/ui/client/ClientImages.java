/*
 * Builds the image descriptors for the client UI's icons at class load time and registers each one
 * in the plugin's image registry under a string key. The static initializers run in textual order:
 * first the icon base URL under the plugin install location, then the registry, then the key
 * constants and the descriptors that use both. Each key is a shared prefix plus a file name, and
 * the file is read from a category subfolder. get turns a key into a registry Image, and
 * OverlayDescriptor composes a small icon onto a base icon.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Support class that publishes the set of icons used for the Console UI.
 */

public class ClientImages {
	
	/**
	 * Every registry key starts with this prefix; createManaged strips it again to get the icon's
	 * file name.
	 */
	private static final String NAME_PREFIX= "com.ibm.ive.bundles.client.ui."; //$NON-NLS-1$
	/**
	 * Used as the substring offset that removes the prefix from a key.
	 */
	private static final int NAME_PREFIX_LENGTH= NAME_PREFIX.length();
	/**
	 * Stays null if the URL cannot be built; makeIconFileURL then throws and every descriptor
	 * falls back to the missing image.
	 */
	private static URL fgIconBaseURL= null;

	static {
		String ICONS_PATH= "icons/full/"; //$NON-NLS-1$

		try {
			// Resolved against the install URL, so icons are looked up under icons/full/ inside
			// the plugin's install location.
			fgIconBaseURL= new URL(CDSPlugin.getDefault().getDescriptor().getInstallURL(), ICONS_PATH);
		} catch (MalformedURLException e) {
			// do nothing
		}
	}

	private static final ImageRegistry PLUGIN_REGISTRY;

	// The registry must be set before the descriptors below register themselves in it.
	static {
		// Images fetched through get come from this registry, which builds each one from its
		// descriptor when it is first asked for.
		PLUGIN_REGISTRY= CDSPlugin.getDefault().getImageRegistry();
	}

	/**
	 * Keys of the icons in the plugin image registry.
	 */
	public static final String IMG_OBJS_JAR_ACTIVE= NAME_PREFIX + "jar_active.gif";
	public static final String IMG_OBJS_JAR_INSTALLED= NAME_PREFIX + "jar_installed.gif";
	public static final String IMG_OBJS_JAR_RESOLVED= NAME_PREFIX + "jar_resolved.gif";
	public static final String IMG_OBJS_JAR_STARTING= NAME_PREFIX + "jar_starting.gif";
	public static final String IMG_OBJS_JAR_STOPPING= NAME_PREFIX + "jar_stopping.gif";
	public static final String IMG_OBJS_JXE_ACTIVE= NAME_PREFIX + "jxe_active.gif";
	public static final String IMG_OBJS_JXE_INSTALLED= NAME_PREFIX + "jxe_installed.gif";
	public static final String IMG_OBJS_JXE_RESOLVED= NAME_PREFIX + "jxe_resolved.gif";
	public static final String IMG_OBJS_JXE_STARTING= NAME_PREFIX + "jxe_starting.gif";
	public static final String IMG_OBJS_JXE_STOPPING= NAME_PREFIX + "jxe_stopping.gif";
	public static final String IMG_OBJS_SERVICE= NAME_PREFIX + "service.gif";
	
	public static final String IMG_LCL_REFRESH = NAME_PREFIX + "refresh.gif";
	public static final String IMG_LCL_CLEAR = NAME_PREFIX + "clear_co.gif";
	public static final String IMG_LCL_SORT= NAME_PREFIX + "sort.gif";

	public static final String IMG_WIZBAN_STORE_SNAPSHOT = NAME_PREFIX + "store_snapshot_wizban.gif";
	public static final String IMG_WIZBAN_RESTORE_SNAPSHOT = NAME_PREFIX + "restore_snapshot_wizban.gif";
	public static final String IMG_WIZBAN_REMOTE_RUN = NAME_PREFIX + "remote_run_wizban.gif";
	public static final String IMG_WIZBAN_REMOTE_DEBUG = NAME_PREFIX + "remote_debug_wizban.gif";
	public static final String IMG_WIZBAN_REMOTE_PROFILE = NAME_PREFIX + "remote_profile_wizban.gif";
	public static final String IMG_WIZBAN_REMOTE_ANALYZE = NAME_PREFIX + "remote_analyze_wizban.gif";
	public static final String IMG_WIZBAN_CREATE_FLASH = NAME_PREFIX + "create_flash_wizban.gif";
	
	public static final String IMG_LCL_BUNDLES_LIST = NAME_PREFIX + "show_client_bundles.gif";
	public static final String IMG_LCL_SERVICES_LIST = NAME_PREFIX + "show_client_services.gif";
	public static final String IMG_LCL_PACKAGES_LIST = NAME_PREFIX + "show_client_packages.gif";

	public static final String IMG_CVIEW_PROPERTIES_VIEW = NAME_PREFIX + "properties_view.gif";
	public static final String IMG_EVIEW_PROPERTIES_VIEW = NAME_PREFIX + "properties_view.gif";

	/**
	 * Names of the subfolders under icons/full/ that makeIconFileURL puts in front of the file
	 * name.
	 */
	private static final String T_OBJ= "obj16"; //$NON-NLS-1$
	private static final String T_WIZBAN= "wizban"; //$NON-NLS-1$
	private static final String T_CVIEW = "cview16"; //$NON-NLS-1$
	private static final String T_EVIEW = "eview16"; //$NON-NLS-1$
	private static final String T_CLCL= "clcl16"; //$NON-NLS-1$
	private static final String T_DLCL= "dlcl16"; //$NON-NLS-1$
	private static final String T_ELCL= "elcl16"; //$NON-NLS-1$
		
	/**
	 * Example: IMG_OBJS_JAR_ACTIVE loses its prefix to become jar_active.gif, which is read from
	 * icons/full/obj16/jar_active.gif and registered under the full key.
	 */
	public static final ImageDescriptor DESC_OBJS_JAR_ACTIVE			= createManaged(T_OBJ, IMG_OBJS_JAR_ACTIVE);
	public static final ImageDescriptor DESC_OBJS_JAR_INSTALLED			= createManaged(T_OBJ, IMG_OBJS_JAR_INSTALLED);
	public static final ImageDescriptor DESC_OBJS_JAR_RESOLVED			= createManaged(T_OBJ, IMG_OBJS_JAR_RESOLVED);
	public static final ImageDescriptor DESC_OBJS_JAR_STARTING			= createManaged(T_OBJ, IMG_OBJS_JAR_STARTING);
	public static final ImageDescriptor DESC_OBJS_JAR_STOPPING			= createManaged(T_OBJ, IMG_OBJS_JAR_STOPPING);
	public static final ImageDescriptor DESC_OBJS_JXE_ACTIVE			= createManaged(T_OBJ, IMG_OBJS_JXE_ACTIVE);
	public static final ImageDescriptor DESC_OBJS_JXE_INSTALLED			= createManaged(T_OBJ, IMG_OBJS_JXE_INSTALLED);
	public static final ImageDescriptor DESC_OBJS_JXE_RESOLVED			= createManaged(T_OBJ, IMG_OBJS_JXE_RESOLVED);
	public static final ImageDescriptor DESC_OBJS_JXE_STARTING			= createManaged(T_OBJ, IMG_OBJS_JXE_STARTING);
	public static final ImageDescriptor DESC_OBJS_JXE_STOPPING			= createManaged(T_OBJ, IMG_OBJS_JXE_STOPPING);
	public static final ImageDescriptor DESC_OBJS_SERVICE				= createManaged(T_OBJ, IMG_OBJS_SERVICE);
	/**
	 * These keys are built inline with no public constant, so a caller of get must repeat the same
	 * prefixed string.
	 */
	public static final ImageDescriptor DESC_OBJS_SYSTEM_BUNDLE			= createManaged(T_OBJ, NAME_PREFIX + "system_bundle.gif");
	public static final ImageDescriptor DESC_OBJS_SYSTEM_BUNDLE_STOPPING	= createManaged(T_OBJ, NAME_PREFIX + "system_bundle_stopping.gif");
	public static final ImageDescriptor DESC_OBJS_UNKNOWN_ACTIVE		= createManaged(T_OBJ, NAME_PREFIX + "unknown_active.gif");
	public static final ImageDescriptor DESC_OBJS_UNKNOWN_INSTALLED		= createManaged(T_OBJ, NAME_PREFIX + "unknown_installed.gif");
	public static final ImageDescriptor DESC_OBJS_UNKNOWN_RESOLVED		= createManaged(T_OBJ, NAME_PREFIX + "unknown_resolved.gif");
	public static final ImageDescriptor DESC_OBJS_UNKNOWN_STARTING		= createManaged(T_OBJ, NAME_PREFIX + "unknown_starting.gif");
	public static final ImageDescriptor DESC_OBJS_UNKNOWN_STOPPING		= createManaged(T_OBJ, NAME_PREFIX + "unknown_stopping.gif");
	public static final ImageDescriptor DESC_OBJS_SMF_RUNTIME			= createManaged(T_OBJ, NAME_PREFIX + "smf_runtime.gif");

	/**
	 * Large wizard-banner images, all loaded from the wizban subfolder.
	 */
	public static final ImageDescriptor DESC_WIZBAN_STORE_SNAPSHOT	= createManaged(T_WIZBAN, IMG_WIZBAN_STORE_SNAPSHOT);
	public static final ImageDescriptor DESC_WIZBAN_RESTORE_SNAPSHOT	= createManaged(T_WIZBAN, IMG_WIZBAN_RESTORE_SNAPSHOT);
	public static final ImageDescriptor DESC_WIZBAN_REMOTE_RUN	= createManaged(T_WIZBAN, IMG_WIZBAN_REMOTE_RUN);
	public static final ImageDescriptor DESC_WIZBAN_REMOTE_DEBUG	= createManaged(T_WIZBAN, IMG_WIZBAN_REMOTE_DEBUG);
	public static final ImageDescriptor DESC_WIZBAN_REMOTE_PROFILE	= createManaged(T_WIZBAN, IMG_WIZBAN_REMOTE_PROFILE);
	public static final ImageDescriptor DESC_WIZBAN_REMOTE_ANALYZE	= createManaged(T_WIZBAN, IMG_WIZBAN_REMOTE_ANALYZE);
	public static final ImageDescriptor DESC_WIZBAN_CREATE_FLASH	= createManaged(T_WIZBAN, IMG_WIZBAN_CREATE_FLASH);

	/**
	 * The three descriptors in each group read the same file name from the clcl16, dlcl16 and
	 * elcl16 subfolders.
	 */
	public static final ImageDescriptor DESC_CLCL_BUNDLES_LIST	= createManaged(T_CLCL, IMG_LCL_BUNDLES_LIST);
	public static final ImageDescriptor DESC_DLCL_BUNDLES_LIST	= createManaged(T_DLCL, IMG_LCL_BUNDLES_LIST);
	public static final ImageDescriptor DESC_ELCL_BUNDLES_LIST	= createManaged(T_ELCL, IMG_LCL_BUNDLES_LIST);

	public static final ImageDescriptor DESC_CLCL_SERVICES_LIST	= createManaged(T_CLCL, IMG_LCL_SERVICES_LIST);
	public static final ImageDescriptor DESC_DLCL_SERVICES_LIST	= createManaged(T_DLCL, IMG_LCL_SERVICES_LIST);
	public static final ImageDescriptor DESC_ELCL_SERVICES_LIST	= createManaged(T_ELCL, IMG_LCL_SERVICES_LIST);

	public static final ImageDescriptor DESC_CLCL_PACKAGES_LIST	= createManaged(T_CLCL, IMG_LCL_PACKAGES_LIST);
	public static final ImageDescriptor DESC_DLCL_PACKAGES_LIST	= createManaged(T_DLCL, IMG_LCL_PACKAGES_LIST);
	public static final ImageDescriptor DESC_ELCL_PACKAGES_LIST	= createManaged(T_ELCL, IMG_LCL_PACKAGES_LIST);

	public static final ImageDescriptor DESC_CLCL_REFRESH	= createManaged(T_CLCL, IMG_LCL_REFRESH);
	public static final ImageDescriptor DESC_DLCL_REFRESH	= createManaged(T_DLCL, IMG_LCL_REFRESH);
	public static final ImageDescriptor DESC_ELCL_REFRESH	= createManaged(T_ELCL, IMG_LCL_REFRESH);

	public static final ImageDescriptor DESC_CLCL_CLEAR	= createManaged(T_CLCL, IMG_LCL_CLEAR);
	public static final ImageDescriptor DESC_DLCL_CLEAR	= createManaged(T_DLCL, IMG_LCL_CLEAR);
	public static final ImageDescriptor DESC_ELCL_CLEAR	= createManaged(T_ELCL, IMG_LCL_CLEAR);

	public static final ImageDescriptor DESC_CLCL_SORT	= createManaged(T_CLCL, IMG_LCL_SORT);
	public static final ImageDescriptor DESC_DLCL_SORT	= createManaged(T_DLCL, IMG_LCL_SORT);
	public static final ImageDescriptor DESC_ELCL_SORT	= createManaged(T_ELCL, IMG_LCL_SORT);

	/**
	 * Both lines use the file properties_view.gif, one from cview16 and one from eview16.
	 */
	public static final ImageDescriptor DESC_CVIEW_PROPERTIES_VIEW	= createManaged(T_CVIEW, IMG_CVIEW_PROPERTIES_VIEW);
	public static final ImageDescriptor DESC_EVIEW_PROPERTIES_VIEW	= createManaged(T_EVIEW, IMG_EVIEW_PROPERTIES_VIEW);

	/**
	 * Draws an overlay image into the bottom-right corner of a base image.
	 */
	static class OverlayDescriptor extends CompositeImageDescriptor {

		private ImageDescriptor fBase;
		private ImageDescriptor fOverlay;
		
		/**
		 * The composite always has this fixed size, whatever the sizes of its base and overlay.
		 */
		final static int DEFAULT_WIDTH= 22;
		final static int DEFAULT_HEIGHT= 16;
		
		/**
		 * A null base is replaced by the missing-image descriptor, so drawCompositeImage always
		 * has base data to draw.
		 */
		protected OverlayDescriptor(ImageDescriptor base, ImageDescriptor overlay) {
			fBase= base;
			if (fBase == null) {
				fBase= ImageDescriptor.getMissingImageDescriptor();
			}
			fOverlay= overlay;
		}

		/**
		 * @see CompositeImageDescriptor#getSize()
		 */
		protected Point getSize() {
			// Returned as the canvas size, so the base is drawn at its own size and clipped or
			// padded to 22 by 16.
			return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		}
		
		/**
		 * @see CompositeImageDescriptor#drawCompositeImage(int, int)
		 */
		protected void drawCompositeImage(int width, int height) {
			// Image data is read each time the composite is drawn, not kept in the descriptor.
			ImageData base= fBase.getImageData();
			ImageData overlay= fOverlay.getImageData();
			
			drawImage(base, 0, 0);
			// The overlay's bottom-right corner meets the canvas corner: an overlay of 7 by 8 is
			// drawn at (15, 8).
			drawImage(overlay, DEFAULT_WIDTH - overlay.width, DEFAULT_HEIGHT - overlay.height);
		}
	};
		
	
	/**
	 * Builds a descriptor from the folder and a plain file name without touching the registry.
	 */
	private static ImageDescriptor create(String prefix, String name) {
		try {
			return ImageDescriptor.createFromURL(makeIconFileURL(prefix, name));
		} catch (MalformedURLException e) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
		
	private static ImageDescriptor createManaged(String prefix, String name) {
		try {
			// The key keeps its prefix for the registry, while only the stripped file name goes
			// into the URL.
			ImageDescriptor result = ImageDescriptor.createFromURL(makeIconFileURL(prefix, name.substring(NAME_PREFIX_LENGTH)));
			// Registration happens only after the URL was built successfully.
			PLUGIN_REGISTRY.put(name, result);
			return result;			
		} catch (MalformedURLException e) {
			// On failure nothing is registered, so get with this key then returns null, while the
			// field still holds the missing-image descriptor.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
	
	/**
	 * Registers the overlay composite under the given key so get can return the composed image.
	 */
	private static ImageDescriptor createManagedComposite(String name, ImageDescriptor baseDescriptor, ImageDescriptor overlayDescriptor) {
		ImageDescriptor result = new OverlayDescriptor(baseDescriptor, overlayDescriptor);
		PLUGIN_REGISTRY.put(name, result);
		return result;			
	}
	
	/**
	 * Returns the <code>Image</code> identified by the given key,
	 * or <code>null</code> if it does not exist.
	 */
	public static Image get(String key) {
		// The registry owns the returned Image, so callers use it but leave disposing it to the
		// registry.
		return PLUGIN_REGISTRY.get(key);
	}
	
	/**
	 * Forces the class to load; the images are registered by the static initializers.
	 */
	static void initialize() {
	}
	
	private static URL makeIconFileURL(String prefix, String name) throws MalformedURLException {
		// Throwing here sends every caller into its missing-image fallback when no base URL
		// exists.
		if (fgIconBaseURL == null)
			throw new MalformedURLException();
		
		// Builds a relative path such as obj16/service.gif.
		StringBuffer buffer= new StringBuffer(prefix);
		buffer.append('/');
		buffer.append(name);
		// Resolved against the base, giving a URL like the install location followed by
		// icons/full/obj16/service.gif.
		return new URL(fgIconBaseURL, buffer.toString());
	}
}
