/*
 * Runs the BMG event loop on a second thread and blocks the main thread until a task handed to
 * asyncExec reports in, then stops the loop from the main thread. Signal holds the shared flag and
 * also serves as the monitor for both threads.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgSystem;

public class ThreadedSystem {

	public static void main(String args[]) {
		new ThreadedSystem().runMain();
	}

	void runMain() {
		final Signal signal = new Signal();
		final Bundle bundle = new Bundle();
		Runnable test = new Runnable() {
			public void run() {
				final Runnable r = new Runnable() {
					public void run() {
						synchronized (signal) {
							signal.signal();
							signal.notify();
						}
					}
				};
				bundle.activate(r);
			}
		};

		Thread bundleThread = new Thread(test, "BMG Event Loop");
		// The thread is started while this monitor is held, so the task cannot notify until wait
		// inside waitForSignal releases the monitor. The while loop there also covers a flag that
		// is already set.
		synchronized (signal) {
			bundleThread.start();
			System.out.println("Calling waitForSignal");
			signal.waitForSignal();
		}
		
		System.out.println("Event loop running!");
		BmgSystem.stopEventLoop();
		System.out.println("Bye!");
	}
	
	class Signal {
		private boolean fIsSignalled = false;

		synchronized void signal() {
			fIsSignalled = true;
		}

		boolean isSignalled() {
			return fIsSignalled;
		}

		synchronized void waitForSignal() {
			while (!isSignalled()) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					System.err.println("waitForSignal: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	class Bundle {
		void activate(Runnable r) {
			// Order matters: the system is started, the task is queued, and then runEventLoop
			// holds this thread until stopEventLoop is called. stop still runs after an
			// interruption, because the exception is caught.
			BmgSystem.start();
			BmgSystem.asyncExec(r);
			try {
				System.out.println("Calling runEventLoop");
				BmgSystem.runEventLoop();
				System.out.println("runEventLoop done");
			} catch (InterruptedException e) {
				System.err.println("Bundle activate: " + e.getMessage());
				e.printStackTrace();
			}
			BmgSystem.stop();
			}
	}
}
