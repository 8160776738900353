package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a list of errors (the settings' error strings) under a message; the message is given as a
 * key of the plug-in's texts or as the text itself.
 */
public class ErrorsDialog extends MessageDialog {

	public ErrorsDialog(Shell parentShell, Vector errorStrings, String message) {
		// No image, and a single OK button that is also the default, index 0.
		super(parentShell, AnalyzerPluginMessages.getString("ErrorsDialog.title"), null, //$NON-NLS-1$
			text(message, errorStrings), MessageDialog.ERROR, new String[] {IDialogConstants.OK_LABEL}, 0);
	}

	/**
	 * Message M with errors a and b gives "M\na\nb".
	 */
	private static String text(String message, Vector errorStrings) {
		String resolved = AnalyzerPluginMessages.getString(message);
		// A lookup result starting with '!' is taken as an unknown key, so the message is shown as
		// given.
		StringBuffer sb = new StringBuffer(resolved.startsWith("!") ? message : resolved); //$NON-NLS-1$
		// A null list shows the message alone.
		if (errorStrings != null) {
			for (int i = 0; i < errorStrings.size(); i++)
				sb.append('\n').append(errorStrings.elementAt(i));
		}
		return sb.toString();
	}
}
