package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.Point;

/**
 *
 * This interface defines methods used by IDisplayableFile and the widgets 
 **/

public interface IPosition extends IDrawing {

	/**
	 * Alignment codes: LEFT and TOP share 0, CENTER and MIDDLE 5, RIGHT and BOTTOM 10, so one
	 * scale serves both axes.
	 */
	final static short LEFT = 0;
	final static short CENTER = 5;
	final static short RIGHT = 10;
	final static short TOP = 0;
	final static short MIDDLE = 5;
	final static short BOTTOM = 10;
	

	/**
	 * @returns the horizontal position.
	 */
	int getX();

	int getXPercent();

	/**
	 * @returns the vertical position.
	 */
	int getY();

	/**
	 * @returns the vertical position.
	 */
	int getYPercent();
	
	/**
	 * @set the horizontal position.
	 */
	void setXPercent(int x);

	/**
	 * @set the horizontal position.
	 */
	void setX(int x);

	/**
	 * @set the vertical position.
	 */
	void setYPercent(int y);

	/**
	 * @set the vertical position.
	 */
	void setY(int y);

	/**
	 * @get the page horizontal position.
	 */
	int getXPage();

	/**
	 * @get the page vertical position.
	 */
	int getYPage();
	
	
	void setHAlign(short align);
	
	short getHAlign();
	
	void setVAlign(short Valign);
	
	short getVAlign();
	
	
	/**
	 * Moves relative to the current position, by a delta.
	 */
	void translateBy(Point p);

	void translateBy(int dx, int dy);
	
	/**
	 * Moves to an absolute point rather than by an offset.
	 */
	void moveTo(Point where);	
	
	void moveTo(int dx, int dy);	
	
}
