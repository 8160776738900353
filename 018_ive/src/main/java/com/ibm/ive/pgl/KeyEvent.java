package com.ibm.ive.pgl;

import com.ibm.ive.pgl.event.UserEvent;

/**
 * Modifier flags are bit masks and can be combined; for example Shift plus Ctrl gives 3.
 */
public class KeyEvent extends UserEvent
	{
	Key key;
	int modifiers;
	
	/** Equivalent of \uFFFF to 'No keychar'. This value is 
	   used within the keyPressed and keyReleased method.
	   */
	public final static char CHAR_UNDEFINED = '\uFFFF';

	/** The shift key. */
	public final static int SHIFT_MASK = 1;
	/** The ctrl key. */
	public final static int CTRL_MASK  = 2;
	/** The meta key. */
	public final static int META_MASK  = 4;
	/** The alt key. */	
	public final static int ALT_MASK   = 8;
	
	// Some event id
	public final static int PRESSED = 0;
	public final static int RELEASED = 1;
	public final static int TYPED = 2;

	/**
	  * Constructs a new KeyEvent.
	  */
	public KeyEvent( Object source, int id, Key key, int modifiers, long when )
		{
		super(source,id,when);
		this.key = key;
		this.modifiers = modifiers;
		}
		
	/**
	  * Return the Key object.
	  */
	public Key getKey()
		{
		return key;
		}
	/**
     * Returns the integer keyCode associated with the key in this event.
	  */
	public int getKeyCode()
		{
		return key.keyCode;
		}
	/**
     * Returns the Unicode character (or a null character) associated with the key
     * in this event or the CHAR_UNDEFINED.
	  */
	public char getKeyChar()
		{
		return key.keyChar;
		}
	/** Returns whether or not the Alt modifier was down on this event. */
	public boolean isAltDown()
		{
		if ((modifiers & ALT_MASK)!=0)	return true;
		return false;
		}
	/** Returns whether or not the Control modifier was down on this event. */
	public boolean isControlDown()
		{
		if ((modifiers & CTRL_MASK)!=0)	return true;
		return false;
		}
	/** Returns whether or not the Meta modifier was down on this event. */
	public boolean isMetaDown()
		{
		if ((modifiers & META_MASK)!=0)	return true;
		return false;
		}
	/** Returns whether or not the Shift modifier was down on this event. */
	public boolean isShiftDown()
		{
		if ((modifiers & SHIFT_MASK)!=0)	return true;
		return false;
		}
	/** Returns a String representation of this object.
	  */
	public String toString()
		{
		// keyChar is shown as its Character hash code, which for a char equals its numeric value.
		return getClass().getName()+"[keyChar="+new Character(key.keyChar).hashCode()+", keyCode="+key.keyCode+"]";// let no NLS
		}

	}
