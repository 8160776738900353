package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Toggles whether the client view shows bundle locations with their full path
 * (a preference of the client view).
 */
public class ShowFullPathAction extends Action {

	public static final String PREF_SHOW_FULL_PATH = "com.ibm.ive.bundles.client.ui.show.full.path"; //$NON-NLS-1$

	public ShowFullPathAction() {
		super("", IAction.AS_CHECK_BOX); //$NON-NLS-1$
		// Starts from the stored preference. run() writes the new state back, and the store tells
		// its listeners of the change.
		setChecked(getStore().getBoolean(PREF_SHOW_FULL_PATH));
	}

	IPreferenceStore getStore() {
		return CDSPlugin.getDefault().getPreferenceStore();
	}

	public void run() {
		getStore().setValue(PREF_SHOW_FULL_PATH, isChecked());
	}
}
