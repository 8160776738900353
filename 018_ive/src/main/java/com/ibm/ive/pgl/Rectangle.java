/*
 * A mutable rectangle with half-open bounds, from x up to but not including x + width. contains,
 * intersects and intersection all treat the edges the same way.
 */
package com.ibm.ive.pgl;

/**
 * An area of an output device: origin (x, y) and size.
 */
public class Rectangle {
	public int x, y, width, height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(int px, int py) {
		// For (0,0,10,10), the point (9,9) is inside and (10,0) is not. A zero or negative size
		// contains no point.
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	/** True if r lies entirely within this rectangle. */
	public boolean contains(Rectangle r) {
		return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
	}

	public boolean intersects(Rectangle r) {
		// Rectangles that only share an edge do not intersect: (0,0,10,10) and (10,0,5,5) give
		// false.
		return r.x < x + width && r.y < y + height && x < r.x + r.width && y < r.y + r.height;
	}

	public Rectangle intersection(Rectangle r) {
		int x1 = Math.max(x, r.x);
		int y1 = Math.max(y, r.y);
		int x2 = Math.min(x + width, r.x + r.width);
		int y2 = Math.min(y + height, r.y + r.height);
		// Disjoint rectangles get a size clamped to zero rather than a negative one: (0,0,10,10)
		// with (20,0,5,5) gives (20,0,0,5).
		return new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
	}

	public Rectangle intersection(int rx, int ry, int rwidth, int rheight) {
		return intersection(new Rectangle(rx, ry, rwidth, rheight));
	}

	public Rectangle union(Rectangle r) {
		int x1 = Math.min(x, r.x);
		int y1 = Math.min(y, r.y);
		int x2 = Math.max(x + width, r.x + r.width);
		int y2 = Math.max(y + height, r.y + r.height);
		// Gives the bounding box of both, gap included: (0,0,2,2) and (5,5,1,1) give (0,0,6,6).
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Rectangle)) return false;
		Rectangle r = (Rectangle) obj;
		return r.x == x && r.y == y && r.width == width && r.height == height;
	}

	public int hashCode() {
		return x ^ (y << 8) ^ (width << 16) ^ (height << 24);
	}

	public String toString() {
		return "Rectangle[" + x + "," + y + "," + width + "," + height + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
}
