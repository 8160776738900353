package com.ibm.ive.degas;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;

/**
 * BitmapView extends a DefaultView to display a bitmap.
 */
public class BitmapView extends DefaultView {
public BitmapView() {
	super();
	}
public BitmapView(int id) {super(id);}
/**
 * Construct an BitmapView for the indicated bitmap.
 *
 * @param bitmap the bitmap image
 */
public BitmapView(int id, Bitmap bitmap) {
	this(id);
	setBitmap(bitmap);
	// Sets the extent again so the line width is added. setBitmap alone sets the extent to the
	// bare bitmap size.
	this.setExtent(bitmap);
	}

/**
 * Does nothing; the extent is taken from the bitmap.
 *
 */
public void autoSize() {;
	}
public void display(GraphicsSurface surface) {
	if (getBitmap() != null)
	 		surface.draw (getBitmap(), new Point());
	}
/**
 * Return the bitmap for this BitmapView.
 *
 * @return the bitmap
 */
public Bitmap getBitmap() {
	return (Bitmap) model.getValue();
	}
/**
 * Set the bitmap for the BitmapView.
 *
 * @param bitmap the bitmap image
 */
public void setBitmap(Bitmap bitmap) {
	// Assigns the extent field directly, without setExtent, and dereferences bitmap, so a null
	// bitmap throws here.
	extent = bitmap.getExtent();
	model.setValue(bitmap);
	}
/**
 * Establish the default controller for the BitmapView.
 *
 */
public void setDefaultController() {
	this.setController(new DefaultController());
	}
/**
 * Set the extent for this view so that it is large enough to contain the bitmap
 * plus the line width.
 *
 * @param bitmap the bitmap image
 */
public void setExtent(Bitmap bitmap) {
	Point e = new Point();
	// Example: a 20x10 bitmap with line width 1 gives an extent of 21x11.
	e.x = e.x + bitmap.getWidth() + getLineWidth();
	e.y = e.y + bitmap.getHeight() + getLineWidth();
	setExtent(e);
	}
}
