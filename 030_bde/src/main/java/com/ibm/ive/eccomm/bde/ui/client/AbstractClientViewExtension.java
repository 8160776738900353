/*
 * Builds a multi-select tree viewer for one client view, taking its content provider, label
 * provider and sorter from subclass hooks, and wires in a double-click handler, a context menu,
 * status-line updates and a preference listener. init must be called before createControl, because
 * createControl reads the view part to register the menu and find the status line. The providers
 * are created lazily once and cached, and dispose releases them and unregisters the preference
 * listener. Toolbar items are built on first request and reused afterwards.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.IBundle;
import com.ibm.ive.eccomm.bde.ui.client.actions.ActionDelegateWrapper;
import com.ibm.ive.eccomm.bde.ui.client.actions.RefreshAction;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.dialogs.PropertyDialogAction;

/**
 *	This class is the abstract superclass of all ClientViews.
 */
public abstract class AbstractClientViewExtension implements IClientViewExtension, IPropertyChangeListener {

	/**
	 * The main TreeViewer
	 */
	protected TreeViewer viewer;
	/**
	 * The main content provider
	 */
	protected IContentProvider contentProvider;
	/**
	 * The main label provider
	 */
	protected ILabelProvider labelProvider;

	/**
	 * Set by init; createControl dereferences it, so a null part here fails during control
	 * creation.
	 */
	protected IViewPart part;

	protected PropertyDialogAction propertyDialogAction;

	/**
	 * Cached toolbar items, built on the first getToolbarContributions call from the viewer that
	 * exists at that moment.
	 */
	protected IContributionItem[] sortContribution;
public void createControl(Composite parent) {

	viewer = new NonCachingTreeViewer(parent, SWT.MULTI);
	
	viewer.setContentProvider(getContentProvider());
	viewer.setSorter(getSorter());
	viewer.setLabelProvider(getLabelProvider());
	viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
	// Default selection (double-click or Enter) opens the properties dialog when it applies;
	// otherwise, when the first selected element is a bundle, it opens the bundle editor.
	viewer.getTree().addSelectionListener(new SelectionAdapter() {
		public void widgetDefaultSelected(SelectionEvent evt) {
			if (propertyDialogAction.isApplicableForSelection()) {
				propertyDialogAction.run();
			} else {
				Object obj = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				if (obj instanceof IBundle) {
					// The wrapper gets the view part and the current selection through init before
					// run.
					ActionDelegateWrapper wrapper = new ActionDelegateWrapper("", new OpenMultiPageBundleEditorAction());
					wrapper.init(part, viewer.getSelection());
					wrapper.run();
				}
			}

		}
	});

	// Created after the listener is added; this is fine because the listener only reads the field
	// when an event fires.
	propertyDialogAction = new PropertyDialogAction(parent.getShell(), viewer);

	// Add context menu
	MenuManager menuMgr = new MenuManager("#PopupMenu");
	// Each time the menu opens it is emptied and rebuilt, so the Properties item reflects the
	// current selection and is never added twice.
	menuMgr.setRemoveAllWhenShown(true);
	menuMgr.addMenuListener(new IMenuListener() {
		public void menuAboutToShow(IMenuManager mgr) {
			// The additions separator is the slot where contributions registered through the site
			// below are placed.
			mgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			mgr.add(new Separator());
			// Add the Properties action
			if (propertyDialogAction.isApplicableForSelection()) {
				mgr.add(propertyDialogAction);
			}
		}
	});
	Menu menu = menuMgr.createContextMenu(viewer.getTree());
	viewer.getTree().setMenu(menu);
	part.getSite().registerContextMenu(menuMgr, viewer);

	/* wire up the status line */
	IStatusLineManager slManager = part.getViewSite().getActionBars().getStatusLineManager();
	// Selection changes in the tree are reported to the view's status line.
	viewer.addSelectionChangedListener(new StatusBarUpdater(slManager));

	/* want to know about property changes */
	CDSPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);

}

	public Viewer getViewer() {
		return viewer;
	}
	
	protected abstract IContentProvider createContentProvider();
	
	/**
	 * The first call invokes createContentProvider and later calls return the same instance;
	 * dispose goes through this getter, so a provider that was never used is created only to be
	 * disposed.
	 */
	protected IContentProvider getContentProvider(){
		if(contentProvider == null){
			 contentProvider = createContentProvider();
		}
		return contentProvider;
	}

	/**
	 * Called once per createControl and not cached, unlike the providers.
	 */
	protected abstract ViewerSorter getSorter();
	
	protected abstract ILabelProvider createLabelProvider();
	
	protected ILabelProvider getLabelProvider(){
		if(labelProvider == null){
			labelProvider = createLabelProvider();
		}
		return labelProvider;
	}
	
public void init(IViewPart part) {
	this.part = part;

}

/**
 * Removing the listener stops preference changes from reaching a viewer that is going away.
 */
public void dispose(){
	CDSPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);

	getContentProvider().dispose();
	getLabelProvider().dispose();
}

/**
 * Only the full-path key triggers a refresh; ClientAdapter reads the same key to choose short or
 * qualified class names, so refreshing re-renders the labels.
 */
public void propertyChange(PropertyChangeEvent event) {
	if (event.getProperty().equals("prop.full.path")) {
		viewer.refresh();
	}
}


/**
 * Uses the viewer field, so call it after createControl; a call made earlier caches a SortAction
 * built with a null viewer.
 */
public IContributionItem[] getToolbarContributions() {
	if(sortContribution == null){
		SortAction action = new SortAction(viewer);
		RefreshAction refreshAction = new RefreshAction();
			sortContribution = new IContributionItem[]{ new ActionContributionItem(action), new ActionContributionItem(refreshAction)};
	}
	return sortContribution;
}

public abstract ImageDescriptor getImage();
public abstract ImageDescriptor getDisabledImage();
public abstract ImageDescriptor getHoverImage();
public abstract String getTooltipText();
public abstract String getActionHelpId();
public abstract String getViewHelpId();

}
