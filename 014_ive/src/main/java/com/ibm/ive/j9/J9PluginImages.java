/*
 * Builds image descriptors for the plugin's icons from files under the "icons/full/" folder of the
 * plugin's install location, and keeps the shared ones in a static image registry. The static
 * block resolves the base URL first. Each descriptor field is then created in declaration order
 * through createManaged, which strips the common key prefix to get a file name, resolves it under
 * a type subfolder such as "obj16" or "wizban", and registers it under the full key so get can
 * find it. The action helpers load disabled, hover and enabled variants from folders formed by
 * putting "d", "c" or "e" before a type. If the base URL cannot be built, lookups fall back to the
 * missing-image descriptor or are skipped instead of throwing.
 */
package com.ibm.ive.j9;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Eases access to image resources in the J9Plugin
 */
public class J9PluginImages {

	private static final String NAME_PREFIX= "com.ibm.ive.j9"; //$NON-NLS-1$
	/**
	 * createManaged uses this to cut the prefix off a key again; for example
	 * "com.ibm.ive.j9jad_obj.gif" becomes "jad_obj.gif", since keys have no separator after the
	 * prefix.
	 */
	private static final int NAME_PREFIX_LENGTH= NAME_PREFIX.length();
	
	/**
	 * This stays null if the URL cannot be built, and makeIconFileURL then throws on every call.
	 */
	private static URL fgIconBaseURL;
	static {
		// The trailing slash matters: URL resolution places later names inside this folder instead
		// of replacing its last path segment.
		String pathSuffix= "icons/full/"; //$NON-NLS-1$
		try {
			fgIconBaseURL= new URL(J9Plugin.getPlugin().getDescriptor().getInstallURL(), pathSuffix);
		} catch (MalformedURLException e) {
		}		
	}

	/**
	 * This must come before the DESC_ fields, because static initializers run in textual order and
	 * createManaged puts into this registry while the class is being initialized; declared later,
	 * it would still be null then.
	 */
	private final static ImageRegistry IMAGE_REGISTRY = new ImageRegistry();

	/**
	 * The part after the prefix must match a file in the type folder named at this key's
	 * createManaged call.
	 */
	public static final String IMG_SYMBOL_TAB= J9PluginImages.NAME_PREFIX + "symbols.gif"; //$NON-NLS-1$
	public static final String IMG_DEVICEMAIN_TAB= J9PluginImages.NAME_PREFIX + "device.gif"; //$NON-NLS-1$
	public static final String IMG_CONNECT_TAB = J9PluginImages.NAME_PREFIX + "connect.gif"; //$NON-NLS-1$
	public static final String IMG_SLP_TAB = J9PluginImages.NAME_PREFIX + "slprof.gif"; //$NON-NLS-1$
	public static final String IMG_SLPREMOTE_TAB = J9PluginImages.NAME_PREFIX + "slprof_remote.gif"; //$NON-NLS-1$

	public static final String IMG_MIDLETSUITE_TAB = J9PluginImages.NAME_PREFIX + "midlet_suite.gif"; //$NON-NLS-1$

	public static final String IMG_JXE_LINK_OPT= J9PluginImages.NAME_PREFIX + "jxelinkopt.gif"; //$NON-NLS-1$

	public static final String IMG_JAD = J9PluginImages.NAME_PREFIX + "jad_obj.gif"; //$NON-NLS-1$
	public static final String IMG_JAR = J9PluginImages.NAME_PREFIX + "jar_l_obj.gif"; //$NON-NLS-1$
	public static final String IMG_LIB= J9PluginImages.NAME_PREFIX + "library_obj.gif"; //$NON-NLS-1$
	
	public static final String IMG_FOLDER = J9PluginImages.NAME_PREFIX + "fldr_obj.gif"; //$NON-NLS-1$

