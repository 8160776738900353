package com.ibm.ive.degas;

import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

/**
 * A view that displays a text string
 */
public class ParagraphView extends DefaultView {
/**
 * Constructor for ParagraphView.
*/
public ParagraphView() {
super();
}
/**
 * Constructor for ParagraphView.
 */
public ParagraphView(int id) {
	super(id);
	}
/**
 * Constructor for ParagraphView.
 */
public ParagraphView(int id, String text) {
	this(id);
	setString(text);
	}
public void display(GraphicsSurface graphics) {
	graphics.getAttributes().rule = 3;
	Rectangle rect = new Rectangle(new Point(), getExtent());
	graphics.draw(rect);
	// Rule 7 applies only when there is text; an empty model keeps rule 3.
	if (getString() != null)
		graphics.getAttributes().rule = 7;
	int textOffset = getLineWidth() + 2;
	String displayString = getString();
	// Carriage returns are drawn as spaces.
	displayString = displayString.replace('\r', ' ');
	// Text is inset by the border width plus 2 on every side.
	graphics.draw(displayString, new Rectangle(textOffset, textOffset, getExtent().x - (textOffset * 2), getExtent().y - (textOffset * 2)));
	}
/**
 * Answer the view String
 */
public String getString() {
	// The text comes from model.toString(), so non-string models show that representation.
	return model.toString();
	}
public void setDefaultController() {
	setController(new DefaultController());
	}
/**
 * Start the model with this string
 * NB.  not all models will support this message
 * @param string such as "So long and thanks for all the fish"
 */
public void setString(String str) {
	model.setValue(str);
	}
public void setText(String text) {
	setString(text);
	}
}
