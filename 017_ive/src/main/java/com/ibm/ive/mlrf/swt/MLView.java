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
import org.eclipse.swt.widgets.Display;

/**
 * An SWT Canvas for displaying a CML document's OUTPUT display.
 * This is the central building block for MLRF. This class acts
 * as an event mediator, routing SWT events to CML. It is
 * the primary user interface programming tool for MLRF and SWT.
 * @see MLScrolledviewer
 * @see MLViewer
 * @see com.ibm.ive.mlrf.apis.IRenderingArea
 */
public class MLView extends Canvas
	implements IMLView, MouseListener, MouseMoveListener, PaintListener, KeyListener 
{
	/**
	 * Created once in the constructor. Every mouse, key, paint and resize event is forwarded to
	 * it.
	 */
	IOutputDeviceView outputDeviceView;

	/******************************************************************************
	 * Runnable object gets the display's gc. This indirection is needed because we
	 * must call the MLView's getDisplay() method in the Display.getDisplay()
	 * thread. 
	 * 
	 * @param widget 	Widget to get GC for.
	 */
	private class GCGetter implements Runnable {
		Composite widget;
		GC gc;
		
		public GCGetter(Composite widget) {
			this.widget = widget;
		}
		
		/*************************************************************************
		 * Do the work of this runnable. This MUST be run in the context of the
		 * Display.getDisplay() thread and that thread is setup by the fact the the getGC
		 * is called within a syncExec statement on the Display. This thread is running in
		 * a separate thread from the call point.
		 */
		public void run() {
			// Runs inside syncExec, so the GC is created on the display thread. The caller owns
			// the returned GC.
			gc = new GC(widget);
		}
		
		/**********************************************************************************
		 * Get access to the gc created in run.
		 * @return GC
		 */
		public GC getGC() {
			// syncExec blocks until run has finished on the display thread, so gc is set before it
			// is read.
			getDisplay().syncExec(this);
			return gc;
		}
	}
	
	/**********************************************************************************
	 * Runnable object gets the display's size. This indirection is needed because we
	 * must call the MLView's getDisplay() method in the Display.getDisplay()
	 * thread. 
	 * 
	 * @param widget 	Widget to get size for.
	 */
 	private class SizeGetter implements Runnable {
		Composite widget;
		Point size;
		
		public SizeGetter(Composite widget) {
			this.widget = widget;
		}
		
		/**********************************************************************************
		 * Do the work of this runnable. This MUST be run in the context of the
		 * Display.getDisplay() thread and that thread is setup by the fact the the getSize
		 * is called within a syncExec statement on the Display. This thread is running in
		 * a separate thread from the call point.
		 */
		public void run() {
			// Runs inside syncExec so the widget is queried on the display thread.
			size = widget.getSize();
		}
		
		/**********************************************************************************
		 * Get the size found by run.
		 * @return PointSWT.
		 */
		public Point getSize() {
			// Blocks until run has stored the size, so a caller on any thread gets the current
			// value.
			getDisplay().syncExec(this);
			return size;
		}
	}
	
	/**********************************************************************************
	 * Constructor for MLView.
	 * @param parent 	Parent widget
	 * @param style	SWT style bits
	 */
	public MLView(Composite parent, int style) {
		// Self-registration as listener makes this canvas its own event mediator. The view object
		// is built after the registrations.
		super(parent, style);
		
		this.addMouseListener(this);
		this.addMouseMoveListener(this);
		this.addKeyListener(this);
		this.addPaintListener(this);
		
		outputDeviceView = new OutputDeviceView(this);
	}
	
	/**********************************************************************************
	 * 
	 * @return IOutputDeviceView
	 */
	public IOutputDeviceView getOutputDeviceView() {
		return outputDeviceView;
	}
	
	/**********************************************************************************
	 * Get the working area width.
	 */
	public int getAreaWidth() {
		SizeGetter getter = new SizeGetter(this);
        // Goes through SizeGetter so it can be called from a non-UI thread.
        return getter.getSize().x;
	}
	
	/**********************************************************************************
	 * Get the working area height.
	 */
	public int getAreaHeight() {
		SizeGetter getter = new SizeGetter(this);
        return getter.getSize().y;
	}
	/******************************************************************************
	 * 
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getNewOutputDeviceOnView()
	 */
	public IOutputDevice getNewOutputDeviceOnView() {
		// The GC is created on the display thread through GCGetter. Each call returns a new device
		// with its own GC.
		return new SwtOutputDevice(new GCGetter(this).getGC());
	}
	
	/******************************************************************************
	 * 
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getNewOutputDeviceOnBuffer(IBitmap)
	 */
	public IDoubleBufferOutputDevice getNewOutputDeviceOnBuffer(IBitmap doubleBuffer) {
		// The bitmap's peer must be an SWT Image. Callers should check accepts first.
		Image buffer = (Image) doubleBuffer.getPeer();
		// Drawing goes to the buffer GC. The view device is passed along as the on-screen target
		// for the buffer.
		return new SwtOutputDevice(new GC(buffer), doubleBuffer, getNewOutputDeviceOnView());
	}
	
	/******************************************************************************
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getNewOutputDeviceForScreenShot(IBitmap, int, int)
	 */
	public IDoubleBufferOutputDevice getNewOutputDeviceForScreenShot(IBitmap buffer, int width, int height) {
		Image image;
		// With no buffer given, a fresh width x height image is allocated and wrapped. The device
		// then refers to that new bitmap.
		if (buffer == null) {
			image = new Image(this.getDisplay(), width, height);
			buffer = new SwtBitmap(image);
		} else
			image = (Image) buffer.getPeer();
			
		// A null view device means a screenshot is only drawn into the image and never shown on
		// screen.
		return new SwtOutputDevice(new GC(image), buffer, null);
	}	
	
	/******************************************************************************
	 * 
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getNewBitmap(int, int)
	 */
	public IBitmap getNewBitmap(int width, int height) {
		// A zero width or height yields null instead of an image, so callers must handle null.
		if (width == 0 || height == 0)
			return null;
		return new SwtBitmap(new Image(this.getDisplay(), width, height));
	}
	
	/******************************************************************************
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(MouseEvent)
	 */
	public void mouseDown(MouseEvent evt) {
		// Only press, release, move and paint are forwarded. Double-click and click are ignored.
		outputDeviceView.mousePressed(evt.x, evt.y, evt.time);
	}
	
	/******************************************************************************
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(MouseEvent)
	 */
	public void mouseUp(MouseEvent evt) {
		outputDeviceView.mouseReleased(evt.x, evt.y, evt.time);
	}
	
	/******************************************************************************
	 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(MouseEvent)
	 */
	public void mouseDoubleClick(MouseEvent evt) {}
	
	/******************************************************************************
	 * @see org.eclipse.swt.events.MouseListener#mouseClick(MouseEvent)
	 */
	public void mouseClick(MouseEvent evt) {}
	
	/******************************************************************************
	 * @see org.eclipse.swt.events.MouseMoveListener#mouseMove(MouseEvent)
	 */
	public void mouseMove(MouseEvent evt) {
		// Every SWT move event is reported as a drag, whether or not a button is held.
		outputDeviceView.mouseDragged(evt.x, evt.y, evt.time);
	}
	
	/******************************************************************************
	 * @see org.eclipse.swt.events.PaintListener#paintControl(PaintEvent)
	 */
	public void paintControl(PaintEvent evt) {
		// Only the damaged rectangle from the paint event is redrawn.
		outputDeviceView.displayArea(evt.x, evt.y, evt.width, evt.height);	
	}
	
	/******************************************************************************
	 * @see com.ibm.ive.mlrf.widgets.IMLView#releaseForClosing()
	 */
	public void releaseForClosing() {}
	
	/******************************************************************************
	 * @see com.ibm.ive.mlrf.widgets.IMLView#accepts(IBitmap)
	 */
	public boolean accepts(IBitmap bitmap) {
		// Only SwtBitmap instances carry an SWT Image peer usable by this view.
		return bitmap instanceof SwtBitmap;
	}
	
	/******************************************************************************
	 * Load a bitmap from the given URIonClass.
	 * The MLRF routines for matching platform dependent file types are invoked here.
	 * @param uri 	URIonClass.
	 * @param source 	The object responsible for this bitmap load
	 * operation.  This is typically the one that is being displayed.  Used for
	 * error reporting.
	 * @return IBitmap (or null if not found)
	 */
	public IBitmap loadBitmap(URIonClass uri, DisplayableObject source) {
		try {
			// The stream is closed only on success. If the Image constructor throws, the stream is
			// left open.
			InputStream is = uri.openStream();
			Image image = new Image(this.getDisplay(), is);
			is.close();
			return new SwtBitmap(image);
		} catch (IOException e) {
			// An unreadable URI yields null rather than an exception.
			return null;
		}
	}
	
	/******************************************************************************
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getRunnableOnUI(Runnable)
	 */
	public Runnable getRunnableOnUI(final Runnable runnable) {
		return new Runnable() {
			public void run() {
				// The wrapped runnable blocks its caller until the given runnable has run on the
				// display thread.
				getDisplay().syncExec(runnable);
			}	
		};
	}
	
	/******************************************************************************
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent ke) {
		// The pressed key is upper-cased. An unmapped key with no character produces no event.
		Key key = keyFrom(ke, true);
		if (key == null)
			return;
		int mod = modifiersFrom(ke);
		outputDeviceView.keyPressed(key, mod, ke.time);
		// Only keys that carry a character also produce keyTyped. That event uses the
		// original-case character, so typing 'a' sends pressed 'A', then typed 'a'.
		if (key.keyChar != 0) {
			outputDeviceView.keyTyped(keyFrom(ke, false), mod, ke.time);
		}
	}
	
	/******************************************************************************
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent ke) {
		// Released keys use the same upper-cased mapping as keyPressed, so press and release
		// match.
		Key key = keyFrom(ke, true);
		if (key == null)
			return;
		int mod = modifiersFrom(ke);
		outputDeviceView.keyReleased(key, mod, ke.time);
	}
	
	/******************************************************************************
	 * Maps the SWT state mask to the Java modifier bits
	 * (shift = 1, ctrl = 2, alt = 8).
	 * @param event
	 * @return int
	 */
	protected int modifiersFrom(KeyEvent event) {
		int stateMask = event.stateMask;
		// Fast path: no modifiers held.
		if (stateMask == 0)
			return 0;
		int modifiers = 0;
		// Ctrl+Shift, for example, gives 2|1 = 3. Other SWT mask bits are dropped.
		if ((stateMask & SWT.CTRL) != 0)
			modifiers |= 2;
		if ((stateMask & SWT.ALT) != 0)
			modifiers |= 8;
		if ((stateMask & SWT.SHIFT) != 0)
			modifiers |= 1;
		return modifiers;
	}
	
	/******************************************************************************
	 * 
	 * @param event
	 * @param onKeyPressed
	 * @return Key
	 */
	protected Key keyFrom(KeyEvent event, boolean onKeyPressed) {
		// SWT uses key codes and characters, but MLRF looks for key
		// events on Java virtual keys.  So this method has to map
		// the Windows virtual codes that are kept in SWT to their
		// corresponding keys in the Java-defined virtual key set.
		switch (event.keyCode) {
			case SWT.CR       :  return MLRF.Key_ENTER;
			case SWT.BS       :  return MLRF.Key_BACKSPACE;
			case SWT.DEL      :  return MLRF.Key_DELETE;
			case SWT.ESC      :  return MLRF.Key_ESC;
			// LF and CR both map to Enter, so either line-end code acts the same.
			case SWT.LF       :  return MLRF.Key_ENTER;
			case SWT.TAB      :  return MLRF.Key_TAB;
			
			case SWT.ARROW_UP:    return MLRF.Key_ARROW_UP;
			case SWT.ARROW_DOWN:  return MLRF.Key_ARROW_DOWN;
			case SWT.ARROW_LEFT:  return MLRF.Key_ARROW_LEFT;
			case SWT.ARROW_RIGHT: return MLRF.Key_ARROW_RIGHT;						
			case SWT.PAGE_UP:     return MLRF.Key_PAGE_UP;
			case SWT.PAGE_DOWN:   return MLRF.Key_PAGE_DOWN;
			case SWT.HOME:        return MLRF.Key_HOME;
			case SWT.END:         return MLRF.Key_END;
			case SWT.INSERT:      return MLRF.Key_INSERT;
			case SWT.F1:          return MLRF.Key_F1; 
			case SWT.F2:          return MLRF.Key_F2; 
			case SWT.F3:          return MLRF.Key_F3; 
			case SWT.F4:          return MLRF.Key_F4; 
			case SWT.F5:          return MLRF.Key_F5; 
			case SWT.F6:          return MLRF.Key_F6; 
			case SWT.F7:          return MLRF.Key_F7; 
			case SWT.F8:          return MLRF.Key_F8; 
			case SWT.F9:          return MLRF.Key_F9; 
			case SWT.F10:         return MLRF.Key_F10;
			case SWT.F11:         return MLRF.Key_F11;
			case SWT.F12:         return MLRF.Key_F12;
			default:
				// Anything outside the table falls back to its character. Keys with character 0
				// (e.g. bare modifiers) return null.
				char c = event.character;
				if (c != 0)
					if (onKeyPressed)
						return new Key(Character.toUpperCase(c));
					else
						return new Key(c);
				return null;
		}
	}
	
	/******************************************************************************
	 * @see org.eclipse.swt.widgets.Control#setSize(int, int)
	 */
	public void setSize(int width, int height) {
        // The output view gets the new extent before the widget resizes, so the paint triggered by
        // the resize uses the new size.
        outputDeviceView.setExtent(width, height);
		super.setSize(width, height);
	}

	/******************************************************************************
	 * @see org.eclipse.swt.widgets.Control#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int width, int height) {
        // Layouts size the view through setBounds: the output view gets the new extent as in setSize.
        outputDeviceView.setExtent(width, height);
		super.setBounds(x, y, width, height);
	}
	
	/******************************************************************************
	 * @see com.ibm.ive.mlrf.apis.IAbstractMLViewer#newBitmapRequestManager()
	 */
	public AbstractBitmapRequestManager newBitmapRequestManager() {
		return new SwtBitmapRequestManager(this.getDisplay());
	}
	
	/******************************************************************************
	 * @see com.ibm.ive.mlrf.apis.IAbstractMLViewer#newFontResourceManager()
	 */
	public AbstractFontResourceManager newFontResourceManager() {
		return new SwtFontResourceManager(this.getDisplay());
	}
	
	/******************************************************************************
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getNewSystemManager()
	 */
	public SystemManager getNewSystemManager() {
		// Every call builds a new SystemManager with its own managers.
		return createDefaultSystemManager();
	}
	
	/******************************************************************************
	 * @see com.ibm.ive.mlrf.widgets.IMLView#createDefaultSystemManager()
	 */
	public SystemManager createDefaultSystemManager() {
			   
		Display display = getDisplay();
		SystemManager system = new SystemManager();
		// Both managers share this view's Display.
		system.setBitmapRequestManager(new SwtBitmapRequestManager(display));
		system.setFontResourceManager(new SwtFontResourceManager(display));
		
		return system;
	}
	
	/******************************************************************************
	 * @see com.ibm.ive.mlrf.widgets.IMLView#getRenderingArea()
	 */
	public IRenderingArea getRenderingArea() {
		return outputDeviceView.getRenderingArea();
	}	
}
