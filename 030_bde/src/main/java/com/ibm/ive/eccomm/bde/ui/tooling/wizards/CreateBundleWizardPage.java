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

/**
 * Wizard page for creating bundles in candidate containers.
 */
public class CreateBundleWizardPage extends WizardPage implements Listener {
	/** The originally selected resources */
	protected List fSelectedResources;
	/** The problems encountered that prevented creation.  May be warnings or errors. */
	protected MultiStatus fCreateProblems;
	/** The resulting MANIFEST files from the successful container creation process. */
	protected List fCreatedManifests;
	/** Table listing the candidate containers. */
	protected Table fContainerTable;
	/** Checkbox widget representing the "Include IBM Extension Attributes" option */
	protected Button fGenerateIVEATTRSChoice;
	/** Checkbox widget representing the "Create IVERES" option */
	protected Button fGenerateIVERESChoice;

	/** Height of the spacer between sections of the page. */
	protected final static int INDENT = 20;
	/** Key prefix used to prepend property names when retrieving translated strings. */
	protected static String PROPERTY_PREFIX = "CreateBundleWizardPage."; //$NON-NLS-1$
	
	// Dialog store id constants
	protected final static String SETTING_PREFIX = "CreateBundleWizardPage."; //$NON-NLS-1$
	protected final static String SETTING_GENERATE_IVEATTRS_ID = SETTING_PREFIX + "SETTING_GENERATE_IVEATTRS_ID."; //$NON-NLS-1$
	protected final static String SETTING_GENERATE_IVERES_ID = SETTING_PREFIX + "SETTING_GENERATE_IVERES_ID."; //$NON-NLS-1$
	
	
	public static final Comparator CONTAINER_COMPARATOR = new CaseInsensitiveComparator();

	// Whether the container table is drawn
	private boolean fDrawProjectTable = false;
	
	/**
	 * Orders containers by full path ignoring case, so the table shows paths like "/A" and "/a/b"
	 * in a stable alphabetical order.
	 */
	private static class CaseInsensitiveComparator implements Comparator {
		CaseInsensitiveComparator() {
			super();
		}

		final static Comparator STRING_COMPARATOR = String.CASE_INSENSITIVE_ORDER;

