/*
 * A widget that paints an optional background fill, then a bitmap obtained through a BitmapProxy,
 * then a text label handled by a LabelDecoration at the same origin. Its size comes from the
 * bitmap when one is returned, otherwise from the label, otherwise from the MLRF default image
 * size. Setters that change the source, the text or the font call resetWidth and resetHeight so
 * the size is computed again. A mask, either given directly or loaded once from a mask proxy and
 * cached, decides mouse hit-testing. Changing the access key reinstalls the container's input
 * listeners.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IAccessKey;
import com.ibm.ive.mlrf.apis.IBgColor;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.IMasked;
import com.ibm.ive.mlrf.p3ml.apis.IImageElement;
import com.ibm.ive.mlrf.p3ml.apis.ILabelElement;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.mlrf.widgets.NullMask;
import com.ibm.ive.pgl.BitmapProxy;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.util.uri.URI;

/**
 * <code>LabeledImageToken</code> displays a bitmap image given by its
 * <code>src</code> attribute, with an optional text label drawn on top of it.
 * <p>
 * When no bitmap is available, the size of the token is taken from the label,
 * or from the default image size if there is no label.
 */
public class LabeledImageToken extends DisplayableObject implements IFgColor, IBgColor, ILabelElement, IImageElement, IMasked, IAccessKey, ILabelDecorated {
	/**
	 * Label text, font, alignment, offsets and wrapping are all delegated to this decoration; the
	 * getters and setters below only forward to it.
	 */
	LabelDecoration label= new LabelDecoration(this);
	/**
	 * Null means the colour is inherited from the container in getFgColor.
	 */
	Color fgColor= null;
	/**
	 * Null means inherited; display only fills the background when this local colour is set, never
	 * with an inherited one.
	 */
	Color bgColor;
	Key accessKey;
	/**
	 * Cached mask: either set directly, or filled in lazily from maskProxy by getMaskBitmap; reset
	 * to null whenever the mask source changes.
	 */
	IMask mask= null;
	BitmapProxy maskProxy= null;
	/**
	 * Null means no image, so width and height fall back to the label or the defaults.
	 */
	BitmapProxy bitmapProxy= null;


	public void setFgColor(Color color) {
		fgColor= color;
	}


	public Color getFgColor() {
		if (fgColor != null)
			return fgColor;

		return getContainer().getFgColor();
	}


	protected Color getLocalFgColor() {
		return fgColor;
	}


	/**
	 * @see com.ibm.ive.mlrf.apis.IBgColor#setBgColor(Color)
	 */
	public void setBgColor(Color color) {
		bgColor= color;
	}


	/**
	 * @see com.ibm.ive.mlrf.apis.IBgColor#getBgColor()
	 */
	public Color getBgColor() {
		if (bgColor != null)
			return bgColor;

		return getContainer().getBgColor();
	}


	protected Color getLocalBgColor() {
		return bgColor;
	}


	public void setLabel(String value) {
		label.setLabel(value);
		// The size is reset because computeWidth and computeHeight use the label size when there
		// is no bitmap.
		resetWidth();
		resetHeight();
	}


	public String getLabel() {
		return label.getLabel();
	}


	public String getText() {
		return label.getLabel();
	}


	public void setText(String value) {
		label.setLabel(value);
		resetWidth();
		resetHeight();
	}


	public IFontMetrics getFont() {
		return label.getFont();
	}


	public IFontMetrics getDefaultFont() {
		// Returns null when the token has no container.
		return (getContainer() != null) ? getContainer().getFont() : null;
	}


	public void setFont(IFontMetrics font) {
		label.setFont(font);
		resetWidth();
		resetHeight();
	}


	public String getFontName() {
		return label.getFontName();
	}


	public void setFontName(String fontName) {
		label.setFontName(fontName);
		resetWidth();
		resetHeight();
	}


	public void setLabelHAlign(short labelHAlign) {
		label.setHAlign(labelHAlign);
	}


	public void setLabelVAlign(short labelVAlign) {
		label.setVAlign(labelVAlign);
	}


	public short getLabelHAlign() {
		return label.getHAlign();
	}


	public short getLabelVAlign() {
		return label.getVAlign();
	}


	public void setLabelYOffset(int offset) {
		label.setYOffset(offset);
	}


	public int getLabelYOffset() {
		return label.getYOffset();
	}


	public void setLabelXOffset(int offset) {
		label.setXOffset(offset);
	}


	public int getLabelXOffset() {
		return label.getXOffset();
	}


	public boolean getWordWrap() {
		return label.getIsWrapped();
	}


	public void setWordWrap(boolean wrapped) {
		label.setIsWrapped(wrapped);
	}


	public int computeHeight() {
		IBitmap bitmap= getBitmap();
		if (bitmap != null)
			return bitmap.getHeight();

		int labelHeight= label.getHeight();

		// A label height of -1 is taken as "no label height", so the default image height is used
		// instead.
		return labelHeight != -1 ? labelHeight : MLRF.DefaultImageHeight;
	}


