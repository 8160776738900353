package com.ibm.ive.egfx;

/**
 * Rectangle is a representation of an affine rectangle in local
 * coordinate space. 
 * <P>
 * The model treats x and y coordinates a integers.
 * The values of width and height must not be negative 
 * <P>
 * It is useful for defining areas of clipping and coordinate 
 * spaces for other objects. 
 * <P>
 * A Rectangle is not constrained to fit a bitmap.
 * 
 *
 */
public class Rectangle implements Cloneable, Displayable{

    /**
     * The x coordinate used to position the rectangle.
     */
	public int originX;
    /**
     * The y coordinate used to position the rectangle.
     */
    public int originY;
    /**
     * The width of the rectangle.
     */
    public int width;
    /**
     * The height of the rectangle.
     */
    public int height;

    /**
     * Constructs a rectangle with 0,0,0,0 coordinates.
     */
    public Rectangle(){
        this(0, 0, 0, 0);
    }
    /**
     * Constructs a rectangle with the supplied upright
     * coordinates.
     * @param x The x coordinate of the rectangle.
     * @param y The y coordinate of the rectangle.
     * @param width The horizontal dimension of the rectangle.
     * @param height The vertical dimension of the rectangle.
     */
    public Rectangle(int x, int y, int width, int height){
        this.originX = x;
        this.originY = y;
        this.width = width;
        this.height = height;
    }
    /**
     * Constructs a rectangle with the supplied upright
     * coordinates.
     * @param origin The Point describing the origin of this
     * rectangle using x and y coordinates.
     * @param extent The Point describing the width and height of this
     * rectangle using x and y coordinates.
     */
    public Rectangle(Point origin, Point extent){
        this.originX = origin.x;
        this.originY = origin.y;
        this.width = extent.x;
        this.height = extent.y;
    }
    
    /**
     * Return an object that is a copy of the supplied object.
     * @return A copy of the object.
     */
    public Object clone(){
        try {
            return super.clone();
        } catch (CloneNotSupportedException e){
            // can't happen!
        }
        return null;
    }
    /**
     * Check to see whether the supplied coordinates fall inside the rectangle.
     * @param x The x value of the coordinate to check for containment.
     * @param y The y value of the coordinate to check for containment.
     * @return <code>true<code> if the supplied coordinates are within
     * this rectangle. Otherwise, return <code>false</code>
     */
    public boolean contains(int x, int y){
        // Edges follow the inclusive/exclusive rule: origin is inside, origin + width is outside,
        // so an empty rectangle contains nothing.
        if ((x >= originX)
            &&(x - originX < width)
            &&(y >= originY)
            &&(y - originY < height))
            return true;
        else
            return false;
    }
    /**
     * Check to see whether the supplied point falls inside the rectangle.
     * @param p The Point to check for containment.
     * @return <code>true<code> if the supplied point is within
     * this rectangle. Otherwise, return <code>false</code>
     */

    public boolean contains (Point p){
        return contains(p.x, p.y);
    }

    /**
     * Display this rectangle
     * @param surface GraphicsSurface to display
     */
    public void display(GraphicsSurface surface){
        surface.draw(this);        
    }
    /**
     * Return true if the supplied object is an instance of Rectangle
     * and the receiving rectangle's horizontal and vertical coordinates
     * are equal to those of the supplied rectangle.
     * @param obj The object to check.
     * @return <code>true</code> if the receiving rectangle and the supplied object are equal.
     */
    public boolean equals (Object obj){
	    	if (obj instanceof Rectangle){
	    		Rectangle r = (Rectangle)obj;
	    		if (originX == r.originX
					&&originY == r.originY
	    			&&width == r.width
	    			&&height == r.height)
	    			return true;
	    		else
	    			return false;
	    	} else
	    		return false;
    }

	/**
	 * Return the bottom of this rectangle. INCLUSIVE
	 * @return The y coordinate of the bottom of this rectangle.
	 */
	public int getBottom(){
		// Inclusive bottom: origin 10 and height 5 give 14; an empty rectangle gives a bottom
		// above its top.
		return originY + height - 1;
	}
	/**
	 * Return the bottom left corner of this rectangle.
	 * @return the lower left corner of this rectangle.
	 */
	public Point getBottomLeft(){
		return new Point(getLeft(), getBottom());
	}
	/**
	 * Return the bottom right corner of this rectangle.
	 * @return the bottom right corner of this rectangle.
	 */
	public Point getBottomRight(){
		return new Point(getRight(), getBottom());
	}
	/**
	 * Return the bottom right corner of this rectangle.
	 * NOT INCLUSIVE
	 * @return the bottom right corner of this rectangle.
	 */
	public Point getCorner(){
		// Exclusive corner, one past getBottomRight in each direction.
		return new Point(originX + width, originY + height );
	}
	/**
	 * Return a point that represents the extent of this rectangle.
	 * @return the extents of this rectangle.
	 */
	public Point getExtent(){
		return new Point(width, height);
	}
	/**
	 * Return the <code>height</code> of this rectangle.
	 * @return The vertical size of this rectangle.
	 */
	public int getHeight(){
		return height;
	}
    /**
     * Return the left of this rectangle.
     * @return the left for this rectangle.
     */
    public int getLeft(){
        return originX;
    }    
    /**
     * Return the point coordinate of the origin of this rectangle.
     * @return the origin point of this rectangle.
     */
    public Point getOrigin(){
    	return new Point(originX, originY);
    }
    
