package com.ibm.ive.midp.gui.editor;

import com.ibm.ive.midp.gui.editor.actions.ViewInSourceAction;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IEditorPart;

/**
 * Contributes actions to the tool bar of the JFace split pane
 * page editor.
 */
public class SplitPaneActionContributor extends ActionBarContributor {

	// toggle view in source action
	private ViewInSourceAction fViewInSource;

	/**
	 * Constructor for SplitPaneActionContributor
	 */
	public SplitPaneActionContributor() {
		super();
	}

	/**
	 * Called by ActionBarContributor before the other setup methods, so the toolbar and
	 * setActiveEditor can use fViewInSource.
	 */
	protected void buildActions() {
		
		fViewInSource = new ViewInSourceAction();
	}

	/**
	 * Lets the active editor supply the handler for the view-in-source action id.
	 */
	protected void declareGlobalActionKeys() {
		
		addGlobalActionKey(ViewInSourceAction.ID);
	}

	/**
	 * Points the shared action at the new editor before the superclass rewires the global handlers
	 * for it.
	 */
	public void setActiveEditor(IEditorPart editor) {
		fViewInSource.setEditorPart(editor);
		
		super.setActiveEditor(editor);
	}

	/**
	 * Only the view-in-source action is contributed to the toolbar. The same instance is shared by
	 * every editor this contributor serves.
	 */
	public void contributeToToolBar(IToolBarManager toolBarManager) {

		// toggle view in source action is always in toolbar
		toolBarManager.add(fViewInSource);

	}
	
	public ViewInSourceAction getViewInSourceAction(){
		return fViewInSource;
	}

}
