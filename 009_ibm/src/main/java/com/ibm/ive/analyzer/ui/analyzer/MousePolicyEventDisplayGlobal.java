package com.ibm.ive.analyzer.ui.analyzer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

//*****************************************************************************************
/**
* MousePolicyEventDisplay variant for global views which also drives the scroll bar
* along the top edge of the view. 
*/
public class MousePolicyEventDisplayGlobal extends MousePolicyEventDisplay {
//*****************************************************************************************

	GlobalViewScrollBar scrollBar;
	/**
	 * Set on a press in the top strip and cleared on release, so a drag that leaves the strip
	 * still goes to the scroll bar.
	 */
	boolean usingScrollBar = false;
	/**
	 * This field hides the inherited usingMarkers; the super. accesses in the parent class read
	 * the inherited one, not this.
	 */
	boolean usingMarkers = false;
	
	/**
	 * Create a new MousePolicyEventDisplayGlobal for the given drawing and scroll bar. 
	 * 
	 * @see ThreadDrawing
	 */
	public MousePolicyEventDisplayGlobal(ThreadDrawingGlobal drawing, GlobalViewScrollBar aScrollBar) {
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
		// The top 25 pixels belong to the scroll bar, so moves there go to it instead of the
		// drawing.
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
			// The press point is recorded here because the parent press handling is skipped for
			// scroll bar presses.
			super.pressPoint = new Point(event.x, event.y);
			scrollBar.mousePressed(new Point(event.x, event.y));
		} else {
			super.mousePressed(event);
		}
	}
	public void mouseReleased(Event event) {
		if(usingScrollBar == true) {
			usingScrollBar = false;
			scrollBar.mouseReleased(new Point(event.x, event.y));
			super.mousePressed = false;
		}
		// Runs even after a scroll bar release, so the parent also finishes any marker move or box
		// drag and clears the pressed flag again.
		super.mouseReleased(event);
	}

}
