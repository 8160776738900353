package com.ibm.ive.eccomm.bde.ui.tooling.preferences;

import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.iveattrs.AttributeCellProvider;

/**
 * Input root for the default IVEATTRS.XML attributes preferences section
 */
public class IveAttrsPreferencesSectionInput extends PreferencesSectionInput {
	public IveAttrsPreferencesSectionInput() {
		super(PreferenceConstants.fgIveAttrsPreferenceKeys, null, null);
	}

	/**
	 * The attribute cells: lists of the known values where there are some.
	 */
	public IKeyValueCellProvider getCellProvider() {
		// Uses the same cell provider as the attributes editor, so the preferences offer the same
		// value lists.
		return new AttributeCellProvider(this);
	}
}
