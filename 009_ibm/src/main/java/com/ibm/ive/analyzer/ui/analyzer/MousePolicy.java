package com.ibm.ive.analyzer.ui.analyzer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//*****************************************************************************************
/**
* What the mouse does on a ThreadDrawing (the drawing adds the current policy as its
* MouseDown, MouseMove and MouseUp listener): a press on a marker drags it (or, with the
* right button, asks for the marker's popup menu), a drag elsewhere draws a box. What a
* release does is the subclass's (zoom, or select events).
*/
public abstract class MousePolicy implements Listener {
//*****************************************************************************************

	ThreadDrawing threadDrawing;
	Cursor arrowCursor;
	/** A button is down (set on press, cleared on release). */
	boolean mousePressed = false;
	/** Where the button went down. */
	Point pressPoint;
	/** The press was on a marker: moves drag it, the release commits it. */
	boolean usingMarkers = false;
	/** A box is being drawn from the press point. */
	boolean drawingBox = false;

	public MousePolicy(ThreadDrawing drawing) {
		threadDrawing = drawing;
		arrowCursor = drawing.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
	}

	/** The cursor the drawing shows while this policy is in use. */
	public abstract Cursor getCursor();

	public void handleEvent(Event e) {
		switch (e.type) {
			case SWT.MouseDown :
				mousePressed(e);
				break;
			case SWT.MouseMove :
				if (mousePressed)
					mouseDragged(e);
				else
					mouseMoved(e);
				break;
			case SWT.MouseUp :
				mouseReleased(e);
				break;
		}
	}

	public void mousePressed(Event e) {
		mousePressed = true;
		pressPoint = new Point(e.x, e.y);
		threadDrawing.handleMousePress(e);
		usingMarkers = threadDrawing.markerDown || threadDrawing.popupRequested;
	}

	public void mouseDragged(Event e) {
		if (usingMarkers) {
			threadDrawing.handleMouseMovement(e.x);
		} else if (pressPoint != null && (e.stateMask & SWT.BUTTON1) != 0) {
			if (!drawingBox) {
				drawingBox = true;
				threadDrawing.beginBox(pressPoint);
			}
			threadDrawing.moveBox(new Point(e.x, e.y));
		}
	}

	public void mouseMoved(Event e) {
	}

	public abstract void mouseReleased(Event e);
}
