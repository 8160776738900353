package com.ibm.ive.degas;

import com.ibm.ive.egfx.Point;

/**
 * Button controller that flips the Boolean value of its model.
 */
public class ToggleButtonController extends ButtonController {
	public ToggleButtonController() {
		super();
	}
	public ToggleButtonController(ButtonListener listener) {
		this();
		this.listener = listener;
	}
	public boolean pointerDown(Point aPoint) {
		state = 1;
		// Check this, currently a disregarded aPoint
		highlight();
		if (valueOnDown) {
			updateModel();
		}
		if (listener != null) {
			listener.handleEvent(new ButtonEvent(this, state));
		}
		capturePointerEvents();
		return true;
	}
	/*
	 * The button has been released.  Provide semantics as if it were pressed.
	 */
	public boolean pointerUp(Point aPoint) {
		// A release without a press seen by this controller changes no model and sends no event.
		if(state != 0) {
			state = 2;
			if (!valueOnDown) {
				updateModel();
			}
			if (listener != null) {
				listener.handleEvent(new ButtonEvent(this, state));
			}
		}
		releasePointerEvents();
		return true;
	}
	protected void updateModel(){
		Boolean value = (Boolean) getModel().getValue();
		// Update propagation is only enabled while highlighted, but it is always cleared
		// afterwards.
		if (highlight) {
			getView().beginUpdate();
		}
		// The model must hold a non-null Boolean, or the cast or unboxing fails.
		getModel().setValue(new Boolean(!value.booleanValue()));
		getView().clearUpdate();
	}
}
