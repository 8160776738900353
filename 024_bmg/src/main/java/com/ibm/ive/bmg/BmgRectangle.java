package com.ibm.ive.bmg;

/**
 * A rectangle: the upper left corner x, y and its width and height.
 */
public final class BmgRectangle {
	public int x;
	public int y;
	public int width;
	public int height;

public BmgRectangle(int x, int y, int width, int height) {
	this.x = x;
	this.y = y;
	this.width = width;
	this.height = height;
}
public boolean contains(int px, int py) {
	// The right and bottom edges are outside: (0, 0, 10, 10) contains (9, 9) but not (10, 10);
	// zero or negative width or height contains nothing.
	return px >= x && py >= y && px < x + width && py < y + height;
}
public boolean equals(Object object) {
	if (!(object instanceof BmgRectangle)) return false;
	BmgRectangle that = (BmgRectangle) object;
	return x == that.x && y == that.y && width == that.width && height == that.height;
}
public int hashCode() {
	// Equal rectangles give equal hashes; the shifts spread the four fields across the int.
	return x ^ (y << 8) ^ (width << 16) ^ (height << 24);
}
public String toString() {
	return "BmgRectangle(" + x + ", " + y + ", " + width + ", " + height + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
}
}
