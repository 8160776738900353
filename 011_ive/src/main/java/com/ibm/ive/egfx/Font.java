package com.ibm.ive.egfx;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This is the superclass of all graphical font objects.  Special instance of this
 * class may be created by subclasses that should not be used widely, but all Fonts
 * should generally be obtained by calling "getFont(name, pointSize, style)".
 *
 */
public abstract class Font {
	/**
	 * Stays null until setFonts is called, and getFont throws until then. getFont casts it to
	 * EGFontsBundle, so it must be one.
	 */
	protected static ResourceBundle fonts = null;
	protected static String defaultName = "";
	protected static int defaultPointSize = 12;
	protected static int defaultStyle = 0;
	/**
	 * Cached result of getDefault; each default setter clears it so it is rebuilt.
	 */
	protected static Font defaultFont = null;
	public static final int PLAIN = 0;
	public static final int BOLD = 1;
	public static final int ITALIC = 2;
	static Class fontClass;
/**
 * Font constructor comment.
 */
public Font() {
	super();
}
/**
 * Ascent is number of pixels from the font's baseline to the top of the font
 *
 */
public abstract int getAscent();
/**
 * Answers the default font, which is constructed from current settings of name,
 * pointSize and style.
 *
 */
public static Font getDefault() {
	if (defaultFont == null)
		defaultFont = getFont(getDefaultName(), getDefaultPointSize(), getDefaultStyle());
	return defaultFont;
}
/**
 * Answers a string which is the current value of the default
 * font's name.
 *
 */
public static String getDefaultName() {
	return defaultName;
}
/**
 * Answers an integer which is the current value of the default font's
 * point size.
 *
 */
public static int getDefaultPointSize() {
	return defaultPointSize;
}
/**
 * Answers the default font's style.
 *
 */
public static int getDefaultStyle() {
	return defaultStyle;
}
/**
 * Descent is number of pixels from the font's baseline to the bottom of the font
 *
 */
public abstract int getDescent();
/**
 * Answers the EG's interpretation of that font with name,, pointSize and style.
 *
 */
public static Font getFont(String name, int pointSize, int style) throws MissingResourceException {
	Font best = null;
	int max = 0;

	if (fonts == null) {
		Class c = fontClass;
		if (c == null) {
			try {
				// The class is loaded only to name it in the exception, and it is cached in
				// fontClass.
				fontClass = Class.forName("com.ibm.ive.egfx.Font");
				c = fontClass;
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		throw new MissingResourceException("Missing Fonts Bundle.", c.getName(), "fonts");	
	}
	Enumeration e = fonts.getKeys();
	while (e.hasMoreElements()) {
		String key = (String)(e.nextElement());
		Font font = ((EGFontsBundle)fonts).getFont(key);	
		// Scoring: an exact name match adds 100, point size closeness adds up to 100, and style
		// closeness adds up to 100.
		int sum = 0;
		if (font.getName().equals(name))
			sum += 100;
		// For example, requesting 12 against 10 gives 100 - 200/12 = 84 with integer division. A
		// pointSize of 0 throws ArithmeticException.
		sum += 100 - ((Math.abs(pointSize - font.getPointSize()) * 100) / pointSize);
		// For example, style 0 against 1 gives 100 - 50 = 50; 0 against 3 gives -50.
		sum += 100 - ((Math.abs(style - font.getStyle()) * 100) / 2);
		// best == null takes the first font even when its sum is negative. The strict < keeps the
		// earliest enumerated font on ties.
		if (best == null || max < sum) {
			max = sum;
			best = font;
		}
	}
	// Reached only when the bundle has no keys.
	if (best == null) {
		Class c = fontClass;
		if (c == null) {
			try {
				fontClass = Class.forName("com.ibm.ive.egfx.Font");
				c = fontClass;
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		throw new MissingResourceException("Empty Fonts Bundle.", c.getName(), "fonts");	
	}	
	return best;
}
/**
 * Answers an integer measuring the height of a font in pixels.   By default
 * this answers 0; subclasses can override this default.
 *
 */
public int getHeight() {
	return 0;
}
/**
 * Leading is the vertical separation between two lines of text with the second line
 * below the first
 *
 */
public abstract int getLeading();
/**
 * Answers a string indicating the name of the font.
 *
 */
public abstract String getName();
/**
 * Answers an integer which is the point size of the font, equivalent to 1/72 of an inch.
 *
 */
public abstract int getPointSize();
/**
 * Answers an an integer respresenting the style(s) of the font.
 *
 *
 */
public abstract int getStyle();
/**
 * Trailing is the width of space to add to the glyph's x to determine the starting X for the
 * next CharacterScanner
 *
 */
public abstract int getTrailing();
/**
 * Answers an integer which is the pixel width of a character. This is
 * calculated as the difference between a pair of adjoining
 * entries in in X^table associated with this font.
 *
 */
public abstract int getWidth(char character);
/**
 * Answers an integer indicating the number of pixels required to represent
 * the String sentence - instance of a font.
 *
 */
public int getWidth(String aString) {
	return getWidth(aString, 0, aString.length());
}
/**
 * Answers an integer indicating the number of pixels required to represent
 * a portion of the String, sentence, from start to stop exclusive instance of font.
 *
 */
public abstract int getWidth(String sentence, int start, int stop);
/**
 * Answers a boolean which is true if the font associated with
 * the reciever (possibly just style=bold).
 *
 */
public boolean isBold() {
	// Style bit 1 is bold and bit 2 is italic; a style of 3 is both.
	if ((getStyle() & 1) == 1)
		return true;
	return false;
}
/**
 * Answers a boolean which is true if the receiver's style is italic.
 *
 */
public boolean isItalic() {
	if ((getStyle() & 2) == 2)
		return true;
	return false;
}
/**
 * Answers a boolean which is true if the receiver's style is plain.
 *
 */
public boolean isPlain() {
	// Plain only when no style bits are set.
	if (getStyle() == 0)
		return true;
	return false;
}
/**
 * Answers the index of the first character, from start, whose right edge
 * lies beyond x, or the length of the sentence if none does.
 *
 */
public int positionAt(String sentence, int start, int x) {
	// For example, widths of 5 with x = 12 give sums of 5, 10 and 15, so the result is 2. A start
	// at or past the length returns start.
	int sum = 0;

	int pos = start;
	while (pos < sentence.length()) {
		sum += getWidth(sentence.charAt(pos));
		if (sum > x)
			break;		
		++pos;
	}
	return pos;
}
/**
 * Sets the default font's name to be newValue.
 *
 */
public static void setDefaultName(String newValue) {
	defaultName = newValue;
	defaultFont = null;
}
/**
 * Sets the current value of the default font's point size.
 *
 */
public static void setDefaultPointSize(int newValue) {
	defaultPointSize = newValue;
	defaultFont = null;
}
/**
 * Sets the default font's style.
 *
 */
public static void setDefaultStyle(int newValue) {
	defaultStyle = newValue;
	defaultFont = null;
}
/**
 * Sets the fonts to be newValue, a resource bundle of the available EG fonts
 *
 */
public static void setFonts(ResourceBundle newValue) {
	// Does not clear defaultFont; a cached default survives until a default setter runs.
	fonts = newValue;
}
}
