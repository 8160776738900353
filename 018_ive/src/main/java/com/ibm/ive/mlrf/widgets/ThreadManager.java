package com.ibm.ive.mlrf.widgets;

import java.util.Vector;

/**
 * Holds the thread factories of a displayable file: startThreads builds and
 * starts one thread of each, stopThreads interrupts them.
 */
public class ThreadManager {
	private Vector factories = new Vector();
	private Vector threads = new Vector();

	public synchronized void addThreadFactory(IThreadFactory factory) {
		factories.addElement(factory);
	}

	public synchronized void startThreads() {
		// Interrupts the threads of an earlier start first, so each factory has only one thread
		// running from here.
		stopThreads();
		for (int i = 0; i < factories.size(); i++) {
			InterruptableThread thread = ((IThreadFactory) factories.elementAt(i)).build();
			// Daemon, so these threads never keep the JVM alive.
			thread.setDaemon(true);
			threads.addElement(thread);
			thread.start();
		}
	}

	/** Stops the threads and forgets the factories. */
	public synchronized void reset() {
		stopThreads();
		factories.removeAllElements();
	}

	public synchronized void stopThreads() {
		// Interrupts only; a thread ignoring the interrupt keeps running but is no longer held
		// here.
		for (int i = 0; i < threads.size(); i++) {
			((InterruptableThread) threads.elementAt(i)).interrupt();
		}
		threads.removeAllElements();
	}
}
