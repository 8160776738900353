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
import com.ibm.ive.bmg.fonts.BmgStandardFonts;

/**
 * This sample program tests the features of the <code>BmgStandardFonts</code>,
 * <code>BmgFontManager</code>, <code>BmgFontData</code>, and <code>BmgFont</code>.
 *
 * <p> When the application is run, the <code>BmgStandardFonts</code>
 * class is referenced to load EFNT fonts into the system font cache.
 * The sample then constructs a list of all the fonts in the cache,
 * prints the font statistics to the console and draws a line of text
 * in each font to the display. The last thing it does is get the
 * 96 point plain Monospaced font and draw a few characters with boxes
 * around them that show the font's metrics.
 *
 * <p>When the user presses q, the application will exit.
 */
public class Sample11 {
    private BmgDisplay fDisplay;

    public static void main(String[] args) throws InterruptedException {
	new Sample11().runMain();
    }

    private Sample11() {
	super();
    }

    private void drawCharBox(char ch, int x, int y, BmgFont font) {

	int cw = font.getCharWidth(ch);
	int ch_h = font.getHeight();
	int f_a  = font.getAscent();
	font.getDescent();
	int f_l  = font.getLeading();

	BmgGC gc = fDisplay.getGC();
	gc.setFont(font);  		// Set GC's default font

	// Draw a box
	gc.setColor(BmgColor.yellow);
	// The box spans the character cell: width from the char width, height from the font height.
	gc.drawRectangle(x, y, cw-1, ch_h-1);
	// First line marks the leading; the second marks leading plus ascent, the baseline position
	// measured from the top of the box.
	gc.drawLine(x, y+f_l, x+cw-1, y+f_l);
	gc.drawLine(x, y+f_l+f_a, x+cw-1, y+f_l+f_a);

	gc.setColor(BmgColor.white);
	// Drawn at the same (x, y) as the box, so the glyph should fit inside the lines if the metrics
	// are right.
	gc.drawChars(new char[] { ch }, x, y ); 

	gc.dispose();
    }

    private void runMain() throws InterruptedException {
	String displayName;
	displayName = getClass().getName();
	displayName = displayName.substring(displayName.lastIndexOf('.')+1) + " - BMG";
	BmgSystem.start(getClass().getName());

	fDisplay = new BmgDisplay(displayName, 640, 480);

	// Fill the screen with black
	fDisplay.clear(BmgColor.black);

	/* ************  EVENT LISTENERS ************** */
	fDisplay.addEventListener(2, 1, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    BmgKeyboardEvent ke = (BmgKeyboardEvent) event;
		    if ('Q' == Character.toUpperCase((char)ke.key))
			BmgSystem.stopEventLoop();
		}
	    });

	fDisplay.addEventListener(4, 1, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    BmgSystem.stopEventLoop();
		}
	    });
	/* ************  EVENT LISTENERS ************** */

	// Load a bunch of standard fonts to jump start the cache
	BmgStandardFonts.loadEfnt(BmgStandardFonts.Monospaced, 48, 1);
	BmgStandardFonts.loadEfnt(BmgStandardFonts.Monospaced, 48, 3);
	BmgStandardFonts.loadEfnt(BmgStandardFonts.Monospaced, 10, 3);
	BmgStandardFonts.loadEfnt(BmgStandardFonts.SansSerif, 36 , 0);
	BmgStandardFonts.loadEfnt(BmgStandardFonts.SansSerif, 10 , 0);

	// Print out a list of all the fonts we have in the cache
	BmgFontData[] fontDatas = BmgFontManager.getAllFontData();

	BmgGC  gc = fDisplay.getGC();
	gc.setColor(BmgColor.red);
	int y = 10;
	for (int i=0; i < fontDatas.length; i++) {
	    BmgFont f = fontDatas[i].getFont();

	    System.out.println("Font:       " + f.getName());
	    System.out.println("   height:  " + f.getHeight());
	    System.out.println("   ascent:  " + f.getAscent());
	    System.out.println("   descent: " + f.getDescent());
	    System.out.println("   leading: " + f.getLeading());
	    System.out.println("   style:   " + f.getStyle());
	    System.out.println();
	    gc.setFont(f);
	    String str = "Hello, World! (using " + f.getName() + " " + f.getHeight() + " " + f.getStyle() + ")";
	    gc.drawString(str, 10, y);
	    // Five pixels of spacing between lines of different fonts.
	    y += f.getHeight()+5;
	    // The BmgFont from each font data is disposed after use; the font data itself is disposed
	    // later.
	    f.dispose();
	}
	gc.dispose();

	// Get the 96 point plain Monospaced font and
	// see that we were able to measure out that font properly
	// (we draw boxes around each character using BmgFont's metrics)
	BmgFontData fd = BmgFontManager.getFontData("Monospaced", 96, 0);
	BmgFont font = fd.getFont();
	drawCharBox('X', 100, 100, font);
	drawCharBox('x', 140, 100, font);
	drawCharBox('M', 180, 100, font);
	drawCharBox('p', 220, 100, font);
	drawCharBox('q', 260, 100, font);
	drawCharBox('g', 300, 100, font);
	drawCharBox('j', 340, 100, font);
	drawCharBox(' ', 380, 100, font);	// Note the character width of the space char.
	font.dispose();

	// Clean up the fonts we were given from the cache
	for (int i=0; i < fontDatas.length; i++)
	    fontDatas[i].dispose();

	// Everything is drawn before the event loop starts; the loop only waits for q or close.
	BmgSystem.runEventLoop();    
	BmgSystem.stop();
    }
}
