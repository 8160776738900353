package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IDimension;
import com.ibm.ive.mlrf.apis.IPosition;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.apis.IVisibility;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Log;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.TranslationArea;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

public abstract class DisplayableObject implements IToken, IStateMemorize, IPosition, IDimension, IVisibility, MLViewAccessor {
	
	/**
	 * Specifies the width and height or -1 if I have to compute it.
	 */
	protected int width = -1, height = -1;	
	
	/**
	 * Says wheter I have to compute the width and heigth all the time
	 */
	protected boolean computedWidth = true, computedHeight = true;

	/**
	 * The coordinates relatively to the page or -1 if I have to compute
	 * before painting
	 */
	private int xPage = -1, yPage = -1;	
	
	/**
	 * The position in the container and the alignment
	 */
	private PixelValue x = PixelValue.ZERO, y = PixelValue.ZERO;
	private short hAlign = 0, vAlign = 0;
	
	/**
	 * The clipping rectangle, it is reset when the object is moved or 
	 * its size changes
	 * It is reset via resetXPage or resetYPage
	 */
	private transient Rectangle clipRect = null;
	
	/**
	 * The container
	 */
	IContainer container = null;
	
	/**
	 * The object id
	 */
	private String id; 
	
	private boolean disabled = false;
	private boolean visible = true;
	
