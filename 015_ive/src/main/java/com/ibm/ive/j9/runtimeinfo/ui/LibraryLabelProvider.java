/*
 * Supplies JFace viewer labels for library tree nodes. Category nodes show their name and one of
 * three plugin images chosen by their kind, while any other element falls back to its toString
 * text and no image.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This class provides labels for use with library categories and specifications.
 */
public class LibraryLabelProvider extends LabelProvider {

	public LibraryLabelProvider() {
		super();
	}

	public String getText(Object element) {
		if (element instanceof ILibraryCategory) {
			ILibraryCategory lib = (ILibraryCategory)element;
			return lib.getName();
		} else
			return element.toString();
	}

	public Image getImage(Object element) {
		if (element instanceof ILibraryCategory) {
			ILibraryCategory cat = (ILibraryCategory) element;
			// Specification is tested first, so a specification that can also appear on the
			// classpath still gets the library image rather than the jar image.
			if (cat.isSpecification())
				return J9PluginImages.get("com.ibm.ive.j9library_obj.gif");
			else if (cat.canAppearOnClasspath()) {
				return J9PluginImages.get("com.ibm.ive.j9jar_l_obj.gif");
			} else
				return J9PluginImages.get("com.ibm.ive.j9fldr_obj.gif");
		}
		return null;
	}

}
