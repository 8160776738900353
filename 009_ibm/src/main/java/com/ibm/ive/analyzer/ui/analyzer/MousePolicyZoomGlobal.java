package com.ibm.ive.analyzer.ui.analyzer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

//*****************************************************************************************
/**
* MousePolicyZoom variant for global views which also drives the scroll bar
* along the top edge of the view. 
*/
public class MousePolicyZoomGlobal extends MousePolicyZoom {
//*****************************************************************************************

	GlobalViewScrollBar scrollBar;	
	/**
	 * Set on a press in the top 25-pixel strip and cleared on release, routing the whole drag to
	 * the scroll bar.
	 */
	boolean usingScrollBar = false;
	/**
	 * This field hides the inherited usingMarkers; the parent's super. accesses use the inherited
	 * one.
	 */
	boolean usingMarkers = false;
	
	/**
	 * Create a new MousePolicyZoomGlobal for the given drawing and scroll bar. 
	 * 
	 * @see ThreadDrawing
	 */
	public MousePolicyZoomGlobal(ThreadDrawing drawing, GlobalViewScrollBar aScrollBar) {
		super(drawing);
		scrollBar = aScrollBar;
	}
	
	public void mouseDragged(Event event) {
		if(usingScrollBar == true)
			scrollBar.mouseDragged(event);
		else 
			super.mouseDragged(event);
	}
	public void mouseMoved(Event e) {
		if(e.y < 25) {
			scrollBar.mouseMoved(new Point(e.x, e.y));
		} else {
			super.mouseMoved(e);
		}
	}
	public void mousePressed(Event event) {
		if(event.y < 25) {
			usingScrollBar = true;
			super.mousePressed = true;
			super.pressPoint = new Point(event.x, event.y);
			scrollBar.mousePressed(new Point(event.x, event.y));
		} else {
			super.mousePressed(event);
		}
	}
	public void mouseReleased(Event event) {
		// Unlike the Event Display variant, a scroll bar release does not reach the parent, so it
		// can never trigger a zoom.
		if(usingScrollBar == true) {
			usingScrollBar = false;
			scrollBar.mouseReleased(new Point(event.x, event.y));
			super.mousePressed = false;
		} else {
			super.mouseReleased(event);
		}
	}

}
