/*
 * Lists threads in a ten-column table. createPartControl creates the SWT table, wraps it in a
 * TableViewer and adds the columns, each with a header listener that sorts by that column. It then
 * sets the content provider, the label provider and a sorter on column index 5, and finally sets
 * the analyzer model as input. ThreadInfoLabelProvider turns each ThreadInfoElement into the text
 * for each column.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.model.ThreadInfoElement;
import com.ibm.ive.analyzer.ui.presentation.ThreadInfoContentProvider;
import com.ibm.ive.analyzer.ui.presentation.ThreadInfoSorter;
import com.ibm.jface.old.IElement;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;

public class ThreadInfoViewPart extends ViewPart {
	/**
	 * Package-private so ThreadInfoColumnSelectionListener can read the table and viewer directly
	 * when a header is clicked.
	 */
	Table table;
	TableViewer viewer;


	/**
	 * Each entry's position is its column index, so the order must match the label provider's
	 * switch cases and the weights in createColumns; the length of this array sets how many
	 * columns are created.
	 */
	public static final String[] columnHeaders = {
		AnalyzerPluginMessages.getString("ThreadInfoTableModel.Name_1"), //$NON-NLS-1$
		AnalyzerPluginMessages.getString("ThreadInfoTableModel.Java_Priority_2"),  //$NON-NLS-1$
		AnalyzerPluginMessages.getString("ThreadInfoTableModel.Java_Stack_Size_3"),  //$NON-NLS-1$
		AnalyzerPluginMessages.getString("ThreadInfoTableModel.Java_Stack_Usage_4"),  //$NON-NLS-1$
		AnalyzerPluginMessages.getString("ThreadInfoTableModel.C_Stack_Size_5"),  //$NON-NLS-1$
		AnalyzerPluginMessages.getString("ThreadInfoTableModel.C_Stack_Usage_6"),  //$NON-NLS-1$
		AnalyzerPluginMessages.getString("ThreadInfoTableModel.OS_ID_7"),  //$NON-NLS-1$
		AnalyzerPluginMessages.getString("ThreadInfoTableModel.State_8"),  //$NON-NLS-1$
		AnalyzerPluginMessages.getString("ThreadInfoTableModel.Threadgroup_9"),  //$NON-NLS-1$
		AnalyzerPluginMessages.getString("ThreadInfoTableModel.ThreadMemorySpace")  //$NON-NLS-1$
	};
	
/**
 * Maps column indexes 0 to 9 onto ThreadInfoElement getters in the same order as columnHeaders.
 */
