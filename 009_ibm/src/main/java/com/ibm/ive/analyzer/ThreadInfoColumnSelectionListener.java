package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.presentation.ThreadInfoSorter;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A header click sorts by that column. Clicking the same column again flips the sort direction.
 */
final class ThreadInfoColumnSelectionListener extends SelectionAdapter {
	private final ThreadInfoViewPart viewPart;
	
	ThreadInfoColumnSelectionListener(ThreadInfoViewPart part) {
		viewPart = part;
	}
	
	public void widgetSelected(SelectionEvent e) {
		final int column = viewPart.table.
						indexOf((TableColumn) e.widget);
		
		// Do we need to reverse the old table sorter? or create a new one?
		final ThreadInfoSorter oldSorter = (ThreadInfoSorter) viewPart.viewer.getSorter();
		// A new sorter is made when there is none yet or a different column was clicked.
		if (oldSorter  == null ||
			column != oldSorter.getColumnNumber()) {	// new table sort
			ThreadInfoSorter newSorter = new ThreadInfoSorter(viewPart,column);
				
			viewPart.viewer.setSorter(newSorter);
			return;
		}
		// reverse the old one
		oldSorter.setReversed(!oldSorter.isReversed());
		// The sorter object is unchanged, so an explicit refresh is needed to reorder the rows.
		viewPart.viewer.refresh();
	}
}
