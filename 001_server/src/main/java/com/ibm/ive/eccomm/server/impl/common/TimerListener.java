/*
 * Callback that Timer invokes after each sleep, passing its stored object.
 */
package com.ibm.ive.eccomm.server.impl.common;

public interface TimerListener {
	public void TimerEvent(Object object);
}
