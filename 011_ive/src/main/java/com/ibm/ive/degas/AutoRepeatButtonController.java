package com.ibm.ive.degas;

import com.ibm.ive.egfx.Point;

/**
 * AutoRepeatButtonController is a normal ButtonController that generates repeated button 
 * events while the button is being pressed.
 * 
 */
public class AutoRepeatButtonController extends ButtonController implements Runnable {
	protected int interval = 1000;
	private Thread repeatThread;
	protected ButtonListener listener;
/**
 * Construct an empty ButtonController.
 *
 */
public AutoRepeatButtonController() {
}
/**
 * Construct a ButtonController using a given ButtonListener.
 * @param buttonListener the button listener
 */
public AutoRepeatButtonController(ButtonListener buttonListener) {
	this();
	listener = buttonListener;
}
/**
 * Return the repeat interval in milliseconds.
 * @return milliseconds 
 */
public int getInterval() {
	return interval;
}
protected void highlight() {
	super.highlight();
	startRepeatThread();
	}
public boolean pointerDown(Point aPoint) {
	if (valueOnDown)
		updateModel();
	state = ButtonEvent.PRESSED;
	// Calls the superclass highlight directly, because this class's highlight would start the
	// repeat thread, and startRepeatThread runs again just below.
	super.highlight();
	if (listener != null)
		listener.handleEvent (new ButtonEvent(this, state));
	startRepeatThread();
	capturePointerEvents();
	return true;
}
/**
 * Thread execution method.
 *
 */
public void run() {
	while (repeatThread != null) {
		// Sleeps before each repeat, so the first repeated event follows the initial press by one
		// interval. An interrupt from unhighlight ends the sleep early.
		try {Thread.sleep(getInterval());} catch (InterruptedException e) {}
		// unhighlight clears the field, so this check stops the loop without firing one more event
		// after release.
		if (repeatThread == null) return;
		// state is zero once the pointer has left the view, so no repeated events are sent then,
		// but the thread keeps running until unhighlight.
		if (state != 0)
			if (listener != null)  // keep looping only if pen remains down
				listener.handleEvent (new ButtonEvent(this, ButtonEvent.PRESSED));
		}
	}
/**
 * Set the repeat <i>interval</i> in milliseconds.
 * @param newValue milliseconds
 */
public void setInterval(int newValue) {
	interval = newValue;
}
protected void startRepeatThread() {
	// Only one repeat thread exists at a time. A second press while it runs does not start another
	// thread.
	if (repeatThread == null) {
		repeatThread = new Thread(this);  // start thread to repartedly generate events
		repeatThread.setName("Button Repeat");
		repeatThread.start();
		}
	}
protected void unhighlight() {
	super.unhighlight();
	// The field is cleared only if the thread is still alive; otherwise the old reference stays
	// and blocks a new thread from starting.
	if ((repeatThread != null) && repeatThread.isAlive()) {
		repeatThread.interrupt();  // stop repartedly generating events
		repeatThread = null;
		}
	}
}
