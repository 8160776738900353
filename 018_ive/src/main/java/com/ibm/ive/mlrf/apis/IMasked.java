package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.util.uri.URI;

/**
 * Interface for elements that can have a bitmask.
 */
public interface IMasked {
	/**
	 * Set the image mask for this interface.
	 */
	public void setMask(URI maskURI);

	/**
	 * Set the image mask for this interface with tiling.
	 */
	public void setMask(URI maskURI,boolean tiled);

	/**
	 * Get the image mask for this interface.
	 */
	public IMask getMaskBitmap();

	/**
	 * Get the image mask URI for this interface.
	 */
	public URI getMask();

	/**
	 * Set the image mask for this interface.
	 */
	public void setMaskBitmap(IBitmap maskBitmap);

	/**
	 * Set the image mask for this interface.
	 */
	public void setMaskBitmap(IMask maskBitmap);

}
