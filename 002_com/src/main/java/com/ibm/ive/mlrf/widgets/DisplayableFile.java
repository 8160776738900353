package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.Hyperlink;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.apis.IDrawing;
import com.ibm.ive.mlrf.apis.ILoadingEvent;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.event.KeyEvent;
import com.ibm.ive.pgl.internal.TranslationArea;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * An object that gathers together the pages displayed in
 * a frame and various activities associated with the frame's
 * behavior. For example:
 * <ul>
 * <li>Runs the different threads (as <code>Thread</code> factories)
 * associated to file containing frames.
 * <li>Handles the url of the represented file.
 * </ul>
 */
public class DisplayableFile extends Container implements IDisplayableFile, ILoadingEvent {
	private boolean cacheMode = true;
	private PageWrapper currentPage = null;
	private transient URI uri;
	private transient URI base;
	private String onLoad;
	private String onUnload;
	/**
	 * firstDisplay is true while onLoad is still due and false while onUnload is due.
	 */
	private transient boolean firstDisplay;
	private int defaultWidth;
	private int defaultHeight;
	private transient IOutputDeviceView view;
	private transient DocumentListener documentListener;
	private transient InputEventListener inputEventListener;
	private transient SystemManager systemManager;
	private transient IFontResourceManager localFontResourceManager;
	private transient boolean isListening;
	private transient ThreadManager fileThreadManager;

	/**
	 * Creates a default DisplayableFile object.
	 */
	public DisplayableFile(URI uri, int defaultWidth, int defaultHeight) {
		this.defaultWidth = defaultWidth;
		this.defaultHeight = defaultHeight;
		// The base starts equal to the URI; pages resolve relative links, and the onLoad and
		// onUnload actions, against it.
		base = uri;
		view = null;
		this.uri = uri;
		this.documentListener = null;
		this.inputEventListener = new InputEventListener();
		fileThreadManager = new ThreadManager();
		this.onLoad = null;
		this.onUnload = null;
		firstDisplay = true;
		systemManager = null;
		localFontResourceManager = null;
	}

	/**
	 * @see Container#addToken
	 */
	public void addToken(DisplayableObject token) {
		// Pages are attached with setCurrentPage, never as generic tokens, so this file holds at
		// most one child.
		throw new RuntimeException(MLRFMsg.NLS.getString("addToken_not_authorized"));
	}

	/**
	 * Defaults to the uri. It's redefined
	 * here because the uri is 'pushed' to pages that get
	 * it automatically.
	 */
	public URI getBase() {
		return base;
	}

	/** 
	 * @return Returns the cacheMode.
	 */
	public boolean getCacheMode() {
		return cacheMode;
	}
	/**
	 * Returns the current page.
	 * @return The current page.
	 */
	public PageWrapper getCurrentPage() {
		return currentPage;
	}

	/**
	 * Returns the uri.
	 * @return The uri.
	 */
	public URI getURI() {
		return uri;
	}

	/** 
	 * Sets the base.
	 * @param base The base to set.
	 */
	public void setBase(URI base) {
		this.base = base;
	}
	/** 
	 * @param cacheMode The cacheMode to set.
	 */
	public void setCacheMode(boolean cacheMode) {
		this.cacheMode = cacheMode;
	}
	/**
	 * Sets the currentPage.
	 * @param The page to set as the currentPage.
	 */
	public void setCurrentPage(PageWrapper page) {
		currentPage = page;
		// The page must not be null; it is linked back to this file as its container.
		page.setContainer(this);
	}

	/**
	 * Sets the uri.
	 * @param The url to set.
	 */
	public void setURI(URI uri) {
		this.uri = uri;
	}

	/**
	 * @see DrawingObject#installMouseListenersOn
	 */
	public void installMouseListenersOn(InputEventListener mouseMgr) {
		if (currentPage != null)
			currentPage.installMouseListenersOn(mouseMgr);
	}

	/**
	 * @see DisplayableObject#uninstallMouseListenersFrom
	 */
	public void uninstallMouseListenersFrom(InputEventListener mouseMgr) {
		if (currentPage != null)
			currentPage.uninstallMouseListenersFrom(mouseMgr);
	}

