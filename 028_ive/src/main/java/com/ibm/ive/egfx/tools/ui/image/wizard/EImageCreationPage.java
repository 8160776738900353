package com.ibm.ive.egfx.tools.ui.image.wizard;

import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.ResourceFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionValidator;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The <code>EImageCreationPage</code> is the page in the wizard to select the images 
 * contained in a resource and the parameters of the conversion to be performed.
 */
public class EImageCreationPage extends WizardPage implements ISelectionValidator {
	private IResource[] initialResourceSelection;
	private IContainer firstContainer;
	private List checkedResources; 
	private Label resourceCountLabel;

	private CheckboxTreeViewer treeViewer;
	private ResourceTreeAndListGroup resourceGroup; 
	private Text destinationNameField;
	private Button createDirectoryStructureButton;
	private Combo typeField;	
	private String format; 
	/**
	 * Each pattern is "*" plus an extension; isValidFileType strips the leading "*" and matches
	 * the name by suffix.
	 */
	private static final String[] VALID_RESOURCE_TYPES = {"*.bmp", "*.gif", "*.png", "*.efrm", "*.bif", "*.jpg", "*.jpeg"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$	
	private static final int SIZING_SELECTION_WIDGET_WIDTH = 400; 
	private static final int SIZING_SELECTION_WIDGET_HEIGHT = 150;

	static final String LAST_PALETTE = "com.ibm.ive.efgx.tools.ui.image.wizard.EImageCreationPage.LAST_PALETTE"; //$NON-NLS-1$	
	
	/**
	 * Creates a new wizard page.
	 *
	 * @param resourceSelection The initial selection contents for this page. 
	 */
	public EImageCreationPage(IResource[] resourceSelection) {
		super("CreateEmbeddedImagePage"); //$NON-NLS-1$
		setTitle(EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.title")); //$NON-NLS-1$
		this.initialResourceSelection = resourceSelection;		
		// "EFRM" is the default format, and the radio buttons read this value when they are
		// created, so it must be set before createControl runs.
		this.format = "EFRM"; //$NON-NLS-1$
	}

	/**
	 * The <code>EImageCreationPage</code> implementation of this 
	 * <code>IDialogPage</code> method creates this page's control.
	 *
	 * @param parent The parent composite.
	 */
	public void createControl(Composite parent) {
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.egfx.tools.ui.CreateEmbeddedImageWizard"); //$NON-NLS-1$
				
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
			| GridData.HORIZONTAL_ALIGN_FILL));

		createSourceGroup(composite);
		createLabel(composite, ""); //$NON-NLS-1$		
		createDestinationGroup(composite);
		createLabel(composite, ""); //$NON-NLS-1$
		createFormatGroup(composite);		
		// Must run after all groups exist, since it fills the resource tree, the count label and
		// the destination field.
		initializeWidgetValues();
		// Completion depends on checkedResources, which updateCount inside initializeWidgetValues
		// has just filled; calling this earlier would hit a null list.
		setPageComplete(determinePageCompletion());
		
		setControl(composite);		
	}

	/**
	 * Creates an additional button under the resource specification group.
	 * Clients should override this method if they require a button
	 * specific to their subclass.  There is no need to call the parent
	 * method unless they want to inherit the default button.
	 *
	 * @param parent The parent composite.
	 */
	protected void createDirectoryStructureCheckButton(Composite parent) {
		// Create the check box for creating the folder structure
		createDirectoryStructureButton = new Button(parent, SWT.CHECK | SWT.LEFT);
		createDirectoryStructureButton.setText(EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.createDirectoryStructure")); //$NON-NLS-1$
	}
	
	/**
	 * Creates the widgets for specifying the resources that should be 
	 * converted to displayable images.
	 *
	 * @param parent The parent composite. 
	 */
	protected void createSourceGroup(Composite parent) {

		// Label giving instruction to user
		createLabel(parent, EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.label.select_source")); //$NON-NLS-1$
										
		IProject[] projects = GraphicsUIPlugin.getProjects();		
		AdaptableList input = new AdaptableList(projects);
		resourceGroup = new ResourceTreeAndListGroup(
			parent,
			input,
			getResourceProvider(IResource.FOLDER | IResource.PROJECT),				
			new WorkbenchLabelProvider(),
			getResourceProvider(IResource.FILE),
			new WorkbenchLabelProvider(),
			SWT.NONE,
			SIZING_SELECTION_WIDGET_WIDTH,
			SIZING_SELECTION_WIDGET_HEIGHT);
	
		resourceGroup.setTreeFilter(new ResourceFilter(VALID_RESOURCE_TYPES, null));
		resourceGroup.addCheckStateListener(
			new ICheckStateListener(){
				public void checkStateChanged(CheckStateChangedEvent event){
					// Every check change recounts all checked files and reevaluates page
					// completion.
					updateCount();
				}		
			}			
		);

		// Label showing the count
		resourceCountLabel = createLabel(parent, ""); //$NON-NLS-1$	
	}
	
	/**
	 * Creates a label with the given text.
	 *
	 * @param parent The parent composite.
	 * @param text The text of the label.
	 * @return The created label.
	 */
	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		GridData data = new GridData();
		data.verticalAlignment = GridData.VERTICAL_ALIGN_CENTER;
		data.horizontalAlignment = GridData.FILL;
		label.setLayoutData(data);
		return label;
	}

	/**
	 * Create a new button with the specified name and default sizing
	 */
	protected Button createButton(Composite parent, String label, boolean defaultButton) {
		Button button = new Button(parent, SWT.PUSH);
		GridData buttonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
		| GridData.GRAB_HORIZONTAL);
		button.setLayoutData(buttonData);
		button.setText(label);
	
		if (defaultButton) {
			Shell shell = parent.getShell();
			if (shell != null) {
				shell.setDefaultButton(button);
			}
			button.setFocus();
		}
		button.setFont(parent.getFont());			
		return button;	
	}
	
