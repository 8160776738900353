package com.ibm.ive.bmg;

/**
 * A color represented as an RGB value.
 */
public class BmgColor
{
	// Instances to use as constants
	public static final BmgColor black = new BmgColor( 0, 0, 0 );
	public static final BmgColor blue = new BmgColor( 0, 0, 255 );
	public static final BmgColor cyan = new BmgColor( 0, 255, 255 );
	public static final BmgColor green = new BmgColor( 0, 255, 0 );
	public static final BmgColor magenta = new BmgColor( 255, 0, 255 );
	public static final BmgColor red = new BmgColor( 255, 0, 0 );
	public static final BmgColor white = new BmgColor( 255, 255, 255 );
	public static final BmgColor yellow = new BmgColor( 255, 255, 0 );

	public static final BmgColor lightGray = new BmgColor( 192, 192, 192 );
	public static final BmgColor gray = new BmgColor( 128, 128, 128 );
	public static final BmgColor darkGray = new BmgColor( 64,  64,  64 );

	private int fRGB;

	/**
	 * Keeps all 32 bits, including the top byte. equals and hashCode compare the whole value, so
	 * new BmgColor(0xff000000) is not equal to black even though its components read 0, 0, 0.
	 */
	public BmgColor(int rgb)
	{ fRGB = rgb; }

	/**
	 * Each component is masked to 8 bits, so out-of-range values wrap instead of spilling into a
	 * neighbour. For example, red 300 becomes 44, and (255, 128, 0) packs to 0xff8000.
	 */
	public BmgColor(int red, int green, int blue ) {
		fRGB = ((red & 0xff) << 16) |
			((green & 0xff) << 8) |
			((blue & 0xff));
	}

	public int getRed()
		{ return (fRGB >> 16) & 0xff; }

	public int getGreen()
		{ return (fRGB >> 8) & 0xff; }

	public int getBlue()
		{ return fRGB & 0xff; }

	public int getRGB()
		{ return fRGB; }


	/**
	 * Overrides Object.hashCode()
	 * @see Object#hashCode
	 */
	public int hashCode() {
		// Equal colours have equal packed values, so they always hash alike.
		return fRGB;	// this is a perfect hash
	}

	/**
	 * Overrides Object.equals()
	 * @return true if the argument is an instance of BmgColor and has red,
	 *  green, and blue values equal to this instance
	 */
	public boolean equals( Object argObj ) {
		
		if (!(argObj instanceof BmgColor) )
			return false;

		BmgColor other = (BmgColor)argObj;

		return fRGB == other.getRGB();
	}

	/**
	 * Overrides java.lang.Object.toString()
	 * @see Object#toString
	 */
	public String toString() {
		return new StringBuffer ()
			.append( "BmgColor{" ) //$NON-NLS-1$
			.append ( getRed() )
			.append ( ", " ) //$NON-NLS-1$
			.append ( getGreen() )
			.append ( ", " ) //$NON-NLS-1$
			.append ( getBlue() )
			.append( "}" ) //$NON-NLS-1$
			.toString();
	}
}
