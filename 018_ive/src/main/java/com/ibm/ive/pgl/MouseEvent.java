/*
 * Adds the pointer position to the source, id and time that UserEvent holds. The id is meant to be
 * one of PRESSED to DOUBLECLICKED, but the constructor accepts any int.
 */
package com.ibm.ive.pgl;

import com.ibm.ive.pgl.event.UserEvent;

/**
 * A mouse event at a document location.
 */
public class MouseEvent extends UserEvent {
	public final static int PRESSED = 0;
	public final static int RELEASED = 1;
	public final static int EXITED = 2;
	public final static int DRAGGED = 3;
	public final static int DOUBLECLICKED = 4;

	private int x;
	private int y;

	public MouseEvent(Object source, int id, int x, int y, long when) {
		super(source, id, when);
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
