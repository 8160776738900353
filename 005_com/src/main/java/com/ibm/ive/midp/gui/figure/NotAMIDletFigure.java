package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * NotAMIDletFigure is a Figure which represents an error 
 * class name which is displayed when a MIDlet class cannot
 * be found in the editor.
 */
public class NotAMIDletFigure extends Label {

	public NotAMIDletFigure(String text) {
		super(text);
		setForegroundColor(ColorConstants.red);
		// Alignment constant 9 is passed through unchanged to Label.
		setTextAlignment(9);
		setFont(Display.getDefault().getSystemFont());
		// Bounds start at the origin and fit the text exactly, so the figure is as large as its
		// message.
		Rectangle rect = new Rectangle(new Point(0,0), calculateTextSize());
		setBounds(rect);
	}
}
