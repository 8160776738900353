package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * Demonstrates drawImage
 */
public class Sample14 {

	private BmgDisplay fDisplay;
	private BmgImage   fImage;
	private BmgImage   fImageTransparent;
	private boolean    fShowTransparent = false;
	/**
	 * Inset subtracted from the display size to get the clip rectangle size; with 320x240 the clip
	 * is 280x200.
	 */
	private int        fClipMargin = 40;
	private int        fClipX = 20;
	private int        fClipY = 20;

	public static void main(String[] args) throws InterruptedException {
		(new Sample14()).runMain();
	}

	public Sample14() {
	}

	private void runMain() throws InterruptedException {
		// create a title that is shown in the application bar
		String displayName = getClass().getName();
		displayName = displayName.substring(displayName.lastIndexOf('.') + 1) + " - BMG";
		// start the bmg subsytem
		BmgSystem.start(this.getClass().getName());
		// create a display with the given title
		fDisplay = new BmgDisplay(displayName, 320, 240);
		fDisplay.clear(BmgColor.black);

		// One GC is shared by all listeners for the life of the loop and disposed only after the
		// loop returns.
		BmgGC gc = fDisplay.getGC();

		// load images relative to this class
		fImage = BmgImage.loadImage(getClass(), "Dialer.efrm");
		// The transparent variant is drawn instead of the plain image when right-click toggling is
		// on.
		fImageTransparent = BmgImage.loadImage(getClass(), "DialerTransparent.efrm");

		clearDisplay(gc, 0, 0);

		// draw the image where the mouse is pressed
		fDisplay.addEventListener(1, 2, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				drawImage(gc, (BmgMouseEvent) e);
			}
		});

		fDisplay.addEventListener(1, 4, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				fShowTransparent = !fShowTransparent;
			}
		});

		fDisplay.addEventListener(2, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
				if ('Q' == Character.toUpperCase((char) ke.key)) {
					BmgSystem.stopEventLoop();
				}
			}
		});

		// registers an event listener that listens to display close event and
		// stops the event loop
		fDisplay.addEventListener(4, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgSystem.stopEventLoop();
			}
		});

		// start the event loop processing events
		BmgSystem.runEventLoop();
		gc.dispose();
		// stops the bmg subsystem
		BmgSystem.stop();
	}

	private void drawImage(BmgGC gc, BmgMouseEvent e) {
		if (fShowTransparent) {
			gc.drawImage(fImageTransparent, e.x, e.y);
		} else {
			gc.drawImage(fImage, e.x, e.y);
		}
	}

	/**
	 * Fills the whole display white, then fills black through a clip offset by the accumulated
	 * diffs, leaving a white border outside the clip.
	 */
	private void clearDisplay(BmgGC gc, int xDiff, int yDiff) {
		int width = fDisplay.getWidth();
		int height = fDisplay.getHeight();
		gc.setClipRectangle(0, 0, width, height);
		gc.setColor(BmgColor.white);
		gc.fillRectangle(0, 0, width, height);
		width -= fClipMargin;
		height -= fClipMargin;

		// The offsets accumulate across calls, so each call moves the clip relative to its last
		// position.
		fClipX += xDiff;
		fClipY += yDiff;

		// The clip stays in force after this method, so later image draws are cut to this
		// rectangle.
		gc.setClipRectangle(fClipX, fClipY, width, height);
		gc.setColor(BmgColor.black);
		gc.fillRectangle(0, 0, fDisplay.getWidth(), fDisplay.getHeight());
	}
}
