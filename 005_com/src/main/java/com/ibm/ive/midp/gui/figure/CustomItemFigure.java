package com.ibm.ive.midp.gui.figure;

import com.ibm.ive.midp.gui.GuiPlugin;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Text;

/**
 * A figure for a CustomItem item
 */
public class CustomItemFigure extends ItemFigure {
	
	/**
	 * Creates a custom item figure
	 */
	
	public CustomItemFigure() {
		setLayoutManager(new FlowLayout(true));
		// Half of the client width less 4 pixels, so the label and the text fit side by side in
		// the horizontal flow.
		int compSize = (getSize().width-getInsets().getWidth())/2-4;
		label.setSize(compSize,5);
		add(label);
		Text text = new Text();
		text.setText(GuiPlugin.getResourceString("CustomItemFigure.__1"));   //$NON-NLS-1$
		text.setSize(compSize,5);
		add(text);
	}
}
