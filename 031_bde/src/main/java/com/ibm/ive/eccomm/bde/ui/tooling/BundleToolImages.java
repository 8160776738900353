/*
 * Builds the plug-in's image descriptors once, at class load, from GIF files under icons/full/ in
 * the plug-in install location. Static initializers run in textual order: first the base URL is
 * resolved, then the plug-in image registry is fetched, and only then are the DESC_ constants
 * created, because both helpers depend on those two fields. Descriptors made by createManaged are
 * also stored in the registry under their IMG_ key, so get can return a shared Image. Those made
 * by create are reachable only through their DESC_ constants. A URL that cannot be built yields
 * the missing-image descriptor instead of an exception.
 */
package com.ibm.ive.eccomm.bde.ui.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class BundleToolImages {

	private final static String NAME_PREFIX= "com.ibm.ive.bundles.ui."; //$NON-NLS-1$
	/**
	 * createManaged uses this length to strip the prefix from an IMG_ key and recover the bare
	 * file name.
	 */
	private final static int NAME_PREFIX_LENGTH= NAME_PREFIX.length();
	private static URL fgIconBaseURL;
	static {
		// This stays null if the URL cannot be built. makeIconFileURL then throws for every icon,
		// so every descriptor falls back to the missing image and no managed image is registered.
		fgIconBaseURL= null;
		String pathSuffix= "icons/full/"; //$NON-NLS-1$
		try {
			fgIconBaseURL= new URL(CDSPlugin.getDefault().getDescriptor().getInstallURL(), pathSuffix);
		} catch (MalformedURLException e) {
			// do nothing
		}
	}		
	
	/**
	 * This must stay declared after the static block and before the DESC_ constants, because
	 * createManaged writes into it while the class is being initialized.
	 */
	private static final ImageRegistry PLUGIN_REGISTRY =
		CDSPlugin.getDefault().getImageRegistry();
	
	public static final String IMG_OBJS_BUNDLE_FOLDER = NAME_PREFIX + "bundle_folder.gif"; //$NON-NLS-1$
	public static final String IMG_OBJS_MANIFEST_ENTRY = NAME_PREFIX + "mf_entry_obj.gif"; //$NON-NLS-1$
	public static final String IMG_OBJS_NATIVE_CODE_CLAUSE = NAME_PREFIX + "native_obj.gif"; //$NON-NLS-1$
	public static final String IMG_OBJS_ATTRIBUTE_ENTRY = NAME_PREFIX + "attr_entry_obj.gif"; //$NON-NLS-1$
	public static final String IMG_OBJS_RESOURCE_ENTRY = NAME_PREFIX + "res_entry_obj.gif"; //$NON-NLS-1$
	public static final String IMG_OBJS_USER_ENTRY = NAME_PREFIX + "user_entry_obj.gif"; //$NON-NLS-1$
	public static final String IMG_OBJS_FILE_TARGET = NAME_PREFIX + "file_target.gif"; //$NON-NLS-1$
	
	public static final String IMG_OVR_MARKER_INFO = NAME_PREFIX + "info_obj.gif"; //$NON-NLS-1$
	public static final String IMG_OVR_MARKER_WARNING = NAME_PREFIX + "warning_obj.gif"; //$NON-NLS-1$
	public static final String IMG_OVR_MARKER_ERROR = NAME_PREFIX + "error_obj.gif"; //$NON-NLS-1$
    public static final String IMG_OVR_MARKER_SEARCH = NAME_PREFIX + "searchm_obj.gif"; //$NON-NLS-1$

	public static final String IMG_WIZBAN_FORM_BANNER = NAME_PREFIX + "form_banner.gif"; //$NON-NLS-1$
    
	/**
	 * These are subfolder names under icons/full/; each descriptor's file is looked up in exactly
	 * one of them.
	 */
	private static final String T_OBJ = "obj16"; //$NON-NLS-1$
	private static final String T_OVR = "ovr16"; //$NON-NLS-1$
	private static final String T_WIZBAN = "wizban"; //$NON-NLS-1$
	private static final String T_CLCL = "clcl16"; //$NON-NLS-1$
	private static final String T_DLCL = "dlcl16"; //$NON-NLS-1$
	private static final String T_ELCL = "elcl16"; //$NON-NLS-1$
	private static final String T_CTOOL = "ctool16"; //$NON-NLS-1$
	private static final String T_DTOOL = "dtool16"; //$NON-NLS-1$
	private static final String T_ETOOL = "etool16"; //$NON-NLS-1$
	
	/**
	 * Example: IMG_OBJS_BUNDLE_FOLDER is "com.ibm.ive.bundles.ui.bundle_folder.gif". createManaged
	 * strips the prefix, loads icons/full/obj16/bundle_folder.gif, and registers the result under
	 * the full key.
	 */
	public static final ImageDescriptor DESC_OBJS_BUNDLE_FOLDER = createManaged(T_OBJ, IMG_OBJS_BUNDLE_FOLDER);
	public static final ImageDescriptor DESC_OBJS_MANIFEST_ENTRY = createManaged(T_OBJ, IMG_OBJS_MANIFEST_ENTRY);
	public static final ImageDescriptor DESC_OBJS_NATIVE_CODE_CLAUSE = createManaged(T_OBJ, IMG_OBJS_NATIVE_CODE_CLAUSE);
	public static final ImageDescriptor DESC_OBJS_ATTRIBUTE_ENTRY = createManaged(T_OBJ, IMG_OBJS_ATTRIBUTE_ENTRY);
	public static final ImageDescriptor DESC_OBJS_RESOURCE_ENTRY = createManaged(T_OBJ, IMG_OBJS_RESOURCE_ENTRY);
	public static final ImageDescriptor DESC_OBJS_USER_ENTRY = createManaged(T_OBJ, IMG_OBJS_USER_ENTRY);
	public static final ImageDescriptor DESC_OBJS_FILE_TARGET = createManaged(T_OBJ, IMG_OBJS_FILE_TARGET);

	public static final ImageDescriptor DESC_OVR_MARKER_INFO = createManaged(T_OVR, IMG_OVR_MARKER_INFO);
	public static final ImageDescriptor DESC_OVR_MARKER_WARNING = createManaged(T_OVR, IMG_OVR_MARKER_WARNING);
	public static final ImageDescriptor DESC_OVR_MARKER_ERROR = createManaged(T_OVR, IMG_OVR_MARKER_ERROR);
    public static final ImageDescriptor DESC_OVR_MARKER_SEARCH = createManaged(T_OVR, IMG_OVR_MARKER_SEARCH);

	/**
	 * The same file name is loaded from three different folders, which gives three descriptors.
	 * None of them is registered; they are reached only through these constants.
	 */
	public static final ImageDescriptor DESC_CTOOL_CREATEBUNDLE = create(T_CTOOL, "create_bundle.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_DTOOL_CREATEBUNDLE = create(T_DTOOL, "create_bundle.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_ETOOL_CREATEBUNDLE = create(T_ETOOL, "create_bundle.gif"); //$NON-NLS-1$

	public static final ImageDescriptor DESC_CLCL_SUBMITBUNDLE = create(T_CLCL, "submit_bundle.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_DLCL_SUBMITBUNDLE = create(T_DLCL, "submit_bundle.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_ELCL_SUBMITBUNDLE = create(T_ELCL, "submit_bundle.gif"); //$NON-NLS-1$
	
	public static final ImageDescriptor DESC_WIZBAN_CREATEBUNDLE = create(T_WIZBAN, "create_bundle_wizban.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_WIZBAN_SUBMITBUNDLE = create(T_WIZBAN, "submit_bundle_wizban.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DESC_WIZBAN_FORM_BANNER = createManaged(T_WIZBAN, IMG_WIZBAN_FORM_BANNER);

	/**
	 * This is the unregistered variant: the name is used as given, with no prefix to strip.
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
			// The put happens only after the URL was built. On failure nothing is stored, so
			// get(name) finds no entry for that key.
			ImageDescriptor result= ImageDescriptor.createFromURL(makeIconFileURL(prefix, name.substring(NAME_PREFIX_LENGTH)));
			PLUGIN_REGISTRY.put(name, result);
			return result;
		} catch (MalformedURLException e) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/**
	 * Returns the image managed under the given key in this registry.
	 * 
	 * @param key the image's key
	 * @return the image managed under the given key
	 */
	public static Image get(String key) {
		// Only the IMG_ keys registered by createManaged have entries here; images made by create
		// cannot be fetched this way.
		return PLUGIN_REGISTRY.get(key);
	}

	private static URL makeIconFileURL(String prefix, String name) throws MalformedURLException {
		// Throwing MalformedURLException here lets both helpers use their one existing fallback
		// when the base URL could not be resolved.
		if (BundleToolImages.fgIconBaseURL == null)
			throw new MalformedURLException();
		
		StringBuffer buffer= new StringBuffer(prefix);
		buffer.append('/');
		buffer.append(name);
		// The path is resolved relative to a base URL ending in a slash, so "obj16/x.gif" is
		// appended beneath icons/full/ and does not replace its last segment.
		return new URL(BundleToolImages.fgIconBaseURL, buffer.toString());
	}
}
