package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.ILabelAlignment;
import com.ibm.ive.mlrf.apis.IText;

/**
 * This interface represents the &lt;LABEL> tag.
 * 
 * Example:
 * <pre><code>
 * &lt;LABEL ID="myLabel" ALIGNMENT="CENTER" 
 *         X="0" Y="0" WIDTH="320" HEIGHT="20">
 *   This is my label
 * &lt;/LABEL>
 * <code></pre>
 * <p>
 * The value displayed is the text entered as content between
 * the <code>&lt;LABEL></code> and <code>&lt;/LABEL></code> tags.
 * </p>
 * 
 */
public interface ILabelElement extends IVisualObject, IFgColor, ILabelAlignment, IText {

}
