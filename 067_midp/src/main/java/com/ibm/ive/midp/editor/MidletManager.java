/*
 * Shows the suite's MIDlets in a three-column table (name, icon, class) and mirrors every add,
 * edit, remove and move into the JadFileDescriptor. Descriptor positions start at 1 while table
 * rows start at 0, so each descriptor call uses the row index plus one. widgetSelected dispatches
 * button and table events, and updateButtons re-derives the enabled states from the selection.
 * Alongside this, fAdded and fRemoved record which class names were added or removed since the
 * last clear().
 */
package com.ibm.ive.midp.editor;

import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;
import com.ibm.ive.midp.buildfile.MIDletDescriptor;
import com.ibm.ive.midp.wizard.NewMidletEntryWizard;

import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * This class manages the table for MIDlets of this suite.
 */
public class MidletManager extends TableManager {

	/**
	 * Class names added, or renamed to, since the last clear(); a name leaves this list when its
	 * MIDlet is removed.
	 */
	private Vector fAdded = new Vector();
	/**
	 * Class names removed since the last clear(); a name leaves this list when a MIDlet with that
	 * class is added again.
	 */
	private Vector fRemoved = new Vector();

	private Button fRemoveButton;
	private Button fNewButton;
	private Button fEditButton;
	private Button fMoveUp;
	private Button fMoveDown;

