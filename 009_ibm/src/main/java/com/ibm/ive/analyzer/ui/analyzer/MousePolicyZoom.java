package com.ibm.ive.analyzer.ui.analyzer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//*****************************************************************************************
/**
* MousePolicy variant which zooms when the left mouse button is clicked, and zooms out when the right mouse button is clicked. 
*/
public class MousePolicyZoom extends MousePolicy implements Listener {
//*****************************************************************************************
	
	Cursor zoomCursor;
	
	/**
	 * Create a new MousePolicyZoom for the given threadDrawing.
	 * 
	 * @see ThreadDrawing
	 */
	public MousePolicyZoom(ThreadDrawing drawing) {
		super(drawing);
		// The shared system cursor is handed out on every call, so nothing needs disposing.
		zoomCursor = drawing.getDisplay().getSystemCursor(SWT.CURSOR_CROSS);
	}
	
	public Cursor getCursor() {
		return zoomCursor;
	}
	
	/**
	 * A plain click zooms only when no marker move or box drag was in progress: button 1 zooms in,
	 * button 3 zooms out, any other button does nothing.
	 */
	public void mouseReleased(Event e) {
		if(super.usingMarkers == true) {
			super.usingMarkers = false;
			super.threadDrawing.handleMarkerRelease(new Point(e.x, e.y));
		} else if(super.drawingBox == true) {
			super.drawingBox = false;
			super.threadDrawing.endBox(new Point(e.x, e.y));
		} else {
			if(e.button == 1) {
				super.threadDrawing.zoomIn(new Point(e.x, e.y));
			} else if (e.button == 3) {
				super.threadDrawing.zoomOut(new Point(e.x, e.y));
			}
		}
		// Cleared whichever branch ran, so the next press starts fresh.
		super.mousePressed = false;
	}

}
