/*
 * Wizard that creates an MIDP Alert class through a single page. addPages adds that page only when
 * the license check passes. performFinish runs the page's creation action in a progress dialog,
 * then looks up the created type's compilation unit. The finish always returns true, whatever the
 * executor's result.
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

public class NewMIDPAlertWizard extends NewElementWizard {
    private NewMIDPAlertWizardPage page;
    private ISelection selection;
    
    public NewMIDPAlertWizard() {
        super();
        setNeedsProgressMonitor(true);
    }
    
    public void addPages() {
       // Without a valid license, no page is added.
       if (!WSDDStarterPlugin.validLicense(true))
            return;
        
        page = new NewMIDPAlertWizardPage(
                (IStructuredSelection) selection);
        addPage(page);
    }
    
    public boolean performFinish() {
        RunnableActionExecutor executor = new RunnableActionExecutor(Messages.getString("Creating_Alert..._1"));//$NON-NLS-1$
        IRunnableWithProgress classAction = page.getClassCreationAction();
        
        // Registers the page's action as one step with weight 7.
        executor.addAction(new RunnableAction(classAction,
                "Generating code for Alert", 7)); //$NON-NLS-1$
        boolean result = executor.runWithDialog(this.getShell());
       
        if (result) {
            IType type = page.getCreatedType();
            ICompilationUnit cu = type.getCompilationUnit();
            // A working copy is replaced by the element it was copied from.
            if (cu.isWorkingCopy())
                cu = (ICompilationUnit) cu.getOriginalElement();
        }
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
