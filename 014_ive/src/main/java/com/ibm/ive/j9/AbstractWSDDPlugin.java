package com.ibm.ive.j9;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class of the device-development plug-ins: the dialogs, display and shell helpers they
 * share. The dialogs may be called from any thread; they run in the UI thread. Without a
 * running workbench (a headless build) a dialog is not shown: its message goes to the error
 * stream and the question gets the answer "no".
 */
public abstract class AbstractWSDDPlugin extends AbstractUIPlugin {

	private static final String PLUGIN_ID= "com.ibm.ive.j9"; //$NON-NLS-1$
	/**
	 * -1 matches none of the cases in messageDialog, so it falls to the default branch and opens a
	 * confirm dialog.
	 */
	private static final int CONFIRM= -1;

	public AbstractWSDDPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
	}

	public static IStatus getErrorStatus(Throwable e) {
		// The message is the throwable's toString, so it includes the exception's class name.
		return new Status(IStatus.ERROR, PLUGIN_ID, 0, e.toString(), e);
	}

	/**
	 * The display of the shell; without a shell the display of the current thread, else the
	 * default display.
	 */
	public static Display getDisplay(Shell shell) {
		// A disposed shell is treated as absent.
		if (shell != null && !shell.isDisposed()) {
			return shell.getDisplay();
		}
		// getCurrent is null when called off the UI thread; the default display is used then.
		Display display= Display.getCurrent();
		if (display == null) {
			display= Display.getDefault();
		}
		return display;
	}

	/**
	 * The shell of the active workbench window, or null when there is none.
	 */
	public static Shell getActiveWorkbenchShell() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow window= PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// When no window is active, for instance while another application has focus, the first
		// open window is used instead.
		if (window == null) {
			IWorkbenchWindow[] windows= PlatformUI.getWorkbench().getWorkbenchWindows();
			if (windows.length == 0) {
				return null;
			}
			window= windows[0];
		}
		return window.getShell();
	}

	public static void errorDialog(String title, String msg, Shell shell) {
		messageDialog(MessageDialog.ERROR, title, msg, shell);
	}

	public static void errorDialog(String title, String msg, IStatus status, Shell shell) {
		statusDialog(title, msg, status, shell);
	}

	public static void warnDialog(String title, String msg, Shell shell) {
		messageDialog(MessageDialog.WARNING, title, msg, shell);
	}

	public static void informationDialog(String title, String msg, Shell shell) {
		messageDialog(MessageDialog.INFORMATION, title, msg, shell);
	}

	public static boolean questionDialog(String title, String msg, Shell shell) {
		return messageDialog(MessageDialog.QUESTION, title, msg, shell);
	}

	public static boolean confirmDialog(String title, String msg, Shell shell) {
		return messageDialog(CONFIRM, title, msg, shell);
	}

	/**
	 * Shows the status (and its children) under the message; a null status shows the message
	 * alone.
	 */
	public static void statusDialog(final String title, final String msg, final IStatus status, final Shell shell) {
		// With a null status this becomes a plain error message dialog.
		if (status == null) {
			errorDialog(title, msg, shell);
			return;
		}
		if (!PlatformUI.isWorkbenchRunning()) {
			// Without a workbench, only the top status message is printed, not its children.
			System.err.println(title + ": " + msg + " (" + status.getMessage() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return;
		}
		// syncExec blocks the caller until the dialog closes, so the dialog runs in the UI thread
		// whichever thread calls.
		getDisplay(shell).syncExec(new Runnable() {
			public void run() {
				ErrorDialog.openError(shell != null ? shell : getActiveWorkbenchShell(), title, msg, status);
			}
		});
	}

	/**
	 * Asks the user for a string; null when the dialog is cancelled.
	 */
	public static String inputDialog(final String title, final String msg, final String initialValue, final IInputValidator validator, final Shell shell) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		// The Runnable can capture only final locals, so it stores the answer in this
		// single-element array. The caller reads it after syncExec returns.
		final String[] result= new String[1];
		getDisplay(shell).syncExec(new Runnable() {
			public void run() {
				InputDialog dialog= new InputDialog(shell != null ? shell : getActiveWorkbenchShell(), title, msg, initialValue, validator);
				if (dialog.open() == Window.OK) {
					result[0]= dialog.getValue();
				}
			}
		});
		// The result stays null when the dialog is cancelled.
		return result[0];
	}

	private static boolean messageDialog(final int kind, final String title, final String msg, final Shell shell) {
		if (!PlatformUI.isWorkbenchRunning()) {
			System.err.println(title + ": " + msg); //$NON-NLS-1$
			// Without a workbench, every question and confirmation counts as answered "no".
			return false;
		}
		final boolean[] result= new boolean[1];
		getDisplay(shell).syncExec(new Runnable() {
			public void run() {
				// The fallback shell is looked up inside the UI thread. It may still be null, and
				// then the dialog has no parent.
				Shell parent= shell != null ? shell : getActiveWorkbenchShell();
				switch (kind) {
					case MessageDialog.ERROR :
						MessageDialog.openError(parent, title, msg);
						break;
					case MessageDialog.WARNING :
						MessageDialog.openWarning(parent, title, msg);
						break;
					case MessageDialog.INFORMATION :
						MessageDialog.openInformation(parent, title, msg);
						break;
					case MessageDialog.QUESTION :
						result[0]= MessageDialog.openQuestion(parent, title, msg);
						break;
					default :
						result[0]= MessageDialog.openConfirm(parent, title, msg);
				}
			}
		});
		return result[0];
	}
}