	public static final String WIZBAN_DEVICE_CONFIG = J9PluginImages.NAME_PREFIX + "device_config_wizban.gif"; //$NON-NLS-1$;
	public static final String WIZBAN_MIDLET_SUITE = J9PluginImages.NAME_PREFIX + "midlet_suite_wizban.gif"; //$NON-NLS-1$;
	public static final String WIZBAN_ME_PROJ = J9PluginImages.NAME_PREFIX + "meproj_wizban.gif"; //$NON-NLS-1$;
	public static final String WIZBAN_BUILD_TARGET = J9PluginImages.NAME_PREFIX + "build_target_wizban.gif"; //$NON-NLS-1$;
	public static final String WIZBAN_CONTAINER_CP = J9PluginImages.NAME_PREFIX + "container_classpath_wizban.gif"; //$NON-NLS-1$;
	public static final String WIZBAN_VM_CHOICE = J9PluginImages.NAME_PREFIX + "vm_choice_wizban.gif"; //$NON-NLS-1$;
	public static final String WIZBAN_SMPACK = J9PluginImages.NAME_PREFIX + "smpack_wizban.gif"; //$NON-NLS-1$;
	public static final String WIZBAN_PAGE_BANNER = J9PluginImages.NAME_PREFIX + "page_banner.gif"; //$NON-NLS-1$;
	public static final String WIZBAN_NEW_FILE = J9PluginImages.NAME_PREFIX + "newfile_wiz.gif"; //$NON-NLS-1$;

	private static final String T_OBJ= "obj16"; //$NON-NLS-1$
	private static final String T_OVR= "ovr16"; //$NON-NLS-1$
	private static final String T_WIZBAN= "wizban"; //$NON-NLS-1$
	private static final String T_CLCL= "clcl16"; //$NON-NLS-1$
	private static final String T_DLCL= "dlcl16"; //$NON-NLS-1$
	private static final String T_CTOOL= "ctool16"; //$NON-NLS-1$
	private static final String T_CVIEW= "cview16"; //$NON-NLS-1$
		
	/**
	 * Each initializer both returns a descriptor and registers it under its key; this one resolves
	 * "clcl16/symbols.gif" under the base URL.
	 */
	public final static ImageDescriptor DESC_CLCL_IMG_SYMBOL_TAB= createManaged(T_CLCL, IMG_SYMBOL_TAB);
	public final static ImageDescriptor DESC_CLCL_IMG_DEVICEMAIN_TAB= createManaged(T_CLCL, IMG_DEVICEMAIN_TAB);
	public final static ImageDescriptor DESC_CLCL_IMG_CONNECT_TAB= createManaged(T_CLCL, IMG_CONNECT_TAB);
	public final static ImageDescriptor DESC_CLCL_IMG_MIDLETSUITE_TAB= createManaged(T_CLCL, IMG_MIDLETSUITE_TAB);
	public final static ImageDescriptor DESC_CLCL_IMG_SLP_TAB= createManaged(T_CLCL, IMG_SLP_TAB);
	public final static ImageDescriptor DESC_CLCL_IMG_SLPREMOTE_TAB= createManaged(T_CLCL, IMG_SLPREMOTE_TAB);
	
	public final static ImageDescriptor DESC_OBJ_IMG_JXE_LINK_OPT= createManaged(T_OBJ, IMG_JXE_LINK_OPT);
	public final static ImageDescriptor DESC_OBJ_IMG_JAD= createManaged(T_OBJ, IMG_JAD);
	public final static ImageDescriptor DESC_OBJ_LIB= createManaged(T_OBJ, IMG_LIB);
	public final static ImageDescriptor DESC_OBJ_JAR= createManaged(T_OBJ, IMG_JAR);
	
	public final static ImageDescriptor DESC_OBJ_FOLDER= createManaged(T_OBJ, IMG_FOLDER);

