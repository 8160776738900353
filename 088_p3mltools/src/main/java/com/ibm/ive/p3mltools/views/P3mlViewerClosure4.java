/*
 * Key listener that calls the hover help handler's popDown whenever a key is pressed in the
 * control it is registered on.
 */
package com.ibm.ive.p3mltools.views;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class P3mlViewerClosure4 extends KeyAdapter {
	private final P3mlViewer.HoverHelpHandler helper;

	P3mlViewerClosure4(P3mlViewer.HoverHelpHandler helper) {
		super();
		this.helper = helper;
	}

	public void keyPressed(KeyEvent event) {
		helper.popDown();
	}
}
