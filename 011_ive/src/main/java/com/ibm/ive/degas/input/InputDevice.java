/*
 * Holds the controller an input device reports to; the pointer sends every uncaptured move and
 * down to it.
 */
package com.ibm.ive.degas.input;

import com.ibm.ive.degas.Controller;

public class InputDevice {
	protected Controller screenController;
	public Controller getScreenController() {
		return screenController;
	}
	public void setScreenController(Controller newValue) {
		this.screenController = newValue;
	}
}