	public final static ImageDescriptor DESC_WIZBAN_DEVICE_CONFIG= createManaged(T_WIZBAN, WIZBAN_DEVICE_CONFIG);
	public final static ImageDescriptor DESC_WIZBAN_MIDLET_SUITE= createManaged(T_WIZBAN, WIZBAN_MIDLET_SUITE);
	public final static ImageDescriptor DESC_WIZBAN_ME_PROJ= createManaged(T_WIZBAN, WIZBAN_ME_PROJ);
	public final static ImageDescriptor DESC_WIZBAN_BUILD_TARGET= createManaged(T_WIZBAN, WIZBAN_BUILD_TARGET);
	public final static ImageDescriptor DESC_WIZBAN_CONTAINER_CP= createManaged(T_WIZBAN, WIZBAN_CONTAINER_CP);
	public final static ImageDescriptor DESC_WIZBAN_VM_CHOICE= createManaged(T_WIZBAN, WIZBAN_VM_CHOICE);
	public final static ImageDescriptor DESC_WIZBAN_SMPACK= createManaged(T_WIZBAN, WIZBAN_SMPACK);
	public final static ImageDescriptor DESC_WIZBAN_PAGE_BANNER= createManaged(T_WIZBAN, WIZBAN_PAGE_BANNER);
	public final static ImageDescriptor DESC_WIZBAN_NEW_FILE= createManaged(T_WIZBAN, WIZBAN_NEW_FILE);

	/**
	 * Only keys registered by createManaged are present, so any other key, or one whose URL
	 * failed, finds no entry.
	 */
	public static Image get(String key) {
		return IMAGE_REGISTRY.get(key);
	}
	
	/**
	 * Sets the icons for a tool bar action (from the etool16, dtool16 and ctool16 folders)
	 */	
	public static void setToolImageDescriptors(IAction action, String iconName) {
		// With type "tool16", the images come from "dtool16", "ctool16" and "etool16".
		setImageDescriptors(action, "tool16", iconName); //$NON-NLS-1$
	}
	
	/**
	 * Sets the icon for a local action (e.g. in a ToolBar of a view)
	 */	
	public static void setLocalImageDescriptors(IAction action, String iconName) {
		setImageDescriptors(action, "lcl16", iconName); //$NON-NLS-1$
	}	

	
	//---- Helper methods to access icons on the file system --------------------------------------

	static ImageRegistry getImageRegistry() {
		return IMAGE_REGISTRY;
	}

	/**
	 * Disabled and hover images are set only when their URL builds, while the enabled image is
	 * always set, falling back to the missing descriptor through create. relPath is used without
	 * prefix stripping, so callers pass a plain file name.
	 */
	private static void setImageDescriptors(IAction action, String type, String relPath) {
		try {
			ImageDescriptor id= ImageDescriptor.createFromURL(makeIconFileURL("d" + type, relPath)); //$NON-NLS-1$
			if (id != null) {
				action.setDisabledImageDescriptor(id);
			}
		} catch (MalformedURLException e) {
		}
		try {
			ImageDescriptor id= ImageDescriptor.createFromURL(makeIconFileURL("c" + type, relPath)); //$NON-NLS-1$
			if (id != null) {
				action.setHoverImageDescriptor(id);
			}
		} catch (MalformedURLException e) {
		}
		action.setImageDescriptor(create("e" + type, relPath)); //$NON-NLS-1$
	}
	
	private static ImageDescriptor createManaged(String prefix, String name) {
		try {
			// name must begin with NAME_PREFIX, so only the prefixed keys above are valid
			// arguments.
			ImageDescriptor result= ImageDescriptor.createFromURL(makeIconFileURL(prefix, name.substring(NAME_PREFIX_LENGTH)));
			IMAGE_REGISTRY.put(name, result);
			return result;
		} catch (MalformedURLException e) {
			// Nothing is registered on this path, so get for this key finds no entry even though
			// the field holds the missing descriptor.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
	
	private static ImageDescriptor create(String prefix, String name) {
		try {
			return ImageDescriptor.createFromURL(makeIconFileURL(prefix, name));
		} catch (MalformedURLException e) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/**
	 * Resolves "prefix/name" against the base URL; for example ("obj16", "jar_l_obj.gif") gives
	 * icons/full/obj16/jar_l_obj.gif under the install URL. The null check turns a failed static
	 * setup into the checked exception that every caller already handles.
	 */
	private static URL makeIconFileURL(String prefix, String name) throws MalformedURLException {
		if (fgIconBaseURL == null)
			throw new MalformedURLException();
		
		StringBuffer buffer= new StringBuffer(prefix);
		buffer.append('/');
		buffer.append(name);
		return new URL(fgIconBaseURL, buffer.toString());
	}
}