	/**
	 * Draws all the objects that are (at least partially) within the clipping
	 * rectangle. It's exempt of testing the visibility of object up to pages
	 * because it has no predecessors. 
	 * 
	 * @see DrawingObject#display
	 */
	public void display(IOutputDevice outputDevice) {
		if (currentPage != null) {
			// Threads are stopped before painting and restarted afterwards so they do not draw
			// while the page is being rendered; listening is enabled only once the page has been
			// drawn.
			stopAllThreads();
			currentPage.display(outputDevice);
			startAllThreads();
			startListening();
			// Calling this on every display is harmless, because firstDisplay lets onLoad fire
			// only once until the next onUnload.
			fireOnLoadEvent(); //sends the file onLoad Hyperlink Event
		}
		return;
	}

	/**
	 * Whatever the case, it's activated.
	 */
	public void activate() {
	}
	/**
	 * Activates a specific subpaged document page.
	 */
	protected void activatePage(PageWrapper page) {
		// Unlike setCurrentPage, this does not set the page's container, so the page should
		// already belong to this file.
		currentPage = page;
	}
	/**
	 * @see DrawingObject#getDObject
	 */
	public IDrawing getDObject(String id) {
		return getElement(id);
	}
	/**
	 * @see DrawingObject#getElement
	 */
	public IDrawing getElement(String id) {

		return (currentPage != null) ? currentPage.getElement(id) : null;
	}
	/**
	 * @see IHyperlinkObject#hideFocus
	 */
	public void hideFocus() {
		if (currentPage != null)
			currentPage.hideFocus();
	}
	/**
	 * @see IHyperlinkObject#looseFocus
	 */
	public void looseFocus() {
		if (currentPage != null)
			currentPage.looseFocus();
	}
	/**
	 * @see DisplayableObject#showFocus
	 */
	public void showFocus() {
		if (currentPage != null)
			currentPage.showFocus();
	}
	/**
	 * @see IDisplayableObject#setHasFocus
	 */
	public void setHasFocus(boolean hasFocus) {
		if (currentPage != null)
			currentPage.setHasFocus(hasFocus);
	}
	/**
	 * Delegates the jumping to the currentPage
	 */

	public void jumpTo(String symbolicName) {
		if (currentPage != null)
			currentPage.jumpTo(symbolicName);
	}
	/**
	 * @see TaggedObject#keyTyped
	 */
	public void keyTyped(KeyEvent event) {

		if (currentPage != null)
			currentPage.keyTyped(event);
	}

	/**
	 * Shifts the object layout by the given numbers of pixels.
	 * @param xOffset An integer representing the x coordinate of the translation.
	 * @param yOffset An integer representing the y coordinate of the translation.
	 */
	public void scrollBy(int xOffset, int yOffset) {

		// Scrolling is ignored until display has drawn the page and enabled listening, and again
		// after stopListening.
		if (!isListening)
			return;
		if (currentPage != null) {
			currentPage.scrollBy(xOffset, yOffset);
		}
	}
	/**
	 * Stores the objects state on a userData 
	 * object. That can be restored latter with 
	 * restoreCurrentStateFrom.
	 * @see DisplayableObject#storeCurrentStateOn
	 */
	public void storeCurrentStateOn(IUserData userData) {
		if (currentPage != null) {
			currentPage.storeCurrentStateOn(userData);
		}
	}
	/**
	 * @see DisplayableObject#restoreCurrentStateFrom
	 */
	public void restoreCurrentStateFrom(IUserData userData) {
		if (currentPage != null) {
			currentPage.restoreCurrentStateFrom(userData);
		}
	}
	/**
	 * Set the view instance
	 */
	public void setView(IOutputDeviceView view) {
		this.view = view;
	}
	/**
	 * Return the view currently displaying this
	 */
	public IOutputDeviceView getView() {
		return view;
	}

	/**
	 * Returns the default systemManager.
	 * @return The systemManager to get.
	 */
	public SystemManager getSystemManager() {
		return systemManager;
	}

	/** 
	 * Sets the systemManager.
	 * @param systemManager The systemManager to set.
	 */
	public void setSystemManager(SystemManager systemManager) {
		this.systemManager = systemManager;
	}

