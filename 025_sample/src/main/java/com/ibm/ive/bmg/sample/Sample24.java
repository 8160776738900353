package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgFontManager;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** Draws strings using TTF files dynamically loaded from the directory given by the
 * property "bmg.ttf.font.dir", with anti-aliased fonts enabled.
 * <p>
 * Each TTF file is rendered with a hardcoded size of 18 pts.
 * Afterwards a few characters are drawn at 72 pts, each over a red box that marks the
 * character bounding box together with lines for the leading and the ascent.
 * The character is drawn in white <strong>over</strong>&nbsp;the red box.
 */
public class Sample24 {

	/** This sample's display */
	private BmgDisplay fDisplay;

	/** The point size used for the fonts */
	private static int gFontSize = 18;
	
	/**
	 * Falls back to a fixed directory when the property is unset; the path is prefixed to each
	 * file name unchanged, so it must end with a separator.
	 */
	private static String gFontPath;
	/** Set our TTF File path depending on the property "bmg.ttf.font.dir" */
	static {
		gFontPath = System.getProperty("bmg.ttf.font.dir");
        if (gFontPath == null){
		    gFontPath = "c:/winnt/fonts/";
        }
	}
	/**
	 * Fonts are rendered in this order, and the drawing loop indexes fontData by the same
	 * position, so it relies on getAllFontData returning them in load order.
	 */
	private static String[] gFontFiles = {
		"arial.ttf",
		"arialbd.ttf",
		"arialbi.ttf", 
		"ariali.ttf",
		"comic.ttf",
		"comicbd.ttf",
		"cour.ttf", 
		"courbd.ttf", 
		"couri.ttf"
	};

	private Sample24() {}

	/**
	 * Run the font sample.
	 */
	public static void main(String[] args) throws InterruptedException {
		// invoke the instance-sided main method
		new Sample24().runMain(); 
	}

	/**
	 * The (instance sided) main method.
	 */
	private void runMain() throws InterruptedException {

		BmgFont font = null; // used to store the font
						  		
		// create a BMG Display for sample output
		// Use this sample's class name for the window name (minus the package name) with "- BMG" on the end
		String displayName = getClass().getName();
		// Keeps only the simple class name, e.g. "Sample24 - BMG".
		displayName = displayName.substring(displayName.lastIndexOf('.')+1) + " - BMG";
		BmgSystem.start(getClass().getName()); // this needs to be done before any BMG objects are created
		
		// enable anti-aliased font support in BMG.
		BmgSystem.setBooleanProperty(".antiAliasedFonts", true);
		fDisplay = new BmgDisplay(displayName, 640, 480); // 640 x 480 display
		fDisplay.clear(BmgColor.blue); // erase to blue.

		// stop the event loop on a 'Q' key press (event type 2) and on event type 4.
		fDisplay.addEventListener(2, 1,
			new IBmgEventListener() {
				/** Called for keyboard events; stops the event loop on 'Q' */
				public void handleEvent(BmgEvent e) {
					// cast the event type to the type of event that we registered.
					BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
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

		// Load fonts from TTF
		for (int i=0; i < gFontFiles.length; i++){
			String fileName = gFontPath + gFontFiles[i];
			try {
				// The stream is handed to the font manager and not closed here.
				FileInputStream fis = new FileInputStream(fileName);
				BmgFontManager.loadFont(fis, fileName);
			} catch (FileNotFoundException e){
				// A missing file shuts BMG down before signalling the failure, so the subsystem is
				// not left running.
				BmgSystem.stop();
				throw new BmgError();		
			}
		}
		// Get all loaded font files
		BmgFontData[] fontData = BmgFontManager.getAllFontData();
		
		BmgGC gc = fDisplay.getGC();  // Gets the graphics context for the current display
		
		gc.setColor(BmgColor.red); // use red for the pen color.
		// y starts at 0, so the first line is drawn at the top edge; nine lines at 18 pts plus
		// 5-pixel gaps fit the 480-pixel height.
		for (int x = 0, y = 0, i = 0; i < gFontFiles.length; i++) {
	
			font = fontData[i].getFont(gFontSize); // create a font with the particular font data
			// print out the new file's stats
			System.out.println("Font:       " + font.getName());
			System.out.println("   height:  " + font.getHeight());
			System.out.println("   ascent:  " + font.getAscent());
			System.out.println("   descent: " + font.getDescent());
			System.out.println("   leading: " + font.getLeading());
			System.out.println("   style:   " + font.getStyle());
			System.out.println();
	
				gc.setFont(font); // make the font current
				String message = "Hello, World! (using " + font.getName() + " " + font.getHeight() + " " + font.getStyle() + ")";
				gc.drawString(message, x, y);
			// Next line starts one font height plus 5 pixels lower.
			y += font.getHeight() + 5; // next line down a bit.
				
			font.dispose(); // dispose of the font now that we're done with it.
		}
		// A fresh 72-pt font from the first loaded file, used for all four character boxes.
		font = fontData[0].getFont(72); // create a font with the particular font data
		// print out the new file's stats
		System.out.println("Font:       " + font.getName());
		System.out.println("   height:  " + font.getHeight());
		System.out.println("   ascent:  " + font.getAscent());
		System.out.println("   descent: " + font.getDescent());
		System.out.println("   leading: " + font.getLeading());
		System.out.println("   style:   " + font.getStyle());
		System.out.println();

		// Boxes are 80 pixels apart horizontally; a glyph wider than that would overlap the next
		// box.
		drawCharBox('X', 100, 100, font);
		drawCharBox('M', 180, 100, font);
		drawCharBox('q', 260, 100, font);
		drawCharBox('j', 340, 100, font);

		
		gc.dispose(); // dispose of the graphics context
		// The loop disposed its own fonts; this one came from the separate 72-pt getFont call.
		font.dispose(); // dispose of the last font created (it wasn't disposed in the loop above)

		// dispose all of the loaded fontData
		for (int i=0; i < fontData.length; i++) {
			fontData[i].dispose(); // dispose of the TT file
		}

		// run the event loop for the sample.  This loop can be exited only via a BmgSystem.stopEventLoop() call.
		BmgSystem.runEventLoop();
		BmgSystem.stop(); // stop the BMG sub-system.  This will dispose of all sub-system resources.
	}
	
	/**
	 * Draws one character at (x, y) in white over a red box one character wide and one font height
	 * tall, with lines at y+leading and y+leading+ascent.
	 */
	private void drawCharBox(char c, int x, int y, BmgFont font){
		// The box width follows the actual character, so 'M' and 'j' get different widths.
		int width = font.getCharWidth(c);
		int height = font.getHeight();
		int ascent = font.getAscent();
		int descent = font.getDescent();
		int leading = font.getLeading();
		
		BmgGC gc = fDisplay.getGC();
		gc.setFont(font);
		gc.setColor(BmgColor.red);
			// Draw a box around the char
		gc.drawRectangle(x, y, width-1, height-1);
			// Draw lines differentiating ascent and descent
		gc.drawLine(x, y+leading, x+width-1, y+leading);
		// The second line marks the bottom of the ascent, i.e. the baseline when the cell starts
		// with the leading.
		gc.drawLine(x, y+leading+ascent, x+width-1, y+leading+ascent);
			// Draw CharArray
		gc.setColor(BmgColor.white);
		// Drawn after the box so the glyph sits on top of the red lines.
		gc.drawChars(new char[]{c},x,y);
		// This GC is separate from the one in runMain and is disposed at the end of each call.
		gc.dispose();
	}		
}
