package com.ibm.ive.bmg;

/**
 * BmgMouseEvent instances represent the activities of the mouse 
 * on the display.
 */
public class BmgMouseEvent extends BmgEvent {
	/** Mouse has been moved */
	public static final int ACTION_MOVE = 1;
	/** Mouse button 1 has been pressed */
	public static final int ACTION_BUTTON1_PRESSED = 2;
	/** Mouse button 2 has been pressed */
	public static final int ACTION_BUTTON2_PRESSED = 3;
	/** Mouse button 3 has been pressed */
	public static final int ACTION_BUTTON3_PRESSED = 4;
	/** Mouse button 1 has been released */
	public static final int ACTION_BUTTON1_RELEASED = 5;
	/** Mouse button 2 has been released */
	public static final int ACTION_BUTTON2_RELEASED = 6;
	/** Mouse button 3 has been released */
	public static final int ACTION_BUTTON3_RELEASED = 7;
	/** x-coordinate of the reported position */
	public int x;
	/** y-coordinate of the reported position */
	public int y;
	
/**
 * Mouse events carry type 1; each button press or release also updates the shared shift state, so
 * the order in which events are constructed matters.
 */
public BmgMouseEvent(int action, int x, int y) {
	super();
	type = 1;
	this.action = action;
	this.x = x;
	this.y = y;
	// keep the global shift state in step with the mouse buttons
	switch (action) {
		case ACTION_BUTTON1_PRESSED:
			// Each button owns a distinct bit (524288, 1048576, 2097152 are single powers of two),
			// so the three buttons can be held at once and tracked independently.
			addGlobalShiftState(524288);
			break;
		case ACTION_BUTTON2_PRESSED:
			addGlobalShiftState(1048576);
			break;
		case ACTION_BUTTON3_PRESSED:
			addGlobalShiftState(2097152);
			break;
		// A release clears only that button's bit. A move or an unknown action leaves the shift
		// state unchanged.
		case ACTION_BUTTON1_RELEASED:
			removeGlobalShiftState(524288);
			break;
		case ACTION_BUTTON2_RELEASED:
			removeGlobalShiftState(1048576);
			break;
		case ACTION_BUTTON3_RELEASED:
			removeGlobalShiftState(2097152);
			break;
	}
}
/**
 * Returns a <code>String</code> object representing this
 * BmgMouseEvent.
 */
public String toString() {
	String actionString;
	switch(action){
		case ACTION_MOVE: actionString = "Move           "; break;
		case ACTION_BUTTON1_PRESSED: actionString = "Button1Pressed "; break;
		case ACTION_BUTTON2_PRESSED: actionString = "Button2Pressed "; break;
		case ACTION_BUTTON3_PRESSED: actionString = "Button3Pressed "; break;
		case ACTION_BUTTON1_RELEASED: actionString = "Button1Released"; break;
		case ACTION_BUTTON2_RELEASED: actionString = "Button2Released"; break;
		case ACTION_BUTTON3_RELEASED: actionString = "Button3Released"; break;
		// Unknown action codes are shown with their number rather than rejected, so events built
		// with out-of-range actions still print.
		default: actionString = new StringBuffer("UnknownAction(").append(action).append(")").toString();
	}		
	return new StringBuffer("BmgMouseEvent{").append("time: ").append(time).append("; ").append(actionString).append("; x:").append(x).append("; y:").append(y).append("}").toString();
}
}
