package com.ibm.ive.eccomm.bde.ui.tooling.editors;

/**
 * Receives the three stages of a FormCCombo edit: the text becomes dirty on a modify event, the
 * selection changes when a list item is picked, and the value changes on commit.
 */
public interface IFormCComboListener	{
	/**
	 * Notifies this listener when the FormCCombo value
	 * has become dirty.
	 * 
	 * @param c The FormCCombo that is dirty.
	 */
	public void comboDirty(FormCCombo c);
	
	/**
	 * Notifies this listener when the FormCCombo value
	 * has changed.
	 * 
	 * @param c The FormCCombo that has a new value.
	 */
	public void comboValueChanged(FormCCombo c);
	
	/**
	 * Notifies this listener when the FormCCombo selection
	 * has changed.
	 * 
	 * @param c The FormCCombo that has a new selection.
	 */
	public void comboSelectionChanged(FormCCombo c);	
}
