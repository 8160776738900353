/*
 * Text box screen content that stacks a full-width Text in a vertical flow. The constraints go
 * into a Label shown as the owning displayable's tooltip rather than inside this figure.
 */
package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Text;

public class TextBoxScreenFigure extends ScreenContentFigure {

	protected Label constraintLabel;

	protected Text stringLabel;
	
	public TextBoxScreenFigure(MIDletScreen parent) {
		super(parent);
		FlowLayout flow = new FlowLayout(false);
		flow.setMajorSpacing(getChildPadding());
		flow.setStretchMinorAxis(true);
		this.setLayoutManager(flow);
		// This must run before the Text is sized, so the Text gets the minimum width of 120 less
		// the insets.
		this.resetSize();

		stringLabel = new Text();
		stringLabel.setSize(this.getSize().width - this.getInsets().getWidth(), 5);
		add(stringLabel);
		
		constraintLabel = new Label();
		// The tooltip belongs to the parent displayable, so hovering anywhere on it shows the
		// constraints.
		getMIDletDisplayable().setToolTip(constraintLabel);
	}
	
	public void setString(String string) {
		stringLabel.setText(string);
	}

	public void setConstraints(String constraint) {
		constraintLabel.setText(constraint);
	}
}
