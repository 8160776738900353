package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.util.IStateProvider;

import org.eclipse.swt.widgets.Shell;

/**
 * Edits the state associated with a selection.
 */
public interface IStateEditorDialog {
	/**
	 * Returns the dialog's return code; the selection is edited in place.
	 */
	public int open(Shell parentShell, IStateProvider[] selection);
}
