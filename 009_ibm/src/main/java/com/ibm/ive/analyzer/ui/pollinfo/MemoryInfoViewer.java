/*
 * Shows memory settings as a two-level table tree, with each memory space as a top row and its
 * memory segments as child rows across seven columns of segment figures. createControlPanel builds
 * the columns and then wires three pieces: a content provider that takes spaces from the
 * MemorySettingsElement input and segments from each space, a label provider that prints numbers
 * in hex or decimal according to getAsHex, and a sorter that orders segment rows by the chosen
 * column. inputChanged and refresh use the viewer, so they need createControlPanel to have run
 * first.
 */
package com.ibm.ive.analyzer.ui.pollinfo;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.ui.AbstractElementViewer;
import com.ibm.ive.analyzer.ui.AnalyzerTableContentProvider;
import com.ibm.ive.analyzer.ui.AnalyzerTableLabelProvider;
import com.ibm.ive.analyzer.AnalyzerViewPart;
import com.ibm.ive.analyzer.AnalyzerViewerSorter;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.MemorySegmentElement;
import com.ibm.ive.analyzer.ui.model.MemorySettingsElement;
import com.ibm.ive.analyzer.ui.model.MemorySpaceElement;

import java.util.Arrays;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableTreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableTree;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.help.WorkbenchHelp;

public class MemoryInfoViewer extends AbstractElementViewer {
	
    TableTree tableTree;
    TableTreeViewer tableTreeViewer;

	/**
	 * COLUMN_TITLES, COLUMN_ALIGNMENTS and WEIGHT_DEFAULTS are indexed together by column number,
	 * and the label provider and sorter switch on the same indices 0 to 6, so all of them must
	 * keep the same seven-entry order.
	 */
	private final static String[] COLUMN_TITLES = {
		AnalyzerPluginMessages.getString("MS.Type"), //$NON-NLS-1$
		AnalyzerPluginMessages.getString("MS.TypeCode"), //$NON-NLS-1$ 
		AnalyzerPluginMessages.getString("MS.Address"), //$NON-NLS-1$
		AnalyzerPluginMessages.getString("MS.Size"), //$NON-NLS-1$
		AnalyzerPluginMessages.getString("MS.Free"), //$NON-NLS-1$
		AnalyzerPluginMessages.getString("MS.Used"), //$NON-NLS-1$
		AnalyzerPluginMessages.getString("MS.MaxUsed") //$NON-NLS-1$
	};

	private final static int[] COLUMN_ALIGNMENTS = { 
		SWT.LEFT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT
    };

	private final static int[] WEIGHT_DEFAULTS = { 50, 20, 20, 20, 20, 20, 20 };
	
    public MemoryInfoViewer(AnalyzerViewPart viewpart) {
        super(viewpart);
    }

