/*
 * A mutable integer point that is compared by value; equals and hashCode both use only x and y.
 */
package com.ibm.ive.bmg;

/**
 * A point: x and y coordinates.
 */
public final class BmgPoint {
	public int x;
	public int y;

public BmgPoint(int x, int y) {
	this.x = x;
	this.y = y;
}
public BmgPoint(BmgPoint point) {
	this(point.x, point.y);
}
public boolean equals(Object object) {
	if (!(object instanceof BmgPoint)) return false;
	BmgPoint that = (BmgPoint) object;
	return x == that.x && y == that.y;
}
public int hashCode() {
	// Shifting y keeps (1, 0) and (0, 1) apart, as hashes 1 and 65536.
	return x ^ (y << 16);
}
public String toString() {
	return "BmgPoint(" + x + ", " + y + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
}
}
