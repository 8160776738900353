/*
 * A workbench-window action that opens the master build dialog for a project taken from the
 * current selection. init stores the window's shell. selectionChanged picks the target project and
 * enables the action only when exactly one item is selected and its open project has a build list
 * script. run checks the license, then opens the dialog with the stored shell and project.
 * resourceType caches the IResource class used to adapt selected objects.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.wsdd.startup.WSDDStarterPlugin;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class MasterBuildAction implements IWorkbenchWindowActionDelegate {

    private Shell fShell;
    private IProject fTargetProject;
    /**
     * Constructor for MasterBuildAction.
     */
    public MasterBuildAction() {
        super();
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        // check for a valid license first
        if (!WSDDStarterPlugin.validLicense(true)) {
            // If the license check fails, the dialog is not opened.
            return;
        }

        // create and open a dialog with the selection
        MasterBuildDialog d = new MasterBuildDialog(fShell, fTargetProject);
        d.open();
    }

    /**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        boolean shouldAdd = false;
        if (selection instanceof IStructuredSelection) {
	        // enable only for a single selection whose open project has a build list
        	IStructuredSelection structuredSelection = (IStructuredSelection) selection;
        	if (structuredSelection.size() == 1) {
        		// The target project is only reassigned here, so a non-structured or multi-item
        		// selection keeps the earlier value while the action is disabled.
        		fTargetProject = getFirstProject(structuredSelection.toList());
    	        // A selection with no open project, or a project without a build list script,
    	        // leaves the action disabled.
    	        shouldAdd = fTargetProject == null 
    	                    ? false
    	                    : BuildListScript.getForProject(fTargetProject) != null;
        	}
        }
        action.setEnabled(shouldAdd);
    }

    private IProject getFirstProject(List selection) {
        Iterator it = selection.iterator();
        IProject project = null;
		while(it.hasNext()){
			Object obj = it.next();
			// Items that cannot be adapted are skipped.
			if (!(obj instanceof IAdaptable)){
				continue;	
			}

			// Each item is adapted to IResource, and the class object is loaded once and cached in
			// resourceType.
			IResource res = (IResource) ((IAdaptable) obj).getAdapter(resourceType != null
                                                                        ? resourceType
                                                                        : (resourceType = loadType()));
			if (res == null)
				continue;
			project = res.getProject();
			// A missing or closed project is reset to null, so the loop never returns a closed
			// project even when it ends on one.
			if (project == null || !project.isOpen()){
				project = null;
				continue;
			}
			// The loop stops at the first match, so for [file in a closed project, file in an open
			// project] the open project is returned.
			break;
		}
		return project;
    }

    static Class resourceType;
    static Class loadType() {
        try {
            return Class.forName("org.eclipse.core.resources.IResource");
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error, so getFirstProject declares no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * @see IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
        fShell = null;
    }

    /**
     * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        // The window's shell becomes the parent of the dialog that run opens.
        this.fShell = window.getShell();
    }
}
