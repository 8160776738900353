package com.ibm.ive.analyzer.ui;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.AnalyzerViewPart;
import com.ibm.ive.analyzer.AnalyzerViewerSorter;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsEvent;
import com.ibm.jface.old.DomainEvent;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Viewer of the polled target information and the trace inside a view part: builds its panel
 * (name/value label rows, or a table whose columns sort on a header click and keep their widths
 * in the view's settings) and passes the selection to its view part (the properties view).
 * It is a viewer of the older base too, so that a viewer written for that base (a domain
 * listener on an element input) can serve a view of this generation.
 */
public abstract class AbstractElementViewer extends com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer
		implements SelectionListener, Listener, ISelectionChangedListener {

	protected AnalyzerViewPart viewPart;
	private Control viewerControl;

	public AbstractElementViewer(AnalyzerViewPart viewPart) {
		this.viewPart = viewPart;
	}

	public Control createControl(Composite parent) {
		// Kept so getControl can return it; it is null before createControl has run.
		viewerControl = createControlPanel(parent);
		return viewerControl;
	}

	public Composite createControlPanel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	/**
	 * A row of two labels (in a two column panel): the name, and the value label returned, which
	 * the viewer fills on refresh.
	 */
	protected Label createLabels(Composite parent, String name) {
		// Values are right aligned unless the caller asks otherwise.
		return createLabels(parent, name, SWT.RIGHT);
	}

	protected Label createLabels(Composite parent, String name, int alignment) {
		Label nameLabel = new Label(parent, SWT.LEFT);
		nameLabel.setText(name);
		nameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		Label valueLabel = new Label(parent, alignment);
		valueLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return valueLabel;
	}

	/**
	 * A bold heading over both columns of a panel.
	 */
	protected Label createHeaderLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.LEFT);
		label.setText(text);
		FontData[] data = label.getFont().getFontData();
		for (int i = 0; i < data.length; i++)
			data[i].setStyle(SWT.BOLD);
		// The bold font is a system resource of this label alone. It is disposed when the label
		// is, so it lives exactly as long as the label.
		final Font bold = new Font(label.getDisplay(), data);
		label.setFont(bold);
		label.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				bold.dispose();
			}
		});
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The heading spans two columns, matching the name/value rows of createLabels.
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);
		return label;
	}

	protected void createVerticalSpacer(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		// A 5 pixel gap between groups of rows.
		gd.heightHint = 5;
		label.setLayoutData(gd);
	}

	public Control getControl() {
		return viewerControl;
	}

	public Shell getShell() {
		return AnalyzerPlugin.getActiveWorkbenchShell();
	}

	public AnalyzerViewPart getViewPart() {
		return viewPart;
	}

	public boolean getAsHex() {
		return viewPart.getAsHex();
	}

	public IPreferenceStore getPreferenceStore() {
		return AnalyzerPlugin.getDefault().getPreferenceStore();
	}

	/** The table of a table viewer (null for the others). */
	public Table getTable() {
		return null;
	}

	public Viewer getTableViewer() {
		return null;
	}

	protected int[] getDefaultColumnWeights() {
		return null;
	}

	private String getColumnWidthsKey() {
		// The key is per concrete viewer class, so each kind of viewer keeps its own widths.
		// Viewers of the same class in one view share them.
		return getClass().getName() + ".columnWidths"; //$NON-NLS-1$
	}

	/**
	 * The column widths the user left the table with, kept in the view's settings; null when none
	 * (or not one a column) are kept.
	 */
	protected int[] getColumnWidths() {
		IDialogSettings store = viewPart.getViewSettingsStore();
		String[] widths = store == null ? null : store.getArray(getColumnWidthsKey());
		int[] weights = getDefaultColumnWeights();
		// Kept widths are used only when their count matches the default weights. Adding or
		// removing a column drops the old widths instead of giving them to the wrong columns. A
		// viewer without default weights never gets widths back.
		if (widths == null || weights == null || widths.length != weights.length)
			return null;
		int[] result = new int[widths.length];
		try {
			for (int i = 0; i < widths.length; i++)
				result[i] = Integer.parseInt(widths[i]);
		} catch (NumberFormatException e) {
			return null;
		}
		return result;
	}

	/**
	 * A column was resized: its widths are kept in the view's settings.
	 */
	public void handleEvent(Event e) {
		// Only Resize events on a viewer with a table are acted on. Every resize writes the widths
		// of all columns again.
		if (e.type == SWT.Resize && getTable() != null) {
			IDialogSettings store = viewPart.getViewSettingsStore();
			if (store == null)
				return;
			TableColumn[] columns = getTable().getColumns();
			String[] widths = new String[columns.length];
			for (int i = 0; i < columns.length; i++)
				widths[i] = Integer.toString(columns[i].getWidth());
			store.put(getColumnWidthsKey(), widths);
		}
	}

	/**
	 * A column header was clicked: sort on that column, or the other way round when it is the
	 * column sorted on already.
	 */
	public void widgetSelected(SelectionEvent e) {
		// Clicks on anything but a column, or on a viewer not sorted by an AnalyzerViewerSorter,
		// change nothing.
		if (!(e.widget instanceof TableColumn) || !(getTableViewer() instanceof StructuredViewer))
			return;
		StructuredViewer viewer = (StructuredViewer) getTableViewer();
		if (!(viewer.getSorter() instanceof AnalyzerViewerSorter))
			return;
		AnalyzerViewerSorter sorter = (AnalyzerViewerSorter) viewer.getSorter();
		// The index comes from the table's column order.
		int column = ((TableColumn) e.widget).getParent().indexOf((TableColumn) e.widget);
		if (sorter.getColumnNumber() == column) {
			sorter.setReversed(!sorter.isReversed());
		} else {
			sorter.setColumnNumber(column);
			// A newly chosen column always starts unreversed.
			sorter.setReversed(false);
		}
		// The viewer is refreshed so the new order shows.
		viewer.refresh();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void selectionChanged(SelectionChangedEvent event) {
		setSelection(event.getSelection());
	}

	/** Hands the selection to the view part, which shows it in the properties view. */
	public void setSelection(ISelection selection) {
		viewPart.setSelection(selection);
	}

	/** Shows the viewer's selection in the properties view again. */
	public void updatePropertyView() {
		// A viewer without a table viewer (the default) passes nothing on.
		if (getTableViewer() != null)
			setSelection(getTableViewer().getSelection());
	}

	protected String toString(long value, boolean asHex) {
		return AnalyzerPluginMessages.toString(value, asHex);
	}

	public boolean hasValidInput() {
		// No input counts as valid unless a viewer overrides this.
		return false;
	}

	public void inputChanged(AnalyzerElement analyzer) {
	}

	public void refresh() {
	}

	/**
	 * For the viewers of the trace model (IAnalyzerModelListener): settings events may come from a
	 * non-UI thread, so they are handed to domainChangedUI in the UI thread, as AnalyzerCanvas does.
	 */
	public void domainChanged(final AnalyzerSettingsEvent e) {
		// syncExec blocks the calling thread until domainChangedUI has run. Called from the UI
		// thread, it runs at once.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				domainChangedUI(e);
			}
		});
	}

	public void domainChangedUI(AnalyzerSettingsEvent e) {
	}

	/** Changes of an element input's domain (the older base's input); none by default. */
	public void domainChanged(DomainEvent e) {
	}

	public void dispose() {
		super.dispose();
	}
}