	public int computeWidth() {
		IBitmap bitmap= getBitmap();
		if (bitmap != null)
			return bitmap.getWidth();

		int labelWidth= label.getWidth();

		// For width the "no label" value tested is 0, not -1 as for height.
		return labelWidth != 0 ? labelWidth : MLRF.DefaultImageWidth;
	}


	public void display(IOutputDevice outputDevice) {
		if (getVisible()) {

			Rectangle previousClipRect= outputDevice.getClipRect();
			// Drawing is limited to this token's clip rectangle, and the caller's clip is restored
			// afterwards.
			outputDevice.setClipRect(previousClipRect.intersection(getClipRect()));
			display(outputDevice, getXPage(), getYPage());
			outputDevice.setClipRect(previousClipRect);
		}
	}


	public void display(IOutputDevice outputDevice, int xp, int yp) {
		IBitmap bitmap;
		boolean isNoBitmap= false;

		if (bgColor != null) {
			Rectangle area= new Rectangle(xp, yp, getWidth(), getHeight());

			area= area.intersection(outputDevice.getClipRect());
			// The device's current background colour is saved as an int and restored after the
			// fill, so later drawing is unaffected.
			int color= outputDevice.getBackgroungColor();
			outputDevice.setBackgroundColor(bgColor);
			outputDevice.fillRect(area.x, area.y, area.width, area.height);
			outputDevice.setBackgroundColor(color);
		}

		if (bitmapProxy != null) {
			bitmap= bitmapProxy.getBitmapFor(this, getSystemManager());
			if (bitmap != null)
				outputDevice.drawBitmap(bitmap, xp, yp);

			// NoBitmap marks a source that gave no image; a null result only skips drawing, and
			// the label is still painted.
			isNoBitmap= bitmap == AbstractBitmapRequestManager.NoBitmap;
		}

		// if bitmap is notPresent don't try to display a string
		if (isNoBitmap)
			return;

		// The label is drawn over the bitmap at the same origin.
		label.display(outputDevice, xp, yp, true);
	}


	/**
	 * @see com.ibm.ive.mlrf.apis.IMasked#setMask(URI)
	 */
	public void setMask(URI uri) {
		setMask(uri, false);
	}


	/**
	 * @see com.ibm.ive.mlrf.apis.IMasked#setMask(URI, boolean)
	 */
	public void setMask(URI uri, boolean reload) {
		// Clearing the cached mask makes getMaskBitmap fetch the mask from the new proxy on its
		// next call.
		if (uri != null) {
			maskProxy= new BitmapProxy(uri, reload);
			mask= null;
		} else {
			maskProxy= null;
			mask= null;
		}
	}


	/**
	 * @see com.ibm.ive.mlrf.apis.IMasked#setMaskBitmap(IBitmap)
	 */
	public void setMaskBitmap(IBitmap bitmap) {
		setMaskBitmap((bitmap == null) ? null : bitmap.asMask());
	}


	/**
	 * @see com.ibm.ive.mlrf.apis.IMasked#setMaskBitmap(IMask)
	 */
	public void setMaskBitmap(IMask mask) {
		// Setting a mask directly drops the proxy, so getMask then returns null and hit-testing
		// falls back to the superclass.
		maskProxy= null;
		this.mask= mask;
	}


	/**
	 * @see com.ibm.ive.mlrf.apis.IMasked#getMaskBitmap()
	 */
	public IMask getMaskBitmap() {
		if (mask != null)
			return mask;

		if (maskProxy == null)
			return null;

		IBitmap bitmap= maskProxy.getBitmapFor(this, getSystemManager());

		// A failed or missing mask is replaced by a NullMask and cached, so the proxy is not asked
		// again until the mask is set anew.
		if (bitmap == null || bitmap == AbstractBitmapRequestManager.NoBitmap)
			mask= new NullMask(this);
		else
			mask= bitmap.asMask();

		return mask;
	}


	/**
	 * @see com.ibm.ive.mlrf.apis.IMasked#getMask()
	 */
	public URI getMask() {
		if (maskProxy == null)
			return null;

		return maskProxy.getURI();
	}


	/**
	 * @see DisplayableObject#wantsNRMouseEvent(int, int)
	 */
	public boolean wantsNRMouseEvent(int xDoc, int yDoc) {
		// The mask is tested in token-local coordinates: a document point (110, 60) on a token at
		// page position (100, 50) tests mask pixel (10, 10).
		return maskProxy == null ? super.wantsNRMouseEvent(xDoc, yDoc)
				: getMaskBitmap().masks(xDoc - getXPage(), yDoc - getYPage());
	}


	public IBitmap getBitmap() {
		return bitmapProxy != null ? bitmapProxy.getBitmapFor(this, getSystemManager()) : null;
	}


	/**
	 * @see IImageElement#getSrc()
	 */
	public URI getSrc() {
		return bitmapProxy == null ? null : bitmapProxy.getURI();
	}


	public void installInputEventListenersOn(InputEventManager inputMgr) {
	}


