package com.ibm.ive.efgx.util;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Helper class to reduce the depth of colors from an image data
 */
public class ColorFilter {
	private int[] transformer;
	private PaletteData targettedPalette;
	private int depth;
	
	/**
	 * Create the ColorFilter given the targetted PaletteData, as well as
	 * the targetted depth.
	 */
	public ColorFilter(PaletteData targettedPalette, int depth) {
		this.targettedPalette = targettedPalette; 
		this.depth = depth;
	}

	/**
	 * Compute the color transformation table given the source color
	 * table.
	 */
	protected void setTransformation(RGB[] srcRGBs) {
		if (srcRGBs == null) {
			transformer = null;
			return;
		}
		int len = srcRGBs.length;
		transformer = new int[len];
		for (int i = 0; i < len; i++) {
			transformer[i] = nearestColorIndex(srcRGBs[i]);
		}
	}
	
	/**
	 * Compute the pixel value, in the destination palette, approximating
	 * the given source color.
	 */
	protected int nearestColorIndex(RGB color) {
		int red = color.red;
		int green = color.green;
		int blue = color.blue;
		RGB colors[] = targettedPalette.getRGBs();
		int len = colors.length;
		// The target palette must hold at least one color, since entry 0 is read before the loop.
		int min = distance(red, green, blue, colors[0]);
		int minIndex = 0;
		// The scan stops once an exact match (distance 0) is found. On a tie the lower index wins,
		// because the test is a strict less-than.
		for (int index = 1; min != 0 && index < len; index++) {
			int dist = distance(red, green, blue, colors[index]);
			if (dist < min) {
				min = dist;
				minIndex = index;
			}
		}
		return minIndex;
	}

	/**
	 * Compute the distance between one source RGB value and the given source color.
	 */
	protected int distance(int red, int green, int blue, RGB c2) {
		int rd = red - c2.red;
		int gd = green - c2.green;
		int bd = blue - c2.blue;
		// Squared Euclidean distance; skipping the square root keeps the ordering the same.
		// Example: (10,20,30) against (13,16,30) gives 9+16+0 = 25. The largest value, 3*255*255 =
		// 195075, fits in an int.
		return (rd * rd + gd * gd + bd * bd);
	}
	
	/**
	 * Compute the pixel value to use in the destination image for 
	 * a given source pixel value and the source color palette.
	 * Here, we try to use the precomputed color transformation table,
	 * in order to optimize the algoritm.
	 */
	protected int getDestinationIndex(int srcIndex, PaletteData srcPalette) {
		// The table is indexed by source pixel value, so srcIndex must lie within the array given
		// to setTransformation.
		if (transformer != null) {
			return transformer[srcIndex];
		}
		else {
			return nearestColorIndex(srcPalette.getRGBs()[srcIndex]);
		}
	}
	
	/**
	 * Compute the pixel value in the destination palette from the one from
	 * the source palette.
	 */
	protected int getDestinationIndex(int rgbValue) {
		// Unpacks 0xRRGGBB. For example, 0x123456 gives red 0x12, green 0x34 and blue 0x56.
		int blue = rgbValue & 0xFF;
		int green = (rgbValue & 0xFF00) >> 8;
		int red = (rgbValue & 0xFF0000) >> 16;
		return nearestColorIndex(new RGB(red, green, blue));
	}
	
	/**
	 * Apply the color transformation to the given image data.
	 */
	public ImageData applyTo(ImageData srcImageData) {
		int width = srcImageData.width;
		int height = srcImageData.height;
		ImageData destImageData = new ImageData(width, height, depth, targettedPalette);
		PaletteData srcPalette = srcImageData.palette;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int sourcePixelValue = srcImageData.getPixel(x, y);
				RGB pixelColor = srcPalette.getRGB(sourcePixelValue);
				int destinationPixelValue;
				try {
					// An exact palette match is tried first. When PaletteData.getPixel rejects the
					// color with IllegalArgumentException, the nearest color is used instead.
					destinationPixelValue = targettedPalette.getPixel(pixelColor);
				}
				catch (IllegalArgumentException ae) {
					destinationPixelValue = nearestColorIndex(pixelColor);
				}
				destImageData.setPixel(x, y, destinationPixelValue);
			}
		}
		// A transparent index is carried over only for an indexed target palette; -1 means the
		// source has none.
		if ((srcImageData.transparentPixel != -1) && !targettedPalette.isDirect) {
		    int sourcePixelValue = srcImageData.transparentPixel;
		    RGB pixelColor = srcPalette.getRGB(sourcePixelValue);
		    int destinationPixelValue;
		    try {
		        destinationPixelValue = targettedPalette.getPixel(pixelColor);
		    }
		    catch (IllegalArgumentException ae) {
		        destinationPixelValue = nearestColorIndex(pixelColor);
		    }
			destImageData.transparentPixel = destinationPixelValue;
		}
		return destImageData;
	}
}