	public static final boolean REFRESHisDISPLAY = false;
	public static final boolean SupportsEditMode = true;
	public static boolean IsNotBuilding = true;
	Boolean requestsMouseEvents = null;
	Vector overlappedSiblings;

protected DisplayableObject() {
	super();
}

/**
 * Compute the height of the object. Do not use, unless you know what you are doing. Call getHeight instead.
 * @return int
 */

protected abstract int computeHeight();

/**
 * Compute the width of the object. Do not use, unless you know what you are doing. Call getWidth instead.
 * @return int
 */
protected abstract int computeWidth();

/**
 * Page position is the container's position for this object minus the alignment shift, so a change
 * of width or hAlign must reset xPage, as resetWidth and setHAlign do.
 */
protected int computeXPage() {
	// horizontal computation
	return container.getXFor(this) - getHAlignTranslation();
}

protected int computeYPage() {
	// vertical computation	
	return container.getYFor(this) - getVAlignTranslation();
}

/**
 * @return int
 */
protected int getXContainer() {
	return getX(getContainer().getWidth()) - getHAlignTranslation();
}
/**
 * @return int
 */
protected int getYContainer() {
	return getY(getContainer().getHeight()) - getVAlignTranslation();
}

/**
 * Returns the clipping rectangle, computing it if needed.
 */
public Rectangle getClipRect() {
	// Built lazily from the page position and size; every reset of xPage, yPage, width or height
	// clears it through resetClipRect.
	if (clipRect != null) {
		return clipRect;
	}
	
	clipRect = new Rectangle(getXPage(), getYPage(), getWidth(), getHeight());

	return clipRect;
}

/**
 * Forgets the clipping rectangle and the cached overlapped siblings.
 */
public void resetClipRect() {
	// The overlapped siblings and the mouse-event answer depend on where this object lies, so they
	// are dropped together with the clip rectangle.
	clipRect = null;
	overlappedSiblings = null;
	
	resetRequestsMouseEvents();	
}

protected Rectangle getInsetRect() {
	return getClipRect();
}

/**
 * Return the height of the object.
 * @return int
 */
public int getHeight() {
	// -1 marks "not known yet"; the first call computes and caches the value until resetHeight or
	// resetDimension sets -1 again. A computeHeight that returns -1 is recomputed on every call.
	if (height != -1)
		return height;

	height = computeHeight();
	computedHeight = true;
	return height;
}
/**
 * Return the width of the object.
 * @return int
 */
public int getWidth() {
	// -1 marks "not known yet"; the value is cached until resetWidth or resetDimension sets -1
	// again.
	if (width != -1)
		return width;

	width = computeWidth();
	computedWidth = true;
	return width;
}
/**
 * returns the token coordinate relatively to the page
 */
public int getXPage() {	
	// The page position is cached, with -1 as "unknown". A real page coordinate of -1 cannot be
	// cached and is recomputed on every call.
	if (xPage != -1)
		return xPage;

	xPage = computeXPage();

	return xPage;
}
public void resetXPage() {
	xPage = -1;	
	resetClipRect();
}
/**
 * @return int
 */
public int getYPage() {
	if (yPage != -1)
		return yPage;

	yPage = computeYPage();

	return yPage;
}


public void resetYPage() {
	yPage = -1;	
	resetClipRect();
}

public void resetXYPage() {
	xPage = -1;
	yPage = -1;

	resetClipRect();
}

/**
 * Says whether the object is visible in the page (so that events can reach it).
 * @return boolean
 */
public boolean isVisible() {
	// Visible means shown by the container right now; isShowable only asks whether the container
	// could show it and is true with no container.
	if (visible && container != null && container.isShowing(this)) {
		return true;
	} else {
		return false;
	}
}

public boolean isShowable() {
	if (visible && (container == null || container.canShow(this))) {
		return true;
	} else {
		return false;
	}
}

/**
 * Says whether the object is fully shown by its container.
 */
public boolean isPlentyVisible() {
	if (container != null && container.isFullyShowing(this)) {
		return true;
	} else {
		return false;
	}
}

/*
 * Sets the size of this displayable object
 */
public void setDimension(int width, int height) {
	// Listeners are removed before the size changes and put back after, so the input event manager
	// drops them under the old geometry and registers them under the new one. Reversing the order
	// would leave listeners keyed to stale bounds.
	uninstallInputEventListeners();
	resetDimension(width, height);
	// A -1 argument means "compute from content", so the size is marked computed and
	// resetWidth()/resetHeight() will clear it again later. Any other value fixes the size and
	// those resets leave it alone.
	computedWidth = width == -1;
	computedHeight = height == -1;
	installInputEventListeners();	
}

protected void resetDimension(int width, int height) {
	this.width = width;
	this.height = height;
	resetXYPage();
}

public void setHeight(int height) {
	uninstallInputEventListeners();
	resetHeight(height);
	computedHeight = height == -1;
	installInputEventListeners();
}


public void setWidth(int width) {
	uninstallInputEventListeners();
	resetWidth(width);
	computedWidth = width == -1;
	installInputEventListeners();
}

/**
 * Sets this token width without listening to any changes.
 */
public void _setWidth(int width) {
	// Writes the field only: the page position, clip rectangle and listeners are left as they are,
	// and computedWidth does not change.
	this.width = width;	
}

public int _getWidth() {
	return width;
}

/**
 * Resets this token width and makes sure to recompute it
 * if it has to and didn't not do it.
 */
public void resetWidth() {
	// Only a computed width is thrown away; a width fixed through setWidth or setDimension stays
	// as set.
	if (computedWidth)
		resetWidth(-1);
}

protected void resetWidth(int width) {
	this.width = width;
	resetXPage();
}

/**
 * Resets this token height and makes sure to recompute it
 * if it has to and didn't not do it.
 */
public void resetHeight() {
	// Only a computed height is thrown away; a height fixed through setHeight or setDimension
	// stays as set.
	if (computedHeight)
		resetHeight(-1);
}

protected void resetHeight(int height) {
	this.height = height;
	resetYPage();
}

/**
 * Sets this token height without listening to any changes.
 */
public void _setHeight(int height) {
	// Writes the field only: the page position, clip rectangle and listeners are left as they are,
	// and computedHeight does not change.
	this.height = height;	
}

public int _getHeight() {
	return height;
}

/**
 * Says whether the given document point lies in the clipping rectangle.
 */
public boolean containsPoint(int xDoc, int yDoc) {
	return getClipRect().contains(xDoc, yDoc);
}
/**
 * @param outputDevice 
 */
public abstract void display(IOutputDevice outputDevice);

void displayEvent() {	
	displayEvent(getClipRect());
}

void displayEvent(Rectangle rect) {		
	if (isVisible()) {
		IOutputDevice od = null;

		// Type 0 asks for a direct device; a null device means nothing can be drawn, so the call
		// ends quietly.
		od = getContainerOutputDevice(IOutputDevice.OnView, new TranslationArea(rect), null);			
		
		if (od == null) {
			return;
		}

		try {
			display(od);
			if (doesSupportEditMode() && od.getEditMode()) displayForEditMode(od);
		} finally {
			od.dispose();
		}
	}
}

/*
 * Easy method that can be redefined to provide an IOutputDevice instance
 */
protected IOutputDevice getContainerOutputDevice(short type, TranslationArea tArea, IBitmap buffer) {
	return container.getOutputDevice(type, tArea, buffer);
}

/*
 * Says whether edit-mode decorations may be drawn: only when there is a view
 * that does not render into a dialog.
 */
protected boolean doesSupportEditMode() {
	IOutputDeviceView view;
		
	// Edit-mode decorations are drawn only in a view that does not render into a dialog.
	if ((view = getView()) != null && !(view.getRenderingArea() instanceof DialogRenderer)) return true;
	else return false;
}

/*
 *  All the display-for-edition-mode calls are made at the end of tokens' display-call. em-ing(edition-mode-ing)
 *  diaplays such as widget's box or frontier demarcator, polygon, button etc for a container.
 */
protected void displayForEditMode(IOutputDevice outputDevice) {
	displayForEditModeLocal(outputDevice);
}

/*
 * Local em-ing, i.e. concerning only the current widget: draws a frame
 * around its clipping rectangle in the edit-mode color.
 */
protected void displayForEditModeLocal(IOutputDevice outputDevice) {
	if (hasToDisplayEditMode()) {
		Rectangle rect = getClipRect();
		Rectangle previousClipRect = outputDevice.getClipRect();
			
		// Drawing is limited to the part of the current clip lying inside this object; clip and
		// colours are restored afterwards so later drawing is unaffected.
		outputDevice.setClipRect(previousClipRect.intersection(rect));
									
		// Set the em-specific "edit" colors to foreground/background
		int previousFgColor = outputDevice.getForegroundColor(); 
		int previousBgColor = outputDevice.getBackgroungColor();
										
		outputDevice.setForegroundColor(outputDevice.getEditModeColor());
		outputDevice.setBackgroundColor(null);
		outputDevice.drawRect(rect.x, rect.y, rect.width, rect.height, 1);

		// Restore stored Fg, Bg and Clip colors
		outputDevice.setForegroundColor(previousFgColor); 
		outputDevice.setBackgroundColor(previousBgColor);
		outputDevice.setClipRect(previousClipRect);
	}
}

protected abstract boolean hasToDisplayEditMode();

/**
 * Undisplays an object off screen.
 * @param outputDevice 
 */
public void undisplay(IOutputDevice outputDevice) {
	container.clearClipRect(outputDevice);
}

/**
 * Undisplay an object on screen
 */
public void undisplay() {
	asyncEvent(new Runnable() {
		public void run() {			
			undisplayEvent();
		}
	});
}

void undisplayEvent() {
	IDoubleBufferOutputDevice od = null;
	
	od = getDBOutputDevice();
	if (od == null) return;
		
	try {		
		undisplay(od);
		od.blitIt();
	} finally {
		od.dispose();
	}
}

/**
 * @return boolean
 */
public boolean canBeRefresh() {
	if (container != null && container.isShowing(this))
		return true;
	else
		return false;	
}
/**
 * @param runnable 
 */
public void asyncEvent(Runnable runnable) {	
	IOutputDeviceView view = getView();
	if (view != null) {
		view.asyncEvent(runnable);
	}
}

/**
 * Hands the runnable to the view's synchronous event handling.
 * @param runnable 
 */
public void syncEvent(Runnable runnable) {
	IOutputDeviceView view = getView();
	if (view != null) {
		view.syncEvent(runnable);
	}
}

public void refresh() {
	asyncEvent(new Runnable() {
			public void run() {			
				refreshEvent(null);
			}
		});
}

public void refresh(final Rectangle rect) {
	asyncEvent(new Runnable() {
			public void run() {			
				refreshEvent(rect);
			}
		});
}


public void syncRefresh() {
	syncEvent(new Runnable() {
			public void run() {			
				refreshEvent(null);
			}
		});
}

public void syncRefresh(final Rectangle rect) {
	syncEvent(new Runnable() {
			public void run() {			
				refreshEvent(rect);
			}
		});
}

private void refreshEvent(Rectangle rect) {
	// All refreshes share one semaphore, so two runnables never draw through the double buffer at
	// the same time.
	synchronized (OutputDeviceView.getMutualExclusionSemaphore()) {
		if (canBeRefresh()) {
			IOutputDevice dbod = null;
			
			// if rect is not null, then only it is refreshed
			rect = rect == null ? getClipRect() : rect;
			dbod = getContainerOutputDevice(IOutputDevice.OnDoubleBuffer, new TranslationArea(rect), null);
			if (dbod == null) {
				return;
			}
					
			// Displays the double buffered object and blits the screen
			try {
				// The area is cleared even when the object is invisible, so a refresh after hiding
				// it erases it; postDisplay then redraws overlapped siblings on top.
				clearClipRect(dbod);
				
				if (visible) {
					display(dbod);
					if (doesSupportEditMode() && dbod.getEditMode()) displayForEditMode(dbod);
				}
				
				postDisplay(dbod);						
				((IDoubleBufferOutputDevice) dbod).blitIt();
			} catch (Exception e) {
				Log.errorln("Error while displaying!");
				e.printStackTrace();
			} finally {
				try {
					dbod.dispose();
				} catch (Exception e) {
					Log.errorln("Error while disposing!");
				}
			}
		}
	}
}

public int getX() {
	return x.getValueIn(container);
}

public int getXPercent() {
	return x.getPercentValueIn(container);
}

protected int getX(int maxWidth) {
	return x.getPixelValueFor(maxWidth);
}

public int getY() {
	return y.getValueIn(container);
}

public int getYPercent() {
	return y.getPercentValueIn(container);
}

protected int getY(int maxHeight) {
	return y.getPixelValueFor(maxHeight);
}

/**
 * Sets the modification on the x of this component without API authorization
 *
 * @param x a pixel value
 */
protected void _setXPage(int x) {
	xPage = x;
}

/**
 * Sets the modification on the y of this component without API authorization
 *
 * @param y a pixel value
 */
protected void _setYPage(int y) {
	yPage = y;
}

/**
 *
 * @param x a pixel value
 */
private void setX(PixelValue x) {
	uninstallInputEventListeners();
	this.x = x;
	resetXPage();
	installInputEventListeners();
}

/**
 * Sets the modification on the x of this component without API authorization
 *
 * @param x a pixel value
 */
public void _setXPixelValue(PixelValue x) {
	// Writes the field only, without resetting xPage or reinstalling listeners; a caller must
	// reset the page position itself.
	this.x = x;
}

/**
 * @return a pixel value
 */
public PixelValue _getXPixelValue() {
	return x;
}

/**
 * @param x The x to set.
 */
public void setX(int x) {
	setX(new PixelValue(x));
}

/**
 * @param x The x percentage to set.
 */
public void setXPercent(int x) {
	setX(new PixelPercentValue(x));
}

/**
 *
 * @param y a pixel value
 */
private void setY(PixelValue y) {
	uninstallInputEventListeners();
	this.y = y;
	resetYPage();
	installInputEventListeners();
}

/**
 * Sets the modification on the y of this component without API authorization
 *
 * @param y a pixel value
 */
public void _setYPixelValue(PixelValue y) {
	// Writes the field only, without resetting yPage or reinstalling listeners; a caller must
	// reset the page position itself.
	this.y = y;
}

/**
 * @return a pixel value
 */
public PixelValue _getYPixelValue() {
	return y;
}

public void setY(int y) {
	setY(new PixelValue(y));
}

/**
 * @param y The y percentage to set.
 */
public void setYPercent(int y) {
	setY(new PixelPercentValue(y));
}
/**
 * @return IContainer 
 */
public IContainer getContainer() {
	return container;
}

/**
 * Sets who the container of this token is.
 * @param container The container to set.
 */
public void setContainer(IContainer container) {
	// Listeners are removed only from the manager of the old container; with no container there is
	// no file and so no manager.
	if (this.container != null) {
		uninstallInputEventListeners();
	}
	this.container = container;
	// The mouse-event answer depends on the container through isShowable, so it is recomputed
	// after the change.
	resetRequestsMouseEvents();	
	installInputEventListeners();	
}

/**
 * @param the output device on which I will clear my clip rect.
 */
public void clearClipRect(IOutputDevice outputDevice) {
	container.clearClipRect(outputDevice);	
}

public void postDisplay(IOutputDevice outputDevice) {
	if (container.getOverlappingSupport()) {
		displayOverlappedSiblings(outputDevice);
	}
	container.postDisplay(outputDevice);
}

protected void displayOverlappedSiblings(IOutputDevice outputDevice) {
	// The sibling list is cached until resetClipRect clears it, which happens whenever this object
	// moves or changes size.
	if (overlappedSiblings == null) {
		overlappedSiblings = container.getOverlappedSiblingsFor(this);
	}
	
	int len = overlappedSiblings.size();
	
	for (int i = 0; i < len; i++) {
		((DisplayableObject) overlappedSiblings.elementAt(i)).display(outputDevice);
	}
}

/**
 * The int value to translate the x coordinate with.
 */
public int getHAlignTranslation() {
	// hAlign is in tenths of the width: with hAlign 5 and width 80 the object shifts left by 40,
	// so its x names its centre; 10 makes x name its right edge. Integer division rounds toward
	// zero.
	return hAlign * getWidth() / 10;
}

/**
 * The int value to translate the y coordinate with.
 */
public int getVAlignTranslation() {
	// Same rule as getHAlignTranslation on the height: vAlign 10 with height 30 shifts the object
	// up by 30, so y names its bottom edge.
	return vAlign * getHeight() / 10;
}

/**
 * Sets the align.
 */
public void setHAlign(short hAlign) {
	this.hAlign = hAlign;
	resetXPage();
}

/**
 * Sets the align.
 */
public void setVAlign(short vAlign) {
	this.vAlign = vAlign;
	resetYPage();
}

/**
 * Sets the align.
 */
public void setHVAlign(short hAlign, short vAlign) {
	this.hAlign = hAlign;
	this.vAlign = vAlign;
	resetXYPage();
}

/**
 * Gets the align.
 */
public short getHAlign() {
	return hAlign;
}

/**
 * Gets the align.
 */
public short getVAlign() {
	return vAlign;
}

public abstract void installInputEventListenersOn(InputEventManager mgr);

public void installInputEventListeners() {
	InputEventManager mgr;
	
	mgr = getInputEventManager();

	if (mgr != null) {
		installInputEventListenersOn(mgr);
	}
}

public abstract void uninstallInputEventListenersFrom(InputEventManager mgr);

public void uninstallInputEventListeners() {
	InputEventManager mgr;
	
	mgr = getInputEventManager();

	if (mgr != null) {
		uninstallInputEventListenersFrom(mgr);
	}
}

public InputEventManager getInputEventManager() {			
	DisplayableFile dFile = getFile();
	
	return (dFile != null) ? dFile.getInputEventManager() : null;
}

public Page getRenderedPage() {
	return container.getRenderedPage();
}

/**
 * Returns the view this token is into or null if none.
 * 
 * @return the view
 */
public IOutputDeviceView getView() {
	DisplayableFile file = getFile();	
	return (file != null) ? file.getView() : null;
}

public ErrorHandlerManager getErrorHandlerManager() {
	return ErrorHandlerManager.getDefault();
}

/**
 * Returns an output device on this.
 * 
 * @return  the output device
 */
public IOutputDevice getOutputDevice() {
	return getOutputDevice(IOutputDevice.OnView);
}

/**
 * Returns an output of the specified type.
 * 
 * @return  the output device
 */
protected IOutputDevice getOutputDevice(short type) {
	// A NullPointerException, for instance from a missing container, makes this return null
	// instead of throwing.
	try {
		return container.getOutputDevice(type, new TranslationArea(getClipRect()), null);	
		} catch (NullPointerException e) { return null; }
}

public IOutputDevice getOutputDevice(short type, TranslationArea tArea, IBitmap buffer) {
	return container.getOutputDevice(type, tArea, buffer);
}

/**
 * Returns an double buffered output device on this object
 */
public IDoubleBufferOutputDevice getDBOutputDevice() {
	return (IDoubleBufferOutputDevice) getOutputDevice(IOutputDevice.OnDoubleBuffer);
}

public IDoubleBufferOutputDevice getOutputDeviceOnBitmap(int width, int height) {
	IOutputDeviceView view = getView();
	
	if (view != null) {
		return getView().getOutputDeviceOnBitmap(width, height);
	} else {
		return null;
	}
}

/**
 * Answers whether this distributor wants to answer the mouse event.
 *
 * @return if it wants to answer the mouse event
 */
public boolean wantsMouseEvent(int xDoc, int yDoc) {
	// Both the container and this object must accept the point; no container means no mouse
	// events.
	if (container != null && container.wantsMouseEvent(xDoc, yDoc) && wantsNRMouseEvent(xDoc, yDoc)) {
		return true;
	}
	return false;
}

public boolean wantsNRMouseEvent(int xDoc, int yDoc) {
	return containsPoint(xDoc, yDoc);
}

public SystemManager getSystemManager() {	
	return getFile().getSystemManager();
}

public IFontMetrics getFont(String fontName) {
	return getFont(fontName, this);
}

protected IFontMetrics getFont(String fontName, DisplayableObject source) {
	DisplayableFile df = getFile();
		
	return (df != null) ? df.getFont(fontName, source) : null;
}

public String getID() {
	return id;
}

public void setID(String id) {
	this.id = id;
}

/**
 * Setting the same value does nothing, so listeners are not uninstalled and reinstalled
 * needlessly.
 */
public void setDisabled(boolean disabled) {
	if (this.disabled == disabled) {
		return;
	}
	
	uninstallInputEventListeners();
	this.disabled = disabled;
	resetRequestsMouseEvents();
	installInputEventListeners();
}

public boolean getDisabled() {
	return disabled;
}

public boolean getVisible() {
	return visible;
}

/**
 * Setting the same value does nothing; otherwise listeners are reinstalled around the change
 * because mouse-event interest depends on visibility.
 */
public void setVisible(boolean visible) {
	if (this.visible == visible) {
		return;
	}
	
	uninstallInputEventListeners();
	this.visible = visible;
	resetRequestsMouseEvents();	
	installInputEventListeners();
}

/**
 * Sets my visibility without API check.
 * 
 * @param visible 
 */
protected void _setVisible(boolean visible) {
	this.visible = visible;
}

public DocumentListener getDocumentListener() {
	return getFile().getDocumentListener();
}

/**
 * Returns the file containing this token, or null if none.
 */
public DisplayableFile getFile() {
	IContainer n = container;
	
	// Walks up the containers until one says it is a file; returns null when the chain ends first.
	while (n != null && !n.isFile()) {
		n = n.getContainer();
	}
			
	return (DisplayableFile) n;
}

/**
 * Returns the page where I finally belong to.
 * 
 * @return the page this belongs to
 */
public Page getPage() {
	IContainer n = container;
	
	// Unlike getFile this loop has no null check: the object must sit under a page, or a
	// NullPointerException is thrown.
	while (!n.isPage()) {
		n = n.getContainer();		
	}	
	
	return (Page) n;
}

/**
 * By default I am not a file.
 */
public boolean isFile() {
	return false;
}

/**
 * By default I am not a page.
 */
public boolean isPage() {
	return false;
}

/**
 * Answers whether I will answer to the mouse events
 * 
 * @return  can I answer to mouse events
 */
protected boolean computeRequestsMouseEvents() {
	if (!disabled && isShowable()) {
		return true;
	}
	
	return false;
}

/**
 * Answers if requests mouse events, caching the answer.
 * 
 */
protected boolean requestsMouseEvents() {
	// The answer is cached in a Boolean, with null meaning "not computed";
	// resetRequestsMouseEvents clears it after visibility, disabled state, container or position
	// change.
	if (requestsMouseEvents != null) {
		return requestsMouseEvents.booleanValue();
	}
	
	requestsMouseEvents = new Boolean(computeRequestsMouseEvents());

	return requestsMouseEvents.booleanValue();	
}

protected void resetRequestsMouseEvents() {
	requestsMouseEvents = null;	
}

protected boolean requestsKeyboardEvents() {
	return !disabled;
}

/**
 * Returns the object tagged with this id if found.
 */
public DisplayableObject retrieveObjectFromId(String thisID) {
	// thisID must not be null; a null own id never matches.
	if (thisID.equals(id)) {
		return this;
	}
	
	return null;
}

public void translateBy(Point offset) {
	translateBy(offset.x, offset.y);	
}

public void translateBy(int xTranslate, int yTranslate) {
	// Uses the positions resolved to pixels in the container, so a percentage position is moved
	// by the pixel offset.
	moveTo(getX(container.getInsetWidth()) + xTranslate, getY(container.getInsetHeight()) + yTranslate);
}

public void moveTo(Point location) {
	moveTo(location.x, location.y);
}

public void moveTo(final int xLoc, final int yLoc) {
	asyncEvent(new Runnable() {
		public void run() {			
			moveToEvent(xLoc, yLoc);
		}
	});
}

/**
 * Captures the clip rectangle before moving: setX and setY reset it through resetXPage/resetYPage,
 * so r1 is the old area and r2 the new one. Redrawing their union clears the old spot and paints
 * the new one in a single blit.
 */
void moveToEvent(int xLoc, int yLoc) {
	Rectangle r1 = getClipRect();
	setX(xLoc);
	setY(yLoc);
	Rectangle r2 = getClipRect();	
	// Displays the double buffered object and blits the screen						
	IOutputDevice dbod = container.getOutputDevice(IOutputDevice.OnDoubleBuffer, new TranslationArea(r1.union(r2)), null);
	
	if (dbod != null) {						
		try {
			getContainer().clearClipRect(dbod);
			display(dbod);
			((IDoubleBufferOutputDevice) dbod).blitIt();	
		} finally {
			dbod.dispose();
		}
	}
}

/**
 * @see IContainer#getBgColor
 */
public Color getBgColor() {
	return getContainer().getBgColor();
}

/**
 * @see IContainer#getFgColor
 */
public Color getFgColor() {
	return getContainer().getFgColor();
}

/*
 * Scrolls the rendered page to this object if it is not visible,
 * refreshes it otherwise. 
 */
protected void showToken() {
	Page rPage = getRenderedPage();
	if (rPage.isVisible()) {
		if (!isVisible()) {
			rPage.scrollBy(0, getYPage() - rPage.getYPage());
		} else {
			refresh();
		}
	}
}

protected boolean checkBitmapValidity(IBitmap bitmap) {
	IOutputDeviceView view = getFile().getView();
	// Returns true or throws; it never returns false. A view of null is reported by name in the
	// message.
	if (view != null && view.accepts(bitmap)) {
		return true;
	}
	
	throw new IllegalArgumentException(MLRFMsg.NLS.getString("does_not_accept", String.valueOf(view), bitmap.getClass().toString()));
}

void stopAllThreads() {
	// Do nothing, subclasses will do their work here
}

/**
 * Absolutely release all resources 
 */
public void releaseResources() {	
}

/**
 * Releases properly all resources and allow their restoral 
 */
public void softReleaseResources() {
}

public void sendHyperlinkEvent(final HyperlinkEvent event) {
	asyncEvent(new Runnable() {
		public void run() {
			DocumentListener listener = getDocumentListener();
						
			if (listener == null) {
				return;
			}
			
			listener.handleEvent(event);
		}
	});
}

public void syncSendHyperlinkEvent(final HyperlinkEvent event) {
	syncEvent(new Runnable() {
		public void run() {
			DocumentListener listener = getDocumentListener();
						
			if (listener == null) {
				return;
			}
			
			listener.handleEvent(event);
		}
	});
}

public void putIdentifiedToken(String id, DisplayableObject token) {
	getRenderedPage().putIdentifiedToken(id, token);
}

public URI getSourceFile() {
	DisplayableFile dFile = getFile();
	
	return (dFile != null) ? dFile.getURI() : null;	
}

protected AbstractRenderer getRenderer() {
	IContainer n = container;
	
	while (n != null && !n.isRenderer()) {
		n = n.getContainer();
	}
			
	return (AbstractRenderer) n;
}

/**
 * @see IStateMemorize#storeCurrentStateOn
 */
public void storeCurrentStateOn(IUserData userData) {
}

/**
 * @see IStateMemorize#restoreCurrentStateFrom
 */
public void restoreCurrentStateFrom(IUserData userData) {
}
}
