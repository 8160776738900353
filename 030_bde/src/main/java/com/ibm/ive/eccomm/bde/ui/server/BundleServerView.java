/*
 * Shows the bundle servers known to the BundleServerCore singleton as a tree that the workbench
 * can use for selection, pop-up menus, property dialogs and status-line text. The view registers
 * itself with the core as a BundleServerListener when its control is created and unregisters when
 * it is disposed. Every server event triggers a full tree refresh posted to the display thread.
 * Double-click or Enter opens properties when the property dialog applies. Otherwise it installs,
 * shows details or toggles expansion, depending on the type of the one selected element and a
 * client preference.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.BundleServerListener;
import com.ibm.ive.eccomm.bde.server.IBundleListProvider;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.ISnapshotName;
import com.ibm.ive.eccomm.bde.ui.client.actions.InstallBundleAction;
import com.ibm.ive.eccomm.bde.ui.client.actions.ActionDelegateWrapper;
import com.ibm.ive.eccomm.bde.ui.common.StatusBarUpdater;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class provides the Bundle Server View.  This is composed (for now)
 * of a TreeViewer showing all of the CDS servers.
 *
 */
public class BundleServerView extends ViewPart implements BundleServerListener {
	/**
	 * Created in createPartControl, so setFocus and refresh rely on that having run; refresh
	 * checks for null before using it.
	 */
	private TreeViewer mainTree;
	/**
	 * Shared by the pop-up menu and the default-selection handler, which both ask it whether it
	 * applies to the current selection.
	 */
	private PropertyDialogAction propertyDialogAction;
	
