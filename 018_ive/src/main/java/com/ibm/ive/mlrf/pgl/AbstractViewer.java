package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.IColorResourceManager;
import com.ibm.ive.mlrf.IDisplayableFileRequestManager;
import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.ViewerListener;
import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.widgets.AbstractRenderer;
import com.ibm.ive.mlrf.widgets.IMLView;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.mlrf.widgets.OutputDeviceView;
import com.ibm.ive.mlrf.widgets.Renderer;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

/**
 * Base viewer that owns a system manager and a rendering area, and moves through INSTANCIATED,
 * BUILT, RUNNING and TERMINATED; subclasses supply the window, default extent, title and system
 * manager.
 */
public abstract class AbstractViewer implements IViewer {
	protected short state;

	private IRenderingArea renderingArea;
	private IOutputDeviceView odView;
	private int userWidth;
	private int userHeight;
	private String title;

	private SystemManager systemManager;

	private String nameSpace;
	private IKeyboardDialog keyboard;
	private Vector tempViewerListeners;

	protected static final int MaxDefaultScreenWidth = 640;
	protected static final int MaxDefaultScreenHeight = 480;
	
	// Possible States
	public static final short INSTANCIATED = 0;
	public static final short BUILT = 1;
	public static final short RUNNING = 2;
	public static final short TERMINATED = 3;
	
	/**
	 * A width or height of 0 means use the matching value from getDefaultExtent() when it is read.
	 */
	protected AbstractViewer(int userWidth, int userHeight) {

		// getTargetedUI() is an abstract call made during construction, so a subclass must not
		// rely on its own fields being set yet.
		MLRF.setTargetedUI(getTargetedUI());

		this.renderingArea = null;
		this.userWidth = userWidth;
		this.userHeight = userHeight;

		setState(INSTANCIATED);
	}

	/**
	 * Creates the system manager; until this has run, every delegating method here throws
	 * NullPointerException on systemManager.
	 */
	protected void preInitialization() {
		installDefaultSystemManager();	
	}

	protected void installDefaultSystemManager() {
		systemManager = createDefaultSystemManager();
	}

	abstract public Point getDefaultExtent();

	/**
	 * Render an HTML document
	 */
	public void render(URI document) {
		render(
			document,
			new DocumentListener() {
				public void handleEvent(HyperlinkEvent e) {
					System.out.println("Event: <" + e.getRef() + ">");
				}
			});
	}
	/**
	 * Render an HTML document
	 */
	public void render(URI document, DocumentListener eventHandler) {
		// Requires a rendering area to be set first, otherwise this throws NullPointerException.
		renderingArea.setSrc(document, eventHandler, false);
		renderingArea.refresh();
	}

	public IRenderingArea getRenderingArea() {
		return renderingArea;
	}

	protected void setRenderingArea(Renderer renderer) {
		renderingArea = renderer;
	}

	/**
	 * Adopts the view's rendering area and hands it the keyboard, system manager, name space and
	 * listeners that were stored before the view existed.
	 */
	protected void setOutputDeviceView(IMLView mlView) {

		odView = mlView.getOutputDeviceView();

		// Passes a keyboard given to installKeyboard before the view existed; it may be null.
		odView.setKeyboardDialog(keyboard);

		renderingArea = odView.getRenderingArea();
		renderingArea.setSystemManager(getSystemManager());
		renderingArea.setNameSpace(nameSpace);

		// Listeners added before the view existed are passed over here; the temporary vector is
		// kept afterwards, so removeViewerListener then goes to the view.
		if (tempViewerListeners != null) {
			odView.setViewerListeners(tempViewerListeners);
		}
	}

	public IOutputDeviceView getOutputDeviceView() {
		return odView;
	}

	/**
	 * Show the output device view window.
	 */
	abstract public void show();

	/**
	 * Show the output device view window.
	 * @param startupBitmap URI for a bitmap to be shown at startup.
	 */
	public synchronized void showStartingWith(URI startupBitmap) {
		show();
		getOutputDeviceView().showBitmap(startupBitmap);
	}

	public void shutDown() {

		// Holds the view's shared lock so closing does not overlap other work that takes the same
		// semaphore.
		synchronized (OutputDeviceView.getMutualExclusionSemaphore()) {
			// Clears every listener on the default error handler manager, not only those added by
			// this viewer.
			uninstallErrorHandler();
			// shutDown may run before the view is created, so a null view is skipped.
			if (getOutputDeviceView() != null) {
				getOutputDeviceView().releaseForClosing();
			}
		}

	}
	/**
	 * Returns the colorResourceManager.
	 * @return IColorResourceManager
	 */
	public IColorResourceManager getColorResourceManager() {
		return systemManager.getColorResourceManager();
	}
	/**
	 * Sets the colorResourceManager.
	 * @param colorResourceManager The colorResourceManager to set
	 */
	public void setColorResourceManager(ColorResourceManager colorResourceManager) {
		systemManager.setColorResourceManager(colorResourceManager);
	}

