/*
 * Gives a nested editor of a SplitPaneEditor a site that passes almost every call to the outer
 * editor's site, looked up afresh each time through getOuterSite. Only the part, which is the
 * nested editor, and the selection provider are kept here. When the nested editor installs a
 * selection provider, this site listens to it and relays each change to the outer site's provider,
 * so listeners of the outer editor hear the nested editor's selection.
 */
package com.ibm.ive.midp.gui.editor;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The site of an editor nested in a SplitPaneEditor: everything is answered by the
 * site of the outer editor, except the part and the selection provider, which are
 * the nested editor's own. Selection changes of the nested editor are passed on to
 * the outer editor's SplitPaneSelectionProvider.
 */
public class SplitPaneEditorSite implements IEditorSite {

	private SplitPaneEditor fSplitPaneEditor;
	private IEditorPart fEditor;
	private ISelectionProvider fSelectionProvider;
	/**
	 * Relays a change only when the outer site's provider is a SplitPaneSelectionProvider; with
	 * any other provider, or none, the event is dropped.
	 */
	private ISelectionChangedListener fSelectionListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			ISelectionProvider outer = getOuterSite().getSelectionProvider();
			if (outer instanceof SplitPaneSelectionProvider) {
				((SplitPaneSelectionProvider) outer).fireSelectionChanged(event.getSelection());
			}
		}
	};

	public SplitPaneEditorSite(SplitPaneEditor splitPaneEditor, IEditorPart editor) {
		fSplitPaneEditor = splitPaneEditor;
		fEditor = editor;
	}

	public SplitPaneEditor getSplitPaneEditor() {
		return fSplitPaneEditor;
	}

	public IEditorPart getEditor() {
		return fEditor;
	}

	/**
	 * The outer site is resolved on each call rather than stored, so the outer editor must already
	 * have its site before any delegating method runs; a null site makes these calls throw
	 * NullPointerException.
	 */
	private IEditorSite getOuterSite() {
		return fSplitPaneEditor.getEditorSite();
	}

	public IEditorActionBarContributor getActionBarContributor() {
		return getOuterSite().getActionBarContributor();
	}

	public IActionBars getActionBars() {
		return getOuterSite().getActionBars();
	}

	public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider, boolean includeEditorInput) {
		getOuterSite().registerContextMenu(menuManager, selectionProvider, includeEditorInput);
	}

	public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider, boolean includeEditorInput) {
		getOuterSite().registerContextMenu(menuId, menuManager, selectionProvider, includeEditorInput);
	}

	/**
	 * The ID, plugin ID and registered name all come from the outer editor, so the nested editor
	 * is reported under the outer editor's identity.
	 */
	public String getId() {
		return getOuterSite().getId();
	}

	public String getPluginId() {
		return getOuterSite().getPluginId();
	}

	public String getRegisteredName() {
		return getOuterSite().getRegisteredName();
	}

	public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider) {
		getOuterSite().registerContextMenu(menuId, menuManager, selectionProvider);
	}

	public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider) {
		getOuterSite().registerContextMenu(menuManager, selectionProvider);
	}

	public IKeyBindingService getKeyBindingService() {
		return getOuterSite().getKeyBindingService();
	}

	/**
	 * Unlike the delegated getters, the part is the nested editor and not the outer one.
	 */
	public IWorkbenchPart getPart() {
		return fEditor;
	}

	public IWorkbenchPage getPage() {
		return getOuterSite().getPage();
	}

	public ISelectionProvider getSelectionProvider() {
		return fSelectionProvider;
	}

	/**
	 * The listener is detached from the old provider first, so a replaced provider stops relaying
	 * changes; passing null only detaches. Setting the same provider again removes the one
	 * listener and adds it back.
	 */
	public void setSelectionProvider(ISelectionProvider provider) {
		if (fSelectionProvider != null) {
			fSelectionProvider.removeSelectionChangedListener(fSelectionListener);
		}
		fSelectionProvider = provider;
		if (fSelectionProvider != null) {
			fSelectionProvider.addSelectionChangedListener(fSelectionListener);
		}
	}

	public Shell getShell() {
		return getOuterSite().getShell();
	}

	public IWorkbenchWindow getWorkbenchWindow() {
		return getOuterSite().getWorkbenchWindow();
	}

	public Object getAdapter(Class adapter) {
		return getOuterSite().getAdapter(adapter);
	}

	public Object getService(Class api) {
		return getOuterSite().getService(api);
	}

	public boolean hasService(Class api) {
		return getOuterSite().hasService(api);
	}
}
