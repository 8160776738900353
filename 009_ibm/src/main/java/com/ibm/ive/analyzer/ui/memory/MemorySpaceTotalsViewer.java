/*
 * Shows five caption and value pairs in a two-column grid and fills the values from the input when
 * it is a MemorySpaceElement. inputChanged and domainChanged both end in update, the second on the
 * UI thread, so the values follow both a new selection and changes to the model.
 */
package com.ibm.ive.analyzer.ui.memory;

import com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The totals of the memory space selected in the memory view: size, allocated, free and most
 * allocated.
 */
public class MemorySpaceTotalsViewer extends AbstractElementViewer {

	/**
	 * The value labels only; createControlPanel creates them, so update must not run before it.
	 */
	private Label name, size, allocated, free, maximum;

	protected Composite createControlPanel(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		// Two grid columns put each caption and its value on one row.
		panel.setLayout(new GridLayout(2, false));
		name = row(panel, "MemorySpaceTotalsViewer.Name"); //$NON-NLS-1$
		size = row(panel, "MemorySegmentsTableModel.Size_2"); //$NON-NLS-1$
		allocated = row(panel, "MemorySegmentsTableModel.Allocated_4"); //$NON-NLS-1$
		free = row(panel, "MemorySegmentsTableModel.Free_3"); //$NON-NLS-1$
		maximum = row(panel, "MemorySegmentsTableModel.Max_Allocated_5"); //$NON-NLS-1$
		return panel;
	}

	private Label row(Composite panel, String key) {
		// The caption goes in the left cell, its text looked up by key in the plug-in's messages.
		new Label(panel, SWT.NONE).setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString(key));
		Label value = new Label(panel, SWT.NONE);
		// The value fills the rest of the row, so longer totals are not cut off.
		value.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return value;
	}

	public void inputChanged(IElement element) {
		super.inputChanged(element);
		update();
	}

	private void update() {
		// Any other input, or none, blanks all five values.
		MemorySpaceElement space = input instanceof MemorySpaceElement ? (MemorySpaceElement) input : null;
		name.setText(space == null ? "" : space.getMemorySpaceName()); //$NON-NLS-1$
		size.setText(space == null ? "" : space.getTotalSizeString()); //$NON-NLS-1$
		allocated.setText(space == null ? "" : space.getTotalAllocatedString()); //$NON-NLS-1$
		free.setText(space == null ? "" : space.getTotalFreeString()); //$NON-NLS-1$
		maximum.setText(space == null ? "" : space.getMaxAllocatedString()); //$NON-NLS-1$
	}

	/**
	 * Reacts to every domain event without filtering by property; the update is queued on the UI
	 * thread and skipped if the control was disposed in the meantime.
	 */
	public void domainChanged(DomainEvent e) {
		final Control control = getControl();
		if (control == null || control.isDisposed())
			return;
		control.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!control.isDisposed())
					update();
			}
		});
	}
}
