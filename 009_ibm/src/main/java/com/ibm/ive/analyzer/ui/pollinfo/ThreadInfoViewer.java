/*
 * Shows the threads held in an AnalyzerElement's thread info settings as a sortable JFace table,
 * with one row per ThreadInfoElement and eleven columns. createControlPanel builds the columns
 * from three parallel static arrays. It then installs anonymous content, label and sorter classes
 * that all switch on the same column index. inputChanged passes the element to the TableViewer,
 * and refresh makes it re-read its rows. The viewer registers itself for header clicks, column
 * resizes and row selection, and these are handled by methods it inherits from
 * AbstractElementViewer.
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
import com.ibm.ive.analyzer.ui.model.ThreadInfoElement;

import java.util.Vector;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * ThreadInfoViewer provides a TableViewer for displayed ThreadInfo
 * information sent from the target.
 */
public class ThreadInfoViewer extends AbstractElementViewer {

    Table table;
    TableViewer tableViewer;

    /**
     * The position in this array is the column index used by getColumnText and compareColumn.
     * WEIGHT_DEFAULTS and COLUMN_ALIGNMENTS are read at the same index, so a new column needs an
     * entry in all three arrays and a case in both switches.
     */
    private final static String[] COLUMN_TITLES = {
            AnalyzerPluginMessages.getString("Thread.Name"), //$NON-NLS-1$
            AnalyzerPluginMessages.getString("Thread.OSID"), //$NON-NLS-1$
            AnalyzerPluginMessages.getString("Thread.JavaPriority"), //$NON-NLS-1$
            AnalyzerPluginMessages.getString("Thread.State"), //$NON-NLS-1$
            AnalyzerPluginMessages.getString("Thread.JavaStackSize"), //$NON-NLS-1$
            AnalyzerPluginMessages.getString("Thread.JavaStackUsage"), //$NON-NLS-1$
            AnalyzerPluginMessages.getString("Thread.CStackSize"), //$NON-NLS-1$
            AnalyzerPluginMessages.getString("Thread.CStackUsage"), //$NON-NLS-1$
            AnalyzerPluginMessages.getString("Thread.CpuTime"), //$NON-NLS-1$
            AnalyzerPluginMessages.getString("Thread.Threadgroup"), //$NON-NLS-1$
            AnalyzerPluginMessages.getString("Thread.MemorySpace")}; //$NON-NLS-1$

    /**
     * Relative widths, used only when getColumnWidths returns null. They total 310, so the name
     * column gets roughly 40/310, about 13% of the table width.
     */
    private final static int WEIGHT_DEFAULTS[] = { 40, 20, 20, 20, 30, 30, 30, 30, 30, 30, 30 };

    private final static int COLUMN_ALIGNMENTS[] = {
            SWT.LEFT,
            SWT.RIGHT,
            SWT.RIGHT,
            SWT.LEFT,
            SWT.RIGHT,
            SWT.RIGHT,
            SWT.RIGHT,
            SWT.RIGHT,
            SWT.RIGHT,
            SWT.LEFT,
            SWT.LEFT };

    public ThreadInfoViewer(AnalyzerViewPart threadInfoViewPart) {
        super(threadInfoViewPart);
    }

    /**
     * Generates the table with its headers.
     */
    public Composite createControlPanel(Composite parent) {
        Composite panel = super.createControlPanel(parent);

        // Zero margins let the table fill the panel edge to edge.
        GridLayout gLayout = new GridLayout();
        gLayout.marginHeight = 0;
        gLayout.marginWidth = 0;
        panel.setLayout(gLayout);

        // Several rows can be selected, and FULL_SELECTION highlights the whole row instead of
        // only the first cell.
        table = new Table(panel, SWT.MULTI | SWT.HIDE_SELECTION | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(GridData.FILL_BOTH));

        TableLayout layout = new TableLayout();
        table.setLayout(layout);

        // With no widths returned, TableLayout spreads the width by weight. Otherwise each column
        // gets the pixel width at its index, so that array must hold at least eleven entries.
        int[] columnWidths = getColumnWidths();
        int[] columnWeights = getDefaultColumnWeights();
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
            // Header clicks and column resizes are sent to this viewer.
            tc.addSelectionListener(this);
            tc.addListener(SWT.Resize, this);
        }

        tableViewer = new TableViewer(table);
        // getElements turns the settings' Vector into an array. It returns the empty array when
        // the input is not an AnalyzerElement, has no thread settings, or the Vector is null.
        tableViewer.setContentProvider(new AnalyzerTableContentProvider() {
            /**
             * Returns the thread info settings of the given analyzer element.
             */
            public Object[] getElements(Object element) {
                if (element instanceof AnalyzerElement
                        && ((AnalyzerElement)element).getThreadInfoSettings() != null) {
                    Vector threads = ((AnalyzerElement)element).getThreadInfoSettings().getElements();
                    if (threads != null) {
                        return threads.toArray();
                    }
                }
                return IAnalyzerConstants.EMPTY_ARRAY;
            }
        });

