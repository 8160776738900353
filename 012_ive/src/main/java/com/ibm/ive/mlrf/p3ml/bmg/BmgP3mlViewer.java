package com.ibm.ive.mlrf.p3ml.bmg;

import com.ibm.ive.mlrf.bmg.BmgViewer;
import com.ibm.ive.mlrf.p3ml.viewer.P3mlInstall;

public class BmgP3mlViewer extends BmgViewer {
	/**
	 * Creates a new p3ml viewer BmgP3mlViewer.
	 */
	public BmgP3mlViewer() {
		this(0, 0);
	}
	
	/**
	 * Creates a new p3ml viewer BmgP3mlViewer.
	 */
	public BmgP3mlViewer(int x, int y) {
		super(x,y);
		// The p3ml install runs after the base viewer is fully built, so it can rely on the
		// inherited state set up by super.
		P3mlInstall.installP3ml(this);
	}

}
