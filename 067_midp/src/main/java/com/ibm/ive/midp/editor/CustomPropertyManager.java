/*
 * Shows the suite's custom properties as a two-column key/value table and keeps that table in step
 * with the editor's JadFileDescriptor. populate fills the rows from getCustomKeys and getProperty.
 * widgetSelected routes button and table events to the add flow, editSelection or removeSelection,
 * and each of them ends in updateButtons, which sets the Edit and Remove states from the selection
 * count. Add and edit go through CustomPropertyWizard, whose performFinish writes the descriptor
 * itself, so this class only updates the table rows and marks the editor dirty.
 */
package com.ibm.ive.midp.editor;

import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * This class manages the table for custom properties of this suite.
 */
public class CustomPropertyManager extends TableManager {

	private Button fRemoveButton;
	private Button fNewButton;
	private Button fEditButton;

	public CustomPropertyManager(JadEditor editor, Composite parent) {
		super.init(MidpPlugin.getString("Midp.Custom_properties_9"), editor, parent); //$NON-NLS-1$
	}

	/**
	 * @see TableManager#createButtons(Composite)
	 */
	protected void createButtons(Composite buttons) {
		this.fNewButton = createButton(buttons, MidpPlugin.getString("Midp.Add&...")); //$NON-NLS-1$
		this.fEditButton = createButton(buttons, MidpPlugin.getString("Midp.Ed&it...")); //$NON-NLS-1$
		// Edit and Remove start disabled because no row is selected yet; updateButtons turns them
		// on later.
		this.fEditButton.setEnabled(false);

		this.fRemoveButton = createButton(buttons, MidpPlugin.getString("Midp.Re&move")); //$NON-NLS-1$
		this.fRemoveButton.setEnabled(false);
	}

	/**
	 * @see TableManager#createTableColumns()
	 */
	protected void createTableColumns() {
		final TableColumn nameColumn = new TableColumn(this.fTable, SWT.LEFT);
		nameColumn.setText(MidpPlugin.getString("Midp.JAD_key_1")); //$NON-NLS-1$
		final TableColumn valueColumn = new TableColumn(this.fTable, SWT.LEFT);
		valueColumn.setText(MidpPlugin.getString("Midp.JAD_value_2")); //$NON-NLS-1$

		this.fTable.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}
			public void controlResized(ControlEvent e) {
				int width = fTable.getSize().x;
				// Each column gets half the table width, with a floor of 100: a 350 px table gives
				// 175 each, and a 150 px table still gives 100 each.
				width = Math.max(width / 2, 100);
				valueColumn.setWidth(width);
				nameColumn.setWidth(width);
			}
		});
	}

	/**
	 * @see TableManager#editSelection()
	 */
	protected void editSelection() {
		// Editing needs exactly one selected row, the same rule updateButtons uses to enable Edit.
		if (this.fTable.getSelectionCount() == 1) {
			int selectionIndex = this.fTable.getSelectionIndex();
			TableItem item = this.fTable.getItem(selectionIndex);
			
			String k = item.getText(0);
			String v = item.getText(1);

			// The wizard's performFinish stores the value under the new key and drops the old key
			// if it was renamed, so on OK only the row text is refreshed here.
			CustomPropertyWizard w = new CustomPropertyWizard(k, v, fEditor.getDescriptor(), true);
			WizardDialog dialog = new WizardDialog(this.fEditor.getSite().getShell(), w);
			int exitCode = dialog.open();
			// On cancel neither the table nor the descriptor changes, but the buttons and focus
			// are still refreshed.
			if (exitCode == Window.OK) {
				k = w.getKey();
				v = w.getValue();
				item.setText(0, k); 
				item.setText(1, v);
				
				this.fEditor.setDirty(true);
			}
			updateButtons();
			this.fTable.setFocus();
		}
	}

	/**
	 * @see TableManager#removeSelection()
	 */
	protected void removeSelection() {
		if (this.fTable.getSelectionCount() > 0) {
			int[] selections = this.fTable.getSelectionIndices();
			for (int i= 0; i < selections.length; i++) {
				// Each earlier removal shifts later rows up by one, so i is subtracted, assuming
				// ascending indices: {1,3,4} removes row 1, then 3-1=2, then 4-2=2.
				removeProperty(selections[i] - i);
			}
			fEditor.setDirty(true);
			// Selects the row that followed the last removed one: for {1,3,4}, 4-3+1=2. It is
			// clamped to the last row if past the end, and nothing is selected once the table is
			// empty.
			int selection = selections[selections.length - 1] - selections.length + 1;
			if (this.fTable.getItemCount() != 0) {
				if (selection >= this.fTable.getItemCount()) {
					selection = this.fTable.getItemCount() - 1;
				}
				this.fTable.setSelection(selection);
				this.fTable.setFocus();
			}
			updateButtons();
		}
	}

	/**
	 * Removes the indicated index from the table and the property from the descriptor.
	 */
	private void removeProperty(int i) {
		// The key is read before the row is removed, because the item is gone afterwards.
		String key = this.fTable.getItem(i).getText(0);
		this.fTable.remove(i);
		this.fEditor.getDescriptor().removeProperty(key);
	}

	/**
	 * @see TableManager#updateButtons()
	 */
	protected void updateButtons() {
		int selections[] = this.fTable.getSelectionIndices();

		boolean removeEnabled = selections.length > 0;
		boolean editEnabled = selections.length == 1;

		this.fRemoveButton.setEnabled(removeEnabled);
		this.fEditButton.setEnabled(editEnabled);
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent event) {
		Widget source = event.widget;
		if (source == this.fNewButton) {
			// Empty key and value with false open the wizard in new-property mode; its
			// performFinish adds the property to the descriptor, so on OK only a row is appended.
			CustomPropertyWizard w = new CustomPropertyWizard("", "", this.fEditor.getDescriptor(), false); //$NON-NLS-1$ //$NON-NLS-2$
			WizardDialog dialog = new WizardDialog(this.fEditor.getSite().getShell(), w);
			int exitCode = dialog.open();
			if (exitCode == Window.OK) {
				String k = w.getKey();
				String v = w.getValue();
				
				TableItem item = new TableItem(this.fTable, SWT.NULL);
				item.setText(new String[] {k, v}); 
				this.fEditor.setDirty(true);
			}
			updateButtons();
			this.fTable.setFocus();
		} else if (source == this.fRemoveButton) {
			removeSelection();
		} else if (source == this.fEditButton) {
			editSelection();
		} else if (source == this.fTable) {
			// A change of table selection only refreshes the button states.
			updateButtons();
		} 
	}

	/**
	 * Adds the labels & values to the table.
	 */
	public void populate() {
		// Clearing first keeps repeated calls from duplicating rows; rows follow the order of
		// getCustomKeys.
		this.fTable.removeAll();
		JadFileDescriptor d = this.fEditor.getDescriptor();
		String[] keys = d.getCustomKeys();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			String v = d.getProperty(key);
			TableItem item = new TableItem(this.fTable, SWT.NULL);
			item.setText(new String[] {key, v});
		}
	}
	
}
