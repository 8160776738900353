package com.ibm.ive.degas;

import com.ibm.ive.egfx.Point;

/**
 * ButtonController is a controller that generates button events.
 *
 */
public class ButtonController extends DefaultController {
	protected Object value;
	protected boolean valueOnDown = false;
	protected boolean highlight = true;
	protected int state = 0;
/**
 * Construct an empty ButtonController.
 *
 */
public ButtonController() {
	super();
}
/**
 * Construct a ButtonController using a given ButtonListener.
 * @param buttonListener the button listener
 */
public ButtonController(ButtonListener buttonListener) {
	this();
	listener = buttonListener;
}
/**
 * Disable highlight controlled redisplays of the view.
 *
 */
public void disableHighlight() {
	this.highlight = false;
	}
/**
 * Enable highlight controlled redisplays of the view.
 *
 */
public void enableHighlight() {
	this.highlight = true;
	}
/**
 * Return the controller's value.
 *
 * @return the Object associated with the controller
 */
public Object getValue() {
	return value;
	}
/**
 * Return the setting indicating whether the model value is set on button up or down.  
 * The default value is false.
 *
 * @return true if the model value is set to the controller value on pointer down
 */
public boolean getValueOnDown() {
	return valueOnDown;
	}
protected void highlight() {
	if ((highlighter != null) && highlight)
		highlighter.highlight(this.getView(), new Point(), this.getView().getScreenSurface());
	}
/**
 * Method invoked by the SystemDispatcher when a pointer down event occurs 
 * within the button.
 *
 * @param aPoint  the Point at which the pointer down occured
 */
public boolean pointerDown(Point aPoint) {
	// Default order is highlight, then update the model, then notify the listener.
	// AutoRepeatButtonController updates the model before highlighting.
	state = ButtonEvent.PRESSED;
	highlight();
	if (valueOnDown) updateModel();
	if (listener != null) listener.handleEvent (new ButtonEvent(this, state));
	capturePointerEvents();
	return true;
}
public boolean pointerMove(Point p) {
	Point ve = view.getExtent();
	// The bounds are inclusive on both ends, so a point exactly at the extent still counts as
	// inside.
	if (p.x >= 0 && p.y >= 0 && p.x <= ve.x && p.y <= ve.y)  {
		// pointer is within the view
		if (state == 0) {
			highlight();
			state = ButtonEvent.PRESSED;
			}
		}
	else if (state != 0) {
		unhighlight();
		state = 0;
		}
	return true;
	}
/**
 * Method invoked by the SystemDispatcher when a pointer up event occurs 
 * within the button.
 *
 * @param aPoint  the Point at which the pointer up occured
 */
public boolean pointerUp(Point aPoint) {
	// A release outside the view, where state is zero, sends no event and leaves the model as it
	// was. Pointer capture is still released.
	if (state != 0) {
		state = ButtonEvent.RELEASED;
		unhighlight();
		if (!valueOnDown) updateModel();
		if (listener != null) listener.handleEvent (new ButtonEvent(this, state));
		}
	releasePointerEvents();
	return true;
}
/**
 * Set the type of SelectionHighlight used to indicate that the button has been pushed.
 * The default is to reverse the display of the button.
 *
 * @param h the highlighter
 */
public void setHighlighter(SelectionHighlight h) {
	highlighter = h;
}
/**
 * Set the value of the controller.
 *
 * @param the Object to associate with the controller
 */
public void setValue(Object o) {
	value = o;
}
/**
 * Set whether the controller should modify its models value on pointer down or 
 * pointer up.  If the value is true, the model value is set on pointer down event, 
 * otherwise it is set on a pointer up event.  This is false by default.
 *
 * @param valueOnDown true if the model value is set to the controller's value on 
 *                    pointer down
 */
public void setValueOnDown(boolean valueOnDown) {
	this.valueOnDown = valueOnDown;
	}
protected void unhighlight() {
	if ((highlighter != null) && highlight)
		highlighter.unhighlight(this.getView(), new Point(), this.getView().getScreenSurface());
	}
protected void updateModel() {
	if (value != null) {
		Object v = this.getModel().getValue();
		// A value equal to the model's current value causes no model update and no redisplay.
		if (!value.equals(v)) {
			// beginUpdate is called only when highlighting is on, but clearUpdate is called in
			// every case.
			if (highlight) getView().beginUpdate();
			this.getModel().setValue(value);
			getView().clearUpdate();
			}
		}
	}
/**
 * Default highlighter is a ReverseHighlight. setHighlighter replaces it.
 */
protected SelectionHighlight highlighter = new ReverseHighlight();
protected ButtonListener listener;
}
