/*
 * Ticker that pads its string with spaces until it fills the label. Each scroll call rotates the
 * first character to the end, so repeated calls move the text across.
 */
package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * A figure for tickers
 */
public class TickerFigure extends Figure {

	private Label fLabel;


	public TickerFigure() {
		super();
		fLabel = new Label();
		fLabel.setSize(MIDletSizeConstants.SCREEN_WIDTH - 4, 25);
		add(fLabel);
		setPreferredSize(MIDletSizeConstants.SCREEN_WIDTH, 25);
	}

	public void setString(String string) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(string);
	
		Font font = Display.getDefault().getSystemFont();

		// Pad the label with spaces to fill the width
		int currentWidth = FigureUtilities.getTextWidth(buffer.toString(), font);
		// Measured with the system font. Padding stops once the text is at least 116 pixels wide
		// (120 - 4).
		while (currentWidth < fLabel.getSize().width) {
			buffer.append(' ');
			currentWidth = FigureUtilities.getTextWidth(buffer.toString(), font);
		}
		// Add an extra space at the end
		buffer.append(' ');
	
		fLabel.setText(buffer.toString());
	}

	public void scroll() {
		String text = fLabel.getText();
		// Needs setString first; it always leaves at least the trailing space, so the text is
		// non-empty.
		char c = text.charAt(0);
		// For example, "ab " becomes "b a" after one call.
		text = text.substring(1) + c;
		fLabel.setText(text);
	}
}
