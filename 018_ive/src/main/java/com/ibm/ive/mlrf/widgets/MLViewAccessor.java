package com.ibm.ive.mlrf.widgets;

/**
 * An object that reaches the view it is shown in.
 */
public interface MLViewAccessor {
	/** The view, or null if the object is not shown. */
	public IOutputDeviceView getView();
}
