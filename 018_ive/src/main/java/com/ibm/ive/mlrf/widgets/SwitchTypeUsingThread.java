package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.event.UserEvent;

/**
 * A switch behaviour that activates the href from a thread while the element
 * stays pressed: start() on press, stop() on release or exit.
 */
abstract class SwitchTypeUsingThread {
	/** The running flag shared with the thread. */
	static final class BooleanValueHolder {
		/**
		 * volatile, so a thread sees a false written by stop() from another thread.
		 */
		private volatile boolean value;

		BooleanValueHolder(boolean value) {
			this.value = value;
		}

		boolean getValue() {
			return value;
		}

		void setValue(boolean value) {
			this.value = value;
		}
	}

	private BooleanValueHolder runningFlag;

	protected abstract Thread newThread(SwitchAction action, BooleanValueHolder flag,
		HyperlinkActivator activator, Object state, UserEvent event);

	synchronized void start(SwitchAction action, HyperlinkActivator activator, Object state, UserEvent event) {
		// Stopping first leaves at most one live flag: an earlier thread's flag reads false.
		stop();
		// A fresh holder for each start, so a later start never sets a stopped thread's flag back
		// to true.
		runningFlag = new BooleanValueHolder(true);
		Thread thread = newThread(action, runningFlag, activator, state, event);
		// Daemon, so a thread still running never keeps the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	synchronized void stop() {
		if (runningFlag != null) {
			runningFlag.setValue(false);
			runningFlag = null;
			// Wakes threads waiting on this object, so they can see the cleared flag at once.
			notifyAll();
		}
	}
}
