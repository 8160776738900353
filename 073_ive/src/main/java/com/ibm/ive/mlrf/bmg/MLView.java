package com.ibm.ive.mlrf.bmg;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;
import com.ibm.ive.mlrf.IDOMRequestManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.widgets.AbstractRenderer;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.mlrf.widgets.MLRunnableEvent;
import com.ibm.ive.mlrf.widgets.Renderer;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.bmg.BmgBitmap;
import com.ibm.ive.pgl.bmg.BmgDoubleBufferOutputDevice;
import com.ibm.ive.pgl.bmg.BmgOutputDevice;
import com.ibm.ive.pgl.event.ActionListener;
import com.ibm.ive.pgl.event.KeyEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.pgl.internal.TranslationArea;
import com.ibm.ive.util.uri.URIonClass;

import java.io.IOException;
import java.io.InputStream;

/**
 * A MLView is something with we can render : i.e. it has a magic connection to some opaque external way to ask for rendering and let the external world 
 * call the rendering. 
 * @see IRenderingArea 
 */
public class MLView implements IOutputDeviceView {

	private BmgDisplay fDisplay;
	private AbstractRenderer fRenderer;
	private IKeyboardDialog fKeyboardDialog;
	private boolean fPressed;
	private ErrorHandlerManager errorHandlerManager;
	private BmgImage doubleBuffer;

