/*
 * Gives library categories their tree labels and icons; other objects get their toString and no
 * image.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class LibraryLabelProvider extends LabelProvider {

	/**
	 * Constructor for LibraryLabelProvider.
	 */
	public LibraryLabelProvider() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		if (element instanceof ILibraryCategory) {
			ILibraryCategory lib = (ILibraryCategory) element;
			String name = lib.getName();
			// A category named exactly "0.0.0" is shown with a localized message instead of its
			// name.
			if (name.compareTo("0.0.0")==0) //$NON-NLS-1$
				name = J9Plugin.getString("JM_Library_Compatibility_Uses_Default_J9"); //$NON-NLS-1$
			return name;
		} else {
			return element.toString();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		if (element instanceof ILibraryCategory) {
			ILibraryCategory cat = (ILibraryCategory) element;
			// The checks run in order, so a specification gets the library icon even if it can
			// also appear on the classpath; a non-specification gets the jar icon if it can, else
			// the folder icon.
			if (cat.isSpecification())
				return J9PluginImages.get("com.ibm.ive.j9library_obj.gif");
			else if (cat.canAppearOnClasspath())
				return J9PluginImages.get("com.ibm.ive.j9jar_l_obj.gif");
			else
				return J9PluginImages.get("com.ibm.ive.j9fldr_obj.gif");
		}
		// Null means no image for non-category elements.
		return null;
	}

}
