/*
 * Builds an AWT viewer with P3ML support installed during construction; the shorter constructors
 * pass through to the three-argument one, with size 0 by 0 and no window by default.
 */
package com.ibm.ive.mlrf.p3ml.awt;

import com.ibm.ive.mlrf.awt.AwtViewer;
import com.ibm.ive.mlrf.p3ml.viewer.P3mlInstall;

import java.awt.Window;

/**
 * A viewer (Awt only) that shows p3ml files.
 */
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
}
