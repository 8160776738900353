package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.mlrf.ColorResourceManager;
import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.IDOMRequestManager;
import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.RenderingBuilder;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.widgets.AbstractRenderer;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.mlrf.widgets.Renderer;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.MLProperties;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.util.uri.URI;

import java.io.Reader;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Takes care of main viewer behavior around a window:
 * <ul>
 * <li> deal with source URI
 * <li> deal with Window's title
 * <li> deal with Window's size
 * </ul>
 * 
 */

public abstract class AbstractViewer implements IViewer {

	private IRenderingArea renderingArea = null;
	private SystemManager systemManager;
	private IOutputDeviceView mlView;
	private String title;
	private int width;
	private int height;
	private String nameSpace;
	protected static final int MaxDefaultScreenWidth = 640;
	protected static final int MaxDefaultScreenHeight = 480;
	
	private IKeyboardDialog keyboard;
		
	protected AbstractViewer(int width, int height) {
		// compute default device type
		MLProperties.setTargetedUI(getTargetedUI());
		installDefaultSystemManager();
		setBrowserExtend(width, height);
	}

	/* FACTORY */

	protected void installDefaultSystemManager() {
		systemManager = createDefaultSystemManager();
	}

	/**
	 * A fresh listener object is created for each render request.
	 */
	public void render(URI ref) {
		render(ref, new AbstractViewerClosure());
	}
	
	public void render(URI uri, DocumentListener listener) {
		// renderingArea is null until setMLView or setRenderingArea has been called, so calling
		// render earlier throws NullPointerException.
		renderingArea.setSrc(uri, listener, false);
		renderingArea.display();
	}

	public void setBrowserExtend(int width, int height) {
		Point defaultSize = getDefaultExtent();
		// A zero width or height is replaced by the corresponding value from getDefaultExtent.
		this.width = (width != 0) ? width : defaultSize.x;
		this.height = (height != 0) ? height : defaultSize.y;
	}

	public abstract Point getDefaultExtent();

	/**
	 * Returns the rendering area.
	 */
	public IRenderingArea getRenderingArea() {
		return renderingArea;
	}

	protected void setRenderingArea(Renderer rendering) {
		this.renderingArea = rendering;
	}

	/**
	 * Sets view.
	 */
	protected void setMLView(IOutputDeviceView view) {
		// The keyboard stored by installKeyboard before a view existed is passed on here; the
		// rendering area is then taken from the view and given this viewer's system manager and
		// namespace.
		mlView = view;
		mlView.setKeyboardDialog(keyboard);
		renderingArea = view.getRenderingArea();
		renderingArea.setSystemManager(getSystemManager());
		renderingArea.setNameSpace(nameSpace);
	}

	public IOutputDeviceView getMLView() {
		return mlView;
	}

	public abstract void show();

	public void shutDown() {
		// Listeners are removed from the shared default error handler manager, which affects every
		// user of that default, not only this viewer.
		uninstallErrorHandler();
		getMLView().releaseForClosing();
	}

	public ColorResourceManager getColorResourceManager() {
		return systemManager.getColorResourceManager();
	}

	public void setColorResourceManager(ColorResourceManager colorResourceManager) {
		systemManager.setColorResourceManager(colorResourceManager);
	}

	public SystemManager getSystemManager() {
		return systemManager;
	}

	public IDOMRequestManager getDOMRequestManager() {
		return systemManager.getDOMRequestManager();
	}

	public void setDOMRequestManager(IDOMRequestManager domRequestManager) {
		systemManager.setDOMRequestManager(domRequestManager);
	}

	public IFontResourceManager getFontResourceManager() {
		return systemManager.getFontResourceManager();
	}

	public void setFontResourceManager(IFontResourceManager fontResourceManager) {
		systemManager.setFontResourceManager(fontResourceManager);
	}

	public IBitmapRequestManager getBitmapRequestManager() {
		return systemManager.getBitmapRequestManager();
	}

	public void setBitmapRequestManager(IBitmapRequestManager bitmapRequestManager) {
		systemManager.setBitmapRequestManager(bitmapRequestManager);
	}