	/**
	 * Get the font corresponding to the fontName. It searches first in
	 * this file's local fonts, then in the containing file, then
	 * in application (SystemManager)
	 * @param fontName     The name as a string.
	 * @param source     The source of the request.
	 * @return           The font metrics for the font name.
	 */
	protected IFontMetrics getFont(String fontName, DisplayableObject source) {
		IFontMetrics font = null;
		if (localFontResourceManager != null)
			font = localFontResourceManager.getFont(fontName);
		if (font != null)
			return font;
		// The search moves outward through nested files, so a font defined in an outer file serves
		// every inner one that does not define it itself.
		DisplayableFile dFile = (getContainer() != null) ? getContainer().getFile() : null;
		if (dFile != null)
			return dFile.getFont(fontName, source);
		// This is reached only when there is no local font and no enclosing file; it needs a
		// system manager, and a file without one fails with a NullPointerException here.
		return systemManager.getFont(fontName, source);
	}
	/**
	 * @see DrawingObject#computeHeight
	 */
	protected int computeHeight() {

		return defaultHeight;
	}
	/**
	 * @see DrawingObject#computeWidth
	 */
	protected int computeWidth() {

		return defaultWidth;
	}
	/**
	 * @see DisplayableObject#getInputEventListener
	 */
	protected InputEventListener getInputEventListener() {
		return inputEventListener;
	}
	/**
	 * @see DrawingObject#computeXPage
	 */
	protected int computeXPage() {

		return 0;
	}
	/**
	 * @see DrawingObject#computeYPage
	 */
	protected int computeYPage() {

		return 0;
	}

	/**
	 * Only the current page can be showing in a file.
	 */
	public boolean isShowing(DisplayableObject dObject) {
		// Only the current page can report as showing; any other page of this file is treated as
		// hidden.
		if (dObject == currentPage && super.isShowing(dObject)) {
			return true;
		} else
			return false;
	}

	/**
	 * Set the listener for long response, document creation 
	 * and other events... 
	 */
	public void setDocumentListener(DocumentListener documentListener) {
		this.documentListener = documentListener;
	}

	/**
	 * @see IDisplayableObject#getDocumentListener
	 */
	public DocumentListener getDocumentListener() {
		if (documentListener != null)
			return documentListener;
		return (getContainer() != null) ? getContainer().getDocumentListener() : null;
	}

	/**
	 * @see DisplayableObject#getFile
	 */
	public DisplayableFile getFile() {
		return this;
	}

	/**
	 * Gets the output device from the containing frame, translated by its
	 * content translation, or from the view when there is no frame.
	 */
	public IOutputDevice getOutputDevice(short type, TranslationArea tArea) {
		// The container, when present, is assumed to be a FileContainerInterface; any other
		// container type makes this cast fail.
		FileContainerInterface frame = (FileContainerInterface) getContainer();
		if (frame == null) {
			if (view != null)
				return ((Renderer) view.getRenderingArea()).getOutputDevice(type, tArea);
			else
				return null;
		}
		// The translation area is changed in place to the frame's content offset before being
		// passed up, so callers should not reuse it expecting the original coordinates.
		tArea.translateBy(frame.getXContentTranslation(), frame.getYContentTranslation());
		return frame.getOutputDevice(type, tArea);
	}

	/**
	 * @see DisplayableObject#getOutputDevice
	 */
	protected IOutputDevice getOutputDevice(short type) {
		// A NullPointerException anywhere in the lookup, for example no clip rectangle or no view,
		// becomes a null device instead of an error.
		try {
			return getOutputDevice(type, new TranslationArea(getClipRect()));
		} catch (java.lang.NullPointerException e) {
			return null;
		}
	}

	/**
	 * @see DisplayableObject#getBgColor
	 */
	public Color getBgColor() {
		RenderingArea frame = (RenderingArea) getContainer();
		if (frame == null) {
			// A top-level file with no frame takes its colour from the system manager, so one must
			// be set.
			return getSystemManager().getDefaultBGColor();
		}
		return frame.getBgColor();
	}

	/**
	 * @see DrawingObject#isFile
	 */
	public boolean isFile() {

		return true;
	}

