package com.ibm.ive.pgl.event;

/**
 * Besides the key events, the implementer is also told when its component gains or loses focus.
 */
public interface KeyListener {
	/*
	 * Notifies the receiver that the associated component has gained the 
	 * focus. 
	 */
	public void focusGained();
	
	/*
	 * Notifies the receiver that the associated component has lost the 
	 * focus. 
	 */
	public void focusLost();
	
	/*
	 * Notifies the receiver 
	 * of KeyEvent 
	 */
	public void keyPressed(KeyEvent e);

	/*
	 * Notifies the receiver 
	 * of KeyEvent 
	 */	
	public void keyReleased(KeyEvent e);

	/*
	 * Notifies the receiver 
	 * of KeyEvent 
	 */
	public void keyTyped(KeyEvent e);
	
	/*
	 * Set the value for HasFocus
	 */	
	public void setHasFocus(boolean bval);

}
