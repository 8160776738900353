/*
 * Mouse listener that calls the hover help handler's popDown whenever any mouse button is pressed
 * over the control it listens to.
 */
package com.ibm.ive.p3mltools.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class P3mlViewerClosure2 extends MouseAdapter {
	private final P3mlViewer.HoverHelpHandler helper;

	P3mlViewerClosure2(P3mlViewer.HoverHelpHandler helper) {
		super();
		this.helper = helper;
	}

	public void mouseDown(MouseEvent e) {
		helper.popDown();
	}
}
