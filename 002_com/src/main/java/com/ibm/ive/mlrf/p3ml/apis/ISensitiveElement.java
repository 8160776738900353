package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IFocusColor;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.IMasked;
import com.ibm.ive.mlrf.apis.ISwitchType;

/**
 * This interface represents the &lt;SENSITIVE> tag.
 * Example:
 * <pre><code>
 * &lt;SENSITIVE ID="foo" X="0" Y="0" WIDTH="320" HEIGHT="20" 
 *               LISTENER="bar">
 * &lt;/SENSITIVE>
 * </code>
 * </pre>
 * </p>
 */
public interface ISensitiveElement extends IVisualObject, IFocusColor, ISwitchType, IHyperlinkReference, IMasked {

}
