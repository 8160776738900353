package com.ibm.ive.mlrf.widgets;

import java.util.Hashtable;

import com.ibm.ive.mlrf.apis.IUserData;

/**
 * A plain IUserData: the data stored under their keys.
 */
public class UserData implements IUserData {
	private Hashtable data = new Hashtable();

	public void putUserData(Object key, Object value) {
		// Hashtable can't hold null, so a null value removes the key instead.
		if (value == null) data.remove(key);
		else data.put(key, value);
	}

	public Object getUserData(Object key) {
		return data.get(key);
	}
}
