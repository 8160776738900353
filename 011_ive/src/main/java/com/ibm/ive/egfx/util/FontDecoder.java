package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Decoder for bitmap font files.
 */

public class FontDecoder extends Decoder {
	//	Font attributes.
	protected String fontName;
	protected int fontPointSize;
	protected int fontStyle;
	public int height;
	protected int leading;
	protected int ascent;
	protected int descent;
	public int trailing;

	//	Also required: a table of x start values for each character.
	public int[] xTable = new int[256];

	//	Attributes as Keys and Values for Property parsing.
	protected String[] attributeKeys = { "name", "style", "pointSize", "height", "leading", "ascent", "descent", "trailing" };

	//	Temporary variables used in property parsing and tabulation.
	protected int cError = 0;
	/**
	 * Set by parseInt and read right after by each setter, so a parse and its check must stay
	 * adjacent with no other parseInt between them.
	 */
	protected boolean isInteger = false;
	/**
	 * Counts attributes accepted as valid; nothing shown reads it, and only cError decides
	 * failure.
	 */
	protected int cKeySet = 0;

	//	The bitmap font created by the decoder.
	protected JavaBitmapFont result;
	
	//	The glyphs of the bitmap font. 
	protected Bitmap glyphs;

public FontDecoder() {
	super();
	}

public FontDecoder(InputStream fontGlyphStream, InputStream fontAttributeStream) throws IOException {
	super();

	//	Parse the property file, then the glyphs.
	setProperties(fontAttributeStream);
	// Properties are parsed first so a bad attribute file throws before the glyph stream is read;
	// the glyph stream is then left to BitmapDecoder.
	setFontGlyphs((new BitmapDecoder(fontGlyphStream)).getResult());

	createFont();
	}

public void createFont() {
	JavaBitmapFont aFont = new JavaBitmapFont(getFontName(), getFontPointSize(), getFontStyle(), getFontGlyphs(), getFontXTable());
	aFont.setAscent(getAscent());
	aFont.setDescent(getDescent());
	aFont.setLeading(getLeading());
	aFont.setTrailing(getTrailing());
	setResult(aFont);
	}
public void error(String message) {
	System.out.println(message);
	cError++;
	}
/**
 * Returns attributeKeys.length rather than -1 when the key is absent, so callers must compare
 * against the array length.
 */
public int findAttributeIndex(String attribute) {
	//	If the specified attribute key is found return its index or attributeKeys.length.

	int index = 0;
	
	for (index = 0; index < getAttributeKeys().length; index++) {
		if (attribute.equals(getAttributeKeys()[index])) {
			return index;
			}
		}
	return index;
	}
public int getAscent() {
	return ascent;
	}
public String[] getAttributeKeys() {
	return attributeKeys;
	}
public int getDescent() {
	return descent;
	}
public Bitmap getFontGlyphs() {
	return glyphs;
	}
public String getFontName() {
	return fontName;
	}
public int getFontPointSize() {
	return fontPointSize;
	}
public int getFontStyle() {
	return fontStyle;
	}
public int[] getFontXTable() {
	return xTable;
	}
public int getHeight() {
	return height;
	}
public boolean getIsInteger() {
	return isInteger;
	}
public int getLeading() {
	return leading;
	}
public JavaBitmapFont getResult() {
	return result;
	}
public int getTrailing() {
	return trailing;
	}
/**
 * Returns 0 on a malformed string; callers must check getIsInteger, since 0 is also a legitimate
 * parsed value.
 */
public int parseInt(String value) {
	int result = 0;

	setIsInteger(false);
	try {
		result = Integer.parseInt(value);
		setIsInteger(true);
		}
	catch (NumberFormatException e) {}

	return result;
	}
public void setAscent(String newValue) {
	ascent = parseInt(newValue);

	//	Must be positive.
	if (getIsInteger() && ascent > 0) {
		cKeySet++;
		}
	else {
		error("Invalid ascent value: " + newValue);
		}
	}
public void setBasicProperties(Properties p) {
	//	Basic property values apply to the font or its glyphs.
	String key, value;
	
	for (int i = 0; i < getAttributeKeys().length; i++) {
		key = getAttributeKeys()[i];
		value = p.getProperty(key);

		if (value == null) {
			error("Missing font property: " + key);
			}
		else {
			// The case numbers must follow the order of attributeKeys; reordering that array
			// without changing this switch assigns values to the wrong fields.
			switch (i) {
				case 0: setFontName(value); break;
				case 1: setFontStyle(value); break;
				case 2: setFontPointSize(value); break;
				case 3: setHeight(value); break;
				case 4: setLeading(value); break;
				case 5: setAscent(value); break;
				case 6: setDescent(value); break;
				case 7: setTrailing(value); break;
				default: error("Unknown property: " + key); break;
				}
			}
		} 
	}
public void setDescent(String newValue) {
	descent = parseInt(newValue);

	//	Can't be negative.
	if (getIsInteger() && descent >= 0) {
		cKeySet++;
		}
	else {
		error("Invalid descent value: " + newValue);
		}
	}
public void setFontGlyphs(Bitmap newValue) {
	glyphs = newValue;
	}
public void setFontName(String newValue) {
	fontName = newValue;
	cKeySet++;
	}
public void setFontPointSize(String newValue) {
	fontPointSize = parseInt(newValue);

	//	Must be positive.
	if (getIsInteger() && fontPointSize > 0) {
		cKeySet++;
		}
	else {
		error("Invalid point size value: " + newValue);
		}
	}
public void setFontStyle(String newValue) {
	fontStyle = parseInt(newValue);

	//	Must be in range 0 - 3
	if (getIsInteger() && fontStyle >= 0 && fontStyle < 4) {
		cKeySet++;
		}
	else {
		error("Invalid style value: " + newValue);
		}
	}
public void setHeight(String newValue) {
	//	!!! not currently used
	height = parseInt(newValue);

	//	Can't be zero or negative.
	if (getIsInteger() && height > 0) {
		cKeySet++;
		}
	else {
		error("Invalid height value: " + newValue);
		}
	}
public void setIsInteger(boolean newValue) {
	isInteger = newValue;
	}
public void setLeading(String newValue) {
	leading = parseInt(newValue);

	//	Can't be negative.
	if (getIsInteger() && leading >= 0) {
		cKeySet++;
		}
	else {
		error("Invalid leading value: " + newValue);
		}
	}
public void setPositions(Properties p) {
	//	Positions property values specify the start of each of 256 character codes.
	String key, positionValue;
	int vPosition;
	
	// Every code 0 to 255 must have a property; each missing or negative entry adds one error, so
	// a sparse file fails with up to 256 messages.
	for (int i = 0; i < 256; i++) {
		key = Integer.toString(i);
		positionValue = p.getProperty(key);

		if (positionValue == null) {
			error("Missing position for character code " + key);
			}
		else {
			vPosition = parseInt(positionValue);
			//	start property values cannot be negative.
			if (getIsInteger() && vPosition >= 0) {
				xTable[i] = vPosition;
				}
			else {
				error("Invalid position (" + positionValue + ") for character code " + key);
				}
			}
		}
	}
public void setProperties(InputStream inputStream) throws IOException {
	//	Read properties from a stream.
	
	Properties p = new Properties();
	p.load(inputStream);
	// The stream is closed here even when loading succeeds, so callers must not reuse it.
	inputStream.close();

	setProperties(p);

	// Errors are counted across both basic and position properties and reported once, so every
	// problem is printed before the exception.
	if (cError != 0) {
		throw new IOException("Error in font properties file.");
		}
	}
public void setProperties(Properties p) {
	setBasicProperties(p);
	setPositions(p);
	}
public void setResult(JavaBitmapFont newValue) {
	result = newValue;
	}
public void setTrailing(String newValue) {
	trailing = parseInt(newValue);

	//	Can't be negative.
	if (getIsInteger() && trailing >= 0) {
		cKeySet++;
		}
	else {
		error("Invalid trailing value: " + newValue);
		}
	}
}
