/*
 * Loads the viewer's GIF icons and banners from the plugin's install location and hands them out
 * by file name. Each descriptor is built once, during class initialization, by joining a folder
 * prefix with a file name and resolving the result against the install URL. The registry is filled
 * lazily on the first get call, which turns every descriptor into an image stored under its
 * file-name key. Callers pass the public name constants as keys.
 */
package com.ibm.ive.smartlinker.viewer;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * A registry for SLV images.
 */
public class ImageManager {
	/* Returns the image associated with the given key in this registry,
	 * or <code>null</code> if none.
	 */
	public static Image get(String key) {
		// The registry starts null, so the first lookup creates and fills it and later calls reuse
		// it; a key that was never registered yields null.
		if (fImageRegistry == null)
			initialize();
		return fImageRegistry.get(key);
	}
	
	/* Initializes the image registry with the SLV images. */
	private static void initialize() {
		// The registry must exist before the manage calls below, because manage writes into it
		// directly.
		fImageRegistry = new ImageRegistry();

		// Each key is the image's own file name, so get(CLASS_ADDED) returns the image read from
		// icons/slv_icons/class_added.gif.
		manage(CLASS_ADDED, DESC_CLASS_ADDED);
		manage(METHOD_ADDED, DESC_METHOD_ADDED);
		manage(FIELD_ADDED, DESC_FIELD_ADDED);
		manage(CLASS_REMOVED, DESC_CLASS_REMOVED);
		manage(METHOD_REMOVED, DESC_METHOD_REMOVED);
		manage(FIELD_REMOVED, DESC_FIELD_REMOVED);
		manage(PACKAGE, DESC_PACKAGE);
		manage(RULE, DESC_RULE);
		manage(PULL, DESC_PULL);
		manage(PULLED, DESC_PULLED);	
		manage(OTHER, DESC_OTHER);
		manage(FOLDER, DESC_FOLDER);
		manage(RESOURCE, DESC_RESOURCE);
		manage(JAR, DESC_JAR);
		manage(JXE, DESC_JXE);
		manage(WARNING, DESC_WARNING);
		manage(ERROR, DESC_ERROR);
		manage(INFO, DESC_INFO);
		manage(SLV_ICON, DESC_SLV_ICON);
		manage(FILTER_ICON, DESC_FILTER_ICON);
		manage(PAGE_BANNER, DESC_PAGE_BANNER);
		manage(FILTER_BANNER, DESC_FILTER_BANNER);
	}
	
	/**
	 * Called only from the static field initializers below, so each descriptor is built once while
	 * the class loads.
	 */
	private static ImageDescriptor create(String prefix, String name) {
		return ImageDescriptor.createFromURL(makeImageURL(prefix, name));
	}
	private static URL makeImageURL(String prefix, String name) {
		// The prefix ends in a slash, so joining gives a relative path such as
		// icons/slv_icons/jar_obj.gif, which is then resolved against the install URL.
		String path = prefix + name;
		URL url = null;
		try {
			url = new URL(BASE_URL, path);
		} catch (MalformedURLException e) {
			// an invalid path yields no URL
		}
		// Null when the path cannot form a URL; it is passed on unchanged to the descriptor
		// factory.
		return url;
	}
	
	/*
	 * Helper method to access the image registry from the
	 * ImageManager class.
	 */
	public static Image manage(String key, ImageDescriptor desc) {
		// Passing false asks JFace for null rather than a placeholder image when the file cannot
		// be read. Because the registry is written directly, calling this before get has ever run
		// throws a NullPointerException, since the registry is still null.
		Image image = desc.createImage(false);
		fImageRegistry.put(key, image);
		return image;
	}
	
	/* The image registry containing <code>Image</code>s. */
	private static ImageRegistry fImageRegistry;
	
	/**
	 * Static fields are initialized in textual order, so this must stay above the descriptor
	 * fields that read it through create; it also needs the plugin's default instance to exist
	 * when this class loads.
	 */
	private static final URL BASE_URL = 
		SLVPlugin.getDefault().getDescriptor().getInstallURL(); 
	
