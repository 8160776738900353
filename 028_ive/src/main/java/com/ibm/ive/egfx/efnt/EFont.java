package com.ibm.ive.egfx.efnt;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * The EFont encapsulates an image containing characters (glyphs) and an information object
 * describing the spans used to access the characters in the image.
 * @see EFNTReader
 */
public class EFont {
	/**
	 * Package-private fields, filled in by EFNTReader.
	 */
	String fName;
	int fHeight;
	int fLeading;
	int fAscent;
	int fDescent;
	int fStyle;
	
	GlyphSpan[] fSpans;

	ImageData imageData;
	private Image image;
	/**
	 * -1 and 0 mean "not computed yet". A font with no characters recounts on every call.
	 */
	int maxWidth = -1;
	int numFontChars=0;

	
	/**
	 * Linear search in array order; the first covering span wins. Returns null when no span covers
	 * the character.
	 */
	private GlyphSpan findSpan(int character) {
		for (int i= 0; i < fSpans.length; i++)
			if (fSpans[i].coversChar(character))
				return fSpans[i];
		return null;
	}

	/**
	 * Returns the font's name.
	 * @return the font's name
	 */
	public String getName() {
		return fName;
	}

	/**
	 * Returns the height of the font's characters. For characters of different height
	 * this is the height of the highest character.
	 * @return the height of characters
	 * @see #getLeading
	 * @see #getAscent
	 * @see #getDescent
	 */
	public int getHeight() {
		// This is the number of bitmap rows, so every glyph shares this height.
		return imageData.height;
	}

	/**
	 * Returns the gap that is needed between two characters.
	 * @return the leading
	 * @see #getHeight
	 */
	public int getLeading() {
		return fLeading;
	}
	
	/**
	 * Returns the height above the baseline at which characters are drawn.
	 * The equality getHeight()-getLeading()==getAscent()+getDescent() holds.
	 * For fonts with characters of differing heights this is the highest
	 * character above the baseline.
	 * @return the height above the baseline used to draw a character
	 * @see #getHeight
	 * @see #getDescent	 
	 */
	public int getAscent() {
		// Derived from the image height rather than read from fAscent, so the stated equality
		// always holds.
		return getHeight()-getLeading()-getDescent();
	}
	
	/**
	 * Returns the height below the baseline at which characters are drawn.
	 * For fonts with characters of differing heights this is the highest
	 * character below the baseline.
	 * @return the height below the baseline used to draw a character
	 * @see #getHeight
	 * @see #getAscent	 
	 */
	public int getDescent() {
		return fDescent;
	}

	/**
	 * Returns the total number of characters in this font.
	 * @return the number of characters in this font.
	 */
	public int getNumberChars(){
		if(numFontChars == 0)for(int i = 0; i< fSpans.length; i++)numFontChars += fSpans[i].getNumCharsInSpan();
		return numFontChars;
	}
	
	/**
	 * Returns a width greater than or equal to the width of any character in the font.
	 * The maximum width taken over all spans of the font is returned.
	 */
	public int getMaxCharWidth(){
		if(maxWidth == -1){
			for(int i = 0; i< fSpans.length; i++)if(fSpans[i].getMaxCharacterWidth()>maxWidth)maxWidth = fSpans[i].getMaxCharacterWidth();
		}
		return maxWidth;
	}
	/**
	 * Returns the advancements of the given characters.
	 * @param character the character
	 * @return the advancement that must be added after drawing a character for drawing the following character
	 * @see #getCharOffset
	 */
	public int getCharWidth(char character) {
		// A character outside every span has width 0 and offset 0.
		GlyphSpan span= findSpan(character);
		if (span == null)
			return 0;
		else
			return span.getCharacterWidth(character);
	}
	
	/**
	 * Returns the style of this font.
	 * @return style the style of this font value
	 */	
	public int getStyle() {
		return fStyle;
	}
	
	/**
	 * Returns the font's image.
	 * @return the image for this font
	 */	
	public ImageData getImageData() {
		return imageData;
	}
	
	/**
	 * Returns the x-offset of a character within the image. Since to offset of the y-value is always 0,
	 * a character is retrieved from the image by the call 'getImage(image,offset,0,charWidth,charHeight)' where
	 * charWidth and charHeight are the values returned by getCharWidth() / getHeight().
	 * @return character x-offset in the image
	 * @see #getCharWidth(char)
	 */
	public int getCharOffset(char character) {
		GlyphSpan span= findSpan(character);
		if (span == null)
			return 0;
		else
			return span.getCharacterOffset(character);
	}
	
	/**
	 * Looks for a given character index and returns the corresponding charracter.
	 * @param charIndex the index of character
	 * @return the character at the given index
	 */
	public Character getCharAtIndex(int charIndex){
		boolean found = false;
		int startIndex=0;
		Character  findChar = null;
		// Spans form consecutive index ranges in array order. With spans of 26 and 10 characters,
		// index 30 is the second span's first char plus 4. An index past the total gives null.
		for(int i =0; i< fSpans.length & !found; i++){
			if(charIndex<startIndex+fSpans[i].getNumCharsInSpan()){
				findChar = new Character((char)(fSpans[i].fFirstChar+(charIndex-startIndex)));
				found = true;
			}
			startIndex += fSpans[i].getNumCharsInSpan();
		}
		return findChar;
	}
	/**
	 * Draws the character at the given index in the Font onto the given GC.
	 * @param charIndex the index of the character to be rendered
	 * @param x the x location for rendering
	 * @param y the y location for rendering
	 */
	public void render(GC theGC,int charIndex, int x, int y) {
		Character character = getCharAtIndex(charIndex);
		if (character != null){
			char nextChar = character.charValue();
			int charWidth = getCharWidth(nextChar);
			int charHeight= getHeight();
			// Created lazily from imageData and kept until dispose; null selects SWT's default
			// display.
			if(image == null)image  = new Image(null,imageData);
			// The glyph is cut from the image at its x offset, with y 0 and the full font height.
			theGC.drawImage(image, getCharOffset(nextChar), 0, charWidth, charHeight,x,y,charWidth,charHeight);
		} 
	}
	/**
	 * Disposes the Font's image.
	 */
	public void dispose() {
		// Releases the OS image. A later render creates it again.
		if (image != null) {
			image.dispose();
			image= null;
		}
	}
		
}
