package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.IMask;
import com.ibm.ive.util.uri.URI;

/**
 * Interface used to operate mask managment
 */
 
public interface IMasked {
		
	/**
	 * Gives the mask image itself, while getMask gives only its URI.
	 */
	IMask getMaskBitmap();

	/**
	 * @return the URI of the mask.
	 */
	URI getMask();

	/**
	 * @param src a URI that locates an Image that will be used as a mask
	 */
	void setMask(URI src);
	
	void setMask(URI src, boolean immediate);
	
}