	/**
	 * @return com.ibm.ive.mlrf.SystemManager
	 */
	public SystemManager getSystemManager() {
		return systemManager;
	}


	/**
	 * Returns the fontResourceManager.
	 * @return IFontResourceManager
	 */
	public IFontResourceManager getFontResourceManager() {
		return systemManager.getFontResourceManager();
	}

	/**
	 * Sets the fontResourceManager.
	 * @param fontResourceManager The fontResourceManager to set
	 */
	public void setFontResourceManager(AbstractFontResourceManager fontResourceManager) {
		systemManager.setFontResourceManager(fontResourceManager);
	}

	/**
	 * Retrieves the bitmapRequestManager.
	 * @return BitmapRequestManager
	 */
	public IBitmapRequestManager getBitmapRequestManager() {
		return systemManager.getBitmapRequestManager();
	}

	/**
	 * Sets the bitmapRequestManager.
	 * @param bitmapRequestManager The bitmapRequestManager to set
	 */
	public void setBitmapRequestManager(AbstractBitmapRequestManager bitmapRequestManager) {
		systemManager.setBitmapRequestManager(bitmapRequestManager);
	}

	/**
	 * Without a view the keyboard is stored and used by setOutputDeviceView; with a view the
	 * stored field is left as it was.
	 */
	public void installKeyboard(IKeyboardDialog keyboard) {

		IOutputDeviceView mlView = getOutputDeviceView();
		if (mlView != null) {
			mlView.setKeyboardDialog(keyboard);
		} else {
			this.keyboard = keyboard;
		}

	}

	/**
	 * @return com.ibm.ive.mlrf.SystemManager
	 */
	protected abstract SystemManager createDefaultSystemManager();

	protected void uninstallErrorHandler() {
		ErrorHandlerManager errorMgr = ErrorHandlerManager.getDefault();

		errorMgr.removeListeners();
	}


	public void setTitle(String newTitle) {
		title = newTitle;
	}

	/**
	 * A null title falls back to the subclass default; an empty string is returned as is.
	 */
	public String getTitle() {
		if (title != null) {
			return title;
		} else {
			return getDefaultTitle();
		}
	}

	/**
	 * @return java.lang.String
	 */
	protected abstract String getDefaultTitle();
	/**
	 * Gets the user defined or default width of the viewer window in pixels
	 * @return int
	 */
	public int getWidth() {
		if (userWidth != 0) {
			return userWidth;
		} else {
			return getDefaultExtent().x;
		}
	}
	/**
	 * Gets the user defined or default height of the viewer window in pixels
	 * @return int
	 */
	public int getHeight() {
		if (userHeight != 0) {
			return userHeight;
		} else {
			return getDefaultExtent().y;
		}
	}
	/**
	 * Set the name space of the MLRF maps.
	 */
	public void setNameSpace(String name) {
		nameSpace = name;

		if (renderingArea != null) {
			renderingArea.setNameSpace(name);
		}
	}
	/**
	 * Add a builder to the system manager.
	 */
	public void addBuilder(IDisplayableFileRequestManager b) {
		systemManager.addBuilder(b);
	}
	/**
	 * @param url com.ibm.ive.util.uri.URI
	 */
	public void installResourcesFrom(URI url) {
		systemManager.installResourcesFrom(url);
	}
	/**
	 * Get the targeted user interface for this viewer
	 */
	abstract protected short getTargetedUI();
	/**
	 * Starts the viewer
	 */
	public synchronized void start() {

		if (getState() == INSTANCIATED) {
			show();
		}

		if (getState() != BUILT) {
			throw new IllegalMonitorStateException(MLRFMsg.NLS.getString("IViewer_WrongState"));
		}
		((AbstractRenderer) getRenderingArea()).activate();
		setState(RUNNING);
	}

	/**
	 * Key listeners added before the view exists are dropped, unlike viewer listeners.
	 */
	public void addKeyListener(KeyListener l) {
		if (odView != null) {
			odView.addKeyListener(l);
		}
	}

	public KeyListener removeKeyListener(KeyListener l) {

		if (odView != null) {
			return odView.removeKeyListener(l);
		} else {
			return null;
		}
	}

	/**
	 * Get a local bitmap by name.
	 */
	public IBitmap getLocalBitmap(String bitmapName) {
		return systemManager.getLocalBitmap(bitmapName);
	}
	/**
	 * @return IBitmap
	 * @param bitmapURI URI
	 */
	public IBitmap loadBitmap(URI bitmapURI) {
		return systemManager.loadBitmap(bitmapURI);
}
	/**
	 * @return IBitmap
	 * @param url URI
	 */
	public IBitmap getBitmap(URI url) {
		return systemManager.getBitmap(url);
	}
	/**
	 * @param bitmapURI URI
	 */
	public void unloadBitmap(URI bitmapURI) {
		 systemManager.unloadBitmap(bitmapURI);
	}
	/**
	 * @param uri java.lang.String
	 */
	public void addLocalBitmap(String uri, IBitmap bitmap) {
		systemManager.addLocalBitmap(uri, bitmap);
	}
	/**
	 * @param uri java.lang.String
	 */
	public void addLocalBitmap(String uri, URI bitmapURI) {
		systemManager.addLocalBitmap(uri, bitmapURI);
	}
	/**
	 * @param uri java.lang.String
	 */
	public void removeLocalBitmap(String uri) {
		systemManager.removeLocalBitmap(uri);
	}
	
