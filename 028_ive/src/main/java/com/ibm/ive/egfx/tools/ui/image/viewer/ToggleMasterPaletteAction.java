package com.ibm.ive.egfx.tools.ui.image.viewer;

import com.ibm.ive.egfx.tools.ui.IPreferenceConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Action to toggle whether we should put the image into the master palette.
 * It is intended to set this flag and then refresh an IImageViewer.
 */
public class ToggleMasterPaletteAction extends Action {

	IImageViewer view; // The image viewer that should be affected by this action

	/**
	 * Constructor for ToggleMasterPaletteAction.
	 */
	public ToggleMasterPaletteAction(IImageViewer viewPart, boolean initialShowWithMaster) {
		// The label constant is the action's text; the checked state is kept by the Action itself.
		super(IPreferenceConstants.PREF_VIEW_IMAGE_WITH_PALETTE_LABEL);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.egfx.tools.ui.ToggleMasterPaletteAction");
		view = viewPart;
		setChecked(initialShowWithMaster);
	}

	/**
	 * @see Action#run()
	 */
	public void run() {
		// Refresh the associated view, using the checked state of this action
		view.useMasterPalette(isChecked());
	}
}
