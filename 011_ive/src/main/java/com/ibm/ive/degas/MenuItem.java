/*
 * Menu entry pairing an optional bitmap, an optional label and any object; it draws the bitmap at
 * the origin with the label to its right, and measures its size against a given font.
 */
package com.ibm.ive.degas;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;

/**
 * An item displayed in a menu
 */
public class MenuItem {
	protected Object object;
	protected String label;
	protected Bitmap bitmap;
public void display(GraphicsSurface surface) {
	Point offset = new Point();
	if (bitmap != null) {
		surface.draw(bitmap, offset);
		// The label starts two pixels past the bitmap, e.g. a 16-wide bitmap puts the text at x
		// 18.
		offset.x = bitmap.getWidth() + 2;
		}
	if (label != null)
		surface.draw(label, offset);
	}
public Bitmap getBitmap() {
	return bitmap;
	}
public int getHeight(Font font) {
	int itemHeight = font.getHeight();
	if (bitmap != null) {
		// Height is the taller of the font line and the bitmap.
		return Math.max(itemHeight, bitmap.getHeight());
		}
	else
		return itemHeight;
	}
public String getLabel() {
	return label;
	}
public Object getObject() {
	return object;
}
/**
 * Sums the label and bitmap widths; either part counts zero when null.
 */
public int getWidth(Font font) {
	int itemWidth = 0;
	if (label != null)
		itemWidth += font.getWidth(getLabel());
	if (bitmap != null)
		itemWidth += bitmap.getWidth();
	return itemWidth;
	}
public void setBitmap(Bitmap newValue) {
	bitmap = newValue;
	}
public void setLabel(String newValue) {
	label = newValue;
	}
public void setObject(Object newValue) {
	object = newValue;
}
}
