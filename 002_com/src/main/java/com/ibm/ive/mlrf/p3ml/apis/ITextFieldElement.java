package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBgColor;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.IFocusColor;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.ILabelAlignment;
import com.ibm.ive.mlrf.apis.IText;

/**
 * This interface represents the <TEXTFIELD> tag.
 * Example:
 * <pre><code>
 * &lt;TEXTFIELD ID="my_text" TEXT="var1" MAXIMUMSIZE="256" EDITABLE="1" FITTOTEXT="1" ALIGNMENT="3" 
 *           X="0" Y="0" WIDTH="320" HEIGHT="20">	  
 * &lt;/TEXTFIELD>
 * </code>
 * </pre>
 * Where <code>var1</code> is a variable (a string) defined
 * earlier in the tree. You can also directly put your
 * text as content of the <code>&lt;TEXTFIELD></code> tag,
 * and there is no need to define the <code>TEXT</code> attribute.
 * For example:
 * <pre><code>
 * &lt;TEXTFIELD ID="my_text" MAXIMUMSIZE="256" EDITABLE="1" FITTOTEXT="1" ALIGNMENT="3" 
 *           X="0" Y="0" WIDTH="320" HEIGHT="20">	  
 * This is my textfield
 * &lt;/TEXTFIELD>
 * </code>
 * </pre>
 * </p>
 * 
 */
public interface ITextFieldElement extends IVisualObject, IText, IFgColor, IBgColor, IBorder, IFocusColor, ILabelAlignment, IHyperlinkReference {
	
	/**
	 * Insert a character at the current cursor position
	 * @param c the <i>character</i> to insert.
	 */
    public void insertChar( char c);
	
	/**
	 * Delete the character <i>before</i> the current cursor position
	 */
    public void backSpace();

	/**
	 * Move the current cursor position
	 * @param position the new position of the cursor
	 * @exception throws Exception if position is out of range
	 */
    public void moveCursor( int position);
                                    
}
