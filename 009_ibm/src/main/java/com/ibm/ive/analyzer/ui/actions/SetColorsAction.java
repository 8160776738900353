package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.dialogs.ColorsDialog;
import com.ibm.jface.old.DomainEvent;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Lets the user change the colors of the trace view (running, ready, JNI...) in the colors dialog.
 */
public class SetColorsAction extends AnalyzerAction {

	public SetColorsAction() {
		super();
		setText(AnalyzerPluginMessages.getString("SetColorsAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("SetColorsAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("SetColorsAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_COLORS);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.setColors_action_context"); //$NON-NLS-1$
	}

	/**
	 * Opens the colors dialog (it sets the colors as they are picked); the views redraw when it
	 * closes.
	 */
	public void run() {
		// final so the anonymous dispose listener below can read it.
		final AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		ColorsDialog dialog = new ColorsDialog(AnalyzerPlugin.getActiveWorkbenchShell());
		dialog.open();
		// Fires once, when the dialog's shell is disposed, not once per color picked.
		dialog.getShell().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				settings.getDomain().fireDomainChanged(new DomainEvent(4, settings, "colorSettings")); //$NON-NLS-1$
			}
		});
	}

}