	public void uninstallInputEventListenersFrom(InputEventManager inputMgr) {
	}


	public void setURI(URI uri, boolean reload) {
		// Unlike setSrc, this only replaces the proxy and does not reset width or height.
		bitmapProxy= (uri != null) ? new BitmapProxy(uri, reload) : null;
	}


	/**
	 * @see IImageElement#setSrc(URI)
	 */
	public void setSrc(URI uri) {
		setSrc(uri, false);
	}


	/**
	 * @see IImageElement#setSrc(URI, boolean)
	 */
	public void setSrc(URI uri, boolean reload) {
		setURI(uri, reload);

		resetWidth();
		resetHeight();
	}


	/**
	 * Change the source bitmap
	 */
	public void setBitmap(IBitmap bitmap) {
		// A bitmap that fails checkBitmapValidity is treated like null and removes the image.
		if (bitmap == null || !checkBitmapValidity(bitmap))
			bitmapProxy= null;
		else
			bitmapProxy= new BitmapProxy(bitmap);

		resetWidth();
		resetHeight();
	}


	public void releaseResources() {
		// Releases the loaded bitmaps of both proxies; the proxies themselves, and therefore their
		// sources, are kept.
		if (bitmapProxy != null)
			bitmapProxy.disposeBitmap();
		if (maskProxy != null)
			maskProxy.disposeBitmap();
	}


	public void softReleaseResources() {
		// The soft release passes the system manager to each proxy's disposeAndGCBitmap and also
		// releases the label's resources.
		SystemManager system= getSystemManager();
		if (bitmapProxy != null)
			bitmapProxy.disposeAndGCBitmap(system);
		if (maskProxy != null)
			maskProxy.disposeAndGCBitmap(system);
		label.softReleaseResources();
	}


	protected boolean hasToDisplayEditMode() {
		return true;
	}


	/**
	 * @see DisplayableObject#clearClipRect(IOutputDevice)
	 */
	public void clearClipRect(IOutputDevice outputDevice) {
		// When a local background is set and the token is visible, display fills the whole area
		// itself, so the inherited clearing is skipped.
		if (bgColor == null || !getVisible())
			super.clearClipRect(outputDevice);
	}


	public void setDisabled(boolean disabled) {
	}


	/**
	 * @return Returns the bitmapProxy.
	 */
	public BitmapProxy getBitmapProxy() {
		return bitmapProxy;
	}


	/**
	 * @param bitmapProxy The bitmapProxy to set.
	 */
	public void setBitmapProxy(BitmapProxy bitmapProxy) {
		this.bitmapProxy= bitmapProxy;
	}


	/**
	 * @return Returns the maskProxy.
	 */
	public BitmapProxy getMaskProxy() {
		return maskProxy;
	}


	/**
	 * @param maskProxy The maskProxy to set.
	 */
	public void setMaskProxy(BitmapProxy maskProxy) {
		this.maskProxy= maskProxy;
	}


	/**
	 * @see com.ibm.ive.mlrf.apis.IAccessKey#getAccessKey()
	 */
	/**
	 * The shift of the label while pressed: the one of the button this token is a state of.
	 */
	public int onPressedOffset() {
		// Returns 0 unless the container is a LabeledImageContainer.
		return (getContainer() instanceof LabeledImageContainer)
			? ((LabeledImageContainer) getContainer()).onPressedOffset() : 0;
	}

	public Key getAccessKey() {
		return accessKey;
	}


	/**
	 * Sets the access key.
	 * 
	 * @param keyChar the key character
	 */
	public void setAccessKey(char keyChar) {
		setAccessKey(new Key(keyChar));
	}


	/**
	 * Sets the access key.
	 * 
	 * @param keyCode the key code
	 */
	public void setAccessKey(int keyCode) {
		setAccessKey(new Key(keyCode));
	}


	/**
	 * Sets the access key.
	 * 
	 * @param key the key
	 */
	public void setAccessKey(Key key) {
		// With no key set and null given, nothing is done; an equal key is also ignored. Otherwise
		// an existing key has its container listeners uninstalled before being replaced.
		if (accessKey == null) {
			// Nothing to change
			if (key == null)
				return;
		} else if (accessKey.equals(key))
			// Key already set
			return;
		else
			// Uninstall listeners to put a new Key
			getContainer().uninstallInputEventListeners();

		accessKey= key;

		// Listeners are reinstalled only for a non-null key, so clearing the key leaves them
		// uninstalled.
		if (accessKey != null)
			getContainer().installInputEventListeners();
	}


	/**
	 * @see ILabelDecorated#getMaxLabelWidth()
	 */
	public int getMaxLabelWidth() {
		IBitmap bitmap= getBitmap();

		// Returns -1 when the width is computed and there is no bitmap to bound the label.
		if (computedWidth && bitmap == null)
			return -1;

		// A width that is not computed gives the fixed width from _getWidth; otherwise the
		// bitmap's width is the limit.
		return !computedWidth ? _getWidth() : bitmap.getWidth();
	}
} // end of LabeledImageToken
