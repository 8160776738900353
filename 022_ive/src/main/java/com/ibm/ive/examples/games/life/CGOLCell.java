package com.ibm.ive.examples.games.life;

/**
 * An object to represent a single cell in a Conway's Game of Life object.
 * 
 * @see CGOL
 */
class CGOLCell {
	private static final int AGE_DECEASED = 0;
	private static final int AGE_NORMAL = 1;
	private static final int AGE_NONE = 2;
	private static final int AGE_NEW = 3;
	private boolean live = false;
	/**
	 * A new cell starts as dead and empty, which shows as a blank.
	 */
	private int age = AGE_NONE;

	/** boolean getLive()
	* Returns true if this cell is currently live.
	*/
	boolean getLive() {
		return live;
	} // getLive()

	/**
	 * void setLive(boolean value) Sets the live state of this cell to the indicated
	 * value.
	 */
	void setLive(boolean newValue) {
		if (newValue) {
			// The age records the change made by this call: a live cell staying live is normal,
			// and a dead cell becoming live is new.
			age = live ? AGE_NORMAL : AGE_NEW;
		} else {
			// A live cell turning dead is marked deceased for one display step; a cell that was
			// already dead shows as empty.
			age = live ? AGE_DECEASED : AGE_NONE;
		} // if
		live = newValue;
	} // setLive()

	/**
	 * String toHTML() Returns an HTML coded version of this cell.
	 */
	String toHTML() {
		String result;
		switch (age) {
			case AGE_DECEASED :
				result = "<FONT COLOR=\"#800000\">#</FONT>";
				break;
			case AGE_NORMAL :
				result = "<FONT COLOR=\"#0000FF\">#</FONT>";
				break;
			case AGE_NONE :
				result = " ";
				break;
			case AGE_NEW :
				result = "<FONT COLOR=\"#00FF00\">#</FONT>";
				break;
			default :
				result = "<BLINK>?</BLINK>";
				break;
		} // switch
		return result;
	} // toHTML()

	/**
	 * public String toString()
	 * 
	 * @see Object#toString()
	 * @shortdesc Returns as String representation of this Object.
	 */
	public String toString() {
		String result;
		switch (age) {
			case AGE_DECEASED :
				result = "x";
				break;
			case AGE_NORMAL :
				result = "O";
				break;
			case AGE_NONE :
				result = " ";
				break;
			case AGE_NEW :
				result = "o";
				break;
			default :
				result = "?";
				break;
		} // switch
		return result;
	} // toString()

} // CGOLCell
