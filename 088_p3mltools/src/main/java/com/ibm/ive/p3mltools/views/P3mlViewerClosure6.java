/*
 * Runnable that calls the hover help handler's popDown each time it is run.
 */
package com.ibm.ive.p3mltools.views;

final class P3mlViewerClosure6 implements Runnable {
	private final P3mlViewer.HoverHelpHandler helper;

	P3mlViewerClosure6(P3mlViewer.HoverHelpHandler helper) {
		super();
		this.helper = helper;
	}

	public void run() {
		helper.popDown();
	}
}
