package com.ibm.ive.eccomm.bde.ui.common;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Workbench adapter of a file system target: shown as a folder labelled with its path.
 */
public class TargetAdapter implements IWorkbenchAdapter {

	public Object[] getChildren(Object o) {
		// No children, so a target is a leaf even though it has a folder image.
		return new Object[0];
	}

	public ImageDescriptor getImageDescriptor(Object object) {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);
	}

	public String getLabel(Object o) {
		// The label is toString; o must not be null.
		return o.toString();
	}

	public Object getParent(Object o) {
		// No parent: a target is always a root element.
		return null;
	}
}
