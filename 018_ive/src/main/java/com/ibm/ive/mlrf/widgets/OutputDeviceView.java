package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.ViewerEvent;
import com.ibm.ive.mlrf.ViewerListener;
import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.pgl.TranslationArea;
import com.ibm.ive.pgl.event.ActionListener;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.util.Vector;

/**
 * The platform independent side of a view: owns the top Renderer, gives it the
 * output devices of the platform view (IMLView), and hands it the view's input.
 * Output device types: 0 draws on the view, 1 draws into a double buffer blitted
 * onto the view, 2 draws into a bitmap only (screenshot).
 */
public class OutputDeviceView implements IOutputDeviceView {
	private static final Object MutualExclusionSemaphore = new Object();

	private IMLView mlView;
	private IRenderingArea renderingArea;
	private IKeyboardDialog keyboardDialog;
	private ErrorHandlerManager errorHandlerManager = new ErrorHandlerManager();
	private Vector viewerListeners = new Vector();
	private Vector keyListeners = new Vector();
	private IBitmap startupBitmap;
	/** The bitmap of the size of the view that double buffered devices draw into. */
	private IBitmap doubleBuffer;
	/**
	 * -1 means no extent is set: the size of the platform view is used.
	 */
	private int width = -1, height = -1;
	private boolean closed;
	/** The events waiting to run, and their thread. */
	private Vector events = new Vector();
	private Thread eventThread;

	public OutputDeviceView(IMLView mlView) {
		this.mlView = mlView;
		// The view owns the top Renderer from the start; setRenderingArea can replace it.
		this.renderingArea = new Renderer(this);
	}

	/** The lock taken while a view is closed or drawn. */
	public static Object getMutualExclusionSemaphore() {
		return MutualExclusionSemaphore;
	}

	public IMLView getMLView() {
		return mlView;
	}

	public int getAreaWidth() {
		return width >= 0 ? width : mlView.getAreaWidth();
	}

	public int getAreaHeight() {
		return height >= 0 ? height : mlView.getAreaHeight();
	}

	public void setExtent(int width, int height) {
		// A new size drops the double buffer, so the next double buffered device gets one of the
		// new size.
		if (width != this.width || height != this.height) releaseDoubleBuffer();
		this.width = width;
		this.height = height;
		if (renderingArea instanceof DisplayableObject) {
			((DisplayableObject) renderingArea).resetWidth();
			((DisplayableObject) renderingArea).resetHeight();
		}
	}

	public IOutputDevice getOutputDevice(short outputId, TranslationArea mappingArea, IBitmap buffer) {
		// A closed view gives no device; callers must handle null.
		if (closed) return null;
		IOutputDevice od;
		switch (outputId) {
			case IOutputDevice.OnDoubleBuffer :
				// The buffer has the size of the view: what is drawn at a location of the view
				// is blitted back at the same location.
				if (doubleBuffer == null) doubleBuffer = mlView.getNewBitmap(getAreaWidth(), getAreaHeight());
				// No device when the view has an empty size, for which no bitmap is made.
				if (doubleBuffer == null) return null;
				od = mlView.getNewOutputDeviceOnBuffer(doubleBuffer);
				break;
			case IOutputDevice.ForScreenShot :
				// A null buffer makes a new bitmap of the mapping area's size; mappingArea must
				// not be null here.
				od = mlView.getNewOutputDeviceForScreenShot(buffer, mappingArea.getWidth(), mappingArea.getHeight());
				break;
			default :
				od = mlView.getNewOutputDeviceOnView();
		}
		// Every device draws through the mapping area given.
		if (od != null) od.setTranslationArea(mappingArea);
		return od;
	}

	public IDoubleBufferOutputDevice getOutputDeviceOnBitmap(int width, int height) {
		// A null buffer: a new bitmap of the given size is made.
		return mlView.getNewOutputDeviceForScreenShot(null, width, height);
	}

	public IRenderingArea getRenderingArea() {
		return renderingArea;
	}

	public void setRenderingArea(IRenderingArea area) {
		renderingArea = area;
	}

	public void openKeyboardOn(String text, ActionListener callback) {
		((AbstractRenderer) renderingArea).openKeyboardOn(text, callback);
	}

