package com.ibm.ive.mlrf.apis;

public interface ISwitchType {

	/**
	 * Switch type codes: TOGGLE is the default, and TRIGGER returns to unpressed after its actions
	 * run.
	 */
	public static final short TOGGLE = 0;
	public static final short TRIGGER = 1;
	
	/**
	 * The switch type can be one of :
	 *     ISwitchType.TOGGLE 
	 * 		(default) The switch is turned on and off each time the user clicks/taps the button.
	 * Checkbox : 0 : The checkbox is turned on and off by each user action. 
	 * It is not defined whether the input element is initially checked or unchecked.  
	 * The programmer should initialize it in an initialize event.
	 * 
	 * 
	 *     ISwitchType.TRIGGER 
	 * The switch returns to its initial state (unpressed) after its Actions 
	 * are executed and an selectedChanged event is generated. 
	 * The onSelectionChanged event of the switch may set its value for the next trigger.
	 * Push Button: 1 : The button is turned on by a user action and turned 
	 * off when all the actions associated with the button have been executed. 
	 * It is not turned off by the user.
	 */
	void setType(short type);
	
	
	/**
	 * Answers TOGGLE or TRIGGER, as set by setType.
	 */
	short getType();
}