	/**
	 * Shared folder prefix for every icon except the page banner.
	 */
	private static final String PATH = "icons/slv_icons/"; //$NON-NLS-1$
	public static final String CLASS_ADDED = "class_added.gif"; //$NON-NLS-1$
	public static final String METHOD_ADDED = "method_added.gif"; //$NON-NLS-1$
	public static final String FIELD_ADDED= "field_added.gif"; //$NON-NLS-1$
	public static final String CLASS_REMOVED = "class_removed.gif"; //$NON-NLS-1$
	public static final String METHOD_REMOVED = "method_removed.gif"; //$NON-NLS-1$
	public static final String FIELD_REMOVED = "field_removed.gif"; //$NON-NLS-1$
	public static final String PACKAGE = "package_obj.gif"; //$NON-NLS-1$
	public static final String RULE = "rule_obj.gif"; //$NON-NLS-1$
	public static final String PULL = "pulled.gif"; //$NON-NLS-1$
	public static final String PULLED = "pulling.gif"; //$NON-NLS-1$
	public static final String OTHER = "other_obj.gif"; //$NON-NLS-1$
	public static final String FOLDER = "folder_obj.gif"; //$NON-NLS-1$
	public static final String RESOURCE = "res_obj.gif"; //$NON-NLS-1$
	public static final String JAR = "jar_obj.gif"; //$NON-NLS-1$
	public static final String JXE = "jxe_obj.gif"; //$NON-NLS-1$
	public static final String WARNING = "warning_obj.gif"; //$NON-NLS-1$
	public static final String ERROR = "error_obj.gif"; //$NON-NLS-1$
	public static final String INFO = "info_obj.gif"; //$NON-NLS-1$
	public static final String SLV_ICON = "slv_icon.gif"; //$NON-NLS-1$
	public static final String FILTER_ICON = "filter_icon.gif"; //$NON-NLS-1$
	public static final String PAGE_BANNER = "page_banner.gif"; //$NON-NLS-1$
	public static final String FILTER_BANNER = "filter_banner.gif"; //$NON-NLS-1$
		
	private static final ImageDescriptor DESC_CLASS_ADDED = create(PATH, CLASS_ADDED);
	private static final ImageDescriptor DESC_METHOD_ADDED = create(PATH, METHOD_ADDED);
	private static final ImageDescriptor DESC_FIELD_ADDED= create(PATH, FIELD_ADDED);
	private static final ImageDescriptor DESC_CLASS_REMOVED= create(PATH, CLASS_REMOVED);
	private static final ImageDescriptor DESC_METHOD_REMOVED= create(PATH, METHOD_REMOVED);
	private static final ImageDescriptor DESC_FIELD_REMOVED = create(PATH, FIELD_REMOVED);
	private static final ImageDescriptor DESC_PACKAGE = create(PATH, PACKAGE);
	private static final ImageDescriptor DESC_RULE = create(PATH, RULE);
	private static final ImageDescriptor DESC_PULL = create(PATH, PULL);
	private static final ImageDescriptor DESC_PULLED = create(PATH, PULLED);
	private static final ImageDescriptor DESC_OTHER = create(PATH, OTHER);
	private static final ImageDescriptor DESC_FOLDER = create(PATH, FOLDER);
	private static final ImageDescriptor DESC_RESOURCE = create(PATH, RESOURCE);
	private static final ImageDescriptor DESC_JAR = create(PATH, JAR);
	private static final ImageDescriptor DESC_JXE = create(PATH, JXE);
	private static final ImageDescriptor DESC_WARNING = create(PATH, WARNING); 
	private static final ImageDescriptor DESC_ERROR = create(PATH, ERROR); 
	private static final ImageDescriptor DESC_INFO = create(PATH, INFO); 
	private static final ImageDescriptor DESC_SLV_ICON = create(PATH, SLV_ICON); 
	private static final ImageDescriptor DESC_FILTER_ICON = create(PATH, FILTER_ICON); 
	/**
	 * Unlike the others, this banner comes from the icons folder itself, giving
	 * icons/page_banner.gif.
	 */
	private static final ImageDescriptor DESC_PAGE_BANNER = create("icons/", PAGE_BANNER);  //$NON-NLS-1$
	private static final ImageDescriptor DESC_FILTER_BANNER = create(PATH, FILTER_BANNER);

}
