/*
 * Adds classpath variable entries to a runtime classpath viewer. It opens the variable selection
 * dialog and turns each chosen path into a variable runtime classpath entry.
 */
package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.internal.debug.ui.actions.ActionMessages;
import org.eclipse.jdt.internal.debug.ui.actions.RuntimeClasspathAction;
import org.eclipse.jdt.internal.debug.ui.launcher.RuntimeClasspathViewer;
import org.eclipse.jdt.internal.ui.wizards.buildpaths.NewVariableEntryDialog;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;

public class AddVariableAction extends RuntimeClasspathAction {
	
	public AddVariableAction(RuntimeClasspathViewer viewer) {
		super(ActionMessages.AddVariableAction_Add_Variables_1, viewer);
	}

	/**
	 * @see Action#run()
	 */
	public void run() {
		NewVariableEntryDialog dialog = new NewVariableEntryDialog(getShell());
		// Nothing is added when the dialog is cancelled; an OK with no paths adds an empty array.
		if (dialog.open() == Window.OK) {
			IPath[] paths = dialog.getResult();
			IRuntimeClasspathEntry[] entries = new IRuntimeClasspathEntry[paths.length];
			for (int i = 0; i < paths.length; i++) {
				entries[i] = JavaRuntime.newVariableRuntimeClasspathEntry(paths[i]);		
			}
			getViewer().addEntries(entries);
		}
	}

	/**
	 * Enabled whenever the viewer is enabled, whatever is selected.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		return getViewer().isEnabled();
	}
}
