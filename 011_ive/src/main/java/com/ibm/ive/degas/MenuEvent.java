package com.ibm.ive.degas;

/**
 * A menu event is fired when a menu item is selected
 */
public class MenuEvent extends ControllerEvent {

	public static final int SELECTED = 0;

	protected int index;
	protected Object item;
public MenuEvent(Controller source, int type) {
	this(source);
	this.type = type;
	}
public MenuEvent(Controller source, int type, int index, Object item) {
	this(source, type);
	this.index = index;
	this.item = item;
}
public MenuEvent(Object source) {
	super(source);
	}
public int getIndex() {
	return index;
	}
public Object getItem() {
	return item;
	}
}
