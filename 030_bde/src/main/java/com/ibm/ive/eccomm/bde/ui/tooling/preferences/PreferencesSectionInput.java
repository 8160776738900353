/*
 * Supplies the key-value table with a fixed list of preference entries and holds their edited
 * values between loading and saving. Each short key is mapped to a store key by adding a common
 * prefix, read into an in-memory table by restoreFromPreferences, changed through updateValue as
 * the user edits, and written back by saveToPreferences. Descriptions are looked up by the key's
 * position, so the key and description arrays are parallel. Adding, removing or renaming entries
 * is not supported, so the set of keys is fixed.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.preferences;

import com.ibm.ive.eccomm.bde.tooling.BundleKeyValue;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.util.Hashtable;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/**
 * Generic class for supporting key-value style tables
 * of preferences.  Subclasses need to define little more
 * than the arrays of preference keys and their descriptions.
 * 
 */
public abstract class PreferencesSectionInput implements IKeyValueFormSectionInput {

	/**
	 * Short keys in display order; index i also selects the description at
	 * fPreferenceDescriptions[i].
	 */
	String[] fPreferenceKeys;
	String[] fPreferenceDescriptions;
	Image fPreferenceImage;
	/**
	 * Maps each short key to its current value and is shared by restore, update, getKeyValues and
	 * save.
	 */
	Hashtable fPreferences;
		
	protected PreferencesSectionInput(String[] keys, String[] descriptions, Image image) {
		fPreferenceKeys = keys;
		fPreferenceDescriptions = descriptions;
		fPreferenceImage = image;
		fPreferences = new Hashtable();
	}
	
	/**
	 * Overwrites any in-memory values with what the store holds, one entry per short key.
	 */
	void restoreFromPreferences(IPreferenceStore store) {
		for (int i = 0; i < fPreferenceKeys.length; i++) {
			String shortKey = fPreferenceKeys[i];
			fPreferences.put(shortKey, store.getString(getPreferenceStoreKey(shortKey)));
		}
	}
	
	void saveToPreferences(IPreferenceStore store) {
		for (int i = 0; i < fPreferenceKeys.length; i++) {
			String shortKey = fPreferenceKeys[i];
			String newValue = (String) fPreferences.get(shortKey);
			// Keys that have no in-memory value are skipped, leaving their stored values
			// unchanged.
			if (newValue != null) {
				store.setValue(getPreferenceStoreKey(shortKey), newValue);
			}
		}
	}
	
	String getPreferenceStoreKey(String itemName) {
		// For example, the short key "foo" becomes "com.ibm.ive.eccomm.bde.ui.tooling.foo".
		return new StringBuffer("com.ibm.ive.eccomm.bde.ui.tooling.") //$NON-NLS-1$
				.append(itemName).toString();
	}
	
	/**
	 * Linear search by exact match; returns -1 when the key is not in the list.
	 */
	int getPreferenceIndex(String shortKey) {
		for (int i = 0; i < fPreferenceKeys.length; i++) {
			if (fPreferenceKeys[i].equals(shortKey))
				return i;
		}
		return -1;
	}

	/**
	 * @see IKeyValueFormSectionInput#getEditorInput()
	 */
	public IEditorInput getEditorInput() {
		return null;
	}

	/**
	 * @see IKeyValueFormSectionInput#getMarkerSectionId
	 */
	public int getMarkerSectionId() {
		return -1;
	}

	/**
	 * @see IKeyValueFormSectionInput#getEntries()
	 */
	public Object[] getEntries() {
		return getKeyValues();
	}

	/**
	 * @see IKeyValueFormSectionInput#getDescription
	 */
	public String getDescription(Object entry) {
		IKeyValue keyValue = (IKeyValue) entry;
		int index = getPreferenceIndex(keyValue.getKey());
		// Entries whose key is not in the list have no description.
		if (index == -1)
			return null;
		return fPreferenceDescriptions[index];
	}

	/**
	 * @see IKeyValueFormSectionInput#getImage
	 */
	public Image getImage(Object entry) {
		return fPreferenceImage;
	}

	/**
	 * @see IKeyValueFormSectionInput#getKeyValues()
	 */
	public IKeyValue[] getKeyValues() {
		// Builds new entry objects on each call in key order; a key with no loaded value gets a
		// null value.
		int size = fPreferenceKeys.length;
		IKeyValue[] result = new IKeyValue[size];
		for (int i = 0; i < size; i++) {
			String shortKey = fPreferenceKeys[i];
			result[i] = new BundleKeyValue(shortKey, 
							(String) fPreferences.get(shortKey));
		}
		return result;
	}

	/**
	 * @see IKeyValueFormSectionInput#asKeyValue
	 */
	public IKeyValue asKeyValue(Object eventData) {
		Assert.isLegal(eventData instanceof IKeyValue);
		return (IKeyValue) eventData;
	}

	/**
	 * @see IKeyValueFormSectionInput#createKey
	 */
	public IKeyValue createKey() {
		return null;
	}

	/**
	 * @see IKeyValueFormSectionInput#removeKeys
	 */
	public void removeKeys(IKeyValue[] keyValues) {
		// not implemented
	}

	/**
	 * @see IKeyValueFormSectionInput#renameKey()
	 */
	public void renameKey(String oldKey, String newKey) {
		// not implemented
	}

	/**
	 * @see IKeyValueFormSectionInput#updateValue
	 */
	public void updateValue(String shortKey, String value) {
		// A Hashtable rejects null values, so passing null here throws a NullPointerException.
		fPreferences.put(shortKey, value);
	}
	
	/**
	 * @see IKeyValueFormSectionInput#getCellProvider()
	 */
	public abstract IKeyValueCellProvider getCellProvider();
	
}
