package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IDrawing;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.util.uri.URI;

/**
 * Bitmaps for the "On", "Off" and "Intermediate" states.
 * 
 */
public interface IThreeStatesBitmap extends IDrawing {
	/**
	 * Set the Bitmap when the CHECKBOX is "On:". This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@param bitmap the Bitmap to use
	 */
	public void setOnBitmap(IBitmap bitmap);

	/**
	 * Sets the <i>src</i> value of the "IMAGE". The loading of the following
	 * Bitmap obeys the same rules as for the basic <code>IImage</code>
	 * widget. This is valid only for the 3 states checkbox (the STATE field
	 * of the parameter is set to 2).
	 * @param theSrc an new URI.
	 */
	public void setOnSrc(URI theSrc);
	/**
	 * Same as setOnSrc(URI), but flg tells whether the bitmap is loaded at once when the source is
	 * set, as with IImageElement.setSrc(URI, boolean).
	 */
	public void setOnSrc(URI src, boolean flg);

	/**
	 * Returns the <i>src</i> value of the CHECKBOX. This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@return the src name 
	 */
	public URI getOnSrc();

	/**
	 * Returns the Bitmap of the CHECKBOX. This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@return the Bitmap to use
	 */
	public IBitmap getOnBitmap();

	/**
	 * Set the Bitmap when the CHECKBOX is "Off". This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@param bitmap the Bitmap to use
	 */
	public void setOffBitmap(IBitmap bitmap);

	/**
	 * Sets the <i>src</i> value of the "IMAGE". The loading of the following
	 * Bitmap obeys the same rules as for the basic <code>IImage</code>
	 * widget. This is valid only for the 3 states checkbox (the STATE field
	 * of the parameter is set to 2).
	 * @param theSrc an new URI.
	 */
	public void setOffSrc(URI theSrc);
	/**
	 * Same as setOffSrc(URI), but flg tells whether the bitmap is loaded at once when the source
	 * is set, as with IImageElement.setSrc(URI, boolean).
	 */
	public void setOffSrc(URI src, boolean flg);

	/**
	 * Returns the <i>src</i> value of the CHECKBOX. This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@return the src name 
	 */
	public URI getOffSrc();

	/**
	 * Returns the Bitmap of the CHECKBOX. This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@return the Bitmap to use
	 */
	public IBitmap getOffBitmap();

	/**
	 * Set the Bitmap when the CHECKBOX is "Intermediate". This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@param bitmap the Bitmap to use
	 */
	public void setIntBitmap(IBitmap bitmap);

	/**
	 * Sets the <i>src</i> value of the "IMAGE". The loading of the following
	 * Bitmap obeys the same rules as for the basic <code>IImage</code>
	 * widget. This is valid only for the 3 states checkbox (the STATE field
	 * of the parameter is set to 2).
	 * @param theSrc an new URI.
	 */
	public void setIntSrc(URI theSrc);
	/**
	 * Same as setIntSrc(URI), but flg tells whether the bitmap is loaded at once when the source
	 * is set, as with IImageElement.setSrc(URI, boolean).
	 */
	public void setIntSrc(URI src, boolean flg);

	/**
	 * Returns the <i>src</i> value of the CHECKBOX. This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@return the src name 
	 */
	public URI getIntSrc();

	/**
	 * Returns the Bitmap of the CHECKBOX. This is valid only for the
	 * 3 states checkbox (the STATE field of the parameter is set to 2).
	 *@return the Bitmap to use
	 */
	public IBitmap getIntBitmap();

}
