package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.Columnar;
import com.ibm.ive.degas.DefaultController;
import com.ibm.ive.degas.ListController;
import com.ibm.ive.degas.ListEvent;
import com.ibm.ive.degas.ListListener;
import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

/**
 * Extension to ListController.  Its a better controller for
 * HomeDirector applications.
 */
public class HDListController extends ListController {

	/**
	 * Constructor for HDListController.
	 */
	public HDListController(ListListener aListener) {
		super(aListener);
	}
	/**
	 * Generate list event.
	 */
	protected void fireEvent(Point aPoint) {
		// A negative trackIndex means no row is selected, so there is nothing to report.
		if (trackIndex < 0)
			return;

		// Dispatch event.
		if (listener != null) {
			Columnar column = (Columnar) getItems().elementAt(trackIndex);

			if (column != null) {
				ListEvent event = new ListEvent(this, 0, column);
				event.setColumn(column.getColumn(aPoint));
				listener.handleEvent(event);
			}
		}
	}
	/**
	 * Selection tracking the mouse.
	 */
	public boolean pointerDown(Point aPoint) {
		// Find out what row was hit and highlight it.
		trackIndex = -1;
		if (getItems() == null || getItems().size() == 0)
			return true;

		select(aPoint);
		if (trackIndex >= 0) {
			// If the first column was hit, send an event right away
			Columnar column = (Columnar) getItems().elementAt(trackIndex);
			// A hit on column 0 fires at once; other columns capture the pointer and fire on
			// release.
			if (column.getColumn(aPoint) == 0) {
				fireEvent(aPoint);
			}
			// Not the first column
			else {
				capturePointerEvents();
			}
			return true;
		}

		// Returning false signals that no row was hit.
		return false;
	}
	/**
	 * Select, release tracking and dispatch the event.
	 */
	public boolean pointerUp(Point aPoint) {
		// Update the selection for the release point.
		select(aPoint);

		// Release mouse tracking.
		releasePointerEvents();
		// This fires even when the release lands outside the view; select keeps the earlier row
		// and fireEvent skips a negative index.
		fireEvent(aPoint);

		return true;
	}
	/**
	 * Select.
	 */
	protected void select(Point aPoint) {
		// Only points inside the view change the selection.

		Rectangle maxBounds = new Rectangle(new Point(), getView().getExtent());
		if (maxBounds.contains(aPoint)) {
			int index = getIndexAt(aPoint);
			// Tapping the selected row again changes nothing, so there is no deselect and
			// highlight flicker.
			if (index == trackIndex)
				return;
			// If the index is out of bounds, keep the current selection
			if (index >= getItems().size() || index < 0)
				return;

			deselectItem();
			trackIndex = index;
			// Get the column hit
			Columnar col = (Columnar) getItems().elementAt(trackIndex);
			// Highlight only on the second column
			if (col.getColumn(aPoint) == 1) {
				// Only a hit on column 1 highlights the row; column 0 selects the row without
				// highlighting it.
				highlight(trackIndex, true);
			}

		} // stays selected
	}
}
