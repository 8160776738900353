/*
 * Holds an optional overlay image for a resource decoration; equality and hashing depend only on
 * that overlay.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.decorator;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Decoration for a CDS element.  
 */
public class CDSDecoration {

	private ImageDescriptor overlay;

	CDSDecoration() {
		this(null);
	}

	CDSDecoration(ImageDescriptor overlay) {
		super();
		setOverlay(overlay);
	}
	public int hashCode() {
		// A null overlay hashes to 0, which fits equals treating two null overlays as equal.
		return overlay == null ? 0 : overlay.hashCode();
	}
	public boolean equals(Object o) {
		if (!(o instanceof CDSDecoration))
			return false;
		ImageDescriptor other = ((CDSDecoration)o).overlay;
		return overlay == null ? other == null : overlay.equals(other);
	}

	public ImageDescriptor getOverlay() {
		return overlay;
	}
	public void setOverlay(ImageDescriptor overlay) {
		this.overlay = overlay;
	}
}
