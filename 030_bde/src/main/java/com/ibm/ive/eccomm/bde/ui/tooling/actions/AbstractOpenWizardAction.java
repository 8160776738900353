/*
 * Runs a wizard built by the subclass in a modal dialog, first initializing it with the workbench
 * and the selection stored by the base class. isEnabled is overridden to return true, so the
 * action stays enabled even with nothing selected.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;

/**
 * An action opening a wizard (made by getWizard) on the current selection.
 */
public abstract class AbstractOpenWizardAction extends AbstractActionDelegate {

	protected abstract IWorkbenchWizard getWizard();

	public void run(IAction action) {
		IWorkbenchWizard wizard = getWizard();
		wizard.init(PlatformUI.getWorkbench(), getSelection());
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		dialog.create();
		dialog.open();
	}

	protected boolean isEnabled(IStructuredSelection selection) {
		return true;
	}
}