	/**
	 * Clears the variable saying that all events linked to keyboard 
	 * or mouse actions can be processed.
	 * @see #startListening
	 */
	public void stopListening() {
		isListening = false;
	}

	/**
	 * Sets the variable saying that all events linked to keyboard 
	 * or mouse actions can be processed. 
	 * @see #stopListening
	 */
	public void startListening() {
		isListening = true;
	}

	/**
	 * Starts file threads and dive to the page level.
	 */
	public void startAllThreads() {
		startFileThreads();
		startPageThreads();
		startScreenThreads();
	}

	/**
	 * Stops file threads and dive to the page level.
	 */
	public void stopAllThreads() {
		stopFileThreads();
		stopPageThreads();
		stopScreenThreads();
		// The current page is asked to stop all of its threads after the file, page and screen
		// levels have been stopped one by one.
		if (currentPage != null)
			currentPage.stopAllThreads();
	}

	/**
	 * Stops all Threads attached to the file level.
	 */
	public void stopFileThreads() {
		fileThreadManager.stopThreads();
	}

	/**
	 * Tells all the threads that this view is no more currently 
	 * displayed and that it should store it's current state. 
	 * @see #startScreenThreads
	 */
	public void stopScreenThreads() {
		if (currentPage != null)
			currentPage.stopScreenThreads ();
	}
	/**
	 * Wakes up the threads after being frozen by stopScreenThreads().
	 * @see #stopScreenThreads
	 */
	public void resetScreenThreads() {
		if (currentPage != null)
			currentPage.resetScreenThreads();
	}
	/**
	 * Starts all Threads attached to the file level.
	 */
	public void startFileThreads() {
		fileThreadManager.startThreads();
	}

	/**
	 * Wakes up the threads after being frozen by stopScreenThreads().
	 * @see #stopScreenThreads
	 */
	public void startScreenThreads() {
		if (currentPage != null)
			currentPage.startScreenThreads ();		
	}

	/**
	 * Stops all Threads attached to the page level.
	 */
	public void stopPageThreads() {
		if (currentPage != null)
			currentPage.stopPageThreads ();
	}

	/**
	 * Starts all Threads attached to the page level.
	 */
	public void startPageThreads() {
		if (currentPage != null)
			currentPage.startPageThreads ();
	}

	/**
	 * Set the hyper-action called when the file is loaded
	 * @param onLoad The hyper-action string.
	 */
	public void setOnLoad(String onLoad) {
		this.onLoad = onLoad;
	}

	/**
	 * Returns the hyper-action called when the file is loaded
	 * @return The hyper-action string.
	 */
	public String getOnLoad() {
		return onLoad;
	}

	/**
	 * Sends the onLoad HyperLinkEvent. It send it whitout geting in the common
	 * document hierarchy.
	 * Does also set the first display flag to false to
	 * be able to send onUnload events.
	 */
	public void fireOnLoadEvent() {
		if (onLoad != null && firstDisplay) {
			// The flag is cleared before the event is sent, so a display triggered by handling the
			// event does not fire onLoad a second time.
			firstDisplay = false; //must be set first
			Hyperlink link = new Hyperlink(getBase(), onLoad);
			sendHyperlinkEvent(new HyperlinkEvent(this, link));
		} else
			firstDisplay = false; //should be false anyway..
	}
	/**
	 * Set the hyper-action called when the file is unloaded
	 * @param onUnload The hyper-action string.
	 */
	public void setOnUnload(String onUnload) {
		this.onUnload = onUnload;
	}
	/**
	 * Returns the hyper-action called when the file is unloaded
	 * @return The hyper-action string.
	 */
	public String getOnUnload() {
		return onUnload;
	}
	/**
	 * Sends the onUnload HyperLinkEvent. It send it whitout geting in the common
	 * document hierarchy. It does so only if a onLoad event has already
	 * been fired previously
	 * Does also set the first display flag to true to
	 * be able to send onLoad events again.
	 */
	public void fireOnUnloadEvent() {
		// onUnload fires only after an onLoad has cleared firstDisplay. Setting it back to true
		// lets a later display fire onLoad again. This event is sent synchronously, unlike onLoad.
		if (onUnload != null && !firstDisplay) {
			firstDisplay = true;
			Hyperlink link = new Hyperlink(getBase(), onUnload);
			syncSendHyperlinkEvent(new HyperlinkEvent(this, link));
		} else
			firstDisplay = true; //should be true anyway..
	}

