package com.ibm.ive.mlrf.bmg;

import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.IMLView;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.mlrf.widgets.OutputDeviceView;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.bmg.BmgBitmap;
import com.ibm.ive.pgl.bmg.BmgOutputDevice;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.io.IOException;
import java.io.InputStream;

/**
 * Representation of a multi language renderer custom draw area
 * that generates double buffered output device to a bmg display.
 */

public class MLView implements IMLView {
	
	private BmgDisplay fDisplay;	// BMG display this view is on
	
	/* View logic communication with application - Input events */
	// View output devices
	IOutputDeviceView outputDeviceView;

	

	/**
	 * Creates an MLView on a given BmgDisplay and BmgPalette. The palette
	 * will not be touched if null.
	 * 
	 * @param display The BmgDisplay to draw upon
	 * @param depth The palette depth
	 * @param palette The BmgPalette to draw the view with, null means keep same palette as display
	 * @exception BmgError if the depth is not 8
	 */
	public MLView(BmgDisplay display, int depth, BmgPalette palette) throws Throwable {
		// Only 8-bit displays are accepted; any other depth fails before the display is stored.
		if (depth != 8) {
			throw new BmgError(MLRFMsg.NLS.getString("Invalid_display_depth") + depth);
		}

		// The display must be set before setPalette, which applies the palette to it.
		fDisplay = display;
		setPalette(palette);

		// Initialize the base MLRF system
		outputDeviceView = new OutputDeviceView(this);

	}
	