	/**
	 * Creates the group for specifying the destination.
	 *
	 * @param parent The parent composite. 
	 */
	protected void createDestinationGroup(Composite parent) {
		
		// Destination specification group
		createLabel(parent, EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.label.select_destination")); //$NON-NLS-1$

		// destination specification group
		Composite directoryGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		directoryGroup.setLayout(layout);
		directoryGroup.setLayoutData(
			new GridData(
				GridData.VERTICAL_ALIGN_FILL | GridData.FILL_HORIZONTAL));

		// folder path:
		createLabel(directoryGroup, EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.label.folder")); //$NON-NLS-1$
												
		destinationNameField = new Text(directoryGroup, SWT.LEFT | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		destinationNameField.setLayoutData(data);
		destinationNameField.addModifyListener(
			new ModifyListener(){
				public void modifyText(ModifyEvent e){
					// Only the destination text is checked here; the source count is still
					// rechecked through determinePageCompletion.
					checkCompleteState();
				}				
			}
		);
		
		// browse button
		Button destinationBrowseButton = createButton(directoryGroup, EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.label.browse_button"), false); //$NON-NLS-1$
		destinationBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
																			
		destinationBrowseButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					selectDestination();
				}
			}
		);
	
		// Empty line
		createLabel(directoryGroup, ""); //$NON-NLS-1$
	
		createDirectoryStructureCheckButton(directoryGroup);
		
		// Empty line
		createLabel(directoryGroup, ""); //$NON-NLS-1$
	
	}

	/**
	 * Creates the group for specifying the destination directory. Clients can override this method
	 * to customize for their needs.
	 *
	 * @param parent The parent composite. 
	 */
	 protected void createDestinationDirectoryGroup(Composite parent){
	 }

	/**
	 * Creates the group for selecting the format of the images.
	 *
	 * @param parent The parent composite. 
	 */
	protected void createFormatGroup(Composite parent) {
	
		createLabel(parent, EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.label.select_format")); //$NON-NLS-1$
		// format specification group
		Composite groupComposite = new Composite(parent, SWT.LEFT);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		groupComposite.setLayout(layout);
		GridData gd = new GridData();
	
		gd.horizontalAlignment = GridData.FILL_HORIZONTAL;
		gd.grabExcessHorizontalSpace = true;
		groupComposite.setLayoutData(gd);  		
			
		// type: label
		createLabel(groupComposite, "           "); //$NON-NLS-1$
		Button button = new Button(groupComposite, SWT.RADIO | SWT.LEFT);
		button.setText(EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.label.EFRM_Label_Description")); //$NON-NLS-1$
		button.addSelectionListener(
			new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) { }
				public void widgetSelected(SelectionEvent e) {
					format = "EFRM"; //$NON-NLS-1$
				}
			}
		);
		// The selection state is taken from the current format, so exactly one of the two radio
		// buttons starts selected.
		button.setSelection("EFRM".equals(format)); //$NON-NLS-1$
		
		// empty label
		createLabel(groupComposite, "           "); //$NON-NLS-1$
		button = new Button(groupComposite, SWT.RADIO | SWT.LEFT);
		button.setText(EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.label.BIF_Label_Description")); //$NON-NLS-1$
		button.addSelectionListener(
			new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) { }
				public void widgetSelected(SelectionEvent e) {
					format = "BIF"; //$NON-NLS-1$
				}
			}
		);
		button.setSelection("BIF".equals(format)); //$NON-NLS-1$
	}

