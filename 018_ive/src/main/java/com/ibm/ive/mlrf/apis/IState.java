package com.ibm.ive.mlrf.apis;

/**
 * API interface for elements that have a state associated with them that is an arbitrary String.
 */
public interface IState extends IDrawing {
	// implementors must implement:
	/**
	 * Returns the state of this instance.
	 */
	public String getState();
	/**
	 * Sets the state of this instance.
	 *
	 * <p>Possible DOM event: OnStateChange.
	 */
	public void setState(String state);
}
