package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Label;

/**
 * A figure used as a container figure for a MIDP List Screen
 */
public class ListScreenFigure extends ScreenContentFigure {

	protected Label typeLabel; 
  
	/**
	 * Create an instance of this figure
	 * @param parent The parent MIDletDisplayable to which this figure is added 
	 */	
	public ListScreenFigure(MIDletScreen parent) {
		super(parent);
		typeLabel = new Label();
		// The type tooltip is set on the parent screen figure.
		parent.setToolTip(typeLabel);
		FlowLayout layout = new FlowLayout(false);
		layout.setMajorSpacing(getChildPadding());	
		layout.setStretchMinorAxis(true);
		setLayoutManager(layout);
		resetSize();
	}
	/**
	 * Sets the type string for this list - exclusive or multiple
	 * @param string The string to use
	 */
	public void setType(String string) {
		typeLabel.setText(string);
	}    
}
