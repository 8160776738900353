package com.ibm.ive.midp.gui.figure;

/**
 * Constants for sizes of MIDlet items
 */
public interface MIDletSizeConstants {
	/**
	 * Base width in pixels shared by screens, tickers and minimum widths.
	 */
	public static final int SCREEN_WIDTH = 120;
}
