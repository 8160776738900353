package com.ibm.ive.midp.gui.editor;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;

/**
 * The selection provider of a SplitPaneEditor: the selection is that of the
 * nested editor that is active (the graphical one when neither has the focus),
 * and selection changes of either nested editor are passed on to the listeners.
 */
public class SplitPaneSelectionProvider implements ISelectionProvider {

	private SplitPaneEditor fEditor;
	private ListenerList fListeners = new ListenerList();

	public SplitPaneSelectionProvider(SplitPaneEditor editor) {
		fEditor = editor;
	}

	private ISelectionProvider getActiveProvider() {
		// The graphical editor stands in when no nested editor is active.
		IEditorPart active = fEditor.getActiveEditor();
		if (active == null) {
			active = fEditor.getMIDletEditor();
		}
		if (active == null) {
			// With neither editor present, getSelection gives the empty selection and setSelection
			// does nothing.
			return null;
		}
		return active.getSite().getSelectionProvider();
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// ListenerList does not add a listener that is already there.
		fListeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		fListeners.remove(listener);
	}

	public ISelection getSelection() {
		ISelectionProvider provider = getActiveProvider();
		if (provider == null) {
			return StructuredSelection.EMPTY;
		}
		return provider.getSelection();
	}

	public void setSelection(ISelection selection) {
		ISelectionProvider provider = getActiveProvider();
		if (provider != null) {
			provider.setSelection(selection);
		}
	}

	/**
	 * Tells the listeners that the selection of a nested editor changed.
	 */
	public void fireSelectionChanged(ISelection selection) {
		// The source is this provider, not the nested one, so listeners see the outer editor's
		// provider.
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		// A snapshot array, so a listener may remove itself while being notified.
		Object[] listeners = fListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((ISelectionChangedListener) listeners[i]).selectionChanged(event);
		}
	}
}
