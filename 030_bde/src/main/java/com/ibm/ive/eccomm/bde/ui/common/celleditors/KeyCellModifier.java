package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

/**
 * Gives an entry's new key to the section input (the entry is renamed).
 */
public class KeyCellModifier implements ICellModifier {

	IKeyValueFormSectionInput fSectionInput;
	IKeyValue fKeyValue;

	public KeyCellModifier(IKeyValueFormSectionInput sectionInput, IKeyValue keyValue) {
		fSectionInput = sectionInput;
		fKeyValue = keyValue;
	}

	/**
	 * A null value leaves the key unchanged; the entry to rename is found by its current key.
	 */
	public void modify(Object newValue) {
		if (newValue != null)
			fSectionInput.renameKey(fKeyValue.getKey(), newValue.toString());
	}
}