	public void setKeyboardDialog(IKeyboardDialog dialog) {
		keyboardDialog = dialog;
		if (dialog != null) dialog.setView(this);
	}

	public IKeyboardDialog getKeyboardDialog() {
		return keyboardDialog;
	}

	public void releaseForClosing() {
		// Closing and drawing take the same lock, so no drawing runs while the view closes.
		synchronized (MutualExclusionSemaphore) {
			// A second close does nothing and sends no events.
			if (closed) return;
			// Sent before closed is set, so listeners still see an open view.
			sendViewerEvent(ViewerEvent.VIEWER_CLOSING);
			closed = true;
			if (renderingArea instanceof AbstractRenderer) ((AbstractRenderer) renderingArea).releaseForClosing();
			releaseDoubleBuffer();
			synchronized (events) {
				// Queued events still run; the event thread ends at its next wait on the empty
				// queue.
				if (eventThread != null) eventThread.interrupt();
			}
			// The platform view is released last, after the renderer and buffer that use it.
			mlView.releaseForClosing();
			sendViewerEvent(ViewerEvent.VIEWER_CLOSED);
		}
	}

	public boolean accepts(IBitmap bitmap) {
		return mlView.accepts(bitmap);
	}

	public IBitmap loadBitmap(URIonClass uri, DisplayableObject caller) {
		return mlView.loadBitmap(uri, caller);
	}

	/**
	 * Queues the event: the events run one after the other, in the order they were
	 * queued, in the platform's user interface thread.
	 */
	public void asyncEvent(Runnable event) {
		synchronized (events) {
			// Events are taken in the order they were queued.
			events.addElement(event);
			// A null thread means none was started yet or the last one ended; a new one is
			// started.
			if (eventThread == null) {
				eventThread = new Thread(new Runnable() {
					public void run() {
						runEvents();
					}
				}, "MLRF events"); //$NON-NLS-1$
				// A daemon, so a waiting event thread does not keep the program running.
				eventThread.setDaemon(true);
				eventThread.start();
			}
			// Wakes the event thread waiting on an empty queue.
			events.notifyAll();
		}
	}

