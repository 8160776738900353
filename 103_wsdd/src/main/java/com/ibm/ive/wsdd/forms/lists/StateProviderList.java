/*
 * Edits IStateProvider items through one IStateEditorDialog: editing passes the whole current
 * selection to the dialog, while adding creates an instance of the configured item class and adds
 * it only if the dialog returns OK.
 */
package com.ibm.ive.wsdd.forms.lists;

import com.ibm.ive.wsdd.forms.container.IStateEditorDialog;
import com.ibm.ive.wsdd.util.IStateProvider;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;

public class StateProviderList extends EditableList {

	private IStateEditorDialog editWizard;
	private Class listItemType;

	public StateProviderList(IStateEditorDialog wizard, Class objectType, long flags) {
		super(true, flags);
		this.editWizard= wizard;
		this.listItemType= objectType;
	}
	
	protected void editCurrentSelection() {
		List sel= getSelection();
		editWizard.open(getShell(), (IStateProvider[]) sel.toArray(new IStateProvider[sel.size()]));
	}

	protected void addClicked() {
		try {
			// Needs an accessible no-argument constructor; an IllegalAccessException or
			// InstantiationException is swallowed and nothing is added.
			Object newInstance= listItemType.newInstance();
			if (newInstance instanceof IStateProvider) {
				IStateProvider newInfo= (IStateProvider) newInstance;
				if (editWizard.open(getShell(), new IStateProvider[] { newInfo }) == Dialog.OK) {
					addItem(newInfo);
				}
			}
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		}
	}
}
