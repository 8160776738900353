/*
 * Stand-in for the 2.x platform class org.eclipse.jdt.internal.ui.wizards.AbstractOpenWizardAction,
 * which the 3.2 platform no longer has (its public successor takes other arguments): an action
 * (and window action delegate for action sets) that opens the wizard createWizard() makes.
 */
package org.eclipse.jdt.internal.ui.wizards;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractOpenWizardAction extends Action implements IWorkbenchWindowActionDelegate {

	private Class[] fActivatedOnTypes;
	private boolean fAcceptEmptySelection;
	private IWorkbenchWindow fWindow;
	private ISelection fSelection;

	public AbstractOpenWizardAction() {
		fAcceptEmptySelection = true;
	}

	public AbstractOpenWizardAction(String label, Class[] activatedOnTypes, boolean acceptEmptySelection) {
		super(label);
		fActivatedOnTypes = activatedOnTypes;
		fAcceptEmptySelection = acceptEmptySelection;
	}

	protected abstract Wizard createWizard() throws CoreException;

	protected IStructuredSelection getCurrentSelection() {
		ISelection selection = fSelection;
		if (selection == null) {
			IWorkbenchWindow window = fWindow != null ? fWindow : PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				selection = window.getSelectionService().getSelection();
			}
		}
		if (selection instanceof IStructuredSelection) {
			return (IStructuredSelection) selection;
		}
		return StructuredSelection.EMPTY;
	}

	/**
	 * Whether the action applies to the selection: empty ones when accepted, otherwise each
	 * element must be of one of the types given (any type when none were given).
	 */
	public boolean canActionBeAdded() {
		IStructuredSelection selection = getCurrentSelection();
		if (selection.isEmpty()) {
			return fAcceptEmptySelection;
		}
		if (fActivatedOnTypes == null) {
			return true;
		}
		for (java.util.Iterator iter = selection.iterator(); iter.hasNext();) {
			Object element = iter.next();
			boolean accepted = false;
			for (int i = 0; i < fActivatedOnTypes.length; i++) {
				if (fActivatedOnTypes[i].isInstance(element)) {
					accepted = true;
				}
			}
			if (!accepted) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The wizards of this kind create elements in projects: true when the workspace has one.
	 */
	protected boolean checkWorkspaceNotEmpty() {
		// An empty workspace makes run return without a word here, unlike the platform class,
		// which asks whether to create a project first.
		return ResourcesPlugin.getWorkspace().getRoot().getProjects().length > 0;
	}

	public void run() {
		if (!canActionBeAdded() || !checkWorkspaceNotEmpty()) {
			return;
		}
		try {
			Wizard wizard = createWizard();
			if (wizard instanceof IWorkbenchWizard) {
				((IWorkbenchWizard) wizard).init(PlatformUI.getWorkbench(), getCurrentSelection());
			}
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.create();
			dialog.open();
		} catch (CoreException e) {
			org.eclipse.jface.dialogs.ErrorDialog.openError(null, getText(), e.getMessage(), e.getStatus());
		}
	}

	public void init(IWorkbenchWindow window) {
		fWindow = window;
	}

	public void dispose() {
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		fSelection = selection;
	}
}
