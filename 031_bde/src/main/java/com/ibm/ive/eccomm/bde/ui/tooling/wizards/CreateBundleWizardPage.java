/*
 * Wizard page that lets the user pick one or more source containers and creates a bundle manifest
 * in each. The candidates come from the classpath entries of open Java projects; containers that
 * already hold a manifest are dropped, and the rest are sorted by path, ignoring case. Containers
 * in the incoming selection start selected. Two checkboxes, restored from and saved to dialog
 * settings under prefixed keys, choose the optional files to generate. finish runs one
 * CreateBundleFolderOperation per selected container, collects problems in a MultiStatus and the
 * new manifests in a list, which the wizard reads afterwards through getNewManifests.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.wizards;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.ui.common.ProblemDialog;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.CreateBundleFolderOperation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.help.WorkbenchHelp;

public class CreateBundleWizardPage extends WizardPage  implements Listener {
	
	/**
	 * Resources adapted from the wizard's selection; used only to preselect matching table rows.
	 */
	protected List fSelectedResources;
	/**
	 * Rebuilt on each finish; gathers every non-OK operation status so that one dialog can report
	 * them all.
	 */
	protected MultiStatus fCreateProblems;
	/**
	 * Manifests created by the last finish; getNewManifests reads it, so it is null until finish
	 * has run.
	 */
	protected List fCreatedManifests;
	
	/**
	 * Rows of candidate containers, each item's data holding the IContainer it shows.
	 */
	protected Table fContainerTable;
	
	protected Button fGenerateIVEATTRSChoice;
	protected Button fGenerateIVERESChoice;
	
	protected static final int INDENT= 20;
	/**
	 * The prefix keeps this page's keys apart from other users of the shared plug-in dialog
	 * settings.
	 */
	protected static final String SETTING_PREFIX = "CreateBundleWizardPage."; //$NON-NLS-1$

	protected static final String SETTING_GENERATE_IVEATTRS_ID = SETTING_PREFIX + "SETTING_GENERATE_IVEATTRS_ID."; //$NON-NLS-1$
	protected static final String SETTING_GENERATE_IVERES_ID = SETTING_PREFIX + "SETTING_GENERATE_IVERES_ID."; //$NON-NLS-1$

	public CreateBundleWizardPage(String pageName, IStructuredSelection selection) {
		super(pageName);
		setSelectedResources(selection);
		setTitle(CDSBundleToolUIMessages.getString("CreateBundleWizardPage.title")); //$NON-NLS-1$
		setDescription(CDSBundleToolUIMessages.getString("CreateBundleWizardPage.description")); //$NON-NLS-1$	
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns= 2;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));

		Label label = new Label(composite, SWT.NONE);
		label.setText(CDSBundleToolUIMessages.getString("CreateBundleWizardPage.Container.header")); //$NON-NLS-1$
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);	
		fContainerTable = (Table) createTable(composite);	
		gridData= new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL);
		gridData.horizontalSpan= 2;
		gridData.heightHint= 100;
		fContainerTable.setLayoutData(gridData);
		fContainerTable.addListener(SWT.Selection, this);
		
		label = new Label(composite, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		// Empty label whose height hint of INDENT (20) leaves a vertical gap before the generation
		// options.
		gridData.heightHint = INDENT;
		label.setLayoutData(gridData);	

		label = new Label(composite, SWT.NONE);
		label.setText(CDSBundleToolUIMessages.getString("CreateBundleWizardPage.Generation_options.label")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);	
	
		fGenerateIVEATTRSChoice = new Button(composite, SWT.CHECK);
		fGenerateIVEATTRSChoice.setText(CDSBundleToolUIMessages.getString("CreateBundleWizardPage.Create_IVEATTRS.label")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 10;
		fGenerateIVEATTRSChoice.setLayoutData(gridData);	
		fGenerateIVEATTRSChoice.addListener(SWT.Selection, this);

		fGenerateIVERESChoice = new Button(composite, SWT.CHECK);
		fGenerateIVERESChoice.setText(CDSBundleToolUIMessages.getString("CreateBundleWizardPage.Create_IVERES.label")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 10;
		fGenerateIVERESChoice.setLayoutData(gridData);	
		fGenerateIVERESChoice.addListener(SWT.Selection, this);
		
		// Items and checkbox states must exist before validation reads the table selection, so
		// that page completion reflects preselected containers.
		initializeWidgetValues();
		updateWidgetEnablements();
		setPageComplete(determinePageCompletion());
		setControl(composite);
        WorkbenchHelp.setHelp(composite, "com.ibm.ive.eccomm.bde.Bundle_Creation_Page"); //$NON-NLS-1$
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		final Table table= fContainerTable;
		Display display= table.getDisplay();
		// Deferred so that focus and scrolling happen after the page has become visible; the
		// runnable may run after the dialog has closed, hence the disposal check.
		display.asyncExec(new Runnable() {
			public void run() {
				if (table.isDisposed()) {
					return;
				}
				table.setFocus();
				table.showSelection();
			}
		});
	}
	
	protected Control createTable(Composite parent) {
		int style= 2818;
		Table table= new Table(parent, style);
		table.setHeaderVisible(false);
		table.setLinesVisible(false);
		return table;		
	}
		
	protected Image getWorkbenchImage(String symbolicName) {
		return CDSPlugin.getDefault().getWorkbench().getSharedImages().getImage(symbolicName);
	}
		

	protected void initializeWidgetValues() {
		List selection= new ArrayList();
		IContainer[] containers= getCandidateContainers();
		for (int i = 0; i < containers.length; i++) {
			TableItem tableItem = new TableItem(fContainerTable, -1);
			tableItem.setText(containers[i].getFullPath().toString());
			if (containers[i] instanceof IProject) {
				tableItem.setImage(getWorkbenchImage("IMG_OBJ_PROJECT")); //$NON-NLS-1$
			} else {
				tableItem.setImage(getWorkbenchImage("IMG_OBJ_FOLDER")); //$NON-NLS-1$
			}
			tableItem.setData(containers[i]);
			// A row is preselected when the incoming selection holds an equal resource.
			if (fSelectedResources.contains(containers[i])) {
				selection.add(tableItem);
			}
		}
		// An empty array leaves nothing selected, and validation then asks the user to choose a
		// container.
		fContainerTable.setSelection((TableItem[]) selection.toArray(new TableItem[selection.size()]));
		
		IDialogSettings settings = getDialogSettings();
		
		// Both checkboxes default to checked when no value was ever stored.
		restoreCheckboxValue(settings, SETTING_GENERATE_IVEATTRS_ID, fGenerateIVEATTRSChoice, true);
		restoreCheckboxValue(settings, SETTING_GENERATE_IVERES_ID, fGenerateIVERESChoice, true);
		
	}
	
	protected IContainer[] getCandidateContainers() {
		IContainer[] containers= getBundleCandidateContainers();
		// The TreeSet with the case-insensitive comparator both sorts and merges duplicates: a
		// folder listed on two projects' classpaths, or "/P/src" and "/p/SRC", ends up as one row.
		SortedSet set= new TreeSet(CONTAINER_COMPARATOR);
		for (int i = 0; i < containers.length; i++) {
			set.add(containers[i]);
		}
		containers= new IContainer[set.size()];
		set.toArray(containers);
		return containers;
	}
	
	IContainer[] getBundleCandidateContainers() {
		List list = new ArrayList();
		JavaModelInterface jmi = JavaModelInterface.getJavaModelInterface();
		IWorkspaceRoot root= CDSPlugin.getWorkspace().getRoot();
		IJavaProject[] projects = jmi.getJavaProjects();
		for (int i = 0; i < projects.length; i++) {
			// Closed projects are skipped.
			if (!projects[i].isOpen()) continue;
			IClasspathEntry[] classpathEntries = jmi.getClasspathEntries(projects[i].getProject(), 1);
			for (int j = 0; j < classpathEntries.length; j++) {
				// findMember returns null for paths outside the workspace, so those entries fail
				// the instanceof test and are dropped.
				IResource member = root.findMember(classpathEntries[j].getPath());
				if (member instanceof IContainer) {
					// containers that already hold a bundle manifest are not candidates
					IFolder mfFolder = ((IContainer)member).getFolder(new Path("META-INF")); //$NON-NLS-1$
					if (mfFolder!= null && mfFolder.exists()) {
						IFile manifestFile = mfFolder.getFile("MANIFEST.MF"); //$NON-NLS-1$
						if (manifestFile != null && manifestFile.exists()) continue;											
					}
					list.add(member);
				}
			}
		}
		IContainer[] projectArray= new IContainer[list.size()];
		list.toArray(projectArray);	
		return projectArray;
	}
	
	protected void restoreCheckboxValue(IDialogSettings settings, String key, Button cb, boolean defaultSetting) {
		// A null value means the key was never saved; otherwise getBoolean reads the stored text.
		if (settings.get(key) == null) {
			cb.setSelection(defaultSetting);
		} else {
			cb.setSelection(settings.getBoolean(key));
		}
	}	

	public void saveWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		
		saveCheckboxValue(settings, SETTING_GENERATE_IVEATTRS_ID, fGenerateIVEATTRSChoice);
		saveCheckboxValue(settings, SETTING_GENERATE_IVERES_ID, fGenerateIVERESChoice);
	}
	
	protected void saveCheckboxValue(IDialogSettings settings, String key, Button cb) {
		// The wizard calls saveWidgetValues only after a successful finish, so values from a
		// failed run are not stored.
		settings.put(key, cb.getSelection());
	}

	public void handleEvent(Event ev) {
		// Any table or checkbox selection re-runs validation, so Finish is enabled as soon as a
		// row is selected and disabled when none is.
		setPageComplete(determinePageCompletion());		
		updateWidgetEnablements();
	}
	
	protected void setSelectedResources(IStructuredSelection selection) {
		fSelectedResources = new ArrayList();
	
		if (selection != null) {
			Iterator it = selection.iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof IAdaptable) {
					// The IResource class is looked up once and cached in the static
					// resourceClass; an element whose adapter is not a resource is dropped by the
					// check below.
					o = ((IAdaptable) o).getAdapter(resourceClass == null ? (resourceClass = classForName("org.eclipse.core.resources.IResource")) : resourceClass);  //$NON-NLS-1$
				}  
				if (o instanceof IResource) {
					fSelectedResources.add(o);
				}
			}
		}
	}
	
	protected void updateWidgetEnablements() {
	}
	
	protected IContainer[] getDestinationContainers() {
		// Relies on initializeWidgetValues having stored the IContainer as each item's data;
		// returns an empty array when nothing is selected.
		TableItem[] items = fContainerTable.getSelection();
		IContainer[] result= new IContainer[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = (IContainer) items[i].getData();
		}
		return result;
	}


	protected boolean determinePageCompletion() {
		// Old info and error text is cleared first so that a message from an earlier check does
		// not linger after the state changes.
		setMessage(null);		
		setErrorMessage(null);
		return validateControls();
	}
	
	protected boolean validateControls() {
		return validateDestinationContainer();
	}


	protected boolean validateDestinationContainer() {
		
		// An empty selection shows an info message rather than an error and keeps Finish disabled.
		if (fContainerTable.getSelectionCount() == 0) {
			setMessage(CDSBundleToolUIMessages.getString("CreateBundleWizardPage.info.Select_container")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	public boolean finish() {
		// Starting at OK severity, the MultiStatus takes on the worst severity of the children
		// added later.
		fCreateProblems= new MultiStatus("com.ibm.ive.eccomm.bde",IStatus.OK,CDSBundleToolUIMessages.getString("CreateBundleWizardPage.error.Create_failed"),null); //$NON-NLS-1$ //$NON-NLS-2$
		fCreatedManifests= new ArrayList();
		
		IContainer[] containers= getDestinationContainers();
		
		// The options are read once, so every container gets the same settings.
		boolean generateIVEATTRS = fGenerateIVEATTRSChoice.getSelection();
		boolean generateIVERES = fGenerateIVERESChoice.getSelection();
		for (int i = 0; i < containers.length; i++) {
			IPath destination = containers[i].getFullPath();
			CreateBundleFolderOperation op = new CreateBundleFolderOperation(destination, generateIVEATTRS, generateIVERES);
			IFile manifest= executeOperation(op);
			if (manifest != null) {
				fCreatedManifests.add(manifest);
			}
		}

		// Problems are shown in a dialog, but finish still succeeds when none is an ERROR. For
		// example, two containers where one operation returns a warning give a dialog, and true is
		// returned.
		if (!fCreateProblems.isOK()) {
			reportProblems();
			return fCreateProblems.getSeverity() != IStatus.ERROR;
		}
		return true;
	}
	
	protected IFile executeOperation(CreateBundleFolderOperation op) {
		try {
			// Runs the operation forked and cancellable under the wizard's progress monitor.
			getContainer().run(true, true, op);
			IStatus res= op.getStatus();
			if (!res.isOK()) {
 				fCreateProblems.add(res);
			}
			// A warning or info result still yields its manifest; only an ERROR drops it.
			if (res.getSeverity() != IStatus.ERROR) {
				return op.getNewManifest();
			}
		} catch (InterruptedException e) {
			// cancelled by user
		} catch (InvocationTargetException e) {
			// For a failure thrown out of the run, the operation's own status is reported rather
			// than the exception.
			fCreateProblems.add(op.getStatus());
		}
		return null;
	}


	protected void reportProblems() {
		int displayMask = IStatus.ERROR;
		
		// When the worst severity is below ERROR, the status is rebuilt with the "completed"
		// message and warning and info entries are shown; otherwise only errors are shown.
		if (fCreateProblems.getSeverity() < IStatus.ERROR) {
			fCreateProblems= new MultiStatus("com.ibm.ive.eccomm.bde",IStatus.OK,fCreateProblems.getChildren(),CDSBundleToolUIMessages.getString("CreateBundleWizardPage.warning.Create_completed"),null); //$NON-NLS-1$ //$NON-NLS-2$
			displayMask= IStatus.WARNING | IStatus.INFO;
		}
		
		ProblemDialog.open(getShell(), 
			CDSBundleToolUIMessages.getString("CreateBundleWizardPage.dialog.title"), null, 	 //$NON-NLS-1$
			fCreateProblems,
			displayMask);
	}

	public IFile[] getNewManifests() {
		return (IFile[]) fCreatedManifests.toArray(new IFile[fCreatedManifests.size()]);
	}
	
    /**
     * Compares two IContainers by their full path, ignoring case.
     * 
     * @see Comparator
     */
	private static class CaseInsensitiveComparator implements Comparator {
		static final Comparator STRING_COMPARATOR = String.CASE_INSENSITIVE_ORDER;
		public int compare(Object o1, Object o2) {
			IContainer id1 = (IContainer) o1;
			IContainer id2 = (IContainer) o2;
			// Returns zero for paths that differ only in case, which is what lets the TreeSet
			// merge them.
			return STRING_COMPARATOR.compare(id1.getFullPath().toString(), id2.getFullPath().toString());  
		}
	}
	
	public static final Comparator CONTAINER_COMPARATOR = new CaseInsensitiveComparator();

	/**
	 * Filled lazily by setSelectedResources with the IResource class.
	 */
	static Class resourceClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as an Error rather than a checked exception, so callers
			// need no handler.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
		
}
