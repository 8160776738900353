/*
 * Shows the device file system as a tree, filled by RapiContentProvider, and lets the user pick
 * one entry or create a new folder under the selected one. The constructor builds the content
 * provider, which reads the root folders over a RAPI connection, and looks up the path it was
 * given. createDialogArea then builds the tree and pre-selects that entry. OK or a double-click
 * stores the first selected entry, which the caller reads through getSelectedElement after open
 * returns. Each folder creation opens its own RAPI connection with a 5000 timeout and closes it
 * afterwards.
 */
package com.ibm.ive.wince.dialogs;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.rapi.RapiConnection;
import com.ibm.ive.wince.rapi.RapiException;
import com.ibm.ive.wince.rapi.RapiFile;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public class RapiFileSelectionDialog extends SelectionDialog 
	implements SelectionListener, MouseListener {

	/**
	 * Created in createDialogArea; null before the dialog area exists.
	 */
	private TreeViewer treeViewer;
	/**
	 * Caller's SWT style bits, later combined with scrolling and border bits.
	 */
	private int treeStyle;
	/**
	 * Holds the pre-selection found in the constructor until okPressed replaces it with the user's
	 * choice; null means there is no entry.
	 */
	private RapiFile selectedElement;
	private RapiContentProvider contentProvider;

	private static final int SIZING_SELECTION_WIDGET_HEIGHT = 250;
	private static final int SIZING_SELECTION_WIDGET_WIDTH = 300;
	/**
	 * CLIENT_ID + 1 gives an id that differs from the standard button ids, so buttonPressed can
	 * route it to createNewFolder.
	 */
	private static final int NEW_DIR_ID = IDialogConstants.CLIENT_ID + 1;

	/**
	 * Constructs a new directory selection dialog.  The selected device file
	 * is specified by its full path as a <code>String</code>.
	 *
	 * @param parentShell parent shell
	 * @param selectedElement full path of the device file to pre-select
	 * @param message message to display to user
	 * @param style SWT style bits controlling selection behaviour
	 */
	public RapiFileSelectionDialog(Shell parentShell, String selectedElement, String message, int style) {
		super(parentShell);
		setTitle(WinCEPlugin.getString("wince.Browse_for_Folder_on_Device_1")); //$NON-NLS-1$
		// A caller message is appended to a "Select" prefix; without one, a default message is
		// shown.
		if (message != null)
			setMessage(WinCEPlugin.getString("wince.Select__2")+message); //$NON-NLS-1$
		else
			setMessage(WinCEPlugin.getString("wince.Select_a_single_folder_on_the_device_2")); //$NON-NLS-1$
		contentProvider = new RapiContentProvider();
		// A path is looked up only when it is non-empty; findFile returns null when the path is
		// not found, so nothing is pre-selected.
		if (selectedElement != null && selectedElement.length() > 0)
			this.selectedElement = contentProvider.findFile(selectedElement);
		treeStyle = style;
	}


	protected Control createDialogArea(Composite parent) {
		Composite composite= (Composite)super.createDialogArea(parent);
		createMessageArea(composite);
		
		// The caller's style, for example SWT.SINGLE from the editor, is combined with scrolling
		// and a border.
		treeViewer = new TreeViewer(composite, treeStyle | SWT.V_SCROLL | SWT.H_SCROLL |SWT.BORDER);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL |
					    GridData.VERTICAL_ALIGN_FILL |
					    GridData.GRAB_HORIZONTAL |
					    GridData.GRAB_VERTICAL);
		data.heightHint = SIZING_SELECTION_WIDGET_HEIGHT;
		data.widthHint = SIZING_SELECTION_WIDGET_WIDTH;
		treeViewer.getTree().setLayoutData(data);
		// The viewer maps elements to tree items through a hash table keyed on the elements'
		// equals and hashCode.
		treeViewer.setUseHashlookup(true);
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(new RapiLabelProvider());
		// The provider's getElements ignores its argument and returns the root folders it read in
		// its constructor.
		treeViewer.setInput(contentProvider.getElements(null));
		
		// Must run after the content provider and input are set, so the pre-selected entry can be
		// found in the tree.
		initializeViewer();  // pre-select the current element
		
		return composite;
	}

	
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		createButton(parent, NEW_DIR_ID, 
						WinCEPlugin.getString("wince.New_Folder_3"), false); //$NON-NLS-1$
	}
	
	protected void buttonPressed(int buttonId) {
		// if the New Folder button is pressed then create a new folder
		if (NEW_DIR_ID == buttonId) {
			createNewFolder();
		}
		else {
			super.buttonPressed(buttonId);
		}
	}

	private void createNewFolder() {
		// The new folder's parent is the first selected entry; with nothing selected the path
		// starts empty. For example, selecting "\Temp" and entering "Logs" creates "\Temp\Logs",
		// while no selection gives "\Logs" at the device root.
		ISelection sel = treeViewer.getSelection();
		RapiFile selFile;
		String fullPath = ""; //$NON-NLS-1$
		// If the selection is not a StructuredSelection, no folder is created and the tree is only
		// refreshed.
		if (sel instanceof StructuredSelection) {
			StructuredSelection ss = (StructuredSelection)sel;
			selFile = (RapiFile)ss.getFirstElement();
			if (selFile == null) {
				fullPath = ""; //$NON-NLS-1$
			} 
			else {
				fullPath = selFile.getFullyDistinguishedFileName();
			}
			String msgformat = WinCEPlugin.getString("wince.Create_a_new_folder_in_{0}_4"); //$NON-NLS-1$
			String[] msgargs = {fullPath};
			String msg = MessageFormat.format(msgformat, msgargs);
			String newFolder = AbstractWSDDPlugin.inputDialog(
				WinCEPlugin.getString("wince.New_Folder_3"), //$NON-NLS-1$
				msg,
				null,
				null,
				getShell());
			String newFolderFullPath = fullPath + "\\" + newFolder; //$NON-NLS-1$
			RapiConnection rapi = new RapiConnection();
			try {
				rapi.initialize(5000);
				rapi.createDirectory(newFolderFullPath);
				rapi.close();
			} 
			catch (RapiException e) {
				IStatus status = new Status(IStatus.ERROR, WinCEPlugin.getPlugin().getDescriptor().getUniqueIdentifier(), 0, e.toString(), e);
				AbstractWSDDPlugin.statusDialog(
					WinCEPlugin.getString("wince.Error_Creating_Folder_6"),
					WinCEPlugin.getString("wince.A_problem_occurred_creating_the_folder_on_the_PocketPC._Ensure_ActiveSync_is_connected_and_try_again._7"),
					status,
					getShell());
			}
		}
		// Reloads the tree so a newly created folder appears; this also runs after a failed
		// attempt.
		treeViewer.refresh();
	}
	
	/**
	 * Initializes the treeViewer (pre-selection)
	 */
	private void initializeViewer() {

		if (selectedElement != null)
			treeViewer.setSelection(new StructuredSelection(selectedElement));
			
		// The mouse listener lets a double-click act as OK.
		treeViewer.getControl().addMouseListener(this);
	}
	
	protected void okPressed() {

		IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();

		// The whole selection is handed to the superclass as the dialog result.
		List result = selection.toList();

		// Set the result in the super class
		setResult(result);
		// Only the first entry is kept even if the tree style allows several; an empty selection
		// yields null.
		selectedElement = result.isEmpty() ? null : (RapiFile) result.get(0);
				
		
		// The superclass sets the OK return code and closes the dialog.
		super.okPressed();
	}
	
	/**
	 * Returns the selected element, or <code>null</code> if there is no 
	 * selection.
	 */
	public RapiFile getSelectedElement() {
		return selectedElement;
	}
	
	
	  /* (non-Javadoc)
	   * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	   */
	  public void mouseDoubleClick(MouseEvent e) {
		// A double-click anywhere on the tree accepts the current selection, so with nothing
		// selected getSelectedElement returns null.
		okPressed();
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
	 */
    public void mouseDown(MouseEvent e) {
   	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseUp(MouseEvent e) {
	}

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        // Default selection is handled the same way as an ordinary selection.
        widgetSelected(e);
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
    }
}
