package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * Demostrates sync exec
 */
public class Sample16 {

	private BmgDisplay fDisplay;
	private BmgGC      fGC;
	private boolean    fDone = false;

	public static void main(String[] args) throws InterruptedException {
		(new Sample16()).runMain();
	}

	private Sample16() {
	}


	/**
	 * Called only through syncExec, so the shared GC is touched from the event thread rather than
	 * from the worker threads.
	 */
	private void fillSquare(BmgColor color, int x, int y, int w, int h) {
			fGC.setColor(color);
			fGC.fillRectangle(x, y, w, h);
	}
	
	/**
	 * Runs on a worker thread until fDone is set, queuing 100 fills and then sleeping 100 ms per
	 * round.
	 */
	private void fillSquares(final BmgColor color, final int x, final int y, final int w, final int h) {
		Runnable fillSquareRunnable = new Runnable() {
			public void run() {
				fillSquare(color, x, y, w, h);
			}		
		};
		while (!fDone) {
			for (int i = 0;i < 100; i++) {
				// syncExec blocks the caller until the runnable has run, so each thread has at
				// most one fill pending.
				BmgSystem.syncExec(fillSquareRunnable);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
			}
		}
	}
	

	private void runMain() throws InterruptedException {
		// create a title that is shown in the application bar
		String displayName = getClass().getName();
		displayName = displayName.substring(displayName.lastIndexOf('.') + 1) + " - BMG";
		// start the bmg subsytem
		BmgSystem.start(this.getClass().getName());
		// create a display with the given title
		fDisplay = new BmgDisplay(displayName, 320, 240);
		fGC = fDisplay.getGC();
		fDisplay.clear(BmgColor.black);

		// registers an event listener that quits the event loop when Q is pressed
		fDisplay.addEventListener(2, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
				if ('Q' == Character.toUpperCase((char) ke.key)) {
					// Set before stopping the loop so the worker threads leave their loops instead
					// of queuing more fills.
					fDone = true;
					BmgSystem.stopEventLoop();
				}
			}
		});

		// registers an event listener that lets the event listens to display close event and
		// quits the event loop
		fDisplay.addEventListener(4, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				fDone = true;
				BmgSystem.stopEventLoop();
			}
		});
	
		// The two threads fill overlapping squares, so the overlap shows whichever color was drawn
		// last.
		new Thread(new Runnable() {
			public void run() {
				fillSquares(BmgColor.blue, 0, 0, 40, 40);
			}
		}).start();
		
		new Thread(new Runnable() {
			public void run() {
				fillSquares(BmgColor.red, 20, 20, 40, 40);
			}		
		}).start();
	
		// The workers are started before the loop runs, so their first syncExec calls wait until
		// the loop starts processing.
		BmgSystem.runEventLoop();
		// stops the bmg subsystem
		BmgSystem.stop();
	}
}
