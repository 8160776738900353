package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

/**
 * A text cell editing the key of an entry.
 */
public class TextKeyCell extends TextCell {

	public TextKeyCell(IKeyValue keyValue, boolean isReadOnly) {
		super(keyValue, isReadOnly);
	}

	/**
	 * Null when there is no key/value element.
	 */
	String getElementText() {
		return fKeyValue == null ? null : fKeyValue.getKey();
	}
}
