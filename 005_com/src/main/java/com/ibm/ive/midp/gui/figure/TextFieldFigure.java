/*
 * Item figure that flows the inherited label and a Text side by side, each half the inner width.
 * The constraint string lives in a Label used only as this figure's tooltip.
 */
package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Text;

public class TextFieldFigure extends ItemFigure {

	protected Label constraintLabel;

	protected Text stringLabel;
	
	public TextFieldFigure() {
		super();
		setLayoutManager(new FlowLayout(true));
		
		// Half of the width inside the insets, less a small margin
		int width = (getSize().width - this.getInsets().getWidth())/2 - 4;
		super.label.setSize(width, 5);
		add(super.label);
		
		stringLabel = new Text();
		stringLabel.setSize(width, 5);
		add(stringLabel);
		
		// Not added as a child, so setConstraints changes only the hover text.
		constraintLabel = new Label();
		setToolTip(constraintLabel);
	}
	
	public void setString(String string) {
		stringLabel.setText(string);
	}

	public void setConstraints(String constraint) {
		constraintLabel.setText(constraint);
	}
}
