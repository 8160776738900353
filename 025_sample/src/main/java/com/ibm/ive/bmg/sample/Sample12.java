/*
 * Opens a 639x480 black display and draws ellipses at the mouse position while the button is held,
 * in the current color and size. A 20x20 swatch in the top-left corner shows the current color,
 * and releasing the button over it moves to the next color. Keys A/D and X/W shrink or grow the
 * width and height by 5, and Q stops the loop. The press, release and move listeners share
 * fPressed to gate drawing, and another listener flips fFill to choose between filled and outlined
 * shapes. All listeners are registered before runEventLoop, and stop runs once the loop returns.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * Demonstrates ellipses, mouse, and keyboard
 */
public class Sample12 {

	private BmgDisplay fDisplay;
	private boolean    fPressed = false;
	private BmgColor[] fColors;
	private int        fColorIndex = 0;
	private int        fWidth = 20;
	private int        fHeight = 20;
	private boolean    fFill;
	
	public static void main(String[] args) throws InterruptedException {
		(new Sample12()).runMain();
	}

	private Sample12() {
	}

	/**
	 * Takes a fresh GC and disposes it on every call, so nothing is held between events.
	 */
	private void drawCurrentColor() {
		BmgGC gc = fDisplay.getGC();
		gc.setColor(fColors[fColorIndex]);
		gc.fillRectangle(0, 0, 20, 20);
		gc.dispose();
	}

	private void drawEllipse(BmgMouseEvent e) {
		BmgGC gc = fDisplay.getGC();
		gc.setColor(fColors[fColorIndex]);
		if (fFill) {
			gc.fillEllipse(e.x, e.y, fWidth, fHeight);
		} else {
			gc.drawEllipse(e.x, e.y, fWidth, fHeight);
		}
		gc.dispose();
	}

	private void changeColor() {
		// Pre-increments, then wraps; with 11 colors, index 10 becomes 11 % 11 = 0.
		fColorIndex = ++fColorIndex % fColors.length;
		drawCurrentColor();
	}

	private void changeColor(BmgMouseEvent e) {
		// Bounds are inclusive, so a release at exactly (20,20) still changes the color.
		if (e.x <= 20 && e.y <= 20) {
			changeColor();
		}
	}

	private void handleKeyPress(BmgKeyboardEvent e) {
		switch (Character.toUpperCase((char) e.key)) {
			case 'A' :
				fWidth -= 5;
				break;
			case 'D' :
				fWidth += 5;
				break;
			case 'W' :
				fHeight += 5;
				break;
			case 'X' :
				fHeight -= 5;
				break;
			case 'Q' :
				BmgSystem.stopEventLoop();
				break;
		}
		// The clamp runs after every key, so from width 20 four A presses give 0 and a fifth gives
		// -5, which resets to 0.
		if (fWidth < 0) {
			fWidth = 0;
		}
		if (fHeight < 0) {
			fHeight = 0;
		}
	}

	private void runMain() throws InterruptedException {
		// create a title that is shown in the application bar
		String displayName = getClass().getName();
		// For example, "com.ibm.ive.bmg.sample.Sample12" becomes "Sample12 - BMG".
		displayName = displayName.substring(displayName.lastIndexOf('.') + 1) + " - BMG";
		// start the bmg subsytem
		BmgSystem.start(this.getClass().getName());
		// create a display with the given title
		fDisplay = new BmgDisplay(displayName, 639, 480);
		fDisplay.clear(BmgColor.black);

		// compute grayscale rgb values
		int[] rgbs = new int[256];
		for (int i = 0; i < rgbs.length; i++) {
			rgbs[i] = (new BmgColor(i, i, i)).getRGB();
		}
		fColors = new BmgColor[]{BmgColor.blue, BmgColor.cyan, BmgColor.green, BmgColor.magenta, BmgColor.red, BmgColor.white, BmgColor.yellow, BmgColor.lightGray, BmgColor.gray, BmgColor.darkGray, BmgColor.black,};
		// The swatch can only be drawn after fColors is assigned, because it indexes into that
		// array.
		drawCurrentColor();

		fDisplay.addEventListener(2, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				handleKeyPress((BmgKeyboardEvent) e);
			}
		});

		// toggle filled mode
		fDisplay.addEventListener(1, 4, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				fFill = !fFill;
			}
		});

		// draw an ellipse where the mouse is pressed
		fDisplay.addEventListener(1, 2, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				// Setting fPressed lets the move listener keep drawing until the release listener
				// clears it.
				fPressed = true;
				drawEllipse((BmgMouseEvent) e);
			}
		});

		fDisplay.addEventListener(1, 5, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				fPressed = false;
				changeColor((BmgMouseEvent) e);
			}
		});

		fDisplay.addEventListener(1, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				// Moves that arrive without a prior press are ignored.
				if (!fPressed) {
					return;
				}
				drawEllipse((BmgMouseEvent) e);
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

		// stops the bmg subsystem
		BmgSystem.stop();
	}
}
