package com.ibm.ive.mlrf.awt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shuts the viewer down when its window is closed.
 */
class AwtViewerClosure extends WindowAdapter {
	private final AwtViewer viewer;

	AwtViewerClosure(AwtViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Any request to close the window shuts the viewer down.
	 */
	public void windowClosing(WindowEvent e) {
		viewer.shutDown();
	}
}
