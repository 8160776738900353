package com.ibm.ive.egfx.tools.ui.image.viewer;

import com.ibm.ive.egfx.tools.ui.IPreferenceConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Action to toggle whether we should ignore the transparency information from an image.
 * It is intended to set this flag and then refresh an IImageViewer.
 */
public class ToggleIgnoreTransparencyAction extends Action {

	IImageViewer view; // The image viewer that should be affected by this action

	/**
	 * Constructor for ToggleIgnoreTransparencyAction.
	 */
	public ToggleIgnoreTransparencyAction(IImageViewer viewPart, boolean initialIgnoreTransparency) {
		// The label constant is the action's text; the checked state is kept by the Action itself.
		super(IPreferenceConstants.PREF_IGNORE_TRANSPARENCY_IMAGE_LABEL);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.egfx.tools.ui.ToggleIgnoreTransparencyAction");
		view = viewPart;
		setChecked(initialIgnoreTransparency);
	}

	/**
	 * @see Action#run()
	 */
	public void run() {
		// Refresh the associated view, using the checked state of this action
		view.ignoreTransparency(isChecked());
	}
}
