package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * Demonstrates images with alpha bytes.
 * The sample draws hello-world.gif and on top of it an alpha image
 * with a horizontal gradient from 0 to 255, returned from method
 * "createAlphaImage", in a color that changes with every redraw.
 */
public class Sample15 {

	private BmgDisplay fDisplay;
	private BmgImage   fImageAlpha;
	private BmgImage   fImage;
	private BmgColor[] fColors;
	private int        fColorIndex = 0;

	public static void main(String[] args) throws InterruptedException {
		(new Sample15()).runMain();
	}

	private Sample15() {
	}

	private void handleKeyPress(BmgGC gc, BmgKeyboardEvent e) {
	}
	
	/**
	 * Each redraw clears, draws the base image, then tints the alpha image with the next color, so
	 * every click shows a different color.
	 */
	private void drawImage(BmgGC gc) {
		gc.setColor(BmgColor.black);
		gc.fillRectangle(0, 0, fDisplay.getWidth(), fDisplay.getHeight());
		gc.drawImage(fImage, 0, 0);
		gc.setColor(fColors[fColorIndex]);
		gc.drawImage(fImageAlpha, 0, 0);
		// Advancing after drawing means the first draw uses the first color and the index wraps
		// after the last.
		fColorIndex++;
		fColorIndex %= fColors.length;
	}
	
	/**
	 * Builds one byte per pixel whose value is the column index, giving a left-to-right gradient;
	 * on the 256-wide display x runs 0 to 255, and wider displays would repeat the ramp every 256
	 * columns.
	 */
	private BmgImage createAlphaImage() {
		int width = fDisplay.getWidth();
		int height = fDisplay.getHeight();
		byte[] data = new byte[width * height];
		for (int y = 0;y < height;y++) {
			for (int x = 0; x < width; x++) {
				data[y * width + x] = (byte) (x & 0xff);			
			}			
		}
		// A two-entry palette of zeros is passed only to satisfy the constructor; the visible
		// color comes from the GC color at draw time.
		int[] rgb = new int[2];
		BmgPalette palette = new BmgPalette(rgb);
		return new BmgImage(width, height, BmgImage.IMAGE_TYPE_ALPHA_8, width, -1, palette, data);
		
	}

	private void runMain() throws InterruptedException {
		// create a title that is shown in the application bar
		String displayName = getClass().getName();
		displayName = displayName.substring(displayName.lastIndexOf('.') + 1) + " - BMG";
		// start the bmg subsytem
		BmgSystem.start(this.getClass().getName());
		// create a display with the given title
		fDisplay = new BmgDisplay(displayName, 256, 256);
		fDisplay.clear(BmgColor.black);
		
		fColors = new BmgColor[] {
			BmgColor.blue,
			BmgColor.cyan,
			BmgColor.green,
			BmgColor.magenta,
			BmgColor.red,
			BmgColor.yellow,
			BmgColor.white,
			BmgColor.lightGray,
			BmgColor.gray,
			BmgColor.darkGray,
		};
		BmgGC gc = fDisplay.getGC();

		// load image using the class loader of this class
		fImage = BmgImage.loadImage(getClass(), "hello-world.gif");
		fImageAlpha = createAlphaImage();
		
		// draw image now and again whenever the mouse is pressed 
		drawImage(gc);
		fDisplay.addEventListener(1, 2, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				drawImage(gc);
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
		// registers an event listener that lets the event loop listens to display close event and
		// quits the event loop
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
}
