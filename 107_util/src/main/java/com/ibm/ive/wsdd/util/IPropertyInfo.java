package com.ibm.ive.wsdd.util;

/**
 * The state of one key merged across one or more property maps. The flags say whether every map
 * agrees on it.
 */
public interface IPropertyInfo {
	/**
	 * Returns the String key that this property is stored against.
	 * 
	 * @return the String key that this property is stored against.
	 */
	public String getKey();

	/**
	 * Returns the object for this property.
	 * 
	 * @return the object for this property.
	 */
	public Object getValue();

	/**
	 * Returns <CODE>true</CODE> if all the properties found with the passed <CODE>key</CODE> point to the same object.
	 * 
	 * @return <CODE>true</CODE> if all the properties found with the passed <CODE>key</CODE> point to the same object.
	 */
	public boolean isCommon();

	/**
	 * Returns <CODE>true</CODE> if <CODE>isCommon()</CODE> and <CODE>getValue</CODE> returns a non-null value, otherwise false.
	 * 
	 * @return <CODE>true</CODE> if <CODE>isCommon()</CODE> and <CODE>getValue</CODE> returns a non-null value, otherwise false.
	 */
	public boolean hasCommonValue();
}