	/**
	 * @see IMLView#getOutputDeviceView
	 */
	public IOutputDeviceView getOutputDeviceView(){
		return outputDeviceView;
	}
	/**
	 * Set the palette to the given one
	 */
	protected void setPalette(BmgPalette palette) {
		if (palette != null)
			fDisplay.setPalette(palette);
	}
	/**
	 * Add listeners to the display
	 */
	void addEventListeners() {
		// mouse down
		fDisplay.addEventListener(1, 2, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgMouseEvent me = (BmgMouseEvent) e;
				// process event here
				outputDeviceView.mousePressed(me.x, me.y, System.currentTimeMillis());
			}
		});
		// mouse up
		fDisplay.addEventListener(1, 5, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgMouseEvent me = (BmgMouseEvent) e;
				// process event here
				outputDeviceView.mouseReleased(me.x, me.y, System.currentTimeMillis());
			}
		});
		// mouse dragged
		fDisplay.addEventListener(1, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgMouseEvent me = (BmgMouseEvent) e;
				// process event here
				outputDeviceView.mouseDragged(me.x, me.y, System.currentTimeMillis());
			}
		});

		// key down
		fDisplay.addEventListener(2, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
				// process event here
				//get the key
				Key key = keyFrom(ke, true);
				if (key == null)
					return;
				//get the modifiers
				int mod = modifiersFrom(ke);
				// Keyboard events carry their own timestamps, whereas the mouse handlers use the
				// current clock.
				outputDeviceView.keyPressed(key, mod, ((BmgEvent) ke).time);
			}
		});
		// key up
		fDisplay.addEventListener(2, 2, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
				// process event here
				Key key = keyFrom(ke, true);
				if (key == null)
					return;
				//get the modifiers
				int mod = modifiersFrom(ke);
				outputDeviceView.keyReleased(key, mod, ((BmgEvent) ke).time);

			}
		});
		// key typed
		fDisplay.addEventListener(2, 3, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
				// process event here
				Key key = keyFrom(ke, false);
				if (key == null)
					return;
				//get the modifiers
				int mod = modifiersFrom(ke);
				// Special keys whose Key has a zero char are not reported as typed.
				if (key.keyChar != '\0'){
					outputDeviceView.keyTyped(key, mod, ((BmgEvent) ke).time);
				}
			}
		});

		// If the window is closed, we shut down the application
		fDisplay.addEventListener(4, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				shutDown();
			}
		});
	}
	
	/**
	 * Translates the BMG shift state of the event into MLRF modifiers
	 */
	protected int modifiersFrom(BmgKeyboardEvent event){
		int stateMask = ((BmgEvent) event).shiftState;
		// A quick exit when no modifier is down; the three bits below are translated separately
		// and may combine.
		if (stateMask == 0)
			return 0;
		int modifiers = 0;
				
		if ((stateMask & BmgEvent.KEY_ALT) != 0)
			modifiers |= KeyEvent.ALT_MASK;
			
		if ((stateMask & BmgEvent.KEY_CTRL) != 0)
			modifiers |= KeyEvent.CTRL_MASK;
		if ((stateMask & BmgEvent.KEY_SHIFT) != 0)
			modifiers |= KeyEvent.SHIFT_MASK;	
    	return modifiers;
	}
	
	/**
	 * Returns a key for the keyboard event
	 * @param event the keyboard event
	 */
	protected Key keyFrom(BmgKeyboardEvent event, boolean toUppercase){
		//if it is a special bmg key, translate it to the MLRF key
		switch (event.key) {
			// Ascii control keys
			case 11 :
				return MLRF.Key_BACKSPACE;
			case BmgEvent.KEY_DELETE :
				return MLRF.Key_DELETE;
			// Both line feed and carriage return map to Enter.
			case BmgEvent.KEY_LF :
				return MLRF.Key_ENTER;
			case BmgEvent.KEY_CR :
				return MLRF.Key_ENTER;

			case BmgEvent.KEY_ESC :
				return MLRF.Key_ESC;

			case BmgEvent.KEY_TAB :
				return MLRF.Key_TAB;

				// Keypad keys
			case BmgEvent.KEY_END :
				return MLRF.Key_END;

			case BmgEvent.KEY_HOME :
				return MLRF.Key_HOME;

				// Cursor keys
			case BmgEvent.KEY_ARROW_DOWN :
				return MLRF.Key_ARROW_DOWN;
			case BmgEvent.KEY_ARROW_LEFT :
				return MLRF.Key_ARROW_LEFT;
			case BmgEvent.KEY_ARROW_RIGHT :
				return MLRF.Key_ARROW_RIGHT;
			case BmgEvent.KEY_ARROW_UP :
				return MLRF.Key_ARROW_UP;

			// Powerkeys
			case BmgEvent.KEY_INSERT :
				return MLRF.Key_INSERT;
			case BmgEvent.KEY_PAGE_UP :
				return MLRF.Key_PAGE_UP;
			case BmgEvent.KEY_PAGE_DOWN :
				return MLRF.Key_PAGE_DOWN;

			// Function keys
			case BmgEvent.KEY_F1 :
				return MLRF.Key_F1;
			case BmgEvent.KEY_F2 :
				return MLRF.Key_F2;
			case BmgEvent.KEY_F3 :
				return MLRF.Key_F3;
			case BmgEvent.KEY_F4 :
				return MLRF.Key_F4;
			case BmgEvent.KEY_F5 :
				return MLRF.Key_F5;
			case BmgEvent.KEY_F6 :
				return MLRF.Key_F6;
			case BmgEvent.KEY_F7 :
				return MLRF.Key_F7;
			case BmgEvent.KEY_F8 :
				return MLRF.Key_F8;
			case BmgEvent.KEY_F9 :
				return MLRF.Key_F9;
			case BmgEvent.KEY_F10 :
				return MLRF.Key_F10;
			case BmgEvent.KEY_F11 :
				return MLRF.Key_F11;
			case BmgEvent.KEY_F12 :
				return MLRF.Key_F12;
		}
		//not a special key

		char c = (char)(0xFFFF & event.key);
		if (c == 0)
			return null;
		if (toUppercase)
			return new Key(Character.toUpperCase(c));
		return new Key(c);
	}

	/**
	 * @see IMLView#getAreaHeight()
	 */
	public int getAreaHeight() {
		return fDisplay.getHeight();
	}
	/**
	 * @see IMLView#getAreaWidth()
	 */
	public int getAreaWidth() {
		return fDisplay.getWidth();
	}
	/**
	 * @see IMLView#getNewOutputDeviceOnView()
	 */
	public IOutputDevice getNewOutputDeviceOnView() {
		// Each call makes a new device on a new GC of the display.
		return new BmgOutputDevice(fDisplay, fDisplay.getGC());
	}
	/**
	 * @see IMLView#getNewOutputDeviceOnBuffer(IBitmap)
	 */
	public IDoubleBufferOutputDevice getNewOutputDeviceOnBuffer(IBitmap doubleBuffer) {
		BmgImage buffer = (BmgImage) doubleBuffer.getPeer();

		// Drawing goes into the buffer's GC, with a device on the display attached so the buffer
		// can be shown on the view.
		return new BmgOutputDevice(fDisplay, buffer.getGC(), doubleBuffer, getNewOutputDeviceOnView());
	}
	/**
	 * @see IMLView#getNewOutputDeviceForScreenShot(IBitmap, int, int)
	 */
	public IDoubleBufferOutputDevice getNewOutputDeviceForScreenShot(IBitmap buffer, int width, int height) {

		BmgImage image;
		// A null buffer makes a new one sized width by height with the display palette. It has no
		// view device attached, so output stays off screen.
		if (buffer == null) {
			// Create a bitmap on the fly on fDisplay
			int bpl = (width + 3) / 4 * 4; //Must be a multiple of 4
			image =
				new BmgImage(
					width,
					height,
					260,
					bpl,
					-1,
					fDisplay.getPalette(),
					new byte[bpl * height]);
			buffer = new BmgBitmap(image);
		} else
			image = (BmgImage) buffer.getPeer();

		return new BmgOutputDevice(fDisplay, image.getGC(), buffer, null);
	}
	/**
	 * @see IMLView#getNewBitmap(int, int)
	 */
	public IBitmap getNewBitmap(int width, int height) {
		//if the image has width 0 or height 0 return null
		if (width == 0 || height == 0)
			return null;
		// Same 4-byte row rounding as for screenshots: width 10 gives 12 bytes per row.
		int bpl = (width + 3) / 4 * 4; //Must be a multiple of 4
		return new BmgBitmap(new BmgImage(width, height, 260, bpl, -1, fDisplay.getPalette(), new byte[bpl * height]));
	}
	/**
	 * @see IMLView#releaseForClosing()
	 */
	public void releaseForClosing() {
		// Removes all error listeners globally, then ends the BMG event loop, which lets the
		// viewer thread stop BmgSystem.
		ErrorHandlerManager.getDefault().removeListeners();
		BmgSystem.stopEventLoop();
	}
	/**
	 * @see IMLView#accepts(IBitmap)
	 */
	public boolean accepts(IBitmap bitmap){
		return bitmap instanceof BmgBitmap;
	}
	/**
	 * @see IMLView#loadBitmap(URIonClass, DisplayableObject)
	 */
	public IBitmap loadBitmap(URIonClass uri,DisplayableObject source) {
		// The resource is looked up on the class of the URI, so the ref is resolved relative to
		// that class's package.
		InputStream is =uri.getClassReference().getResourceAsStream(uri.getRef());
		if (is == null)
			return null;
		try {
			// A null image from loadImage still gets wrapped in a bitmap; only an IOException
			// returns null.
			BmgImage image = BmgImage.loadImage(is,uri.toString());
			is.close();
			return new BmgBitmap(image);
		} catch (IOException e) {
		}	
		return null;
	}
	/**
	 * @see IMLView#getRunnableOnUI(Runnable)
	 */
	public Runnable getRunnableOnUI(Runnable runnable) {
		// Returned unchanged, so the runnable runs on whatever thread calls it.
		return runnable;
	}
	/**
	 * @see IMLView#newBitmapRequestManager()
	 */
	public AbstractBitmapRequestManager newBitmapRequestManager(){
		return new BmgBitmapRequestManager();
	}
	/**
	 * @see IMLView#newFontResourceManager()
	 */
	public AbstractFontResourceManager newFontResourceManager(){
		// This manager has no system manager set, unlike the one from getNew.
		return new BmgFontResourceManager();			
	}
	/**
	 * this is the close method launched AFTER the user asks to close the
	 * current window. 
	 */
	protected void shutDown() {
		// Release the output device view
		outputDeviceView.releaseForClosing();
	}
	/**
	 * @see IMLView#isVisible()
	 */
	public boolean isVisible(){
		// The view counts as visible until its display is disposed.
		return !fDisplay.isDisposed();	
	}
	/**
	 * @see IMLView#getNewSystemManager()
	 */
	public SystemManager getNewSystemManager(){
		return createDefaultSystemManager();
	}
	/**
	 * Static method for creating a MLR system manager
	 * configured for BMG use
	 *
	 */
	public static SystemManager createDefaultSystemManager() {
		SystemManager system = new SystemManager();	
		system.setBitmapRequestManager(new BmgBitmapRequestManager());
		system.setFontResourceManager(new BmgFontResourceManager());
		return system;
	}
	/**
	 * @see IMLView#getRenderingArea()
	 */
	public IRenderingArea getRenderingArea(){
		return outputDeviceView.getRenderingArea();
	}
}
