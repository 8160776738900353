/*
 * Item figure that flows the inherited label and a Text side by side, each half the inner width.
 * setText changes only the Text.
 */
package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Text;

public class StringItemFigure extends ItemFigure {

	private Text textLabel;
	
	public StringItemFigure() {
		super();
		setLayoutManager(new FlowLayout(true));
		
		// Half of the width inside the insets, less a small margin
		int width = (getSize().width - this.getInsets().getWidth())/2 - 4;
		// Width comes from the size left by the superclass constructor.
		super.label.setSize(width, 5);
		add(super.label);
		
		textLabel = new Text();
		textLabel.setSize(width, 5);
		add(textLabel);
	}

	public void setText(String textString) {
		textLabel.setText(textString);
	}
}
