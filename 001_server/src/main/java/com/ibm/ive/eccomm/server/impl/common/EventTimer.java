package com.ibm.ive.eccomm.server.impl.common;

/**
 * Calls the listener repeatedly, pausing the given number of milliseconds
 * between calls. It runs as a daemon thread, so it does not keep the server
 * process alive.
 */
public class EventTimer extends Thread {
	private EventTimerListener listener = null;
	private long milliseconds = 0;
	private Object object = null;

	public EventTimer(EventTimerListener listener, long milliseconds) {
		this(listener, milliseconds, null);
	}

	public EventTimer(EventTimerListener listener, long milliseconds, Object o) {
		super("EventTimer");
		this.listener = listener;
		// Zero or negative intervals fall back to 30 seconds.
		this.milliseconds = (milliseconds > 0) ? milliseconds : 30000L;
		this.object = o;
		// Must be set before start(), which is why it is done in the constructor.
		setDaemon(true);
	}

	public void run() {
		while (true) {
			try {
				// An interrupt only shortens the current pause. The listener still runs and the
				// loop goes on, so the thread never ends by itself.
				Thread.sleep(milliseconds);
			} catch (InterruptedException e) {
				// ignored
			}
			// With no listener, the thread only sleeps.
			if (listener != null)
				listener.TimerEvent(object);
		}
	}
}
