/*
 * A check box action that stores its checked state as the settings' "drawVerboseThreadNames"
 * property, and undoes the tick when the settings refuse the change.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.jface.old.SetPropertyVetoException;

import org.eclipse.ui.help.WorkbenchHelp;


/**
 * Switches the trace view between short and full thread names.
 */
public class DrawVerboseThreadNamesAction extends AnalyzerAction {

	public DrawVerboseThreadNamesAction() {
		super("", AS_CHECK_BOX);
		setText(AnalyzerPluginMessages.getString("DrawVerboseThreadNamesAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("DrawVerboseThreadNamesAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("DrawVerboseThreadNamesAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_VERBOSE_THREAD_NAME);
		// CHECK style: the workbench flips the checked state before run()
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.drawVerboseThreadNames_action_context"); //$NON-NLS-1$
	}

	public void run() {
		AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		try {
			// isChecked() already holds the new state, because the workbench toggles a check box
			// before calling run().
			settings.setElementProperty("drawVerboseThreadNames", new Boolean(isChecked())); //$NON-NLS-1$
		} catch (SetPropertyVetoException e) {
			// When the settings veto the change, the box is flipped back so it shows the value
			// that stayed in force.
			setChecked(!isChecked());
		}
	}
}
