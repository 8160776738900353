/*
 * Thread that sleeps a fixed interval, then calls its listener with the object given at
 * construction, and repeats until the process ends.
 */
package com.ibm.ive.eccomm.server.impl.common;

public class Timer extends Thread {
	private TimerListener timerListener = null;
	private int milliseconds = 0;
	private Object object = null;

	public Timer(TimerListener tL, int seconds) throws Exception {
		this(tL, seconds, null);

	}

	public Timer(TimerListener listener, int seconds, Object o) throws Exception {
		timerListener = listener;
		// A zero or negative interval falls back to 30 seconds.
		if (seconds > 0)
			milliseconds = seconds * 1000;
		else
			milliseconds = 30000;
		object = o;
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(milliseconds);
			} catch (InterruptedException e) {
				// ignored
			}
			if (timerListener != null)
				timerListener.TimerEvent(object);
		}
	}
}
