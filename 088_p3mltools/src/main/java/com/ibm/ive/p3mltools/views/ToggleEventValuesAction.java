package com.ibm.ive.p3mltools.views;

import com.ibm.ive.p3mltools.P3mlToolsMessages;
import com.ibm.ive.p3mltools.P3mltoolsPlugin;

import org.eclipse.jface.action.Action;

/**
 * Check box of the P3ML viewer's menu: sets the preference com.ibm.ive.p3mltool.showEventValues, which
 * the viewer follows (P3mlViewer.propertyChange).
 */
public class ToggleEventValuesAction extends Action {

	P3mlViewer viewer;

	/**
	 * checked is the box's starting state; pass the preference's current value so both agree.
	 */
	public ToggleEventValuesAction(P3mlViewer viewer, boolean checked) {
		super(P3mlToolsMessages.getString("ToggleEventValuesAction.label"), AS_CHECK_BOX); //-NLS-1$
		this.viewer = viewer;
		setChecked(checked);
	}

	public void run() {
		// The viewer changes only through its preference listener, so the check box and the
		// preference stay one value.
		P3mltoolsPlugin.getDefault().getPreferenceStore().setValue("com.ibm.ive.p3mltool.showEventValues", isChecked()); //-NLS-1$
	}
}
