package com.ibm.ive.midp.gui.figure;

/**
 * MIDletScreen is an Figure which represents the
 * screen of the MIDlet.
 */
public class MIDletScreen extends MIDletDisplayable{
	
	/**
	 * All setup, including the advert label, is done by MIDletDisplayable.
	 */
	public MIDletScreen(String advertString) {
		super(advertString);
	}
}
