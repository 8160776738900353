/*
 * Holds one keyboard event: a key code, the character, and a set of modifier bits, with the id
 * telling whether the key was PRESSED, RELEASED or TYPED. The is...Down methods each test one bit
 * of modifiers against a mask constant, so a listener can ask which of Shift, Ctrl, Meta and Alt
 * were held.
 */
package com.ibm.ive.pgl.event;

public class KeyEvent extends MLEvent {
	private int keyCode;
	private char keyChar;
	private int modifiers;
	
	/**
	 * Casting -1 to char wraps to 0xFFFF, the largest char value.
	 */
	public static final char CHAR_UNDEFINED 	= (char)-1;
	public static final int BACK_SPACE_KEY		= 8;
	public static final int TAB_KEY				= 9;
	public static final int ENTER_KEY			= 10;
	public static final int SPACE_KEY			= 32;
	public static final int PAGE_UP_KEY			= 33;
	public static final int PAGE_DOWN_KEY		= 34;
	public static final int END_KEY				= 35;
	public static final int HOME_KEY			= 36;
	public static final int LEFT_KEY			= 37;
	public static final int UP_KEY				= 38;
	public static final int RIGHT_KEY			= 39;
	public static final int DOWN_KEY			= 40;
	public static final int INSERT_KEY			= 155;
	public static final int DELETE_KEY			= 127; 

	// mask values
	public static final int SHIFT_MASK 			= 1;
	/**
	 * Each mask is a distinct power of two, so several can be OR-ed into one modifiers value; 3
	 * means Shift and Ctrl together.
	 */
	public static final int CTRL_MASK 			= 2;
	public static final int META_MASK 			= 4;
	public static final int ALT_MASK 			= 8;

	// event Id 
	public static final int PRESSED	 			= 0;
	public static final int RELEASED 			= 1;
	public static final int TYPED	 			= 2;

	/**
	 * The id is passed to MLEvent as given, with no check against PRESSED, RELEASED or TYPED.
	 */
	public KeyEvent(Object source, int id, int keyCode, char keyChar, int modifiers) {
		super(source, id);
		this.keyCode = keyCode;
		this.keyChar = keyChar;
		this.modifiers = modifiers;	
	}

	public int getKeyCode()	{
		return keyCode;
	}

	public char getKeyChar() {
		return keyChar;
	}


	/*
	 * methods to retrieve the keyboard states 
	 */
	public boolean isAltDown() {
		// With modifiers 10 (CTRL_MASK | ALT_MASK), 10 & 8 gives 8, so the result is true; with
		// modifiers 5, 5 & 8 gives 0, so the result is false.
		if(((modifiers & ALT_MASK) != 0))		
			return true;
		else
			return false;
	}
	
	public boolean isControlDown() {
		if(((modifiers & CTRL_MASK) != 0))		
			return true;
		else
			return false;
	}
	
	public boolean isMetaDown() {
		if((modifiers & META_MASK) != 0)		
			return true;
		else
			return false;
	}
	
	public boolean isShiftDown() {
		if((modifiers & SHIFT_MASK) != 0)		
			return true;
		else
			return false;
	}
}
