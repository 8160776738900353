package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

/**
 * A cell of a key/value list of the bundle forms: the control showing (and maybe
 * editing) the key or the value of one entry.
 */
public interface ICell {

	/**
	 * Called once per row by KeyValueListEntry.createControls, which then gives the returned
	 * control its grid layout data.
	 */
	public Control createControl(Composite parent, FormWidgetFactory factory);

	public Control getControl();

	public void dispose();

	/**
	 * True lets the control fill its column horizontally; false keeps it at its natural width.
	 */
	public boolean isResizable();

	public void setResizable(boolean resizable);

	/** Gives the cell the focus. */
	public void select();

	/** Shows another element (an IKeyValue) in the cell. */
	public void setElement(Object element);

	public void setModifier(ICellModifier modifier);

	public void setValidator(ICellValidator validator);
}
