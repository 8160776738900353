/*
 * Routes the cut, copy, paste, delete and select-all commands to the active AbstractBundleEditor
 * through GlobalAction objects kept by id. setActiveEditor installs these as global handlers only
 * while a bundle editor is active and removes them otherwise, then refreshes enablement.
 * contextMenuAboutToShow adds the same action objects to an editor's context menu.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Action bar contributor of the bundle editors: the global edit actions (cut, copy,
 * paste, delete, select all) are handed to the active editor's form
 * (AbstractBundleEditor.performGlobalAction), and shown in its context menu.
 */
public class AbstractBundleEditorContributor extends EditorActionBarContributor {

	/**
	 * Reads fEditor only when run, so one instance serves whichever bundle editor is active at
	 * that moment.
	 */
	class GlobalAction extends Action {
		private String fId;

		GlobalAction(String id, String text) {
			super(text);
			fId = id;
			// The id is also set on the action, so updateActions can recognise copy by getId.
			setId(id);
		}

		public void run() {
			// With no bundle editor active, running the action does nothing.
			if (fEditor != null)
				fEditor.performGlobalAction(fId);
		}
	}

	private AbstractBundleEditor fEditor;
	private Map fGlobalActions = new HashMap();

	public AbstractBundleEditorContributor() {
		addGlobalAction(ActionFactory.CUT.getId(), "Cu&t"); //$NON-NLS-1$
		addGlobalAction(ActionFactory.COPY.getId(), "&Copy"); //$NON-NLS-1$
		addGlobalAction(ActionFactory.PASTE.getId(), "&Paste"); //$NON-NLS-1$
		addGlobalAction(ActionFactory.DELETE.getId(), "&Delete"); //$NON-NLS-1$
		addGlobalAction(ActionFactory.SELECT_ALL.getId(), "Select &All"); //$NON-NLS-1$
	}

	private void addGlobalAction(String id, String text) {
		fGlobalActions.put(id, new GlobalAction(id, text));
	}

	public IAction getGlobalAction(String id) {
		return (IAction) fGlobalActions.get(id);
	}

	public void setActiveEditor(IEditorPart targetEditor) {
		// Any other editor type clears fEditor, so the actions then have no target.
		fEditor = targetEditor instanceof AbstractBundleEditor ? (AbstractBundleEditor) targetEditor : null;
		IActionBars bars = getActionBars();
		// Without action bars the handlers are not installed, but enablement is still updated
		// below.
		if (bars != null) {
			Object[] ids = fGlobalActions.keySet().toArray();
			for (int i = 0; i < ids.length; i++)
				bars.setGlobalActionHandler((String) ids[i], fEditor == null ? null : getGlobalAction((String) ids[i]));
			bars.updateActionBars();
		}
		updateActions();
	}

	/**
	 * Enables the global actions while a bundle editor is active and editable.
	 */
	public void updateActions() {
		boolean enabled = fEditor != null && !fEditor.isReadOnly();
		Object[] actions = fGlobalActions.values().toArray();
		for (int i = 0; i < actions.length; i++)
			((IAction) actions[i]).setEnabled(enabled || ((IAction) actions[i]).getId().equals(ActionFactory.COPY.getId()));
	}

	public void contextMenuAboutToShow(IMenuManager menu, boolean addClipboard) {
		// Cut, copy and paste are added only when the caller asks for clipboard entries. Delete is
		// always added.
		if (addClipboard) {
			menu.add(getGlobalAction(ActionFactory.CUT.getId()));
			menu.add(getGlobalAction(ActionFactory.COPY.getId()));
			menu.add(getGlobalAction(ActionFactory.PASTE.getId()));
		}
		menu.add(getGlobalAction(ActionFactory.DELETE.getId()));
	}
}
