package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * This sample shows how to load bitmap images and display parts of them using BmgGC.drawImage.
 * It shows the various forms of BmgGC.drawImage as well the correct ways to use them. 
 *
 * The sample uses two GIF images for demonstration.
 */
public class Sample27 {
	private BmgDisplay fDisplay;
	private BmgGC fGC;
		
	public static void main(String[] args) throws InterruptedException {
		// invoke the instance-sided main method
		new Sample27().runMain(); 
	}

	/**
	 * The initial imageName value is overwritten before first use.
	 */
	private void runMain() throws InterruptedException {
		String imageName = "lowercase_mono.gif"; // image file to load
		BmgImage image;                          // image object from which bitmap image data will be drawn

		// create a BMG Display for sample output
		// Use this sample's class name for the window name (minus the package name) with "- BMG" on the end
		String displayName = getClass().getName();
		displayName = displayName.substring(displayName.lastIndexOf('.')+1) + " - BMG";

		BmgSystem.start(getClass().getName());
		// 240 by 240 is enough for the 100-pixel strips at the top and the image drawn at y 110.
		fDisplay = new BmgDisplay(displayName, 240, 240); // 240 x 240 display
		
		// Kept in a field and never disposed here.
		fGC = fDisplay.getGC();
		fDisplay.clear(BmgColor.white); // erase to white.

		// stop the event loop on a 'Q' key press (event type 2) and on event type 4.
		fDisplay.addEventListener(2, 1,
			new IBmgEventListener() {
				/** Called for keyboard events; stops the event loop on 'Q' */
				public void handleEvent(BmgEvent e) {
					// cast the event type to the type of event that we registered.
					BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
					// Upper-casing makes both 'q' and 'Q' stop the loop; other keys are ignored.
					switch (Character.toUpperCase((char) ke.key)) {
						case 'Q':
							BmgSystem.stopEventLoop();
							break;
						default:
							break;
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

		// load a 1x100 image and draw it nine times along a diagonal
		//                        and then five more times offset to the right.
		imageName = "mono1x100.gif";

		// The 1x100 image is one pixel wide, so each copy is a vertical line.
		image = BmgImage.loadImage(getClass(), imageName); // load image from file

		System.out.println("Image [" + imageName + "]");
		System.out.println("\t" + image.getWidth() + "x" + image.getHeight()); 

		// Nine copies stepped one pixel right and down give a slanted band from (0,0) to (8,8).
		fGC.drawImage(image, 0, 0);
		fGC.drawImage(image, 1, 1);
		fGC.drawImage(image, 2, 2);
		fGC.drawImage(image, 3, 3);
		fGC.drawImage(image, 4, 4);
		fGC.drawImage(image, 5, 5);
		fGC.drawImage(image, 6, 6);
		fGC.drawImage(image, 7, 7);
		fGC.drawImage(image, 8, 8);

		// Five more copies start at x 11, leaving a two-pixel gap after the first band.
		fGC.drawImage(image, 11, 0);
		fGC.drawImage(image, 12, 1);
		fGC.drawImage(image, 13, 2);
		fGC.drawImage(image, 14, 3);
		fGC.drawImage(image, 15, 4);

		// load the image of the lowercase characters
		imageName = "lowercase_mono.gif";
		// Reassigns image; the first image is not disposed.
		image = BmgImage.loadImage(getClass(), imageName); // load image from file

		System.out.println("Image [" + imageName + "]");
		System.out.println("\t" + image.getWidth() + "x" + image.getHeight()); 

		// draw the whole image at (0, 110)
		fGC.drawImage(image, 0, 110);

		// draw a 4 pixel wide strip of the image
		fGC.drawImage(image, 35, 0, 5, 0, 4, image.getHeight());

		BmgSystem.runEventLoop();
		BmgSystem.stop();
	}
}
