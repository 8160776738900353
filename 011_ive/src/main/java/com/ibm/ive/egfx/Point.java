package com.ibm.ive.egfx;

/**
 * Point is a representation of a location (or an extent) in local
 * coordinate space. 
 * <P>
 * The model treats x and y coordinates as integers.
 * Points are used as values: add and subtract answer new points.
 */
public class Point implements Cloneable {

    /**
     * The horizontal coordinate.
     */
    public int x;
    /**
     * The vertical coordinate.
     */
    public int y;

    /**
     * Constructs a point at 0,0.
     */
    public Point() {
        this(0, 0);
    }
    /**
     * Constructs a point with the supplied coordinates.
     * @param x The x coordinate of the point.
     * @param y The y coordinate of the point.
     */
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
    /**
     * Answer a new point that is the sum of the receiver and the supplied point.
     * @param aPoint The point to add.
     * @return The sum.
     */
    public Point add(Point aPoint) {
        // The receiver is left unchanged. Coordinates wrap around on overflow, as int arithmetic
        // does.
        return new Point(x + aPoint.x, y + aPoint.y);
    }
    /**
     * Answer a new point that is the receiver less the supplied point.
     * @param aPoint The point to subtract.
     * @return The difference.
     */
    public Point subtract(Point aPoint) {
        return new Point(x - aPoint.x, y - aPoint.y);
    }
    /**
     * Answer a new point with n added to both coordinates.
     */
    public Point add(int n) {
        return new Point(x + n, y + n);
    }
    /**
     * Answer a new point with n subtracted from both coordinates.
     */
    public Point subtract(int n) {
        return new Point(x - n, y - n);
    }
    /**
     * Answer the point of the smaller coordinates of the receiver and aPoint.
     */
    public Point min(Point aPoint) {
        // The minimum is taken per coordinate, so the result may match neither point:
        // (1,5).min((3,2)) is (1,2).
        return new Point(Math.min(x, aPoint.x), Math.min(y, aPoint.y));
    }
    /**
     * Answer the point of the larger coordinates of the receiver and aPoint.
     */
    public Point max(Point aPoint) {
        return new Point(Math.max(x, aPoint.x), Math.max(y, aPoint.y));
    }
    /**
     * Return an object that is a copy of the supplied object.
     * @return A copy of the object.
     */
    public Object clone() {
        return new Point(x, y);
    }
    /**
     * Return true if the supplied object is a Point with the same coordinates.
     */
    public boolean equals(Object obj) {
        // instanceof also accepts subclasses, so a subclass instance with the same coordinates is
        // equal.
        if (obj instanceof Point) {
            Point p = (Point) obj;
            return x == p.x && y == p.y;
        }
        return false;
    }
    public int getX() {
        return x;
    }
    public int getY() {
        return y;
    }
    public int hashCode() {
        // This agrees with equals, because equal points share x and y. Example: (1,2) gives (1 <<
        // 16) ^ 2 = 65536 ^ 2 = 65538.
        return (x << 16) ^ y;
    }
    public String toString() {
        return "Point(" + x + "," + y + ")";
    }
}
