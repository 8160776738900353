package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.Key;

/**
 * API interface for elements that have access keys. An access key is an action key assigned to an element.
 * Pressing the access key send a "click" command to the widget associated with the element.
 */
public interface IAccessKey {
	// implementors must implement:
	/**
	 * Get the access key for this interface.
	 */
	public Key getAccessKey();
	/**
	 * Set the access key for this interface.
	 */
	public void setAccessKey(char accessKey);
	/**
	 * Set the access key to the <code>keyCode</code>. The keyCode is one of
	 * the Key::KEYS_* values.
	 */
	public void setAccessKey(int keyCode);
	/**
	 * Set the access key to the <code>key</code>.
	 */
	public void setAccessKey(Key key);
}
