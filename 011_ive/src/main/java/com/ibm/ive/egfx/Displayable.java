package com.ibm.ive.egfx;

/**
 * The extent's origin is always (0,0); only the width and height vary.
 */
public interface Displayable {

/**
 * Displays this on aSurface.
 * Coordinates specified by getExtent refer to the coordinate system of aSurface.
 */
public void display(GraphicsSurface aSurface);

/**
 * Returns a dimension of the bounding rectangle for this object. The origin of this
 * bounding rectangle is the point (0,0).
 *
 */

public Point getExtent();

}
