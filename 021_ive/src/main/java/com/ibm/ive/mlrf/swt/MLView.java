/*
 * An SWT canvas that forwards its mouse, key, paint and resize events to an IOutputDeviceView and
 * supplies that view with SWT-backed output devices, bitmaps and resource managers. The
 * constructor registers the widget as its own listener for all four event kinds, then creates the
 * OutputDeviceView that receives every forwarded call. Key events pass through keyFrom and
 * modifiersFrom, which turn SWT key codes, characters and state masks into Key objects and
 * modifier bits. GC creation and size reads on the widget go through syncExec on the default
 * display, so they may be called from threads other than the UI thread.
 */
package com.ibm.ive.mlrf.swt;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.IMLView;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.mlrf.widgets.OutputDeviceView;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.swt.SwtBitmap;
import com.ibm.ive.pgl.swt.SwtOutputDevice;
import com.ibm.ive.util.uri.URIonClass;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * The MLView is a widget in which content may be displayed and edited.
 * 
 */
public class MLView
	extends Canvas
	implements IMLView, MouseListener, MouseMoveListener, PaintListener, KeyListener {
	/**
	 * Target of every forwarded event and of releaseDoubleBuffer calls from subclasses; it is set
	 * in the constructor and not replaced afterwards.
	 */
	IOutputDeviceView outputDeviceView;

	/**
	 * Nested class - creates a GC on the widget from the UI thread
	 */
	private class GCGetter implements Runnable {
		Composite widget;
		GC gc;
		public GCGetter(Composite widget) {
			this.widget = widget;
		}
		public void run() {
			gc = new GC(widget);
		}
		public GC getGC() {
			// syncExec blocks the caller until run has executed on the UI thread, so gc has been
			// assigned by the time it is returned.
			Display.getDefault().syncExec(this);
			return gc;
		}
	}

	/**
	 * Nested class - reads the widget size from the UI thread
	 */
	private class SizeGetter implements Runnable {
		Composite widget;
		Point size;
		public SizeGetter(Composite widget) {
			this.widget = widget;
		}
		public void run() {
			// The size includes any trim SWT reports for the control; it is read on the UI thread
			// through getSize below.
			size = ((Control) widget).getSize();
		}
		public Point getSize() {
			Display.getDefault().syncExec(this);
			return size;
		}
	}

	/**
	 * Create the widget.
	 * 
	 * @param parent
	 *            The parent widget, must not be null.
	 * @param style
	 *            The SWT style bits.
	 */
	public MLView(Composite parent, int style) {
		super(parent, style);

		addMouseListener(this);
		addMouseMoveListener(this);
		addKeyListener(this);
		addPaintListener(this);

		outputDeviceView = new OutputDeviceView(this);
	}

	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getOutputDeviceView()
	 */
	public IOutputDeviceView getOutputDeviceView() {
		return outputDeviceView;
	}
	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getAreaWidth()
	 */
	public int getAreaWidth() {
		SizeGetter getter = new SizeGetter(this);
		// Each call makes its own syncExec round trip, so a width and a height read one after the
		// other may come from different sizes if the widget is resized between them.
		return getter.getSize().x;
	}
	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getAreaHeight()
	 */
	public int getAreaHeight() {
		SizeGetter getter = new SizeGetter(this);
		return getter.getSize().y;
	}
	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getNewOutputDeviceOnView()
	 */
	public IOutputDevice getNewOutputDeviceOnView() {
		// The GC is created on the UI thread through GCGetter, so this method may be called from a
		// non-UI thread.
		return new SwtOutputDevice(new GCGetter(this).getGC());
	}
	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getNewOutputDeviceOnBuffer(IBitmap)
	 */
	public IDoubleBufferOutputDevice getNewOutputDeviceOnBuffer(IBitmap doubleBuffer) {
		// The cast assumes the bitmap's peer is an SWT Image, as for bitmaps from getNewBitmap;
		// any other peer throws ClassCastException.
		Image buffer = (Image) doubleBuffer.getPeer();
		// Drawing goes to a GC on the buffer image, with a fresh view device as the third
		// argument. Unlike the view GC, this GC is created on the calling thread.
		return new SwtOutputDevice(new GC(buffer), doubleBuffer, getNewOutputDeviceOnView());
	}

	/**
	 * Return a new IDoubleBufferOutputDevice on a new buffer, with no underlying view
	 * output device
	 * @param buffer If non-null, a buffer that should be reused
	 * @param width The desired width
	 * @param height The desired height
	 * @return A non-persistent IDoubleBufferOutputDevice on this view.
	 */
	public IDoubleBufferOutputDevice getNewOutputDeviceForScreenShot(IBitmap buffer, int width, int height) {
		Image image;
		// With no buffer, a new width by height image is created and wrapped; with a buffer, its
		// image is reused and width and height are ignored.
		if (buffer == null) {
			image = new Image(getDisplay(), width, height);
			buffer = new SwtBitmap(image); 
		} else
			image = (Image) buffer.getPeer();
		// The null third argument means no view device stands behind the buffer, so drawing stays
		// in the image.
		IDoubleBufferOutputDevice od = new SwtOutputDevice(new GC(image), buffer, null);
		return od;
    }

	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getNewBitmap(int, int)
	 */
	public IBitmap getNewBitmap(int width, int height) {
		// A zero width or height returns null instead of creating an Image; negative sizes are not
		// checked here.
		if (width != 0 && height != 0)
			return new SwtBitmap(new Image(getDisplay(), width, height));
		else
			return null;
	}

	// --------------------------------------------------------------------
	//  MouseListener method management
	//--------------------------------------------------------------------
	/**
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(MouseEvent)
	 */
	public void mouseDown(MouseEvent evt) {
		// Coordinates are relative to the widget and the event time is passed unchanged.
		outputDeviceView.mousePressed(evt.x, evt.y, evt.time);
	}
	/**
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(MouseEvent)
	 */
	public void mouseUp(MouseEvent evt) {
		outputDeviceView.mouseReleased(evt.x, evt.y, evt.time);
	}
	/**
	 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(MouseEvent)
	 */
	public void mouseDoubleClick(MouseEvent evt) {
		// Do nothing
	}
	/**
	 * Not used by the listener interface; does nothing.
	 */
	public void mouseClick(MouseEvent evt) {
		// Do nothing
	}

	//-----------------------------------------------------------------------
	//  MouseMoveListener method management
	//-----------------------------------------------------------------------
	/**
	 * @see org.eclipse.swt.events.MouseMoveListener#mouseMove(MouseEvent)
	 */
	public void mouseMove(MouseEvent evt) {
			// Every move is forwarded as a drag, whether or not a button is down.
			outputDeviceView.mouseDragged(evt.x, evt.y, evt.time);
	}

	// --------------------------------------------------------------------
	//  PaintListener method management
	//--------------------------------------------------------------------
	/**
	 * @see PaintListener#paintControl(PaintEvent)
	 */
	public void paintControl(PaintEvent evt) {
		// Only the damaged rectangle is redisplayed: an expose at 10,20 of size 100x50 asks the
		// view for just that area.
		outputDeviceView.displayArea(evt.x, evt.y, evt.width, evt.height);
	}

	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#releaseForClosing()
	 */
	public void releaseForClosing() {
		// Do nothing
	}

	// --------------------------------------------------------------------
	//  SWT-specific bitmap support
	//--------------------------------------------------------------------
	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#accepts(IBitmap)
	 */
	public boolean accepts(IBitmap bitmap) {
		return bitmap instanceof SwtBitmap;
	}
	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#loadBitmap(URIonClass, DisplayableObject)
	 */
	public IBitmap loadBitmap(URIonClass uri, DisplayableObject source) {
		try {
			// Only IOException is turned into a null result; the stream is closed after the Image
			// has read it.
			InputStream is = uri.openStream();
			Image image = new Image(Display.getDefault(), is);
			is.close();
			return new SwtBitmap(image);
		} catch (IOException e) {
			return null;
		}
	}
	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getRunnableOnUI(java.lang.Runnable)
	 */
	public Runnable getRunnableOnUI(final Runnable runnable) {
		return new MLViewClosure(runnable);
	}
	// --------------------------------------------------------------------
	//  SWT keyListener methods
	//--------------------------------------------------------------------
	public void keyPressed(KeyEvent ke) {
		// The press uses the uppercased key, and a keyTyped with the original case follows only
		// when keyChar is non-zero. Pressing 'a' without Shift sends keyPressed with 'A', then
		// keyTyped with 'a'.
		Key key = keyFrom(ke, true);
		if (key == null)
			return;

		// Modifiers are computed once and shared by both the press and typed calls.
		int mod = modifiersFrom(ke);
		

		outputDeviceView.keyPressed(key, mod, ke.time);
		if (key.keyChar != '\0')
			outputDeviceView.keyTyped(keyFrom(ke, false), mod, ke.time);
	}

	public void keyReleased(KeyEvent ke) {
		// The release is also uppercased so that it matches the key sent by keyPressed.
		Key key = keyFrom(ke, true);
		if (key == null)
			return;

		int mod = modifiersFrom(ke);

		outputDeviceView.keyReleased(key, mod, ke.time);
	}

	/**
	 * Convert SWT modifiers to the modifier bits of the output device view
	 * (ALT = 8, CONTROL = 2, SHIFT = 1)
	 */
	protected int modifiersFrom(KeyEvent event) {
		// Only ALT, CTRL and SHIFT are kept; any other state bits are dropped. Ctrl+Shift gives 2
		// | 1 = 3, and Alt alone gives 8.
		int stateMask = event.stateMask;
		if (stateMask == 0)
			return 0;

		int modifiers = 0;
		if ((stateMask & SWT.ALT) != 0)
			modifiers |= 8;

		if ((stateMask & SWT.CTRL) != 0)
			modifiers |= 2;

		if ((stateMask & SWT.SHIFT) != 0)
			modifiers |= 1;
		return modifiers;
	}
	/**
	 * Build a Key for the manager from an SWT KeyEvent
	 */
	protected Key keyFrom(KeyEvent event, boolean toUppercase) {
		// Named keys are matched on keyCode first; both CR and LF map to Enter. Any other key
		// falls back to its character.
		switch (event.keyCode) {
			case SWT.F1 :
				return MLRF.Key_F1;
			case SWT.F2 :
				return MLRF.Key_F2;
			case SWT.F3 :
				return MLRF.Key_F3;
			case SWT.F4 :
				return MLRF.Key_F4;
			case SWT.F5 :
				return MLRF.Key_F5;
			case SWT.F6 :
				return MLRF.Key_F6;
			case SWT.F7 :
				return MLRF.Key_F7;
			case SWT.F8 :
				return MLRF.Key_F8;
			case SWT.F9 :
				return MLRF.Key_F9;
			case SWT.F10 :
				return MLRF.Key_F10;
			case SWT.F11 :
				return MLRF.Key_F11;
			case SWT.F12 :
				return MLRF.Key_F12;
			case SWT.ARROW_UP :
				return MLRF.Key_ARROW_UP;
			case SWT.ARROW_DOWN :
				return MLRF.Key_ARROW_DOWN;
			case SWT.ARROW_LEFT :
				return MLRF.Key_ARROW_LEFT;
			case SWT.ARROW_RIGHT :
				return MLRF.Key_ARROW_RIGHT;
			case SWT.PAGE_DOWN :
				return MLRF.Key_PAGE_DOWN;
			case SWT.PAGE_UP :
				return MLRF.Key_PAGE_UP;
			case SWT.HOME :
				return MLRF.Key_HOME;
			case SWT.END :
				return MLRF.Key_END;
			case SWT.INSERT :
				return MLRF.Key_INSERT;
			case SWT.BS :
				return MLRF.Key_BACKSPACE;
			case SWT.TAB :
				return MLRF.Key_TAB;
			case SWT.CR :
				return MLRF.Key_ENTER;
			case SWT.ESC :
				return MLRF.Key_ESC;
			case SWT.DEL :
				return MLRF.Key_DELETE;
			case SWT.LF :
				return MLRF.Key_ENTER;
			default :
				// A '\0' character, as for a modifier key pressed alone, falls through to return
				// null, and both key listener methods then drop the event.
				if (event.character != '\0')
					if (toUppercase)
						return new Key(Character.toUpperCase(event.character));
					else
						return new Key(event.character);
		}

		return null; // Cannot do a key event on this one
	}

	public void setSize(int width, int height) {
		// The output device view's extent is updated before the widget itself is resized.
		outputDeviceView.setExtent(width, height);
		super.setSize(width, height);
	}

	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#newBitmapRequestManager()
	 */
	public AbstractBitmapRequestManager newBitmapRequestManager() {
		return new SwtBitmapRequestManager();
	}

	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#newFontResourceManager()
	 */
	public AbstractFontResourceManager newFontResourceManager() {
		return new SwtFontResourceManager();
	}

	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getNewSystemManager()
	 */
	public SystemManager getNewSystemManager() {
		// Each call builds a new SystemManager with fresh bitmap and font managers; no instance is
		// shared between views.
		return createDefaultSystemManager();
	}
	
	/**
	 * Static so that a default SystemManager can be built without a view; the font manager
	 * constructor installs a 12 point default font.
	 */
	public static SystemManager createDefaultSystemManager() {
			SystemManager system = new SystemManager();
			system.setBitmapRequestManager(new SwtBitmapRequestManager());
			system.setFontResourceManager(new SwtFontResourceManager());
			return system;
		}

	/**
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getRenderingArea()
	 */
	public IRenderingArea getRenderingArea() {
		// Delegated unchanged to the output device view.
		return outputDeviceView.getRenderingArea();
	}
}
