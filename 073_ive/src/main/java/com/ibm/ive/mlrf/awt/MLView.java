package com.ibm.ive.mlrf.awt;

import com.ibm.ive.mlrf.IDOMRequestManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.widgets.AbstractRenderer;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.mlrf.widgets.MLRunnableEvent;
import com.ibm.ive.mlrf.widgets.Renderer;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.awt.AwtBitmap;
import com.ibm.ive.pgl.awt.AwtDoubleBufferOutputDevice;
import com.ibm.ive.pgl.awt.AwtOutputDevice;
import com.ibm.ive.pgl.event.ActionListener;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.pgl.internal.TranslationArea;
import com.ibm.ive.util.uri.URIonClass;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;

public class MLView extends Component implements IOutputDeviceView {
	
	/**
	 * renderer.
	 */
	private AbstractRenderer renderer;
	/**
	 * the double buffer image, created on demand
	 */
	private Image doubleBuffer = null;
	/**
	 * ErrorHandlerManager for ErrorEvents
	 */
	private ErrorHandlerManager errorHandlerManager;
	/**
	 * the keyboard dialog
	 */
	private IKeyboardDialog keyboardDialog;

	/**
	 * Constructor for MLView.
	 */
	public MLView() {
		// The renderer is created first because the focus listeners below forward to it.
		renderer = new Renderer(this);
		errorHandlerManager	= new ErrorHandlerManager();
		// Without these masks processMouseEvent and processMouseMotionEvent would not receive the
		// events.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		// key presses are relayed to keyPressed(KeyEvent)
		
		addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent evt) {
				renderer.focusLost();
			}
			public void focusGained(FocusEvent evt) {
				renderer.focusGained();
			}
		});
		
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				MLView.this.keyPressed(e);
				//special handling of TAB, required for keyboard traversal
				if ( e.getKeyCode() == KeyEvent.VK_TAB )
					requestFocus();
			}
		});

}

	/*
	 * @see IOutputDeviceView#getOutputDevice(short, TranslationArea)
	 */
	public IOutputDevice getOutputDevice(
		short deviceType,
		TranslationArea tArea) {

		// A non-positive width or height returns null, and so does an unknown device type.
		if ((tArea.getWidth() <= 0) || (tArea.getHeight() <= 0))
			return null;

		switch (deviceType) {
			// Type 0 draws directly; type 1 draws through the double buffer, filling it with the
			// component background.
			case 0 : {
				return new AwtOutputDevice(getGraphics(), tArea);
			}
			case 1 : {
				AwtDoubleBufferOutputDevice od =
					new AwtDoubleBufferOutputDevice(
						getGraphics(),
						getDoubleBuffer(),
						tArea);
				od.setBackgroundColor(getBackground().getRGB());
				return od;
			}
		}
		return null;

	}

	/**
	 * Displays the clipped area through the renderer
	 */
	public void paint(Graphics g) {
		// Assumes a clip is set; a Graphics object without a clip returns null here.
		Rectangle rect = g.getClipBounds();
		renderer.fullDisplay(rect.x, rect.y, rect.width, rect.height);
	}
	/* (non-Javadoc)
	 * @see java.awt.Component#update(java.awt.Graphics)
	 */
	public void update(Graphics g) {
		// Skipping the default background clear lets the renderer redraw without flicker.
		paint(g);
	}

	/**
	 * @see java.awt.Component#processMouseEvent(MouseEvent)
	 */
	protected void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
			case java.awt.event.MouseEvent.MOUSE_PRESSED : {
				requestFocus();
				// A press is delivered as enter then press, and a release as release then exit, so
				// the renderer sees a complete hover sequence for every click.
				renderer.mouseEntered(e.getX(), e.getY(), e.getWhen());
				renderer.mousePressed(e.getX(), e.getY(), e.getWhen());
			}
			break;
			case java.awt.event.MouseEvent.MOUSE_RELEASED : {
				requestFocus();
				renderer.mouseReleased(e.getX(), e.getY(), e.getWhen());
				renderer.mouseExited(e.getX(), e.getY(), e.getWhen());
			}
			break;
		};
	}

	/**
	 * @see java.awt.Component#processMouseMotionEvent(MouseEvent)
	 */
	protected void processMouseMotionEvent(MouseEvent e) {
		switch (e.getID()) {
			case java.awt.event.MouseEvent.MOUSE_DRAGGED : {
				requestFocus();
				renderer.mouseDragged(e.getX(), e.getY(), e.getWhen());
			}
			break;
		};
	}



	/**
	 * Overriding java.awt.Component.removeNotify() to release resources.
	 */
	public void removeNotify() {
		// Resources are released before the peer is destroyed.
		renderer.releaseResources();
		super.removeNotify();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#getRenderingArea()
	 */
	public IRenderingArea getRenderingArea() {
		return renderer;
	}

	public IRenderingArea getRenderer() {
		return renderer;
	}
	public void setRenderingArea(IRenderingArea renderer) {
		this.renderer = (AbstractRenderer)renderer;
	}

	/**
	 * to enable keyboard traversal keyboard focus
	 * need the Component to be focusTraversable
	 */
	public boolean isFocusTraversable() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#setKeyboardDialog(IKeyboardDialog)
	 */
	public void setKeyboardDialog(IKeyboardDialog dialog) {
		keyboardDialog = dialog;
		if (keyboardDialog != null)
			keyboardDialog.setView(this);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#openKeyboardOn(java.lang.String, ActionListener)
	 */
	public void openKeyboardOn(String initialValue, ActionListener listener) {
		if (keyboardDialog == null)
			return;
		int x, y;
		// Centres the dialog; a dialog larger than the view gets negative coordinates.
		x = (getAreaWidth() - keyboardDialog.getWidth()) / 2;
		y = (getAreaHeight() - keyboardDialog.getHeight()) / 2;
		keyboardDialog.openOn(x, y, initialValue, listener);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#releaseForClosing()
	 */
	public void releaseForClosing() {
		renderer.releaseForClosing();
		if (doubleBuffer != null) {
			doubleBuffer.flush();
			doubleBuffer = null;
		}

	}

	/**
	 * Returns the double buffer image, creating it on demand.
	 * @return java.awt.Image
	 */
	protected Image getDoubleBuffer() {
		if (doubleBuffer != null)
			return doubleBuffer;
		// The buffer is sized to the current component and dropped whenever the bounds change, so
		// it is rebuilt at the new size.
		doubleBuffer = createImage(getAreaWidth(), getAreaHeight());
		return doubleBuffer;
	}
	/* (non-Javadoc)
	 * @see java.awt.Component#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int width, int height) {
		// take care of default width/height
		DisplayableFile dFile = (DisplayableFile)getRenderingArea().getDisplayedFile();
		if (dFile != null) {
			dFile.setDefaultWidth(width);
			dFile.setDefaultHeight(height);
		}

		super.setBounds(x, y, width, height);
		// invalidate the double buffer
		if (doubleBuffer != null) {
			 doubleBuffer.flush();
			doubleBuffer = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#getAreaWidth()
	 */
	public int getAreaWidth() {
		return getSize().width;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#getAreaHeight()
	 */
	public int getAreaHeight() {
		return getSize().height;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#accepts(IBitmap)
	 */
	public boolean accepts(IBitmap aBitmap) {
		return aBitmap instanceof AwtBitmap;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#loadBitmap(URIonClass, DisplayableObject)
	 */
	public IBitmap loadBitmap(URIonClass uri, DisplayableObject source) {
		Image image = null;
		URL url = uri.getClassReference().getResource(uri.getRef());
		if (url == null) {
			// Here the source object is dereferenced, so a null source fails on a missing
			// resource, unlike the bitmap manager.
			getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(source, 0, source.getSourceFile(), uri.toString()));
			return null;
		}
		image = Toolkit.getDefaultToolkit().getImage(url);

		MediaTracker tracker = new MediaTracker(this);
		if (image != null) {

			try {
				tracker.addImage(image, 0);
				tracker.waitForID(0);
			} catch (InterruptedException e) {
			}

			if (image.getWidth(null) != -1)
				return new AwtBitmap(image);
			return null;
		}
		return null;

	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#asyncExecEvent(MLRunnableEvent)
	 */
	public void asyncExecEvent(MLRunnableEvent run) {
		run.run();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#syncExecEvent(MLRunnableEvent)
	 */
	public void syncExecEvent(MLRunnableEvent run) {
		run.run();
	}

	/**
	 * Key handling relayed to the DisplayableFile
	 */
	public void keyPressed(KeyEvent e) {
		DisplayableFile dFile = (DisplayableFile)renderer.getDisplayedFile();
		if (dFile == null)
			return;
		int mods = modifiersFrom(e);
		int keyCode = keyCodeFrom(e);
		char keyChar = keyCharFrom(e);
		// dispatch the keypress to the DisplayableFile
		dFile.keyTyped(new com.ibm.ive.pgl.event.KeyEvent(this, 0, keyCode, keyChar, mods));
		
	}
	
	/**
	 * Returns the modifiers from a MLRF internal perspective (eg, BEFORE character coalescing)
	 * @param event the awt key event
	 * @return mlrf internal modifiers
	 */
	protected int modifiersFrom(KeyEvent event){
		int stateMask = event.getModifiers();
		if (stateMask == 0) return 0;
		int modifiers = 0;
		// Maps AWT modifier masks to internal bits: shift 1, ctrl 2, alt 8; for example ctrl+shift
		// gives 3.
		if (((stateMask & java.awt.event.InputEvent.ALT_MASK) != 0)) modifiers |= 8;
		if (((stateMask & java.awt.event.InputEvent.CTRL_MASK) != 0)) modifiers |= 2;
		if (((stateMask & java.awt.event.InputEvent.SHIFT_MASK) != 0)) modifiers |= 1;
		return modifiers;
	}
	
	/**
	 * Returns the key code from a MLRF internal perspective (eg, BEFORE character coalescing)
	 * @param event the awt key event
	 * @return mlrf internal key code
	 */
	protected int keyCodeFrom(KeyEvent event){
		// get special key codes first
		switch (event.getKeyCode()) {
			case java.awt.event.KeyEvent.VK_UP : return 38; 
			case java.awt.event.KeyEvent.VK_DOWN : return 40;
			case java.awt.event.KeyEvent.VK_LEFT : return 37;
			case java.awt.event.KeyEvent.VK_RIGHT : return 39;
			case java.awt.event.KeyEvent.VK_HOME : return 36;
			case java.awt.event.KeyEvent.VK_END : return 35;
			case java.awt.event.KeyEvent.VK_PAGE_DOWN : return 34;
			case java.awt.event.KeyEvent.VK_PAGE_UP : return 33;
			case 155 : return 155; // Insert key
			case 127 : return 127; // Delete key
			default :
		}
		// now the rest
		switch (event.getKeyChar()) { 
			case '\n' : return 10;
			case '\t' : return 9;
			case '\b' : return 8;
			case ' ' : return 32;
			default :
		}	
		int keyCode = 0; 
		// Any other key keeps its AWT key code, limited to 16 bits.
		keyCode |= (0xFFFF & event.getKeyCode());
		return keyCode;
	}

	/**
	 * Returns the key character from a MLRF internal perspective (eg, before to AWT Character coalescence)
	 * @param event the awt key event
	 * @return mlrf internal key character
	 */
	protected char keyCharFrom(KeyEvent event){
		return event.getKeyChar();
	}
	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#createDefaultSystemManager(IDOMRequestManager)
	 */
	public SystemManager createDefaultSystemManager(IDOMRequestManager domRequestManager) {
		SystemManager systemManager = new SystemManager();
		systemManager.setDOMRequestManager(domRequestManager);
		// The bitmap manager is tied to this view so that its tracker exists before any bitmap is
		// loaded.
		AwtBitmapRequestManager brm = new AwtBitmapRequestManager();
		brm.setMLView(this);
		systemManager.setBitmapRequestManager(brm);
		systemManager.setFontResourceManager(new AwtFontResourceManager());
		return systemManager;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#getErrorHandlerManager()
	 */
	public ErrorHandlerManager getErrorHandlerManager() {
		return errorHandlerManager;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#addErrorListener(IErrorHandler)
	 */
	public void addErrorListener(IErrorHandler listener) {
		errorHandlerManager.addListener(listener);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#removeErrorListener(IErrorHandler)
	 */
	public void removeErrorListener(IErrorHandler listener) {
		errorHandlerManager.removeListener(listener);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.widgets.IOutputDeviceView#removeErrorListeners()
	 */
	public void removeErrorListeners() {
		errorHandlerManager.removeListeners();
	}
}
