/*
 * Supplies icons and labels for the elements shown in the import tree: directory targets, bundle
 * servers, bundle names, server bundles and local files. getImage picks a fixed image by element
 * type, and for server bundles and files it picks one by file extension through
 * getImageByFilename. getText first asks IAdaptable elements for a workbench adapter and returns
 * toString when there is none, then chooses a label by element type.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

class ImportLabelProvider extends LabelProvider {
/**
 * Returns the image for the given element.
 *
 */
public Image getImage(Object element) {
	// The checks form an if-else chain, so an element that implements more than one of these types
	// gets the image of the first type that matches; an unknown type gets null.
	if (element instanceof FileSystemTarget) {
		return BundleToolImages.get("com.ibm.ive.bundles.ui.file_target.gif"); //$NON-NLS-1$
	} else if (element instanceof IBundleServer) {
		return BundleServerImages.get("com.ibm.ive.bundles.server.ui.server.gif"); //$NON-NLS-1$
	} else if (element instanceof IBundleName) {
		return BundleServerImages.get("com.ibm.ive.bundles.server.ui.bundle_folder.gif"); //$NON-NLS-1$	
	} else if (element instanceof IServerBundle) {
		return getImageByFilename(((IServerBundle)element).getExportName());
	} else if (element instanceof File) {
		return getImageByFilename(((File)element).getName());
	}
	return null;
}
/**
 * The extension match ignores case, so "Bundle.JAR" gets the jar icon. A .wab file shares the jar
 * image, and any other extension gets no image (null).
 */
protected Image getImageByFilename(String filename) {
	if (filename.toLowerCase().endsWith(".jar")) { //$NON-NLS-1$ 
		return BundleServerImages.get("com.ibm.ive.bundles.server.ui.jar_bundle.gif"); //$NON-NLS-1$
	} else if (filename.toLowerCase().endsWith(".jxe")) { //$NON-NLS-1$  
		return BundleServerImages.get("com.ibm.ive.bundles.server.ui.jxe_bundle.gif"); //$NON-NLS-1$	
	} else if(filename.toLowerCase().endsWith(".wab")) { //$NON-NLS-1$
		return BundleServerImages.get("com.ibm.ive.bundles.server.ui.jar_bundle.gif"); //$NON-NLS-1$
	} else {
		return null;
	}	
}
/**
 * Looked up by name on the first getText call and then reused by every later call in any instance,
 * since the field is static.
 */
static Class workbenchAdapterClass;
public String getText(Object element) {
	 if (element instanceof IAdaptable) {
	 	IAdaptable adaptable = (IAdaptable) element;
	 	Class c = workbenchAdapterClass;
	 	if (c == null) {
	 		try {
	 			c = Class.forName("org.eclipse.ui.model.IWorkbenchAdapter"); //$NON-NLS-1$
	 		} catch (ClassNotFoundException e) {
	 			// A missing adapter interface is rethrown as an Error instead of producing a
	 			// label.
	 			throw new NoClassDefFoundError(e.getMessage());
	 		}
	 		workbenchAdapterClass = c;
	 	}
	 	IWorkbenchAdapter adapt = (IWorkbenchAdapter) adaptable.getAdapter(c);
		if (adapt == null) {
			return element.toString();
		} else {
			adapt.getLabel(element);
		}
	 }	 
	// A bundle name shows its name, a file its last path segment, and a server bundle its export
	// name; anything else shows toString.
	if (element instanceof IBundleName) {
		return ((IBundleName)element).getName();
	} else if (element instanceof File) {
		return ((File)element).getName();
	} else if (element instanceof IServerBundle) {
		return ((IServerBundle)element).getExportName();	
	} else {
		return element.toString();
	}	
}

}
