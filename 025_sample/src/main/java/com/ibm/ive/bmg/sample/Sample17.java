package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * Demonstrates polygons and polylines
 */
public class Sample17 {

	private BmgDisplay fDisplay;
	private BmgGC      fGC;
	private boolean    fDone = false;

	public static void main(String[] args) throws InterruptedException {
		(new Sample17()).runMain();
	}

	private Sample17() {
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
					fDone = true;
					BmgSystem.stopEventLoop();
				}
			}
		});

		// registers an event listener that lets the event listens to display close event and
		// quits the event loop
		fDisplay.addEventListener(4, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgSystem.stopEventLoop();
			}
		});
	
		// degenerate point counts
		fGC.setColor(BmgColor.red);
		// Zero, one and negative point counts with empty arrays are passed deliberately; the calls
		// are expected to draw nothing and not fail.
		fGC.drawPolygon(new int [] {}, new int[] {}, 0);
		fGC.drawPolyline(new int [] {}, new int[] {}, 0);
		fGC.drawPolygon(new int [] {}, new int[] {}, 1);
		fGC.drawPolyline(new int [] {}, new int[] {}, 1);
		fGC.drawPolygon(new int [] {}, new int[] {}, -1);
		fGC.drawPolyline(new int [] {}, new int[] {}, -1);
	
		// The outline is drawn in red first, then filled in white with the same six points, so the
		// fill covers the outline wherever the two overlap.
		fGC.drawPolygon(new int [] {100, 100, 160, 280, 280, 220}, new int[] {100, 160, 200, 100, 160, 100}, 6);
		fGC.setColor(BmgColor.white);
		fGC.fillPolygon(new int [] {100, 100, 160, 280, 280, 220}, new int[] {100, 160, 200, 100, 160, 100}, 6);
		
		// Drawing happens once before the loop; the loop only waits for Q or the display close.
		BmgSystem.runEventLoop();
		// stops the bmg subsystem
		BmgSystem.stop();
	}
}
