package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

/**
 * Makes the key cell and the value cell of an entry of a key/value section.
 */
public interface IKeyValueCellProvider {

	/**
	 * Called for every row each time the section rebuilds its entries.
	 */
	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly);

	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly);
}
