package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.actions.AnalyzerCallbackAction;

import com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer;
import com.ibm.ive.analyzer.ui.presentation.TargetStatusItem;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;

import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 *      This is an abstract class all application views extend to inherit common properties
 */
public abstract class AnalyzerViewPart extends ViewPart implements ISelectionProvider {

	protected Composite parent;
	protected AbstractElementViewer viewer;
	protected ListenerList selectionChangedListeners = new ListenerList();
	protected ISelection currentSelection;

	/**
	 * Adds the target status item to the given status line manager.
	 */
	/**
	 * Called by the view's callback actions when they run; a view that adds such actions reacts
	 * to them here.
	 */
	public void actionInvoked(AnalyzerCallbackAction action) {
	}

	/** The keys a view's viewers do not handle themselves come here; a view with key commands overrides it. */
	public void keyPressed(org.eclipse.swt.widgets.Event e) {
	}

	/** The model's root element, which the view shows. */
	public AnalyzerElement getAnalyzerElement() {
		return AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
	}

	public Composite getParent() {
		return parent;
	}

	public void setParent(Composite parent) {
		this.parent = parent;
	}

	/** Whether the view shows numbers in hex (the polling views can switch it). */
	public boolean getAsHex() {
		return false;
	}

	/** Shows the model's data again. */
	public void refresh() {
	}

	/** Shows the viewer's selection in the properties view again. */
	public void updatePropertyView() {
	}

	public IPreferenceStore getPreferenceStore() {
		return AnalyzerPlugin.getDefault().getPreferenceStore();
	}

	/** The view's own settings (column widths, display options), kept in the plug-in's dialog settings. */
	public IDialogSettings getViewSettingsStore() {
		return AnalyzerPlugin.getDefault().getDialogSettings(getClass().getName());
	}

	/** Reads the view's settings back (on opening). */
	public void restoreViewSettings() {
	}

	/** Keeps the view's settings (on closing). */
	public void saveViewSettings() {
	}

	/** Back to the view's default settings. */
	public void resetViewSettings() {
		saveViewSettings();
		refresh();
	}

	public void addStatusLineItems(IStatusLineManager slManager) {
		((IContributionManager) slManager).add(getTargetStatusItem());
	}
	protected TargetStatusItem getTargetStatusItem() {
		return AnalyzerPlugin.getDefault().getTargetInterfaceProxy().getTargetStatusItem();
	}

	/**
	 * Creates the SWT controls for this workbench part.
	 */
	public void createPartControl(Composite aParent) {
		parent = aParent;

		// The status line manager can be null, so the target status item is only added when one
		// exists.
		IStatusLineManager slManager = getViewSite().getActionBars().getStatusLineManager();
		if (slManager != null) {
			addStatusLineItems(slManager);
		}
	}

	/**
	 * Disposes of this workbench part.
	 */
	public void dispose() {
		saveViewSettings();
		super.dispose();

		// The item is looked up again here, so the proxy must return the same item that was added
		// in createPartControl for the removal to take effect.
		IStatusLineManager slManager = getViewSite().getActionBars().getStatusLineManager();
		if (slManager != null) {
			removeStatusLineItems(slManager);
		}

		// A subclass may never create a viewer, so it is only disposed when one was set.
		if (viewer != null) {
			viewer.dispose();
		}
	}

	/**
	 * Initializes this part with the given part site and registers
	 * this part as the site's selection provider.
 	 *
 	 * @param site the view site
	 * @exception PartInitException if this view was not initialized
	 *		successfully
	 */
	public void init(IViewSite site) throws PartInitException {
		// super.init stores the site first; this part then registers itself as that site's
		// selection provider.
		super.init(site);
		site.setSelectionProvider(this);
		restoreViewSettings();
	}
	/**
	 * Asks this part to take focus within the workbench.
	 * Sets the focus to the viewer's control, otherwise sets focus to the parent.
	 */
	public void setFocus() {
		// With neither a viewer nor a parent set, the request is ignored.
		if (viewer != null)
			viewer.getControl().setFocus();
		else if (parent != null)
			parent.setFocus();
	}
	/**
	 * Adds a listener for selection changes in this selection provider.
	 * Has no effect if an identical listener is already registered.
	 *
	 * @param listener a selection changed listener
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.add(listener);
	}
	/**
	 * Returns the current selection for this provider.
	 *
	 * @return the current selection
	 */
	public ISelection getSelection() {
		return currentSelection;
	}
	/**
	 * Removes the given selection change listener from this selection provider.
	 * Has no affect if an identical listener is not registered.
	 *
	 * @param listener a selection changed listener
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.remove(listener);
	}

	/**
	 * Removes the target status item from the given status line manager.
	 */
	public void removeStatusLineItems(IStatusLineManager slManager) {
		((IContributionManager) slManager).remove(getTargetStatusItem());
	}
	/**
	 * Sets the current selection for this provider.
	 *
	 * @param selection the new selection
	 */
	public void setSelection(ISelection selection) {
		// This compares by identity, so an equal but distinct selection object still fires an
		// event, while passing the current object again fires nothing.
		if (currentSelection != selection) {
			currentSelection = selection;
			fireSelectionChanged(selection);
		}
	}
	/**
	 * Fires a selection changed event.
	 *
	 * @param selection the new selection
	 */
	protected void fireSelectionChanged(ISelection selection) {
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		// The listener array is taken once before the loop, so listeners added or removed during
		// notification do not change this round.
		Object[] listeners = selectionChangedListeners.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			((ISelectionChangedListener) listeners[i]).selectionChanged(event);
		}
	}
}
