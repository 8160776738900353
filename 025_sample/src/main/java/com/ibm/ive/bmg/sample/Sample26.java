package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * This sample shows a basic sample of the BmgGC methods which draw ellipses.
 * It shows correct ellipse command argument usage as well as error-throwing calls.
 *
 * Supported primitives:
 * <li> Outlined ellipses
 * <li> Filled ellipses
 */
public class Sample26 {
	private BmgDisplay fDisplay;
	private BmgGC fGC;
	
	public static void main(String[] args) throws InterruptedException {
		// invoke the instance-sided main method
		new Sample26().runMain(); 
	}

	private Sample26() {}
	
	private void runMain() throws InterruptedException {
		// create a BMG Display for sample output
		// Use this sample's class name for the window name (minus the package name) with "- BMG" on the end
		String displayName = getClass().getName();
		// Keeps only the simple class name, e.g. "Sample26 - BMG".
		displayName = displayName.substring(displayName.lastIndexOf('.')+1) + " - BMG";

		BmgSystem.start(getClass().getName());
		fDisplay = new BmgDisplay(displayName, 640, 240); // 640 x 240 display
		
		// The GC is kept in a field and used for every drawing call below; it is never disposed
		// here.
		fGC = fDisplay.getGC();
		fDisplay.clear(BmgColor.black); // erase to black.

		// stop the event loop on a 'Q' key press (event type 2) and on event type 4.
		fDisplay.addEventListener(2, 1,
			new IBmgEventListener() {
				/** Called for keyboard events; stops the event loop on 'Q' */
				public void handleEvent(BmgEvent e) {
					// cast the event type to the type of event that we registered.
					BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
					// Upper-casing makes both 'q' and 'Q' stop the loop.
					if ('Q' == Character.toUpperCase((char) ke.key)) {
						BmgSystem.stopEventLoop();
					}
				}
			}
		);
		fDisplay.addEventListener(4, 1,
			new IBmgEventListener() {
				public void handleEvent(BmgEvent e) {
					BmgSystem.stopEventLoop();
				}
			}
		);

		// draw some ellipses
		fGC.setColor(BmgColor.red);
		// Arguments are x, y, width, height; this circle spans y 10 to 60, so it overlaps the
		// diameter-5 circle at y 40.
		fGC.drawEllipse(10,10,50,50);  // circle diameter 50
		fGC.setColor(BmgColor.green);
		fGC.drawEllipse(10,40,5,5);    // circle diameter 5
		fGC.setColor(BmgColor.blue);
		fGC.drawEllipse(10,70,6,6);    // circle diameter 6
		fGC.setColor(BmgColor.yellow);
		fGC.drawEllipse(10,100,15,15); // circle diameter 15
		fGC.setColor(BmgColor.white);
		// At y 200 with height 20 it ends at 220, inside the 240-pixel display.
		fGC.drawEllipse(10,200,20,20);   // circle diameter 20

		// create some ellipses
		fGC.setColor(BmgColor.red);
		fGC.drawEllipse(80,10,50,25);  // ellipse width 50, height 25
		fGC.setColor(BmgColor.green); 
		fGC.drawEllipse(200,10,60,30); // ellipse width 60, height 30 

		// zero dimension ellipse will throw an exception
		fGC.setColor(BmgColor.blue); 
		// A zero height is rejected with BmgError; the catch keeps the sample running.
		try { fGC.drawEllipse(200,70,5,0); } catch(BmgError er) {}

		// zero dimension ellipse will throw an exception
		fGC.setColor(BmgColor.blue);
		// Same for a zero width.
		try { fGC.drawEllipse(200,70,0,5); } catch(BmgError er) {}

		// Shifts the filled set into the right half of the 640-pixel display so it mirrors the
		// outlined set.
		int xo = 320; // fill starting x
		
		// draw some ellipses
		fGC.setColor(BmgColor.red);
		fGC.fillEllipse(xo+10,10,50,50);  // circle diameter 50
		fGC.setColor(BmgColor.green);
		fGC.fillEllipse(xo+10,40,5,5);    // circle diameter 5
		fGC.setColor(BmgColor.blue);
		fGC.fillEllipse(xo+10,70,6,6);    // circle diameter 6
		fGC.setColor(BmgColor.yellow);
		fGC.fillEllipse(xo+10,100,15,15); // circle diameter 15
		fGC.setColor(BmgColor.white);
		fGC.fillEllipse(xo+10,200,20,20);   // circle diameter 20

		// create some ellipses
		fGC.setColor(BmgColor.red);
		fGC.fillEllipse(xo+80,10,50,25);  // ellipse width 50, height 25
		fGC.setColor(BmgColor.green);
		fGC.fillEllipse(xo+200,10,60,30); // ellipse width 60, height 30 

		// zero dimension ellipse will throw an exception
		fGC.setColor(BmgColor.blue);
		// A zero height is rejected here too; the error is swallowed on purpose.
		try { fGC.fillEllipse(xo+200,70,5,0); } catch(BmgError er) {}

		// zero dimension ellipse will throw an exception
		fGC.setColor(BmgColor.blue);
		try { fGC.fillEllipse(xo+200,70,0,5); } catch(BmgError er) {}

		BmgSystem.runEventLoop();
		BmgSystem.stop();
	}
}
