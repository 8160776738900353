package com.ibm.ive.mlrf.awt;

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
import com.ibm.ive.pgl.awt.AwtBitmap;
import com.ibm.ive.pgl.awt.AwtOutputDevice;
import com.ibm.ive.util.uri.URIonClass;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * An AWT component showing a document: it routes the AWT mouse, key and paint
 * events to its output device view and gives it AWT output devices and bitmaps
 * (the AWT counterpart of the SWT MLView).
 */
public class MLView extends Component implements IMLView {
	/**
	 * Every mouse, key, paint and resize event is forwarded to it.
	 */
	IOutputDeviceView outputDeviceView;

	public MLView() {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		// Tab and Shift-Tab move the focus between the document's elements, not between components.
		setFocusTraversalKeysEnabled(false);
		addKeyListener(new MLViewClosure2(this));
		outputDeviceView = new OutputDeviceView(this);
	}

	public IOutputDeviceView getOutputDeviceView() {
		return outputDeviceView;
	}

	public int getAreaWidth() {
		return getSize().width;
	}

	public int getAreaHeight() {
		return getSize().height;
	}

	/**
	 * A new device on the component's graphics, or null while the component is not displayable.
	 */
	public IOutputDevice getNewOutputDeviceOnView() {
		Graphics g = getGraphics();
		if (g == null)
			return null;
		return new AwtOutputDevice(g, this);
	}

	public IDoubleBufferOutputDevice getNewOutputDeviceOnBuffer(IBitmap doubleBuffer) {
		Image buffer = (Image) doubleBuffer.getPeer();
		return new AwtOutputDevice(buffer.getGraphics(), doubleBuffer, getNewOutputDeviceOnView(), this);
	}

	public IDoubleBufferOutputDevice getNewOutputDeviceForScreenShot(IBitmap buffer, int width, int height) {
		Image image;
		if (buffer == null) {
			image = createImage(width, height);
			buffer = new AwtBitmap(image);
		} else
			image = (Image) buffer.getPeer();
		return new AwtOutputDevice(image.getGraphics(), buffer, null, this);
	}

	public IBitmap getNewBitmap(int width, int height) {
		if (width == 0 || height == 0)
			return null;
		return new AwtBitmap(createImage(width, height));
	}

	/**
	 * An off-screen image of the component, or a buffered image while it has no peer.
	 */
	public Image createImage(int width, int height) {
		Image image = super.createImage(width, height);
		if (image == null)
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		return image;
	}

	/**
	 * Draws the clipped area through the output device view.
	 */
	public void paint(Graphics g) {
		Rectangle rect = g.getClipBounds();
		if (rect == null)
			rect = new Rectangle(0, 0, getAreaWidth(), getAreaHeight());
		outputDeviceView.displayArea(rect.x, rect.y, rect.width, rect.height);
	}

	public void update(Graphics g) {
		// No background clear: the document draws the whole area.
		paint(g);
	}

