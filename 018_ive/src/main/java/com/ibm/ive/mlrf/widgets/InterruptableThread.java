package com.ibm.ive.mlrf.widgets;

/**
 * A thread that stays interrupted once interrupt() is called, even when the
 * interruption ends a wait().
 */
public abstract class InterruptableThread extends Thread {
	/**
	 * Volatile, so the thread sees an interrupt called from another thread.
	 */
	private volatile boolean interrupted = false;

	public void interrupt() {
		interrupted = true;
		super.interrupt();
	}

	/**
	 * Stays true after a caught InterruptedException clears the flag of Thread itself.
	 */
	public boolean isInterrupted() {
		return interrupted;
	}
}
