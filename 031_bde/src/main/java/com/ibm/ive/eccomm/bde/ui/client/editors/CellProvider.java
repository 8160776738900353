/*
 * Supplies cells for the client properties table. Value cells send edits back to the owning
 * PropertiesForm, which pushes them to the client. Key cells are labels.
 */
package com.ibm.ive.eccomm.bde.ui.client.editors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICellModifier;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelKeyCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextValueCell;

public class CellProvider extends KeyValueCellProvider {

	/**
	 * The form that receives every edit made through value cells from this provider.
	 */
	protected PropertiesForm form;

	public CellProvider(PropertiesForm form) {
		this.form = form;
	}

	/**
	 * Each edit commits at once: the new value is cast to String and passed with the row's key to
	 * form.updateValue.
	 */
	public ICell getValueCell(final IKeyValue keyValue, boolean isReadOnly) {
		TextValueCell cell = new TextValueCell(keyValue, isReadOnly);
		cell.setModifier(new ICellModifier() {
			public void modify(Object newValue) {
				form.updateValue(keyValue.getKey(), (String) newValue);
			}
		});
		return cell;
	}

	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
		// The isReadOnly argument is ignored here: keys are always created with false.
		return new LabelKeyCell(keyValue, false);
	}

}
