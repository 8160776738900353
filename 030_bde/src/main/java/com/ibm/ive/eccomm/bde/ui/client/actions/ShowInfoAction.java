package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Toggles the information area of the client view (the preference the view listens to).
 */
public class ShowInfoAction extends Action {

	public ShowInfoAction() {
		super("", IAction.AS_CHECK_BOX); //$NON-NLS-1$
		// Starts from the stored preference. The view reacts through its own store listener, not
		// through this action.
		setChecked(getStore().getBoolean(PreferenceConstants.PREF_SHOW_CLIENT_INFO));
	}

	IPreferenceStore getStore() {
		return CDSPlugin.getDefault().getPreferenceStore();
	}

	public void run() {
		// Only stores the value; nothing in the view is called directly.
		getStore().setValue(PreferenceConstants.PREF_SHOW_CLIENT_INFO, isChecked());
	}
}
