package com.ibm.ive.mlrf.apis;

/**
 * Interface used by Text and Statics for words wrapping.
 *
 * As this interface derives from IDrawing, members of this interface must
 * trigger a refresh by default.
 */
public interface IWrappable extends IDrawing {

	// implementors must implement:
	/**
	 * Gets the word wrap.
	 */
	public boolean getWordWrap();
	/**
	 * Sets the word wrap.
	 */
	public void setWordWrap(boolean wordWrap);
}
