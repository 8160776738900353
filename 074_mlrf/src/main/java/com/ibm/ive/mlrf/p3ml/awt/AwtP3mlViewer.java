/*
 * AWT viewer that installs P3ml support once, when constructed, and attaches a local error
 * listener tied to its DOM request manager each time a view is set.
 */
package com.ibm.ive.mlrf.p3ml.awt;

import com.ibm.ive.mlrf.awt.AwtViewer;
import com.ibm.ive.mlrf.io.DOMRequestManager;
import com.ibm.ive.mlrf.p3ml.viewer.P3mlInstall;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;

import java.awt.Window;

public class AwtP3mlViewer extends AwtViewer {

	public AwtP3mlViewer() {
		this(0, 0, null);
	}

	public AwtP3mlViewer(int width, int height) {
		this(width, height, null);
	}

	public AwtP3mlViewer(Window window) {
		this(0, 0, window);
	}

	public AwtP3mlViewer(int width, int height, Window window) {
		super(width, height, window);

		P3mlInstall.installP3ml(this);
	}
	
	protected void setMLView(IOutputDeviceView newView) {
		super.setMLView(newView);
		// Runs after the superclass stores the view, so each replacement view gets its own
		// listener; the cast throws ClassCastException unless the request manager is a
		// DOMRequestManager.
		P3mlInstall.installLocalErrorListener(newView, (DOMRequestManager) getDOMRequestManager());
	}


}