	public void installKeyboard(IKeyboardDialog keypad) {
		IOutputDeviceView view = getMLView();
		// Once a view exists, the keyboard goes to it directly and is not kept here, so a later
		// setMLView would reapply the older stored keyboard.
		if (view != null) {
			view.setKeyboardDialog(keypad);
		} else {
			this.keyboard = keypad;
		}
	}

	/**
	 * Creates the Default System Manager used for the viewer.
	 */
	protected SystemManager createDefaultSystemManager() {
		// The managers are created and attached in a fixed order: DOM, bitmap, font, colour.
		SystemManager systemManager = new SystemManager();
		systemManager.setDOMRequestManager(createDOMRequestManager());
		systemManager.setBitmapRequestManager(createBitmapRequestManager());
		systemManager.setFontResourceManager(createFontResourceManager());
		systemManager.setColorResourceManager(createColorResourceManager());
		return systemManager;
	}

	/**
	 * Uninstalls prior error handler.
	 */
	protected void uninstallErrorHandler() {
		ErrorHandlerManager.getDefault().removeListeners();
	}

	protected IDOMRequestManager createDOMRequestManager() {
		// The default DOM manager does nothing: every getDOM returns null and no URI is ever
		// reported as visited.
		return new IDOMRequestManager() {
			public void addVisited(URI uri) {
			}
			public boolean wasVisitedYet(URI uri, String id) {
				return false;
			}
			public Document getDOM(URI uri, boolean reload, URI caller) {
				return null;
			}
			public Document getDOM(URI uri, Reader r) {
				return null;
			}
			public Document getDOM(InputSource isource) {
				return null;
			}
			public void setSystemManager(SystemManager str) {
			};
			public void setCharacterEncoding(String encoding) {
			}
			public String getCharacterEncoding() {
				return null;
			}
			public void releaseResources() {
			};
		};
	}

	protected abstract IBitmapRequestManager createBitmapRequestManager();

	protected abstract IFontResourceManager createFontResourceManager();

	protected ColorResourceManager createColorResourceManager() {
		return new ColorResourceManager();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		// A null title falls back to the subclass default on every call.
		if (title != null)
			return title;
		return getDefaultTitle();
	}

	/**
	 * Returns default title to be displayed.
	 */
	protected abstract String getDefaultTitle();

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setNameSpace(String namespace) {
		this.nameSpace = namespace;
	}

	/**
	 * Install all HTML fonts on viewer's SystemManager.
	 */
	public void installHtmlFonts() {
		getSystemManager().installHtmlFonts();
	}

	/**
	 * Install all HTML colors on viewer's SystemManager.
	 */
	public void installHtmlColors() {
		getColorResourceManager().installHtmlColors();
	}

	/**
	 * Adds a new RenderingBuilder to the viewer's SystemManager.
	 */
	public void addBuilder(RenderingBuilder builder) {
		getSystemManager().addBuilder(builder);
	}

	/**
	 * Installs resources found at the given URI on the viewer's SystemManager.
	 */
	public void installResourcesFrom(URI uri) {
		getSystemManager().installResourcesFrom(uri, null);
	}

	/**
	 * Deal with the targeted UI app viewer is aimed for.
	 */
	protected abstract short getTargetedUI();

	/**
	 * Starts the renderer by activating the rendering area.
	 */
	public void start() {
		((AbstractRenderer) getRenderingArea()).activate();
	}

	/**
	 * Sets the current palette from the given URI.
	 */
	public abstract void setPaletteFrom(URI paletteSrc);
	
	/**
	 * Sets the default character encoding to use to decode incoming HTML stream.
	 * Arguments are IANA charset names. Examples of IANA charset names are:
	 * <ul>
	 * <li>US-ASCII
	 * <li>ISO-8859-1
	 * </ul>
	 */
	public void setDefaultCharacterEncoding(String encoding) {
		// The encoding is set on whichever DOM manager is currently installed; with the default
		// one it is discarded and getDefaultCharacterEncoding returns null.
		getSystemManager().getDOMRequestManager().setCharacterEncoding(encoding);
	}

	/**
	 * Returns the default character encoding used to decode incoming HTML stream.
	 */
	public String getDefaultCharacterEncoding() {
		return getSystemManager().getDOMRequestManager().getCharacterEncoding();
	}
}
