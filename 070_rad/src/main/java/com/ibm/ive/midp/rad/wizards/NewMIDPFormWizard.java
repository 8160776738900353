/*
 * Wizard that creates a MIDP Form subclass through two pages: the form page with project, title
 * and class fields, and a page for additional command listeners. On finish it runs the form page's
 * class-creation runnable under a progress dialog.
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

public class NewMIDPFormWizard extends NewElementWizard {

	private NewMIDPFormWizardPage page;
	private ISelection selection;
	
	public NewMIDPFormWizard() {
		super();
		setNeedsProgressMonitor(true);
	}

	/*
	 * @see Wizard#addPages
	 */
	public void addPages(){  
		// With no valid license no pages are added and page stays null, which canFinish reports as
		// not finishable.
		if (!WSDDStarterPlugin.validLicense(true)) return;
		addPage(page = new NewMIDPFormWizardPage((IStructuredSelection)selection));
		addPage(new AdditionalCommandListenerWizardPage((IStructuredSelection) selection));
	}

	/*
	 * @see Wizard#performFinish
	 */
	public boolean performFinish() {
	    // A single action weighted 7, the same tick count the page's runnable gives its
	    // SubProgressMonitor.
	    RunnableActionExecutor e = new RunnableActionExecutor(Messages.getString("Creating_Form..._1")); //$NON-NLS-1$
        IRunnableWithProgress r = page.getClassCreationAction();
        e.addAction(new RunnableAction(r, "Generating code for Form", 7)); //$NON-NLS-1$
	    boolean result = e.runWithDialog(getShell());
	    if (result) {
	        IType type = page.getCreatedType();
	  		ICompilationUnit cu= type.getCompilationUnit();
	   		if (cu.isWorkingCopy())
	   			cu= (ICompilationUnit) cu.getOriginalElement();
	   	}
		// Returns true whatever runWithDialog reported, so the wizard closes either way.
		return true;
	}
	
	
	
    /**
     * A complete form page is enough to finish even when the listener page is not; otherwise the
     * inherited check decides.
     */
    public boolean canFinish() {
        if (page == null) return false;
        if (page.isPageComplete()) return true;
        else return super.canFinish();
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
