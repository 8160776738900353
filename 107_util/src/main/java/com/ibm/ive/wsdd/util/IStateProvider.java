package com.ibm.ive.wsdd.util;

/**
 * Round-trips an object's state through a map. setProperties expects a map obtained from
 * getProperties, and it reports no failure.
 */
public interface IStateProvider {

	/**
	 * <p>
	 * Accessor to store the current state of an object in an IPropertyMap for later recall by <code>setProperties()</code>. It is expected that all keys
	 * stored will be unique.
	 * </p>
	 * 
	 * @return the properties of this state provider
	 * 
	 * @see PropertyMap
	 * @see #setProperties(IPropertyMap)
	 * @see IPropertyMap#getProperty(String, Class)
	 */
	public IPropertyMap getProperties();

	/**
	 * <p>
	 * This method will try and reestablish the specified state. There is no indicator if this fails.
	 * </p>
	 * 
	 * @param newState
	 *            This state should have been returned by the corresponding <CODE>getProperties()</CODE> call, and the values should not have been altered at all.
	 * 
	 * @see #getProperties()
	 */
	public void setProperties(IPropertyMap newState);
}