	/**
	 * Returns a content provider for <code>IResource</code>s that returns 
	 * only children of the given resource types.
	 *
	 * @param resourceType The bit mask of the resource types to show.
	 * @return The resource provider.
	 */
	 private ITreeContentProvider getResourceProvider(final int resourceType) {
		return new WorkbenchContentProvider() {

			public Object[] getChildren(Object o) {
				if (o instanceof IContainer) {
					IResource[] members = null;
					try {
						members = ((IContainer) o).members();
					} catch (CoreException e) {
						//just return an empty set of children
						return new Object[0];
					}
					//filter out the desired resource types
					ArrayList results = new ArrayList();
					for (int i = 0; i < members.length; i++) {
						IResource child = members[i];
						//and the test bits with the resource types to see if they are what we want
						if ((child.getType() & resourceType) > 0) {
							// The mask equals FILE only for the list provider; the tree provider
							// asks for folders and projects.
							if (resourceType == IResource.FILE) {
								if (isValidFileType(child)) results.add(child);
							}
							else {
								//Exclude the folders dedicated to output location
								if (child.getType() == IResource.FOLDER) {
									// Folders used only as a Java output location are hidden from
									// the tree.
									if (!isOutputOnlyLocation((IFolder)child))
										results.add(child);
								}
								else  
									results.add(child);
							}
						}
					}
					return results.toArray();
				} else if (o instanceof AdaptableList) {
					return ((AdaptableList) o).getChildren();
				}
				return new Object[0];
			}
			
			private boolean isOutputOnlyLocation(IFolder folder) {

				IProject project = folder.getProject();
				IJavaProject jp = getJavaProject(project);
				if (jp != null) {
					try {
						IPath folderPath = folder.getFullPath();
						// Right output dir ?
						if (!folderPath.equals(jp.getOutputLocation()))
							return false;
						// Does it correspond to a cp entry ?
						IClasspathEntry[] cpe = jp.getResolvedClasspath(true);
						for (int i = 0; i < cpe.length; i++) {
							if (cpe[i].getEntryKind() == IClasspathEntry.CPE_SOURCE &&
								folderPath.equals(cpe[i].getPath()))
									return false;
						}
						return true;
					} catch (JavaModelException e) {
						// When the Java model cannot be read, the folder stays visible.
						return false;
					}
				}
				return false;
			}
			private IJavaProject getJavaProject(IProject project) {
				return JavaCore.create(project);
			}
		};
	}
	
	/**
	 * Checks whether the resource is of a valid type with respect to file extension.
	 * 
	 * @param resource file to be tested
	 * @return true if resource is of a valid type, else false
	 */
	final boolean isValidFileType(IResource resource) {
		if (resource == null)	return false;
		// The name is lowercased before matching, so "A.GIF" matches "*.gif".
		String name = resource.getName().toLowerCase();

		for (int i = 0, len = VALID_RESOURCE_TYPES.length; i < len; i++) {
			if ( name.endsWith(VALID_RESOURCE_TYPES[i].substring(1)) )	return true;
		}
		return false;
	}

	/**
	 * Initializes the widgets to the resources' state.
	 */
	private void initializeWidgetValues() {
		for (int i = 0; i < initialResourceSelection.length; i++) {
			IResource currentResource = initialResourceSelection[i];
			if (currentResource.getType() == IResource.FILE) {
				if (isValidFileType(currentResource)) {
					resourceGroup.initialCheckListItem(currentResource);
					// The default destination comes only from the first initial resource; if that
					// one is a file of an unsupported type, no default is set even when later
					// items are valid.
					if (i == 0) firstContainer = currentResource.getParent();
				}
			}
			else {
				resourceGroup.initialCheckTreeItem(currentResource);
				// A container with no checked image files below it is unchecked again, so it does
				// not count as selected.
				if (resourceGroup.countAllCheckedListItems(currentResource) == 0) {
					resourceGroup.treeItemChecked(currentResource, false);
				}				
				if (i == 0) firstContainer = (IContainer) currentResource;
			}
		}
				
		// Set the tree selection to the first one that is checked
		// and deposit its children into the table.
		TreeItem[] items = resourceGroup.getTree().getItems();
		int i = 0;
		// Only top-level tree items are scanned; a checked item nested deeper does not become the
		// selection.
		for (; i < items.length; i++) {
			if (items[i].getChecked()) break;
		}
		
		if (i < items.length) {
			resourceGroup.getTree().setSelection(new TreeItem[] { items[i] });
			resourceGroup.getTree().showSelection();
			resourceGroup.populateListViewer(items[i].getData());
		}
				
		updateCount();
		// Copy the dir structure of the parent container of the first checked item
		if (firstContainer != null) {
			// Pre-fills the destination with the container's own workspace path, so by default
			// output goes next to the sources.
			IPath destination = firstContainer.getFullPath().makeRelative();
			destinationNameField.setText(destination.toString());
		}
	}

