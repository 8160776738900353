/*
 * Focus listener that holds a P3mlViewer.HoverHelpHandler and calls its popDown whenever the
 * control it watches loses focus.
 */
package com.ibm.ive.p3mltools.views;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Losing the focus dismisses the hover help popup.
 */
final class P3mlViewerClosure5 extends FocusAdapter {
	private final P3mlViewer.HoverHelpHandler helper;

	P3mlViewerClosure5(P3mlViewer.HoverHelpHandler helper) {
		super();
		this.helper = helper;
	}

	public void focusLost(FocusEvent event) {
		helper.popDown();
	}
}
