package com.ibm.ive.bmg;

/**
 * Event posted by the system, currently used to
 * request that the application close.
 */
public class BmgSystemEvent extends BmgEvent {
	// The application has been asked to close.
	public static final int ACTION_CLOSE_REQUESTED    	= 1;

	/**
	 * Returns true if the specified event is a system
	 * event, and is a CLOSE_REQUESTED request.
	 */
	public static boolean isCloseRequestedEvent(BmgEvent e) {
		if(e==null)     	return false;
		// Type code 4 identifies system events and must match the constructor.
		if(e.type   !=4)     return false;
		// Only the close-requested action passes; other system actions give false.
		if(e.action !=ACTION_CLOSE_REQUESTED)	return false;
		return true;
	}

	public BmgSystemEvent(int action) {
		// Fixes the type to 4 whatever action is given, so isCloseRequestedEvent recognises these
		// events.
		this.type   =4;
		this.action =action;
	}

	public String toString() {
		String action;
		switch (this.action) {
			case ACTION_CLOSE_REQUESTED:action="CloseRequested";break;
			// Unrecognised actions still print, showing the raw number, e.g. "UnknownAction(3)".
			default:action=new StringBuffer("UnknownAction(").append(this.action).append(")").toString(); break;
		}
		StringBuffer result = new StringBuffer();
		result = result.append("BmgSystemEvent{");
		result = result.append("time: ").append(time);
		result = result.append("; ");
		result = result.append(action);
		result = result.append("}");
		return result.toString();		
	}

}
