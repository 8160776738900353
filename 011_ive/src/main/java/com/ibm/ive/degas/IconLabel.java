package com.ibm.ive.degas;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsAttributes;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

/**
 * A Columnar label containing a Bitmap object and an associated String label
 * and an associated object. The display routine renders
 * the bitmap on the left side of a label.  
 *
 * @see Columnar
 */
public class IconLabel
	extends LabelView
	implements Displayable, Columnar
{
	protected Object item;
	protected Bitmap bitmap;
/** 
 * Create an uninitialized IconLabel object 
 */
public IconLabel() {
	super();
	// The attributes that initializeAttributes set in the superclass, with white and black
	// colours, are replaced by defaults.
	attributes = new GraphicsAttributes();
}
/** 
 * Create an uninitialized IconLabel object with the specified view ID
 */
public IconLabel(int id) {
	super(id);
}
/** Initialize an IconLabel with a previously created bitmap
 * and a label.
 *
 * @param bmp Bitmap object to use in the column
 * @param label String Label to be appended to bitmap for this column
 */
public IconLabel(Bitmap bmp, String label) {
	this.setText(label);
	this.setBitmap(bmp);
	// The extent is computed from the label width and font height; bmp must not be null here,
	// because only the two-argument setExtent checks for it.
	this.setExtent(bmp, label);
}
/**
 * Construct an iconLabel using the specifed graphics attributes.
 * This is useful for constructing iconLabels for menus
 * and lists.
 */
public IconLabel(GraphicsAttributes gAtts) {
	this();
	attributes = gAtts;
}
/** Initialize an IconLabel with a previously created bitmap
 * and a label and an associated item
 *
 * @param item the item associated with this IconLabel
 * @param label String Label to be appended to bitmap for this column
 * @param bmp Bitmap object to use in the column
 */
public IconLabel(Object item, String label, Bitmap bmp) {
	this.setText(label);
	this.setBitmap(bmp);
	this.setItem(item);
	this.setExtent(bmp, label);
}
/**
 * Construct an IconLabel for use in a menu or list.
 *
 * @param item the item associated with this IconLabel
 * @param label the label for this IconLabel
 * @param bmp the Bitmap for this IconLabel
 * @param gAtts the graphics attributes
 */
public IconLabel(
	Object item, 
	String label, 
	Bitmap bmp, 
	GraphicsAttributes gAtts)
{
	this();
	this.item = item;
	this.setText(label);
	this.bitmap = bmp;
	// The given attributes are assigned directly, not copied, so they may be shared with other
	// labels.
	this.attributes = gAtts;
	this.setExtent(bmp, label);
}
/**
 * Construct an IconLabel with a text label and no bitmap
 *
 * @param label the label for this IconLabel
 */
public IconLabel(String label) {
	this();
	setText(label);
	setExtent(label);
}
/** 
 * Display the icon with its associated Bitmap and label
 *
 * @param gSurface the surface to display the column on.
 */
public void display(GraphicsSurface gSurface) {
	// Draw the bitmap and the label on its right
	Rectangle bounds = new Rectangle(new Point(), getExtent());
	// Clips drawing to this label's bounds within its containers.
	setClippingRectangle(gSurface.getAttributes(),bounds);
	int nextX = 0;
	int labelY = 0;
	if (bitmap != null) { 
		gSurface.draw(bitmap, new Point());
		nextX += bitmap.getWidth();
		// The label is centred vertically only when there is a bitmap; without one it is drawn at
		// y 0.
		labelY = (getExtent().y - getFont().getHeight()) / 2;
	}
	if (getLabel() != null) {
		gSurface.draw(getLabel(), new Point(nextX, labelY));
	}
}
/**
 * Get the bitmap associated with the icon label.
 */
public Bitmap getBitmap() {
	return bitmap;
}
/**
 * Return the column identifier associated with
 * a point. The icon represents column 0 and
 * the label portion represents column 1.
 * If a bitmap and a label is not present only
 * 0 is returned.
 *
 * @param p  The point from which the column is to be determined.
 */
public int getColumn(Point p) {
	if (getBitmap() != null && getLabel() != null) {
		// The edge counts as the icon: with a 16-pixel bitmap, x 16 is column 0 and x 17 is column
		// 1.
		return (p.x <= getBitmap().getWidth()) ? 0 : 1;
	}
	// When the label or the bitmap is null, the whole area is column 0.
	return 0;
}
/**
 * Get the item associated with the icon label.
 */
public Object getItem() {
	return item;
}
/**
 * Set the bitmap for the IconLabel.
 *
 * @param bmp the bitmap for the receiver.
 */
public void setBitmap(Bitmap bmp) {
	bitmap = bmp;
}
/**
 * Set the size for the icon label from the size of the associated
 * bitmap.
 */
public void setExtent(Bitmap bmp) {
	Point p = new Point();
	int bmpHeight 	= (bmp == null) ? 0 : bmp.getHeight();
	int bmpWidth	= (bmp == null) ? 0 : bmp.getWidth();
	p.x += bmpWidth;
	p.y += bmpHeight;
	setExtent(p);
}
/**
 * Set the size for the icon label from the size of the associated
 * bitmap and label.
 *
 * @param bmp the bitmap, may be null
 * @param text the label text
 */
public void setExtent(Bitmap bmp, String text) {
	Point p = new Point();
	Font font = this.getFont() == null 
		? Font.getDefault() 
		: getFont();

	int bmpWidth	= (bmp == null) ? 0 : bmp.getWidth();
	int bmpHeight 	= (bmp == null) ? 0 : bmp.getHeight();
	// The width is the bitmap width plus the text width, with no gap between them.
	p.x += bmpWidth + font.getWidth(text);
	// The height is the larger of the two, so a 20-pixel bitmap with a 12-pixel font gives 20.
	p.y += Math.max(bmpHeight, font.getHeight());
	this.setExtent(p);
}
/**
 * Set the item for the icon label.
 *
 */
public void setItem(Object item) {
	this.item = item;
}
/** Get a description of the IconLabel, including
 * its label.
 */
public String toString() {
	StringBuffer str = new StringBuffer();
	str.append("LabelIcon");
	str.append("\n");
	str.append("Label: ");
	String labelStr = getLabel() == null 
		? "Null label" 
		: getLabel();
	str.append(labelStr);
	str.append("\n");
	str.append("Bitmap: ");
	Point p = (bitmap == null) 
		? new Point() 
		: getExtent();
	str.append(p);
	return str.toString();
}
}
