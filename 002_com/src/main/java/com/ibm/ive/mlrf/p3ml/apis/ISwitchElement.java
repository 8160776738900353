package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.IState;
import com.ibm.ive.mlrf.apis.ISwitchType;

/**
 * This interface represents the <SWITCH> tag, which is the unselected state
 * of a {@link ISelectElement}. By convension, internationalisation in MLRF
 * makes use of two inter-dependant widgets, one {@link ISwitchElement} and 
 * one {@link ISelectElement}. 
 * <p>Example of a switch element,  for a french-english switch:
 * <pre><code>
 *  &lt;SWITCH VARIABLE="lang" STATE="1"  X="0" Y="0" WIDTH="320" HEIGHT="20">	  
 *  &lt;/SWITCH>
 * </code>
 * </pre>
 * <p>Example of a corresponding select element, as defined above:
 * <pre><code>
 *  &lt;SELECT VARIABLE="lang" SELECTED="2" DEFAULT="1" CASES="2" 
 *  X="0" Y="0" WIDTH="320" HEIGHT="20"/>	  	
 * </code>
 * </pre>
 * </p>
 * <p>
 * For more details about the design of internationalisation, please
 * thoroughly re-read the documentation on {@link ISelectElement}.
 * Note that in particular, the <code>SWITCH</code> object is not
 * displayed nor visible by default on the user screen; it is still
 * present in the <i>internal</i> representation of the page (PDOM).
 * <p>
 * Note: one cannot directly and explicitedly add an <code>ISwitchElement</code> 
 * to the PDOM through any of its setXXX or addXXX method, this
 * operation will be just ignored (Exception is thrown, PDOM
 * remains stable).
 * </p>
 * @see com.ibm.ive.mlrf.apis.ISelectElement
 * 
 */
public interface ISwitchElement extends IVisualObject, IBackground, IState, ISwitchType, IHyperlinkReference {

}
