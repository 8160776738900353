package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IDimension;
import com.ibm.ive.mlrf.apis.IPosition;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.apis.IVisibility;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.io.MlrfSerializable;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.internal.TranslationArea;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;

/**
 * A DisplayableObject is an object that can be displayed.
 * By default, it is assumed that a DisplayableObject has a 2-D coordinate and
 * has a width and height associate to the object.  It is also assume that
 * a DisplayableObject may have a parent container.
 */
public abstract class DisplayableObject implements  IToken,
                                                    IStateMemorize,
                                                    IPosition,
                                                    IDimension,
                                                    IVisibility,
                                                    MLViewAccessor,
                                                    MlrfSerializable {
    /**
     * -1 means the width is not known yet; getWidth computes it and caches it on first use, and
     * resetWidth(-1) clears that cache.
     */
    protected int width = -1;
    /**
     * True when the width comes from computeWidth rather than from setWidth; resetWidth() only
     * drops a width the system computed, so a width set by the caller survives a relayout.
     */
    protected boolean computedWidth = true;
    protected int height = -1;
    protected boolean computedHeight = true;
    /**
     * Cached page coordinates, with -1 meaning "not computed"; a real coordinate of -1 is computed
     * again on every call.
     */
    private int xPage = -1;
    private int yPage = -1;

    /**
     * Positions may be absolute pixels or percentages of the container, so they are resolved
     * against the container when read.
     */
    private PixelValue x = PixelValue.ZERO;
    private PixelValue y = PixelValue.ZERO;

    /**
     * Alignment in tenths of the size: 0 anchors at the left or top, 5 centres, 10 anchors at the
     * right or bottom (see getHAlignTranslation).
     */
    private short hAlign = 0;
    private short vAlign = 0;

    /**
     * Cached bounds built from the page position and size; every setter that changes either of
     * those must clear it through resetClipRect.
     */
    private transient Rectangle clipRect = null;
    

    /**
     * The Container that contains the Symbol
     */
    IContainer container = null;

    /**
     * Every token may be given a unique String ID, 
     * to be used with the MLRF DOM objects */
    private String id = null;

    /**
     * Whether edit mode is supported.
     */
    public static final boolean SupportsEditMode = true;

    /**
     * The flag {@code REFRESHisDISPLAY} is used to control the way that {@link #refresh()}
     * call on {@link DisplayableObject}s behave. By default, this value is set to {@code false}:
     * the MLRF restores the offscreen buffers to their initial states by erasing it and
     * displaying in it its entire content when the {@code refresh} method is called.
     * Setting it to {@code true} disables the standard offscreen buffer restoration in the MLRF: no erase
     * of the offscreen is done first, just display. {@link DisplayableObject}s may overwrite
     * this field to fit their needs.
     */
    public static final boolean REFRESHisDISPLAY = false;

    protected DisplayableObject() {
	super();
	// Set the default hAlign and vAlign to TOP and LEFT
    }

        
    /**
     * compute the width of the displayable object;
     */
    protected abstract int computeWidth();

    /**
     * compute the height of the displayable object;
     */
    protected abstract int computeHeight();

    /**
     * compute the x-coordinate of the displayable object;
     */
    protected int computeXPage() {
	// Requires a container. The alignment shift moves the object left by a fraction of its width,
	// so with hAlign 5 and width 40 the object starts 20 pixels left of the point the container
	// gives.
	return container.getXFor(this) - getHAlignTranslation();
    }

    /**
     * compute the y-coordinate of the displayable object;
     */
    protected int computeYPage() {
	return container.getYFor(this) - getVAlignTranslation();
    }

    /**
     * Returns the aligned x-coordinate of this token within its container.
     */
    protected int getXContainer() {
	// The position is resolved against the container width, so a percentage x follows container
	// resizes; it fails with a NullPointerException if there is no container.
	return getX(getContainer().getWidth()) - getHAlignTranslation();
    }

    /**
     * Returns the aligned y-coordinate of this token within its container.
     */
    protected int getYContainer() {
	return getY(getContainer().getHeight()) - getVAlignTranslation();
    }


    /**
     * Get the rectangle clip of the current Displayable.
     * This is a Rectangle where the displayable will be drawn.
     * This information is used to perform clipping action.
     * @return The rectangle of the Token.
     */
    public Rectangle getClipRect() {
	// Returns the cached rectangle, so callers see stale bounds until a reset; changing x, y, the
	// size or the alignment clears it.
	if (clipRect != null)
	    return clipRect;
	clipRect =
	    new Rectangle(getXPage(), getYPage(), getWidth(), getHeight());
	return clipRect;
    }

    /**
     * Reset the clip rect to null so that it will be recompute to reflect the
     * new position.
     */
    public void resetClipRect() {
	clipRect = null;
    }

    /**
     * Return the inset rectangle.
     * It is intended to be used for DisplayableObject with insets.
     * Non inset-ness Displayable Objects use the default clip rectangle.
     */
    protected Rectangle getInsetRect() {
	return getClipRect();
    }

    /**
     * Method to access the height of the coordinate
     * @return the current height value 
     */
    public int getHeight() {
	// Lazy computation; computedHeight is set to true here, so a later resetHeight() will discard
	// this value.
	if (height != -1)
	    return height;
	height = computeHeight();
	computedHeight = true;
	return height;
    }

    /**
     * Method to access the width of the coordiante
     * @return the width
     */
    public int getWidth() {
	if (width != -1)
	    return width;
	width = computeWidth();
	computedWidth = true;
	return width;
    }

    /**
     * Method to access the X value of the displayable.
     * Note that it relative to the container.
     * @return XPage coordinate.
     */
    public int getXPage() {
	// Cached until resetXPage; a change of container or of container size is not noticed here, so
	// callers must reset it themselves.
	if (xPage != -1)
	    return xPage;
	xPage = computeXPage();
	return xPage;
    }

    /**
     * Reset the xPage, so it will be recompute the next time it is requested
     */
    public void resetXPage() {
	xPage = -1;
	resetClipRect();
    }

    /**
     * Method to access the Y value of the displayable.
     * Note that it is relative to the container.
     * @return YPage coordinate.
     */
    public int getYPage() {
	if (yPage != -1)
	    return yPage;
	yPage = computeYPage();
	return yPage;
    }

    /**
     * Reset the yPage, so it will be recompute the next time it is requested.
     * Normally, it isn't needed as the symbol is resized.
     */
    public void resetYPage() {
	yPage = -1;
	resetClipRect();
    }

    /**
     * Return true is the DisplayableObject is visible
     */
    public boolean isVisible() {
	if (visible && container != null && container.isShowing(this))
	    return true;
	else
	    return false;
    }

    /**
     * Return true is the DisplayableObject is fully visible
     */
    public boolean isPlentyVisible() {
	if (container != null && container.isFullyShowing(this))
	    return true;
	else
	    return false;
    }

    /**
     *Method to allow setting the height of the coordinate
     */
    public void setHeight(int newHeight) {
	// Passing -1 goes back to automatic sizing, and computedHeight then lets resetHeight() clear
	// it again later.
	resetHeight(newHeight);

	// keep track of whether the user set the size or whether it was computed by the system
	computedHeight = (newHeight == -1);

	// reset the yPage if necessary
	if (y.inPercentage())
	    resetYPage();
    }

    /**
     *Method to allow setting the width of the coordinate
     */
    public void setWidth(int newWidth) {
	resetWidth(newWidth);

	// keep track of whether the user set the size or whether it was computed by the system
	computedWidth = (newWidth == -1);

	// reset the xPage if necessary
	if (x.inPercentage())
	    resetXPage();
    }

    /**
     *Method to allow setting the width of the coordinate
     */
    public void _setWidth(int theWidth) {
	// Raw setter: it does not clear the clip rectangle or change computedWidth, so the cached
	// bounds may go stale.
	width = theWidth;
    }

    /**
     *Method to allow getting the width of the coordinate
     */
    public int _getWidth() {
	return width;
    }

    /**
     * Reset the width.
     * This is that container will relayout the layout with an new automatic size.
     */
    public void resetWidth() {
	// A width the caller set explicitly is kept; only a computed one is cleared so the next
	// getWidth computes it again.
	if (computedWidth)
	    resetWidth(-1);
    }

    /**
     *Method to allow setting the width of the coordinate
     */
    protected void resetWidth(int newWidth) {
	width = newWidth;
	resetClipRect();
    }

    /**
     * Reset the height.
     * This is that container will relayout the layout with an new automatic size
     */
    public void resetHeight() {
	if (computedHeight)
	    resetHeight(-1);
    }

    /**
     * Set the new height value of a newHeight
     */
    protected void resetHeight(int newHeight) {
	height = newHeight;
	resetClipRect();
    }

    /**
     * Method to allow setting the height of the coordinate
     */
    public void _setHeight(int theHeight) {
	height = theHeight;
    }

    /**
     *Method to allow getting the height of the coordinate
     */
    public int _getHeight() {
	return height;
    }

    /**
     * Check if the symbol is in range of the point (x, y) given
     */
    public boolean containsPoint(int x, int y) {
	return getClipRect().contains(x, y);
    }

    /**
     * Displays the content of the token to the specified output device.
     * @param outputDevice The output device to display.
     */
    public abstract void display(IOutputDevice outputDevice);

    /**
     * Displays the content of the token.
     */
    public void display() {
	if (canDisplay()) {
	    // Drawing is queued on the MLRF event queue rather than done on the caller's thread; when
	    // the container cannot display (frozen queue), nothing is queued.
	    MLEventQueue.asyncEvent(
		new MLRunnableEvent(this, 1) {
		public void run() {
		    displayEvent();
		}
	    });
	}
    }

    /**
     * Displays the content of the token for a given clip rect.
 	 * 
 	 * @param rect the rect to use for the clipping
     */
    public void display(final Rectangle rect) {
	if (canDisplay()) {
	    MLEventQueue.asyncEvent(
		new MLRunnableEvent(this, 1) {
		public void run() {
		    displayEvent(rect);
		}
	    });
	}
    }
    
    /**
     * The displayEvent used to display the token
     */
    private void displayEvent() {
	displayEvent(getClipRect());
    }

	/**
	 * Displays the content of the token for a given clip rect.
	 * 
	 * @param rect the rect to use for the clipping
	 */
	private void displayEvent(Rectangle rect) {
	// An invisible object or a hidden container draws nothing; the device is obtained inside the
	// try block so that it is always disposed.
	if (isVisible()) {
	    IOutputDevice od = null;
	    try {
		od = getContainerOutputDevice((short) 0, new TranslationArea(rect));
		if (od != null) {
		    display(od);
		    // The edit-mode outline is drawn after the content so that it lies on top.
		    if (doesSupportEditMode() && od.getEditMode()) {
			displayForEditMode(od);
		    }
		}
	    } finally {
		if (od != null) {
		    od.dispose();
		}
	    }
	}
    }

    protected IOutputDevice getContainerOutputDevice(
	short type,
	TranslationArea tArea) {
	return container.getOutputDevice(type, tArea);
    }

    /**
     * Tells whether this token supports edit mode or not.
     */
    protected boolean doesSupportEditMode() {
	// Fails with a NullPointerException when there is no view, meaning the token is not attached
	// to a file.
	return !(getView().getRenderingArea() instanceof DialogRenderer);
    }

    /**
     * Displays the content of the token in Edit Mode. This default implementation
     * delegates to {@link #displayForEditModeLocal(IOutputDevice)}. When needed, sub-classes might overwrite this
     * methods to display in Edit Mode something more than the edit mode rectangle.
     * @param outputDevice The output device to display. 
     */
    protected void displayForEditMode(IOutputDevice outputDevice) {
	displayForEditModeLocal(outputDevice);
    }
	
	/**
	 * Displays this token edit mode rectangle in Edit Mode.
	 * @param outputDevice The output device to display. 
	 */
	protected void displayForEditModeLocal(IOutputDevice outputDevice) {
		if (hasToDisplayEditMode()) {
		    Rectangle rect = getClipRect();
		    Rectangle previousClipRect = outputDevice.getClipRect();
		    // Drawing is limited to the intersection of the existing clip and this object's
		    // bounds, and the previous clip is put back afterwards so later drawing on the shared
		    // device is not affected.
		    outputDevice.setClipRect(previousClipRect.intersection(rect));
		    outputDevice.drawRect(
			rect.x,
			rect.y,
			rect.width,
			rect.height,
			1,
			outputDevice.getEditModeColor(),
			-1);
		    outputDevice.setClipRect(previousClipRect);
		}
	}
    
    /**
     * Tells whether the Edit Mode rectangle must be displayed while in Edit Mode.
     */
    protected abstract boolean hasToDisplayEditMode();
    
	/**
	 * Undisplays this {@code DisplayableObject} on the {@link IOutputDevice} which is given as parameter.
	 * @param outputDevice The {@link IOutputDevice} from which the object must be undisplayed 
	 */
	public void undisplay(IOutputDevice outputDevice) {
		container.clearClipRect(outputDevice);
	}
    
     /**
      * Undisplay the content of the token
      * Remove the content of the token in the Frame Buffer
      */
     public void undisplay() {
	if (canDisplay()) {
	    MLEventQueue.asyncEvent(
		new MLRunnableEvent(this, 0) {
		public void run() {
		    undisplayEvent();
		}
	    });
	}
    }

    /**
     * The undisplayEvent used to undisplay the token
     */
    private void undisplayEvent() {
	IOutputDevice od = null;
	try {
	    od = getOutputDevice();
	    if (od != null)
		undisplay(od);
	} finally {
	    if (od != null)
		od.dispose();
	}
    }

    /**
     * Returns true if the method {@code refresh} can be applied to this token.
     * @return boolean If we can refresh or not
     */
    protected boolean canBeRefresh() {
		// Unlike isVisible, this ignores the visible flag, so a hidden token can still be
		// refreshed, which clears its area.
		if (container != null && container.isShowing(this)) {
		    return true;
		} else {
		    return false;
		}
	}

    /**
     * Refresh the content of a {@link DisplayableObject}.
     * the symbol is clear and repaint.
     */
    public void refresh() {
	// it should be the same channel that the clear method
	// to avoid refreshing outside and clear inside.
	if (canDisplay()) {
	    // This uses priority 0, the same as undisplay, so a refresh and a clear are ordered on the
	    // same channel.
	    MLEventQueue.asyncEvent(
		new MLRunnableEvent(this, 0) {
		public void run() {
		    refreshEvent();
		}
	    });
	}
    }


    /**
     * Runs the refresh synchronously through the view; without a view it does nothing.
     */
    public void syncRefresh() {
	IOutputDeviceView view = getView();
	if (view != null) {

	    view.syncExecEvent(
		new MLRunnableEvent(this, 0) {
		public void run() {
		    refreshEvent();
		}
	    });
	}
    }

    /**
     * The refreshEvent used to refresh the symbol.
     * This methods is called inside a MLEvent.
     */
    private void refreshEvent() {
	// the forme or one of its parent is hidden
	if (canBeRefresh()) {
	    IOutputDevice dbod = null;
	    try {
		// A double-buffered device (type 1): the area is cleared and drawn off screen, then copied
		// with blitIt, which avoids flicker.
		dbod = getDBOutputDevice();
		if (dbod != null) {
		    clearClipRect(dbod);
				// if the symbol is not visible,			
				// the method to display of the token will not be call.
				if (visible) {
				    display(dbod);
				    if (doesSupportEditMode() && dbod.getEditMode()) {
						displayForEditMode(dbod);
				    }
				}
			((IDoubleBufferOutputDevice) dbod).blitIt();
		}
	    } finally {
		if (dbod != null)
		    dbod.dispose();
	    }
	}
    }

    /**
     * Access to the x value of the DisplayableObject
     */
    public int getX() {
	return x.getValueIn(container);
    }

    public int getXPercent() {
	return x.getPercentValueIn(container);
    }
	
	/**
	 * Computes the x-coordinate in the container from the horizontal position
	 * and a given width of the container.
	 * @param maxWidth The width of the container
	 * @return The x coordinate of the object.
	 */
	protected int getX(int maxWidth) {
		return x.getPixelValueFor(maxWidth);
	}

    public int getY() {
	return y.getValueIn(container);
    }

    public int getYPercent() {
	return y.getPercentValueIn(container);
    }
	
	/**
	 * Computes the y-coordinate in the container from the vertical position
	 * and a given height of the container.
	 * @param maxHeight The height of the container
	 * @return The y coordinate of the object.
	 */
	protected int getY(int maxHeight) {
		return y.getPixelValueFor(maxHeight);
	}

    protected void _setXPage(int xPage) {
	this.xPage = xPage;
    }

    protected void _setYPage(int yPage) {
	this.yPage = yPage;
    }

    private void setX(PixelValue pos) {
	x = pos;
	resetXPage();
    }

    public void _setXPixelValue(PixelValue pos) {
	x = pos;
    }

    public PixelValue _getXPixelValue() {
	return x;
    }

    public void setX(int x1) {
	setX(new PixelValue(x1));
    }

    public void setXPercent(int percent) {
	setX(new PixelPercentValue(percent));
    }

    private void setY(PixelValue pos) {
	y = pos;
	resetYPage();
    }
    
    public void _setYPixelValue(PixelValue pos) {
	y = pos;
    }

    public PixelValue _getYPixelValue() {
	return y;
    }

    public void setY(int y1) {
	setY(new PixelValue(y1));
    }

    public void setYPercent(int percent) {
	setY(new PixelPercentValue(percent));
    }

    /**
     * get the container
     */
    public IContainer getContainer() {
	return container;
    }

    /**
     * set the container
     */
    public void setContainer(IContainer newContainer) {
	container = newContainer;
    }

	/**
	 * Clear the empty rectangle associated to this object on an output device
	 * @param outputDevice the Output device
	 */
	public void clearClipRect(IOutputDevice outputDevice) {
		container.clearClipRect(outputDevice);
	}

    /**
     * Method to return the horizontal alignment translation of the DisplayableObject
     */
    public int getHAlignTranslation() {
	// Integer division by 10: hAlign 5 with width 33 gives 165 / 10 = 16.
	return (hAlign * getWidth()) / 10;
    }

    /**
     * Method to return the vertical alignment translation of the DisplayableObject
     */
    public int getVAlignTranslation() {
	return (vAlign * getHeight()) / 10;
    }

    /**
     * make a horizontal percentage align to the token
     */
    public void setHAlign(short val) {
	hAlign = val;
	// Alignment changes the page position, so the cached x is dropped.
	resetXPage();
    }

    /**
     * make a vertical percentage align to the token
     */
    public void setVAlign(short val) {
	vAlign = val;
	resetYPage();
    }

    /**
     * Return the horizontal percentage align to the token
     */
    public short getHAlign() {
	return hAlign;
    }

    /**
     * Return the vertical percentage align to the token
     */
    public short getVAlign() {
	return vAlign;
    }


    /**
     *  Installs this token's mouse listeners on the given {@link InputEventListener}.
     */
    public abstract void installMouseListenersOn(InputEventListener mouseMgr);

    /**
     *  Installs this token's mouse listeners on the file's {@link InputEventListener}.
     */
    public void installMouseListeners() {
	installMouseListenersOn(getInputEventListener());
    }

    /**
     *  Removes this token's mouse listeners from the given {@link InputEventListener}.
     */
    public abstract void uninstallMouseListenersFrom(InputEventListener mouseMgr);

    /**
     *  Removes this token's mouse listeners from the file's {@link InputEventListener}.
     */
    public void uninstallMouseListeners() {
	uninstallMouseListenersFrom(getInputEventListener());
    }

	/**
	* Get the InputEventListener associated to this Window (File)
	 */
	protected InputEventListener getInputEventListener() {
		return getFile().getInputEventListener();
	}

    public PageWrapper getRenderedPage() {
	return container.getRenderedPage();
    }

    public IFocusManager getFocusManager() {
	return container.getFocusManager();
    }

    public IOutputDeviceView getView() {
	DisplayableFile file = getFile();
	return file != null ? file.getView() : null;
    }

    public ErrorHandlerManager getErrorHandlerManager() {
	IOutputDeviceView iodView = getView();
	return (iodView != null)
	    ? iodView.getErrorHandlerManager()
	    : ErrorHandlerManager.getDefault();
    }

    public IOutputDevice getOutputDevice() {
	return getOutputDevice((short) 0);
    }

    protected IOutputDevice getOutputDevice(short type) {
	// Might happen and we can't do anything about it.
	try {
	    // A NullPointerException here (no container, or no device available) is turned into a null
	    // return, which callers check before drawing.
	    return container.getOutputDevice(type, new TranslationArea(getClipRect()));
	} catch (NullPointerException e) {
	    return null;
	}
    }

    public IOutputDevice getOutputDevice(short type, TranslationArea tArea) {
	return container.getOutputDevice(type, tArea);
    }

    public IOutputDevice getDBOutputDevice() {
	return getOutputDevice((short) 1);
    }
    /**
     * If this token wants to process the MouseEvents which require non-rect picking: determines whether the MouseEvent should be sent.
     * This is a picking service allowing the DisplayableObjects to handle the non-rect picking for MouseEvents requiring it.
     * 
     * @param x  the x-coordinate for picking
     * @param y  the y-coordinate for picking
     * @return true  if a MouseListener should be allowed to see the event, false otherwise
     */
	public boolean wantsMouseEvent(int x, int y) {
		return container.wantsMouseEvent(x, y) && wantsNRMouseEvent(x, y);
	}
    
    /**
     * If this token wants to process the MouseEvents which require non-rect picking: determines whether the MouseEvent should be sent.
     * This is a picking service allowing the DisplayableObjects to handle the non-rect picking for MouseEvents requiring it.
     * 
     * @param x  the x-coordinate for picking
     * @param y  the y-coordinate for picking
     * @return true  if a MouseListener should be allowed to see the event, false otherwise
     */
	public boolean wantsNRMouseEvent(int x, int y) {
		return containsPoint(x, y);
	}
    
    /**
     * To get the SystemManager associated with that DisplayableObject.
     */
    public SystemManager getSystemManager() {
	return getFile().getSystemManager();
    }

    /**
     * Get the font from the SystemManager.
     */
    protected IFontMetrics getFont(String fontName, DisplayableObject source) {
        DisplayableFile df = getFile();
        return (df != null) ? df.getFont(fontName, source) : null;
    }

    /**
     * Get the ID of this token.
     * @return the token's ID.
     */
    public String getID() {
	return id;
    }

    /**
     * Set the ID associated with this token.
     */
    public void setID(String string) {
	id = string;
    }

	/**
	 * If disabled then no 'explicit' events are involved.
	 */
	private boolean disabled = false;
    
    /**
     *  If invisible then this Object will not be drawn at all
     */
	private boolean visible = true;

    /**
     * Enable/disable this token.
     * @param disabled is either false or true
     */
    public void setDisabled(boolean disabled) {
	// Listeners are installed only when the object is both visible and enabled. The flag is
	// changed before installing and after uninstalling, because requestsMouseEvents reads it.
	if (this.disabled == disabled) {
	    return;
	} else if (!disabled) { // this must be check, even if DisplayableObject is invisible
	    this.disabled = disabled;
	    if (visible)
		installMouseListeners();
	} else { // disabled, must check visibility
	    if (visible)
		uninstallMouseListeners();
	    this.disabled = disabled;
	}
    }

    /**
    *  Get if this token is disabled/enabled
    */
    public boolean getDisabled() {
	return disabled;
    }

    /**
     *  Get if this token is visible/invisible
     */
    public boolean getVisible() {
	return visible;
    }

	/**
	 *  Set if this token is visible/invisible
	 * @param visible is either false or true
	 */
	public void setVisible(boolean visible) {
	    if (this.visible == visible) {
	        return;
	    } else if (disabled || visible) { // we're disabled, or we're becoming visible
		    this.visible = visible;
		    if (!disabled) { // ok to install listeners - already checked visibility
		        installMouseListeners();
		    }
	    } else { // enabled && becoming invisible
		    if (! disabled) {
		        uninstallMouseListeners();
		    }
		    this.visible =  visible;
	    }
	}

	/**
	 *  Set if this token is visible/invisible
	 *  @param visible is either false or true
	 */
	protected void _setVisible(boolean visible) {
	    this.visible = visible;	
	}

    /**
     * Gets the document listener associated with this DisplayableObject.
     */
    public DocumentListener getDocumentListener() {
		return getFile().getDocumentListener();
    }

    /**
     * Returns the file that owns this token.
     */
    public DisplayableFile getFile() {
		IContainer nContainer = container;
		
		// Walks up the containers to the enclosing file, returning null if there is none.
		while (nContainer != null && !nContainer.isFile())
		  nContainer = nContainer.getContainer();
		return (DisplayableFile) nContainer;
    }

    /**
     * Returns the page that owns this symbol.
     */
    public IPage getPage() {
	IContainer nContainer = container;
    // Unlike getFile, there is no null check, so a token outside any page throws a
    // NullPointerException.
    while (! nContainer.isPage())
		nContainer = nContainer.getContainer();
	 return (IPage) nContainer;
    }

    /**
     * Returns whether this is an instance of DisplayableFile.
     * @return A boolean to know if it's a {@link DisplayableFile} or not.
     */
    public boolean isFile() {
	return false;
    }

    /**
     * Returns whether this is an instance of PageWrapper.
     */
    public boolean isPage() {
	return false;
    }

    /**
     * Sub-classes can override this method to indicate if
     * they request mouse events.  In particular,
     * a disabled token cannot request mouse events.
     */
    protected boolean requestsMouseEvents() {
    	if (disabled || !visible)
    	    return false;
    	return true;
    }

    /**
     * Retrieves a {@link DisplayableObject} token from it ID.
     * Returns the {@link DisplayableObject} if ID correspond to
     * {@code thisID} or {@code null} if there is no corresponding object
     * @param thisID a string which correspond to the ID of the token that you want to get
     * @return the token if we found it or not
     */
    public DisplayableObject retrieveObjectFromId(String thisID) {
	// Throws if thisID is null; a token with no ID never matches.
	if (thisID.equals(id))
	    return this;
	else
	    return null;
    }

    /**
     * Translate the Displayable by a given point value.
     */
    public void translateBy(Point p) {
	translateBy(p.x, p.y);
    }

    /**
     * Translate the Displayable by two value for the x and the y coordinate.
     */
    public void translateBy(int tx, int ty) {
	// Uses the positions resolved to pixels in the container, so a percentage position is moved
	// by the pixel offset.
	moveTo(getX(container.getInsetWidth()) + tx, getY(container.getInsetHeight()) + ty);
    }

    /**
     * Move the displayable to the coordinate given.
     */
    public void moveTo(Point p) {
	moveTo(p.x, p.y);
    }

    /**
     * Move the displayable to the coordinate given by two int value.
     */
    public void moveTo(int x, int y) {
	final int xLoc = x;
	final int yLoc = y;
	// Priority 100 on the event queue; the move and the redraw happen later on the queue.
	MLEventQueue.asyncEvent(
	    new MLRunnableEvent(this, 100) {
	    public void run() {
		moveToEvent(xLoc, yLoc);
	    }
	});
    }

    /**
     * Move event used to move the Displayable Object and redisplay it
     */
    private void moveToEvent(int x, int y) {
	// Captures the bounds before and after the move so that the union, covering both the old and
	// new area, is cleared and drawn again in one blit.
	Rectangle r1 = getClipRect();
	setX(x);
	setY(y);
	Rectangle r2 = getClipRect();

	IOutputDevice dbod =
	    container.getOutputDevice(
		(short) 1,
		new TranslationArea(r1.union(r2)));
	if (dbod == null)
	    return;
	try {
	    getContainer().clearClipRect(dbod);
	    display(dbod);
	    ((IDoubleBufferOutputDevice) dbod).blitIt();
	} finally {
	    if (dbod != null)
		dbod.dispose();
	}

    }

    /**
     *  Method to ask a container the default background (that is the background of the IOutputDevice). 
     */
    public Color getBgColor() {
	return getContainer().getBgColor();
    }

    /**
     *  Method to ask a container the default foreground (that is the foreground of the IOutputDevice). 
     */
    public Color getFgColor() {
	return getContainer().getFgColor();
    }

    /**
     * Make a specific token fully visible. This is done by scrolling the 
     * Web page if possible.
     */
    protected void showToken() {
	PageWrapper rPage = getRenderedPage();
	if (rPage.isVisible()) {
	    if (!isVisible()) {
		// Scrolls the rendered page so that the token's top lines up with the page's top.
		rPage.scrollBy(0, getYPage() - rPage.getYPage());
	    } else {
		refresh();
	    }
	}
    }

    /**
     * Checks that the IOutputDeviceView associated to this token
     * supports the bitmap. If it does not, throws an
     * {@link IllegalArgumentException}.
     */
    protected boolean checkBitmapValidity(IBitmap bitmap) {
		// Either returns true or throws; it never returns false.
		IOutputDeviceView iodView = getFile().getView();
		
		if (iodView.accepts(bitmap)) {
		    return true;
		} else {
		    throw new IllegalArgumentException(
			MLRFMsg.NLS.getString(
			    "does_not_accept",
			    iodView.toString(),
			    bitmap.getClass().toString()));
		}
    }

    /**
     * Stop all animation threads, if any
     */
    void stopAllThreads() {
    }

    /**
     * Should make sure that no resources are maintained by this token.
     * This is used for resources like dispacth tables.
     */
    public abstract void releaseResources();

    /**
     * Sends a HyperlinkEvent to the DocumentListener for this document,
     * if one is registered.  
     */
    public void sendHyperlinkEvent(final HyperlinkEvent event) {
		MLEventQueue.asyncEvent(
			new MLRunnableEvent(this, 2) {
				public void run() {
				    DocumentListener listener = getDocumentListener();
				    if (listener == null) {
				    	return;
				    }
				    listener.handleEvent(event);
				}
			});
    }

    /**
     * Sends a HyperlinkEvent to the DocumentListener for this document,
     * if one is registered.  
     */
    public void syncSendHyperlinkEvent(final HyperlinkEvent event) {
		IOutputDeviceView tmpView = getView();
		if (tmpView != null) {
			tmpView.syncExecEvent(new MLRunnableEvent(this, 2) {
				public void run() {
					DocumentListener listener = getDocumentListener();
					if (listener == null) {
						return;
					}
					listener.handleEvent(event);
				}
			});
		}
    }

    /**
     * Associates a DisplayableObject with a particular token id.
     * Warning: the token ID should be unique to each document.
     */
    public void putIdentifiedToken(String tokenId, DisplayableObject tkn) {
    	
    	getRenderedPage().putIdentifiedToken(tokenId, tkn);
    }

    /**
     *  Return whether this token can display.  If its eventQueue is 'frozen', it cannot display
     */
    public boolean canDisplay() {
	return container.canDisplay();
    }

    /**
     * Returns the URI of the file in which this token is being displayed.
     * @return The URI of the File containing the token.
     */
    public URI getSourceFile() {
    	DisplayableFile dFile = getFile();
        return (dFile != null) ? dFile.getURI() : null;
    }

    public void writeObject(MLRFObjectOutputStream out)throws IOException {

	// The order of the fields must match readObject exactly. Calling the getters forces the lazy
	// values to be computed, so no -1 is written for the size or the page position.
	out.writeSmallInt(getWidth());
	out.writeBoolean(computedWidth);
	out.writeSmallInt(getHeight());
	out.writeBoolean(computedHeight);

	out.writeSmallInt(getXPage());
	out.writeSmallInt(getYPage());

	out.writePixelValue(x);
	out.writePixelValue(y);

	out.writeShort(hAlign);
	out.writeShort(vAlign);

	out.writeISO(id);
	out.writeBoolean(visible);
	out.writeBoolean(disabled);
	
	out.writeObject(container);
    }

    public void readObject(MLRFObjectInputStream in)throws IOException {
	width = in.readSmallInt();
	computedWidth = in.readBoolean();
	height = in.readSmallInt();
	computedHeight = in.readBoolean();

	xPage = in.readSmallInt();
	yPage = in.readSmallInt();

	x = in.readPixelValue();
	y = in.readPixelValue();

	hAlign = in.readShort();
	vAlign = in.readShort();

	{
	    getClipRect();
	}
	id = in.readISO();
	visible = in.readBoolean();
	disabled = in.readBoolean();

	// The container is read last; the clip rectangle built earlier does not depend on it, because
	// xPage and yPage were read directly.
	container = (IContainer)in.readObject();
    }

    public abstract void storeCurrentStateOn(IUserData userData);

    public abstract void restoreCurrentStateFrom(IUserData userData);
}
