package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

/**
 * Default cells of a key/value entry: the key as a label, the value as text (a
 * label when read-only).
 */
public class KeyValueCellProvider implements IKeyValueCellProvider {

	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
		return new LabelKeyCell(keyValue, false);
	}

	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
		if (isReadOnly)
			return new LabelValueCell(keyValue, false);
		// Read-only values get a label, so no text editor is shown; keys are always labels.
		return new TextValueCell(keyValue, isReadOnly);
	}
}
