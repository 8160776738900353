/*
 * Packs a color into one int: either a 24-bit 0xRRGGBB value or -1. Equality and hashing compare
 * only that int, so two Colors built from the same components are equal.
 */
package com.ibm.ive.pgl;

/**
 * A color of the toolkit, held as a 0xRRGGBB value. NoColor (-1) stands for
 * "no color": output devices then draw nothing for it.
 */
public class Color {
	public final static Color white = new Color(255, 255, 255);
	public final static Color lightGray = new Color(192, 192, 192);
	public final static Color gray = new Color(128, 128, 128);
	public final static Color darkGray = new Color(64, 64, 64);
	public final static Color black = new Color(0, 0, 0);
	public final static Color red = new Color(255, 0, 0);
	public final static Color green = new Color(0, 255, 0);
	public final static Color blue = new Color(0, 0, 255);
	public final static Color NoColor = new Color(-1);

	private int rgb;

	public Color(int rgb) {
		// Any negative value becomes -1, and other values lose their top byte: 0x12FF8000 becomes
		// 0xFF8000.
		this.rgb = rgb < 0 ? -1 : (rgb & 0xffffff);
	}

	public Color(int red, int green, int blue) {
		// Each component keeps only its low 8 bits, so 256 wraps to 0 and -1 becomes 255.
		this(((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff));
	}

	public int getRGB() {
		return rgb;
	}

	/**
	 * On NoColor, rgb is -1, so each component reads 255.
	 */
	public int getRed() {
		return (rgb >> 16) & 0xff;
	}

	public int getGreen() {
		return (rgb >> 8) & 0xff;
	}

	public int getBlue() {
		return rgb & 0xff;
	}

	public boolean equals(Object obj) {
		return obj instanceof Color && ((Color) obj).rgb == rgb;
	}

	public int hashCode() {
		return rgb;
	}

	public String toString() {
		// The 0x1000000 bit forces seven hex digits, so substring(1) keeps the leading zeros:
		// 0x00FF00 prints as "#00ff00".
		return rgb < 0 ? "NoColor" : "#" + Integer.toHexString(0x1000000 | rgb).substring(1); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