        tableViewer.setLabelProvider(new AnalyzerTableLabelProvider() {

            public String getColumnText(Object element, int columnIndex) {
                // Each row is cast to ThreadInfoElement; any other row type would throw
                // ClassCastException here.
                ThreadInfoElement thread = (ThreadInfoElement) element;
                // Read on each call, so a change to the hex setting shows in the four stack
                // columns (4 to 7) on the next refresh.
                boolean asHex = ThreadInfoViewer.this.getAsHex();

                switch (columnIndex) {
                    case 0:
                        return thread.getThreadName();
                    case 1:
                        return Integer.toString(thread.getThreadId());
                    case 2:
                        return Integer.toString(thread.getJavaPriority());
                    case 3:
                        return thread.getStateString();
                    case 4:
                        return thread.getJavaStackSizeString(asHex);
                    case 5:
                        return thread.getJavaStackAllocatedString(asHex);
                    case 6:
                        return thread.getCStackSizeString(asHex);
                    case 7:
                        return thread.getCStackAllocatedString(asHex);
                    case 8:
                        return thread.getCpuTimeString();
                    case 9:
                        return thread.getThreadgroup();
                    case 10:
                        return thread.getThreadMemorySpace();
                    default:
                        // Indexes past 10 fall back to the base label provider.
                        return super.getColumnText(element, columnIndex);
                }
            }

        });

        //sorting
        tableViewer.setSorter(new AnalyzerViewerSorter() {
            /* (non-Javadoc)
             * @see com.ibm.ive.analyzer.ui.AnalyzerViewerSorter#compareColumn(int, java.lang.Object, java.lang.Object)
             */
            protected int compareColumn(int columnNumber, Object e1, Object e2) {
                ThreadInfoElement one = (ThreadInfoElement)e1;
                ThreadInfoElement two = (ThreadInfoElement)e2;
                switch (columnNumber) {
                    // String columns use the sorter's collator, so names sort in locale order
                    // rather than by raw character codes.
                    case 0 : return collator.compare(one.getThreadName(), two.getThreadName());
                    // Integer columns compare by subtraction; for example ids 5 and 12 give -7, so
                    // 5 sorts first in ascending order.
                    case 1 : return one.getThreadId() - two.getThreadId();
                    case 2: return one.getJavaPriority() - two.getJavaPriority();
                    case 3: return collator.compare(one.getStateString(), two.getStateString());
                    case 4: return one.getJavaStackSize() - two.getJavaStackSize();
                    case 5: return one.getJavaStackAllocated() - two.getJavaStackAllocated();
                    case 6: return one.getCStackSize() - two.getCStackSize();
                    case 7: return one.getCStackAllocated() - two.getCStackAllocated();
                    // CPU time is ordered by its own compareTo, not by its display string.
                    case 8: return one.getCpuTime().compareTo(two.getCpuTime());
                    case 9: return collator.compare(one.getThreadgroup(), two.getThreadgroup());
                    case 10: return collator.compare(one.getThreadMemorySpace(), two.getThreadMemorySpace());
                    default: return super.compareColumn(columnNumber, e1, e2);
                }
            }
        });
        
        // Row selection changes are reported to this viewer.
        tableViewer.addSelectionChangedListener(this);
        
        WorkbenchHelp.setHelp(panel, "com.ibm.ive.analyzer.threadInfo_view_context"); //$NON-NLS-1$

        return panel;
    }

    /**
     * @return the default weights of the table columns
     */
    protected int[] getDefaultColumnWeights() {
        return WEIGHT_DEFAULTS;
    }

    /**
     * @return the table
     */
    public Table getTable() {
        return table;
    }

    public Viewer getTableViewer() {
        return tableViewer;
    }

    /**
     * @return true if the input has thread info to display
     */
    public boolean hasValidInput() {
        // False before the panel exists, with no input, with null settings, or with zero settings.
        // The cast relies on inputChanged being the only path that sets the input.
        if (tableViewer == null || tableViewer.getInput() == null
                || ((AnalyzerElement)tableViewer.getInput()).getThreadInfoSettings() == null
                || ((AnalyzerElement)tableViewer.getInput()).getThreadInfoSettings().size() <= 0)
            return false;
        return true;
    }

    /**
     * Accepts the data to display.
     */
    public void inputChanged(AnalyzerElement element) {
        // tableViewer is null until createControlPanel runs, so this must come after it. setInput
        // makes the content provider read the element's threads.
        tableViewer.setInput(element);
    }

    /**
     * Refresh and update table contents.
     */
    public void refresh() {
        // Guards against a refresh call made before the panel, and so the viewer, has been
        // created.
        if (tableViewer != null) {
            tableViewer.refresh();
        }
    }

}
