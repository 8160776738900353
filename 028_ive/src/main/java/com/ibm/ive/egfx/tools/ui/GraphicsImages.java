/*
 * Makes descriptors for the icons in the plug-in's icons folder. If an entry can't be found, the
 * missing-image descriptor is used.
 */
package com.ibm.ive.egfx.tools.ui;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The images of the graphics tools (icons/ of the plug-in).
 */
public class GraphicsImages {

	public static final ImageDescriptor EFONTBUILDER_WIZBAN = create("newefont_wiz.gif"); //$NON-NLS-1$
	public static final ImageDescriptor IMAGECREATION_WIZBAN = create("neweimage_wiz.gif"); //$NON-NLS-1$

	static ImageDescriptor create(String name) {
		GraphicsUIPlugin plugin = GraphicsUIPlugin.getDefault();
		// Before the plug-in instance exists, plugin is null and the missing image is used.
		URL url = plugin == null ? null : plugin.getBundle().getEntry("icons/" + name); //$NON-NLS-1$
		return url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
	}
}
