package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.FlowLayout;

/**
 * A figure used as a container figure for a MIDP Form Screen
 */

public class FormScreenFigure extends ScreenContentFigure {

	/**
	 * Create an instance of this figure
	 * @param parent The parent MIDletDisplayable to which this figure is added 
	 */
	public FormScreenFigure(MIDletScreen parent) {
		super(parent);
		FlowLayout layout = new FlowLayout(false);

		// Vertical flow with stretching, so form items fill the screen width.
		layout.setMajorSpacing(getChildPadding());	
		layout.setStretchMinorAxis(true);
		setLayoutManager(layout);
		resetSize();
	}
	
}
