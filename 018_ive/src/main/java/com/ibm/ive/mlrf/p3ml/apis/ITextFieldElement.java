package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBgColor;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.IFocusColor;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.ILabelAlignment;
import com.ibm.ive.mlrf.apis.IMouseSimulation;
import com.ibm.ive.mlrf.apis.IText;

/**
 * This class is a wrapper to allow Portable MLRF rendering to output P3ML properly  
 */
public interface ITextFieldElement extends IVisualObject, IText, IFgColor, IBgColor,  IBorder, IFocusColor, ILabelAlignment, IHyperlinkReference, IMouseSimulation {
	    
    /**
     * insert a character at the cursor
     */
    void insertChar(char character);
	
	/**
	 * delete the caracter before the cursor
	 */
	void backSpace();

	/**
	 * move the cursor. 0 is a the first caracter, size the after the last character.
	 */
	void moveCursor(int position);
	
	/**
	 * get the echo-mode value
	 */
	public boolean getPassword();
	/**
	 * set the echo mode
	 */
	public void setPassword(boolean b);

}
