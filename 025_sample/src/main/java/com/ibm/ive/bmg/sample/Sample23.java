package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgFontManager;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/** 
 * Draws a string of text in several sizes using a TrueType font loaded as a class resource.
 * A BmgFont object is created from the loaded BmgFontData for each requested font size.
 */
public class Sample23 {

	/** This sample's display */
	private BmgDisplay fDisplay;

	/** The filename for the font to load at runtime */
	private static String gFontFile = "EclipseNormal.ttf";
	
	private static String gFontPath;

	private Sample23() {}

	/**
	 * Run the font sample.
	 */
	public static void main(String[] args) throws InterruptedException {
		// invoke the instance-sided main method
		new Sample23().runMain(); 
	}

	/**
	 * The (instance sided) main method.
	 */
	private void runMain() throws InterruptedException {

		// Initialized to null so the dispose after the loop compiles; heights is non-empty, so it
		// holds the last font by then.
		BmgFont font = null; // used to store the font
		// Each entry gets one line; at 10 + sum(height + 5) the larger sizes can run past the
		// 480-pixel display bottom.
		int[] heights = {10, 12, 14, 18, 24, 36, 48, 72}; // various heights for the font
		  		
		// create a BMG Display for sample output
		// Use this sample's class name for the window name (minus the package name) with "- BMG" on the end
		String displayName = getClass().getName();
		// Keeps only the simple class name, e.g. "com.ibm.ive.bmg.sample.Sample23" becomes
		// "Sample23 - BMG".
		displayName = displayName.substring(displayName.lastIndexOf('.')+1) + " - BMG";
		BmgSystem.start(getClass().getName()); // this needs to be done before any BMG objects are created
		fDisplay = new BmgDisplay(displayName, 640, 480); // 640 x 480 display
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

		// Load all font files for the font
		BmgFontManager.loadFont(getClass(), gFontFile);
		// Get all loaded font files
		BmgFontData[] fontData = BmgFontManager.getAllFontData();
		
		BmgGC gc = fDisplay.getGC();  // Gets the graphics context for the current display
		
		gc.setColor(BmgColor.red); // use red for the pen color.
		for (int y = 10, i=0; i < heights.length; i++) { // for all heights

			// Assumes loadFont produced at least one entry; an empty array would throw here.
			font = fontData[0].getFont(heights[i]); // create a font with the particular font data
			                                        // Uses the first font data in the Array
			// print out the new file's stats
			System.out.println("Font:       " + font.getName());
			System.out.println("   height:  " + font.getHeight());
			System.out.println("   ascent:  " + font.getAscent());
			System.out.println("   descent: " + font.getDescent());
			System.out.println("   leading: " + font.getLeading());
			System.out.println("   style:   " + font.getStyle());
			System.out.println();
			
			gc.setFont(font); // make the font current
			String message = "Hello, World? (using " + font.getName() + " " + font.getHeight() + " " + font.getStyle() + ")";
			gc.drawString(message, 10, y);

			// Advances by the font's height plus a 5-pixel gap, e.g. a 12-high font moves y from
			// 10 to 27.
			y += font.getHeight() + 5; // next line down a bit.
			
			font.dispose(); // dispose of the font now that we're done with it.
		}
		
		gc.dispose(); // dispose of the graphics context
		// The last font was already disposed inside the loop, so this disposes it a second time.
		font.dispose(); // dispose of the last font created

		// dispose all of the loaded fontData
		for (int i=0; i < fontData.length; i++) {
			fontData[i].dispose(); // dispose of the TT file
		}

		// run the event loop for the sample.  This loop can be exited only via a BmgSystem.stopEventLoop() call.
		BmgSystem.runEventLoop();
		// Runs only after runEventLoop returns, i.e. after a stop request from a listener.
		BmgSystem.stop(); // stop the BMG sub-system.  This will dispose of all sub-system resources.
	}
}
