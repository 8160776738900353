package com.ibm.ive.degas;

import com.ibm.ive.egfx.Point;

/**
 * A KeypadController is a controller that handles keypad
 * events.
 */
public class KeypadController 
	extends DefaultController
{
	
	private String [][] keypadMap;
	protected KeypadListener listener;
	
/** Construct a new KeypadController.
 */
public KeypadController() {}
/** Construct a new KeypadController with a 
 * specified KeypadListener
 *
 * @param listener the KeypadListener for the controller
 */
public KeypadController(KeypadListener listener) {
	this();
	this.listener  = listener;
}
/**
 * Return the keypad map.
 *
 * @return the keypad map.
 */
public String [][] getKeypadMap() { return this.keypadMap;}
/** Translate the pointer position into a row and column of
 * the keypad map and send the string found there to the
 * listener.
 */
public boolean pointerDown(Point p) {
	if (listener != null) {
		//figure out the key
		int row = (p.y * this.keypadMap.length / view.getExtent().y);
		// Rows may have different lengths, so the column is computed per row.
		int col = (p.x * this.keypadMap[row].length / view.getExtent().x);
		// The map must be set before pointerDown is called whenever there is a listener.
		listener.handleEvent(new KeypadEvent(this, KeypadEvent.PRESSED, this.keypadMap[row][col]));
	}
	// Reports handled even when there is no listener.
	return true;
}
/** set the KeypadController's keypad map. The KeypadController
 * will use this map to translate key presses into strings  
 * that the application will understand. The key press
 * determines its row and column in the array, and thus
 * the array element it will fetch as the string it sends
 * to its listener.
 *
 * @param map the new keypad map.
 */
public void setKeypadMap(String [][] map) {
	this.keypadMap = map;
}
}
