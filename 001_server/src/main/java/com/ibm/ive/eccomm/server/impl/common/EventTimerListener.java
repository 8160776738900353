package com.ibm.ive.eccomm.server.impl.common;

/**
 * Callback invoked on each tick of an EventTimer with the object given to the timer.
 */
public interface EventTimerListener {
	/**
	 * Runs on the timer thread. The next pause begins only after this returns.
	 */
	public void TimerEvent(Object object);
}
