/*
 * Presents a label, a project-name text field and a browse button that let a wizard page pick a
 * workspace Java project, and keeps a status that says whether the typed name is usable. The
 * constructor first seeds the project from the current selection or the active editor's file, then
 * builds the text field, whose modify listener re-runs fetchProject on every edit and so refreshes
 * fCurrStatus, fJavaProject and fProjectName. A list of workspace Java projects whose classpath
 * holds one of the required JCLs is built once and feeds both the enabling of the browse button
 * and the choices in chooseProject. Callers read the outcome through getStatus, getJavaProject,
 * getProjectName and getProject.
 */
package com.ibm.ive.jxe.newwizards;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.buildfile.ProjectPackagerFactory;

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
	private Text fProjectText;
	/**
	 * Java projects that pass matchJcls, filled once by getProjects from the constructor; it backs
	 * the browse dialog's element list.
	 */
	private List filtered= new ArrayList();
	private IJavaProject fJavaProject;
	private String fProjectName= ""; //$NON-NLS-1$
	/**
	 * Accepted JCL names; a project is valid if any one of them is on its classpath, and null or
	 * empty accepts every project.
	 */
	private String[] fJcls;	

	/**
	 * Shared OK status; fCurrStatus is set back to this instance when a name passes every check.
	 */
	private IStatus fEmptyStatus;
	private IStatus fCurrStatus;
	private String dmessage;
	
	public ProjectSelector(Composite container, IStructuredSelection sel, String jcl, String message, String label) {
		this(container, sel, new String [] {jcl}, message, label);
	}
	
	public ProjectSelector(Composite container, IStructuredSelection sel, String[] jcls, String message, String label) {
		fEmptyStatus= new StatusInfo();
		fCurrStatus= fEmptyStatus;
		fJcls= jcls;
		dmessage = message;

		if (label == null || label.equals("")) { //$NON-NLS-1$
			label= J9Plugin.getString("ProjectSelector.Project_3"); //$NON-NLS-1$
		}
		NewWizardElementFactory.createLabel(container, label);
		
		// Runs before the text widget exists, which works because fetchProject only touches
		// fields, never the widget.
		fetchInitialProject(sel);
		
		fProjectText=NewWizardElementFactory.createText(container);
		// The listener is added before setText below, so that call fires a modify event and the
		// status is recomputed from the text actually shown.
		addTextListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fetchProject(((Text)e.widget).getText());
			}
		});
		
		// if we have a java project - use the name
		if (fJavaProject != null)
			fProjectText.setText(fJavaProject.getProject().getName());
		else
			fProjectText.setText(""); //$NON-NLS-1$
		
		getProjects();
		
		// With no matching project in the workspace the browse button is still created, but
		// disabled and with no listener, since the dialog would have nothing to offer.
		if (!filtered.isEmpty()) {
			Button browseButton= NewWizardElementFactory.createBrowseButton(container, true);	
			browseButton.addSelectionListener(new ProjectSelectorClosure2(this));
		} else {
			NewWizardElementFactory.createBrowseButton(container, false);
		}
	}

	public IStatus getStatus() {
		return fCurrStatus;
	}
	
	public void setFocus() {
		fProjectText.setFocus();
	}

	public void addTextListener(ModifyListener listener) {
		fProjectText.addModifyListener(listener);
	}
	
	/**
	 * Sets fCurrStatus from the name. Empty names, names the workspace rejects with
	 * IllegalArgumentException, existing projects with no Java project, and existing Java projects
	 * lacking every required JCL each give an error. A name with no existing project passes, and
	 * so does a project that matches.
	 */
	private void fetchProject(String name) {
		fProjectName= name;
		if (fProjectName.length() == 0) {
			fCurrStatus= new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Project_name_may_not_be_empty_4")); //$NON-NLS-1$
			return;
		}
		
		try {
			IProject p= ResourcesPlugin.getWorkspace().getRoot().getProject(fProjectName);
			// fJavaProject is reassigned before any check, so after a failed check getJavaProject
			// can still return the rejected project.
			fJavaProject= JavaCore.create(p);
			if (p.exists()) {
				if (fJavaProject == null) {
					fCurrStatus= new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Project_is_not_a_Java_Project_5")); //$NON-NLS-1$
					return;
				}

				if (fJcls != null && fJcls.length > 0) {
					boolean badJcl = true;
					for (int i=0; i<fJcls.length; i++) {
						if (ProjectPackagerFactory.jclOnClassPath(fJavaProject, fJcls[i])) {
							badJcl = false;
							break;
						}
					}

					if (badJcl) {
						String msgformat = J9Plugin.getString("NewWizard.Project_has_incorrect_JCL_(must_be_{0})_1"); //$NON-NLS-1$ 
						String[] msgargs = new String[] { getJCLList() };
						String msg = MessageFormat.format(msgformat, msgargs);

						fCurrStatus = new StatusInfo(IStatus.ERROR, msg);
						return;
					}
				}
			}
		}	catch (IllegalArgumentException e) {
			fCurrStatus= new StatusInfo(IStatus.ERROR, J9Plugin.getString("ProjectSelector.Illegal_project_name_9")); //$NON-NLS-1$
			return;
		}
		
		fCurrStatus= fEmptyStatus;	
	}
	
	/**
	 * Joins the JCL names with a comma and a space for the error message, e.g. {"a", "b"} gives
	 * "a, b"; a single name is returned as is.
	 */
	private String getJCLList() {
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<fJcls.length; i++){
			buffer.append(fJcls[i]);
			if (i != fJcls.length-1) {
				buffer.append(", "); //$NON-NLS-1$
			}
		}
		
		return buffer.toString();
	}
	
	/**
	 * Fetches initial java project from selection
 	 */
	private void fetchInitialProject(IStructuredSelection selection) {
		// An empty selection falls back to the file in the active editor, so a wizard opened from
		// an editor still starts on that file's project.
		if (selection.isEmpty()) {
			IFile file= getActiveEditorElement();
			if (file == null)
				return;
			selection= new StructuredSelection(file);
		}

		// maintain only Projects that have the specified J9 JCL
		IJavaProject javaProject= null;
		Iterator iter= selection.iterator();
		// Stops at the first selected element that yields a Java project; later elements are
		// ignored.
		while (javaProject == null && iter.hasNext()) {
			Object next= iter.next();
			if (next instanceof IJavaElement) {
				IJavaElement jelt= (IJavaElement) next;
				javaProject= jelt.getJavaProject();
			} else if (next instanceof IResource) {
				IProject project= ((IResource) next).getProject();
				javaProject= JavaCore.create(project);
			}
		}
		String name = ""; //$NON-NLS-1$
		// A project without a required JCL is replaced by an empty name, which makes the first
		// status the empty-name error.
		if (javaProject != null && matchJcls(javaProject))
			name= javaProject.getProject().getName();
		
		fetchProject(name);
	}

	/**
	 * Walks window, page, editor and input, returning null as soon as any step is missing or the
	 * input is not a workspace file.
	 */
	private static IFile getActiveEditorElement() {
		IWorkbenchWindow window= PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null)
			return null;
			
		IWorkbenchPage page= window.getActivePage();
		if (page == null)
			return null;
			
		IEditorPart part= page.getActiveEditor();
		if (part == null)
			return null;
			
		IEditorInput editorInput= part.getEditorInput();
		if (editorInput != null && editorInput instanceof FileEditorInput)
			return ((FileEditorInput) editorInput).getFile();
			
		return null;
	}
	
	private List getProjects() {

		IJavaProject[] projects;
		try {
			projects= JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()).getJavaProjects();
		} catch (JavaModelException e) {
			// A Java-model failure is logged and treated as an empty workspace, which leaves the
			// browse button disabled.
			J9Plugin.log(e);
			projects= new IJavaProject[0];
		}
		// maintain only Projects that have the specified J9 JCL
		for (int i= 0; i < projects.length; i++) {
			if (matchJcls(projects[i])) {
				filtered.add(projects[i]);	
			}
		}
		return filtered;
	}
	
	/*
	 * Opens a selection dialog that allows to select a project.
	 */
	final void chooseProject(Shell shell) {
		// Shows only the projects in filtered; whatever is chosen is written into the text field,
		// so the modify listener validates it like typed input.
		IJavaProject[] filteredProjects = (IJavaProject[]) filtered.toArray(new IJavaProject[filtered.size()]);
	
		ILabelProvider labelProvider= new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);
		ElementListSelectionDialog dialog= new ElementListSelectionDialog(shell, labelProvider);
		dialog.setTitle(J9Plugin.getString("ProjectSelector.Project_selection_11")); //$NON-NLS-1$

		String msgformat = J9Plugin.getString("NewWizard.Choose_a_{0}_project_2"); //$NON-NLS-1$

		String[] msgargs = new String[] { dmessage };
		String msg = MessageFormat.format(msgformat, msgargs);

		dialog.setMessage(msg);
		dialog.setElements(filteredProjects);
		// Preselects the current project, which may be null when nothing valid has been fetched
		// yet.
		dialog.setInitialSelections(new Object[] { getJavaProject() });

		if (dialog.open() == Window.OK) {
			Object element= dialog.getFirstResult();
			if (element instanceof IJavaProject) {
				fProjectText.setText(((IJavaProject)element).getProject().getName());
			}
		}
	}	

	
	public IJavaProject getJavaProject() {
		return fJavaProject;
	}
	
	public String getProjectName() {
		return fProjectName;
	}
	
	public IProject getProject() {
		// Returns null until a name has produced a Java project handle.
		return fJavaProject == null ? null : fJavaProject.getProject();
	}

	/**
	 * True when fJcls is null or empty, otherwise only if at least one listed JCL is on p's
	 * classpath.
	 */
	private boolean matchJcls(IJavaProject p) {
		boolean matchesJcls = true;
		if (fJcls != null && fJcls.length > 0) {
			matchesJcls = false;
			for (int i=0; i<fJcls.length; i++) {
				if (ProjectPackagerFactory.jclOnClassPath(p, fJcls[i])) {
					matchesJcls = true;
					break;
				}
			}
		}
		
		return matchesJcls;
	}
}
