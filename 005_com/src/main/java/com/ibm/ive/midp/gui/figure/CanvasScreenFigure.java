package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;

/**
 * A figure used as a container figure for a MIDP Canvas Screen
 */

public class CanvasScreenFigure extends ScreenContentFigure {

	/**
	 * Create an instance of this figure
	 * @param parent The parent MIDletDisplayable to which this figure is added 
	 */
	public CanvasScreenFigure(MIDletDisplayable parent) {
		super(parent);
		FlowLayout layout = new FlowLayout(false); 
		// Vertical flow with stretching, so children fill the canvas width.
		layout.setMajorSpacing(getChildPadding());	
		layout.setStretchMinorAxis(true);
		setLayoutManager(layout);
		resetSize();
	}
}