	public MidletManager(JadEditor editor, Composite parent) {
		super.init(MidpPlugin.getString("Midp.MIDlets_in_this_suite_6"), editor, parent); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.editor.TableManager#updateButtons()
	 */
	protected void updateButtons() {
		int selections[] = this.fTable.getSelectionIndices();

		boolean upEnabled = selections.length == 1;
		boolean downEnabled = selections.length == 1;
		// Remove stays enabled unless some index is negative; removeSelection itself ignores a
		// press when nothing is selected.
		boolean removeEnabled = true;
		boolean editEnabled = selections.length == 1;
		
		for (int i= 0; i < selections.length; i++) {
			removeEnabled = removeEnabled & (selections[i] >= 0);
		}
				
		// Up needs the single selected row not to be first, and Down needs it not to be last: with
		// 4 rows, row 3 disables Down. The length test avoids reading selections[0] from an empty
		// array.
		this.fMoveUp.setEnabled(upEnabled & (selections.length == 0 ? false : (selections[0] > 0)));
		this.fMoveDown.setEnabled(downEnabled & (selections.length == 0 ? false : (selections[0] < this.fTable.getItemCount() - 1)));
		this.fRemoveButton.setEnabled(removeEnabled);
		this.fEditButton.setEnabled(editEnabled);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.editor.TableManager#createTableColumns()
	 */
	protected void createTableColumns() {
		final TableColumn nameColumn = new TableColumn(this.fTable, SWT.LEFT);
		nameColumn.setText(MidpPlugin.getString("Midp.MIDlet_Name_7")); //$NON-NLS-1$
		final TableColumn iconColumn = new TableColumn(this.fTable, SWT.LEFT);
		iconColumn.setText(MidpPlugin.getString("Midp.Icon_8")); //$NON-NLS-1$
		final TableColumn classColumn = new TableColumn(this.fTable, SWT.LEFT);
		classColumn.setText(MidpPlugin.getString("Midp.Class_9")); //$NON-NLS-1$

		this.fTable.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}
			public void controlResized(ControlEvent e) {
				int width = fTable.getSize().x;
				// Each of the three columns gets a third of the width, with a floor of 100: 600 px
				// gives 200 each.
				width = Math.max(width / 3, 100);
				classColumn.setWidth(width);
				iconColumn.setWidth(width);
				nameColumn.setWidth(width);
			}
		});
	}

	/**
	 * @see TableManager#createButtons(Composite)
	 */
	protected void createButtons(Composite buttons) {
		this.fNewButton = createButton(buttons, MidpPlugin.getString("Midp.&Add..._1")); //$NON-NLS-1$
		this.fEditButton = createButton(buttons, MidpPlugin.getString("Midp.&Edit..._2"));  //$NON-NLS-1$
		this.fEditButton.setEnabled(false);

		// The empty label fills a cell between the Add/Edit group and the Up/Down group.
		new Label(buttons, SWT.NULL); 
		this.fMoveUp = createButton(buttons, MidpPlugin.getString("Midp.&Up_3")); //$NON-NLS-1$
		this.fMoveUp.setEnabled(false);
		this.fMoveDown = createButton(buttons, MidpPlugin.getString("Midp.&Down_4")); //$NON-NLS-1$
		this.fMoveDown.setEnabled(false);

		new Label(buttons, SWT.NULL); 
		this.fRemoveButton = createButton(buttons, MidpPlugin.getString("Midp.&Remove_5")); //$NON-NLS-1$
		this.fRemoveButton.setEnabled(false);
	}
	
	/**
	 * Adds the labels & values to the table.
	 */
	public void populate() {
		this.fTable.removeAll();
		
		JadFileDescriptor d = this.fEditor.getDescriptor();
		// add all the MIDlets from the buildfile
		int max = d.midletList.size(); // number of MIDlets
		for (int i = 0; i < max; i++) {
			// Table row i shows descriptor MIDlet i+1, so rows come out in descriptor order.
			MIDletDescriptor value = d.getMIDlet(i + 1); // navigation of descriptor starts from 1
			TableItem item = new TableItem(this.fTable, SWT.NULL); 
			item.setText(value.getDescription());
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.editor.TableManager#removeSelection()
	 */
	protected void removeSelection() {
		if (this.fTable.getSelectionCount() > 0) {
			int[] selections = this.fTable.getSelectionIndices();
			for (int i= 0; i < selections.length; i++) {
				// Each removal shifts later rows up by one: selections {0,2} remove row 0, then
				// row 2-1=1.
				removeMidlet(selections[i] - i);
			}
			fEditor.setDirty(true);
			// Selects the row after the last removed one, clamped to the new last row; nothing is
			// selected once the table is empty.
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
	 * Removes the indicated index from the table and the descriptor.
	 */
	private void removeMidlet(int selection) {
		// The descriptor entry at selection+1 is read before removeMIDlet, because after the
		// removal that position would hold the next MIDlet.
		this.fTable.remove(selection);
		JadFileDescriptor d = this.fEditor.getDescriptor();
		MIDletDescriptor desc = d.getMIDlet(selection + 1);
		if (desc != null) {
			String classname = desc.getClassname();
			// A MIDlet added and removed in the same session drops out of fAdded and lands in
			// fRemoved; the contains checks keep both lists free of duplicates.
			if (this.fAdded.contains(classname))
				this.fAdded.remove(classname);
			if (!this.fRemoved.contains(classname))
				this.fRemoved.add(classname);
		}
		d.removeMIDlet(selection + 1);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.editor.TableManager#editSelection()
	 */
	protected void editSelection() {
		int selectionIndex = this.fTable.getSelectionIndex();
		JadFileDescriptor suiteDesc = this.fEditor.getDescriptor();
		// The row must exist in the descriptor's MIDlet list too, so a table longer than the
		// descriptor cannot cause an out-of-range lookup.
		if (selectionIndex != -1 && selectionIndex < suiteDesc.midletList.size()) {
			IResource scope = this.fEditor.getFile().getProject();
			// The one-element array is handed to the wizard, and element 0 is read back after OK
			// to pick up the edited MIDlet.
			MIDletDescriptor[] currentMidletDescription = new MIDletDescriptor[1];
			currentMidletDescription[0] = suiteDesc.getMIDlet(selectionIndex + 1);
			// The old class name is kept before the wizard runs so that a class change can be
			// detected afterwards.
			String prevClassname = suiteDesc.getMIDlet(selectionIndex + 1).getClassname();
			NewMidletEntryWizard w = new NewMidletEntryWizard(scope, currentMidletDescription, true);
			WizardDialog dialog = new WizardDialog(this.fEditor.getSite().getShell(), w);
			int exitCode = dialog.open();
			if (exitCode == Window.OK) {
				TableItem item = this.fTable.getItem(selectionIndex);
				item.setText(currentMidletDescription[0].getDescription());
				suiteDesc.setMIDlet(selectionIndex + 1, currentMidletDescription[0]);
				String newClassname = currentMidletDescription[0].getClassname();
				// When the class changes, the old name leaves fAdded and the new name joins it;
				// fRemoved is left unchanged.
				if (!newClassname.equals(prevClassname)) {
					if (this.fAdded.contains(prevClassname))
						this.fAdded.remove(prevClassname);
					if (!this.fAdded.contains(newClassname))
						this.fAdded.add(newClassname);
				}
				this.fEditor.setDirty(true);
			}
		}
		this.fTable.setFocus();
	}
	
	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		Widget source = e.widget;
		if (source == this.fNewButton) {
			MIDletDescriptor[] newMidletDescription = new MIDletDescriptor[1];
			IResource scope = this.fEditor.getFile().getProject();
			NewMidletEntryWizard w = new NewMidletEntryWizard(scope, newMidletDescription, false);
			WizardDialog dialog = new WizardDialog(this.fEditor.getSite().getShell(), w);
			int exitCode = dialog.open();
			// OK alone is not enough: element 0 must also have been filled in before a MIDlet is
			// added.
			if (exitCode == Window.OK && (newMidletDescription[0] != null)) {
				addMidlet(newMidletDescription[0]);
				this.fEditor.setDirty(true);
			}
			updateButtons();
			this.fTable.setFocus();
		} else if (source == this.fRemoveButton) {
			removeSelection(); 
		} else if (source == this.fEditButton) {
			editSelection();
		} else if (source == this.fTable) {
			updateButtons();
		} else if (source == this.fMoveUp || source == this.fMoveDown) {

			// index2 is the neighbour to swap with; updateButtons enables Up or Down only when
			// that neighbour exists.
			int selectionIndex = this.fTable.getSelectionIndex(); 

			int index1;
			int index2;
			if (source == this.fMoveUp) {	
				index1 = selectionIndex;
				index2 = selectionIndex - 1;	
			} else {
				index1 = selectionIndex;
				index2 = selectionIndex + 1;
			}
			
			swapItems(index1, index2);
			// The selection follows the moved row to its new position, and updateButtons then
			// re-checks the first/last limits.
			this.fTable.setSelection(index2);
			this.fTable.setFocus();
			updateButtons();
			this.fEditor.setDirty(true);
		}
	}
	
	/**
	 * Appends the row and the descriptor entry, selects the new last row, and moves the class name
	 * from fRemoved into fAdded.
	 */
	private void addMidlet(MIDletDescriptor d) {
		TableItem item = new TableItem(this.fTable, SWT.NULL);
		item.setText(d.getDescription());
		
		this.fEditor.getDescriptor().addMIDlet(d);
		
		String classname = d.getClassname();

		this.fTable.setSelection(this.fTable.getItemCount() - 1);

		if (!this.fAdded.contains(classname))
			this.fAdded.add(classname);
		if (this.fRemoved.contains(classname))
			this.fRemoved.remove(classname);
	}

	/**
	 * Swap the items in the table and the JAD descriptor.
	 */
	private void swapItems(int selected, int index2) {
		// swap items in the table
		TableItem item1 = this.fTable.getItem(selected);
		TableItem item2 = this.fTable.getItem(index2);
		
		// The new rows are inserted first and the originals are then found by indexOf, since the
		// inserts shift them. Moving down 0 to 1 in [A,B,C] gives [N1,N2,A,B,C], with N1 holding
		// B's text and N2 holding A's; removing A and B leaves [B,A,C].
		TableItem newItem1 = new TableItem(this.fTable, SWT.NULL, selected);
		TableItem newItem2 = new TableItem(this.fTable, SWT.NULL, index2);
		
		for ( int i = 0; i < this.fTable.getColumnCount(); i++){
			newItem1.setText(i, item2.getText(i));
			newItem2.setText(i, item1.getText(i));
		}
		
		this.fTable.remove(this.fTable.indexOf(item1));
		this.fTable.remove(this.fTable.indexOf(item2));
		
		// swap MIDlets in the descriptor
		this.fEditor.getDescriptor().swap(selected + 1, index2 + 1); // starting from 1
	}

	/**
	 * Clear the list of added or removed MIDlets from the table.
	 */
	public void clear() {
		// Empties both tracking lists, so later adds and removes are recorded from this point on.
		this.fAdded.clear();
		this.fRemoved.clear();
	}
	
}
