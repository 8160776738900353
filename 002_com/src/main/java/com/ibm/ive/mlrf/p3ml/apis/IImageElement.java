package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBgColor;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.ILabel;
import com.ibm.ive.mlrf.apis.IMasked;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.util.uri.URI;

/**
 * This interface represents the &lt;IMAGE> tag.
 * Example: <br>
 * <pre>
 * <code>
 * &lt;IMAGE 
 *      ID="myButton" 
 *      BITMAP= "variableHoldingBitmap"
 *      X="0" Y="0" WIDTH="64" HEIGHT="64" >
 * &lt;/IMAGE>
 * </code>
 * </pre>
 * 
 */

public interface IImageElement extends IVisualObject, ILabel, IFgColor, IBgColor,IMasked {


    /**
    * Loads a bitmap from a file or a string variable. This replaces the
    * bitmap currently displayed if any.
    * The loading of the bitmap occurs when the previous <i>layout</i>
    * takes place, after the image is inserted in the <i>root container</i>. 
    *@param theSrc is a <i>source</i> value. It can be the name of the file containing the bitmap, or a variable name.
    */
	public void setSrc(URI theSrc);

    /**
     * Loads a bitmap from a file or a string variable. This replaces the
     * bitmap currently displayed if any.
     * The loading of the bitmap occurs when the source is changed, if the startup flag is <code>true</code> 
     * This flag acts like the constructor for {@see java.net.URL}
     * @param src is a <i>source</i> value. It can be the name of the file containing the bitmap, or a variable name.
     * @param flg is a <code>boolean</code> value. Defines if the bitmap is loaded when the src is setup.
     */
	public void setSrc(URI src, boolean flg);
	
    /**
    * Sets the <code>IBitmap</code> object displayed. This replaces the
    * bitmap currently displayed by another <code>IBitmap</code>. The loading
    * of the bitmap occurs when the previous <i>layout</i> takes place,
    * after the image is inserted in the <i>root container</i>. 
    *@param theBitmap is a reference on an <code>IBitmap</code> object.
    */
	public void setBitmap(IBitmap theBitmap);
	
	/**
	 * Get the src URI of the image, i.e. file-name, variable etc.
	 *@return src is a <i>src</i> value.
	 */
	public com.ibm.ive.util.uri.URI getSrc();
	
	/**
	 * Get the bitmap of the image, i.e. the pixels
	 *@return bitmap is an <i>IBitmap</i> hosting the image bitmap data.
	 */
	public IBitmap getBitmap();
}
