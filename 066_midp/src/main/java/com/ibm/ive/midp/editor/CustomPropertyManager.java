/*
 * Shows the custom JAD properties of the editor's descriptor as a two-column key/value table with
 * Add, Edit and Remove buttons. populate rebuilds the rows from the descriptor, and widgetSelected
 * sends each button click to a wizard dialog or to removal. Accepted adds and edits change table
 * rows and mark the editor dirty. Removal deletes both the row and the descriptor entry.
 * updateButtons keeps Edit and Remove enablement in step with the selection, using the button
 * fields that createButtons fills in.
 */
package com.ibm.ive.midp.editor;

import com.ibm.ive.jxe.builder.ConvertUTF8ToNative;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;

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
import org.eclipse.ui.part.WorkbenchPart;

public class CustomPropertyManager extends TableManager {

	/**
	 * Constructor for CustomPropertyManager.
	 * @param editor
	 * @param parent
	 */
	public CustomPropertyManager(JadEditor editor, Composite parent) {
		super();
		// The section title comes from the resource bundle and is passed with the editor and
		// parent to the base class setup.
		init(MidpPlugin.getString("Midp.Custom_properties_9"), //$NON-NLS-1$
			 editor, 
			 parent);	
	}

	private Button fRemoveButton;

	private Button fNewButton;

	private Button fEditButton;

	/**
	 * @see TableManager#createButtons(Composite)
	 */
	protected void createButtons(Composite container) {
		fNewButton = createButton(container, MidpPlugin.getString("Midp.Add&...")); //$NON-NLS-1$
		fEditButton = createButton(container, MidpPlugin.getString("Midp.Ed&it...")); //$NON-NLS-1$
		// Edit and Remove start disabled because nothing is selected yet; updateButtons enables
		// them later.
		fEditButton.setEnabled(false);
		fRemoveButton = createButton(container, MidpPlugin.getString("Midp.Re&move")); //$NON-NLS-1$
		fRemoveButton.setEnabled(false);
	}

	/**
	 * @see TableManager#createTableColumns()
	 */
	protected void createTableColumns() {
		final TableColumn nameColumn = new TableColumn(fTable, SWT.LEFT);
		nameColumn.setText(MidpPlugin.getString("Midp.JAD_key_1")); //$NON-NLS-1$
		final TableColumn valueColumn = new TableColumn(fTable, SWT.LEFT);
		valueColumn.setText(MidpPlugin.getString("Midp.JAD_value_2")); //$NON-NLS-1$

		// split the table width evenly between the columns on resize
		fTable.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			public void controlResized(ControlEvent e) {
				// Each column takes half the table width but no less than 100 pixels; a 300-pixel
				// table gives 150 each, a 150-pixel table gives 100 each.
				int columnWidth = Math.max(fTable.getSize().x / 2, 100);
				valueColumn.setWidth(columnWidth);
				nameColumn.setWidth(columnWidth);
			}
		});

	}

	/**
	 * @see TableManager#editSelection()
	 */
	protected void editSelection() {
		if (fTable.getSelectionCount() == 1) {
			int selectionIndex = fTable.getSelectionIndex();
			TableItem item = fTable.getItem(selectionIndex);
			String key = item.getText(0);
			String value = item.getText(1);
			// The edit path passes true to the wizard along with the row's current key and value;
			// the add path passes false with empty strings.
			CustomPropertyWizard w = new CustomPropertyWizard(key, value, fEditor.getDescriptor(), true);
			WizardDialog dialog = new WizardDialog(fEditor.getSite().getShell(), w);
			int exitCode = dialog.open();
			// On cancel the row is left unchanged, but buttons and focus are still refreshed
			// below.
			if (exitCode == WizardDialog.OK) {
				// get the new values, as the user may have changed them
				key = w.getKey();
				value = w.getValue();
				item.setText(0, key);
				item.setText(1, value);
				fEditor.setDirty(true);
			}
			updateButtons();
			fTable.setFocus();
		}
	}

	/**
	 * @see TableManager#removeSelection()
	 */
	protected void removeSelection() {
		if (fTable.getSelectionCount() > 0) {
			int[] selections = fTable.getSelectionIndices();
			for (int i = 0; i < selections.length; i++) {
				// Each earlier removal shifts later rows up by one, so the i-th index is reduced
				// by i; for ascending selections {1,3,4} this removes rows 1, 2 and 2.
				removeProperty(selections[i] - i);
			}
			fEditor.setDirty(true);
			// This is the row that followed the last removed one; for {1,3,4} it is 4-2=2, where
			// old row 5 now sits, and it is clamped to the last row if that runs past the end.
			int selection = selections[selections.length - 1] - (selections.length - 1);
			if (fTable.getItemCount() == 0) {
			} else {
				if (selection >= fTable.getItemCount()) {
					selection = fTable.getItemCount() - 1;
				}				
				fTable.setSelection(selection);
				fTable.setFocus();
			}
			updateButtons();
		}
	}


	/**
	 * Remove the table row at the given index and its property from the descriptor.
	 * @param i the row index
	 */
	private void removeProperty(int i) {
		// The key is read before the row is removed, since the descriptor entry is found by key.
		String key = fTable.getItem(i).getText(0);
		fTable.remove(i);
		fEditor.getDescriptor().removeProperty(key);
	}

	/**
	 * @see TableManager#updateButtons()
	 */
	protected void updateButtons() {
		int[] selections = fTable.getSelectionIndices();
		boolean remove = selections.length > 0;
		// Remove works on any non-empty selection, while Edit needs exactly one row.
		boolean edit = selections.length == 1;
		fRemoveButton.setEnabled(remove);
		fEditButton.setEnabled(edit);
	}

	public void widgetSelected(SelectionEvent event) {
		Widget source = event.widget;
		if (source == fNewButton) {
			CustomPropertyWizard w = new CustomPropertyWizard("", "", fEditor.getDescriptor(), false); //$NON-NLS-1$ //$NON-NLS-2$
			WizardDialog dialog = new WizardDialog(fEditor.getSite().getShell(), w);
			int exitCode = dialog.open();
			if (exitCode == WizardDialog.OK) {
				String key = w.getKey();
				String value = w.getValue();
				// Accepted new properties are appended as the last row.
				TableItem item = new TableItem(fTable, SWT.NONE);
				item.setText(new String[] { key, value });
				fEditor.setDirty(true);
			}
			updateButtons();
			fTable.setFocus();
		} else if (source == fRemoveButton) {
			removeSelection();
		} else if (source == fEditButton) {
			editSelection();
		} else if (source == fTable) {
			updateButtons();
		}
	}

	/**
	 * @see TableManager#populate()
	 */
	public void populate() {
		// Clearing first keeps rows from repeating when populate runs again.
		fTable.removeAll();
		JadFileDescriptor descriptor = fEditor.getDescriptor();
		String[] keys = descriptor.getCustomKeys();

		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			String value = descriptor.getProperty(key);
			// Keys and values are converted from UTF-8 to the native form before they are
			// displayed.
			key = ConvertUTF8ToNative.convertUTF8ToNative(key);
			value = ConvertUTF8ToNative.convertUTF8ToNative(value);
			TableItem item = new TableItem(fTable, SWT.NONE);
		item.setText(new String[] {key,value });
		}
	}

}
