/*
 * Shows in a table the snapshots under one ISnapshotName, one row per snapshot across eleven
 * columns, and reloads them when the name or the server contents change. init registers the view
 * with BundleServerCore, and dispose unregisters it. refreshList posts the reload to the UI thread
 * and reads snapshotName when it runs. Double-clicking a row that provides a bundle list opens the
 * bundle details view through ShowDetailsAction.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.BundleServerListener;
import com.ibm.ive.eccomm.bde.server.IBundleListProvider;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.ISnapshot;
import com.ibm.ive.eccomm.bde.server.ISnapshotName;
import com.ibm.ive.eccomm.bde.ui.client.actions.ActionDelegateWrapper;
import com.ibm.ive.eccomm.bde.ui.common.StatusBarUpdater;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;

public class SnapshotList extends ViewPart implements BundleServerListener {

	/**
	 * Column indices of the snapshot table.
	 */
	public static final int					NAME_COLUMN			= 0;
	/**
	 * These indices follow the order in which createPartControl creates the columns, so adding a
	 * column there shifts every later index.
	 */
	public static final int					DESCRIPTION_COLUMN	= 1;
	public static final int					PROCESSOR_COUMN		= 2;
	public static final int					ADDR_LENGTH_COLUMN	= 3;
	public static final int					ENDIAN_COLUMN		= 4;
	public static final int					OS_COLUMN			= 5;
	public static final int					OS_VERSION_COLUMN	= 6;
	public static final int					VM_COLUMN			= 7;
	public static final int					IMPL_TYPE_COLUMN	= 8;
	public static final int					LANG_COLUMN			= 9;
	public static final int					COUNTRY_COLUMN		= 10;

	/**
	 * The table control.
	 */
	private TableViewer						details;

	/**
	 * The ISnapshotName being displayed
	 */
	private ISnapshotName					snapshotName;
	/**
	 * The listener for when the selection changes
	 */
	private ISelectionListener				listener			= new ISelectionListener() {
																	// When several snapshot names are selected, the last
																	// one wins. The list is refreshed even if none is
																	// found, which redisplays the current name.
																	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
																		if (selection instanceof IStructuredSelection) {
    																		IStructuredSelection select = (IStructuredSelection) selection;
    																		Object[] objs = select.toArray();
    																		for (int i=0;i < objs.length;i++) {
																				if (objs[i] instanceof ISnapshotName) {
																					snapshotName = (ISnapshotName) objs[i];
																				}
    																		}
    																		refreshList();
																		}
																	}
																};

	public SnapshotList() {
	}
	/**
	 * Set focus to this view.
	 */
	public void setFocus() {
		// Requires createPartControl to have run, since details is created there.
		details.getTable().setFocus();
	}

/**
 * A null name leaves the table unchanged, because refreshList skips the reload when the name is
 * null.
 */
public void setSnapshotName(ISnapshotName name) {
	this.snapshotName = name;
	refreshList();
}	
/**
 * Creates the snapshot table
 */
public void createPartControl(Composite parent) {
	// Multiple rows can be selected, and a selection highlights the whole row.
	details = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION);
	details.setContentProvider(new SnapshotContentProvider());
	details.setLabelProvider(new SnapshotLabelProvider());
	details.getTable().setHeaderVisible(true);
	details.getTable().addSelectionListener(new SelectionAdapter() {
		// Runs on double-click or Enter. It acts only when exactly one row is selected, wrapping
		// ShowDetailsAction with this view as the part and a selection holding just that row's
		// data.
		public void widgetDefaultSelected(SelectionEvent evt) {
			Table widget = (Table) evt.widget;
			TableItem[] items = widget.getSelection();
			if (items.length != 1)
				return;
			Object data = items[0].getData();
			if (data instanceof IBundleListProvider) {			
				ActionDelegateWrapper wrapper = new ActionDelegateWrapper("", new ShowDetailsAction());
				wrapper.init(SnapshotList.this, new StructuredSelection(data));
				wrapper.run();
			}
		}
	});
	
	// Each column gets weight 1, so all eleven columns share the width equally.
	TableLayout layout= new TableLayout();
	details.getTable().setLayout(layout);

	// Column creation order must match the *_COLUMN indices above.
	TableColumn column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.Name_2")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));
	column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.Description_3")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));
	column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.Processor_4")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));
	column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.Addr._Length_5")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));
	column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.Endian_6")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));
	column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.OS_7")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));
	column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.OS_Version_8")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));
	column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.VM_9")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));
	column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.Impl._Type_10")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));
	column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.Lang_11")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));
	column= new TableColumn(details.getTable(), SWT.NONE);
	column.setText(CDSServerMessages.getString("SnapshotList.Country_12")); //$NON-NLS-1$
	layout.addColumnData(new ColumnWeightData(1));

	// The menu is emptied and rebuilt on each showing with only the additions group, which
	// registerContextMenu lets contributed actions fill for the viewer's selection.
	MenuManager menuMgr= new MenuManager("#PopupMenu"); //$NON-NLS-1$
	menuMgr.setRemoveAllWhenShown(true);
	menuMgr.addMenuListener(new IMenuListener() {
		public void menuAboutToShow(IMenuManager mgr) {
			mgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		}
	});
	Menu menu= menuMgr.createContextMenu(details.getTable());
	details.getTable().setMenu(menu);
	getSite().registerContextMenu(menuMgr, details);

	// The status line is updated from the table selection through StatusBarUpdater.
	IStatusLineManager slManager= getViewSite().getActionBars().getStatusLineManager();
	details.addSelectionChangedListener(new StatusBarUpdater(slManager));
	
	// Initial load; if no name has been set yet, the table stays empty.
	refreshList();
		
	WorkbenchHelp.setHelp(details.getControl(), "com.ibm.ive.eccomm.bde.Server_Snapshot_List"); //$NON-NLS-1$
}
	
	/**
	 * @see ViewPart#init
	 */
	public void init(IViewSite site) throws PartInitException {
		// Registration happens after the site is initialized and lasts until dispose removes it.
		super.init(site);
        BundleServerCore.getInstance().addBundleServerListener(this);
	}

public void dispose() {
	// Unregistering stops the core from calling refreshList on this view after it is closed.
	BundleServerCore.getInstance().removeBundleServerListener(this);
}
	
public void refreshList() {
	// asyncExec defers the reload to the display thread, so server callbacks from any thread can
	// request it. A BundleException from getSnapshots is shown to the user and leaves the previous
	// rows in place.
	getViewSite().getShell().getDisplay().asyncExec(new Runnable() {
		public void run() {
            try {
				if (snapshotName != null) {
					ISnapshot[] list = snapshotName.getSnapshots();
					details.setInput(list);
				}
            } catch (BundleException exp) {
                CDSPlugin.showError(exp);
            }
		}
	});
}

	/**
	 * Changes to the server list do not affect this view.
	 */
	public void serverListChanged(IBundleServer server, int eventCode) {}
    /**
     * Only change code 3 triggers a reload, and it does so for any server, not only the one that
     * owns the displayed name.
     */
    public void serverContentsChanged(IBundleServer server, int change) {
        if (change == 3)
            refreshList();
    }
}
