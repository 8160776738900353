package com.ibm.ive.eccomm.bde.ui.tooling.preferences;

import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.iveattrs.AttributeCellProvider;

/**
 * Input root for the compiler preferences section
 */
public class CompilerPreferenceSectionInput extends PreferencesSectionInput {
	public CompilerPreferenceSectionInput() {
		super(PreferenceConstants.fgCompilerPreferenceKeys, null, null);
	}

	/**
	 * Override to return our specialized value and attribute cell provider
	 */
	public IKeyValueCellProvider getCellProvider() {
		// A new provider is made on each call, bound to this input.
		return new AttributeCellProvider(this);
	}
}
