/*
 * Records one pointer event: its position, a time value, and its kind as the id, which is one of
 * CLICKED through DOUBLECLICKED.
 */
package com.ibm.ive.pgl.event;

public class MouseEvent extends MLEvent 
{
	
	private int x;
	private int y;
	/**
	 * Unlike x and y, this field is public, so it can be changed after construction as well as
	 * read through when().
	 */
	public long when;
	public final static int CLICKED = 0;
	public final static int DRAGGED = 1;
	public final static int ENTERED = 2;
	public final static int EXITED = 3;
	public final static int PRESSED = 4;
	public final static int RELEASED = 5;
	public final static int MOVED = 6;
	public final static int DOUBLECLICKED = 7;

	public MouseEvent(Object source, int id, int x, int y, long when) 
	{
		super(source,id);
		this.x=x;
		this.y=y;
		this.when = when;
	}
	
	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public long when()
	{
		return when;
	}

}