    /**
     * Return the right of this rectangle.
     * INCLUSIVE
     * @return the right value for this rectangle.
     */
    public int getRight(){
        return originX + width - 1;
    }
    /**
     * Return the top of this rectangle.
     * @return the top for this rectangle.
     */
    public int getTop(){
        return originY;
    }
     
    /**
     * Return the top left corner of this rectangle.
     * @return the top left corner of this rectangle.
     */
    public Point getTopLeft(){
        return new Point(getLeft(), getTop());
    }
    /**
     * Return the top right corner of this rectangle.
     * @return the top right corner of this rectangle.
     */
    public Point getTopRight(){
        return new Point(getRight(), getTop());
    }
    /**
     * Return the <code>width</code> of this rectangle.
     * @return The horizontal size of this rectangle.
     */
    public int getWidth(){
        return width;
    }
	/**
	 * Grow this rectangles width and height by the values supplied.
	 * Increase the width of this rectangle by 2*<code>h<code>.
	 * Increase the height of this rectangle by 2*<code>v<code>.
	 * Increase the x origin by -<code>h<code>.
	 * Increase the y origin by -<code>v<code>.
	 * @param h the horizontal delta
	 * @param v the vertical delta
	 */
	public void grow(int h, int v){
		// Negative deltas shrink the rectangle and can make width or height negative.
		originX -= h;
		originY -= v;
		width += h*2;
		height += v*2;
	}
    /**
     * Implements the hash method.
     * @return The hash code for this rectangle.
     */

    public int hashCode(){
    	// Equal rectangles give equal hashes, matching equals.
    	return originX ^ (originY * 37) ^ (width * 43) ^ (height * 47);
    }
	/**
	 * Change the size of the receiving rectangle by insetting all four corners
	 * by the supplied horizontal and vertical amounts.
	 * @param h The horizontal amount to subtract from each horizontal edge of the rectangle.
	 * @param v The vertical amount to subtract from each vertical edge of the rectangle.
	 */
	public void inset(int h, int v){
		grow(-h, -v);
	}
    /**
     * Return a rectangle that describes the intersection of the receiving rectangle
     * with the supplied rectangle.
     * @param r The rectangle to check for intersection.
     * @return a rectangle describing the intersection of the receiving rectangle
     * with the supplied rectangle. If no intersection occurs, the extent is 0,0,
     * and the origin is the appropriate intersected corner.
     */
    public Rectangle intersection(Rectangle r){
        Point rCorner = r.getCorner();
       Point thisCorner = getCorner();

        // Uses exclusive corners; a disjoint pair is clamped to zero width or height rather than
        // reported as negative.
        int x1 = Math.max(originX, r.originX);
        int x2 = Math.min(thisCorner.x, rCorner.x);
        int y1 = Math.max(originY, r.originY);
        int y2 = Math.min(thisCorner.y, rCorner.y);
        return new Rectangle(x1, y1, Math.max(x2 - x1, 0), Math.max(y2 - y1, 0));
    }
    /**
     * Return true if the receiving rectangle intersects the supplied rectangle.
     * @param r the rectangle to check against the receiver for intersection.
     * @return <code>true</code> if the rectangle intersects the supplied rectangle in
     * at least one point.
     */
    public boolean intersects(Rectangle r){
    	Point rCorner = r.getCorner();
    	Point thisCorner = getCorner();
        // Strict comparisons mean rectangles that only touch along an edge, or an empty one, do
        // not intersect.
        return 	rCorner.x > originX
        		&&rCorner.y > originY
				&&r.originX < thisCorner.x
        		&&r.originY < thisCorner.y;
    }
    /**
     * Set the origin of the receiver to the supplied point.
     * @param p The new origin of the receiver.
     */
    public void setLocation(Point p){
        originX = p.x;
        originY = p.y;
    }
    /**
     * Set the extent of the receiver to the supplied point.
     * @param p The new extent of the receiver.
     */
    public void setSize(Point p){
        width = p.x;
        height = p.y;        
    }

    /**
     * Display the characteristics of this rectangle as a string.
     */
    public String toString(){
        StringBuffer buff = new StringBuffer(getClass().getName());
        buff.append("[x=").append(originX);
        buff.append(",y=").append(originY);
        buff.append(",width=").append(width);
        buff.append(",height=").append(height);
        buff.append("]");
        return buff.toString();
    }
    /**
     * Translate the origin of this rectangle by the supplied horizontal
     * and vertical coordiantes.
     * @param dx The horizontal amount of translation.
     * @param dy The vertical amount of translation.
     */
    public void translate(int dx, int dy){
    	originX += dx;
    	originY += dy;
    }
    /**
     * Translate the origin of this rectangle by the supplied point translation.
     * @param xlat The point describing the translation. The <code>xlat</code> argument must not be null.
     */
    public void translate(Point xlat){
    	translate(xlat.x, xlat.y);
    }
    /**
     * Return a rectangle that describes the union of the receiving rectangle
     * with the supplied rectangle.
     * @param r The rectangle to union with the receiving rectangle.
     * @return a rectangle describing the union of the receiving rectangle
     * with the supplied rectangle.
     */
    public Rectangle union(Rectangle r){
        // Empty rectangles still stretch the union to include their origin.
        int x1 = Math.min(originX, r.originX);
        int x2 = Math.max(originX + width, r.originX + r.width);
        int y1 = Math.min(originY, r.originY);
        int y2 = Math.max(originY + height, r.originY + r.height);
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);        
    }
}
