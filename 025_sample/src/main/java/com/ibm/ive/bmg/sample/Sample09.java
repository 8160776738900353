package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * This sample program tests images and clipping.
 *
 * <p>The program loads a GIF image, paints the display white and fills
 * an inset clip rectangle with black.  Then, on a mouse event, the
 * application draws the current image at the mouse location, clipped
 * to the clip rectangle.  The keys W, A, X and D move the clip rectangle
 * and S toggles between the color and the monochrome image.
 *
 * <p>When the user presses q, the application will exit.
 */
public class Sample09 {
    private BmgDisplay	fDisplay;
    private boolean	fPressed = false;
    private BmgImage	fImageColor;	// color image loaded from a GIF
    private BmgImage	fImageMono;	// 1-bit mono image
    private BmgImage	fImage;

    private int	fClipMargin = 40;
    private int	fClipX      = 20;
    private int fClipY      = 20;

    public static void main(String[] args) throws InterruptedException {
	new Sample09().runMain();
    }

    private Sample09() {
	super();
    }

    private void handleKeyPress(BmgGC gc, BmgKeyboardEvent e) {
	switch (Character.toUpperCase((char)e.key)) {
	case 'A':
	    clearDisplay(gc, -10, 0);	// Move the clip rectangle to the left
	    break;
	case 'D':
	    clearDisplay(gc, 10, 0);	// Move the clip rectangle to the right
	    break;
	case 'W':
	    clearDisplay(gc, 0, -10);	// Move the clip rectangle up
	    break;
	case 'X':
	    clearDisplay(gc, 0, 10);	// Move the clip rectangle down
	    break;
	case 'S': {
	    // Toggle between color and monochrome representations of the image
	    if (fImage == fImageColor)
		fImage = fImageMono;
	    else
		fImage = fImageColor;
	    break;
	}
	case 'Q':
	    BmgSystem.stopEventLoop();
	    break;
	default:
	}
    }

    private void clearDisplay(BmgGC gc, int xDiff, int yDiff) {
	int width = fDisplay.getWidth();
	int height = fDisplay.getHeight();

	// Paint white everywhere.
	gc.setClipRectangle(0, 0, width, height);
	gc.setColor(BmgColor.white);
	gc.fillRectangle(0, 0, width, height);

	// Paint the opposite color in the clip rectangle.
	width -= fClipMargin;
	height -= fClipMargin;
	// The offset accumulates, so repeated key presses keep moving the clip rectangle, with no
	// bound on how far.
	fClipX += xDiff;
	fClipY += yDiff;
	// The clip is the display size minus fClipMargin, placed at the moved origin; the full-window
	// fill below is then limited to that rectangle. Example: 320x240 with margin 40 gives a
	// 280x200 black area at (20, 20).
	gc.setClipRectangle(fClipX, fClipY, width, height);
	gc.setColor(BmgColor.black);
	gc.fillRectangle(0, 0, fDisplay.getWidth(), fDisplay.getHeight());
    }

    private void drawImage(BmgGC gc, BmgMouseEvent e) {
	// Uses the current GC clip, so the image only shows inside the black rectangle.
	gc.drawImage(fImage, e.x, e.y);
    }

    // Creates an 8x8 1-bit image of a diamond outline
    private BmgImage createMonoImage() {
	// Two-entry palette for a 1-bit image: bit value 0 selects the first entry and 1 the second.
	BmgPalette p = new BmgPalette(new int[] { 0x00000000, 0x00ff0000 });
	int width = 8, height = 8;
	// One bit per pixel, so an 8-pixel row is one byte.
	int scanlineLength = width / 8;
	byte[] bits;
	bits = new byte[] {
	    8, 8, 8, 8, 8, 8, 8, 8 };
	bits =  new byte[] {
	    (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80 };
	bits = new byte[] {
	    1,1,1,1,1,1,1,1 };
	bits = new byte[] {
	    (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40 };
	// Only this last assignment is used.
	bits = new byte[] {
	    (byte)0x18, (byte)0x24, (byte)0x42, (byte)0x81, (byte)0x81, (byte)0x42, (byte)0x24, (byte)0x18};

	return new BmgImage(width, height,
			    BmgImage.IMAGE_TYPE_PALETTE_1,
			    scanlineLength,
			    0,
			    p, bits);
   }

    private void runMain() throws InterruptedException {
	String displayName;
	displayName = getClass().getName();
	displayName = displayName.substring(displayName.lastIndexOf('.')+1) + " - BMG";
	BmgSystem.start(getClass().getName());

	fDisplay = new BmgDisplay(displayName, 320, 240);
	fDisplay.clear(BmgColor.black);

	BmgGC gc = fDisplay.getGC();

	fImageColor = BmgImage.loadImage(getClass(), "hello-world.gif");
	fImageMono  = createMonoImage();
	fImage      = fImageColor;

	clearDisplay(gc, 0, 0);

	fDisplay.addEventListener(1, 2, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    drawImage(gc, (BmgMouseEvent) event);
		}
	    });

	fDisplay.addEventListener(2, 1, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    handleKeyPress(gc, (BmgKeyboardEvent) event);
		}
	    });

	fDisplay.addEventListener(4, 1, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    BmgSystem.stopEventLoop();
		}
	    });

	BmgSystem.runEventLoop();
	// The GC is shared by the listeners, so it is disposed only after the event loop has stopped.
	gc.dispose();
	BmgSystem.stop();
    }
	

}