	/**
	 * The place-holder that will be returned for the loadBitmap() method when no bitmap was found.
	 * @return IBitmap
	 */
	public IBitmap getNoBitmap() {
		return systemManager.getNoBitmap();
	}
	
	/**
	 * Set the lookup order for the bitmap extensions.
	 * @param list String[]
	 */
	public void setBitmapExtensionsLookupOrder(String[] list) {
		systemManager.setBitmapExtensionsLookupOrder(list);
}
	/**
	 * @return String[]
	 */
	public String[] getBitmapExtensionsLookupOrder() {
		return systemManager.getBitmapExtensionsLookupOrder();
	}

	public IFontMetrics getDefaultFont(){
		 return systemManager.getDefaultFont();
	}
	public void setDefaultFont(IFontMetrics font){
		systemManager.setDefaultFont( font );
	}
	
	public IFontMetrics getFont (String fontKey){
		return systemManager.getFont (fontKey );
	}
	public void putFont(String fontKey, IFontMetrics font){
		systemManager.putFont(fontKey, font);
	}
	
	public void setErrorFont(IFontMetrics font){
		systemManager.setErrorFont(font);
	}
	public IFontMetrics getErrorFont(){
		return systemManager.getErrorFont();
	}
	
	public void installHtmlFonts(){
		systemManager.installHtmlFonts();
	}
	
	public void uninstallHtmlFonts(){
		systemManager.uninstallHtmlFonts();
	}
	
	/**
	 * The base argument is not passed on.
	 */
	public Vector installFonts(URI fontDefinition, URI base){
		return systemManager.installFonts(fontDefinition);
	}
	
	public Vector installFonts(URI fontDefinition){
		return systemManager.installFonts(fontDefinition);
	}
	
	public void uninstallFont(String fontSelector){
		systemManager.uninstallFont(fontSelector);
	}

	public void addNamedColor( String colorName, int r, int g, int b ){
		systemManager.addNamedColor(colorName, r, g, b );
	}
	public void addNamedColor( String colorName, Color rgbColor ){
		systemManager.addNamedColor(colorName, rgbColor);
	}

	public void addNamedColor( String colorName, String rgbColor ){
		systemManager.addNamedColor(colorName, rgbColor);
	}
	
	public void removeNamedColor( String colorName){
		systemManager.removeNamedColor(colorName);
	}
	
	public Color getColor(String colorId){
		return systemManager.getColor(colorId);
	}


	public Color getColor(String colorId, Color defaultColor){
		return systemManager.getColor(colorId, defaultColor);
	}
	public Color getColorNamed(String colorName){
		return systemManager.getColorNamed(colorName);
	}
	public Color getDefaultBG(){
		return systemManager.getDefaultBG();
	}
	public Color getDefaultFG(){
		return systemManager.getDefaultFG();
	}
	public Color getRGBColor(String rgb){
		return systemManager.getRGBColor(rgb);
	}
	public void setDefaultBG(Color bg){
		systemManager.setDefaultBG(bg);
	}
	public void setDefaultFG(Color fg){
		systemManager.setDefaultFG(fg);
	}

	public void installHtmlColors() {
		systemManager.installHtmlColors();
		
	}
	/**
	 * Uninstalls HTML common Colors.
	 */
	public void uninstallHtmlColors() {
		systemManager.uninstallHtmlColors();
	}
	/**
	 * Uninstall all of the colours and fonts associated to this viewer (and so to any document rendered by it)
	 */
	public void releaseResources() {
		systemManager.releaseResources();
	}

	/**
	 * Listeners kept here reach the view when setOutputDeviceView runs.
	 */
	public void addViewerListener(ViewerListener l) {
		if (odView != null) {
			odView.addViewerListener(l);
		} else {
			// Kept until the output device view exists
			if (tempViewerListeners == null) {
				tempViewerListeners = new Vector();
			}
			tempViewerListeners.addElement(l);
		}
	}

	public ViewerListener removeViewerListener(ViewerListener l) {

		if (odView != null) {
			return odView.removeViewerListener(l);
		} else {
			if (tempViewerListeners != null) {
				// Returns the listener only if it was present, otherwise null, as the view's
				// removal does.
				return tempViewerListeners.removeElement(l) ? l : null;
			} else {
				return null;
			}
		}
	}

	public short getState() {
		return state;
	}

	protected void setState(short state) {
		this.state = state;
	}

}
