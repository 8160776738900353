package com.ibm.ive.egfx;

/**
 * A GraphicsTransformation describes an algebraic transformation to apply to
 * operations performed on a GraphicsSurface.
 * 
 */
public class GraphicsTransformation implements Cloneable {

    /**
     * The translation point applied to coordinates.
     */

    Point translation = new Point(0, 0);

    /**
     * Return an object that is a copy of the supplied object.
     * 
     * @return A copy of the object.
     */
    public Object clone() {
        try {
            GraphicsTransformation newTransformation = (GraphicsTransformation) super.clone();
            // The translation point is copied so translateBy on either copy cannot move the other.
            newTransformation.translation = (Point) translation.clone();
            return newTransformation;
        } catch (CloneNotSupportedException e) {
            // Can't happen!
            return null;
        }
    }

    /**
     * Apply the receiving transformation to the supplied point.
     * 
     * @param aPoint
     *                The point to transform.
     * @return The point with the currently applied translation point applied.
     */
    public Point transform(Point aPoint) {
        // Translation only: the offset is added to the point, e.g. (5,5) with translation (10,0)
        // becomes (15,5).
        return aPoint.add(translation);
    }

    /**
     * Apply the receiving transformation to the supplied rectangle.
     * 
     * @param aRect
     *                The rectangle to transform.
     * @return The rectangle with the currently applied translation rectangle
     *         applied.
     */
    public Rectangle transform(Rectangle aRect) {
        // A copy is translated so the caller's rectangle is never modified.
        Rectangle xlateRect = (Rectangle) aRect.clone();
        xlateRect.translate(translation);
        return xlateRect;
    }

    /**
     * Translate the receiver by the point indicated by the supplied Point.
     * 
     * @param aPoint
     *                The Point defining the translation.
     */
    public void translateBy(Point aPoint) {
        // Offsets accumulate: translating by (2,3) then (4,1) gives a total of (6,4).
        translation = aPoint.add(translation);
    }
}