	protected void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED :
				requestFocus();
				outputDeviceView.mousePressed(e.getX(), e.getY(), e.getWhen());
				break;
			case MouseEvent.MOUSE_RELEASED :
				outputDeviceView.mouseReleased(e.getX(), e.getY(), e.getWhen());
				break;
		}
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		// As under SWT, every move is reported as a drag.
		outputDeviceView.mouseDragged(e.getX(), e.getY(), e.getWhen());
		super.processMouseMotionEvent(e);
	}

	public boolean isFocusTraversable() {
		return true;
	}

	public void releaseForClosing() {}

	public boolean accepts(IBitmap bitmap) {
		return bitmap instanceof AwtBitmap;
	}

	/**
	 * Loads a bitmap from the given URIonClass, or null if it can't be read.
	 */
	public IBitmap loadBitmap(URIonClass uri, DisplayableObject source) {
		URL url = uri.getClassReference().getResource(uri.getRef());
		if (url == null)
			return null;
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
		}
		if (image.getWidth(null) == -1)
			return null;
		return new AwtBitmap(image);
	}

	/**
	 * The runnable runs in the AWT event dispatch thread; the caller waits for it. A caller that
	 * holds the views' semaphore (a viewer shutting down) runs it itself: the dispatch thread
	 * may be waiting for that semaphore.
	 */
	public Runnable getRunnableOnUI(final Runnable runnable) {
		return new Runnable() {
			public void run() {
				if (EventQueue.isDispatchThread() || Thread.holdsLock(OutputDeviceView.getMutualExclusionSemaphore())) {
					runnable.run();
					return;
				}
				try {
					EventQueue.invokeAndWait(runnable);
				} catch (InterruptedException e) {
				} catch (java.lang.reflect.InvocationTargetException e) {
					if (e.getTargetException() instanceof RuntimeException)
						throw (RuntimeException) e.getTargetException();
					if (e.getTargetException() instanceof Error)
						throw (Error) e.getTargetException();
				}
			}
		};
	}

	/**
	 * Maps the AWT modifiers to the MLRF modifier bits (shift = 1, ctrl = 2, alt = 8).
	 */
	protected int modifiersFrom(KeyEvent event) {
		int stateMask = event.getModifiers();
		if (stateMask == 0)
			return 0;
		int modifiers = 0;
		if ((stateMask & InputEvent.CTRL_MASK) != 0)
			modifiers |= 2;
		if ((stateMask & InputEvent.ALT_MASK) != 0)
			modifiers |= 8;
		if ((stateMask & InputEvent.SHIFT_MASK) != 0)
			modifiers |= 1;
		return modifiers;
	}

	/**
	 * Maps an AWT key to a MLRF key: the special keys to their MLRF keys, the others
	 * to their character (upper-cased on a key press); null for a key without either.
	 */
	protected Key keyFrom(KeyEvent event, boolean onKeyPressed) {
		switch (event.getKeyCode()) {
			case KeyEvent.VK_ENTER :      return MLRF.Key_ENTER;
			case KeyEvent.VK_BACK_SPACE : return MLRF.Key_BACKSPACE;
			case KeyEvent.VK_DELETE :     return MLRF.Key_DELETE;
			case KeyEvent.VK_ESCAPE :     return MLRF.Key_ESC;
			case KeyEvent.VK_TAB :        return MLRF.Key_TAB;
			case KeyEvent.VK_UP :         return MLRF.Key_ARROW_UP;
			case KeyEvent.VK_DOWN :       return MLRF.Key_ARROW_DOWN;
			case KeyEvent.VK_LEFT :       return MLRF.Key_ARROW_LEFT;
			case KeyEvent.VK_RIGHT :      return MLRF.Key_ARROW_RIGHT;
			case KeyEvent.VK_PAGE_UP :    return MLRF.Key_PAGE_UP;
			case KeyEvent.VK_PAGE_DOWN :  return MLRF.Key_PAGE_DOWN;
			case KeyEvent.VK_HOME :       return MLRF.Key_HOME;
			case KeyEvent.VK_END :        return MLRF.Key_END;
			case KeyEvent.VK_INSERT :     return MLRF.Key_INSERT;
			case KeyEvent.VK_F1 :         return MLRF.Key_F1;
			case KeyEvent.VK_F2 :         return MLRF.Key_F2;
			case KeyEvent.VK_F3 :         return MLRF.Key_F3;
			case KeyEvent.VK_F4 :         return MLRF.Key_F4;
			case KeyEvent.VK_F5 :         return MLRF.Key_F5;
			case KeyEvent.VK_F6 :         return MLRF.Key_F6;
			case KeyEvent.VK_F7 :         return MLRF.Key_F7;
			case KeyEvent.VK_F8 :         return MLRF.Key_F8;
			case KeyEvent.VK_F9 :         return MLRF.Key_F9;
			case KeyEvent.VK_F10 :        return MLRF.Key_F10;
			case KeyEvent.VK_F11 :        return MLRF.Key_F11;
			case KeyEvent.VK_F12 :        return MLRF.Key_F12;
			default :
				char c = event.getKeyChar();
				if (c != 0 && c != KeyEvent.CHAR_UNDEFINED)
					return new Key(onKeyPressed ? Character.toUpperCase(c) : c);
				return null;
		}
	}

	/**
	 * The output device view gets the new extent before the component is resized.
	 */
	public void setBounds(int x, int y, int width, int height) {
		outputDeviceView.setExtent(width, height);
		super.setBounds(x, y, width, height);
	}

	public AbstractBitmapRequestManager newBitmapRequestManager() {
		AwtBitmapRequestManager manager = new AwtBitmapRequestManager();
		manager.setMLView(this);
		return manager;
	}

	public AbstractFontResourceManager newFontResourceManager() {
		return new AwtFontResourceManager();
	}

	public SystemManager getNewSystemManager() {
		SystemManager system = new SystemManager();
		system.setBitmapRequestManager(newBitmapRequestManager());
		system.setFontResourceManager(newFontResourceManager());
		return system;
	}

	/**
	 * A system manager for a viewer that has no view yet: its bitmap request manager gets
	 * the view's media tracker when the view is built.
	 */
	public static SystemManager createDefaultSystemManager() {
		SystemManager system = new SystemManager();
		system.setBitmapRequestManager(new AwtBitmapRequestManager());
		system.setFontResourceManager(new AwtFontResourceManager());
		return system;
	}

	public IRenderingArea getRenderingArea() {
		return outputDeviceView.getRenderingArea();
	}
}
