package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

/**
 * A text cell editing the value of an entry.
 */
public class TextValueCell extends TextCell {

	public TextValueCell(IKeyValue keyValue, boolean isReadOnly) {
		super(keyValue, isReadOnly);
	}

	/**
	 * Null when there is no key/value element.
	 */
	String getElementText() {
		return fKeyValue == null ? null : fKeyValue.getValue();
	}
}
