/*
 * Wizard that creates a MIDP List subclass through a list page followed by a page for additional
 * command listeners. Finishing runs the list page's class-creation runnable in a progress dialog.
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

public class NewMIDPListWizard extends NewElementWizard {

	private NewMIDPListWizardPage page;
	private ISelection selection;
	
	public NewMIDPListWizard() {
		super();
		setNeedsProgressMonitor(true);
	}

	/*
	 * @see Wizard#addPages
	 */
	public void addPages(){  
		// Without a valid license no pages are added and page stays null.
		if (!WSDDStarterPlugin.validLicense(true)) return;
		page = new NewMIDPListWizardPage((IStructuredSelection)selection);
		addPage(page);
		addPage(new AdditionalCommandListenerWizardPage((IStructuredSelection) selection));
	}

	/*
	 * @see Wizard#performFinish
	 */
	public boolean performFinish() {
	    RunnableActionExecutor e = new RunnableActionExecutor(Messages.getString("Creating_List..._1")); //$NON-NLS-1$
        IRunnableWithProgress r = page.getClassCreationAction();
        // One action weighted 7, matching the 7 ticks the page's runnable passes to its
        // SubProgressMonitor.
        e.addAction(new RunnableAction(r, Messages.getString("Generating_code_for_List_1"), 7)); //$NON-NLS-1$
	    boolean result = e.runWithDialog(getShell());
	    if (result) {
	        IType type = page.getCreatedType();
	  		ICompilationUnit cu= type.getCompilationUnit();
	   		if (cu.isWorkingCopy())
	   			cu= (ICompilationUnit) cu.getOriginalElement();
	   	}
		// True regardless of what runWithDialog reported, so the wizard always closes after a
		// finish attempt.
		return true;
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