	void runEvents() {
		while (true) {
			Runnable event;
			synchronized (events) {
				while (events.isEmpty()) {
					try {
						// An interruption ends the thread; the next queued event starts a new one.
						events.wait();
					} catch (InterruptedException e) {
						eventThread = null;
						return;
					}
				}
				// Taken under the lock but run outside it, so events can be queued while one runs,
				// even by that event.
				event = (Runnable) events.elementAt(0);
				events.removeElementAt(0);
			}
			try {
				mlView.getRunnableOnUI(event).run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the event in the platform's user interface thread and waits for it.
	 */
	public void syncEvent(Runnable event) {
		mlView.getRunnableOnUI(event).run();
	}

	public SystemManager createDefaultSystemManager() {
		return mlView.getNewSystemManager();
	}

	public ErrorHandlerManager getErrorHandlerManager() {
		return errorHandlerManager;
	}

	public void addErrorListener(IErrorHandler listener) {
		errorHandlerManager.addListener(listener);
	}

	public void removeErrorListener(IErrorHandler listener) {
		errorHandlerManager.removeListener(listener);
	}

	public void removeErrorListeners() {
		errorHandlerManager.removeListeners();
	}

	public boolean isVisible() {
		return !closed && mlView.isVisible();
	}

	public void showBitmap(URI bitmap) {
		// Only a rendering area that is a DisplayableObject can load the bitmap.
		if (bitmap == null || !(renderingArea instanceof DisplayableObject)) return;
		startupBitmap = ((DisplayableObject) renderingArea).getSystemManager().getBitmap(bitmap);
		displayArea(0, 0, getAreaWidth(), getAreaHeight());
	}

	public void sentViewerOpenedEvent() {
		sendViewerEvent(ViewerEvent.VIEWER_OPENED);
	}

	protected void sendViewerEvent(int id) {
		ViewerEvent event = new ViewerEvent(mlView, id);
		// A copy, so a listener may remove itself while the event is sent.
		Object[] listeners = new Object[viewerListeners.size()];
		viewerListeners.copyInto(listeners);
		for (int i = 0; i < listeners.length; i++)
			((ViewerListener) listeners[i]).handleViewerEvent(event);
	}

	public void addViewerListener(ViewerListener listener) {
		if (!viewerListeners.contains(listener)) viewerListeners.addElement(listener);
	}

	public ViewerListener removeViewerListener(ViewerListener listener) {
		// Returns null when the listener was not registered.
		return viewerListeners.removeElement(listener) ? listener : null;
	}

	public void setViewerListeners(Vector listeners) {
		// A copy: later changes to the caller's vector don't reach this view.
		viewerListeners = (Vector) listeners.clone();
	}

	public void addKeyListener(KeyListener listener) {
		if (!keyListeners.contains(listener)) keyListeners.addElement(listener);
	}

	public KeyListener removeKeyListener(KeyListener listener) {
		return keyListeners.removeElement(listener) ? listener : null;
	}

	protected RenderingArea getArea() {
		// Null once the view is closed, so input then goes nowhere.
		return (renderingArea instanceof RenderingArea && !closed) ? (RenderingArea) renderingArea : null;
	}

	public void mousePressed(int x, int y, long when) {
		RenderingArea area = getArea();
		if (area != null) area.mousePressed(x, y, when);
	}

	public void mouseReleased(int x, int y, long when) {
		RenderingArea area = getArea();
		if (area != null) area.mouseReleased(x, y, when);
	}

	public void mouseDragged(int x, int y, long when) {
		RenderingArea area = getArea();
		if (area != null) area.mouseDragged(x, y, when);
	}

	/**
	 * The key listeners of the view get the key first; the rendering area gets it
	 * unless one of them consumed it.
	 */
	public void keyPressed(Key key, int modifiers, long when) {
		KeyEvent event = new KeyEvent(this, KeyEvent.PRESSED, key, modifiers, when);
		// A key listener that consumes the key keeps it from the later listeners and the rendering
		// area.
		for (int i = 0; i < keyListeners.size() && !event.isConsumed(); i++)
			((KeyListener) keyListeners.elementAt(i)).keyPressed(event);
		RenderingArea area = getArea();
		if (area != null && !event.isConsumed()) area.keyPressed(event);
	}

	public void keyReleased(Key key, int modifiers, long when) {
		KeyEvent event = new KeyEvent(this, KeyEvent.RELEASED, key, modifiers, when);
		for (int i = 0; i < keyListeners.size() && !event.isConsumed(); i++)
			((KeyListener) keyListeners.elementAt(i)).keyReleased(event);
		RenderingArea area = getArea();
		if (area != null && !event.isConsumed()) area.keyReleased(event);
	}

	public void keyTyped(Key key, int modifiers, long when) {
		KeyEvent event = new KeyEvent(this, KeyEvent.TYPED, key, modifiers, when);
		for (int i = 0; i < keyListeners.size() && !event.isConsumed(); i++)
			((KeyListener) keyListeners.elementAt(i)).keyTyped(event);
		RenderingArea area = getArea();
		if (area != null && !event.isConsumed()) area.keyTyped(event);
	}

	/**
	 * Draws the area of the view: the startup bitmap until a document is shown,
	 * else the rendering area.
	 */
	public void displayArea(int x, int y, int width, int height) {
		if (closed) return;
		// Draws straight on the view, never through the double buffer.
		IOutputDevice od = mlView.getNewOutputDeviceOnView();
		if (od == null) return;
		try {
			od.setClipRect(x, y, width, height);
			RenderingArea area = getArea();
			// The startup bitmap is shown until a file is displayed.
			if (startupBitmap != null && (area == null || area.getDisplayedFile() == null)) {
				od.drawBitmap(startupBitmap, 0, 0);
			} else if (area != null) {
				// Once a file is displayed the startup bitmap is dropped and never shown again.
				startupBitmap = null;
				area.display(od);
			}
		} finally {
			// The device is disposed even when drawing throws.
			od.dispose();
		}
	}

	public void releaseDoubleBuffer() {
		if (doubleBuffer != null) {
			doubleBuffer.release();
			doubleBuffer = null;
		}
	}

	/** The next double buffered device gets a new buffer, of the given size. */
	public void resetDoubleBuffer(int width, int height) {
		// The buffer is released even when the size does not change.
		releaseDoubleBuffer();
		setExtent(width, height);
	}
}
