/*
 * Every constructor chains to the three-argument one, which builds the SWT viewer (size 0×0 and
 * style -1 unless given) and then installs P3ml support.
 */
package com.ibm.ive.mlrf.p3ml.swt;

import com.ibm.ive.mlrf.p3ml.viewer.P3mlInstall;
import com.ibm.ive.mlrf.swt.SwtViewer;

/**
 * Java Bean viewer for SWT interface.
 */
public class SwtP3mlViewer extends SwtViewer {
public SwtP3mlViewer() {
	this(0, 0, -1);
}
public SwtP3mlViewer(int width, int height) {
	this(width, height, -1);
}
public SwtP3mlViewer(int width, int height, int swtShellStyle) {
	super(width, height, swtShellStyle);
	// Runs after the superclass constructor, so the viewer already exists when P3ml support is
	// installed.
	P3mlInstall.installP3ml(this);
}
}
