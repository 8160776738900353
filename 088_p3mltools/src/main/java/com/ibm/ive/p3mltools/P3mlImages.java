/*
 * Builds image descriptors for the markup tools' icons when the class loads, resolving each file
 * name under icons/ of the plug-in's install location.
 */
package com.ibm.ive.p3mltools;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The images of the markup tools (icons/ of the plug-in).
 */
public class P3mlImages {

	public static final ImageDescriptor IMAGE_P3ML_VIEWER = create("p3ml.gif"); //$NON-NLS-1$
	public static final ImageDescriptor IMAGE_P3ML_ERROR = create("p3ml_error.gif"); //$NON-NLS-1$
	public static final ImageDescriptor IMAGE_P3ML_WARNING = create("p3ml_warning.gif"); //$NON-NLS-1$

	static ImageDescriptor create(String name) {
		try {
			P3mltoolsPlugin plugin = P3mltoolsPlugin.getDefault();
			URL base = plugin == null ? null : plugin.getDescriptor().getInstallURL();
			if (base != null)
				return ImageDescriptor.createFromURL(new URL(base, "icons/" + name)); //$NON-NLS-1$
		} catch (MalformedURLException e) {
		}
		// Reached when there is no plug-in, no install URL or a malformed URL, so none of the
		// fields is left null.
		return ImageDescriptor.getMissingImageDescriptor();
	}
}
