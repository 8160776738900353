package com.ibm.ive.analyzer.ui.analyzer;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//*****************************************************************************************
/**
* MousePolicy variant for the Event Display which uses the arrow cursor and, on mouse up,
* finishes a marker move or a box drag. 
*/
public class MousePolicyEventDisplay extends MousePolicy implements Listener {
//*****************************************************************************************
	
	/**
	 * Create a new MousePolicyEventDisplay for the given threadDrawing.
	 * 
	 * @see ThreadDrawing
	 */
	public MousePolicyEventDisplay(ThreadDrawing drawing) {
		super(drawing);
	}
	
	/**
	 * The Event Display always shows the arrow cursor, whatever gesture is in progress.
	 */
	public Cursor getCursor() {
		return super.arrowCursor;
	}
	
	/**
	 * Ends whichever gesture was in progress, markers taking precedence over a box, then clears
	 * the pressed flag in every case.
	 */
	public void mouseReleased(Event e) {
		if(super.usingMarkers == true) {
			super.usingMarkers = false;
			super.threadDrawing.handleMarkerRelease(new Point(e.x, e.y));
		} else if(super.drawingBox == true) {
			super.drawingBox = false;
			super.threadDrawing.endBox(new Point(e.x, e.y));
		}
		super.mousePressed = false;
	}

}
