/*
 * Labels IFile rows in the NativePathsSelectionDialog, using the file's full workspace path as the
 * text. Files that exist get the workbench's shared file image; missing files get a composed copy
 * of that image with an error overlay. The composed image is built on first use and disposed in
 * dispose. The shared image is never disposed here.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

final class NativePathsSelectionDialogClosure5 extends LabelProvider {

	final NativePathsSelectionDialog dialog;

	/**
	 * Shared workbench image; it belongs to the workbench, so dispose leaves it alone.
	 */
	private Image fgFileImage;
	/**
	 * Stays null until the first missing file needs a label.
	 */
	private Image fMissingFileImage;

	NativePathsSelectionDialogClosure5(NativePathsSelectionDialog dialog) {
		this.dialog = dialog;
		fgFileImage = PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_OBJ_FILE);
	}

	public void dispose() {
		if (fMissingFileImage != null) {
			fMissingFileImage.dispose();
		}
	}

	public Image getImage(Object element) {
		// Every element is cast to IFile, so the viewer must hold only IFile elements.
		if (((IFile) element).exists()) {
			return fgFileImage;
		}
		return getMissingFileImage();
	}

	public String getText(Object element) {
		return ((IFile) element).getFullPath().toString();
	}

	// Lazily builds the file image with an error overlay in its lower left corner.
	Image getMissingFileImage() {
		if (fMissingFileImage == null) {
			// Takes the Display from the dialog's viewer control, so the viewer must already exist
			// when the first missing file is drawn.
			Display display = ((TableViewer) dialog.getViewer()).getControl()
					.getDisplay();
			Rectangle baseBounds = fgFileImage.getBounds();
			// The new image has the same size as the base file image; the base image is then
			// copied in at full size.
			Image composite = new Image(display, baseBounds);
			GC gc = new GC(composite);
			gc.drawImage(fgFileImage, 0, 0, baseBounds.width, baseBounds.height,
					0, 0, baseBounds.width, baseBounds.height);
			Image overlay = BundleToolImages
					.get("com.ibm.ive.bundles.ui.error_obj.gif"); //$NON-NLS-1$
			Rectangle overlayBounds = overlay.getBounds();
			// The overlay is drawn at x 0 and y equal to the base height minus the overlay height;
			// for example, a 16-pixel base and an 8-pixel overlay put it at y 8.
			gc.drawImage(overlay, 0, 0, overlayBounds.width,
					overlayBounds.height, 0, baseBounds.height
							- overlayBounds.height, overlayBounds.width,
					overlayBounds.height);
			// The GC holds a native resource, so it is released as soon as drawing ends.
			gc.dispose();
			fMissingFileImage = composite;
		}
		return fMissingFileImage;
	}

}
