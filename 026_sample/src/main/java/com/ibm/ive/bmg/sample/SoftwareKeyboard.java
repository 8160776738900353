package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgEventQueue;
import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgFontManager;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;
import com.ibm.ive.bmg.fonts.BmgStandardFonts;

/**
 * Example shows how a software keyboard can be created by generating key events caused by 
 * mouse presses and releases on the image of a keyboard.  The new "key" events (BmgKeyboardEvents)
 * are placed directly onto the event queue for dispatch.
 */

public class SoftwareKeyboard {
	
	private BmgEventQueue fEventQueue;
	private BmgFont fFont;
	private BmgGC fGC;
	private BmgImage fKeyboard;
	private int fWidth, fHeight;
	/**
	 * The console strip sits above the keyboard image, so pointer y values are shifted by this
	 * height before row lookup.
	 */
	private final int fConsoleHeight = 150;
	private int fPressedKey = -1;	// track which key was pressed by mouse
	private int fCharHeight;
	private int fConsoleX = 0;
	private int fConsoleY = 0;
	private final int fRowHeight = 24;
	
	public static void main(String args[]) throws java.lang.Exception {
			new SoftwareKeyboard().runMain();
	}
	
	private void initGC() {
		fGC.drawImage(fKeyboard, 0, fConsoleHeight);
		fGC.setColor(BmgColor.green);
		// Takes the first loaded font data entry, which assumes the font just loaded is at index
		// 0.
		BmgStandardFonts.loadEfnt(BmgStandardFonts.Monospaced, 18, 0);
		BmgFontData[] fontData = BmgFontManager.getAllFontData();
		fFont = fontData[0].getFont();
		fCharHeight = fFont.getHeight();
		fGC.setFont(fFont);
	}
	
	private void runMain() throws Exception {		
		BmgSystem.start();
		fEventQueue = BmgSystem.getEventQueue();
		fKeyboard = BmgImage.loadImage(SoftwareKeyboard.class, "lowercase_mono.gif");
		fWidth = fKeyboard.getWidth();
		fHeight = fKeyboard.getHeight() + fConsoleHeight;
		BmgDisplay display = new BmgDisplay("Software Keyboard", fWidth, fHeight);
		
		display.clear(BmgColor.black);
		fGC = display.getGC();
		initGC();

		// add a key event listener that repaints the console
		display.addEventListener(2, 3, new IBmgEventListener() {
			public void handleEvent(BmgEvent event) {
				handleKeyEvent((BmgKeyboardEvent) event);
			}
		});
		
		// add a pointer event listener that forwards events to the key presser
		display.addEventListener(1, 0, new IBmgEventListener() {
			public void handleEvent(BmgEvent event) {
				handleMouseEvent((BmgMouseEvent) event);
			}
		});

		// add a mouse down event listener that forwards events to the key presser
		display.addEventListener(1, 2, new IBmgEventListener() {
			public void handleEvent(BmgEvent event) {
				handleMouseEvent((BmgMouseEvent) event);
			}
		});

		// add a listener to exit the event loop
		display.addEventListener(4, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent event) {
				BmgSystem.stopEventLoop();
			}
		});

		BmgSystem.runEventLoop();
		fGC.dispose();
		BmgSystem.stop();
	}

	private int[] fRow0 = { 'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'};
	private int[] fRow1 = { 'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', ';', '\'' };
	private int[] fRow2 = { 'z', 'x', 'c', 'v', 'b', 'n', 'm', ',', '.' };
	
	/**
	 * Determines which key was pressed using the keyboard image.  
	 */
	private int mapPointToKey(int x, int y) {
		int key = -1;
		// Rows are 24 pixels tall and columns 23 wide. For example, y = 200 gives row (200 - 150)
		// / 24 = 2. Clicks on the console give a negative or zero row, and negative rows return
		// -1.
		int row = (y - fConsoleHeight) / fRowHeight;
		int col = 0;

		switch (row) {
		case 0:
			col = x / 23;
			if (col > 9) {
				key = ' ';		// out of bounds
			} else {
				key = fRow0[col];
			}
			break;

		case 1:
			if (x < 32) {
				// The left margin of row 1 yields key code 9.
				key = 9;
			} else {
				col = (x - 32) / 23;
				// x above 284 gives col 11 or more, past the 11 entries of fRow1.
				if (col > 10) {
					key = ' ';		// out of bounds
				} else {
					key = fRow1[col];
				}
			}
			break;

		case 2:
			if (x < 38) {
				key = ' ';		// out of bounds
			} else if (x > 248) {
				// The right end of row 2 yields key code 10.
				key = 10;
			} else {
				col = (x - 38) / 23;
				if (col > 8) {
					key = ' ';		// out of bounds
				} else {
					key = fRow2[col];
				}
			}
			break;

		case 3:
			if (x < 46) {
				key = ' ';		// out of bounds
			} else if (x < 240) {
				key = ' ';
			} else if (x < 263) {
				key = '-';
			} else {
				key = '/';
			}
			break;
		}
		return key;
	}
	
	/**
	 * Key presses are preserved; key releases cause a new key event to be generated; 
	 * pointer moves or out-of-bounds clicks are ignored.
	 */
	private void handleMouseEvent(BmgMouseEvent event) {
		// Pointer moves (action 1) are ignored, so only presses (2) and releases (5) are mapped.
		if (event.action == BmgMouseEvent.ACTION_MOVE) {
			return;
		}
		
		int key = mapPointToKey(event.x, event.y);
		if (key == -1) {
			// out of bounds
			return;
		}
		
		if (event.action == BmgMouseEvent.ACTION_BUTTON1_PRESSED) {
			fPressedKey = key;
		} else if (event.action == BmgMouseEvent.ACTION_BUTTON1_RELEASED) {
			// The release still posts its key even when it does not match the press, and only the
			// message notes the mismatch.
			if (key != fPressedKey) {
				System.out.println("ERROR: Release from unpressed key");
			}
			fPressedKey = -1;
			// send key event
			postKeyEvent((char) key);
		}
	}
	
	private void postKeyEvent(char key) {
		// post key to the event queue
		System.out.println("postKeyEvent " + key);
		fEventQueue.postEvent(new BmgKeyboardEvent(BmgKeyboardEvent.ACTION_CHARACTER, key));
	}
	
	/**
	 * Handler of any keyboard event.
	 */
	private void handleKeyEvent(BmgKeyboardEvent event) {
		// A generated 'q' quits because mapPointToKey can produce it, not only a hardware key.
		switch (event.key) {
		case 'q':
			log("Quit");
			BmgSystem.stopEventLoop();
			break;

		default:
			System.out.println("handleKeyEvent " + event.key);
			log(new Character((char) event.key).toString());
			break;
		}
	}

	
	/**
	 * Writes a message to the console.
	 */
	private void log(String msg) {
		int width = fFont.getStringWidth(msg);
		// Wraps to a new line when the message would pass the right edge. Nothing is reset when
		// fConsoleY grows past the console height.
		if ((width + fConsoleX) > fWidth) {
			fConsoleY += fCharHeight;
			fConsoleX = 0;
		}
		fGC.drawString(msg, fConsoleX, fConsoleY);
		fConsoleX += width;
		System.out.println(msg);
	}
}
