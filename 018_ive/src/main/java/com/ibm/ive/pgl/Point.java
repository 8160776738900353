package com.ibm.ive.pgl;

/**
 * A position (x, y) on an output device.
 */
public class Point {
	public int x, y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object obj) {
		return obj instanceof Point && ((Point) obj).x == x && ((Point) obj).y == y;
	}

	public int hashCode() {
		// y is shifted so that (1, 0) and (0, 1) hash apart, as 1 and 65536.
		return x ^ (y << 16);
	}

	public String toString() {
		return "Point[" + x + "," + y + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
