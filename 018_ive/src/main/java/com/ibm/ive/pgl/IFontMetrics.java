package com.ibm.ive.pgl;

/** Platform independant interface to handle font information. Due to limitation
   of filed in EGFX it is represented as an integer value.
*/
public interface IFontMetrics
	{

	/** Plain style constant */
	public static final int PLAIN = 0;
	/** Bold style constant */
	public static final int BOLD = 1;
	/** Italic style constant */
	public static final int ITALIC = 2;
	
    /** Return the total ascent for this font. This is the maximum amount the
       font might want to draw above the baseline. 
    */
    int getAscent();

    /** Return the total descent for this font. This is the maximum amount the
       font might want to draw below the baseline. 
    */
    int getDescent();

    /** Return the recommended amount of extra space to put between rows of
       text in this font. 
    */
    int getLeading();
    
    /** Return the total height for this font. This is the sum of ascent, descent
       and leading.
    */
    int getHeight();

    /** Return the width, in points, of the given character in this font.
     */
    int getWidth(char c);

    /** Return the width, in points <i>the UI device units</i>, of the given string in this
       font. 
    */
    int getWidth(String text);

	/**
	  *  Return the width, in points, of a substring in this font.
	  * @see #getWidth(String) 
	  * 
	  */
	int getWidth( String text,int beginIndex,int endIndex );

	/** Return the size of the font in points.
    */
	int getPointSize();
	
	/** Return the style of the font which can be (or an or of them):
        PLAIN, BOLD, ITALIC.
    */
	int getStyle();

	/** Return the native font peer.
    */
	Object getPeer();

	/** Return the leading for a diacritical character superposed over another one
    */
    int getTrailing();

	/**
	  * For object free from destroy(). Will be used only if a native resource has
	  * to be freed.
	  */
	void releaseResource();
	}
