package com.ibm.ive.eccomm.bde.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * Facade to an underlying PreferenceStore. Values set here are kept in
 * memory and mask the values of the underlying store; nothing is ever
 * written to disk.
 */
public class MaskPreferenceStore extends PreferenceStore {
	/**
	 * Receives every read that has no usable mask, and every load; it is never written through
	 * this class.
	 */
	protected PreferenceStore store;
	/**
	 * Maps a preference name to its masking value, always a String, since every typed setValue
	 * converts before storing.
	 */
	protected Hashtable table;
	
	public MaskPreferenceStore (PreferenceStore store) {
		this.store = store;
		table = new Hashtable ();
	}
	
	/**
	 * Gets the boolean-valued property with the given name.
	 * Returns the masked value if there is one, otherwise the
	 * value of the underlying store.
	 *
	 * @param name the name of the property
	 * @return the boolean-valued property
	 */
	public boolean getBoolean(String name) {
		Object obj = null;
		if (name != null) {
			obj = table.get (name);
		}
		if (obj != null) {
			// Only "true" and "false" count as a mask; any other masked string falls through to
			// the underlying store rather than being read as false.
			if (obj.equals ("true")) {
				return true;
			} else if (obj.equals ("false")) {
				return false;
			}
		} 
		// A null name skips the table, which cannot hold null keys, and is passed straight to the
		// underlying store.
		return store.getBoolean (name);		
	}


	/**
	 * Gets the double-valued property with the given name.
	 * Returns the masked value if there is a parsable one, otherwise
	 * the value of the underlying store.
	 *
	 * @param name the name of the property
	 * @return the double-valued property
	 */
	public double getDouble(String name) {
		Object obj = null;
		if (name != null) {
			obj = table.get (name);
		}
		// A masked value that does not parse, for example "abc", falls through to the underlying
		// store instead of raising an error.
		if (obj != null && obj instanceof String) {
			try {
				return Double.parseDouble ((String)obj);
			} catch (NumberFormatException e) {
				// fall through
			}
		}
		return store.getDouble (name);
	}


	/**
	 * Gets the float-valued property with the given name.
	 * Returns the masked value if there is a parsable one, otherwise
	 * the value of the underlying store.
	 *
	 * @param name the name of the property
	 * @return the float-valued property
	 */
	public float getFloat(String name) {
		Object obj = null;
		if (name != null) {
			obj = table.get (name);
		}
		if (obj != null && obj instanceof String) {
			try {
				return Float.parseFloat ((String)obj);
			} catch (NumberFormatException e) {
				// fall through
			}
		}
		return store.getFloat (name);
	}

	/**
	 * Gets the integer-valued property with the given name.
	 * Returns the masked value if there is a parsable one, otherwise
	 * the value of the underlying store.
	 *
	 * @param name the name of the property
	 * @return the integer-valued property
	 */
	public int getInt(String name) {
		Object obj = null;
		if (name != null) {
			obj = table.get (name);
		}
		if (obj != null && obj instanceof String) {
			try {
				return Integer.parseInt ((String)obj);
			} catch (NumberFormatException e) {
				// fall through
			}
		}
		return store.getInt (name);
	}

	/**
	 * Gets the long-valued property with the given name.
	 * Returns the masked value if there is a parsable one, otherwise
	 * the value of the underlying store.
	 *
	 * @param name the name of the property
	 * @return the long-valued property
	 * @see #getDefaultLong
	 * @see #setValue(String,long)
	 */
	public long getLong(String name) {
		Object obj = null;
		if (name != null) {
			obj = table.get (name);
		}
		if (obj != null && obj instanceof String) {
			try {
				return Long.parseLong ((String)obj);
			} catch (NumberFormatException e) {
				// fall through
			}
		}
		return store.getLong (name);
	}


	/**
	 * Gets the string-valued property with the given name.
	 * Returns the masked value if there is one, otherwise the
	 * value of the underlying store.
	 *
	 * @param name the name of the property
	 * @return the string-valued property
	 */
	public String getString(String name) {
		Object obj = null;
		if (name != null) {
			obj = table.get (name);
		}
		if (obj != null && obj instanceof String) {
			return (String)obj;
		}
		return store.getString (name);		
	}


	/**
	 * Loads the underlying preference store.
	 *
	 * @exception IOException if there is a problem loading the underlying store
	 */
	public void load() throws IOException {
		store.load ();
	}


	/**
	 * Does nothing; masked values are never saved.
	 */
	public void save() throws IOException {
		// Masks live only in the table, so they are lost with this object.
		return;
	}


	/**
	 * Masks the named boolean-valued preference with the given value.
	 *
	 * @param name the name of the preference
	 * @param value the new value for the named preference
	 */
	public void setValue(String name, boolean value) {
		if (value) {
			// Stored as the exact strings getBoolean recognises, so a round trip returns the same
			// value.
			setValue (name, "true");
		} else {
			setValue (name, "false");
		}
	}


	/**
	 * Masks the named double-valued preference with the given value.
	 *
	 * @param name the name of the preference
	 * @param value the new value for the named preference
	 */
	public void setValue(String name, double value) {
		// Double.toString output parses back with Double.parseDouble, so getDouble returns the
		// same value.
		setValue (name, Double.toString (value));
	}


	/**
	 * Masks the named float-valued preference with the given value.
	 *
	 * @param name the name of the preference
	 * @param value the new value for the named preference
	 */
	public void setValue(String name, float value) {
		setValue (name, Float.toString (value));
	}


	/**
	 * Masks the named integer-valued preference with the given value.
	 *
	 * @param name the name of the preference
	 * @param value the new value for the named preference
	 */
	public void setValue(String name, int value) {
		setValue (name, Integer.toString (value));
	}


	/**
	 * Masks the named long-valued preference with the given value.
	 *
	 * @param name the name of the preference
	 * @param value the new value for the named preference
	 */
	public void setValue(String name, long value) {
		setValue (name, Long.toString (value));
	}


	/**
	 * Masks the named string-valued preference with the given value.
	 * The value is only stored if it differs from the underlying store
	 * or the preference is already masked.
	 *
	 * @param name the name of the preference
	 * @param value the new value for the named preference
	 */
	public void setValue(String name, String value) {
		// A value equal to the underlying store's is not recorded, so the key stays unmasked. Once
		// a key is masked, every later set replaces it, which lets it return to the store's value.
		// Throws NullPointerException on a null value.
		boolean dontPut = value.equals (store.getString (name));
		if (!dontPut || table.containsKey (name)) {
			table.put (name, value);
		}
	}

	/**
	 * Lists only names that were actually masked, not those of the underlying store; names whose
	 * set value matched the store are absent.
	 */
	public Enumeration getMaskedKeys () {
		return table.keys();
	}
}
