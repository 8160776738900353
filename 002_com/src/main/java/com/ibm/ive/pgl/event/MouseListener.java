package com.ibm.ive.pgl.event;

/**
 * An implementation must provide all seven callbacks, because there is no adapter class here.
 */
public interface MouseListener
{
	/*
	 * Notifies the receiver 
	 * when a mouse button is clicked.
	 */
	public void mouseClicked(MouseEvent e);
	
	/*
	 * notifies the receiver when a mouse button is 
	 * double clicked.
	 */
	public void mouseDoubleClicked(MouseEvent e);
	
	/*
	 * Notifies the receiver 
	 * when the the pointer is over the receiver.
	 */
	public void mouseEntered(MouseEvent e);
	
	/*
	 * Notifies the receiver 
	 * when the the pointer leaves the receiver.  
	 */
	public void mouseExited(MouseEvent e);
	
	/*
	 * Notifies the receiver 
	 * when a mouse button is pressed.
	 */
	public void mousePressed(MouseEvent e);
	
	/*
	 * Notifies the receiver 
	 * when a mouse button is released.
	 */
	public void mouseReleased(MouseEvent e);
	/*
	 * Notifies the receiver
	 * when a mouse  pointer is dragged (moved with a pressed mouse button).
	 */
	public void mouseDragged(MouseEvent e);
}
