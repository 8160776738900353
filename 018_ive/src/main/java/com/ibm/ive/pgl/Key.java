package com.ibm.ive.pgl;

/**
 * A key of the keyboard: its virtual key code (see MLRF) and the character
 * it types (KeyEvent.CHAR_UNDEFINED for keys that type none).
 */
public class Key {
	public int keyCode;
	public char keyChar;

	/** A key typing no character. */
	public Key(int keyCode) {
		// CHAR_UNDEFINED goes first: the (char, int) constructor takes the char first.
		this(KeyEvent.CHAR_UNDEFINED, keyCode);
	}

	/** A key typing the given character; its code is the character. */
	public Key(char keyChar) {
		// 'a' gets code 97, so it equals new Key(97).
		this(keyChar, keyChar);
	}

	public Key(char keyChar, int keyCode) {
		this.keyChar = keyChar;
		this.keyCode = keyCode;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public char getKeyChar() {
		return keyChar;
	}

	/** Keys are the same key when their codes are: Key('\r') is MLRF.Key_ENTER. */
	public boolean equals(Object obj) {
		// keyChar is ignored: two keys with the same code are equal whatever they type.
		return obj instanceof Key && ((Key) obj).keyCode == keyCode;
	}

	public int hashCode() {
		return keyCode;
	}

	public String toString() {
		return "Key[" + keyCode + "," + keyChar + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
