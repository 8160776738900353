/*
 * Wizard that creates a MIDP Canvas class. addPages adds the canvas page and a command listener
 * page only when the license check passes. On finish, the canvas page's class creation action runs
 * through an executor that shows a progress dialog. canFinish depends on the canvas page, so with
 * no pages the wizard cannot finish.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.jxe.buildfile.RunnableAction;
import com.ibm.ive.jxe.buildfile.RunnableActionExecutor;
import com.ibm.ive.midp.rad.Messages;
import com.ibm.ive.wsdd.startup.WSDDStarterPlugin;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.NewElementWizard;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Wizard that creates a new MIDP Canvas class.
 */
public class NewMIDPCanvasWizard extends NewElementWizard {

	private NewMIDPCanvasWizardPage page;
	private ISelection selection;

	public NewMIDPCanvasWizard() {
		super();
		setNeedsProgressMonitor(true);
	}
		
	/*
	 * @see Wizard#addPages
	 */
	public void addPages() {
		// When the check fails, no pages are added and page stays null, so canFinish returns
		// false.
		if(!WSDDStarterPlugin.validLicense(true)) return;

		addPage(page = new NewMIDPCanvasWizardPage((IStructuredSelection)selection));
		addPage(new AdditionalCommandListenerWizardPage((IStructuredSelection)selection));
	}

	/*
	 * @see Wizard#performFinish
	 */
	public boolean performFinish() {
		String message = Messages.getString("Creating_Canvas..._1"); //$NON-NLS-1$
		RunnableActionExecutor executor = new RunnableActionExecutor(message); 
		
		IRunnableWithProgress classAction= page.getClassCreationAction();
		// The class creation step is registered with a progress weight of 7.
		executor.addAction(new RunnableAction(classAction, "Generating code for Canvas", 7));
				
		boolean res = executor.runWithDialog(getShell());
		if (res) {
			IType type = page.getCreatedType();
			ICompilationUnit cu= type.getCompilationUnit();
			if (cu.isWorkingCopy()) {
				cu= (ICompilationUnit) cu.getOriginalElement();
			}
		}
		// Returns true whether or not the executor succeeded, so the wizard closes in either case.
		return true;
	}
	
	/*
	 * @see IWizard#canFinish
	 */
	public boolean canFinish() {
		if (page == null)
			return false;
		// Once the canvas page is complete, Finish is enabled even if the command listener page is
		// not.
		if (page.isPageComplete())
			return true;
		return super.canFinish();
	}

	/**
	 * The 3.x platform's NewElementWizard also asks for these; performFinish above does the work.
	 */
	protected void finishPage(org.eclipse.core.runtime.IProgressMonitor monitor) {
	}

	public org.eclipse.jdt.core.IJavaElement getCreatedElement() {
		return page.getCreatedType();
	}
}