	/**
	 * Labels of the placeholder folders under each server; other actions find the bundles folder
	 * by comparing a Placeholder title with FOLDER_BUNDLES.
	 */
	public static final String FOLDER_BUNDLES 	= CDSServerMessages.getString("BundleServerView.Bundles_1"); //$NON-NLS-1$
	public static final String FOLDER_USERS 	= CDSServerMessages.getString("BundleServerView.Users_2"); //$NON-NLS-1$
	public static final String FOLDER_SNAPSHOTS	= CDSServerMessages.getString("BundleServerView.Snapshots_3"); //$NON-NLS-1$
	public static final String FOLDER_STATIONS 	= CDSServerMessages.getString("BundleServerView.Stations_4"); //$NON-NLS-1$
	public static final String SERVER_ERROR_TITLE = CDSServerMessages.getString("BundleServerView.error.server_error_title"); //$NON-NLS-1$
/**
 * @see IWorkbenchPart#setFocus()
 */
public void setFocus() {
	mainTree.getTree().setFocus();
}
/**
 * @see IWorkbenchPart#dispose()
 */
public void dispose() {
	// Unregistering before the part is disposed stops core events from scheduling refreshes for
	// this view once it is gone.
	BundleServerCore.getInstance().removeBundleServerListener(this);
	super.dispose();
}
/**
 * Creates the tree view - listening on the right things and
 * setting up the content providers.
 */
public void createPartControl(Composite parent) {
	// SWT.MULTI allows several nodes to be selected, which the export and disable actions then
	// receive as one structured selection.
	mainTree = new TreeViewer (parent, SWT.MULTI);
	mainTree.setContentProvider(new BundleTreeContentProvider(mainTree.getControl()));
	mainTree.setLabelProvider(new WorkbenchLabelProvider());
	mainTree.setInput (BundleServerCore.getInstance());

	// widgetDefaultSelected fires on double-click or Enter, not on ordinary selection changes.
	mainTree.getTree().addSelectionListener(new SelectionAdapter(){
		
		/**
		 * Sent when default selection occurs in the control.
		 *
		 * @param evt - an event containing information about the selection
		 */
		public void widgetDefaultSelected(SelectionEvent evt){
			handleTreeSelection(evt);
		}
	});
	// Publishing the viewer as the site's selection provider lets contributed action delegates and
	// the property dialog see what is selected.
	getSite().setSelectionProvider(mainTree);
	propertyDialogAction = new PropertyDialogAction(this.getSite().getShell(), mainTree);
	
	MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
	// The menu is emptied before each display, so menuAboutToShow rebuilds it against the current
	// selection.
	menuMgr.setRemoveAllWhenShown(true);
	menuMgr.addMenuListener(new IMenuListener() {
		public void menuAboutToShow(IMenuManager mgr) {
			// The "additions" group is where contributions added through the menu registration
			// below are inserted.
			mgr.add(new Separator("additions")); //$NON-NLS-1$
			mgr.add(new Separator());
			if (propertyDialogAction.isApplicableForSelection())
				mgr.add(propertyDialogAction);
		}
	});
	Menu menu = menuMgr.createContextMenu(mainTree.getTree());
	mainTree.getTree().setMenu(menu);
	
	getSite().registerContextMenu(menuMgr, mainTree);
	IStatusLineManager slManager = getViewSite().getActionBars().getStatusLineManager();
	mainTree.addSelectionChangedListener(new StatusBarUpdater(slManager));
	// Registration comes last, after mainTree exists, because listener callbacks call refresh,
	// which reads the tree.
	BundleServerCore.getInstance().addBundleServerListener(this);
	WorkbenchHelp.setHelp(mainTree.getControl(), "com.ibm.ive.eccomm.bde.Server_Bundle_Server_View"); //$NON-NLS-1$
}

public void refresh() {
	// The disposal check runs on the calling thread, and the refresh itself is posted with
	// asyncExec so that events arriving off the UI thread never touch the widget directly.
	if (mainTree != null && mainTree.getControl() != null && !mainTree.getControl().isDisposed())
		CDSPlugin.getDisplay().asyncExec(new Runnable() {
			public void run() {
				mainTree.refresh();
			}
		});
}
/* (non-Javadoc)
 * @see com.ibm.ive.eccomm.bde.server.BundleServerListener#serverContentsChanged(com.ibm.ive.eccomm.bde.server.IBundleServer, int)
 */
public void serverContentsChanged(IBundleServer server, int eventCode) {
	// The event code is ignored; any change to a server's contents rebuilds the whole tree.
	refresh();	
}
/* (non-Javadoc)
 * @see com.ibm.ive.eccomm.bde.server.BundleServerListener#serverListChanged(com.ibm.ive.eccomm.bde.server.IBundleServer, int)
 */
public void serverListChanged(IBundleServer server, int eventCode) {
	refresh();
}

/**
 * The property dialog takes precedence; otherwise only a single selected item is handled, with the
 * branches tried in order.
 */
protected void handleTreeSelection(SelectionEvent evt) {
	if (propertyDialogAction.isApplicableForSelection()) {
		propertyDialogAction.run();
	} else {
		Tree widget = (Tree) evt.widget;
		TreeItem [] items = widget.getSelection();
		// just handle singletons for now
		if (items.length != 1)
			return;
		Object data = items[0].getData();
		// When this client preference is false, a bundle name is not installed and is handled by
		// the later branches.
		boolean shouldInstall = CDSPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.eccomm.bde.ui.client.doubleclick.action"); //$NON-NLS-1$
		if (shouldInstall && data instanceof IBundleName) {
			IBundleName bundle = (IBundleName)data;
			installBundle (bundle, widget.getShell());
		} else if (data instanceof IBundleListProvider) {
			ActionDelegateWrapper wrapper = new ActionDelegateWrapper("", new ShowDetailsAction());	 //$NON-NLS-1$
			wrapper.init(this, 
						 new StructuredSelection((IBundleListProvider)data));
			wrapper.run();
		} else if (data instanceof ISnapshotName) {
			ActionDelegateWrapper wrapper = new ActionDelegateWrapper("", new ShowSnapshotDetailsAction());	 //$NON-NLS-1$
			wrapper.init(this, 
						 new StructuredSelection((ISnapshotName)data));
			wrapper.run();
		} else {
			// An element of any other type has its expansion toggled, so double-clicking a folder
			// opens or closes it.
			boolean state = mainTree.getExpandedState(data);
			mainTree.setExpandedState(data, !state);
		}
	}
}
/**
 * Installs the given bundle on the client, showing an error dialog
 * if the bundle cannot be installed.
 */
protected void installBundle (IBundleName bundle, Shell shell) {
	// The install action runs only after the client reports that the bundle can be installed;
	// otherwise the returned status is shown as an error dialog.
	IStatus status = ClientCore.canInstallBundle(bundle);
	if (!status.isOK()) {
		ErrorDialog.openError(shell, CDSServerMessages.getString("BundleServerView.Error_installing_bundle"), null, status);  //$NON-NLS-1$
	} else {
		InstallBundleAction installAction = new InstallBundleAction();
		ActionDelegateWrapper wrapper = new ActionDelegateWrapper("", installAction);	 //$NON-NLS-1$
		wrapper.init(this, new StructuredSelection(bundle));
		wrapper.run();
	}
}
}
