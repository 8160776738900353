package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * A figure for a ImageItem figure
 */
public class ImageItemFigure extends ItemFigure {

	protected Label altLabel;
	protected Label constraintLabel;
	protected Figure imageContainer;
	
	/**
	 * Create an instance of this figure
	 */
	public ImageItemFigure() {
		
		Dimension size = label.getSize();
		// This width is replaced two lines below by the client width.
		size.width = getMinimumWidth()-40;		
		label.setSize(size);
		FlowLayout layout = new FlowLayout(false);
		layout.setStretchMinorAxis(true);
		setLayoutManager(layout);

		int compSize = getSize().width-getInsets().getWidth();
		label.setSize(compSize, 5);
		add(label);

		
		imageContainer = new Figure();
		imageContainer.setSize(40,40);
		add(imageContainer);
		
		altLabel = new Label();
		constraintLabel = new Label();		

		// create tooltip for alt text and layout
		Figure toolTip = new Figure();
		toolTip.setLayoutManager(new FlowLayout(false));		
		toolTip.add(constraintLabel);		
		toolTip.add(altLabel);
		setToolTip(toolTip);
	}	
	
	/**
	 * Sets the alt text of the image item
	 * @param string The alt text
	 */
	public void setAltText(String string) {
		altLabel.setText(string);
	}

	/**
	 * Sets the layout text shown in the tooltip
	 * @param string The layout text
	 */
	public void setLayout(String string) {
		constraintLabel.setText(string);
	}
	
	/**
	 * @return Returns the image container
	 */
	public Figure getImageContainer() {
		return imageContainer;
	}
}
