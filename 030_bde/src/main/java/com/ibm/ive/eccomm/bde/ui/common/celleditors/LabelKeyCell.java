package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

/**
 * Shows the key of an entry as a label.
 */
public class LabelKeyCell extends LabelCell {

	public LabelKeyCell(IKeyValue keyValue, boolean isResizable) {
		super(keyValue, isResizable);
	}

	/**
	 * Null without an element; LabelCell.getText shows it as empty.
	 */
	String getElementText() {
		return fKeyValue == null ? null : fKeyValue.getKey();
	}
}