	/**
	 * Here, the clipRect can be discarted because the frame in which this
	 * document is resides knows it. It's more clean to call the containing frame
	 * to cancel the clipping. The translation is also controlled this way.
	 */
	public void clearClipRect(IOutputDevice outputDevice) {
		FileContainerInterface frame = (FileContainerInterface) getContainer();
		if (frame != null) {
			int xt = frame.getXContentTranslation();
			int yt = frame.getYContentTranslation();
			// The content translation is taken off while the frame clears its clip in its own
			// coordinates, then put back so the device ends in the state it started in.
			outputDevice.removeTranslation(xt, yt);
			frame.clearClipRect(outputDevice);
			outputDevice.addTranslation(xt, yt);
		}
	}

	/**
	 * Returns the file's own font if set, otherwise the container's font,
	 * or the default font when there is no container.
	 * @see Container#getFont
	 */
	public IFontMetrics getFont() {
		if (font != null)
			return font;
		if (getContainer() == null) {
			// The same rule applies to fonts: the file's own font wins, then the container's, then
			// the system default.
			return getSystemManager().getDefaultFont();
		} else
			return getContainer().getFont();
	}

	/**
	 * @see IDisplayableObject#getChildren 
	 * 
	 * @return getChildren also used by tab next package
	 */
	protected Vector getChildren() {
		// The current page is the only child; null when there is none, which callers must handle.
		if (currentPage != null) {
			Vector children = new Vector(1);
			children.addElement(currentPage);
			return children;
		} else
			return null;
	}

	/**
	 * Setting the width to the frame level without respecting the
	 * widthBehavior.
	 */
	public void setDefaultWidth(int defaultWidth) {
		this.defaultWidth = defaultWidth;
		// The cached width is reset so that computeWidth picks up the new value on the next
		// layout.
		resetWidth();
	}

	/**
	 * Setting the height to the frame level without respecting the
	 * heightBehavior.
	 */
	public void setDefaultHeight(int defaultHeight) {
		this.defaultHeight = defaultHeight;
		// The cached height is reset so that computeHeight picks up the new value on the next
		// layout.
		resetHeight();
	}
	/**
	 * This frame is always a target for mouse events.
	 */
	public boolean wantsMouseEvent(int xDoc, int yDoc) {
		return (true);
	}

	/**
	 * Adds a thread factory to the list of thread managed at the file level.
	 */
	public void addFileThread(IThreadFactory threadFactory) {
		fileThreadManager.addThreadFactory(threadFactory);
	}

	/**
	 * Overrides that current page method to match the container needs.
	 */
	public int getContentFullWidth() {
		// With no page loaded, the default sizes are reported, which are -1 for a file that has
		// just been read and not yet filled in.
		return (currentPage != null) ? currentPage.getContentFullWidth() : defaultWidth;
	}

	/**
	 * Overrides that current page method to match the container needs.
	 */
	public int getContentFullHeight() {
		return (currentPage != null) ? currentPage.getContentFullHeight() : defaultHeight;
	}

	/**
	 * @see Container#releaseResources
	 */
	public void releaseResources() {
		super.releaseResources();
		if (localFontResourceManager != null)
			localFontResourceManager.releaseResources();
		// This runs after the fonts are released, so onUnload handlers must not depend on this
		// file's local fonts.
		fireOnUnloadEvent();
	}

	/** 
	 * Returns the fontResourceManager of this file.
	 * @return Returns the localFontResourceManager.
	 */
	public IFontResourceManager getLocalFontResourceManager() {
		if (localFontResourceManager != null)
			return localFontResourceManager;
		// The local manager is created lazily on first request and kept for later calls; this
		// needs a system manager to be set first.
		localFontResourceManager = systemManager.getFontResourceManager().getNew(systemManager);
		return localFontResourceManager;
	}

