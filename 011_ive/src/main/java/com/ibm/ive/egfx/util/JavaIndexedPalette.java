package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.Color;

/**
 * A palette held in Java memory mapping each pixel value to a color of a table.
 * getValues answers the colors as packed 0xRRGGBB ints.
 */
public class JavaIndexedPalette extends JavaPalette {
	protected Color[] colors;
	private static JavaIndexedPalette monochrome;

public JavaIndexedPalette(Color[] colors) {
	super();
	this.colors = colors;
}
/**
 * Answer the 1 bit palette: white at pixel 0 and black at pixel 1.
 */
public static JavaIndexedPalette getMonochrome() {
	// The palette is created on the first request and the same instance is answered afterwards.
	if (monochrome == null) monochrome = new JavaIndexedPalette(new Color[] {Color.white, Color.black});
	return monochrome;
}
public Color colorOf(int pixel) {
	// A pixel outside 0..length()-1 throws ArrayIndexOutOfBoundsException.
	return colors[pixel];
}
public int length() {
	return colors.length;
}
public Color nearestColor(Color aColor) {
	return colorOf(nearestPixel(aColor));
}
public int nearestPixel(Color aColor) {
	int best = 0;
	int bestDistance = Integer.MAX_VALUE;
	for (int i = 0; i < colors.length; i++) {
		int dr = colors[i].getRed() - aColor.getRed();
		int dg = colors[i].getGreen() - aColor.getGreen();
		int db = colors[i].getBlue() - aColor.getBlue();
		// This is the squared RGB distance; no square root is needed to compare distances.
		// Example: (255,0,0) against (250,10,0) gives 25 + 100 + 0 = 125.
		int distance = dr * dr + dg * dg + db * db;
		// The strict less-than keeps the lowest index on ties. With an empty table, pixel 0 is
		// answered.
		if (distance < bestDistance) {
			bestDistance = distance;
			best = i;
		}
	}
	return best;
}
public int[] getValues() {
	int[] values = new int[colors.length];
	for (int i = 0; i < colors.length; i++) values[i] = colors[i].getValue();
	return values;
}
public boolean equals(Object obj) {
	if (!(obj instanceof JavaIndexedPalette)) return false;
	Color[] other = ((JavaIndexedPalette) obj).colors;
	if (other.length != colors.length) return false;
	for (int i = 0; i < colors.length; i++)
		if (!colors[i].equals(other[i])) return false;
	return true;
}
public int hashCode() {
	// Only the length is hashed. Equal palettes always have equal lengths, so they hash alike.
	return colors.length;
}
}
