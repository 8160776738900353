/*
 * Extends a drawing with settable width and height and a getter for its clipping rectangle.
 */
package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.Rectangle;

public interface IDimension extends IDrawing {
    
    
    void setHeight(int height);
    
    
    void setWidth(int width);
    
    
	int getHeight();
		
	int getWidth();
	
	Rectangle getClipRect();
	
}
