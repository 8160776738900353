package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.BitmapProxy;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.util.uri.URI;

/**
 * Decoration that can also display a background bitmap, plain or tiled.
 */
public class DecorationWithBackground extends Decoration {

	private BitmapProxy background;
	private boolean tiled;

	public DecorationWithBackground(DisplayableObject owner) {
		super(owner);
		background= null;
		tiled= false;
	}

	protected void displayBGBitmap(IOutputDevice outputDevice) {
		IBitmap aBitmap= getBackgroundBitmap();
		if (aBitmap != null) {

			Rectangle insetRect= owner.getInsetRect();
			Rectangle pClipRect= outputDevice.getClipRect();
			// The bitmap is clipped to the inset area so it never draws over the border. The
			// previous clip is put back afterwards.
			outputDevice.setClipRect(pClipRect.intersection(insetRect));
			if (!tiled)
				outputDevice.drawBitmap(aBitmap, insetRect.x, insetRect.y);
			else
				tileArea(outputDevice, aBitmap, insetRect.x, insetRect.y);
			outputDevice.setClipRect(pClipRect);
		}
	}

	/**
	 * Sets the background.
	 * @param uri the URI of the background image, or null for none
	 */
	public void setBackground(URI uri, boolean offlineIfNotFound) {
		if (uri != null)
			background= new BitmapProxy(uri, offlineIfNotFound);
		else
			background= null;
	}

	/**
	 * Sets the background.
	 * @param bitmap the background bitmap, or null for none
	 */
	public void setBackgroundBitmap(IBitmap bitmap) {
		// A bitmap that the owner rejects clears the background, in the same way as null.
		if (bitmap != null && owner.checkBitmapValidity(bitmap))
			background= new BitmapProxy(bitmap);
		else
			background= null;
	}

	/**
	 * @return the background bitmap, or null if no background is defined.
	 */

	public IBitmap getBackgroundBitmap() {
		// The bitmap is resolved through the proxy, using the owner and its system manager, on
		// each call.
		if (background != null)
			return background.getBitmapFor(owner, owner.getSystemManager());
		return null;
	}

	public URI getBackground() {
		if (background != null)
			return background.getURI();
		return null;
	}

	/**
	 * Returns the tiled.
	 * @return boolean
	 */
	public boolean getTiled() {
		return tiled;
	}

	/**
	 * Sets the tiled.
	 * @param tiled The tiled to set
	 */
	public void setTiled(boolean tiled) {
		this.tiled= tiled;
	}

	/**
	 * Invoked when we have to delete all images/sounds before delete all Resources Caches
	 */

	public void releaseResources() {
		// The bitmap is released only if a background exists. The base release still runs in every
		// case.
		if (background != null)
			background.disposeBitmap();
		super.releaseResources();
	}

	public void softReleaseResources() {
		if (background != null)
			background.disposeAndGCBitmap(owner.getSystemManager());
		super.softReleaseResources();
	}

	/**
	 * @see com.ibm.ive.mlrf.widgets.Decoration#display(IOutputDevice)
	 */
	public void display(IOutputDevice outputDevice) {
		// The border is drawn first, under the full clip. The background bitmap is then limited to
		// the inset rectangle.
		super.display(outputDevice);
		// update clip
		Rectangle pClipRect= outputDevice.getClipRect();
		Rectangle newRect= pClipRect.intersection(owner.getInsetRect());
		outputDevice.setClipRect(newRect);
		displayBGBitmap(outputDevice);
		outputDevice.setClipRect(pClipRect); // restore previous clip
	}
}
