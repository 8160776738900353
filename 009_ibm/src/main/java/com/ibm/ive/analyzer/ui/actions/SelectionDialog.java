/*
 * Generic two-list picker. The left rows come from a Vector supplied through setAvailableItems and
 * are shown by toString, and the two push buttons move highlighted rows between the left and right
 * lists. Each list is paired with a Vector kept in the same order as its rows, so a row index also
 * indexes the Vector. Moves change the supplied Vector in place and fill a fresh selectedItems
 * Vector, which the caller reads with getSelectedItems after the dialog closes.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ui.model.IAnalyzerSettingsProperties;
import com.ibm.ive.analyzer.util.AbstractDialog;
import com.ibm.jface.old.WidgetFactory;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * I am the dialog window which lets the user move items from a list of
 * available items to a list of selected items and back.
 */

public class SelectionDialog extends AbstractDialog implements IAnalyzerSettingsProperties {
	private List availableItemsList;
	private List selectedItemsList;
	private Button moveToSelectedButton;
	private Button moveToAvailableButton;
	/**
	 * Same object the caller passed in; items moved right are removed from it.
	 */
	Vector availableItems;
	/**
	 * Recreated each time the dialog area is built, so the selection starts empty.
	 */
	Vector selectedItems;
	
	public SelectionDialog(Shell shell, String resourceString) {
		super(shell, resourceString);
	}
	
	public Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		int listWidth = 150;
		int listHeight = 100;
		
		((GridLayout)panel.getLayout()).numColumns=3;
		
		availableItemsList = WidgetFactory.createList(panel, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData data = new GridData();
		data.widthHint = listWidth;
		data.heightHint  = listHeight;
		availableItemsList.setLayoutData(data);
		
		Composite buttonLayoutPanel = new Composite(panel, SWT.NONE);		
		buttonLayoutPanel.setLayout(new GridLayout());
		
		moveToSelectedButton = WidgetFactory.createButton(buttonLayoutPanel, SWT.PUSH);
		moveToSelectedButton.setText(" >> ");
		moveToSelectedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				moveItemsToSelectedList();
			}
		});
		moveToAvailableButton = WidgetFactory.createButton(buttonLayoutPanel, SWT.PUSH);
		moveToAvailableButton.setText(" << ");
		moveToAvailableButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				moveItemsToAvailableList();
			}
		});
	
		selectedItemsList = WidgetFactory.createList(panel, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		data = new GridData();
		data.widthHint = listWidth;
		data.heightHint = listHeight;
		selectedItemsList.setLayoutData(data);
					
		// Must follow setAvailableItems; with no items the left list stays empty.
		fillAvailableItemsList();
		
		selectedItems = new Vector();
			
		return panel;
	}
	
	private void fillAvailableItemsList() {
		if (availableItems == null) {
			return;
		}
		for (int i=0; i< availableItems.size(); i++) {
			availableItemsList.add((availableItems.elementAt(i)).toString());
		}
	}
	
	/**
	 * Holds items in the order the user moved them right, minus any moved back.
	 */
	public Vector getSelectedItems() {
		return selectedItems;
	}
	
	/**
	 * Moves the highlighted rows of sourceList, and their matching objects in sourceVector, to the
	 * end of destinationList and destinationVector.
	 */
	private void moveItems(List sourceList, Vector sourceVector, List destinationList, Vector destinationVector) {
		
		//get selected items
		int[] indices = sourceList.getSelectionIndices();

		// remove the items from the sourceList
		sourceList.remove(indices);
			
		//Get the items' objects out of the sourceVector.
		Vector selectedItems = new Vector();
		// The local selectedItems here is separate from the field of that name. Objects are
		// gathered by index before any is removed from sourceVector: with [a, b, c, d] and rows 1
		// and 3 selected, this takes b and d, whereas removing b first would shift d to index 2.
		for (int i = 0; i < indices.length; i++) {
			selectedItems.addElement(sourceVector.elementAt(indices[i]));
		}
		
		destinationList.setRedraw(false);
		for (int i=0; i < selectedItems.size(); i++) {
			Object item = selectedItems.elementAt(i);
			// removeElement drops the first element equal to item.
			sourceVector.removeElement(item);
			destinationVector.addElement(item);
			destinationList.add(item.toString());
		}
		destinationList.setRedraw(true);
	}

	final void moveItemsToAvailableList() { 
		moveItems(selectedItemsList, selectedItems, availableItemsList, availableItems);
	}
	
	final void moveItemsToSelectedList() {	
		moveItems(availableItemsList, availableItems, selectedItemsList, selectedItems);
	}
	
	/**
	 * Call this before open, since the list rows are filled when the dialog area is built.
	 */
	public void setAvailableItems(Vector items) {
		availableItems = items;
	}
		
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.selection_dialog_context"); //$NON-NLS-1$
	}

		
}
