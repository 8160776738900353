/*
 * Preferences section input over the manifest preference keys. Its cell provider binds each text
 * value cell to this input, so an edit in the table is stored as a preference value.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.preferences;

import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ValueCellModifier;

/**
 * Input root for the default manifest items preferences section
 */
public class ManifestPreferencesSectionInput extends PreferencesSectionInput {
	public ManifestPreferencesSectionInput() {
		super(PreferenceConstants.fgManifestPreferenceKeys, null, null);
	}

	/**
	 * Keys as labels, values as text whose edits go back to this input.
	 */
	public IKeyValueCellProvider getCellProvider() {
		// Each call builds a new anonymous provider, so callers never share one provider instance.
		return new KeyValueCellProvider() {
			public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
				// The default provider picks the cell kind for the key/value pair and its
				// read-only flag.
				ICell cell = super.getValueCell(keyValue, isReadOnly);
				// Only text cells get a modifier. Any other cell kind the default provider returns
				// is passed on unbound, so edits to it never reach this input.
				if (cell instanceof TextCell)
					((TextCell) cell).setModifier(new ValueCellModifier(ManifestPreferencesSectionInput.this, keyValue));
				return cell;
			}
		};
	}
}
