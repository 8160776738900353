package com.ibm.ive.eccomm.server.framework.datastream;

/**
 * Holds one attribute of an element. The value is normally a String: the int, long and String
 * setters all store text, so getValueAsString casts without checking.
 */
public class ElementAttribute
{
	String name = null;
	Object value = null;
	int type = 0;

	/**
	 * Gets the name.
	 * @return Returns a String
	 */
	public String getName()
	{
		return this.name;
	}
	/**
	 * Gets the type.
	 * @return Returns a int
	 */
	public int getType()
	{
		return this.type;
	}
	/**
	 * Gets the value.
	 * @return Returns a Object
	 */
	public Object getValue()
	{
		return this.value;
	}
	/**
	 * Gets the valueAsInt.
	 * @return Returns a int
	 */
	public int getValueAsInt()
	{
		String s = getValueAsString();
		// Throws NumberFormatException when the value is empty or not numeric, including a null
		// value, which reads as "".
		return Integer.parseInt(s);
	}
	/**
	 * Gets the valueAsLong.
	 * @return Returns a long
	 */
	public long getValueAsLong()
	{
		String s = getValueAsString();
		return Long.parseLong(s);
	}
	/**
	 * Gets the valueAsString.
	 * @return Returns a String
	 */
	public String getValueAsString()
	{
		// A null value reads as "", so callers never see null from here. A non-String set through
		// setValue(Object) fails with ClassCastException.
		if (this.value==null)
			return "";
		else
			return (String) this.value;
	}
	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	/**
	 * Sets the type.
	 * @param type The type to set
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	public void setValue(int x)
	{
		this.value = new Integer(x).toString();
	}

	public void setValue(long x)
	{
		this.value = new Long(x).toString();
	}

	/**
	 * Sets the value.
	 * @param value The value to set
	 */
	public void setValue(Object value)
	{
		this.value = value;
	}

	/**
	 * Sets the value.
	 * @param value The value to set
	 */
	public void setValue(String value)
	{
		if (value==null)
		{
			this.value = value;
		} else {
		         // Surrounding whitespace is dropped, so " 5 " parses as 5 in getValueAsInt.
		         this.value = value.trim();
		}
	}
}