    public Composite createControlPanel(Composite parent) {
        Composite panel = super.createControlPanel(parent);

		GridLayout gLayout = new GridLayout();
		gLayout.marginHeight = 0;
		gLayout.marginWidth = 0;
		panel.setLayout(gLayout);

		TableLayout layout = new TableLayout();
		tableTree = new TableTree(panel, SWT.NONE);

		Table table = tableTree.getTable();

		// If getColumnWidths returns null, each column is sized by its weight through the
		// TableLayout; otherwise the stored pixel widths are applied directly and the layout gets
		// no column data.
		int columnWidths[] = getColumnWidths();
		int columnWeights[] = getDefaultColumnWeights();

		for (int i = 0; i < COLUMN_TITLES.length; i++) {
			TableColumn tc = new TableColumn(table, SWT.NONE, i);
			tc.setText(COLUMN_TITLES[i]);
			tc.setAlignment(COLUMN_ALIGNMENTS[i]);

			if (columnWidths == null) {
				layout.addColumnData(new ColumnWeightData(columnWeights[i], true));
			} else {
				tc.setResizable(true);
				tc.setWidth(columnWidths[i]);
			}

            // Header clicks and resizes on every column are reported to this viewer, which is
            // registered as the listener for both.
            tc.addSelectionListener(this);
            tc.addListener(SWT.Resize, this);
		}

        table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// The layout is attached after the loop, so it already holds weight data for all seven
		// columns.
		table.setLayout(layout);

		tableTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		tableTreeViewer = new TableTreeViewer(tableTree);

        tableTreeViewer.setContentProvider(new AnalyzerTableContentProvider() {
            // Casts without checking, so it relies on only memory-space rows being expanded;
            // segment rows stay leaves because hasChildren returns false for them.
            public Object[] getChildren(Object element) {
                return ((MemorySpaceElement) element).getMemorySegments().toArray();
            }
            
            public Object[] getElements(Object element) {
                if (element instanceof MemorySettingsElement) {
                    // Space values from the map are put through Arrays.sort, so their natural
                    // ordering fixes the order of the top rows whatever order the map returns. Any
                    // other input yields the empty array, and the tree shows nothing.
                    Object [] result = ((MemorySettingsElement) element).getMemorySpaces().values().toArray();
                    Arrays.sort(result);
                    return result;
                }
                
                return IAnalyzerConstants.EMPTY_ARRAY;
            }
            
            public boolean hasChildren(Object element) {
                if (element instanceof MemorySpaceElement)
                    return !((MemorySpaceElement) element).getMemorySegments().isEmpty();
                return false;
            }
        });

        tableTreeViewer.setLabelProvider(new AnalyzerTableLabelProvider() {
            
            public String getColumnText(Object element, int columnIndex) {
                // A space row fills only column 0 with its name; its other columns fall through to
                // super.getColumnText.
                if (element instanceof MemorySpaceElement) {
                    MemorySpaceElement msElement = (MemorySpaceElement) element;
                    if (columnIndex == 0) {
                        return msElement.getMemorySpaceName();
                    }
                }           
                if (element instanceof MemorySegmentElement) {
                    MemorySegmentElement segmentElement = (MemorySegmentElement) element;
                    boolean asHex = getAsHex();
                    switch (columnIndex) {
                    case 0: return segmentElement.getSegmentTypeDetailString();
                    // The type code column always passes true for the hex flag, so it ignores the
                    // toggle; columns 2 to 6 follow asHex.
                    case 1: return AnalyzerPluginMessages.toString(segmentElement.getSegmentType(), true);
                    case 2: return AnalyzerPluginMessages.toString(segmentElement.getId(),asHex);
                    case 3: return AnalyzerPluginMessages.toString(segmentElement.getSize(), asHex);
                    case 4: return AnalyzerPluginMessages.toString(segmentElement.getFree(), asHex);
                    case 5: return AnalyzerPluginMessages.toString(segmentElement.getAllocated(), asHex);
                    case 6: return AnalyzerPluginMessages.toString(segmentElement.getMaxAllocated(), asHex);
                    }
                }   
                
                return super.getColumnText(element, columnIndex);
            }
        });

        tableTreeViewer.setSorter(new AnalyzerViewerSorter() {
            /** (non-Javadoc)
             * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
             */
            public int compare(Viewer viewer, Object e1, Object e2) {
                // Two space rows compare as equal, so they keep the order from the sort in
                // getElements. Other pairs go to the column comparison below.
                if (!(e1 instanceof MemorySegmentElement) && !(e2 instanceof MemorySegmentElement))
                    return 0;
                return super.compare(viewer, e1, e2);
            }

            protected int compareColumn(int columnNumber, Object e1, Object e2) {
                MemorySegmentElement m1 = (MemorySegmentElement) e1;
                MemorySegmentElement m2 = (MemorySegmentElement) e2;
            
                switch (columnNumber) {
                case 0: return collator.compare(m1.getSegmentTypeDetailString(), m2.getSegmentTypeDetailString());
                // Subtraction gives the sign of the order; for example, sizes 200 and 300 give
                // -100, which places the first segment ahead.
                case 1: return m1.getSegmentType() - m2.getSegmentType();
                case 2: return m1.getId() - m2.getId();
                case 3: return m1.getSize() - m2.getSize();
                case 4: return m1.getFree() - m2.getFree();
                case 5: return m1.getAllocated() - m2.getAllocated();
                case 6: return m1.getMaxAllocated() - m2.getMaxAllocated();
                }
                return super.compareColumn(columnNumber, e1, e2);
            }           
        });

		tableTreeViewer.addSelectionChangedListener(this);
		WorkbenchHelp.setHelp(panel, "com.ibm.ive.analyzer.memoryInfo_view_context"); //$NON-NLS-1$
		return panel;
	}

	protected int[] getDefaultColumnWeights() {
		return WEIGHT_DEFAULTS;
	}

	public Table getTable() {
		return tableTree.getTable();
	}

	public Viewer getTableViewer() {
		return tableTreeViewer;
	}

    /**
     * True only when the viewer exists, has input, and that input, cast to MemorySettingsElement
     * as set by inputChanged, is not empty.
     */
    public boolean hasValidInput() {
		if (tableTreeViewer != null
			&& tableTreeViewer.getInput() != null
			&& !((MemorySettingsElement) tableTreeViewer.getInput()).isEmpty())
			return true;
		else
			return false;
    }

    public void inputChanged(AnalyzerElement element) {
        // Feeds the viewer the element's memory settings; the content provider then expands them
        // into spaces and segments.
        tableTreeViewer.setInput(element.getMemorySettings());
    }

    /**
     * Copies the current hex flag onto the input element and republishes the selection. It then
     * refreshes with redraw turned off, so the tree repaints once rather than row by row.
     */
    public void refresh() {     
        if (tableTreeViewer != null) {           
            ((MemorySettingsElement) (tableTreeViewer).getInput()).setAsHex(getAsHex());
            updatePropertyView();
            tableTreeViewer.getTableTree().setRedraw(false);
			tableTreeViewer.refresh();
			tableTreeViewer.getTableTree().setRedraw(true);
        }
    }

    /**
     * Passes the viewer's current selection to setSelection so that the property view matches it.
     */
    public void updatePropertyView() {
        setSelection(tableTreeViewer.getSelection());
    }

}
