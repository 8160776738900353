package com.ibm.ive.egfx.tools.ui;

import org.eclipse.jface.action.Action;

/**
 * Check box of a viewer's menu: shows or hides the hover help of its cells.
 */
public class ToggleHoverHelpAction extends Action {

	EgfxViewer view;

	public ToggleHoverHelpAction(EgfxViewer viewPart, boolean initialValue) {
		super(IPreferenceConstants.PREF_SHOW_HOVER_TEXT_LABEL, AS_CHECK_BOX);
		view = viewPart;
		setChecked(initialValue);
	}

	public void run() {
		// For a check box action, isChecked already gives the new state when run is called.
		view.toggleHoverHelp(isChecked());
	}
}
