/*
 * Shows a workbench view with a table of server bundles and per-bundle columns for version,
 * platform and locale details. Rows come from whatever IBundleListProvider setBundleProvider last
 * installed. The view registers with BundleServerCore in init and unregisters in dispose. Server
 * content events reload the table through refreshList on the display thread; dropping a snapshot
 * provider empties it. Double-clicking a bundle opens it in the bundle editor. A context menu
 * offers the Properties dialog, and the status line follows the selection.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.IBundle;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.BundleServerListener;
import com.ibm.ive.eccomm.bde.server.IBundleListProvider;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.server.ISnapshot;
import com.ibm.ive.eccomm.bde.ui.client.actions.ActionDelegateWrapper;
import com.ibm.ive.eccomm.bde.ui.common.StatusBarUpdater;
import com.ibm.ive.eccomm.bde.ui.tooling.actions.OpenMultiPageBundleEditorAction;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;

public class BundleDetails extends ViewPart implements BundleServerListener {

    /**
     * Table viewer created in createPartControl; code that uses it assumes that has already run.
     */
    TableViewer details;
    /**
     * Source of the rows; null until setBundleProvider is called, and reset to null when a
     * snapshot provider is dropped.
     */
    private IBundleListProvider listProvider;
    private PropertyDialogAction propertyDialogAction;

    /**
     * Column indexes match the order in which createPartControl creates the columns and index
     * columnWidth.
     */
    public final static int NAME_COLUMN = 0;

    public final static int VERSION_COLUMN = 1;

    public final static int ENABLED_COLUMN = 2;

    public final static int PROCESSOR_COUMN = 3;

    public final static int ADDR_LENGTH_COLUMN = 4;

    public final static int ENDIAN_COLUMN = 5;

    public final static int OS_COLUMN = 6;

    public final static int OS_VERSION_COLUMN = 7;

    public final static int VM_COLUMN = 8;

    public final static int IMPL_TYPE_COLUMN = 9;

    public final static int LANG_COLUMN = 10;

    public final static int COUNTRY_COLUMN = 11;

    /**
     * Widths are in average characters, later doubled and turned into pixels. The name entry is
     * not read because the name column is sized by weight instead.
     */
    private final static int[] columnWidth = { 0, // name -- unused
            7, // version
            7, // enabled
            9, // processor
            8, // addr length
            5, // endian
            10, // os
            7, // os version
            9, // vm
            12, // impl type
            7, // lang
            7 // country
    };

    public void setFocus() {
        details.getTable().setFocus();
    }

    public void serverContentsChanged(IBundleServer server, int eventType) {
        // Only event types 0, 7 and 8 reload the table; all other types leave it as it is.
        if (eventType == 0 || eventType == 7 || eventType == 8) {
            refreshList();
        }
        // a snapshot provider is dropped on this event and the view emptied
        if (listProvider instanceof ISnapshot && eventType == 3) {
            listProvider = null;
            getSite().getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    // An empty array rather than null keeps the content provider working with an
                    // empty table.
                    details.setInput(new IServerBundle[0]);
                }
            });
        }

    }

    public void serverListChanged(IBundleServer server, int eventType) {
        // do nothing
    }

    public void dispose() {
        // Removes the listener added in init so server events no longer reach this view.
        BundleServerCore.getInstance().removeBundleServerListener(this);
    }

    public void refreshList() {
        // Without a provider nothing is reloaded and the table keeps its current rows.
        if (listProvider != null) {
            // syncExec blocks the caller until the table has been updated on the display thread.
            // If getBundles fails, the error is shown and the previous rows stay.
            CDSPlugin.getDisplay().syncExec(new Runnable() {
                public void run() {
                    try {
                        IServerBundle[] list = listProvider.getBundles();
                        details.setInput(list);
                    } catch (BundleException e) {
                        CDSPlugin.showError(e);
                    }
                }
            });
        }
    }

    public void init(IViewSite site) throws PartInitException {
        super.init(site);
        // Registration here is paired with the removal in dispose.
        BundleServerCore.getInstance().addBundleServerListener(this);
    }

    public void createPartControl(Composite parent) {
        // Full-row selection with multiple rows allowed; the selection also feeds the property
        // dialog, the context menu and the status line.
        details = new TableViewer(parent, SWT.FULL_SELECTION | SWT.MULTI);
        details.setContentProvider(new DetailsContentProvider());
        details.setLabelProvider(new DetailsLabelProvider());
        details.getTable().setHeaderVisible(true);

        TableLayout layout = new TableLayout();
        details.getTable().setLayout(layout);

        details.getTable().addSelectionListener(new SelectionAdapter() {

            // Default selection, such as a double-click, opens the editor only when the first
            // selected element is an IBundle; the wrapper still receives the whole selection.
            public void widgetDefaultSelected(SelectionEvent e) {
                IStructuredSelection selection = (IStructuredSelection) details.getSelection();
                Object o = selection.getFirstElement();
                if (o instanceof IBundle) {
                    ActionDelegateWrapper adw = new ActionDelegateWrapper("", new OpenMultiPageBundleEditorAction()); //$NON-NLS-1$
                    adw.init(BundleDetails.this, details.getSelection());
                    adw.run();
                }
            }
        });

        // The font is measured with a temporary GC, which is disposed straight away.
        GC gc = new GC(parent);
        gc.setFont(parent.getFont());
        int charWidth = gc.getFontMetrics().getAverageCharWidth();
        gc.dispose();
        // Pixel widths are characters × doubled average width, e.g. an average width of 6 gives
        // 12, and the version column gets 12 × 7 = 84 pixels.
        charWidth = charWidth * 2; // Adds a little bit more space

        TableColumn column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.Name_1")); //$NON-NLS-1$
        // The name column has weight 1 and no fixed width, so it takes the width left over by the
        // fixed-pixel columns.
        layout.addColumnData(new ColumnWeightData(1));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.Version_2")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[VERSION_COLUMN]));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.Enabled_3")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[ENABLED_COLUMN]));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.Processor_4")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[PROCESSOR_COUMN]));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.Addr._Length_5")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[ADDR_LENGTH_COLUMN]));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.Endian_6")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[ENDIAN_COLUMN]));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.OS_7")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[OS_COLUMN]));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.OS_Version_8")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[OS_VERSION_COLUMN]));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.VM_9")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[VM_COLUMN]));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.Impl._Type_10")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[IMPL_TYPE_COLUMN]));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.Lang_11")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[LANG_COLUMN]));

        column = new TableColumn(details.getTable(), SWT.NULL);
        column.setText(CDSServerMessages.getString("BundleDetails.Country_12")); //$NON-NLS-1$
        layout.addColumnData(new ColumnPixelData(charWidth * columnWidth[COUNTRY_COLUMN]));

        // The properties action tracks the viewer's selection to decide what the dialog shows.
        propertyDialogAction = new PropertyDialogAction(getSite().getShell(), details);
        MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        // With remove-all-when-shown, the listener rebuilds the menu each time it opens, so
        // Properties appears only when it applies to the current selection.
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                // The "additions" separator marks where contributions from other plug-ins, enabled
                // by registerContextMenu below, are inserted.
                manager.add(new Separator("additions")); //$NON-NLS-1$
                manager.add(new Separator());
                if (propertyDialogAction.isApplicableForSelection())
                    manager.add(propertyDialogAction);
            }
        });
        Menu menu = menuManager.createContextMenu(details.getTable());
        details.getTable().setMenu(menu);

        // Registering the menu with the site lets other plug-ins add actions for this viewer's
        // selection.
        getSite().registerContextMenu(menuManager, details);
        
        IStatusLineManager slm = getViewSite() .getActionBars().getStatusLineManager();
        // The status line is updated whenever the table selection changes.
        details.addSelectionChangedListener(new StatusBarUpdater(slm));

        // Connects the table to its context-sensitive help topic.
        WorkbenchHelp.setHelp(details.getControl(), "com.ibm.ive.eccomm.bde.Server_Bundle_Details"); //$NON-NLS-1$

    }

    /**
     * Replaces the provider and reloads immediately; passing null leaves the current rows in place
     * because refreshList then does nothing.
     */
    public void setBundleProvider(IBundleListProvider listProvider) {
        this.listProvider = listProvider;
        refreshList();
    }
}
