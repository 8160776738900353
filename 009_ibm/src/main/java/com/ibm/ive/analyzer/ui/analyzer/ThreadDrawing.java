package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.ui.actions.ZoomFullAction;
import com.ibm.ive.analyzer.ui.model.DisplayEvent;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.model.IAnalyzerSettingsProperties;
import com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer;
import com.ibm.ive.analyzer.ui.presentation.UserEventTypeDialog;
import com.ibm.ive.analyzer.util.SimpleDialog;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IElement;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class ThreadDrawing extends Canvas implements Listener,
        IAnalyzerSettingsProperties {

    AnalyzerSettingsElement fElement;

    AbstractElementViewer viewer;

    GC gc;

    static Color white = new Color(Display.getCurrent(), 255, 255, 255);

    static Color black = new Color(Display.getCurrent(), 0, 0, 0);

    boolean firstResize = true;

    boolean popupRequested = false;

    boolean markerDown = false;

    int markerSelected;

    MousePolicy currentMousePolicy;

    MousePolicyZoom zoomPolicy;

    MousePolicyEventDisplay eventDisplayPolicy;

    Point anchorCorner;

    Point movingCorner;
    
    Menu markerPopup;
    
    boolean updatedMarkers = false;

    GlobalViewScrollBar zoomScrollBar;

    private final static String PREFIX = "ThreadDrawing."; //$NON-NLS-1$

    private final static String ZOOM_ERROR_DIALOG = PREFIX + "ZoomError."; //$NON-NLS-1$

    private final static String RESOLUTION_ERROR_DIALOG = PREFIX
            + "ResolutionError."; //$NON-NLS-1$

    /**
     * The constructor.
     *  
     */
    public ThreadDrawing(Composite parent, AbstractElementViewer aViewer, int style) {
		super(parent, style);
        gc = new GC(this);
        setBackground(white);
        addListener(SWT.Paint, this);
        addListener(SWT.Resize, this);
        addListener(SWT.Dispose, this);
        addListener(SWT.KeyDown, this);
        setFont(new Font(getDisplay(), "arial",8,SWT.NORMAL));
        viewer = aViewer;
        markerPopup = createMarkerPopupMenu(this, this);
    }

	/**
	 * Create a marker popup menu
	 */
	public Menu createMarkerPopupMenu(Control parent, Listener listener) {
		Menu markerPopup = new Menu(parent);
		MenuItem item = new MenuItem(markerPopup, SWT.PUSH);
		item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Next"));
		item.setData("markerNext");
		item.addListener(SWT.Selection, listener);
		item = new MenuItem(markerPopup, SWT.PUSH);
		item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Next_User_Event"));
		item.setData("markerNextUserEvent");
		item.addListener(SWT.Selection, listener);
		item = new MenuItem(markerPopup, SWT.PUSH);
		item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Find_User_Event"));
		item.setData("markerFindUserEvent");
		item.addListener(SWT.Selection, listener);
		item = new MenuItem(markerPopup, SWT.PUSH);
		item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Find"));
		item.setData("markerFind");
		item.addListener(SWT.Selection, listener);
		item = new MenuItem(markerPopup, SWT.PUSH);
		item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Relocate"));
		item.setData("markerRelocate");
		item.addListener(SWT.Selection, listener);
		item = new MenuItem(markerPopup, SWT.PUSH);
		item.setText(AnalyzerPluginMessages.getString("ThreadDrawing.Set_As_Time_0"));
		item.setData("markerSetAsTimeZero");
		item.addListener(SWT.Selection, listener);
		return markerPopup;
	}

    /**
     * @param p
     */
    public void beginBox(Point p) {
        anchorCorner = p;
    }

    /**
     * Make sure that the specified thread index is visible.
     *  
     */
    public void ensureVisible(int rendererIndex) {

        // Scrolling down puts the target at index firstVisible+count-1, which is the last
        // fully visible row.
        if (rendererIndex < getFirstVisibleItem()) {
            // We're above
            setFirstVisibleItem(rendererIndex);
        } else if (rendererIndex > getLastVisibleItem()) {
            // We're below
            setFirstVisibleItem(rendererIndex - getVisibleThreadCount() + 1);
        }
    }

    /**
     * Handle changes to the underlying domain.
     *  
     */
    public void domainChanged(DomainEvent ev) {

        fElement = (AnalyzerSettingsElement) ev.getParent();

        if (ev.getProperty().equals("localViewMousePolicy")) {
            switchMouseListeners(fElement.getMousePolicy());
        	return;
        }
        
        // A redraw happens only when this canvas itself changed a marker, as flagged by
        // updatedMarkers. Changes made while dragging are already drawn in XOR, and a full repaint
        // then would leave stale lines.
        if (ev.getProperty().equals("markerOneTime") || ev.getProperty().equals("markerTwoTime")) {
        	if (updatedMarkers)
        		redraw();
        	updatedMarkers = false;
        }
        
        if (ev.getProperty().equals("nextThreadSwitch")) {
            ensureVisible(fElement.getThreadSwitchRendererIndex());
            redraw();
        }
    }

    /**
     * Draw the rule line.
     * 
     * @param dc
     */
    private void drawTick(int tickX, GC dc) {

        int tickBottom = getHeadingHeight() - 1;
        int tickTop = tickBottom - 2;
        dc.drawLine(tickX, tickBottom, tickX, tickTop);
        String timeString = new StringBuffer(String.valueOf(tickX)).append(
                " mS").toString(); //$NON-NLS-1$
        Point textSize = dc.textExtent(timeString);
        dc.drawText(timeString, tickX - textSize.x / 2, tickTop - textSize.y);
    }

    /**
     * @param p
     */
    public void endBox(Point p) {

        // check first to see whether this was s single click
        // instead of a click and drag
        if (p.equals(anchorCorner))
            return;

        // otherwise, obliterate the old box
        paintBox(p);

        // do the zoom
        zoomToBox();
        // Clearing the corner lets the next drag start without XOR-erasing a box that is already
        // gone.
        movingCorner = null;
    }

    /**
     * For any given time, the close good-looking time for a tick mark.
     * 
     * @param roughTime
     * @return
     */
    protected double formatTime(double roughTime) {

        // Reduces the time to a leading value in (1, 10] and counts the powers of ten removed.
        // That value is rounded to 1, 2, 5 or 10 and then scaled back. For example, 3700 becomes
        // 3.7 with three zeroes, rounds to 4, maps to 5, and gives 5000. Values of 10 or less skip
        // the loop.
        int zeroes = 0;
        while (roughTime > 10) {
            roughTime = roughTime / 10;
            zeroes++;
        }
        roughTime = Math.round(roughTime);
        if (roughTime < 2)
            roughTime = 1;
        else if (roughTime < 4)
            roughTime = 2;
        else if (roughTime < 8)
            roughTime = 5;
        else
            roughTime = 10;

        for (int i = 0; i < zeroes; i++)
            roughTime *= 10;

        return roughTime;
    }

    public Cursor getCurrentCursor() {
        return currentMousePolicy.getCursor();
    }

    /**
     * Get the index of the thread renderer that is displayed at the top of this
     * view. Note that this is the index into the displayed thread renderers,
     * not the overall index.
     *  
     */
    public abstract int getFirstVisibleItem();

    /**
     * Return the index of the last displayed thread renderer..
     *  
     */
    public int getLastVisibleItem() {
        return getFirstVisibleItem() + getVisibleThreadCount() - 1;
    }

    public IElement getInput() {
        return viewer.getInput();
    }

    /**
     * Display the specified item index at the top of this view.
     *  
     */
    public abstract void setFirstVisibleItem(int firstItem);

    /**
     * Return the amount of space taken up by the heading region.
     *  
     */
    public static int getHeadingHeight() {
        return 25;
    }

    /**
     * Return the present resolution in nanoseconds per pixel
     *  
     */
    public abstract double getResolution();

    /**
     * Get the renderers that correspond to a selected vertical band in this
     * canvas.
     * 
     * @param yValue
     * @return Vector
     */
    public Vector getSelectedRenderer(int yValue) {
        return getSelectedRenderers(yValue, yValue + fElement.getThreadHeight());
    }

    /**
     * Get the renderers that correspond to a selected vertical band in this
     * canvas.
     * 
     * @param topY
     * @param bottomY
     * @return Vector
     */
    public Vector getSelectedRenderers(int topY, int bottomY) {
    	
        // Converts a y range into renderer indices relative to the first visible item. A negative
        // start index, from a point above the first row, returns null rather than a Vector. The
        // stop index is capped at the last renderer.
        int yPos = topY - getHeadingHeight();
        // Integer division means a band shorter than one thread height selects nothing.
        int numberOfRenderers = (bottomY - topY) / fElement.getThreadHeight();
        int startIndex = (yPos / fElement.getThreadHeight())
                + getFirstVisibleItem();
        int stopIndex = Math.min(getThreadRenderers().size() - 1, startIndex
                + numberOfRenderers - 1);
        if (startIndex < 0)
            return null;
        Vector threadRenderers = getThreadRenderers();
        Vector selectedRenderers = new Vector();
        for (int i = startIndex; i <= stopIndex; i++)
            selectedRenderers.addElement(threadRenderers.elementAt(i));

        return selectedRenderers;
    }

    /**
     * Return the start time for the displayed canvas.
     */
    public abstract AnalyzerTime getStartTime();

    /**
     * Return the stop time for the displayed canvas.
     */
    public abstract AnalyzerTime getStopTime();

    /**
     * Get the height (in pixels) of each rendered thread line.
     *  
     */
    public int getThreadHeight() {
        return fElement.getThreadHeight();
    }

    public Vector getThreadRenderers() {
        if (fElement != null && fElement.getRootNode() != null)
            return fElement.getRootNode().getDisplayedRenderers();
        return new Vector();
    }

    public AnalyzerTime getTimeForX(int x) {
        // x pixels times nanoseconds per pixel, added to the view start. For example, x=100 at 2.5
        // ns/px gives start plus 250 ns. The fraction is truncated.
        long offsetTime = (long) (x * getResolution());
        return new AnalyzerTime(getStartTime().getTotalNanoseconds()
                + offsetTime);
    }

    public AnalyzerTime getTotalVisibleTime() {
        return new AnalyzerTime(Math.round(getSize().x * getResolution()));
    }

    /**
     * Get the number of threads that are fully displayed in this view.
     *  
     */
    public int getVisibleThreadCount() {

        // Catch special case - won't have been initialized
        if (fElement.getThreadHeight() == 0)
            fElement.setThreadHeight(new Integer(25));

        return (getSize().y - getHeadingHeight()) / fElement.getThreadHeight();
    }

    /**
     * For the given time, determine where on X the focus should be displayed.
     * 
     * @param aTime
     * @return position
     */
    public int getXForTime(AnalyzerTime aTime) {

        AnalyzerTime offsetTime = aTime.subtractTime(getStartTime());
        // The inverse of getTimeForX. The result is truncated to an int pixel and can be negative
        // or beyond the width for times outside the view.
        return (int) (offsetTime.getTotalNanoseconds() / getResolution());
    }

    public GlobalViewScrollBar getZoomScrollBar() {
        return zoomScrollBar;
    }

    /**
     * @param sb
     */
    public void setZoomScrollBar(GlobalViewScrollBar sb) {
        zoomScrollBar = sb;
    }

    /**
     * Handle events.
     *  
     */
    public void handleEvent(Event e) {

        switch (e.type) {

            case SWT.MouseUp:
                AnalyzerPlugin.trace("Mouse event");
                break;
            case SWT.Paint:
                paint(e.gc);
                break;
            case SWT.Resize:
                resize();
                break;
            case SWT.Dispose:
                // The GC created in the constructor is owned by this canvas and is released here.
                gc.dispose();
                break;
            case SWT.KeyDown:
                keyPressed(e);
                break;
            case SWT.Selection:
            	// Only marker popup items carry the command string used here. They are created in
            	// createMarkerPopupMenu with this object as listener, and markerSelected holds the
            	// marker chosen at the press.
            	String actionCommand = e.widget.getData().toString();
        		if (actionCommand.equals("markerNext")) {
        			markerNext(markerSelected);
        		} else if (actionCommand.equals("markerNextUserEvent")) {
        			markerNextUserEvent(markerSelected);
        		} else if (actionCommand.equals("markerFindUserEvent")) {
        			markerFindUserEvent(markerSelected);
        		} else if (actionCommand.equals("markerFind")) {
        			markerFind(markerSelected);
        		} else if (actionCommand.equals("markerRelocate")) {
        			markerRelocate(markerSelected);
        		} else if (actionCommand.equals("markerSetAsTimeZero")) {
        			markerSetAsTimeZero(markerSelected);
        		}
            	break;
            default:
                break;
        }

    }

    public void keyPressed(Event e) {

        if (e.character == '+' || e.keyCode == SWT.ARROW_DOWN) {
            // Zoom in
            Point p = getSize();
            // Keyboard zooming centres on the horizontal middle of the canvas.
            p.x = p.x / 2;
            zoomIn(p);
        } else if (e.character == '-' || e.keyCode == SWT.ARROW_UP) {
            // Zoom out
            Point p = getSize();
            p.x = p.x / 2;
            zoomOut(p);
        } else if (e.character == '\r' || e.character == '\n') {
            ZoomFullAction zfa = new ZoomFullAction();
            zfa.run();
        } else if (e.keyCode == SWT.ARROW_LEFT) {
            // The arrow keys move the global scroll bar slider by 10 units per press.
            getZoomScrollBar().setSliderPosition(
                    getZoomScrollBar().getSliderPosition() - 10);
        } else if (e.keyCode == SWT.ARROW_RIGHT) {
            getZoomScrollBar().setSliderPosition(
                    getZoomScrollBar().getSliderPosition() + 10);
        }
    }

    /**
     * The marker needs to display a popup because the right mouse button was
     * pressed on one of the markers instead of being dragged.
     *  
     */
    public void handleMarkerPopup(Point p) {
    	markerPopup.setVisible(true);
        popupRequested = false;
    }
    
    /**
     * @param p
     */
    public void handleMarkerRelease(Point p) {

        // No traces
        if (fElement.getRootNode().getChildren().size() < 1)
            return;

        // A drag that ends is committed with snapping. A right-button press on a marker shows the
        // popup menu instead.
        if (markerDown) {
            processMarkerMotion(gc);
            markerDown = false;
        } else if (popupRequested) {
            handleMarkerPopup(p);
        }
    }

    /**
     * Return true if the current mouse mode is in Zoom mode.
     *  
     */
    public boolean isInZoomMouseMode() {
        if (currentMousePolicy == zoomPolicy)
            return true;
        return false;
    }

    public void handleMouseMovement(int x) {

        // No traces
        if (fElement.getRootNode().getChildren().size() < 1)
            return;

        // not dragging a marker
        if (!markerDown)
            return;

        AnalyzerTime time = getTimeForX(x);

        int oldGlobalX = 0, newGlobalX = 0;

        if (markerSelected == 1) {
            // remove original line
            oldGlobalX = getXForTime(fElement.getMarkerOneTime());
            // Erase the marker at its old time before the time changes. Once the marker time is
            // updated, the old x position can no longer be found, and the XOR line would be left
            // on screen.
            paintMarkerOne(gc, oldGlobalX);
            // set new marker time
            fElement.setMarkerOneTime(time);
            // draw new line
            newGlobalX = getXForTime(fElement.getMarkerOneTime());
            paintMarkerOne(gc, newGlobalX);
        } else {
            // remove original line
            oldGlobalX = getXForTime(fElement.getMarkerTwoTime());
            paintMarkerTwo(gc, oldGlobalX);
            // set new marker time
            fElement.setMarkerTwoTime(time);
            // draw new line
            newGlobalX = getXForTime(fElement.getMarkerTwoTime());
            paintMarkerTwo(gc, newGlobalX);
        }
    }

    /**
     * Determine if either one of our markers are being pressed on, and if so
     * note the pressing & which one is being pressed.
     * 
     * @param e
     */
    public void handleMousePress(Event e) {

        // No traces
        if (fElement.getRootNode().getChildren().size() < 1)
            return;

        int markerOneX = getXForTime(fElement.getMarkerOneTime());
        int markerTwoX = getXForTime(fElement.getMarkerTwoTime());

        // A press counts as hitting a marker when it lands within 4 pixels of the marker line.
        // Marker one is tested first, so it wins when the markers overlap. Button 3 asks for a
        // popup instead of starting a drag.
        if (Math.abs(e.x - markerOneX) < 5) {
            if (e.button == 3)
                popupRequested = true;
            else
                markerDown = true;
            markerSelected = 1;
        } else if (Math.abs(e.x - markerTwoX) < 5) {
            if (e.button == 3)
                popupRequested = true;
            else
                markerDown = true;
            markerSelected = 2;
        }

    }

    /**
     * @param p
     */
    public void moveBox(Point p) {

        // An existing box is drawn a second time at its previous corner to XOR it away before the
        // moving corner is updated. On the first move there is no box yet, and an extra draw would
        // leave a stray outline.
        if (needToClearExistingBox()) {
            paintBox(p);
        }
        // paintBox reads movingCorner, not its argument. The corner must be stored before the new
        // box is drawn.
        movingCorner = p;
        paintBox(p);
    }

    /**
     * Return true if there is a box that needs to be obliterated.
     *  
     */
    public boolean needToClearExistingBox() {
        if (movingCorner != null)
            return true;
        return false;
    }

    /**
     * Paint all of the threads and markers.
     *  
     */
    public synchronized void paint(GC aGc) {

        // With no displayed renderers, nothing is painted, including the ruler and markers.
        if (getThreadRenderers().size() < 1)
            return;

        paintRuler(aGc);
        paintThreads(aGc);
        paintMarkers(aGc);
    }

    /**
     * Paint a box (either a zoom box or an event selection area) for either the
     * selection area or the zoom area.
     *  
     */
    public void paintBox(int leftX, int leftY, int rightX, int rightY) {
        // Marker and box outlines are drawn in XOR mode, so drawing the same shape a second time
        // restores the pixels underneath. Every erase therefore repaints at the old position with
        // the same colour, and callers must keep each draw paired with a later erase.
        gc.setXORMode(true);
        gc.setForeground(fElement.getColorSettings().getInverseMarkerColor());
        gc.drawRectangle(leftX, leftY, rightX - leftX, rightY - leftY + 1);
        gc.setXORMode(false);
    }

    /**
     * Paint a box frame from the anchor corner to the moving corner for the
     * given point.
     * 
     * @param p
     */
    public void paintBox(Point p) {

        if (currentMousePolicy == eventDisplayPolicy)
            paintEventDisplayBox(p);
        else
            paintZoomBox(p);
    }

    /**
     * paint selection box (to select events to display in independent viewer).
     */
    public void paintEventDisplayBox(Point p) {

        int leftX = Math.min(anchorCorner.x, movingCorner.x);
        int rightX = Math.max(anchorCorner.x, movingCorner.x);
        // Both y values are clamped to at least the heading height, so a selection never starts
        // inside the ruler area.
        int leftY = Math.max(getHeadingHeight(), Math.min(anchorCorner.y,
                movingCorner.y));
        int rightY = Math.max(getHeadingHeight(), Math.max(anchorCorner.y,
                movingCorner.y));

        // Snaps the top edge to one pixel below the top of the thread row it falls in, measured
        // from the heading. For example, with a heading of 25, a thread height of 25 and y=60, the
        // result is 60-10+1=51.
        leftY = (leftY - (leftY - getHeadingHeight())
                % fElement.getThreadHeight() + 1);
        // Snaps the bottom edge to two pixels above the bottom of its row. With a thread height of
        // 25 and y=60, the result is 60-10+25-2=73, so the box covers whole rows only.
        rightY = (rightY - (rightY - getHeadingHeight())
                % fElement.getThreadHeight()
                + fElement.getThreadHeight() - 2);

        paintBox(leftX, leftY, rightX, rightY);
    }

    protected void paintMarkerOne(GC gc, int markerX) {

        gc.setForeground(fElement.getColorSettings().getInverseMarkerColor());
        int markerBottom = getHeadingHeight() - 3;
        int markerTop = markerBottom - 9;
        gc.setXORMode(true);
        gc.drawLine(markerX, markerBottom, markerX, getSize().y);
        int xOffset = 4;
        gc.drawLine(markerX, markerBottom, markerX - xOffset, markerTop);
        gc.drawLine(markerX - xOffset, markerTop, markerX + xOffset, markerTop);
        gc.drawLine(markerX + xOffset, markerTop, markerX, markerBottom);
        gc.setXORMode(false);
    }

    public void paintMarkers(GC gc) {

        // Only marker one is checked for null. Both markers are expected to be set together.
        if (fElement.getMarkerOneTime() == null)
            return;

        int marker1X = getXForTime(fElement.getMarkerOneTime());
        paintMarkerOne(gc, marker1X);

        int marker2X = getXForTime(fElement.getMarkerTwoTime());
        paintMarkerTwo(gc, marker2X);
    }

    protected void paintMarkerTwo(GC gc, int markerX) {

        gc.setBackground(fElement.getColorSettings().getInverseMarkerColor());
        gc.setForeground(fElement.getColorSettings().getInverseMarkerColor());
        gc.setXORMode(true);
        int markerBottom = getHeadingHeight() - 3;
        int markerTop = markerBottom - 9;
        gc.drawLine(markerX, markerBottom, markerX, getSize().y);
        int xOffset = 4;
        int markerWidth = 8;
        // Marker two is drawn as a circle above its line, and marker one as a triangle. Both are
        // drawn in XOR.
        gc.drawOval(markerX - xOffset, markerTop, markerWidth, 9);
        gc.setXORMode(false);
    }

    /**
     * Draw the upper region above the timeline.
     * 
     * @param gc
     */
    protected abstract void paintRuler(GC gc);

    /**
     * Paint the specified thread renderer.
     * 
     * @param gc
     * @param renderer
     * @param yValue
     */
    protected abstract void paintThread(GC gc, ThreadRenderer renderer,
            int yValue);

    /**
     * Display the thread lines.
     * 
     * @param gc
     */
    protected void paintThreads(GC gc) {

        Enumeration renderers = getThreadRenderers().elements();
        int yValue = getHeadingHeight();
        int currentItem = 0;
        while (renderers.hasMoreElements()) {
            ThreadRenderer thread = (ThreadRenderer) renderers.nextElement();
            // Renderers above the first visible item are skipped. Rows are stacked down from the
            // heading, one thread height apart.
            if (currentItem++ >= getFirstVisibleItem()) {
                paintThread(gc, thread, yValue);
                yValue += fElement.getThreadHeight();
            }
        }
    }

    /**
     * Paint the zoom box, which spans the entire Y axis.
     * 
     * @param p
     */
    public void paintZoomBox(Point p) {

        int leftX = Math.min(anchorCorner.x, movingCorner.x);
        int rightX = Math.max(anchorCorner.x, movingCorner.x);
        // The zoom box runs from just above the canvas to its full height. Only its x range
        // matters.
        int topY = -1;
        int bottomY = getSize().y;
        paintBox(leftX, topY, rightX, bottomY);
    }

    /**
     * The marker being dragged has been released. Move it to its new position.
     */
    public void processMarkerMotion(GC gc) {

        // Each marker is erased, snapped to the nearest event time, then redrawn at the snapped
        // time. The setElementProperty calls notify listeners, and updatedMarkers makes the
        // following markerOneTime/markerTwoTime domain event trigger a full redraw.
        try {
            // marker one
            int x = getXForTime(fElement.getMarkerOneTime());
            paintMarkerOne(gc, x);
            fElement.setElementProperty("markerOneTime", fElement
                    .closestEventTimeTo(fElement.getMarkerOneTime()));
            x = getXForTime(fElement.getMarkerOneTime());
            paintMarkerOne(gc, x);

            // marker two
            x = getXForTime(fElement.getMarkerTwoTime());
            paintMarkerTwo(gc, x);
            fElement.setElementProperty("markerTwoTime", fElement
                    .closestEventTimeTo(fElement.getMarkerTwoTime()));
            x = getXForTime(fElement.getMarkerTwoTime());
            paintMarkerTwo(gc, x);
            updatedMarkers = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void resize();

    /**
     * Set information about an existing DisplayEvent based on the given
     * TraceFileEvent.
     *  
     */
    private void setEventInfo(DisplayEvent displayEvent,
            TraceFileEvent fileEvent) {

        if (fileEvent.isJniEvent() || fileEvent.isMethodEnter()) {
            ((AnalyzerElement) fElement.getDomain().getRootElement())
                    .setNamesForDisplayEvent(displayEvent, fileEvent);
        }
    }

    public void setInput(AnalyzerSettingsElement e) {
        fElement = e;
    }

    /**
     * Set the ThreadViewer object that owns this view.
     * 
     * @param aViewer
     */
    public void setViewer(AbstractElementViewer aViewer) {
        viewer = aViewer;
    }

    public void switchMouseListeners(String newPolicyName) {

        // The old policy's listeners are removed before the new ones are added, so only one policy
        // ever receives mouse events.
        removeListener(SWT.MouseMove, currentMousePolicy);
        removeListener(SWT.MouseUp, currentMousePolicy);
        removeListener(SWT.MouseDown, currentMousePolicy);

        if (newPolicyName.equals("zoom"))
            currentMousePolicy = zoomPolicy;
        else
            currentMousePolicy = eventDisplayPolicy;

        addListener(SWT.MouseMove, currentMousePolicy);
        addListener(SWT.MouseUp, currentMousePolicy);
        addListener(SWT.MouseDown, currentMousePolicy);
    }

    /**
     * Zoom in.
     * 
     * @param aPoint
     */
    public void zoomIn(Point aPoint) {

        // No traces
        if (fElement.getRootNode().getChildren().size() < 1)
            return;

        // Zooming in halves the resolution. Below 2 ns per pixel it is refused with an error, so
        // the resolution stays at or above 1.
        if (fElement.getLocalViewResolution() < 2) {
            SimpleDialog.showErrorDialog(ZOOM_ERROR_DIALOG);
            return;
        }
        // The time under the point is taken before the resolution changes, so the same time is
        // centred after the zoom.
        AnalyzerTime pointTime = getTimeForX(aPoint.x);
        fElement.setLocalViewResolution(new Double(fElement
                .getLocalViewResolution() / 2));
        fElement.centerOn(pointTime);
    }

    /**
     * Zoom out.
     * 
     * @param aPoint
     */
    public void zoomOut(Point aPoint) {

        // No traces
        if (fElement.getRootNode().getChildren().size() < 1)
            return;

        // Zooming out doubles the resolution, capped at the value that fits the whole global view
        // into the local width. Once the cap is reached, nothing changes and the method returns
        // early.
        double newNsp = Math.min(((double) fElement.getGlobalViewTotalTime()
                .getTotalNanoseconds() / fElement.getLocalViewWidth()), fElement.getLocalViewResolution() * 2);
        if (newNsp == fElement.getLocalViewResolution())
            return;

        // The time is read before the resolution changes, as in zoomIn, so the same time is
        // centred after the zoom.
        AnalyzerTime pointTime = getTimeForX(aPoint.x);
        fElement.setLocalViewResolution(new Double(newNsp));
        fElement.centerOn(pointTime);
    }

    /**
     * Zoom to the selection made.
     *  
     */
    public void zoomToBox() {

        // No traces
        if (fElement.getRootNode().getChildren().size() < 1)
            return;

        int leftX, rightX;
        leftX = Math.min(anchorCorner.x, movingCorner.x);
        rightX = Math.max(anchorCorner.x, movingCorner.x);

        // The box edges are clamped to the global view's start and stop. Duration and resolution
        // come from the clamped range.
        AnalyzerTime newStartTime = getTimeForX(leftX);
        if (newStartTime.lessThan(fElement.getGlobalViewStartTime()))
            newStartTime = fElement.getGlobalViewStartTime();

        AnalyzerTime newStopTime = getTimeForX(rightX);
        AnalyzerTime maxStopTime = fElement.getGlobalViewStopTime();
        if (newStopTime.greaterThan(maxStopTime))
            newStopTime = maxStopTime;

        AnalyzerTime newDuration = newStopTime.subtractTime(newStartTime);

        // Keep the resolution above 2 nanoseconds per pixel
        double newResolution = ((double) newDuration.getTotalNanoseconds() / fElement
                .getLocalViewWidth());

        // Resolutions of 2 ns per pixel or less are replaced by exactly 2, and an error dialog is
        // shown.
        if (newResolution > 2)
            fElement.setLocalViewResolution(new Double(newResolution));
        else {
            SimpleDialog.showErrorDialog(RESOLUTION_ERROR_DIALOG);
            fElement.setLocalViewResolution(new Double(2));
        }

        // The start time is set last, after the resolution, so listeners see the new scale when
        // the view moves.
        try {
            fElement.setElementProperty("localViewStartTime",
                    newStartTime);
        } catch (Exception e) {
        }
    }

    /**
     * Called by a pop-up menu to find the marker in the local view.
     *  
     */
    public void markerFind(int markerSelected) {

        if (getInput() == null) {
            return;
        }

        AnalyzerSettingsElement element = ((AnalyzerElement) getInput())
                .getAnalyzerSettings();

        AnalyzerTime markerTime;
        if (markerSelected == 1) {
            markerTime = element.getMarkerOneTime();
        } else {
            markerTime = element.getMarkerTwoTime();
        }

        if (markerTime == null)
            return;

        long localViewTime = (long) (element.getLocalViewResolution() * element
                .getLocalViewWidth());

        // Puts the marker in the middle of the local view. The start is then clamped so the view
        // stays within the trace file's start and stop; the stop clamp is applied last and wins if
        // the file is shorter than the view.
        long offsetNs = localViewTime / 2; // relocate it in middle of local
                                           // view

        AnalyzerTime startTime = markerTime.subtractNanoseconds(offsetNs);

        // If marker outside trace file, constrain the local view to the trace
        // file
        startTime = startTime.max(element.getTraceFileHeader().getStartTime());
        startTime = startTime.min(element.getTraceFileHeader().getStopTime()
                .subtractNanoseconds(localViewTime));

        try {
            element.setElementProperty(
                    "localViewStartTime",
                    startTime);
        } catch (Exception e) {
        }
    }

    /**
     * Called by a pop-up menu to go find the next user event of a chosen type.
     *  
     */
    public void markerFindUserEvent(int markerSelected) {

        if (getInput() == null) {
            return;
        }

        AnalyzerSettingsElement element = ((AnalyzerElement) getInput())
                .getAnalyzerSettings();

        if (element.getTraceFile() == null) {
            return;
        }

        // get list of user events types from the trace file
        int[] userEvents = element.getUserEventTypes();

        if (userEvents.length == 0)
            return;

        // prompt user for which ones they want
        int selectedEvent = promptForEventType(userEvents);
        if (selectedEvent == -1)
            return;

        if (markerSelected == 1) {
            TraceFileEvent userEvent = element.nextUserEventAfter(element
                    .getMarkerOneTime(), selectedEvent);

            // If nothing matches after the marker, the search wraps around and starts again from
            // time zero.
            if (userEvent == null) {
                // Wrap
                userEvent = element.nextUserEventAfter(new AnalyzerTime(0),
                        selectedEvent);
            }

            if (userEvent != null) {
                try {
                    updatedMarkers = true;
                    element.setElementProperty("markerOneTime", userEvent
                            .getStartTime());
                    element.ensureVisible(userEvent.getStartTime());
                } catch (Exception e) {
                }
            }

        } else {

            TraceFileEvent userEvent = element.nextUserEventAfter(element
                    .getMarkerTwoTime(), selectedEvent);

            if (userEvent == null) {
                // Wrap
                userEvent = element.nextUserEventAfter(new AnalyzerTime(0),
                        selectedEvent);
            }

            if (userEvent != null) {
                try {
                    updatedMarkers = true;
                    element.setElementProperty("markerTwoTime", userEvent
                            .getStartTime());
                    element.ensureVisible(userEvent.getStartTime());
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Called by a pop-up menu to go find the next event beyond 1 pixel time
     * from the marker.
     *  
     */
    public void markerNext(int markerSelected) {

        if (getInput() == null) {
            return;
        }

        AnalyzerSettingsElement element = ((AnalyzerElement) getInput())
                .getAnalyzerSettings();

        if (element.getTraceFile() == null) {
            return;
        }

        if (markerSelected == 1) {
            try {
                // The search starts one pixel's worth of time past the marker, so an event under
                // the marker itself is not found again. Results past the trace stop time are
                // ignored.
                AnalyzerTime startTime = element.getMarkerOneTime()
                        .addNanoseconds(
                                (long) (element.getLocalViewResolution()));
                AnalyzerTime nextTime = element.timeOfFirstEventAfter(startTime);
                if (nextTime.greaterThan(element.getTraceFileHeader()
                        .getStopTime()))
                    return;
                
                updatedMarkers = true;
                element.setElementProperty("markerOneTime", nextTime);
                element.ensureVisible(nextTime);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        } else {
            try {

                AnalyzerTime startTime = element.getMarkerTwoTime()
                        .addNanoseconds(
                                (long) (element.getLocalViewResolution()));
                AnalyzerTime nextTime = element.timeOfFirstEventAfter(startTime);
                if (nextTime.greaterThan(element.getTraceFileHeader()
                        .getStopTime()))
                    return;
                
                updatedMarkers = true;
                element.setElementProperty("markerTwoTime", nextTime);
                element.ensureVisible(nextTime);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called by a pop-up menu to go find the next user event after the
     * marker.
     *  
     */
    public void markerNextUserEvent(int markerSelected) {

        if (getInput() == null) {
            return;
        }

        AnalyzerSettingsElement element = ((AnalyzerElement) getInput())
                .getAnalyzerSettings();

        if (element.getTraceFile() == null) {
            return;
        }

        if (markerSelected == 1) {
            TraceFileEvent userEvent = element.nextUserEventAfter(element
                    .getMarkerOneTime());
            if (userEvent != null) {
                try {
                	updatedMarkers = true;
                    element.setElementProperty("markerOneTime", userEvent
                            .getStartTime());
                    element.ensureVisible(userEvent.getStartTime());
                } catch (Exception e) {
                }
            }
        } else {
            TraceFileEvent userEvent = element.nextUserEventAfter(element
                    .getMarkerTwoTime());
            if (userEvent != null) {
                try {
                	updatedMarkers = true;
                    element.setElementProperty("markerTwoTime", userEvent
                            .getStartTime());
                    element.ensureVisible(userEvent.getStartTime());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Called by a pop-up menu to relocate the marker to the local view center.
     *  
     */
    public void markerRelocate(int markerSelected) {

        if (getInput() == null) {
            return;
        }

        AnalyzerSettingsElement element = ((AnalyzerElement) getInput())
                .getAnalyzerSettings();

        if (element.getTraceFile() == null) {
            return;
        }

        long localViewTime = (long) (element.getLocalViewResolution() * element
                .getLocalViewWidth());
        // The centre of the local view is the start time plus half of resolution times width. It
        // is snapped to the closest event.
        AnalyzerTime newTime = element.getLocalViewStartTime().addTime(
                new AnalyzerTime(localViewTime / 2));
        newTime = element.closestEventTimeTo(newTime);

        if (markerSelected == 1) {
            try {
            	updatedMarkers = true;
                element.setElementProperty("markerOneTime", newTime);
            } catch (Exception e) {
            }
        } else {
            try {
            	updatedMarkers = true;
                element.setElementProperty("markerTwoTime", newTime);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Set the trigger time of the TraceFileHeader to the time of the selected
     * marker.
     *  
     */
    public void markerSetAsTimeZero(int markerSelected) {

        if (getInput() == null) {
            return;
        }

        AnalyzerSettingsElement element = ((AnalyzerElement) getInput())
                .getAnalyzerSettings();

        if (element.getTraceFile() == null) {
            return;
        }

        AnalyzerTime markerTime;
        if (markerSelected == 1) {
            markerTime = element.getMarkerOneTime();
        } else {
            markerTime = element.getMarkerTwoTime();
        }

        updatedMarkers = true;        
        element.getTraceFileHeader().setTriggerTime(markerTime);

        // The trigger time changes without going through a marker property. A markerOneTime event
        // is fired so the updatedMarkers check in domainChanged triggers a redraw.
        element.getDomain().fireDomainChanged(
                new DomainEvent(4, element,
                        "markerOneTime"));
    }

    /**
     * Prompt for what type of user event they want to look for.
     *  
     */
    private int promptForEventType(int[] userEventTypes) {

        UserEventTypeDialog dialog = new UserEventTypeDialog(
                viewer.getShell());
        dialog.setEventTypes(userEventTypes);
        int returnCode = dialog.open();
        // -1 means the dialog was cancelled. Callers treat it as "do nothing".
        if (returnCode == Window.OK) {
            return dialog.getSelectedEvent();
        }
        return -1;
    }
}
