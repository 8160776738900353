package com.ibm.ive.wince.dialogs;

import com.ibm.ive.wince.rapi.RapiFile;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels of the device's files in the RAPI file selection dialog: the file name, with the
 * workbench's folder or file image.
 */
public class RapiLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof RapiFile)
			return ((RapiFile) element).getFileName();
		return super.getText(element);
	}

	public Image getImage(Object element) {
		// Elements that are not device files get no image.
		if (!(element instanceof RapiFile))
			return null;
		String key = ((RapiFile) element).isDirectory() ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_FILE;
		// Shared images belong to the workbench and must not be disposed here.
		return PlatformUI.getWorkbench().getSharedImages().getImage(key);
	}
}
