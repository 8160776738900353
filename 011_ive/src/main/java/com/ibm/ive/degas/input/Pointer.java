/*
 * Turns raw pointer events into down, move and up calls on controllers, tracking the last position
 * and whether the button is pressed. A capture controller, when set, receives every down, move and
 * up, with points made relative to its view's screen origin. Without capture, moves go to the
 * screen controller with absolute points, and a down is offered first to a one-shot next-down
 * controller, then to the screen controller. Focus changes are handled separately, through
 * setFocusController.
 */
package com.ibm.ive.degas.input;

import com.ibm.ive.degas.Controller;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.PointerEvent;
import com.ibm.ive.egfx.PointerEventListener;

public class Pointer extends InputDevice implements PointerEventListener {
	private static Pointer singleton = new Pointer();
	
	private int x = 0;
	private int y = 0;
	private int buttons = 0;
	protected boolean isPenDown = false;
	/**
	 * Decides whether the next down drops nextDownController; any down sets it to true, and only
	 * setNextDownController resets it.
	 */
	protected boolean clearNextDown = false;
	
	protected Controller captureController;
	protected Controller focusController;
	/**
	 * Gets the first offer of a down when nothing is capturing; after its last down it is set to
	 * null whether or not it took the event.
	 */
	protected Controller nextDownController;
		
	private PointerEventHandler eventHandler /* unused */;

	/*
	* Message ids passed to post().
	*/
	private static final int DOWN = 0;
	private static final int UP = 1;
	private static final int MOVE = 2;
	
	private void down(int x, int y) {
		buttons = 1;
		this.x = x;
		this.y = y;
		Point p = new Point(x, y);
		isPenDown = true;
		if(captureController == null) {
			// The next-down controller gets a point relative to its own view; if it returns true,
			// the screen controller never sees this down.
			if(nextDownController != null &&
				post(DOWN,
					p.subtract(nextDownController.getView().getScreenOrigin()),
					nextDownController)) {
				if(clearNextDown)
					nextDownController = null;
				else
					clearNextDown = true;
				return;
			}
			// Reached when no next-down controller is set or it declined the event; in both cases
			// the one-shot bookkeeping still advances.
			if(clearNextDown)
				nextDownController = null;
			else
				clearNextDown = true;
			// The screen controller gets the absolute point.
			post(DOWN,p,getScreenController());

		} else {
			post(DOWN,
				p.subtract(captureController.getView().getScreenOrigin()),
				captureController);
					
		}
	}
	
	public int getButtons() {
		return buttons;
	}
	
	/**
	 * Returns the singleton pointer.
	 */
	 
	public static Pointer getSingleton() {
		return singleton;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	private void moveTo(int x, int y) {
			
		this.x = x;
		this.y = y;
		Point p = new Point(x, y);
		// Capture also redirects moves, so a captured drag keeps reaching the same controller.
		post(MOVE,(captureController == null) ? p :
			p.subtract(captureController.getView().getScreenOrigin()),
			(captureController == null) ? getScreenController()
				: captureController);
	}
	
	/**
	 * Invoked by the display system in response to pointer events.
	 * @param event com.ibm.ive.egfx.PointerEvent
	 */
	public void pointerEvent(PointerEvent event) {
		if(event instanceof PointerEvent) {

			PointerEvent e = event;
			int cx = e.getX();
			int cy = e.getY();
			int masks = e.getMasks();
						
			// Mask 1 counts as a move only when the position changed, so repeated events at one
			// spot are dropped; any mask other than 1, 2 or 4 is ignored.
			if(masks == 1 &&
					(cx != this.x || cy != this.y))
				moveTo(cx, cy);
			else if(masks == 2)
				down(cx, cy);
			else if(masks == 4)
				up(cx, cy);	
		}
	}
	
	/**
	 * Returns the controller's own answer; a null controller or an unknown message id gives false.
	 */
	private boolean post(int msgId, Point aPoint, Controller aController) {
		if(aController != null) {
			switch(msgId) {
				case DOWN : {
					return aController.pointerDown(aPoint);
				}
				case UP: {
					return aController.pointerUp(aPoint);
				}
				case MOVE : {
						return aController.pointerMove(aPoint);
				} 
			} /* end switch */
		}
		return false;
	}
	
	/**
	 * Registers an object to capture all pointer events.  Used internally to implement modal pointer input.
	 */
	
	public void setCaptureController(Controller newValue) {
		this.captureController = newValue;
	}
	
	/**
	 * Registers an object to receive all pointer focus events.  Used internally to implement modal pointer focus.
	 */
	public void setFocusController(Controller newValue) {
		// Setting the same controller again does nothing; otherwise the old one loses focus before
		// the new one gains it.
		if(focusController != newValue) {
			if(focusController != null) {
				focusController.losePointerFocus();
			}
			this.focusController = newValue;
			if(focusController != null) {
				focusController.getPointerFocus();
			}
		}
	}

	/**
	 * Registers an object to receive the next pointer down event.  Used internally to implement popup menus.
	 */

	public void setNextDownController(Controller newValue) {
		// Registering while another is pending clears the flag, so the new controller survives one
		// extra down. Example: with a controller pending, register c; the first down sets the
		// flag, and the second down drops c.
		if(nextDownController != null)
			clearNextDown = false;
		nextDownController = newValue;
	}
	
	private void up(int x, int y) {
		buttons = 0;
		this.x = x;
		this.y = y;
		isPenDown = false;

		// Without capture an up only updates position and button state; no controller is told.
		if(captureController != null) {
			Point p = new Point(x, y);
			post(UP,
				p.subtract(captureController.getView().getScreenOrigin()),
				captureController);
		}
		
	}

}
