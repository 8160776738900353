/*
 * Keeps a rectangle as edges together with an accumulated translation. translateBy moves the edges
 * into the shifted coordinate space, intersectWith clips them there, and getArea adds the
 * translation back to report the area in the starting coordinates.
 */
package com.ibm.ive.pgl.internal;

import com.ibm.ive.pgl.Rectangle;

public class TranslationArea
{
	public int xTranslation = 0, yTranslation = 0;
	public int left, top, right, bottom;
	
	public TranslationArea(Rectangle cRect)
	{
		left = cRect.x;
		top = cRect.y;
		right = cRect.x + cRect.width;
		bottom = cRect.y + cRect.height;
	}
	
	public TranslationArea(int left, int top, int width, int height)
	{
		this.left = left;
		this.top = top;
		this.right = left + width;
		this.bottom = top + height;
	}
	
	public int getWidth()
	{
		return right - left;
	}	

	public int getHeight()
	{
		return bottom - top;
	}	
	
	/**
	 * Example: with left 10, translateBy(4, 0) gives left 6 and xTranslation 4, and getArea
	 * reports x 10 again.
	 */
	public void translateBy(int x, int y)
	{
		xTranslation += x;
		yTranslation += y;
		left -= x;
		top -= y;
		right -= x;
		bottom -= y;
	}

	/**
	 * rect must be in the translated space. The code keeps the larger left and top and the smaller
	 * right and bottom. If the two do not overlap, right falls below left and the width goes
	 * negative: left 10, right 20 against x 30, width 5 gives left 30, right 20, width -10.
	 */
	public void intersectWith(Rectangle rect)
	{
		left	= (left >rect.x) 						? left 		: rect.x;
				  
		right	= (right < rect.x + rect.width)	? right 		: rect.x + rect.width;
		
		top 	= (top > rect.y)						? top 		: rect.y;
		
		bottom = (bottom < rect.y + rect.height) ? bottom	: rect.y + rect.height;
	}
	
	public Rectangle getArea()
	{
		return new Rectangle(left + xTranslation, top + yTranslation, getWidth(),getHeight());
	}

}
