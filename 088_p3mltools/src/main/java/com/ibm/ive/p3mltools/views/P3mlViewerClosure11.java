/*
 * Selection listener that hands the moved scroll bar to the viewer's scrollVertically.
 */
package com.ibm.ive.p3mltools.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ScrollBar;

final class P3mlViewerClosure11 extends SelectionAdapter {
	private final P3mlViewer viewer; 

	P3mlViewerClosure11(P3mlViewer viewer) {
		this.viewer = viewer;
		}
	
    public void widgetSelected(SelectionEvent event) {
        // The cast requires that this listener be registered only on a ScrollBar; any other widget
        // throws ClassCastException.
        viewer.scrollVertically((ScrollBar)event.widget);
		}
	}
