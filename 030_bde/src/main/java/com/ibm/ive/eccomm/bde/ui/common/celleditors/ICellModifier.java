package com.ibm.ive.eccomm.bde.ui.common.celleditors;

/**
 * Applies the new value a cell was given to the model.
 */
public interface ICellModifier {

	/**
	 * ListValueCell calls this only for a changed value its validator accepted.
	 */
	public void modify(Object newValue);
}