		public int compare(Object o1, Object o2) {
			IContainer id1 = (IContainer) o1;
			IContainer id2 = (IContainer) o2;
			// Two containers whose paths differ only in case compare equal, so a TreeSet using
			// this keeps just the first of them.
			return STRING_COMPARATOR.compare(id1.getFullPath().toString(), id2.getFullPath().toString());
		}
	}
	

/**
 * Creates a new bundle creation wizard page.  
 * @param pageName the name of the page
 * @param selection the originally selected resources
 */
public CreateBundleWizardPage(String pageName, IStructuredSelection selection) {
	super(pageName);
	// The prefix is a shared static field; it is reset here so message keys resolve against this
	// page even if another instance changed it.
	PROPERTY_PREFIX = "CreateBundleWizardPage."; //$NON-NLS-1$
	setSelectedResources(selection);
	
	setTitle(CDSBundleToolUIMessages.getString(PROPERTY_PREFIX + "title")); //$NON-NLS-1$
	setDescription(CDSBundleToolUIMessages.getString(PROPERTY_PREFIX + "description")); //$NON-NLS-1$
}
/* (non-Javadoc)
 * Draws this entire page
 */
public void createControl(Composite parent) {
	createControl(parent, true);
}
/**
 * Internal method for subclass use to draw this entire page but have an option to
 * draw the project table (default is true to draw this page).
 */
public void createControl(Composite parent, boolean drawProjectTable) {
	Label label = null;
	GridData gridData = null;
	Composite composite = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	composite.setLayout(layout);
	composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

	// This is needed by subclass extensions to this page that may need
	// to do something different when drawing this page.
	fDrawProjectTable = drawProjectTable;
	if( fDrawProjectTable ) {
		label = new Label( composite, SWT.NONE );
		label.setText( CDSBundleToolUIMessages.getString(PROPERTY_PREFIX + "Container.header")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
						
		// fContainerTable stays null when the table is not drawn; every use is guarded by
		// fDrawProjectTable.
		fContainerTable = (Table) createTable(composite);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 100;
		fContainerTable.setLayoutData(gridData);
		fContainerTable.addListener(SWT.Selection, this);
	}
	
	label = new Label(composite, SWT.NONE);
	gridData = new GridData();
	gridData.horizontalSpan = 2;
	gridData.heightHint = INDENT;
	label.setLayoutData(gridData);
	
	label = new Label(composite, SWT.NONE);
	label.setText( CDSBundleToolUIMessages.getString(PROPERTY_PREFIX + "Generation_options.label")); //$NON-NLS-1$
	gridData = new GridData();
	gridData.horizontalSpan = 2;
	label.setLayoutData(gridData);
	
	// Check box indicating whether to include IBM Extension attributes.
	fGenerateIVEATTRSChoice = new Button(composite, SWT.CHECK);
	fGenerateIVEATTRSChoice.setText(CDSBundleToolUIMessages.getString(PROPERTY_PREFIX + "Create_IVEATTRS.label")); //$NON-NLS-1$
	gridData = new GridData();
	gridData.horizontalSpan = 2;
	gridData.horizontalIndent = 10;
	fGenerateIVEATTRSChoice.setLayoutData(gridData);
	fGenerateIVEATTRSChoice.addListener(SWT.Selection, this);
	
	fGenerateIVERESChoice = new Button(composite, SWT.CHECK);
	fGenerateIVERESChoice.setText(CDSBundleToolUIMessages.getString(PROPERTY_PREFIX + "Create_IVERES.label")); //$NON-NLS-1$
	gridData = new GridData();
	gridData.horizontalSpan = 2;
	gridData.horizontalIndent = 10;
	fGenerateIVERESChoice.setLayoutData(gridData);
	fGenerateIVERESChoice.addListener(SWT.Selection, this);
	
	// Widgets must all exist before values are restored, and page completion is computed only
	// after the table selection is set.
	initializeWidgetValues();
	updateWidgetEnablements();
	setPageComplete(determinePageCompletion());
	setControl(composite);
	WorkbenchHelp.setHelp(composite, "com.ibm.ive.eccomm.bde.Bundle_Creation_Page"); //$NON-NLS-1$
}
/**
 * The Table widget will need to update its selection based on model changes 
 * and user changes to its contents through other actions such as the buttons.
 */
public void setVisible(boolean visible) {
	super.setVisible(visible);
	if( fDrawProjectTable ) {   
	    final Table table = fContainerTable;  // Can't access from internal class unless it's final.
		Display display = table.getDisplay();
		// Deferred so focus and scrolling apply after the page is actually shown; the widget may
		// be disposed by then, hence the check.
		display.asyncExec( new Runnable() {
			public void run() {
				if( table.isDisposed() ) {
					return;
				}
				table.setFocus();
				table.showSelection();
			}
		});
	}
}
/**
 * Internal method that can be updated by subclasses to draw a different
 * kind of table.
 */
protected Control createTable(Composite parent) {
	final int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
	Table table = new Table(parent, style);
	table.setHeaderVisible(false);
	table.setLinesVisible(false);
	return table;
}
/**
 * Subclasses may override this to expand upon the parent's implementation.
 */
protected Image getWorkbenchImage(String symbolicName) {
	return CDSPlugin.getDefault().getWorkbench().getSharedImages().getImage(symbolicName);
}
/**
 * Set the initial state of the checkboxes  based on their
 * previous selections.
 */
protected void initializeWidgetValues() {
	List selection = new ArrayList();
	IContainer[] containers = null;
	if( fDrawProjectTable ) {
		containers = getCandidateContainers();
		for (int i = 0; i < containers.length; i++) {
			TableItem tableItem = new TableItem( fContainerTable, SWT.DEFAULT );
			tableItem.setText(containers[i].getFullPath().toString());
			if( containers[i] instanceof IProject ) {
				tableItem.setImage( getWorkbenchImage( "IMG_OBJ_PROJECT" ) ); //$NON-NLS-1$
			} else {
				tableItem.setImage( getWorkbenchImage( "IMG_OBJ_FOLDER" ) ); //$NON-NLS-1$
			}
			tableItem.setData(containers[i]);
			// Containers the user had selected when the wizard opened are preselected in the
			// table.
			if( fSelectedResources.contains( containers[i] )) {
				selection.add(tableItem);
			}
		}
		fContainerTable.setSelection( (TableItem[])selection.toArray( new TableItem[selection.size()] ) );
	}

	IDialogSettings settings = getDialogSettings();
	// Both options default to checked when no stored setting exists yet.
	restoreCheckboxValue(settings, SETTING_GENERATE_IVEATTRS_ID, fGenerateIVEATTRSChoice, true);
	restoreCheckboxValue(settings, SETTING_GENERATE_IVERES_ID, fGenerateIVERESChoice, true);
}
/**
 * Return a list of candidate containers that are to
 * be displayed in the table for selection.
 */
protected IContainer[] getCandidateContainers() {
	IContainer[] containers = getBundleCandidateContainers();

	// The sorted set both orders the containers and drops duplicates, since the same folder can be
	// a library entry in several projects.
	SortedSet set = new TreeSet(CONTAINER_COMPARATOR);
	for (int i = 0; i < containers.length; i++) {
		set.add( containers[i] );
	}
	containers = new IContainer[ set.size() ];
	set.toArray( containers );
	return containers;
}
IContainer[] getBundleCandidateContainers() {
	List list = new ArrayList();
	JavaModelInterface jmi = JavaModelInterface.getJavaModelInterface();
	IWorkspaceRoot root = CDSPlugin.getWorkspace().getRoot();
	
	IJavaProject[] projects = jmi.getJavaProjects();
	for (int i = 0; i < projects.length; i++) {
		// Find all unpackaged jars (i.e., directories) that belong to open projects
		if (projects[i].isOpen()) {
			// Only library classpath entries that resolve to a workspace folder or project are
			// kept; JAR files and external paths are ignored.
			IClasspathEntry[] entries = jmi.getClasspathEntries( projects[i].getProject(), IClasspathEntry.CPE_LIBRARY );
			for (int j = 0; j < entries.length; j++) {
				IResource member = root.findMember(entries[j].getPath());
				if( member instanceof IContainer ) {
					
					// Do not allow containers with MANIFEST files.
					boolean isCandidate = true;
					IFolder folder = ((IContainer) member).getFolder(new Path("META-INF")); //$NON-NLS-1$
					// A container that already has META-INF/MANIFEST.MF is excluded, so a bundle
					// is never created over an existing manifest.
					if( folder != null && folder.exists() ) {
						IFile file = folder.getFile( "MANIFEST.MF"); //$NON-NLS-1$
						if( file != null && file.exists() ) {
							isCandidate = false;
						}
					}

					if( isCandidate ) {
						list.add(member);
					}
				}
			}
		}
	}
	IContainer[] containers = new IContainer[list.size()];
	list.toArray(containers);
	return containers;
}
protected void restoreCheckboxValue( IDialogSettings settings, String key, Button cb, boolean defaultSetting) {
	// A missing key falls back to the default; otherwise getBoolean reads the stored value.
	if( settings.get(key) == null ) {
		cb.setSelection( defaultSetting );
	} else {
		cb.setSelection( settings.getBoolean(key) );
	}
}
public void saveWidgetValues() {
	IDialogSettings settings = getDialogSettings();
	saveCheckboxValue( settings, SETTING_GENERATE_IVEATTRS_ID, fGenerateIVEATTRSChoice );
	saveCheckboxValue( settings, SETTING_GENERATE_IVERES_ID, fGenerateIVERESChoice );
}
protected void saveCheckboxValue( IDialogSettings settings, String key, Button cb ) {
	settings.put( key, cb.getSelection() );
}	
/**
 * Handle all events and enablements for widgets in this page.
 */
public void handleEvent(Event ev) {
	setPageComplete(determinePageCompletion());
	updateWidgetEnablements();
}
/**
 * Pass the originally selected resources so that we can determine whether or not
 * to highlight existing containers.  It is done this way so that subclasses
 * can presort the selection into only those resources that they are interested
 * in before giving it to this page.
 */
protected void setSelectedResources( IStructuredSelection selection ) {
	fSelectedResources = new ArrayList();

	if( selection == null ) {
		return;
	}
	
	Iterator it = selection.iterator();
	while( it.hasNext() ) {
		Object o = it.next();
		// Adaptable selections such as Java elements are converted to their resource; anything not
		// ending as an IResource is dropped.
		if( o instanceof IAdaptable ) {
			o = ((IAdaptable)o).getAdapter(IResource.class);
		}
		if( o instanceof IResource ) {
			fSelectedResources.add((IResource)o);
		}
	}
}
/**
 * Update the enablements of all widgets in this page.
 */
protected void updateWidgetEnablements() {
	// No enabling necessary on this page.
}
/**
 * Return the IContainer objects that the user has specified to be the destinations
 * of the copy.
 */
protected IContainer[] getDestinationContainers() {
	if( fDrawProjectTable ) {
		TableItem[] items = fContainerTable.getSelection();
		IContainer[] result = new IContainer[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = (IContainer) items[i].getData();
		}
		return result;
	} else {
		// Without the table no destinations are returned, so finish() creates nothing unless a
		// subclass overrides this.
		return new IContainer[0];
	}
}
/**
 * Return whether or not this page is complete.
 * Clears any previous message before validating the controls.
 */
protected boolean determinePageCompletion() {
	// Old messages are cleared first so only the result of the current validation remains shown.
	setMessage( null );
	setErrorMessage( null );
	return validateControls();
}
/**
 * Subclass can override to determine their own validation policy.
 */
protected boolean validateControls() {
	// basically, just need to ensure that a container has been chosen.
	if( !validateDestinationContainer() ) {
		return false;
	}
	return true;
}
/**
 * Returns true if the specified	container is a valid target.
 */
protected boolean validateDestinationContainer() {
	// When the table is hidden this check always passes.
	if( fDrawProjectTable && fContainerTable.getSelectionCount() == 0 ) {
		setMessage( CDSBundleToolUIMessages.getString(PROPERTY_PREFIX + "info.Select_container")); //$NON-NLS-1$
		return false;
	}
	return true;
}
/** 
 * Perform the finish of this page (e.g., create the MANIFEST file).
 */
public boolean finish() {
	fCreateProblems = new MultiStatus("com.ibm.ive.eccomm.bde", 0, CDSBundleToolUIMessages.getString(PROPERTY_PREFIX + "error.Create_failed"), null); //$NON-NLS-1$ //$NON-NLS-2$
	fCreatedManifests = new ArrayList();
	IFile newManifest;
	IContainer[] containers = getDestinationContainers();
	boolean generateIVEATTRS = fGenerateIVEATTRSChoice.getSelection();
	boolean generateIVERES = fGenerateIVERESChoice.getSelection();
	// Each container gets its own operation; a failure in one does not stop the rest from being
	// attempted.
	for (int i = 0; i < containers.length; i++) {
		IPath destination = containers[i].getFullPath();
		newManifest = executeOperation( new CreateBundleFolderOperation(destination, generateIVEATTRS, generateIVERES) );
		if( newManifest != null ) {
			fCreatedManifests.add(newManifest);
		}
	}
	
	if( !fCreateProblems.isOK() ) {
		reportProblems();
		// Warnings are reported but still let the wizard finish; only an error severity keeps it
		// open.
		if( fCreateProblems.getSeverity() == IStatus.ERROR ) {
			return false;
		}
	}
	return true;
}
/* Unfortunately, the failure of this operation constitutes the failure of the entire page. */
protected IFile executeOperation(CreateBundleFolderOperation op) {
	IStatus status;
	try {
		// Runs forked and cancellable; a cancel returns null without adding any problem.
		getContainer().run(true, true, op);
		status = op.getStatus();
		if( !status.isOK() ) {
			fCreateProblems.add(status);
		}
		// A manifest is returned for OK, info or warning results, but not when the operation ended
		// in error.
		if( status.getSeverity() != IStatus.ERROR ) {
			return op.getNewManifest();
		}
	} catch( InterruptedException e ) {
		return null;  // Cancel	
	} catch( InvocationTargetException e ) {
		// The operation's own status is recorded when it throws, which may still be OK if it
		// failed before setting one.
		fCreateProblems.add(op.getStatus());
	}
	return null;
}
/**
 * Report back all problems encountered while creating the bundles.
 */
protected void reportProblems() {
	int displayMask = 4;
	if( fCreateProblems.getSeverity() < IStatus.ERROR ) {
		// Below error severity the problems are rewrapped under a "completed with warnings"
		// message, keeping the same children.
		fCreateProblems = new MultiStatus("com.ibm.ive.eccomm.bde", 0, fCreateProblems.getChildren(), CDSBundleToolUIMessages.getString(PROPERTY_PREFIX + "warning.Create_completed"), null); //$NON-NLS-1$ //$NON-NLS-2$
		displayMask = 3;
			
	}
	ProblemDialog.open(getShell(), CDSBundleToolUIMessages.getString(PROPERTY_PREFIX + "dialog.title"), null, fCreateProblems, displayMask); //$NON-NLS-1$
}
public IFile[] getNewManifests() {
	return (IFile[]) fCreatedManifests.toArray(new IFile[fCreatedManifests.size()]);
}
}
