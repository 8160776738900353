package com.ibm.ive.degas;

import com.ibm.ive.egfx.Point;

/**
 * Button controller handles RadioButtonGroups.
 * It assumes only 1 member of the group can be true.
 */

public class RadioButtonController extends ButtonController {
public RadioButtonController() {
	}
public RadioButtonController(ButtonListener l) {
	this();
	listener = l;
	}
public boolean pointerDown(Point aPoint) {
	// State 1 is the pressed state; pointerUp moves it to 2 only if the press was recorded.
	state = 1;
	highlight();
	if (valueOnDown)
		updateModel();
	if (listener != null)
		listener.handleEvent(new ButtonEvent(this, state));
		
	capturePointerEvents();
	
	return true;
	}
public boolean pointerUp(Point aPoint) {
	// An up event with no recorded press does not notify the listener.
	if (state != 0) {
		state = 2;
		// Always set the model to true
		// even if it is already true
		if (! valueOnDown)
			updateModel();
		if (listener != null)
			listener.handleEvent(new ButtonEvent(this, state));
		}
	
	releasePointerEvents();

	return true;
	}
/**
 * Sets the radio button group's model to this button's value
 */
protected void updateModel() {
	String val = (String) ((ButtonView)getView()).getValue();
	// While highlighting, the update is bracketed so that the view does not redisplay.
	if (highlight)
		// don't notify model if update for highlighting
		getView().beginUpdate();
	getModel().setValue(val);
	// Always cleared, even when beginUpdate was not called.
	getView().clearUpdate();
	}
}
