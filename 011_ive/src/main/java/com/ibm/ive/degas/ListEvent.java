/*
 * Event object for a list selection: the type and item constructors chain down to the source-only
 * one, then set type and item; column stays zero unless set.
 */
package com.ibm.ive.degas;

/**
 * A list event is fired when an item is selected
 */
public class ListEvent extends ControllerEvent {

	public static final int SELECTED = 0;

	protected Object item;
	protected int column;
public ListEvent(Controller source, int type) {
	this(source);
	this.type = type;
	}
public ListEvent(Controller source, int type, Object item) {
	this(source, type);
	this.item = item;
}
public ListEvent(Object source) {
	super(source);
	}
public int getColumn() {
	return column;
	}
public Object getItem() {
	return item;
	}
public void setColumn(int newValue) {
	column = newValue;
	}
}
