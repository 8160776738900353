/*
 * Offers a resizable list of the available items with all of them selected, and on OK collects the
 * items still selected in the order of their list positions. Callers pass the items with
 * setAvailableItems before the dialog area is built, then read the result with getSelectedItems.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * A resizable dialog that shows the available items in a multi-selection
 * list, all of them selected initially.  The items still selected when OK
 * is pressed are returned by getSelectedItems().
 */
public class SelectionDialog extends AbstractDialog {

    protected List itemsList;
    protected Vector items;
    /**
     * Filled by okPressed; it is not cleared first, so it holds only what OK added.
     */
    protected Vector selectItems = new Vector();

    public SelectionDialog(Shell shell) {
        super(shell);
        setShellStyle(getShellStyle() | SWT.RESIZE);
        setTitle(AnalyzerPluginMessages.getString("AddThreadsAction.dialogTitle")); //$NON-NLS-1$
        WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.showHiddenThreads_dialog_context"); //$NON-NLS-1$

    }

    public Control createDialogArea(Composite parent) {
        Composite panel = (Composite) super.createDialogArea(parent);
        panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        panel.setLayout(new GridLayout());

        itemsList = new List(panel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        fillAvailableItemsList();

        GridData gd = new GridData(GridData.FILL_BOTH);
        // Gives the list a starting width; FILL_BOTH still lets it grow with the resized shell.
        gd.widthHint = 250;
        itemsList.setLayoutData(gd);

        return panel;
    }

    /**
     * Builds the list in the same order as items, so each list index equals the index in items;
     * with null items the list stays empty.
     */
    protected void fillAvailableItemsList() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                itemsList.add(items.elementAt(i).toString());
            }
            itemsList.selectAll();
        }
    }

    protected void okPressed() {
        // Each selected index maps straight back to the item at the same position in items.
        int[] indices = itemsList.getSelectionIndices();
        for (int i = 0; i < indices.length; i++) {
            selectItems.add(items.elementAt(indices[i]));
        }
        super.okPressed();
    }

    public Vector getSelectedItems() {
        return selectItems;
    }

    public void setAvailableItems(Vector items) {
        this.items = items;
    }

}
