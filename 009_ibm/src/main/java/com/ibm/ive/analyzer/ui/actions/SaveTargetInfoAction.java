/*
 * Action that saves the target's info through a dialog, once the target interface has produced
 * that info. It shows an error instead when the info is missing, and also when the dialog has
 * recorded an exception. The action starts disabled, so other code must enable it before the user
 * can run it.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.ui.dialogs.SaveTargetInfoDialog;

import org.eclipse.jface.action.Action;

/**
 * An action to save the target's info
 */
public class SaveTargetInfoAction extends AnalyzerAction {

	/**
	 * Create the SaveTargetInfoAction
	 */
	public SaveTargetInfoAction() {
		super();
		setToolTipText(AnalyzerPluginMessages.getString("SaveTargetInfoAction.tooltip"));//$NON-NLS-1$
		AnalyzerPluginImages.setImageDescriptors(
			this,
			"com.ibm.ive.analyzer.save_trace_txt.gif");
		setEnabled(false);
	}

	/**
	 * @see Action#run()
	 */
	public void run() {
		TargetInfo ti = getTargetInterface().getTargetInfo();
		if (ti == null)
			showErrorMessage(AnalyzerPluginMessages.getString("SaveTargetInfoFileAction.Error")); //$NON-NLS-1$
		else {
			SaveTargetInfoDialog dialog =
				new SaveTargetInfoDialog(getActiveWorkbenchShell(), getAnalyzer());
			dialog.open();
			// Any error from saving is read from the dialog only after open returns, so this check
			// has to come after open.
			if (dialog.getException() != null)
				showErrorMessage(AnalyzerPluginMessages.getString("SaveFileAction.Error", dialog.getException().toString())); //$NON-NLS-1$
		}

	}

}
