package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBgColor;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IState;

/**
 * A deck shows one card at a time; previousCard and nextCard move between the cards.
 */
public interface  IDeckElement extends IVisualObject, IBorder, IState, IBgColor {

	/**
	 * Display the previous card
	 * 
	 */
	public void previousCard();
	/**
	 * Display the next card
	 * 
	 */
	public void nextCard();

}
