/*
 * Treats an image as a mask: a point is masked when its pixel equals the palette entry nearest to
 * 0, found once at construction. Points outside the image are never masked.
 */
package com.ibm.ive.pgl.bmg;

import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.image.ImageData;
import com.ibm.ive.pgl.IMask;

/**
 * Bmg mask.
 */
public class BmgMask implements IMask {
	/**
	 * Image data.
	 */
	private ImageData fImageData;
	
	/**
	 * Mask Value.
	 */
	private int fMaskValue;
	
	public BmgMask(BmgImage mask) {
		fImageData= mask.getImageData();
		fMaskValue= fImageData.palette.getNearestPixel(0);
	}

	/*
	 * @see com.ibm.ive.pgl.IMask#masks(int, int)
	 */
	public boolean masks(int x, int y) {
		if (x < 0 || x >= fImageData.width || y <0 || y >= fImageData.height)
			return false;
		return fImageData.getPixel(x, y) == fMaskValue;
	}

}
