package com.ibm.ive.degas;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;
import com.ibm.ive.egfx.ScreenSurface;

import java.util.Vector;

/**
 * A controller that controls ListViews.
 * ListControllers can generate list events.
 * <p>
 * ListControllers track the selection in the viewthat
 * shows them.  User selection events cause selected views to be hightlighed
 * and events are sent to the listeners.
 */
public class ListController extends DefaultController {
	/**
	 * Index of the item currently highlighted, or -1 when none is; every path that clears the
	 * highlight also resets it to -1.
	 */
	protected int trackIndex = -1;
	protected Bitmap selectedBitmap;
	protected SelectionHighlight highlight = new ReverseHighlight();

	protected boolean fireOnDown = false;
	protected ListListener listener;
public ListController() {
	super();
	}
public ListController(ListListener newListener) {
	this();
	listener = newListener;
	}
/**
 * Restore the selected item to non-selected state
 */
protected void deselectItem() {
	// Nothing is highlighted, so there is nothing to unreverse.
	if (trackIndex < 0)
		return;
	highlight(trackIndex, false);
	trackIndex = -1;
	}
/**
 * Fire off a list event
 */
protected void fireEvent(Point point) {
	// No tracked item means the pointer ended outside any item, so no event is sent.
	if (trackIndex < 0)
		return;
	if (listener != null) {
		// Assumes trackIndex is still within the item vector; items removed while tracking would
		// make elementAt throw.
		Displayable itemHit = (Displayable) getItems().elementAt(trackIndex);
		if (itemHit !=null) {
			ListEvent e = new ListEvent(this, ListEvent.SELECTED, itemHit);
			listener.handleEvent(e);
			
			}
		}
	}
/**
 * Accessor method
 */
public boolean getFireOnDown() {
	return fireOnDown;
}
/**
 * Accessor method
 */
public SelectionHighlight getHighlight() {
	return highlight;
	}
/**
 * Get the ListView's item index.
 * -1 if index is out of range
 * @param p A point in the view's coordinate system
 */
protected int getIndexAt(Point p) {
	return ((ListView)getView()).getIndexAt(p);
	}
/**
 * Get the listviews items
 */
protected Vector getItems() {
	return ((ListView)getView()).getItems();
}
/**
 * Highlights/unhighlight the item
 */
protected void highlight(int index, boolean highlighted) {
	// can't do a highlight for fire on down
	if (getFireOnDown())
		return;
	// Out-of-range indexes, including -1, are ignored so callers need not check first.
	if (index < 0 || index >= getItems().size())
		return;
	Rectangle hitRect = ((ListView)getView()).getIndexRect(index);
	if (hitRect != null) {
		//clip to the list view extent
		ScreenSurface surface = getView().getScreenSurface();
		// Drawing is clipped to the item's rectangle so the highlight cannot spill onto
		// neighbouring items.
		getView().setClippingRectangle(surface.getAttributes(), hitRect);
		Displayable item = (Displayable)getItems().elementAt(index);
		if (highlighted) {
			getHighlight().highlight(item, hitRect.getOrigin(), surface);
			}
		else {
			getHighlight().unhighlight(item, hitRect.getOrigin(), surface);
			}
		}
	}
public boolean pointerDown(Point p) {
	// Tracking restarts on each press so a stale index from an earlier gesture is never reused.
	trackIndex = -1;
	if (getItems() == null || getItems().size() == 0)
		return true;
	select(p);
	// In fire-on-down mode the event is sent at once and the pointer is not captured, so no move
	// or up tracking follows.
	if (getFireOnDown())
		fireEvent(p);
	else
		capturePointerEvents();
	return true;
}
public boolean pointerMove(Point p) {
	select(p);
	return true;
	}
public boolean pointerUp(Point p) {
	select(p);
	// Redraws the final item highlighted, since select returns early when the index has not
	// changed.
	highlight(trackIndex, true);
	releasePointerEvents();
	fireEvent(p);
	return true;
	}
/**
 * Select the item at point 'p'
 */
protected void select(Point p) {
	// Only points inside the view's own extent, measured from its origin, can pick an item.
	if (new Rectangle(new Point(), getView().getExtent()).contains(p)) {
		int indexHit = ((ListView)getView()).getIndexAt(p);
		// Returning here keeps the reverse highlight from toggling off on repeated moves over the
		// same item.
		if (indexHit == trackIndex)
			return;	// selection did not change, do nothing
		deselectItem();
		// Points in the inset or below the last visible item give -1, which leaves nothing
		// selected.
		if (indexHit >= getItems().size() || indexHit < 0)
			return;
		trackIndex = indexHit;
		highlight(trackIndex, true);
		}
	else {
		deselectItem();		// selection is outside views extent
		}
	}
public void setFireOnDown(boolean newValue) {
	fireOnDown = newValue;
	}
public void setHighlight(SelectionHighlight newValue) {
	highlight = newValue;
	}
}
