/*
 * Shows JFace message dialogs on the UI thread from any calling thread and passes the user's
 * answer back. Each static open method builds an instance holding the severity, title and message,
 * then runs it through Display.syncExec. syncExec blocks until run has finished, so the caller can
 * read the result field straight afterwards. Error dialogs also log the message through the
 * plugin.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Opens message dialogs on the UI thread through Display.syncExec, so the
 * static methods can be called from any thread.
 * 
 * To use this class, a client supplies a title and message to be displayed.
 */
public class AnalyzerMessageDialog implements Runnable {

	/**
	 * Written by run on the UI thread and read by the caller once syncExec returns. INFO and ERROR
	 * leave it unset.
	 */
	int				result;
	private String	title;
	private String	message;
	private int		severity;

	public static final int	ERROR			= 0;
	public static final int	CONFIRM			= 1;
	public static final int	INFO			= 2;
	public static final int QUESTION      = 3;
	
	/**
	 * These match the button indexes of the QUESTION dialog built in run, so openQuestion's return
	 * value can be compared with them directly.
	 */
	public static final int YES             = 0;
	public static final int NO              = 1;
	public static final int CANCEL          = 2;

	/**
	 * Logs the message and opens an error dialog with the default error title
	 * on the UI thread.
	 */
	public static void openError(String message) {
		AnalyzerPlugin.getDefault().logErrorMessage(message);
		openError(AnalyzerPluginMessages.getString("ErrorDialog.title"), message); //$NON-NLS-1$
	}

	public static void openError(String title, String message) {
		AnalyzerPlugin.getDefault().logErrorMessage(message);
		getDisplay().syncExec(new AnalyzerMessageDialog(ERROR, title, message));
	}

	public static boolean openConfirm(String message) {
		return openConfirm(AnalyzerPluginMessages.getString("ConfirmDialog.title"), message); //$NON-NLS-1$
	}

	public static boolean openConfirm(String title, String message) {
		AnalyzerMessageDialog dialog = new AnalyzerMessageDialog(CONFIRM, title, message);
		getDisplay().syncExec(dialog);
		// run stores Window.OK when the user answers yes and CANCEL otherwise, so only OK maps to
		// true here.
		if (dialog.result == Window.OK)
			return true;
		else 
			return false;
	}

	public static void openInformation(String message) {
		openInformation(AnalyzerPluginMessages.getString("InfoDialog.title"), message); //$NON-NLS-1$
	}

	public static void openInformation(String title, String message) {
		getDisplay().syncExec(new AnalyzerMessageDialog(INFO, title, message));
	}

	public static int openQuestion(String message) {
		return openQuestion(AnalyzerPluginMessages.getString("ConfirmDialog.title"), message);		 //$NON-NLS-1$
	}
	
	public static int openQuestion(String title, String message) {
		AnalyzerMessageDialog dialog = new AnalyzerMessageDialog(QUESTION, title, message);
		getDisplay().syncExec(dialog);
		return dialog.result;
	}
	
	/**
	 * Uses the current thread's display when called on the UI thread, otherwise the default
	 * display.
	 */
	public static Display getDisplay() {
		Display display;
		display = Display.getCurrent();
		if (display == null)
			display = Display.getDefault();
		return display;
	}
	
	AnalyzerMessageDialog(int severity, String title, String message) {
		this.severity = severity;
		this.title = title;
		this.message = message;
	}

	public void run() {
		switch (severity) {
			case ERROR :
				MessageDialog.openError(null, title, message);
				break;
			case CONFIRM :
				// CANCEL is this class's constant 2, not Window.CANCEL; openConfirm only compares
				// against Window.OK.
				result = MessageDialog.openQuestion(null, title, message) ? Window.OK : CANCEL;
				break;
			case INFO :
				MessageDialog.openInformation(null, title, message);
				break;
			case QUESTION :
			    // open returns the index of the pressed button in this Yes/No/Cancel array, with
			    // Yes as the default button.
			    MessageDialog dialog = new MessageDialog(null, title, null, message, MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
			    result = dialog.open();
			    break;
		}
	}
}
