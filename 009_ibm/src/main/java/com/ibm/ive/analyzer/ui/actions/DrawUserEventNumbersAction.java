package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.jface.old.SetPropertyVetoException;

import org.eclipse.ui.help.WorkbenchHelp;


/**
 * Switches the numbers of the user events in the trace view on and off.
 */
public class DrawUserEventNumbersAction extends AnalyzerAction {

	public DrawUserEventNumbersAction() {
		// The empty text is replaced just below; AS_CHECK_BOX is what gives the action a checked
		// state.
		super("", AS_CHECK_BOX);
		setText(AnalyzerPluginMessages.getString("DrawUserEventNumbersAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("DrawUserEventNumbersAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("DrawUserEventNumbersAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_USER_EVENT);
		// CHECK style: the workbench flips the checked state before run()
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.drawUserEventNumbers_action_context"); //$NON-NLS-1$
	}

	public void run() {
		AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		try {
			// The new checked state is stored as a Boolean under the drawUserEventNumbers
			// property.
			settings.setElementProperty("drawUserEventNumbers", new Boolean(isChecked())); //$NON-NLS-1$
		} catch (SetPropertyVetoException e) {
			// A veto flips the check mark back, so it matches the setting the element still holds.
			setChecked(!isChecked());
		}
	}
}