	/**
	 * @see IDisplayableObject#getBodyColor
	 */
	Color getBodyColor() {
		return (currentPage != null) ? currentPage.getBodyColor() : null;
	}

	/**
	 * @see DisplayableObject#getDisplayedChildren
	 */
	protected Vector getDisplayedChildren() {
		if (currentPage == null)
			return null;
		Vector res = new Vector(0);
		res.addElement(currentPage);
		return res;
	}

	/** 
	 * Overridden to return false since this class does not support
	 * edit mode
	 * @see DisplayableObject#hasToDisplayEditMode
	 */
	protected boolean hasToDisplayEditMode() {
		return false;
	}

	/**
	 * Returns <code>true</code> if this file has a container
	 * and can otherwise be displayed.
	 * @return  <code>true</code> or <code>false</code>.
	 */
	public boolean canDisplay() {
		// A file with no container is never displayed, even when the superclass would allow it.
		return (getContainer() != null && super.canDisplay());
	}
	/**
	 * Writes the attributes of a DisplayableFile to
	 * the stream.
	 */
	public void writeObject(MLRFObjectOutputStream out) throws IOException {
		// Write order must stay in step with readObject. Width and height go out as small ints, so
		// sizes must fit that encoding.
		super.writeObject(out);
		out.writeBoolean(cacheMode);
		out.writeObject(currentPage);
		out.writeISO(onLoad);
		out.writeISO(onUnload);
		out.writeSmallInt(defaultWidth);
		out.writeSmallInt(defaultHeight);
	}

	/**
	 * Restores a DisplayableFile object from it's stored state.
	 */
	public void readObject(MLRFObjectInputStream in) throws IOException {
		// Fields are read in exactly the order writeObject writes them, after the superclass
		// state; adding, removing or reordering a field on one side breaks every stored document.
		super.readObject(in);
		cacheMode = in.readBoolean();
		currentPage = (PageWrapper) in.readObject();
		onLoad = in.readISO();
		onUnload = in.readISO();
		defaultWidth = in.readSmallInt();
		defaultHeight = in.readSmallInt();
		// A freshly read file has never fired onLoad, so the flag is reset here; the transient
		// field is not part of the stream.
		firstDisplay = true;
	}

	/**
	 * This is mainly intended for use with loaded files.
	 * It writes the document using the default encoding.
	 */
	public void writeOn(OutputStream os) throws IOException {
		// A null encoding means the stream's default encoding is used.
		writeOn(os, null);
	}

	/**
	 * This is mainly intended for use with loaded files.
	 * 
	 * @param os the target OutputStream.
	 * @param encoding the encoding used to store the document's text.
	 */
	public void writeOn(OutputStream os, String encoding) throws IOException {
		MLRFObjectOutputStream oos = new MLRFObjectOutputStream(os, encoding);
		oos.writeExistingObject(this);
	}

	/**
	 * Creates a DisplayableFile object from it's stored state.
	 */
	public static DisplayableFile readFrom(URI uri, SystemManager system) throws IOException, ClassNotFoundException {
		InputStream is = uri.openStream();
		DisplayableFile dFile = null;
		try {
			dFile = readFrom(is, uri, system);
		} finally {
			// The stream is closed even when reading fails; the exception still reaches the
			// caller.
			is.close();
		}
		return dFile;
	}

	/**
	 * Creates a DisplayableFile object from it's stored state.
	 */
	public static DisplayableFile readFrom(InputStream is, URI uri, SystemManager system)
			throws IOException, ClassNotFoundException {
		// Both sizes start at -1 and are overwritten by readObject through readExistingObject; the
		// system manager is set before reading so that anything resolved during the read, and
		// getFont and getBgColor afterwards, can reach it.
		DisplayableFile dFile = new DisplayableFile(uri, -1, -1);
		dFile.setSystemManager(system);
		MLRFObjectInputStream oin = new MLRFObjectInputStream(is, uri);
		// The stream fills this existing instance instead of creating a new one, so the URI, base,
		// listeners and thread manager set up by the constructor survive the read.
		oin.readExistingObject(dFile); //dFile == result 
		return dFile;
	}

	static final String SerializationHeader = "P3ML-1";
}
