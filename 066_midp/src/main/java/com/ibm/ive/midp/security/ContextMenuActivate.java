/*
 * A workbench action that opens MainDialog for the project chosen in the current selection.
 * selectionChanged records that project in fTargetProject, and run later decides from it. A MIDlet
 * suite project of MIDP version 2 opens the dialog with the project, while a MIDlet suite project
 * of any other version shows an error. Anything else, including no project at all, opens the
 * dialog with no project.
 */
package com.ibm.ive.midp.security;

import com.ibm.ive.midp.MidpVersionFinder;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ContextMenuActivate implements IWorkbenchWindowActionDelegate {
	private Shell fShell;
	private IProject fTargetProject = null;	
	private String jad = null;
	private IFile jadfile = null;
	private String jadloc = null;


	public void run(IAction action) {		
			MainDialog Dlg;
			// Display.getCurrent is null off the UI thread, so the default display is the
			// fallback; the parent is that display's active shell, or a new Shell if no display
			// was found.
			Display display = Display.getCurrent();
			if (display==null) {
				display= Display.getDefault();
			}
			Shell shell;
			if (display==null)
				shell= new Shell();
			else 
				shell= display.getActiveShell();
			try {
				if (fTargetProject != null){				
					// hasNature throws CoreException for a project that is missing or closed, and
					// such an exception is printed with no dialog opened.
					if (fTargetProject.hasNature("com.ibm.ive.j9.MIDletSuiteNature") ) { //$NON-NLS-1$
						if ( MidpVersionFinder.getVersion(fTargetProject) == 2){
							Dlg = new MainDialog(shell, fTargetProject);
							Dlg.open();
						} else {
							// The error dialog is parented on the active workbench window's shell,
							// not on the shell found above.
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.getString("ContextMenuActivate.Error_1"), Messages.getString("ContextMenuActivate.The_project_you_have_selected_is_not_a_MIDP_2.0_project._Please_select_a_MIDP_2.0_project_and_try_again._2")); //$NON-NLS-1$ //$NON-NLS-2$					
						}
					} else {
						Dlg = new MainDialog(shell, null);
					Dlg.open(); }
				}
				else {
					Dlg = new MainDialog(shell, null);
					Dlg.open();
				}

			} catch (CoreException e) {
				e.printStackTrace();
			}
		
		
		
	}
	
	
	public void selectionChanged(IAction action, ISelection selection) {
		if ((selection instanceof IStructuredSelection)) {
			// Only a single-item selection replaces the target, so an empty or multi-item
			// selection keeps the previous project.
			if (((IStructuredSelection) selection).size() == 1) {
				fTargetProject = getFirstProject((((IStructuredSelection) selection).toList()));																		
			}
		}		
	}
	
	
	public void dispose() {
	}
	
	
	public void init(IWorkbenchWindow window) {
	}
	/**
	 * Returns the project of the first element that adapts to an IResource in an open project.
	 * Elements that are not adaptable, and resources in closed projects, are skipped, and null is
	 * returned when none qualifies.
	 */
	private IProject getFirstProject(List list) {
		IProject firstProject = null;
		Iterator i = list.iterator();			
		
		while ((firstProject == null) && i.hasNext()) {
			Object element = i.next();		
			if (element instanceof IAdaptable) {
				IAdaptable adaptable = (IAdaptable)element;
				IResource res = (IResource) adaptable.getAdapter(IResource.class);
				if (res != null) {
					firstProject = res.getProject();
					if (firstProject != null && !firstProject.isOpen()) {
						firstProject = null;
					}
				}
			}
		}
		return firstProject;
	}
}
