/*
 * Holds one key and value string pair. A blank value becomes null and a blank key is refused
 * through an assertion. Equality and hashing use both key and value, so two pairs with the same
 * key but different values are unequal.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.util.Assert;

/**
 * BundleKeyValue holds a key value pair.
 */
public class BundleKeyValue implements IKeyValue, Cloneable {
	protected String fKey;
	protected String fValue;
		
	BundleKeyValue() {};
	public BundleKeyValue(String key, String value) {
		setKey(key);
		setValue(value);
	}
	
	public Object clone() {
		return new BundleKeyValue(fKey, fValue);
	}
	public boolean equals(Object o) {
		if(o== this) return true;
		if(!(o instanceof BundleKeyValue)) return false;
		BundleKeyValue bkv = (BundleKeyValue) o;
		if(!bkv.fKey.equals(fKey))
			return false;
		// Values may be null after setValue, so two nulls count as equal and a single null as
		// unequal.
		if (bkv.fValue != null && fValue != null)
			return bkv.fValue.equals(fValue);
		else if(bkv.fValue == fValue)
			return true;
		return false;
	}
	public int hashCode() {
		int code = fKey.hashCode();
		if(fValue != null)
			code = code * 17 + fValue.hashCode();
		return code;
	}
	public String getKey() {return fKey;}
	public String getValue() {return fValue;}
	
	void setKey(String key) {
		// A key of only whitespace, such as "  ", becomes null so the assertion below rejects it;
		// a non-blank key is stored untrimmed.
		String newKey = (key == null || key.trim().length() == 0) ? null : key;
        Assert.isNotNull(newKey);
		fKey = newKey;
	}
	void setValue(String value) {
		fValue = (value == null || value.trim().length() == 0) ? null : value;
	}
}
