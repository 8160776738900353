package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.jxe.buildfile.RunnableAction;
import com.ibm.ive.jxe.buildfile.RunnableActionExecutor;
import com.ibm.ive.midp.rad.Messages;
import com.ibm.ive.wsdd.startup.WSDDStarterPlugin;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.IWorkingCopy;
import org.eclipse.jdt.internal.ui.wizards.NewElementWizard;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Wizard that creates a TextBox class, followed by a page for additional command listeners.
 */
public class NewMIDPTextBoxWizard extends NewElementWizard {
	
	//Page that will create the classwith certain fields & methods.
	private NewMIDPTextBoxWizardPage page;

	//Selection is initially "empty", so we need to keep track of it to pass on to the project page.
	private ISelection selection;
	
	/**
	 * Constructor for NewMIDPTextBoxWizard.
	 */
	public NewMIDPTextBoxWizard() {
		super();
		setNeedsProgressMonitor(true);
	}
	
	public void addPages() {
		// Without a valid license no pages are added, and page stays null.
		if (!WSDDStarterPlugin.validLicense(true)) return;
		page = new NewMIDPTextBoxWizardPage((IStructuredSelection)selection);
		addPage(page);
		addPage(new AdditionalCommandListenerWizardPage((IStructuredSelection)selection));
	}
	
	public boolean performFinish() {
		boolean result;
		RunnableActionExecutor executor = new RunnableActionExecutor(Messages.getString("Creating_TextBox..._1")); //$NON-NLS-1$
		IRunnableWithProgress classAction = page.getClassCreationAction();
		executor.addAction(new RunnableAction(classAction, "Generating code for TextBox", 7)); //$NON-NLS-1$
		// The class is generated in one 7-unit action run under a progress dialog.
		result = executor.runWithDialog(getShell());
		if (result) {
            // When a working copy is returned, its original compilation unit is looked up, but the
            // result is not used after that.
            IType type= page.getCreatedType();
            ICompilationUnit cu= type.getCompilationUnit();
            if (cu.isWorkingCopy()) {
                cu= (ICompilationUnit)cu.getOriginalElement();
            }
		}
		// Always returns true, so the wizard closes even when the action fails.
		return true;
	}
	
	public boolean canFinish() {
		if (page == null)
			return false;
		// The wizard may finish once the first page is complete, even if the command listener page
		// is not.
		if(page.isPageComplete()) {
			return true;
		}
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