	/**
	 * Computes the number of checked resources and update the count label.
	 */
	private void updateCount() {				
		// The list is cached so that the validators and getCheckedResourcesSize read it without
		// recounting.
		checkedResources = resourceGroup.getAllCheckedListItems();
		updateCount(checkedResources.size());
	}
	
	public int getCheckedResourcesSize() {
		return checkedResources.size();
	}
	
	/**
	 * Notifies the update of the count and procceed to the page completion evaluation.
	 */
	private void updateCount(int count) {	
		resourceCountLabel.setText(EmbeddedGraphicsToolsMessages.getFormattedString("EImageCreationPage.label.files_selected", Integer.toString(count))); //$NON-NLS-1$
		setPageComplete(determinePageCompletion());		
	}

	/**
	 * Returns the page completion flag by performing
	 * each part's completion test.
	 *
	 * @return The completion state (true or false)
	 */
	private boolean determinePageCompletion() {
		if (validateSourceGroup() && validateDestinationGroup()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Validates the source group.
	 *
	 * @return The result of the validation (true or false).
	 */
	private boolean validateSourceGroup() {
		// Requires at least one checked image file.
		if (checkedResources.size() != 0)
			return true;
		return false;
	}

	/**
	 * Validates the destination group.
	 *
	 * @return The result of the validation (true or false).
	 */
	private boolean validateDestinationGroup() {
		// Any non-empty text passes; whether the path exists is not checked here.
		if ( destinationNameField.getText().length() != 0 )
			return true;
		return false;
	}

	/**
	 * Gets the flag to create the directory structure in the destination resource. 
	 *
	 * @return The flag to create the directory structure.
	 */
	public boolean keepDirectoryStructure() {
		return createDirectoryStructureButton.getSelection();
	}

	/**
	 * Gets the type of the output resources.
	 *
	 * @return The type of the output resources.
	 */
	public String getTargetedFormat() {
		return format;
	}
	
	/**
	 * Checks whether the provided resource is accessible.
	 *
	 * @param resource The resource to check. 
	 * @return true if the resource is accessible, else false.
	 */
	boolean isAccessible(IResource resource) {
		switch (resource.getType()) {
			case IResource.FILE:
				return true;
			case IResource.FOLDER:
				return true;
			case IResource.PROJECT:
				return ((IProject) resource).isOpen();
		}
		return false;
	}
	
	/**
	 * The user pressed the 'Browse' button to select the destination directory.
	 */
	final void selectDestination() {										
		// Open the destination selection dialog
		ContainerSelectionDialog selectionDialog = new ContainerSelectionDialog(
				getShell(),
				firstContainer,
				true, 
				EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.title.select_destination_dialog")); //$NON-NLS-1$
			selectionDialog.setValidator(this);
			selectionDialog.open();			
			Object[] results = selectionDialog.getResult();
			 
			if (results != null) {
				// Only the first result is used; the dialog allows a single container.
				IPath destination = ((IPath) results[0]).makeRelative();
				destinationNameField.setText(destination.toString());	
			}	
	}				
	
	/**
	 * Checks to see if the complete state of the wizard
	 */
	private void checkCompleteState() {
				
		boolean done = true;
			
		done = (destinationNameField.getText().length() != 0);

		if (done) {
			setErrorMessage(null);;
		}
		else {
			setErrorMessage(EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.error.enter_folder")); //$NON-NLS-1$
		}				
			
		setPageComplete(determinePageCompletion());		
	}	

	/**
	 * Checks to see if the destination path is valid or not.
	 *
	 * @param value The selection to test.
	 * @return the error message, or <code>null</code> if the 
	 * selection is valid.
	 */
	public String isValid(Object value) {
		IPath destination = (IPath) value;
		// ensure folder exists
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// A path that does not exist yet is accepted, since the operation creates missing folders
		// later.
		if (!root.exists(destination)) {
			return null;
		}

		// ensure folder is accessible
		IContainer container = (IContainer) root.findMember(destination);
		if (!isAccessible(container)) {						
			return EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.error.destination_inaccessible"); //$NON-NLS-1$
		}	
		return null;
	}

	/**
	 * Get the path of the destination folder.
	 *
	 * @return The path of the destination folder.
	 */
	public IPath getDestinationPath(){
		// The field holds a relative path such as "proj/images"; the operation resolves it against
		// the workspace root.
		return new Path(destinationNameField.getText());
	}	

	/**
	 * Get the checked image containers in the tree.
	 *
	 * @return The selected image containers in the tree.
	 */
	public List getSelectedResources(){		
		// Returns the white-checked items, which the operation expands: files are converted
		// directly and containers are walked recursively.
		return resourceGroup.getAllWhiteCheckedItems();
	}			
}
