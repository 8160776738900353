package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GroupBoxBorder;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * A figure used as a container figure for a MIDP Choice Group
 */
public class ChoiceGroupFigure extends ItemFigure {

	protected Label typeLabel;
	protected Figure panel;
	protected GroupBoxBorder border;

	/**
	 * Create an instance of this figure 
	 */
	public ChoiceGroupFigure() {
	
		setOpaque(true);
		// Children go into this inner panel, which carries the group box border and label, not
		// into the figure itself.
		panel = new Figure();

		border = new GroupBoxBorder();
		panel.setBorder(border);

		FlowLayout layout = new FlowLayout(false);
		layout.setStretchMinorAxis(true);
	
		layout.setMajorSpacing(getChildPadding());
		panel.setLayoutManager(layout);
		add(panel);
		typeLabel = new Label();
		setToolTip(typeLabel);

		resetSize();
	}
	/**
	 * Sets the label of the choice group
	 * @param string String to set
	 */
	public void setLabel(String string) {
		border.setLabel(string);
	}

	/**
	 * Returns this choice group's panel
	 * @return The panel
	 */
	public Figure getPanel() {
		return panel;
	}
	/**
	 * Returns the figure in which child figures should be contained.
	 * @return The content figure
	 */
	protected Figure getContentFigure() {
		// Overrides the item default so child figures are placed inside the bordered panel.
		return panel;
	}
	
	/**
	 * Return the minimum height of the figure for resetSize
	 * @return Minimum height
	 */
	protected int getMinimumHeight() {
		return 50;
	}

	/**
	 * Retruns the number of pixels to put between items 
	 * @return Number of pixels required for padding between items
	 */
	protected int getChildPadding() {
		return 2;
	}

	/**
	 * Returns the number of pixels required for padding
	 * @return The number of pixels padding required
	 */
	protected int getBasePadding() {
		return 15;
	}

	/**
	 * Resets this figure's size
	 * @param size The size to set
	 */
	protected void resetSize(Dimension size) {
		// The panel is kept the same size as the figure, so the border always frames the whole
		// group.
		setSize(size);
		panel.setSize(size);
	}

	/**
	 * Retuns the preferred size of this figure
	 * @param w with setting
	 * @param h height setting
	 * @return the preferred size
	 */
	public Dimension getPreferredSize(int w, int h) {
		// The size hints are ignored; the preferred size is always the panel's current size.
		return panel.getSize();
	}

	/**
	 * Sets the type string for this group - exclusive or multiple
	 * @param string The string to use
	 */
	public void setType(String string) {
		typeLabel.setText(string);
	} 

}
