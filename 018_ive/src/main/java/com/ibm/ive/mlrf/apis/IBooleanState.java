package com.ibm.ive.mlrf.apis;

/**
 * API interface for elements that have a state associated with them that is either
 * true or false. Examples include Check box state and Radio button state.
 */
public interface IBooleanState extends IDrawing {
	// implementors must implement:
	/**
	 * Returns the state of this instance.
	 */
	public boolean getState();
	/**
	 * Sets the state of this instance.
	 *
	 * <p>Possible DOM event: OnStateChange.
	 */
	public void setState(boolean state);
}
