/*
 * A text box with a Browse button for picking a workspace project by name. The list offered in the
 * browse dialog and the checks behind valueExists and getProject share one filter, isValidProject:
 * the project must exist and, when nature inclusions were given, carry at least one of them. The
 * filtered list is built once and cached, so projects added, removed or renatured later are not
 * seen by this instance. initProjectContext can prefill the name from the workbench's current
 * selection or active editor.
 */
package com.ibm.ive.j9.forms.eclipse;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.controls.BrowsableTextbox;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The shown value is always a project name string; getValueType reports String and getProject
 * resolves the name back to a project.
 */
public class ProjectControl extends BrowsableTextbox {
    /**
     * Nature ids of which a project needs at least one; null disables the nature filter, while an
     * empty array rejects every project.
     */
    private String[] _natureInclusions;
    /**
     * Resource taken from the workbench selection, cached after the first successful lookup.
     */
    private IResource _resourceContext;
    /**
     * Lazily built by getFilteredProjects and never rebuilt.
     */
    private IProject[] _filteredProjects;
    
    public ProjectControl(long flg) {
        super(flg);
    }
    
    public ProjectControl(long flg, String[] natureInclusions) {
        super(flg);
        _natureInclusions = natureInclusions;
    }
    
    /**
     * The project is set only if it passes the same filter as the browse list, so a selected
     * resource in, say, a project without a required nature leaves the value untouched.
     */
    public void initProjectContext() {
        IResource res = getResourceContext();
        if (res != null) {
            IProject project = res.getProject();
            if (isValidProject(project)) {
                setValue(project.getName());
            }
        }
    }
    
    /**
     * A structured selection wins over the active editor; only its first element is looked at, and
     * only if it is a resource.
     */
    private IResource getResourceContext() {
        if (_resourceContext != null) {
            return _resourceContext;
        }
        IWorkbenchWindow window = J9Plugin.getPlugin().getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        if (page != null) {
            ISelection selection = page.getSelection();
            if (selection instanceof IStructuredSelection) {
                IStructuredSelection ss = (IStructuredSelection) selection;
                if (!ss.isEmpty()) {
                    Object obj = ss.getFirstElement();
                    if (obj instanceof IResource) {
                        _resourceContext = (IResource) obj;
                    }
                }
            }
            // The editor's adapted resource is returned without being cached, so it is looked up
            // again on each call and may be null.
            if (_resourceContext == null) {
                IEditorPart part = page.getActiveEditor();
                if (part != null) {
                    IEditorInput input = part.getEditorInput();
                    return (IResource) input.getAdapter(IResource.class);
                }
            }
        }
        return _resourceContext;
    }
	
	public void browse() {
        String projectName = getText();

        // The initial selection is found by exact, case-sensitive name match among the filtered
        // projects; a typed name that is filtered out gets no preselection.
        IProject[] filteredProjects = getFilteredProjects();
	    ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new WorkbenchLabelProvider());
	    dialog.setTitle(J9Plugin.getString("Launch.Project_Selection_13")); //$NON-NLS-1$
	    dialog.setMessage(J9Plugin.getString("ProjectControl.Choose_a_Project__1")); //$NON-NLS-1$
	    dialog.setElements(filteredProjects);
        //search project
        for (int i=0; i < filteredProjects.length; i++) {
            if (filteredProjects[i].getName().equals(projectName)) {
                dialog.setInitialSelections(new Object[] {filteredProjects[i]});
                break;
            }
        }
	    // Cancelling keeps the old text; OK with no chosen element clears it.
	    if (dialog.open() == Window.OK) {
	        IProject selection = (IProject) dialog.getFirstResult();
	        if (selection != null) {
	            setText(selection.getName());
	        } else {
	            setText(""); //$NON-NLS-1$
	        }
	    }
	}

    /**
     * True only if the current text exactly equals the name of one of the cached filtered
     * projects.
     */
    public boolean valueExists() {
        String projectName = getText();

        IProject[] filteredProjects = getFilteredProjects();
        //search project
        for (int i=0; i < filteredProjects.length; i++) {
            if (filteredProjects[i].getName().equals(projectName)) {
                return true;
            }
        }
        return false;
    }
    
    public boolean validValue() {
        return valueExists();
    }
	
	private IProject[] getFilteredProjects() {
        if (_filteredProjects == null) {
            IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
            List filteredProjects = new ArrayList();
            for (int i=0; i < projects.length; i++) {
                if (isValidProject(projects[i])) {
                    filteredProjects.add(projects[i]);
                }
            }
            _filteredProjects = (IProject[]) filteredProjects.toArray(new IProject[filteredProjects.size()]);
        }
        return _filteredProjects;
	}

    protected boolean isValidProject(IProject aProject) {
        if (aProject.exists() && isValidNature(aProject)) {
            return true;
        }
        return false;
    }

    protected boolean isValidNature(IProject aProject) {
        //filter projects without the inclusion nature
        boolean isValid = true;
        
        // hasNature throws CoreException for projects it cannot query, such as closed ones; that
        // case counts as not matching, so such projects never pass the filter.
        try {
            if (_natureInclusions != null) {
                isValid = false;
                for (int i = 0; i < _natureInclusions.length; i++) {
                    if (aProject.hasNature(_natureInclusions[i])) {
                        isValid = true;
                        break;
                    }
                }
            }
        } catch (CoreException e) {
            isValid = false;
        }
        
        return isValid;
    }

    /**
     * getProject on the root only makes a handle, so isValidProject's exists check decides; an
     * empty name returns null without building a handle.
     */
    public IProject getProject() {
        String projName = (String)getValue();
        if (projName.length() > 0) {
            IProject project =  ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
            if (isValidProject(project)) {
                return project;
            }
        }
        return null;
    }
    
    public Class getValueType() {
        return String.class;
    }

	
}
