package com.ibm.ive.egfx.tools.ui.image.viewer;

import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.IPreferenceConstants;
import com.ibm.ive.egfx.tools.ui.ResourceFilter;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * A file selector for palette resources.
 * The dialog will look in the Eclipse workspace for resources that match 
 * the user's filter preference, and return the location of the 
 * resource the user has selected.
 */
public class PaletteResourceSelectionDialog extends SelectionDialog {

	// The current palette resource selection
	private String initialPaletteSource;
	// Possible palette resource types to filter
	String[] resourceTypes;
	// Tree of workspace resources
	private TreeViewer viewer;
	private ResourceFilter viewerFilter;
	/**
	 * Holds one entry of resourceTypes, kept in step with the combo and used both for the viewer
	 * filter and the empty-tree message.
	 */
	String selectedFilter; // The current preference filter
	/**
	 * Null whenever no file is selected; the OK button's enabled state follows this field.
	 */
	private String selectedItem; //The file path and name of the user's selection
	private Label message;

	// SWT preferred sizes for the layout
	private static final int SIZING_SELECTION_WIDGET_WIDTH = 400;
	private static final int SIZING_SELECTION_WIDGET_HEIGHT = 300;

	/**
	 * Creates a selection dialog.
	 */
	public PaletteResourceSelectionDialog(Shell parentShell, String initialSelection, String[] showResourceTypes) {
		super(parentShell);
		setTitle(IPreferenceConstants.PREF_RESOURCE_SELECTION_DIALOG_TITLE);
		resourceTypes = showResourceTypes;
		initialPaletteSource = initialSelection;
	}


	/**
	 * @see Window#configureShell(Shell)
	 */
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.egfx.tools.ui.PaletteResourceSelectionDialog");
	}
	
	/**
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(final Composite parent) {
		
		// Let SelectionDialog do its default create dialog area. This
		// creates a composite, and then creates a message in that composite.
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		
		createLabel(dialogArea, IPreferenceConstants.PREF_RESOURCE_FILTER_LABEL);
		
		Combo filter = createCombo(dialogArea);
		filter.setItems(resourceTypes);
		
		// Get the extension of the initial selection, uppercase
		String extension = (new Path(initialPaletteSource)).getFileExtension();
		int initTypeIndex = 0;
		// With no extension the loop is skipped and the first resource type stays selected; the
		// check is in the loop condition so a null extension is never uppercased.
		for (int i = 0; i < resourceTypes.length && extension != null; i++) {
			extension = extension.toUpperCase();
			// See of the extension matches members of resourceTypes
			if (resourceTypes[i].toUpperCase().endsWith(extension)) {
				initTypeIndex = i;
				break;
			}
		}
		
		filter.select(initTypeIndex);
		// Assumes resourceTypes is not empty; an empty array fails here at index 0.
		selectedFilter = resourceTypes[initTypeIndex];
		
		// Tree widget to display and select target resources (managed below).
		viewer = new TreeViewer(dialogArea, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = SIZING_SELECTION_WIDGET_HEIGHT;
		data.widthHint = SIZING_SELECTION_WIDGET_WIDTH;
		viewer.getControl().setLayoutData(data);
		
		// Starts empty and is filled in by updateMessage once the viewer has input.
		message = createLabel(dialogArea, "");
		message.setForeground(message.getDisplay().getSystemColor(SWT.COLOR_RED));

		return dialogArea;
	}
	
	
	/**
	 * @see SelectionDialog#create()
	 */
	public void create() {
		// The viewer and the OK button both exist only after super.create(), so viewer setup must
		// run after it.
		super.create();
		// Set the content and label providers and input
		initializeViewer();
		// Runs after the input is set so the item count reflects the filtered projects.
		updateMessage();
	}
	
	/**
	 * Configures the content provider, label provider and viewer filter
	 * for this dialog's resource viewer.
	 */
	private void initializeViewer() {
		viewer.setContentProvider(new WorkbenchContentProvider());
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		updateViewerFilter();
		
		// The projects are the roots of the tree
		IProject[] projects = GraphicsUIPlugin.getProjects();
		AdaptableList input = new AdaptableList(projects);
		viewer.setInput(input);
		
		// Must run after setInput so the initial file can be found in the tree and selected.
		checkInitialSelection();

		// Handle user selection within the viewer
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				// See where the user selected the resource
				checkSelectedItem();
				// OK is enabled only while a file, not a project or folder, is selected.
				getOkButton().setEnabled(selectedItem != null);
			}
		});

	}
	
	/**
	 * Changes the filter specified by the user.
	 */
	final void updateViewerFilter() {
		// The combo listener can fire before create() has built the viewer, so calls before that
		// are ignored.
		if (viewer == null) return;
		Tree tree = viewer.getTree();
		// Redraw is suspended so swapping the filter does not repaint the tree twice.
		tree.setRedraw(false);
		if (viewerFilter != null) {
			viewer.removeFilter(viewerFilter);
		}
		// The filter is replaced rather than added to, so only the currently chosen type is shown.
		viewerFilter = new ResourceFilter(new String[]{selectedFilter}, null);
		viewer.addFilter(viewerFilter);
		tree.setRedraw(true);
	}
	
	final void updateMessage() {
		if (viewer == null) return;
		Tree tree = viewer.getTree();
		// Only the top-level items are counted, so the message appears when no project passes the
		// filter.
		if (tree.getItemCount() == 0) {
			message.setText(IPreferenceConstants.MESSAGE_NO_FILTER_FILES + selectedFilter);
		} else {
			message.setText("");
		}		
	}
	
	/**
	 * Check to see if there's an initial selection 
	 * that needs to be highlighted in the tree.
	 */
	private void checkInitialSelection() {
		// See if there's a selection
		IFile initialFile = GraphicsUIPlugin.findFile(initialPaletteSource);
		if (initialFile != null) {
			// Yup. Highlight the file.
			viewer.setSelection(new StructuredSelection(initialFile), true);
			// The stored string is kept as given rather than rebuilt from the file's path.
			selectedItem = initialPaletteSource;
			viewer.getTree().setFocus();
			getOkButton().setEnabled(true);
		} else {
			getOkButton().setEnabled(false);
		}
	}
	
	/**
	 * When the user hits the ok button, we need to encapsulate
	 * the resource selection and return that selection.
	 */
	protected void okPressed() {
		// Create an array list to hold the target resource location and add it.
		if (selectedItem != null) {
			ArrayList list = new ArrayList();
			list.add(selectedItem);
			setResult(list);
		}
		super.okPressed();
	}
	
	/**
	 * See if the user has selected a resource in the tree.
	 */
	private void checkSelectedItem() {
		selectedItem = null;
		ISelection selection = viewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			Object file = ((IStructuredSelection) selection).getFirstElement();
			if (file instanceof IFile) {
				// The workspace-relative path without its leading slash is what is stored as the
				// palette location.
				selectedItem = ((IFile) file).getFullPath().makeRelative().toString();
			}
		}
	}
	
	private Composite createComposite(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);

		return composite;
	}

	private Combo createCombo(Composite parent) {
		Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				int selection = ((Combo) event.widget).getSelectionIndex();
				// The combo is read-only, so the index always falls within resourceTypes.
				selectedFilter = resourceTypes[selection];
				updateViewerFilter();
				updateMessage();
			}
		});
		
		GridData data = new GridData();
		combo.setLayoutData(data);
		
		return combo;
	}
	
	private Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.LEFT);
		label.setText(text);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		label.setLayoutData(data);
		return label;
	}
}
