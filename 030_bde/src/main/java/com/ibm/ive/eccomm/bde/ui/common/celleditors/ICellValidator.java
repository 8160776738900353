package com.ibm.ive.eccomm.bde.ui.common.celleditors;

/**
 * Checks a value typed into a cell: null if valid, otherwise the error message.
 */
public interface ICellValidator {

	/**
	 * A null value must be handled; KeyCellValidator treats it as an empty key.
	 */
	public String isValid(Object value);
}
