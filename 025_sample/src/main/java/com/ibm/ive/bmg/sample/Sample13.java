/*
 * Runs six display sessions one after another, each made of start, a new display, the event loop
 * and stop. Each session shows a display with a different source for its title or size: library
 * defaults, cleared properties, a title property, a constructor title, then a width or height
 * property of 100. Each display registers this object as its only listener, so the first matching
 * event ends that session's loop. Every session after the first clears the three display
 * properties before setting its own, so values from an earlier session do not carry over.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * Demonstrates setting the display title and size through properties and
 * through the constructor. Each display is closed by a mouse event.
 */
public class Sample13 implements IBmgEventListener {

	public static void main(String[] args) throws InterruptedException {
		(new Sample13()).runMain();
	}

	private Sample13() {
	}

	/**
	 * Shared by all six displays; any event it receives simply ends the current loop.
	 */
	public void handleEvent(BmgEvent e) {
		BmgSystem.stopEventLoop();
	}

	private void clearProperties() {
		// Null is passed for each of the three keys so that later sessions start from unset
		// values.
		BmgSystem.setStringProperty(".displayName", null);
		BmgSystem.setStringProperty(".displayWidth", null);
		BmgSystem.setStringProperty(".displayHeight", null);
	}

	private void runMain() throws InterruptedException {
		String displayName = this.getClass().getName();
		displayName = displayName.substring(displayName.lastIndexOf('.') + 1) + " - BMG";
		BmgSystem.start(this.getClass().getName());

		// default title and size
		BmgDisplay display = new BmgDisplay(null);
		display.clear(BmgColor.black);
		display.addEventListener(1, 2, this);
		BmgSystem.runEventLoop();
		BmgSystem.stop();

		// cleared properties
		BmgSystem.start(this.getClass().getName());
		// In every session clearProperties runs after start and before the display is built, so
		// the display reads the reset values.
		clearProperties();
		display = new BmgDisplay(null);
		display.addEventListener(1, 2, this);
		BmgSystem.runEventLoop();
		BmgSystem.stop();

		// change title in properties
		BmgSystem.start(this.getClass().getName());
		clearProperties();
		BmgSystem.setStringProperty(".displayName", "Title set in property");
		display = new BmgDisplay(null);
		display.addEventListener(1, 2, this);
		BmgSystem.runEventLoop();
		BmgSystem.stop();

		// change title in constructor
		BmgSystem.start(this.getClass().getName());
		clearProperties();
		display = new BmgDisplay("Title set in constructor");
		display.addEventListener(1, 2, this);
		BmgSystem.runEventLoop();
		BmgSystem.stop();

		// change width in properties
		BmgSystem.start(this.getClass().getName());
		clearProperties();
		// Only the width comes from the property here; the title still comes from the constructor.
		BmgSystem.setIntProperty(".displayWidth", 100);
		display = new BmgDisplay("Width set to 100 in property");
		display.addEventListener(1, 2, this);
		BmgSystem.runEventLoop();
		BmgSystem.stop();

		// change height in properties
		BmgSystem.start(this.getClass().getName());
		clearProperties();
		BmgSystem.setIntProperty(".displayHeight", 100);
		display = new BmgDisplay("Height set to 100 in property");
		display.addEventListener(1, 2, this);
		BmgSystem.runEventLoop();
		BmgSystem.stop();
	}
}