	/**
	 * MLView construction.
	 * 
	 * @param display BmgDisplay.
	 * @param depth int.
	 * @param palette BmgPalette, or null to keep the display's palette.
	 * @exception Throwable.
	 */
	public MLView(BmgDisplay display, int depth, BmgPalette palette) throws Throwable {

		// Only 8-bit displays are accepted, and the double buffer in getDoubleBuffer is sized at
		// one byte per pixel to match.
		if (depth != 8) {
			throw new BmgError(MLRFMsg.NLS.getString("Invalid_display_depth") + depth);
		}

		fDisplay = display;
		doubleBuffer = null;
		
		if (palette != null) {
			fDisplay.setPalette(palette);
		}

		// The listeners below use fRenderer, which is only assigned at the end of this
		// constructor. An event that arrives before then would hit a null renderer.
		fDisplay.clear(BmgColor.black);
		// A press is reported as enter followed by press, and the release listener mirrors this
		// with release followed by exit. fPressed gates the drag events.
		fDisplay.addEventListener(1, 2, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgMouseEvent me = (BmgMouseEvent) e;
				long time = System.currentTimeMillis();
				fRenderer.mouseEntered(me.x, me.y, time);
				fRenderer.mousePressed(me.x, me.y, time);
				fPressed = true;
			}
		});

		fDisplay.addEventListener(1, 5, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgMouseEvent me = (BmgMouseEvent) e;
				long time = System.currentTimeMillis();
				fRenderer.mouseReleased(me.x, me.y, time);
				fRenderer.mouseExited(me.x, me.y, time);
				fPressed = false;
			}
		});

		// Moves are forwarded only as drags while a button is held. Plain moves are dropped.
		fDisplay.addEventListener(1, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				if (fPressed) {
					BmgMouseEvent me = (BmgMouseEvent) e;
					fRenderer.mouseDragged(me.x, me.y, System.currentTimeMillis());
				}
			}
		});

		fDisplay.addEventListener(2, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
				// Keys in the non-character list are sent as key-typed events instead of
				// key-pressed.
				if (isNonCharacterEvent(ke)) {
					// fire also a key typed
					fRenderer.keyTyped(
						new KeyEvent(
							this,
							2,
							keyCodeFrom(ke),
							keyCharFrom(ke),
							modifiersFrom(ke)));
				} else {
					fRenderer.keyPressed(
						new KeyEvent(
							this,
							0,
							keyCodeFrom(ke),
							keyCharFrom(ke),
							modifiersFrom(ke)));
				}
			}
		});

		fDisplay.addEventListener(2, 2, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
				fRenderer.keyReleased(
					new KeyEvent(
						this,
						1,
						keyCodeFrom(ke),
						keyCharFrom(ke),
						modifiersFrom(ke)));
			}
		});
		
		fDisplay.addEventListener(2, 3, new IBmgEventListener() {
			public void handleEvent(BmgEvent e) {
				BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
				fRenderer.keyTyped(
					new KeyEvent(
						this,
						2,
						keyCodeFrom(ke),
						keyCharFrom(ke),
						modifiersFrom(ke)));
			}
		});

		fDisplay.addEventListener(
			4,
			1,
			new IBmgEventListener() {
				public void handleEvent(BmgEvent e) {
					shutDown();
				}
			});

		fRenderer = new Renderer(this);
		errorHandlerManager = new ErrorHandlerManager();
		fPressed = false;
	}

	/**
	 * These codes match the special keys mapped in keyCodeFrom, plus 11 and a further block
	 * starting at 16777472.
	 */
	protected boolean isNonCharacterEvent(BmgKeyboardEvent evt) {
		// -- return true if key is not a character key
		switch (evt.key) {
			case 11 :
			case 16777217 :
			case 16777218 :
			case 16777219 :
			case 16777220 :
			case 16777221 :
			case 16777222 :
			case 16777223 :
			case 16777224 :
			case 16777225 :
			case 16777226 :
			case 16777472 :
			case 16777473 :
			case 16777474 :
			case 16777475 :
			case 16777476 :
			case 16777477 :
			case 16777478 :
			case 16777479 :
			case 16777480 :
			case 16777481 :
			case 16777482 :
			case 16777483 :
			
				return true;

			default :
				return false;
		}
	}

	/**
	 * @see com.ibm.ive.mlrf.apis.IRenderingArea#getAreaHeight
	 */
	public int getAreaHeight() {
		return fDisplay.getHeight();
	}

	/**
	 * @see com.ibm.ive.mlrf.apis.IRenderingArea#getAreaWidth
	 */
	public int getAreaWidth() {
		return fDisplay.getWidth();
	}

	/**
	 * Returns a single (0) or double (1) buffered output device for the area.
	 */
	public IOutputDevice getOutputDevice(short type, TranslationArea tArea) {
		// don't create OutputDevice when tArea is empty
		if ((tArea.getWidth() > 0) && (tArea.getHeight() > 0)) {
			switch (type) {
				case 0 : {
					return new BmgOutputDevice(fDisplay.getGC(), tArea);
				}
				case 1 : {
						// All double-buffered devices share one lazily created image.
						BmgDoubleBufferOutputDevice od = new BmgDoubleBufferOutputDevice(fDisplay.getGC(), getDoubleBuffer(), tArea);
						return od;
				}
				default :
					return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the BmgImage to use as the view's double buffer.
	 */

	protected BmgImage getDoubleBuffer() {
		// The buffer is created once at the display's size and is not resized afterwards.
		// releaseForClosing disposes of it.
		if (doubleBuffer != null)
			return doubleBuffer;
		int w = getAreaWidth();
		int h = getAreaHeight();
		// Each row is padded to a multiple of 4 bytes, so a width of 10 gives 12 bytes per line.
		int bpl = ((w + 3) / 4) * 4;
		doubleBuffer = new BmgImage(w, h, 260, bpl, -1, fDisplay.getPalette(), new byte[bpl*h]);
		return doubleBuffer;
	}

	/** 
	 * @see IRenderingArea#getRenderingArea
	 * */
	public IRenderingArea getRenderingArea() {
		return fRenderer;
	}

	public IRenderingArea getRenderer() {
		return fRenderer;
	}

	/**
	 * Sets the renderer.
	 * @param renderer AbstractRenderer
	 */
	public void _setRenderer(AbstractRenderer renderer) {
		this.fRenderer = renderer;
	}

	/**
	 * Opens the keyboard dialog centered on the view.
	 */
	public void openKeyboardOn(String initialValue, ActionListener listener) {
		// With no keyboard dialog set, the call does nothing.
		if (fKeyboardDialog == null) {
			// TODO: trace that
			return;
		}

		// Centres the dialog. If the dialog is larger than the area, the offset comes out
		// negative.
		int x = (getAreaWidth() - fKeyboardDialog.getWidth()) / 2;
		int y = (getAreaHeight() - fKeyboardDialog.getHeight()) / 2;

		fKeyboardDialog.openOn(x, y, initialValue, listener);
	}

	/**
	 * Set the keyboard to be used for this view.
	 * @param dialog IKeyboardDialog.
	 */
	public void setKeyboardDialog(IKeyboardDialog dialog) {
		fKeyboardDialog = dialog;
		if (fKeyboardDialog != null) {
			// The dialog is told which view it belongs to, so that it can position itself against
			// it.
			fKeyboardDialog.setView(this);
		}
	}

	/**
	 * @see IRenderingArea#releaseForClosing
	 */
	public void releaseForClosing() {
		fRenderer.releaseForClosing();
		if (doubleBuffer != null) {
			doubleBuffer.dispose();
			doubleBuffer = null;
		}
	}
	/**
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#accepts
	 */
	public boolean accepts(IBitmap bitmap) {
		return bitmap instanceof BmgBitmap;
	}
	/**
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#loadBitmap
	 */
	public IBitmap loadBitmap(URIonClass uri, DisplayableObject source) {
		// The resource is looked up on the URI's class. A missing resource fires error 0, and
		// source must not be null here because its source file is read.
		InputStream is = uri.getClassReference().getResourceAsStream(uri.getRef());
		if (is == null) {
			getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(source, 0, source.getSourceFile(), uri.toString()));
			return null;
		}
		try {
			BmgImage image = BmgImage.loadImage(is, uri.toString());
			is.close();
			return new BmgBitmap(image);
		} catch (IOException e) {
			return null;
		}
	}

	public void setRenderingArea(IRenderingArea renderer) {
		this.fRenderer = (AbstractRenderer) renderer;

	}
	/**
	 * @see IRenderingArea#asyncExecEvent
	 */
	public void asyncExecEvent(MLRunnableEvent event) {
		// Both async and sync execution run the event at once on the calling thread.
		event.run();
	}
	/**
	 * @see IRenderingArea#syncExecEvent
	 */
	public void syncExecEvent(MLRunnableEvent event) {
		event.run();
	}
	
	/**
	 * Returns the key modifiers from a BmgKeyboardEvent.
	 * 
	 * @param event com.ibm.ive.bmg.BmgKeyboardEvent
	 */
	protected int modifiersFrom(BmgKeyboardEvent event) {
		// The modifier bits are read from the key field itself: 0x10000 maps to 8, 0x40000 to 2
		// and 0x20000 to 1.
		int stateMask = event.key;
		if (stateMask == 0)
			return 0;
		int modifiers = 0;
		if ((stateMask & 0x10000) != 0)
			modifiers |= 8;
		if ((stateMask & 0x40000) != 0)
			modifiers |= 2;
		if ((stateMask & 0x20000) != 0)
			modifiers |= 1;
		return modifiers;
	}

	/**
	 * Converts a BmgKeyboardEvent key code value to one of the
	 * corresponding KeyEvent key code values.
	 * <p>
	 * Note that the the key code space for BmgKeyboardEvent key codes
	 * is distinct from KeyEvent key codes space.
	 * </p>
	 * 
	 * @param event BmgKeyboardEvent.
	 */
	protected int keyCodeFrom(BmgKeyboardEvent event) {
		// The special keys get fixed codes. Otherwise the low byte is checked for 8, 9, 10 and 32,
		// and anything else falls back to the low 16 bits.
		switch (event.key) {
			case 16777217 :
				return 38;
			case 16777218 :
				return 40;
			case 16777219 :
				return 37;
			case 16777220 :
				return 39;
			case 16777221 :
				return 33;
			case 16777222 :
				return 34;
			case 16777223 :
				return 36;
			case 16777224 :
				return 35;
			case 16777225 :
				return 155;
			case 16777226 :
				return 127;
			default :
				switch (0xFF & event.key) {
					case 8 :
						return 8;
					case 9 :
						return 9;
					case 10 :
						return 10;
					case 32 :
						return 32;
				}
		}
		return 0xFFFF & event.key;
	}

	/**
	 * Returns the BmgKeyboardEvent character.
	 * <p>
	 * Note that, if a special key has been typed (eg. the left arrow),
	 * the character value is undefined.
	 * </p>
	 * 
	 * @param event BmgKeyboardEvent.
	 * @return char
	 */
	protected char keyCharFrom(BmgKeyboardEvent event) {
		// Keeps only the low 16 bits, so any modifier bits are dropped.
		return (char) (0xFFFF & event.key);
	}

	public SystemManager createDefaultSystemManager(IDOMRequestManager fileRequestor) {
		// Each call builds a new manager pair. The font manager made here has no system attached
		// to it.
		SystemManager system = new SystemManager();
		system.setDOMRequestManager(fileRequestor);
		system.setBitmapRequestManager(new BmgBitmapRequestManager());
		system.setFontResourceManager(new BmgFontResourceManager());
		return system;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IErrorHandlerSource#getErrorHandlerManager()
	 */
	public ErrorHandlerManager getErrorHandlerManager() {
		return errorHandlerManager;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IErrorHandlerSource#addErrorListener(com.ibm.ive.pgl.IErrorHandler)
	 */
	public void addErrorListener(IErrorHandler listener) {
		errorHandlerManager.addListener(listener);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IErrorHandlerSource#removeErrorListener(com.ibm.ive.pgl.IErrorHandler)
	 */
	public void removeErrorListener(IErrorHandler listener) {
		errorHandlerManager.removeListener(listener);
	}
	/* (non-Javadoc)
	 * @see com.ibm.ive.pgl.IErrorHandlerSource#removeErrorListeners()
	 */
	public void removeErrorListeners() {
		errorHandlerManager.removeListeners();
	}
	
	protected void shutDown() {
		// This clears the listeners of the shared default error manager, not only this view's own.
		// Releasing the view comes before the event loop is stopped.
		ErrorHandlerManager.getDefault().removeListeners();	
		releaseForClosing();
		BmgSystem.stopEventLoop();
	}

}
