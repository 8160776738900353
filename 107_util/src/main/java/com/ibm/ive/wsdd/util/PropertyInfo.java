package com.ibm.ive.wsdd.util;

/**
 * A key and its value, with the flags saying whether every merged map holds the key (common)
 * and agrees on its value (common value). A new one is common with a common value.
 */
public class PropertyInfo implements IPropertyInfo {

	private String fKey;
	private Object fValue;
	/**
	 * A new info starts as common with a common value; merging clears the flags.
	 */
	private boolean fCommon= true;
	private boolean fCommonValue= true;

	public PropertyInfo(String key, Object value) {
		fKey= key;
		fValue= value;
	}

	public String getKey() {
		return fKey;
	}

	public Object getValue() {
		return fValue;
	}

	public boolean isCommon() {
		return fCommon;
	}

	public boolean hasCommonValue() {
		// A null value never counts as a common value, whatever the flag says.
		return fCommonValue && fValue != null;
	}

	public void setCommon(boolean common) {
		fCommon= common;
	}

	public void setCommonValue(boolean commonValue) {
		fCommonValue= commonValue;
	}
}
