/*
 * Validates a key typed into a key cell and answers the message of the first failed rule, or null.
 * The rules are checked in this order: empty, a space or colon, a predefined or reserved key, then
 * the key of another entry in the section input. The entry being edited is excluded from the
 * duplicate test by identity, so an entry keeping its own key stays valid.
 */
package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

/**
 * Checks a new key: not empty, without spaces or colons, not a predefined or
 * reserved key, and not the key of another entry.
 */
public class KeyCellValidator implements ICellValidator {

	IKeyValueFormSectionInput fSectionInput;
	IKeyValue fKeyValue;
	/**
	 * Empty by default, so lookups work even when the setters are never called.
	 */
	String[] fPredefinedKeys = new String[0];
	String[] fReservedKeys = new String[0];

	public KeyCellValidator(IKeyValueFormSectionInput sectionInput, IKeyValue keyValue) {
		fSectionInput = sectionInput;
		fKeyValue = keyValue;
	}

	public void setPredefinedKeys(String[] keys) {
		fPredefinedKeys = keys;
	}

	public void setReservedKeys(String[] keys) {
		fReservedKeys = keys;
	}

	public String isValid(Object value) {
		// A null value counts as empty, and trimming means only inner characters are tested.
		// Example: " a b " becomes "a b" and fails the space rule, while " ab " passes as "ab".
		String key = value == null ? "" : value.toString().trim(); //$NON-NLS-1$
		if (key.length() == 0)
			return CDSBundleToolUIMessages.getString("KeyCellValidator.error.Empty_key"); //$NON-NLS-1$
		if (key.indexOf(' ') >= 0 || key.indexOf(':') >= 0)
			return CDSBundleToolUIMessages.getFormattedString("KeyCellValidator.error.Invalid_key", key); //$NON-NLS-1$
		if (ArrayUtil.contains(fPredefinedKeys, key) || ArrayUtil.contains(fReservedKeys, key))
			return CDSBundleToolUIMessages.getFormattedString("KeyCellValidator.error.Reserved_key", key); //$NON-NLS-1$
		IKeyValue[] keyValues = fSectionInput.getKeyValues();
		for (int i = 0; i < keyValues.length; i++) {
			// Identity, not key equality, is what skips the edited entry. Renaming "Foo" to "Foo"
			// is valid, but taking "Bar" from another entry is a duplicate.
			if (keyValues[i] != fKeyValue && key.equals(keyValues[i].getKey()))
				return CDSBundleToolUIMessages.getFormattedString("KeyCellValidator.error.Duplicate_key", key); //$NON-NLS-1$
		}
		return null;
	}
}
