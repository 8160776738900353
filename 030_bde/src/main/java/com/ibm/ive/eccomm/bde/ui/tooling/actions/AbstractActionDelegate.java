/*
 * Common base for actions placed both in object menus and in the workbench window. The workbench
 * supplies a shell through setActivePart or init and a selection through selectionChanged, and
 * subclasses read both back when they run. Enablement is recomputed on every selection change by
 * passing the stored selection to the overridable isEnabled.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Base of the actions on selected resources (menus of objects and of the
 * workbench window): keeps the selection and the shell; the action is enabled by
 * isEnabled(selection).
 */
public abstract class AbstractActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	/**
	 * Starts as the empty selection, so getSelection never returns null, even before the first
	 * selectionChanged.
	 */
	private IStructuredSelection fSelection = StructuredSelection.EMPTY;
	private Shell fShell;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		fShell = targetPart.getSite().getShell();
	}

	public void init(IWorkbenchWindow window) {
		fShell = window.getShell();
	}

	public void dispose() {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Any selection that is not structured, such as a text selection, is stored as empty,
		// which disables the action under the default isEnabled.
		fSelection = selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
		action.setEnabled(isEnabled(fSelection));
	}

	protected IStructuredSelection getSelection() {
		return fSelection;
	}

	protected Shell getShell() {
		return fShell;
	}

	protected boolean isEnabled(IStructuredSelection selection) {
		return !selection.isEmpty();
	}
}
