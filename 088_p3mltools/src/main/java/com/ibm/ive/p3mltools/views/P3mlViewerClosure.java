/*
 * Mouse-track listener that passes each hover's x and y coordinates to the handler's mouseHovered,
 * and calls the handler's popDown when the mouse exits the control.
 */
package com.ibm.ive.p3mltools.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

final class P3mlViewerClosure extends MouseTrackAdapter {
	private final P3mlViewer.HoverHelpHandler helper;

	P3mlViewerClosure(P3mlViewer.HoverHelpHandler helper) {
		super();
		this.helper = helper;
	}

	public void mouseHover(MouseEvent event) {
		helper.mouseHovered(event.x, event.y);
	}

	public void mouseExit(MouseEvent event) {
		helper.popDown();
	}
}
