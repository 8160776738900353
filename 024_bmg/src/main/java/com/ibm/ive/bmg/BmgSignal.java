package com.ibm.ive.bmg;

/*
 * This object is used to pass to a device whereby
 * the device can block until some calculation has completed.
 */
class BmgSignal {
	static private int fWaitIncrement; // milliseconds
	static private int fWaitTotal; // milliseconds

	static int getWaitIncrement() {
		return fWaitIncrement;
	}

	static int getWaitTotal() {
		return fWaitTotal;
	}

	static void setWaitIncrement(int waitIncrement) {
		fWaitIncrement = waitIncrement;
	}

	static void setWaitTotal(int waitTotal) {
		fWaitTotal = waitTotal;
	}

	// The signalled state
	private boolean fSignalled=false;

	// Instantiate a new object.
	BmgSignal() {
		fSignalled=false;
		return;
	}

	// Mark as signalled and notify any waiter
	// that our status has changed.
	synchronized void signal() {
		fSignalled=true;
		notifyAll();
		return;
	}

	// Return the value of our state
	boolean isSignalled() { return fSignalled; }

	// Waits until signalled, printing a warning after each wait increment.
	// Returns true if the signal was raised, false if the total wait time elapsed first.
	synchronized boolean waitForSignal(String dispName) throws InterruptedException {
		long timeWaitStarted=System.currentTimeMillis();
		while (!isSignalled()) {
			// Each wait lasts at most one increment; a zero increment would block with no timeout
			// until notified.
			wait(fWaitIncrement);
			if	(isSignalled()) {
				return true;
			} else {
				long timeNow=System.currentTimeMillis();
				long timeDelta=timeNow-timeWaitStarted;
				// Elapsed time is checked only after each increment, so the actual wait can exceed
				// the total by up to one increment.
				if	(timeDelta>fWaitTotal) {
					System.out.println(BmgMsg.getString("BMG019", dispName));
					return false;
				} else {
					// Still inside the total: warn and keep waiting.
					System.out.println(BmgMsg.getString("BMG01a", dispName));
				}
			}
		}
		// Reached only when already signalled before the first wait.
		return true;
	}
}
