/*
 * Builds and wires a multi-select tree viewer for one client view extension, with subclasses
 * supplying the content provider, label provider, sorter, images and help ids. `init` must run
 * before `createControl`, because `createControl` reads `part` for the context-menu site, the
 * status line and the bundle-editor action. `createControl` attaches the viewer and its providers,
 * and sets up a double-click handler, a context menu that is rebuilt on each opening, a status-bar
 * updater and a listener on the plug-in preference store. The lazily created providers are the
 * same instances handed to the viewer and later disposed in `dispose`, which also removes the
 * preference listener.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.IBundle;
import com.ibm.ive.eccomm.bde.ui.client.actions.ActionDelegateWrapper;
import com.ibm.ive.eccomm.bde.ui.client.actions.SortAction;
import com.ibm.ive.eccomm.bde.ui.common.StatusBarUpdater;
import com.ibm.ive.eccomm.bde.ui.tooling.actions.OpenMultiPageBundleEditorAction;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Listens to the plug-in preference store so that a change to the full-path display setting can
 * relabel the tree.
 */
public abstract class AbstractClientViewExtension implements IClientViewExtension, IPropertyChangeListener {
	protected TreeViewer viewer;
	protected IContentProvider contentProvider;
	protected ILabelProvider labelProvider;
	protected IViewPart part;
	protected PropertyDialogAction propertyDialogAction;	
	protected IContributionItem[] sortContribution;
		
	/**
	 * Expects `init` to have set `part`; the anonymous listeners read `viewer` and
	 * `propertyDialogAction` only when their events fire, after both are assigned.
	 */
	public void createControl(Composite parent) {

		viewer= new NonCachingTreeViewer(parent, SWT.MULTI);
		viewer.setContentProvider(getContentProvider());
		viewer.setSorter(getSorter());
		viewer.setLabelProvider(getLabelProvider());
			
		viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.getTree().addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent evt) {
				// On default selection (double-click or Enter), opens the properties dialog when
				// it applies; otherwise, if the first selected element is an `IBundle`, opens the
				// bundle editor on the selection.
				if (propertyDialogAction.isApplicableForSelection()) {
					propertyDialogAction.run();
				} else {
					Object obj= ((IStructuredSelection) viewer.getSelection()).getFirstElement();
					if (obj instanceof IBundle) {
						// A fresh wrapper is built and initialised with the current part and
						// selection on every activation, so it never acts on a stale selection.
						ActionDelegateWrapper wrapper= new ActionDelegateWrapper("", new OpenMultiPageBundleEditorAction()); //$NON-NLS-1$
						wrapper.init(part, viewer.getSelection());
						wrapper.run();
					}
				}
			}
		});

		propertyDialogAction= new PropertyDialogAction(((Control) parent).getShell(), viewer);
				
		MenuManager menuMgr= new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// With remove-all-when-shown, the menu is emptied before each opening and refilled by the
		// listener, so the properties entry appears only when it fits the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				// The named "additions" group gives contributions registered through
				// `registerContextMenu` a place to go.
				mgr.add(new Separator("additions")); //$NON-NLS-1$
				mgr.add(new Separator());

				if (propertyDialogAction.isApplicableForSelection())
					mgr.add(propertyDialogAction);
			}
		});
		
		Menu menu= menuMgr.createContextMenu(viewer.getTree());
		viewer.getTree().setMenu(menu);
		((IWorkbenchPart) part).getSite().registerContextMenu(menuMgr, viewer);
		
		// The status line follows the viewer's selection through `StatusBarUpdater`.
		IStatusLineManager slManager= part.getViewSite().getActionBars().getStatusLineManager();
		viewer.addSelectionChangedListener(new StatusBarUpdater(slManager));
		
		((AbstractUIPlugin)CDSPlugin.getDefault()).getPreferenceStore().addPropertyChangeListener(this);
	}
	
	/**
	 * Return the embedded view.
	 * @return The view 
	 */
	public Viewer getViewer() {
		return viewer;
	}
	
	protected abstract IContentProvider createContentProvider();
	
	/**
	 * Creates the provider once and then returns the cached one, so the viewer and `dispose` work
	 * on the same instance.
	 */
	protected IContentProvider getContentProvider() {
		if (contentProvider == null)
			contentProvider= createContentProvider();
		return contentProvider;
	}
	
	protected abstract ViewerSorter getSorter();
	
	protected abstract ILabelProvider createLabelProvider();
	
	protected ILabelProvider getLabelProvider() {
		if (labelProvider == null)
			labelProvider= createLabelProvider();
		return labelProvider;
	}
	
	public void init(IViewPart part) {
		this.part= part;
	}

	public void dispose() {
		((AbstractUIPlugin)CDSPlugin.getDefault()).getPreferenceStore().removePropertyChangeListener(this);
		getContentProvider().dispose();
		getLabelProvider().dispose();
	}

	public void propertyChange(PropertyChangeEvent event) {
		// `ClientAdapterFactory` reads "prop.full.path" when building service labels, so
		// refreshing the viewer relabels services in either full or short form.
		if (event.getProperty().equals("prop.full.path")) //$NON-NLS-1$
			viewer.refresh();
	
	}
	
	public abstract String getViewHelpId();
	
	public abstract String getActionHelpId();
	
	public IContributionItem[] getToolbarContributions() {
		// Builds the sort item on the first call and returns the same array afterwards; its
		// `SortAction` stays bound to whatever `viewer` was at that first call.
		if (sortContribution == null) {
			SortAction sortAction = new SortAction(viewer);
			sortContribution = new IContributionItem[] { new ActionContributionItem(sortAction) };
		}	
		return sortContribution;
	}
	
	public abstract String getTooltipText();
	
	public abstract ImageDescriptor getHoverImage();
	
	public abstract ImageDescriptor getDisabledImage();

	public abstract ImageDescriptor getImage();
}
