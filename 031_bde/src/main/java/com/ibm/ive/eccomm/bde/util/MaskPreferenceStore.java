package com.ibm.ive.eccomm.bde.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * This class is used to override PreferenceStore so that it never writes
 * preferences out. This class keeps a table of the keys that were passed to
 * setValue, and uses that table as an overriding mask over the wrapped store.
 * If the value equals the wrapped store's value and the key is not already in
 * the mask, 'setValue()' will effectively be a no-op.
 */
public class MaskPreferenceStore extends PreferenceStore {

	protected PreferenceStore store;
	/**
	 * Holds only keys passed to setValue, mapped to the string form of their value; an entry here
	 * hides the wrapped store's value.
	 */
	protected Hashtable table;

	public MaskPreferenceStore(PreferenceStore store) {
		this.store = store;
		table = new Hashtable();
	}

	/**
	 * Returns the boolean-valued property for the given name. 
	 * <p>
	 * There are two cases:
	 * <ul> 
	 *   <li> The table returned a value, so the value was set by setValue. If 
	 * 		 the value returned is 'true' or 'false', return that. If the value
	 * 	 	 is anything other than 'true' or 'false', the wrapped store's 
	 *		 value is returned.
	 *   <li> The table does not have a value, so return whatever the wrapped 
	 *		  store has for the key.
	 * </ul>
	 *
	 * @param key the name of the property
	 * @return the current value of the property
	 * 
	 * @see #setValue(String,boolean)
	 */
	public boolean getBoolean(String key) {
		Object value = null;
		if (key != null) {
			value = table.get(key);
		}
		// A masked value other than "true" or "false" is ignored rather than read as false.
		if (value != null) {
			if (value.equals("true")) {
				return true;
			} else if (value.equals("false")) {
				return false;
			}
		} 
			
		// A null key also ends up here, never touching the table, since Hashtable rejects null
		// keys.
		return store.getBoolean(key);
	}
	/**
	 * Returns the double-valued property for the given name.
	 * Returns <code>0.0</code> if there is no current value
	 * @param key the name of the property
	 * @return the current value of the property, or <code>0.0</code> if none is findable
	 */
	public double getDouble(String key) {
		Object value = null;
		if (key != null) {
			value = table.get(key);
		}
		// A masked value that does not parse, for example "abc", falls back to the wrapped store
		// instead of throwing.
		if (value != null && value instanceof String) {
			try {
				return Double.parseDouble((String) value);
			} catch (NumberFormatException exp) {
				// fall through to the wrapped store
			}
		}
		return store.getDouble(key);
	}
	
	/**
	 * Returns the float-valued property for the given name.
	 * Returns <code>0.0</code> if there is no current value
	 *
	 * @param key the name of the property
	 * @return the current value of the property, or <code>0.0</code> if none is findable
	 */
	public float getFloat(String key) {
		Object value = null;
		if (key != null) {
			value = table.get(key);
		}
		if (value != null && value instanceof String) {
			try {
				return Float.parseFloat((String) value);
			} catch (NumberFormatException exp) {
				// fall through to the wrapped store
			}
		}
		return store.getFloat(key);
	}
	
	
	/**
	 * Returns the int-valued property for the given name.
	 *
	 * @param key the name of the property
	 * @return the current value of the property, or
	 *   <code>0</code> if there is no current value
	 */
	public int getInt(String key) {
		Object value = null;
		if (key != null) {
			value = table.get(key);
		}
		if (value != null && value instanceof String) {
			try {
				return Integer.parseInt((String) value);
			} catch (NumberFormatException exp) {
				// fall through to the wrapped store
			}
		}
		return store.getInt(key);
	}

	/**
	 * Returns the long-valued property for the given name.
	 *
	 * @param key the name of the property
	 * @return the current value of the property, or
	 *  <code>0</code> if there is no current value
	 */
	public long getLong(String key) {
		Object value = null;
		if (key != null) {
			value = table.get(key);
		}
		if (value != null && value instanceof String) {
			try {
				return Long.parseLong((String) value);
			} catch (NumberFormatException exp) {
				// fall through to the wrapped store
			}
		}
		return store.getLong(key);
	}
	
	
	/**
	 * Returns the string-valued property for the given name.
	 *  Returns the empty string, <code>""</code> if there is no current value.
	 *
	 * @param key the name of the property
	 * @return the current value of the property, or
	 *	<code>""</code> if none
	 */
	public String getString(String key) {
		Object value = null;
		if (key != null) {
			value = table.get(key);
		}
		if (value != null && value instanceof String) {
			return (String) value;
		} 
			
		return store.getString(key);
	}

	public void load() throws IOException {
		// make sure to actually load the store
		store.load();
	}
	/**
	 * Masked values live only in memory and are lost unless read through getMaskedKeys.
	 */
	public void save() throws IOException {
		// do nothing we never write this file out
	}

	/**
	 * Booleans are stored as "true"/"false" so getBoolean can recognise them.
	 */
	public void setValue(String key, boolean value) {
		if (value) {
			setValue(key, "true");
		} else {
			setValue(key, "false");
		}
	}
	public void setValue(String key, double value) {
		setValue(key, Double.toString(value));
	}
	public void setValue(String key, float value) {
		setValue(key, Float.toString(value));
	}
	public void setValue(String key, int value) {
		setValue(key, Integer.toString(value));
	}
	public void setValue(String key, long value) {
		setValue(key, Long.toString(value));
	}
	/**
	 * The comparison runs against the wrapped store as a string, so typed setters reach here
	 * already converted; for example, setValue(key, 3) compares "3".
	 */
	public void setValue(String key, String value) {
		// its only necessary to add something to the table, if the value is 
		// different than the wrapped store's value or already masked
		boolean different = ! value.equals(store.getString(key));
		// Once a key is masked it stays masked, even when set back to the wrapped value, so a
		// later reset is never lost.
		boolean alreadyExists = table.containsKey(key);
		if (different || alreadyExists) {
			// use the key as the mask
			table.put(key, value);
		}
	}
	/**
	 * Keys come in no fixed order; this is the only way callers learn what was changed.
	 */
	public Enumeration getMaskedKeys() {
		return table.keys();
	}
}
