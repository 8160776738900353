package com.ibm.ive.egfx.tools.ui.font.viewer;

import com.ibm.ive.egfx.tools.ui.IPreferenceConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Command for toggling font grid.
 */
public class ToggleFontGridAction extends Action {

	IFontGridView view;

	/**
	 * Create an Action for toggling Font Grid. Command will be executed on the
	 * specified view.
	 * 
	 * @param viewPart
	 *            view that the action is executed on
	 */
	public ToggleFontGridAction(IFontGridView viewPart, boolean initialShowGrid) {
		super(IPreferenceConstants.PREF_SHOW_FONT_GRID_LABEL);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.egfx.tools.ui.ToggleFontGridAction");
		
		view = viewPart;

		// The check mark starts from the viewer's current grid setting.
		setChecked(initialShowGrid);
	}

	/*
	 * @see Action#run()
	 */
	public void run() {		
		// The view follows the action's checked state at the time it runs.
		view.toggleFontGrid(isChecked());
	}
}
