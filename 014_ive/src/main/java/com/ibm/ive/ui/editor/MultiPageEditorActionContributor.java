/*
 * Connects whichever page is active in a multi-page editor to the shared action bars. On each page
 * switch, the global edit actions, the two find retarget actions and three status fields move to
 * the new page when it is a text editor, and are detached from the previous page. contributeToMenu
 * and contributeToStatusLine add the find actions and status items to the workbench. dispose
 * detaches the last page by activating null. Save on a page is replaced so that it saves the whole
 * multi-page editor.
 */
package com.ibm.ive.ui.editor;

import com.ibm.ive.j9.J9Plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.texteditor.IStatusField;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorExtension;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;
import org.eclipse.ui.texteditor.SaveAction;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * Contributes find actions to the Edit menu and status fields to the status line
 * for the pages of a multi-page editor.
 */
public class MultiPageEditorActionContributor
	extends MultiPageEditorActionBarContributor {
	/**
	 * Page that currently receives the actions and status fields; null before the first activation
	 * and after dispose.
	 */
	private IEditorPart fActiveEditorPart;

	private RetargetTextEditorAction fFindNext =
		new RetargetTextEditorAction(J9Plugin.getResourceBundle(), "Editor.FindNext."); //$NON-NLS-1$
	private RetargetTextEditorAction fFindPrevious;
	/**
	 * Each global action id is looked up on the active text editor and installed as the handler,
	 * or cleared with null when the page is not a text editor.
	 */
	private static final String[] ACTIONS = {
		"delete", //$NON-NLS-1$
		"undo", //$NON-NLS-1$
		"redo", //$NON-NLS-1$
		"cut", //$NON-NLS-1$
		"copy", //$NON-NLS-1$
		"paste", //$NON-NLS-1$
		"selectAll", //$NON-NLS-1$
		"find", //$NON-NLS-1$
		"bookmark", //$NON-NLS-1$
		"addTask", //$NON-NLS-1$
		"print", //$NON-NLS-1$
		"revert" //$NON-NLS-1$
	};

	private static final String[] STATUSFIELDS = {
		"ElementState", //$NON-NLS-1$
		"InputMode", //$NON-NLS-1$
		"InputPosition" //$NON-NLS-1$
	};

	/**
	 * Maps each STATUSFIELDS id to one status item created in the constructor, so the same items
	 * already on the status line are reattached to each new page.
	 */
	private Map fStatusFields;

	/**
	 * Instead of saving only the page, this casts the page's site to MultiPageEditorSite and saves
	 * the enclosing multi-page editor, so the page must be hosted in such a site.
	 */
	static class MultiPageEditorSaveAction extends SaveAction {
		final MultiPageEditorActionContributor contributor;

		public MultiPageEditorSaveAction(MultiPageEditorActionContributor contributor, ResourceBundle bundle, String prefix, ITextEditor editor) {
			super(bundle, prefix, editor);
			this.contributor = contributor;
		}

		public void run() {
			IEditorPart editor = getTextEditor();
			MultiPageEditorSite site = (MultiPageEditorSite) editor.getEditorSite();
		
			site.getMultiPageEditor().doSave(new NullProgressMonitor());
		}
	}

	public MultiPageEditorActionContributor() {
		super();
		// Both find actions start disabled until doSetActiveEditor gives them an editor action to
		// retarget to.
		fFindNext.setEnabled(false);
		fFindPrevious =
			new RetargetTextEditorAction(
				J9Plugin.getResourceBundle(),
				"Editor.FindPrevious."); //$NON-NLS-1$
		fFindPrevious.setEnabled(false);

		fStatusFields = new HashMap(3);
		for (int i = 0; i < STATUSFIELDS.length; i++) {
			fStatusFields.put(STATUSFIELDS[i], new StatusLineContributionItem(STATUSFIELDS[i]));
		}
	}

	protected IAction getAction(ITextEditor editor, String actionId) {
		return editor == null ? null : editor.getAction(actionId);
	}

	private void doSetActiveEditor(IEditorPart part) {
		// Activating the same page again does nothing, so its status fields are not detached and
		// reattached.
		if (fActiveEditorPart == part)
			return;

		// The old page's status fields are cleared first, so it stops writing to items that now
		// belong to the new page.
		if (fActiveEditorPart instanceof ITextEditorExtension) {
			ITextEditorExtension extension = (ITextEditorExtension) fActiveEditorPart;
			for (int i = 0; i < STATUSFIELDS.length; i++)
				extension.setStatusField(null, STATUSFIELDS[i]);
		}

		fActiveEditorPart = part;

		ITextEditor editor = (part instanceof ITextEditor) ? (ITextEditor) part : null;
		
		if (editor != null) {
			// Installed on every activation, replacing the editor's own save action with one that
			// saves the whole multi-page editor.
			editor.setAction("save", new MultiPageEditorSaveAction(this, J9Plugin.getResourceBundle(), "Editor.Save.", editor)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		IActionBars actionBars = getActionBars();
		if (actionBars != null) {

			for (int i = 0; i < ACTIONS.length; i++) {
				// For a page that is not a text editor, editor is null and getAction returns null,
				// so every global handler is removed.
				actionBars.setGlobalActionHandler(ACTIONS[i], getAction(editor, ACTIONS[i]));
			}

			actionBars.updateActionBars();
		}

		fFindNext.setAction(getAction(editor, "FindNext")); //$NON-NLS-1$
		fFindPrevious.setAction(getAction(editor, "FindPrevious")); //$NON-NLS-1$

		if (fActiveEditorPart instanceof ITextEditorExtension) {
			ITextEditorExtension extension = (ITextEditorExtension) fActiveEditorPart;
			for (int i = 0; i < STATUSFIELDS.length; i++)
				extension.setStatusField((IStatusField) fStatusFields.get(STATUSFIELDS[i]), STATUSFIELDS[i]);
		}
	}

	/*
	 * @see IMultiPageEditorActionBarContributor#setActivePage(IEditorPart)
	 */
	public void setActivePage(IEditorPart part) {
		doSetActiveEditor(part);
	}

	/*
	 * @see IEditorActionBarContributor#contributeToMenu(IMenuManager)
	 */
	public void contributeToMenu(IMenuManager menu) {
		IMenuManager editMenu = menu.findMenuUsingPath("edit"); //$NON-NLS-1$
		if (editMenu != null) {
			editMenu.appendToGroup("cut.ext", fFindNext); //$NON-NLS-1$
			editMenu.appendToGroup("cut.ext", fFindPrevious); //$NON-NLS-1$
		}
	}

	/*
	 * @see IEditorActionBarContributor#contributeToStatusLine(IStatusLineManager)
	 */
	public void contributeToStatusLine(IStatusLineManager statusLineManager) {
		super.contributeToStatusLine(statusLineManager);

		for (int i = 0; i < STATUSFIELDS.length; i++) {
			statusLineManager.add((IContributionItem) fStatusFields.get(STATUSFIELDS[i]));
		}
	}

	/*
	 * @see IEditorActionBarContributor#dispose()
	 */
	public void dispose() {
		// Passing null detaches the last page's status fields and clears all global handlers and
		// find targets before the superclass disposes.
		doSetActiveEditor(null);
		super.dispose();
	}
}
