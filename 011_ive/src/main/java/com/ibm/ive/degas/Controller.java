package com.ibm.ive.degas;

import com.ibm.ive.degas.input.KeyboardEventHandler;
import com.ibm.ive.degas.input.PointerEventHandler;
import com.ibm.ive.egfx.KeyboardEvent;
import com.ibm.ive.egfx.Point;

/**
 * The interface that is implemented by view controllers.  All
 * views have a controller.  The controller is the part of the
 * MVC triad that handles input.  Controllers use the PointerEventHandler 
 * interface to respond to pointer related input.  Controllers use
 * the KeyboardEventHandler interface to respond to keyboard input.
 *
 * @see DefaultController
 * @see com.ibm.ive.degas.input.PointerEventHandler 
 * @see com.ibm.ive.degas.input.KeyboardEventHandler
 * @see View
 * @see Model
 */
public interface Controller extends 
	PointerEventHandler,
	KeyboardEventHandler
{
	/**
	 * Get the ID associated with this controller.  An ID is 
	 * determined from the controller's view.
	 *
	 * @return The ID associated with the controller.
	 * @see View#getID
	 */
	int getID()			;
	/**
	 * Called to inform the controller it has 
	 * received the keyboard focus.
	 */
	void getKeyboardFocus();
	/**
	 * Called to inform the controller it has 
	 * received the pointer focus.
	 */
	void getPointerFocus();
	/**
	 * Return the view associated with this controller.
	 *
	 * @return the view associated with this controller.
	 */
	View getView()	;
	/**
	 * Handle a key board event.
	 *
	 * @param event the KeyboardEvent object
	 * @return boolean indicating whether or not the event has
	 * 	been handled.
	 * @see KeyboardEventHandler#keyboardEvent
	 */
	boolean keyboardEvent(KeyboardEvent event)			;
	/** 
	 * Called to inform the controller it has 
	 * lost the keyboard focus.
	 */
	void loseKeyboardFocus();
	/**
	 * Called to inform the controller it has 
	 * lost the pointer focus.
	 */
	void losePointerFocus();
	/** 
	 * Handle a pointer down event.
	 *
	 * @param p the Point object
	 * @return boolean indicating whether or not the event has
	 * 	been handled.
	 * @see PointerEventHandler#pointerDown
	 */
	boolean pointerDown(Point p)			;
	/** 
	 * Handle a pointer move event.
	 *
	 * @param p the Point object
	 * @return boolean indicating whether or not the event has
	 * 	been handled.
	 * @see PointerEventHandler#pointerMove
	 */
	boolean pointerMove(Point p)			;
	/** 
	 * Handle a pointer up event.
	 *
	 * @param p the Point object
	 * @return boolean indicating whether or not the event has
	 * 	been handled.
	 * @see PointerEventHandler#pointerUp
	 */
	boolean pointerUp(Point p)			;
	/**
	 * Set the view associated with this controller.
	 *
	 * @param view the view associated with this controller.
	 */
	void setView(View view)					;
}
