package com.ibm.ive.pgl;

/**
  * The extended methods for the output device.
  * This should be implemented and supported by most devices for drawing advanced shapes.
  * 
  */
public interface IExtendedOutputDevice extends IDoubleBufferOutputDevice
	{
	/**
	  *  Draw the outline of an arc. x and y specify the top left corner of the
	  *  smallest rectangle that the arc could fit inside. angle1 specifies the
	  *  start angle relative to the "3 o'clock position (in degree). angleExtent
	  *  specifies the extent of the angle relative to angle1 (in degree unit).
	  *  The arc is drawn with the current pen color. 
	  */
	public void drawArc(int x, int y, int width, int height, int angle1, int angleExtent);
	/**
	  * Draw the outline of an ellipse. x and y specify the top left corner of
	  * the smallest rectangle that the ellipse could fit inside. The ellipse is
	  * drawn with the current pen color. 
	  */
	public void drawEllipse(int x, int y, int width, int height);
	/**
	  * Draw a closed polygon. The points in x and y describe a polygon whose
	  * last point connects back to the first point. The last point is
	  * automatically connected to the first point. The polygon is drawn with
	  * the output device's foreground colour.
	  * 
	  * 
	  */
	public void drawPolygon(int []xPoints,int []yPoints,int nPoints);

	/**
	  * Draw a polyline. The points in x and y describe a polyline with nPoints.
	  * The polyline is drawn with the output device's foreground colour.
	  */
	public void drawPolyline(int []xPoints,int []yPoints,int nPoints);
	/**
	  * Draws the outline of a rectangle with rounded corners using the default
	  * platform's color and line width. The rounded corner is represented by an
	  * arc where arcW represent the arc's width and arcH its height.
	  */
	public void drawRoundRectangle( int x,int y,int width, int height, int arcW, int arcH );
	/**
	  * Draws a closed partial elliptical arc. The arc is traced along
	  * the perimeter of a rectangle whose upper-left corner is at x, 
	  * y; width is width and height is height. The angle where the 
	  * arc starts is startAngle; angle arcAngle is followed from 
	  * startAngle until arcAngle degrees have been traced out. The
	  * angles are measured in degrees. They operate as if zero 
	  * degrees is straight to the right and positive angles move in 
	  * the counterclockwise direction. For example, if x, y, width, 
	  * and height specify the circular bounding box of a clock 
	  * face, arcAngle of 90 would describe the arc from 3:00 to 
	  * 12:00, and arcAngle of -90 would describe the arc from 3:00 
	  * to just before 6:00. A closed figure (a pie wedge), is drawn 
	  * using the foreground color of the receiver.
	  * 
	  * 
	  */
    void fillArc( int x,int y,int width,int height,int startAngle,int arcAngle );
    /**
      * Fills an oval bounded by the rectangle whose upper-left corner is at x,
      * y, and whose width and height are width and height respectively. The oval
      * is drawn using the color and fill mode set for this output device.
      * 
      * 
      */
    void fillEllipse( int x,int y,int width,int height );
    /**
      * Draws a solid polygon using the foreground color of the receiver.
      * The point (x[0], y[0]) is geometrically joined to (x[1],
      * y[1]), which is joined to (x[2], y[2]), and so forth to
      * (x[nPoints-1], y[nPoints-1]), which is then joined to
      * (x[0], y[0]).
      */
    void fillPolygon( int[] xPoints,int[] yPoints,int nPoints );
    /**
      * Fills a rounded rectangle using the default color and fill mode. 
      * The rounded corner is represented by an arc where its width and
      * height are passed in arcW and arcH.
      */
    void fillRoundRectangle( int x,int y,int width, int height,int arcW, int arcH );

	}