static class ThreadInfoLabelProvider extends LabelProvider
			implements ITableLabelProvider {
	public String getColumnText(Object element, int columnIndex) {
		ThreadInfoElement thread = (ThreadInfoElement) element;
		switch (columnIndex) {
			case 0 :
				return thread.getThreadName();
			case 1 :
				return Integer.toString(thread.getJavaPriority());
			case 2 :
				return thread.getJavaStackSizeString();
			case 3 :
				return thread.getJavaStackAllocatedString();
			case 4 :
				return getCStackSize(thread);
			case 5 :
				return getCStackAllocated(thread);
			case 6 :
				return Integer.toString(thread.getThreadId());
			case 7 :
				return thread.getState();
			case 8 :
				return thread.getThreadgroup();
			case 9 :
				return thread.getThreadMemorySpace();
			// Any index outside 0 to 9 gets a localized error text instead of throwing an
			// exception.
			default :
				return AnalyzerPluginMessages.getString("ThreadInfoTableModel.Error_-_Invalid_column_14"); //$NON-NLS-1$
		}
	}

	public Image getColumnImage(Object element, int columnIndex) {
		// The table shows text only, so every cell has no image.
		return null;
	}

	public String getCStackAllocated(ThreadInfoElement thread) {
		// A zero allocation is shown as N/A; for example, a thread with 0 bytes of C stack
		// allocated shows N/A, not a formatted zero.
		if (thread.getCStackAllocated() == 0) {
			return AnalyzerPluginMessages.getString("ThreadInfoTableModel.N/A_11"); //$NON-NLS-1$
		}
		return thread.getCStackAllocatedString();
	}

	public String getCStackSize(ThreadInfoElement thread) {
		// Likewise, a C stack size of zero is shown as N/A.
		if (thread.getCStackSize() == 0) {
			return AnalyzerPluginMessages.getString("ThreadInfoTableModel.N/A_12"); //$NON-NLS-1$
		}
		return thread.getCStackSizeString();
	}
}
	
	/**
	 * Adds the common actions plus the memory arguments and hex display actions; unlike the memory
	 * views, there is no reset-maximums action.
	 */
	public void fillActionBars() {
		IToolBarManager tbmanager = getViewSite().getActionBars().getToolBarManager();
		AnalyzerPlugin.getDefault().addCommonActions(tbmanager);
		tbmanager.add(ActionLibrary.memoryArgumentsAction);
		tbmanager.add(ActionLibrary.showMemoryAsHexAction);
	}
	

	public void createPartControl(Composite parent) {
		IElement model = AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
		createTable(parent);
		// The viewer wraps the table made by createTable, so createTable must run first.
		viewer = new TableViewer(table);
		
		createColumns();
		
		fillActionBars();
		
		viewer.setContentProvider(new ThreadInfoContentProvider(this));

		viewer.setLabelProvider(new ThreadInfoLabelProvider());

		// Index 5 is the sixth header, the C stack usage column; clicking that header later
		// reverses this sorter, and clicking another header replaces it.
		int defaultSorterColumn = 5;
		ThreadInfoSorter sorter = new ThreadInfoSorter(this, defaultSorterColumn);
		viewer.setSorter(sorter);


		// The input is set last, after the providers and the sorter, so the first fill is already
		// labelled and sorted.
		viewer.setInput(model);
		// add ourselves to the context sensitive help list
		WorkbenchHelp.setHelp(viewer.getControl(), "com.ibm.ive.analyzer.thread_information_view_context"); //$NON-NLS-1$
		
		IStatusLineManager slmanager = getViewSite().getActionBars().getStatusLineManager();
		AnalyzerPlugin.getDefault().addGlobalStatusLineItems(slmanager);
		AnalyzerPlugin.getDefault().addMarkerStatusItem(slmanager);

	}
	
	public TableViewer getTableViewer() {
		return viewer;
	}
	
	void createColumns() {
		SelectionListener headerListener = new ThreadInfoColumnSelectionListener(this);
		
		// One weight per column, which must have at least as many entries as columnHeaders. The
		// weights sum to 320, so the name column gets 40/320, or 12.5 percent, of the width.
		int[] columnWeight = {40,30,35,40,30,35,20,20,30,40};
		
		// create the table layout so we can add the columns to it
		TableLayout layout = new TableLayout();
		table.setLayout(layout);
		table.setHeaderVisible(true);
		
		for (int i = 0; i < columnHeaders.length; i++) {
			// A weight of 40 with the resizable flag set lets the user resize the column later.
			ColumnLayoutData cLayout = new ColumnWeightData(columnWeight[i],true);
			layout.addColumnData(cLayout);
			// Inserts column i at index i, so the header index matches the label provider's column
			// index.
			TableColumn tc = new TableColumn(table, SWT.NONE, i);
			tc.setText(columnHeaders[i]);
			tc.addSelectionListener(headerListener);
		}

	}
	
	void createTable(Composite parent) {
		// Selection covers full rows, more than one row can be selected, the highlight is hidden
		// while the table lacks focus, and both scroll bars are enabled.
		table = new Table(parent, 
			SWT.FULL_SELECTION |
			SWT.HIDE_SELECTION |
			SWT.MULTI |
			SWT.H_SCROLL |
			SWT.V_SCROLL);
		table.setLinesVisible(true);
	}

	public void init(IViewSite site) throws PartInitException {
		super.init(site);
	}

	public void setFocus() {
		// Depends on createPartControl having created the viewer.
		viewer.getControl().setFocus();
	}
}
