package com.ibm.ive.degas;

import com.ibm.ive.degas.input.Pointer;
import com.ibm.ive.egfx.KeyboardEvent;
import com.ibm.ive.egfx.Point;

/**
 * The default implementation of Controller.  Manages input 
 * for a view object.  Typically controllers handle pointer
 * and keyboard input. 
 *
 * The controller is the part of MVC that handles input for a View,
 * typically mouse and keyboard input. A controller can use its view's id
 * to handle the unification of similar actions. A pointerUp event, for
 * example, can be treated in some meaningful way based upon the id of the
 * view.
 *
 * @see com.ibm.ive.degas.input.PointerEventHandler
 * @see com.ibm.ive.degas.input.KeyboardEventHandler
 * @see Controller
 * @see View
 * @see Model
 */
public class DefaultController 
	implements Controller
{
protected View view;
/**
 * Capture the next pointer down event for this controller.
 * This state is reset after the down event occurs.
 *
 * @see #pointerDown
 */
public void captureNextPointerDownEvent() {
	// One-shot: the Pointer clears this after the next down event.
	Pointer.getSingleton().setNextDownController(this);
}
/**
 * Capture all pointer events for this controller.
 * The capture state is maintained until releasePointerEvents() 
 * is called.
 *
 * @see #releasePointerEvents
 */
public void capturePointerEvents() {
	// Only one capture controller is held, so this replaces any controller that was capturing
	// before.
	Pointer.getSingleton().setCaptureController(this);
}
public void characterInput(char key) {}
public void functionInput(char key) {}
/**
 * Supply the user with a unique identifier.  The id
 * is derived from the id for the controller's view.
 *
 * @see View#getID
 * @return The controller's unique identifier
 */
public int getID() {
	// Throws NullPointerException if no view has been set yet.
	return getView().getID();
}
public void getKeyboardFocus() {}
/**
 * Get the model associated with the controller's view
 * 
 * @see View#getModel
 * @return The model associated with the controller's view
 */
public Model getModel() {
	// Reads the field directly, so it fails the same way when the view is null.
	return view.getModel();
}
public void getPointerFocus() {}
/**
 * Get the controller's view
 *
 * @return The controller's view
 */
public View getView() {
	return view;
}
/**
 * Keyboard events are not handled by default.
 */
public boolean keyboardEvent(KeyboardEvent event) {
	// Returning false leaves the event free for other handlers.
	return false;
}
public void loseKeyboardFocus() {}
public void losePointerFocus() {}
/**
 * Pointer down events are not handled by default.
 */
public boolean pointerDown(Point p) {
	return false;
}
public boolean pointerMove(Point p) {
	// Move and up events are reported as handled even though nothing is done with them.
	return true;
}
public boolean pointerUp(Point p) {
	return true;
}
/**
 * Release the capture of pointer events. Called to reset 
 * the effect of capturePointerEvents().
 *
 * @see #capturePointerEvents
 */
public void releasePointerEvents() {
	// Clears capture whichever controller set it, not only this one.
	Pointer.getSingleton().setCaptureController(null);
}
public void setPointerFocus() {}
/**
 * Set the controller's view.
 *
 * @param aView The controller's view
 */
public void setView(View aView) {
	view = aView;
	// The identity check stops the mutual setView/setController calls from recursing forever; a
	// null view throws here.
	if (view.getController() != this) {
		aView.setController(this);
	}
}
}
