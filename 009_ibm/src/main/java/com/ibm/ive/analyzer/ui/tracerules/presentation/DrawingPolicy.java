/*
 * Base for ControlDrawing's per-mode painters: it keeps the parent composite, and subclasses
 * supply painting and the error list.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import java.util.Vector;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

public abstract class DrawingPolicy {
	Composite composite;
	
	public DrawingPolicy(Composite parent) {
		composite = parent;
	}
	
	public abstract Vector getErrorStrings(ControlDrawing drawing);
	public abstract void paint(GC g, ControlDrawing d);
}
