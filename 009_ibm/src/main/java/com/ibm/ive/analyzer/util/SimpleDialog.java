package com.ibm.ive.analyzer.util;

import com.ibm.ive.analyzer.AnalyzerPlugin;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Static helpers that show message dialogs built from resource keys "<prefix>message" and
 * "<prefix>title".
 */
public class SimpleDialog {
	/*
	 * Shows an error dialog indicating a problem
	 */
	public static void showErrorDialog(String resourcePrefix) {
		// With no arguments, placeholders in the resources stay unfilled.
		showErrorDialog(resourcePrefix, new String[0]);
	}

	/*
	 * Shows an error dialog indicating a problem
	 */
	public static void showErrorDialog(final String resourcePrefix,
			final String[] args) {
				
		// The title and message are both formatted with the same arguments; for example, args
		// {"a.txt"} turn "Cannot open {0}" into "Cannot open a.txt".
		String messageFormat = getResourceString(resourcePrefix + "message"); //$NON-NLS-1$
		final String message = MessageFormat.format(messageFormat, args);
		
		String titleFormat = getResourceString(resourcePrefix + "title" ); //$NON-NLS-1$
		final String title = MessageFormat.format(titleFormat, args);

		// syncExec runs the dialog on the display thread and blocks the caller until it is closed,
		// so this may be called from a worker thread.
		getDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(null, title, message);				
			}	
		});
	}
	
	
	/*
	 * Shows a confirmation dialog that prompts the user for a decision.
	 */
	public static boolean showConfirmDialog(String resourcePrefix) {
		return showConfirmDialog(resourcePrefix, new String[0]);

	}
	
	/*
	 * Shows a confirmation dialog that prompts the user for a decision.
	 */
	public static boolean showConfirmDialog(final String resourcePrefix,
			final String[] args) {
				
		String messageFormat = getResourceString(resourcePrefix + "message"); //$NON-NLS-1$
		final String message = MessageFormat.format(messageFormat, args);
		
		String titleFormat = getResourceString(resourcePrefix + "title" ); //$NON-NLS-1$
		final String title = MessageFormat.format(titleFormat, args);

		// A one-slot array lets the runnable hand its answer back, since a local boolean cannot be
		// assigned from inside it.
		final boolean[] result = new boolean[1];
		getDisplay().syncExec(new Runnable() {
			public void run() {
				result[0] = MessageDialog.openConfirm(null, title, message);				
			}	
		});

		// This is only read after syncExec returns, so it holds the user's choice.
		return result[0];	
	}
	
	/*
	 * Shows an information dialog.
	 */
	public static void showMessageDialog(String resourcePrefix) {
		showMessageDialog(resourcePrefix, new String[0]);
	}
	
	/*
	 * Shows an information dialog.
	 */
	public static void showMessageDialog(final String resourcePrefix,
			final String[] args) {
				
		String messageFormat = getResourceString(resourcePrefix + "message"); //$NON-NLS-1$
		final String message = MessageFormat.format(messageFormat, args);
		
		String titleFormat = getResourceString(resourcePrefix + "title" ); //$NON-NLS-1$
		final String title = MessageFormat.format(titleFormat, args);

		getDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(null, title, message);				
			}	
		});
	}
	
	/**
	 * Returns the current display, or the default display if there is none.
	 * 
	 * @return the current <code>Display</code>.
	 */
	public static Display getDisplay() {
		Display display = Display.getCurrent();
		if (display == null)
			display = Display.getDefault();
		return display;
	}
	
	public static String getResourceString(String key) {
		return AnalyzerPlugin.getResourceString(key);
	}

	
}
