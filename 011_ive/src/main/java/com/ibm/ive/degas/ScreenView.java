package com.ibm.ive.degas;

import com.ibm.ive.egfx.Point;

/**
 * The root and only view on the screen.
 */
public class ScreenView extends ApplicationView {
public ScreenView() {
	super();
	}
public ScreenView(int id) {
	super(id);
	}
protected void displayIfLockChange(boolean wasLocked ) {
	// Redraws only when a lock was just released and no enclosing update is still pending.
	if (wasLocked && ! inUpdate())
		display(getRectangle());
	}
public Point getScreenOrigin() {
	// As the root view, its screen origin is always (0,0).
	return new Point();	
	}

/**
 * returns true if an update is in progress
 * on this view or on any of the container's views
 */
public boolean inUpdate() {
	// Walks up the container chain; an update on any ancestor suppresses drawing.
	if (getUpdateCount() > 0)
		return true;
	else if (getContainer() != null)
		// one of my containers is in an update
		return getContainer().inUpdate();
	else
		// I have no container
		return false;
	}
}
