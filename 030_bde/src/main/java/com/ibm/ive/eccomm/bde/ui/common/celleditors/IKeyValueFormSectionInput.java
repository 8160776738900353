package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

/**
 * The input of a key/value section: its key/values, the cells that show them, and
 * the changes the section makes (new key, removed keys, renamed key, new value).
 */
public interface IKeyValueFormSectionInput extends IListEntryFormSectionInput {

	public IKeyValueCellProvider getCellProvider();

	public IKeyValue[] getKeyValues();

	/**
	 * Turns an element of getEntries() into the IKeyValue its row shows.
	 */
	public IKeyValue asKeyValue(Object eventData);

	public IKeyValue createKey();

	public void removeKeys(IKeyValue[] keyValues);

	/**
	 * Rename and update both find the entry by its key string, not by object.
	 */
	public void renameKey(String oldKey, String newKey);

	public void updateValue(String key, String value);
}
