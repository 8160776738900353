/*
 * Specializes the BMG viewer for P3ML. Every constructor funnels into the three-argument one,
 * which installs P3ML support right after the base viewer is built. Each MLView set afterwards
 * also gets a local error listener bound to the viewer's DOM request manager.
 */
package com.ibm.ive.mlrf.p3ml.bmg;

import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.mlrf.bmg.BmgViewer;
import com.ibm.ive.mlrf.io.DOMRequestManager;
import com.ibm.ive.mlrf.p3ml.viewer.P3mlInstall;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;

public class BmgP3mlViewer extends BmgViewer {
	public BmgP3mlViewer() {
		this(0,0,null);
	}
	public BmgP3mlViewer(int width, int height) {
		this(width,height,null);
	}
	public BmgP3mlViewer(BmgDisplay display) {
		this(0,0,display);
	}
	public BmgP3mlViewer(int width, int height, BmgDisplay display) {
		super(width, height, display);
		P3mlInstall.installP3ml(this);
	}


	protected void setMLView(IOutputDeviceView mlView) {
		super.setMLView(mlView);
		P3mlInstall.installLocalErrorListener(mlView, (DOMRequestManager)(Object)getDOMRequestManager());
	}
}
