package com.ibm.ive.egfx;

/**
 * Holds the parameters for a native block transfer; fields are read by the native copyBits and
 * drawLoop.
 */
class BitBlt {
	protected Bitmap destForm;
	protected Bitmap sourceForm;
	protected Bitmap halftoneForm;
	protected int combinationRule;
	protected int destX;
	protected int destY;
	protected int width;
	protected int height;
	protected int clipX;
	protected int clipY;
	protected int clipWidth;
	protected int clipHeight;
	protected int sourceX;
	protected int sourceY;
	protected PixelTransform pixxform;

	static {
		// The natives must be loaded before any native method on this class is called.
		Display.loadNatives();
	}
	
public BitBlt() {
	super();
}
public BitBlt(
	Bitmap destination, 
	Bitmap source, 
	Bitmap halftone, 
	int rule, 
	int dest_x,
	int dest_y, 
	int source_x, 
	int source_y, 
	int e_width, 
	int e_height, 
	int clip_x, 
	int clip_y, 
	int clip_width, 
	int clip_height) {
	super();
	setDestForm(destination);
	setSourceForm(source);
	setHalftoneForm(halftone);
	setCombinationRule(rule);
	setDestX(dest_x);
	setDestY(dest_y);
	setSourceX(source_x);
	setSourceY(source_y);
	setWidth(e_width);
	setHeight(e_height);
	setClipX(clip_x);
	setClipY(clip_y);
	setClipWidth(clip_width);
	setClipHeight(clip_height);
}

/**
 * The extent supplies width (x) and height (y); a null point or rectangle fails with
 * NullPointerException.
 */
public BitBlt(
	Bitmap destination,
	Bitmap source,
	Bitmap halftone,
	int rule,
	Point destOrigin,
	Point sourceOrigin,
	Point extent,
	Rectangle clipRect) {
	super();
	setDestForm(destination);
	setSourceForm(source);
	setHalftoneForm(halftone);
	setCombinationRule(rule);
	setDestOrigin(destOrigin);
	setSourceOrigin(sourceOrigin);
	setWidth(extent.getX());
	setHeight(extent.getY());
	setClipRect(clipRect);
}
public native void copyBits();
/**
 * destX/destY are overwritten with the start point, so this BitBlt's destination is changed after
 * the call.
 */
public void drawLine(Point startPoint, Point stopPoint) {
	
	destX = startPoint.getX();
	destY = startPoint.getY();
	// The delta is stop minus start, e.g. (2,3) to (7,1) gives drawLoop(5, -2).
	drawLoop(stopPoint.getX() - destX,stopPoint.getY() - destY);
}
public native void drawLoop(int deltaX, int deltaY);
/**
 * Return the "clipHeight" property value.
 * @return int
 */
public int getClipHeight() {
	return clipHeight;
}
public Rectangle getClipRect() {
	return new Rectangle(getClipX(), getClipY(), getClipWidth(), getClipHeight());
}
/**
 * Return the "clipWidth" property value.
 * @return int
 */
public int getClipWidth() {
	return clipWidth;
}
/**
 * Return the "clipX" property value.
 * @return int
 */
public int getClipX() {
	return clipX;
}
/**
 * Return the "clipY" property value.
 * @return int
 */
public int getClipY() {
	return clipY;
}
/**
 * Return the "combinationRule" property value.
 * @return int
 */
public int getCombinationRule() {
	return combinationRule;
}
/**
 * Return the "destForm" property value.
 * @return com.ibm.ive.egfx.Bitmap
 */
public Bitmap getDestForm() {
	return destForm;
}
/**
 * Return the "destX" property value.
 * @return int
 */
public int getDestX() {
	return destX;
}
/**
 * Return the "destY" property value.
 * @return int
 */
public int getDestY() {
	return destY;
}
/**
 * Return the "halftoneForm" property value.
 * @return com.ibm.ive.egfx.Bitmap
 */
public Bitmap getHalftoneForm() {
	return halftoneForm;
}
/**
 * Return the "height" property value.
 * @return int
 */
public int getHeight() {
	return height;
}
/**
 * Return the "pixxform" property value.
 * @return com.ibm.ive.egfx.PixelTransform
 */
public PixelTransform getPixxform() {
	return pixxform;
}
/**
 * Return the "sourceForm" property value.
 * @return com.ibm.ive.egfx.Bitmap
 */
public Bitmap getSourceForm() {
	return sourceForm;
}
/**
 * Return the "sourceX" property value.
 * @return int
 */
public int getSourceX() {
	return sourceX;
}
/**
 * Return the "sourceY" property value.
 * @return int
 */
public int getSourceY() {
	return sourceY;
}
/**
 * Return the "width" property value.
 * @return int
 */
public int getWidth() {
	return width;
}
/**
 * Set the "clipHeight" property value.
 * param clipHeight The "clipHeight" property value.
 */
public void setClipHeight(int newValue) {
	this.clipHeight = newValue;
}
/**
 * Stores the clip as left, top, width and height.
 */
public void setClipRect(Rectangle newValue) {
	setClipX(newValue.getLeft());
	setClipY(newValue.getTop());
	setClipWidth(newValue.getWidth());
	setClipHeight(newValue.getHeight());
}
/**
 * Set the "clipWidth" property value.
 * param clipWidth The "clipWidth" property value.
 */
public void setClipWidth(int newValue) {
	this.clipWidth = newValue;
}
/**
 * Set the "clipX" property value.
 * param clipX The "clipX" property value.
 */
public void setClipX(int newValue) {
	this.clipX = newValue;
}
/**
 * Set the "clipY" property value.
 * param clipY The "clipY" property value.
 */
public void setClipY(int newValue) {
	this.clipY = newValue;
}
/**
 * Set the "combinationRule" property value.
 * param combinationRule The "combinationRule" property value.
 */
public void setCombinationRule(int newValue) {
	this.combinationRule = newValue;
}
/**
 * Set the "destForm" property value.
 * param destForm The "destForm" property value.
 */
public void setDestForm(Bitmap newValue) {
	this.destForm = newValue;
}
public void setDestOrigin(Point newValue) {
	setDestX(newValue.getX());
	setDestY(newValue.getY());
}
public void setDestRect(Rectangle newValue) {
	setDestX(newValue.getLeft());
	setDestY(newValue.getTop());
	setWidth(newValue.getWidth());
	setHeight(newValue.getHeight());
}
/**
 * Set the "destX" property value.
 * param destX The "destX" property value.
 */
public void setDestX(int newValue) {
	this.destX = newValue;
}
/**
 * Set the "destY" property value.
 * param destY The "destY" property value.
 */
public void setDestY(int newValue) {
	this.destY = newValue;
}
/**
 * Set the "halftoneForm" property value.
 * param halftoneForm The "halftoneForm" property value.
 */
public void setHalftoneForm(Bitmap newValue) {
	this.halftoneForm = newValue;
}
/**
 * Set the "height" property value.
 * param height The "height" property value.
 */
public void setHeight(int newValue) {
	this.height = newValue;
}
/**
 * Set the "pixxform" property value.
 * param pixxform The "pixxform" property value.
 */
public void setPixxform(PixelTransform newValue) {
	this.pixxform = newValue;
}
/**
 * Set the "sourceForm" property value.
 * param sourceForm The "sourceForm" property value.
 */
public void setSourceForm(Bitmap newValue) {
	this.sourceForm = newValue;
}
public void setSourceOrigin(Point newValue) {
	setSourceX(newValue.getX());
	setSourceY(newValue.getY());
}
public void setSourceRect(Rectangle newValue) {
	setSourceX(newValue.getLeft());
	setSourceY(newValue.getTop());
	setWidth(newValue.getWidth());
	setHeight(newValue.getHeight());
}
/**
 * Set the "sourceX" property value.
 * param sourceX The "sourceX" property value.
 */
public void setSourceX(int newValue) {
	this.sourceX = newValue;
}
/**
 * Set the "sourceY" property value.
 * param sourceY The "sourceY" property value.
 */
public void setSourceY(int newValue) {
	this.sourceY = newValue;
}
/**
 * Set the "width" property value.
 * param width The "width" property value.
 */
public void setWidth(int newValue) {
	this.width = newValue;
}
}
