package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Text;
import org.eclipse.draw2d.TreeSearch;

/**
 * A figure used as a container figure for a MIDP Alert Screen
 */

public class AlertScreenFigure extends ScreenContentFigure {

	protected Text stringText;
	protected Figure imageContainer;
	protected Label timeoutLabel;

	/**
	 * Create an instance of this figure 
	 * @param parent The parent MIDletDisplayable figure to which this is added
	 */
	public AlertScreenFigure(MIDletScreen parent) {
		super(parent);
		timeoutLabel = new Label();
		// The timeout text is shown as a tooltip on the enclosing displayable, not on this figure.
		getMIDletDisplayable().setToolTip(timeoutLabel);
		FlowLayout layout = new FlowLayout(false); 

		layout.setMajorSpacing(getChildPadding());
		layout.setStretchMinorAxis(false);
				
		setLayoutManager(layout);
		
		imageContainer = new Figure();
		// Fixed 40x40 placeholder for the alert image until something is placed in the container.
		imageContainer.setPreferredSize(40,40);
		imageContainer.setOpaque(true);
		add(imageContainer);

		stringText = new Text();
		// The size must be reset first so the text width below comes from the current width minus
		// insets.
		resetSize();
		stringText.setSize(getSize().width-getInsets().getWidth(),5);
		add(stringText);
	}
		
	/**
	 * Set the string of the alert screen
	 * @param string The string to set 
	 */
	public void setString(String string) {
		stringText.setText(string);
	}

	/**
	 * Sets the timeout to be a tooltip
	 * @param string The timeout to set
	 */
	public void setTimeout(String string) {
		timeoutLabel.setText(string);
	}
	
	/**
	 * Get the figure tat is the container for this figure's image
	 * @return The image figure
	 */ 
	public Figure getImageContainer() {
		return imageContainer;
	}

	/**
	 * Only delegates to the superclass; hit testing is unchanged.
	 */
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
		return super.findFigureAt(x, y, search);
	}
}
