/*
 * Shows memory spaces as expandable rows in a TableTree, with their segments as child rows.
 * createControlPanel builds the columns from MemorySegmentsTableModel.columnNames and wires up the
 * content, label and selection handling. initChildren sets the input and expands every row.
 * domainChanged reloads the rows on the UI thread only when the memory spaces or the hex display
 * flag change.
 */
package com.ibm.ive.analyzer.ui.memory;

import com.ibm.ive.analyzer.MemorySpaceSegmentsViewPart;
import com.ibm.ive.analyzer.ui.model.MemorySettingsElement;
import com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer;
import com.ibm.jface.old.DomainEvent;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableTreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableTree;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The memory view: a table tree of the target's memory spaces and, under each, its segments (type,
 * size, free, allocated, most allocated). The selected row is the view's selection.
 */
public class MemorySpaceSegmentsViewer extends AbstractElementViewer {

	private MemorySpaceSegmentsViewPart part;
	private TableTreeViewer tableTreeViewer;

	public MemorySpaceSegmentsViewer(MemorySpaceSegmentsViewPart part) {
		this.part = part;
	}

	protected Composite createControlPanel(Composite parent) {
		Composite panel = super.createControlPanel(parent);
		TableTree tableTree = new TableTree(panel, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		// FILL_BOTH stretches the tree across the panel's full width and height.
		tableTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		Table table = tableTree.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (int i = 0; i < MemorySegmentsTableModel.columnNames.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(MemorySegmentsTableModel.columnNames[i]);
			// The first column gets 200 pixels and each of the others 100.
			column.setWidth(i == 0 ? 200 : 100);
		}
		tableTreeViewer = new TableTreeViewer(tableTree);
		tableTreeViewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				// The input must be a MemorySettingsElement; the top rows are the values of its
				// segments-view spaces map, in that map's order.
				return ((MemorySettingsElement) input).getSegmentsViewSpaces().values().toArray();
			}
			public Object[] getChildren(Object element) {
				// Only memory spaces have children, their segments; any other element is a leaf.
				if (element instanceof MemorySpaceElement)
					return ((MemorySpaceElement) element).getMemorySegments().toArray();
				return new Object[0];
			}
			public Object getParent(Object element) {
				return null;
			}
			public boolean hasChildren(Object element) {
				// Every space gets an expand arrow, even one with no segments.
				return element instanceof MemorySpaceElement;
			}
			public void dispose() {
			}
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		});
		tableTreeViewer.setLabelProvider(new MemorySegmentsTableTreeViewerLabelProvider());
		tableTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Every selection change, a cleared selection included, goes to the view part.
				part.setSelection(event.getSelection());
			}
		});
		return panel;
	}

	public void initChildren() {
		// expandAll opens every space so all segments show at once.
		tableTreeViewer.setInput(input);
		tableTreeViewer.expandAll();
	}

	/** The memory (polled again) and the way it is shown (hexadecimal or not) change the rows. */
	public void domainChanged(DomainEvent e) {
		// Changes to any other property are ignored, so unrelated model events do not rebuild the
		// table.
		if (!(e.matches("memorySpaces") || e.matches("showMemoryAsHex"))) //$NON-NLS-1$ //$NON-NLS-2$
			return;
		final Control control = getControl();
		if (control == null || control.isDisposed())
			return;
		// The refresh is queued on the UI thread and repeats the disposal check because the
		// control may go away before it runs; expandAll comes after refresh so newly added spaces
		// also appear expanded.
		control.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!control.isDisposed()) {
					tableTreeViewer.refresh();
					tableTreeViewer.expandAll();
				}
			}
		});
	}
}
