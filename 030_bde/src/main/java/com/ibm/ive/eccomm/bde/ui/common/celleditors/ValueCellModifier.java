/*
 * Forwards a cell's new value to the section input under the key of the entry it was built for,
 * and sends a null value as an empty string.
 */
package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

/**
 * Gives an entry's new value to the section input.
 */
public class ValueCellModifier implements ICellModifier {

	IKeyValueFormSectionInput fSectionInput;
	IKeyValue fKeyValue;

	public ValueCellModifier(IKeyValueFormSectionInput sectionInput, IKeyValue keyValue) {
		fSectionInput = sectionInput;
		fKeyValue = keyValue;
	}

	public void modify(Object newValue) {
		fSectionInput.updateValue(fKeyValue.getKey(), newValue == null ? "" : newValue.toString()); //$NON-NLS-1$
	}
}
