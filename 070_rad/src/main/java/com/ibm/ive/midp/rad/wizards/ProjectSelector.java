/*
 * Builds a project chooser row for a wizard, made of a label, a text field and a browse button,
 * and keeps a validation status for the typed project name. Each edit of the text goes through
 * fetchProject, which resolves the name in the workspace, stores the Java project and sets
 * fCurrStatus either to an error or to the shared OK status. Callers read the results with
 * getStatus, getJavaProject and getProject. The starting name comes from the current selection or
 * the active editor's file. The browse dialog lists only projects that have a MIDP class library
 * on the classpath, and picking one writes its name into the field, which runs the same
 * validation.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.buildfile.ProjectPackagerFactory;
import com.ibm.ive.jxe.newwizards.NewWizardElementFactory;
import com.ibm.ive.midp.rad.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.part.FileEditorInput;

public class ProjectSelector {

	/**
	 * Substituted for the {0} placeholder in the wrong-library error and in the dialog prompt.
	 */
	private static final String S_MIDP = "MIDP";

	private Text fProjectText;

	private String fProjectName= ""; //$NON-NLS-1$

	private IJavaProject fJavaProject;

	/**
	 * Shared OK status; fCurrStatus is set back to this same object each time validation passes.
	 */
	private IStatus fEmptyStatus= new StatusInfo();

	/**
	 * Stays OK only until a validation runs, either from fetchInitialProject or from a text edit.
	 */
	private IStatus fCurrStatus= fEmptyStatus;

	public ProjectSelector(Composite container, IStructuredSelection selection) {
		NewWizardElementFactory.createLabel(container, J9Plugin.getString("ProjectSelector.Project_2")); //$NON-NLS-1$
		// Runs before the text field exists; it only validates and sets fJavaProject, and the
		// field text is filled in below.
		fetchInitialProject(selection);

		fProjectText= NewWizardElementFactory.createText(container);
		
		// Registered before setText, so writing the initial name below also goes through
		// fetchProject.
		fProjectText.addModifyListener(new ModifyListener() {
    		public void modifyText(ModifyEvent e) {
    			fetchProject(((Text)e.widget).getText());
    		}
    	});
		
		// fJavaProject is still null when no MIDP project was found at startup, so in that case
		// the field starts empty.
		fProjectText.setText(fJavaProject != null ? fJavaProject.getProject().getName() : ""); //$NON-NLS-1$

		Button browseButton= NewWizardElementFactory.createBrowseButton(container, true);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				chooseProject(e.widget.getDisplay().getActiveShell());
			}
		});
	}
	
    public IStatus getStatus() {
		return fCurrStatus;
	}
	
    public void setFocus() {
		fProjectText.setFocus();
	}
	
    /**
     * Added after the validating listener, so by the time this listener runs, fCurrStatus already
     * reflects the new text.
     */
    public void addTextListener(ModifyListener listener) {
    	fProjectText.addModifyListener(listener);
	}
    
    private void fetchProject(String newText) {
        // Stored before any check, so getProjectName returns the text even when it is invalid.
        fProjectName= newText;
        if (fProjectName.length() == 0) {
        	fCurrStatus = new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Project_name_may_not_be_empty_4")); //$NON-NLS-1$
        	return;
        }
        
        try {
        	IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(fProjectName);
        	// Set before the checks below, so fJavaProject keeps the looked-up project even when
        	// the status ends as an error.
        	fJavaProject= JavaCore.create(p);
        	// Checks run in a fixed order (exists, is a Java project, has a MIDP library), and the
        	// first failure sets the status and stops.
        	if (!p.exists()) {
        		fCurrStatus = new StatusInfo(IStatus.ERROR, Messages.getString("This_class_may_only_be_added_to_an_existing_MIDP_project_1")); //$NON-NLS-1$
            	return;
        	}
        	     	
        	if (fJavaProject == null) {
        		fCurrStatus = new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Project_is_not_a_Java_Project_5")); //$NON-NLS-1$
        		return;
			}
        	
        	if (!isMidpProject(fJavaProject)) {
        		String msgformat = J9Plugin.getString("NewWizard.Project_has_incorrect_JCL_(must_be_{0})_1"); //$NON-NLS-1$
        		String msg = MessageFormat.format(msgformat, new String[] {S_MIDP});			
        		fCurrStatus = new StatusInfo(IStatus.ERROR, msg); 
        		return;
        	}
        } catch( IllegalArgumentException e ) {
        	fCurrStatus = new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Illegal_project_name_9")); //$NON-NLS-1$
    		return;
        }
        
        fCurrStatus = fEmptyStatus;
    }

    private boolean isMidpProject(IJavaProject javaProject) {
		// True when any one of the four library names is on the project classpath.
		if (ProjectPackagerFactory.jclOnClassPath(javaProject, "jclMidp") //$NON-NLS-1$
				|| ProjectPackagerFactory.jclOnClassPath(javaProject, "jclMidpNG") //$NON-NLS-1$
				|| ProjectPackagerFactory.jclOnClassPath(javaProject, "midp10") //$NON-NLS-1$
				|| ProjectPackagerFactory.jclOnClassPath(javaProject, "midp20")) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}

	private void fetchInitialProject(IStructuredSelection selection) {
        // With nothing selected, falls back to the file in the active editor; if there is none, no
        // validation runs here and the status stays OK.
        if (selection.isEmpty()) {
            IFile file= getActiveEditorElement();
            if (file == null) {
                return;
            }
            selection= new StructuredSelection(file);
        }

        IJavaProject javaProject= null;

        // Stops at the first element that yields a Java project; elements of other types are
        // skipped.
        for (Iterator iter= selection.iterator(); javaProject == null && iter.hasNext();) {
            Object next= iter.next();

            if (next instanceof IJavaElement) {
                IJavaElement jelt= (IJavaElement) next;
                javaProject= jelt.getJavaProject();
            }
            else if (next instanceof IResource) {
                IProject project= ((IResource) next).getProject();
                javaProject= JavaCore.create(project);
            }
        }
        String name;
        // A project without a MIDP library is replaced by an empty name, so the starting status is
        // the empty-name error rather than the library error.
        if (javaProject != null && isMidpProject(javaProject)) {
        	name= javaProject.getProject().getName();
        } else {
        	name= ""; //$NON-NLS-1$
        }
        fetchProject(name);
    }

    /**
     * Returns null when any level is missing: no window, no page, no editor, or an input that is
     * not a workspace file.
     */
    private static IFile getActiveEditorElement() {
		IWorkbenchWindow window= PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return null;
		}
			
		IWorkbenchPage page= window.getActivePage();
		if (page == null) {
			return null;
		}
				
		IEditorPart part= page.getActiveEditor();
		if (part == null) {
			return null;
		}
						
		IEditorInput editorInput= part.getEditorInput();
		if (editorInput != null && editorInput instanceof FileEditorInput) {
			return ((FileEditorInput) editorInput).getFile();
		}
		
		return null;
	}

	/**
	 * Opens the dialog to choose a project. 
	 */
	final void chooseProject(Shell shell) {
		IJavaProject[] projects;
		try {
			projects= JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()).getJavaProjects();
		} catch (JavaModelException e) {
			// If the workspace projects can't be listed, the error is logged and the dialog opens
			// with no choices.
			J9Plugin.log(e);
			projects= new IJavaProject[0];
		}
		
		// Filter non-midp projects
		List filtered = new ArrayList();
		for (int i = 0; i < projects.length; i++) {
			if (isMidpProject(projects[i])) {
				filtered.add(projects[i]);
			}
		}
		
		IJavaProject[] filteredProjects = (IJavaProject[])filtered.
		toArray(new IJavaProject[filtered.size()]);

		ILabelProvider labelProvider= new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);
		ElementListSelectionDialog dialog= new ElementListSelectionDialog(shell, labelProvider);
		dialog.setTitle(J9Plugin.getString("ProjectSelector.Project_selection_11")); //$NON-NLS-1$
		
		String msgformat = J9Plugin.getString("NewWizard.Choose_a_{0}_project_2"); //$NON-NLS-1$
		String msg = MessageFormat.format(msgformat, new String[] {S_MIDP});			

		dialog.setMessage(msg);

		dialog.setElements(filteredProjects);
		// Preselects the current project, which is null if none has been resolved.
		dialog.setInitialSelections(new Object[] { getJavaProject() });
		if (dialog.open() == Window.OK) {
			Object element= dialog.getFirstResult();
			// Only an IJavaProject result is used; setting the text fires the modify listener,
			// which validates the choice.
			if (element instanceof IJavaProject) {
				IJavaProject jproject= (IJavaProject)element;
				fProjectText.setText(jproject.getProject().getName());
			}
		}
	}
	
	/**
	 * Returns the selected project.
	 */
	public IJavaProject getJavaProject() {
		return fJavaProject;
	}

	public String getProjectName() {
		return fProjectName;
	}
	
	/**
	 * Returns the selected project, null if no project is selected. 
	 */
	public IProject getProject() {
		// Can be non-null while getStatus reports an error, because fetchProject stores the
		// project before checking it.
		return fJavaProject == null ? null : fJavaProject.getProject();
	}

}
