package com.ibm.ive.jxe.options;

/**
 * A PropertyValue is a name value pair, it is used
 * to store/retrieve user properties  
 */
public class PropertyValue {
	private String fName;
	private String fValue;
	
	public PropertyValue(String propName, String propValue){
		this.fName = propName;
		this.fValue = propValue;
	}
	
	public String getName(){
		return fName;
	}
	
	public String getValue(){
		return fValue;
	}

	/**
	 * The name goes through String.valueOf, so a null name prints as "null"; the value is appended
	 * the same way.
	 */
	public String toString(){
		return new StringBuffer(String.valueOf(fName)).append("=").append(fValue).toString();
	}
}
