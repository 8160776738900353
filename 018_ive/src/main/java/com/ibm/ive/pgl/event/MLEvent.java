package com.ibm.ive.pgl.event;

/**
 * The base class of the toolkit's events: a source and an id.
 */
public class MLEvent {
	protected Object source;
	/**
	 * The meaning of id is set by each subclass, as MouseEvent.PRESSED.
	 */
	protected int id;

	public MLEvent(Object source, int id) {
		this.source = source;
		this.id = id;
	}

	public Object getSource() {
		return source;
	}

	public int getID() {
		return id;
	}
}
