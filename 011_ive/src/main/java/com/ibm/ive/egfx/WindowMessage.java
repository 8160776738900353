package com.ibm.ive.egfx;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An event for the window.
 */
public class WindowMessage extends Event {
	/**
	 * Constant ids used to describe a window message.
	 * @see #getUMsg()
	 */
	public static final short WM_DESTROY = 2;
	/** 
	 * A paint.
	 * @see #getUMsg()
	 */	
	public static final short WM_PAINT = 15;
	/** 
	 * The application should go away.
	 * @see #getUMsg()
	 */		
	public static final short WM_QUIT = 18;
	/** 
	 * @see #getUMsg()
	 */	
	public static final short WM_MOUSEFIRST = 512;
	/** 
	 * @see #getUMsg()
	 */	
	public static final short WM_MOUSEMOVE = 512;
	/** 
	 * @see #getUMsg()
	 */	
	public static final short WM_LBUTTONDOWN = 513;
	/** 
	 * @see #getUMsg()
	 */	
	public static final short WM_LBUTTONUP = 514;
	/** 
	 * @see #getUMsg()
	 */	
	public static final short WM_LBUTTONDBLCLK = 515;
	/** 
	 * @see #getUMsg()
	 */	
	public static final short WM_RBUTTONDOWN = 516;
	/** 
	 * @see #getUMsg()
	 */		
	public static final short WM_RBUTTONUP = 517;
	/** 
	 * @see #getUMsg()
	 */		
	public static final short WM_RBUTTONDBLCLK = 518;
	/** 
	 * @see #getUMsg()
	 */		
	public static final short WM_MBUTTONDOWN = 519;
	/** 
	 * @see #getUMsg()
	 */		
	public static final short WM_MBUTTONUP = 520;
	/** 
	 * @see #getUMsg()
	 */		
	public static final short WM_MBUTTONDBLCLK = 521;
	/** 
	 * @see #getUMsg()
	 */		
	public static final short WM_MOUSELAST = 521;
	/** 
	 * @see #getWParam()
	 */		
	public static final short MK_LBUTTON = 1;
	/** 
	 * @see #getWParam()
	 */		
	public static final short MK_RBUTTON = 2;
	/** 
	 * @see #getWParam()
	 */		
	public static final short MK_SHIFT = 4;
	/** 
	 * @see #getWParam()
	 */		
	public static final short MK_CONTROL = 8;
	/** 
	 * @see #getWParam()
	 */
	public static final short MK_MBUTTON = 16;
	/** 
	 * @see #getUMsg()
	 */		
	public static final short WM_KEYDOWN = 256;
	/**
	 * The key messages run as consecutive ids from WM_KEYDOWN at 256 up to WM_SYSDEADCHAR at 263,
	 * so a range check of 256..263 covers them all.
	 */
	public static final short WM_KEYUP = 257;
	public static final short WM_CHAR = 258;
	public static final short WM_DEADCHAR = 259;
	public static final short WM_SYSKEYDOWN = 260;
	public static final short WM_SYSKEYUP = 261;
	public static final short WM_SYSCHAR = 262;
	public static final short WM_SYSDEADCHAR = 263;
	
	/**
	 * This is the id.
	 * @see #getUMsg()
	 */
	public int uMsg = 0;
	/**
	 * This is a parameter to the message.
	 * @see #getWParam()
	 */
	public int wParam = 0;
	/**
	 * This is a parameter to the message.
	 * @see #getLParam()
	 */
	public int lParam = 0;
	/**
	 * Keep a list of listeners.
	 */
	private static Vector listeners = new Vector();
/**
 */
public WindowMessage() {
}
/**
 * Add a listener to the list.
 */
public static void addWindowMessageListener(WindowMessageListener aListener) {
	getListeners().addElement(aListener);
}
/**
 * Send this event to all listeners.
 */
public void dispatch() {
	// As with WindowEvent, the listener list is static and shared by all messages; a listener that
	// adds or removes listeners while being called changes the Vector under this Enumeration.
	Enumeration list = getListeners().elements();
	while (list.hasMoreElements()) {
		WindowMessageListener listener = (WindowMessageListener)list.nextElement();
		listener.windowMessage(this);
	}
}
/**
 * Answer the list of listeners.
 * @see #dispatch()
 */
private static Vector getListeners() {
	return listeners;
}
/**
 * A generic message parameter.
 * @see #uMsg
 */
public int getLParam() {
	// The meaning of lParam and wParam depends on uMsg; for the mouse messages wParam holds the
	// MK_ bit flags, which can be combined, e.g. MK_LBUTTON|MK_SHIFT is 5.
	return lParam;
}
/**
 * The message ID.
 */
public int getUMsg() {
	return uMsg;
}
/**
 * A generic message parameter.
 * @see #uMsg
 */
public int getWParam() {
	return wParam;
}
/**
 * Remove the listener from the list.
 */
public static void removeWindowMessageListener(WindowMessageListener aListener) {
	getListeners().removeElement(aListener);
}
/**
 * Set the list of listeners.
 */
private static void setListeners(java.util.Vector newValue) {
	listeners = newValue;
}
}
