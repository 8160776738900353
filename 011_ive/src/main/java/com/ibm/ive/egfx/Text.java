package com.ibm.ive.egfx;

/**
 * A Text is a character string and a Font that can be set together
 * to be displayed elsewhere.
 */
public class Text implements Displayable {
	/**
	 * The string of characters.
	 * @see #getString()
	 * @see #setString(String)
	 */
	protected String string = "";
/**
 * 
 */
public Text() {
	super();
}
/**
 * 
 * @param aString java.lang.String
 */
public Text(String aString) {
	this();
	// No null check is made, so a null string is stored as given.
	setString(aString);
}
/**
 * 
 * @param aString java.lang.String
 * @param aFont com.ibm.ive.egfx.Font
 */
public Text(String aString, Font aFont) {
	this();	
	setString(aString);
	setFont(aFont);
}
/**
 * 
 * @param surface com.ibm.ive.egfx.GraphicsSurface
 */
public void display(GraphicsSurface surface) {
	// The caller's font is saved first and put back after drawing, so displaying this text leaves
	// the surface attributes as they were.
	Font savedFont = surface.getAttributes().getFont();
	surface.getAttributes().setFont(getFont());
	surface.draw(getString(), new Point());
	surface.getAttributes().setFont(savedFont);
}
/**
 * Answer the point on the screen which describes the size of the receiver
 */
public Point getExtent() {
	// Width is measured on the whole string with the current font; an empty string gives a width
	// from the font alone, and a null font fails here.
	return new Point(getFont().getWidth(getString()), getFont().getHeight());
}
/**
 * The Font used to display the characters associated with the receiver.
 * @see #setFont(Font)
 */
protected Font font = Font.getDefault();
/**
 * Return the font associated with the receiver.
 */
public Font getFont() {
	return font;
}
/**
 * Answer the receiver's string value.
 * 
 */
public String getString() {
	return string;
}
/**
 * Set the font used to display the characters associated with the receiver.
 * 
 * @param newValue com.ibm.ive.egfx.Font
 */
public void setFont(Font newValue) {
	this.font = newValue;
}
/**
 * Set the character string associated with the receiver.
 * 
 * @param newValue String
 */
public void setString(String newValue) {
	this.string = newValue;
}
}
