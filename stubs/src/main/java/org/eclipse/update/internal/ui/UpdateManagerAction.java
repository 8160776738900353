/*
 * Stand-in for the update manager's "open update manager" action of the 2.x platform, which the
 * 3.2-era update UI no longer holds (used by 108_actions OpenUpdateManager). It hands on to the
 * served update UI: running it opens the configuration manager window of the active workbench
 * window.
 */
package org.eclipse.update.internal.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.ui.UpdateManagerUI;

public class UpdateManagerAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void dispose() {
	}

	public void run(IAction action) {
		IWorkbenchWindow w = window != null ? window : PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = w != null ? w.getShell() : null;
		UpdateManagerUI.openConfigurationManager(shell);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
