package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * This sample tests palette swapping.
 *
 * <p>While the mouse is pressed, the program draws the outline of a 20x20
 * rectangle in the current color, whose index is held in
 * <code>fColorIndex</code>, at the mouse position.
 *
 * <p>The user can switch colors by releasing the mouse within the
 * 20x20 rectangle in the upper-left corner of the window.  Note that
 * the color of that rectangle always matches the current color for the next
 * rectangle drawn.  Another mouse event toggles between the display's
 * original palette and a grey palette.
 *
 * <p>When the user presses q, the application will exit.
 */
public class Sample10 {
    private BmgDisplay      fDisplay;
    private boolean	    fPressed = false;
    private BmgColor[]      fColors;
    private int             fColorIndex = 0;

    private BmgPalette fColorPalette;
    private BmgPalette fGreyPalette;
    private boolean    fShowingColor = true;

    public static void main(String[] args) throws InterruptedException {
	new Sample10().runMain();
    }

    private Sample10() {
	super();
    }

    /**
     * Each draw gets its own GC and disposes it, so nothing is shared between listeners.
     */
    private void drawCurrentColor() {
	BmgGC gc = fDisplay.getGC();
	gc.setColor(fColors[fColorIndex]);
	gc.fillRectangle(0, 0, 20, 20);
	gc.dispose();
    }

    private void drawRectangle(BmgMouseEvent e) {
        BmgGC gc = fDisplay.getGC();
        gc.setColor(fColors[fColorIndex]);
        gc.drawRectangle(e.x-10, e.y-10, 20, 20);
	gc.dispose();
    }

    private void swapPalette() {
        if (fShowingColor)
            fDisplay.setPalette(fGreyPalette);
        else
            fDisplay.setPalette(fColorPalette);
        fShowingColor = !fShowingColor;
    }

    private void changeColor() {
        // Wraps around, so after the last color (black, index 10) the index returns to 0.
        fColorIndex = ++fColorIndex % fColors.length;
	drawCurrentColor();
    }

    private void changeColor(BmgMouseEvent e) {
        // Matches the 20x20 swatch drawn at the origin; inclusive bounds accept 20 as well.
        if (e.x <= 20 && e.y <= 20)
            changeColor();
    }

    private void runMain() throws InterruptedException {
	String displayName;
	displayName = getClass().getName();
	displayName = displayName.substring(displayName.lastIndexOf('.')+1) + " - BMG";
	BmgSystem.start(getClass().getName());

	fDisplay = new BmgDisplay(displayName, 641, 480);

	// Fill the screen with black
	fDisplay.clear(BmgColor.black);

	// Grey ramp with entry i equal to (i, i, i), 0 to 255.
	int greyColors[] = new int[256];
	for (int i=0; i < greyColors.length; i++) {
	    greyColors[i] = new BmgColor(i,i,i).getRGB();
	}
	// Keeps the display's starting palette so swapPalette can restore it.
	fColorPalette = fDisplay.getPalette();
	fGreyPalette  = new BmgPalette(greyColors);

	fColors = new BmgColor[] {
	    BmgColor.blue,
	    BmgColor.cyan,
	    BmgColor.green,
	    BmgColor.magenta,
	    BmgColor.red,
	    BmgColor.white,
	    BmgColor.yellow,
	    BmgColor.lightGray,
	    BmgColor.gray,
	    BmgColor.darkGray,
            BmgColor.black
	};
	// Paints the swatch so it shows the current color before any event.
	drawCurrentColor();

	fDisplay.addEventListener(1, 2, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    fPressed = true;
		    drawRectangle((BmgMouseEvent)event);
		}
	    });
	fDisplay.addEventListener(1, 5, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    fPressed = false;
		    changeColor((BmgMouseEvent)event);
		}
	    });

        fDisplay.addEventListener(1, 4, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    swapPalette();
		}
	    });

	fDisplay.addEventListener(1, 1, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    // Drags draw only between a press and a release, tracked by fPressed.
		    if (!fPressed) return;
		    drawRectangle((BmgMouseEvent)event);
		}
	    });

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

	BmgSystem.runEventLoop();
	BmgSystem.stop();
    }
}
