/*
 * Supplies the key and value cells for the bundle attribute rows, choosing the value cell's editor
 * from the attribute key. getValueCell returns a read-only label when the section is read-only.
 * Otherwise it returns a drop-down list for known keys and a free-text cell for any other key.
 * Editable cells get a ValueCellModifier bound to the section input given at construction. The
 * three get* helpers reshape pair tables from BundleAttributesValues into the parallel arrays that
 * the two-array ListValueCell constructor takes.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.iveattrs;

import com.ibm.ive.eccomm.bde.tooling.BundleAttributesValues;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelKeyCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ListValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ValueCellModifier;

public class AttributeCellProvider extends KeyValueCellProvider {
	IKeyValueFormSectionInput fSectionInput;
	
	public AttributeCellProvider(IKeyValueFormSectionInput sectionInput) {
		fSectionInput = sectionInput;
	}
	
	/**
	 * The isReadOnly flag is ignored here, so every key is shown as a LabelKeyCell built with
	 * true, whatever the section's mode.
	 */
	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
		return new LabelKeyCell(keyValue, true);
	}

	/**
	 * Read-only rows get a LabelValueCell with no modifier attached. Editable rows are matched by
	 * exact, case-sensitive key against the list-backed attributes, and any unmatched key falls
	 * through to a plain text cell.
	 */
	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
		if (isReadOnly) {
			return new LabelValueCell(keyValue, false);
		}
		ListValueCell lvCell = null;
		String key = keyValue.getKey();
		if ("Processor".equals(key)) { //$NON-NLS-1$
			lvCell = new ListValueCell(keyValue, BundleAttributesValues.PROCESSOR_TYPES);
		} else if ("OS".equals(key)) { //$NON-NLS-1$
			lvCell = new ListValueCell(keyValue, BundleAttributesValues.OS_TYPES);
		} else if ("VM".equals(key)) { //$NON-NLS-1$
			lvCell = new ListValueCell(keyValue, BundleAttributesValues.VM_TYPES);
		} else if ("ImplType".equals(key)) { //$NON-NLS-1$
			lvCell = new ListValueCell(keyValue, BundleAttributesValues.IMPL_TYPES);
		} else if ("AddressLength".equals(key)) { //$NON-NLS-1$
			// AddressLength has no table in BundleAttributesValues and offers only these two
			// literal choices.
			lvCell = new ListValueCell(keyValue, new String[] {"32","64"}); //$NON-NLS-1$//$NON-NLS-2$
		} else if ("Endian".equals(key)) { //$NON-NLS-1$
			// Each two-array constructor receives row 0 and row 1 of the reshaped table, in that
			// order.
			String[][] endians = getEndians();
			lvCell = new ListValueCell(keyValue, endians[0], endians[1]);
		} else if ("Language".equals(key)) { //$NON-NLS-1$
			String[][] languages = getLanguages();
			lvCell = new ListValueCell(keyValue, languages[0], languages[1]);
		} else if ("Country".equals(key)) { //$NON-NLS-1$
			String[][] countries = getCountries();
			lvCell = new ListValueCell(keyValue, countries[0], countries[1]);
		} else {
			// The text cell returns straight away with its own modifier, so the shared modifier
			// step below applies only to list cells.
			TextCell cell = new TextValueCell(keyValue, isReadOnly);
			cell.setModifier(new ValueCellModifier(fSectionInput, keyValue));
			return cell;
		}
		if (lvCell != null) {
			lvCell.setModifier(new ValueCellModifier(fSectionInput, keyValue));
		}
		return lvCell;
	}
	
	/**
	 * Transposes ENDIANS from rows of pairs into two parallel rows: column 0 of each pair goes to
	 * result[0] and column 1 to result[1], so {{a,b},{c,d}} becomes {{a,c},{b,d}}. An empty table
	 * yields two empty rows. getLanguages and getCountries apply the same reshaping to their own
	 * tables.
	 */
	String[][] getEndians() {
		String[][] result = new String[2][BundleAttributesValues.ENDIANS.length];
		for (int i = 0; i < BundleAttributesValues.ENDIANS.length; i++) {
			result[0][i] = BundleAttributesValues.ENDIANS[i][0];
			result[1][i] = BundleAttributesValues.ENDIANS[i][1];
		}
		return result;
	}
	
	String[][] getLanguages() {
		String[][] result = new String[2][BundleAttributesValues.LANGUAGES.length];
		for (int i = 0; i < BundleAttributesValues.LANGUAGES.length; i++) {
			result[0][i] = BundleAttributesValues.LANGUAGES[i][0];
			result[1][i] = BundleAttributesValues.LANGUAGES[i][1];
		}
		return result;
	}
	
	String[][] getCountries() {
		String[][] result = new String[2][BundleAttributesValues.COUNTRIES.length];
		for (int i = 0; i < BundleAttributesValues.COUNTRIES.length; i++) {
			result[0][i] = BundleAttributesValues.COUNTRIES[i][0];
			result[1][i] = BundleAttributesValues.COUNTRIES[i][1];
		}
		return result;
	}
	
	private static final int NAMES = 0;
	private static final int CODES = 1;
}
