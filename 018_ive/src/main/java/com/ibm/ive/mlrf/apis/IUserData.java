package com.ibm.ive.mlrf.apis;

/**
 * This interface provides a container for put and get of Java objects. Used
 * by environment to support state.save.
 */
public interface IUserData {
	/**
	 * Store a user-defined data object with this interface. This object can be retrieved
	 * using getUserData(Object).
	 */
	public void putUserData(Object key,Object data);
	/**
	 * Returns the user data stored in this interface associated with the <code>key</code>
	 * Object. The <code>key</code> object defines the type of the data requested.
	 */
	public Object getUserData(Object key);
}
