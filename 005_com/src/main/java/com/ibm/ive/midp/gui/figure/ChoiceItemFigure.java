package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Text;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * A figure for an element of a choice
 */

public class ChoiceItemFigure extends Figure {
	
	protected Text label;
	protected Figure imageContainer;
	
	/**
	 * Create an instance of this figure
	 */
	public ChoiceItemFigure() {
		
		// Calculate item size from the system font
		Font font = Display.getDefault().getSystemFont();
		// Uses the first font data entry; the item height is the font height plus 2 pixels.
		FontData data = font.getFontData()[0];	
		Dimension size = new Dimension(86, data.getHeight() + 2);
		setSize(size);

		FlowLayout manager = new FlowLayout(false);
		manager.setStretchMinorAxis(true);
		setLayoutManager(manager);
		setVisible(true);
		setOpaque(true);
		
		label = new Text();
		label.setSize(size);
		label.setOpaque(true);
		add(label);
		imageContainer = new Figure();
		// The image container starts empty and hidden, taking no room in the layout.
		imageContainer.setSize(0,0); // default picture size
		imageContainer.setVisible(false);
		add(imageContainer);		
	}
			
	/**
	 * Sets the label of the item
	 */
	public void setLabel(String label) {
		this.label.setText(label);
	}

	/**
	 * Get the image container figure for this item
	 * @return The figure 
	 */
	public Figure getImageContainer() {
		return imageContainer;
	}

	/**
	 * Sets this figure's parrent
	 * @param parent The parent of the figure
	 */
	public void setParent(IFigure parent) {
		// Widens the label to the parent's client width (width minus insets) before attaching;
		// with a null parent the width is left as is.
		if(parent != null) {
			label.setSize(parent.getSize().width-parent.getInsets().getWidth(),
						 label.getSize().height);
		}
		super.setParent(parent);
	}
}
