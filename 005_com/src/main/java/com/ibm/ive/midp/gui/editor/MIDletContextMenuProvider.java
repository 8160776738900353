/*
 * Builds the right-click menu of the MIDlet graphical editor. Four named separator groups are
 * added first. Undo and redo then go to the domain group, and delete, view-in-source and
 * set-as-default-screen go to the viewer group, each only when the editor's action is enabled.
 */
package com.ibm.ive.midp.gui.editor;

import com.ibm.ive.midp.gui.editor.actions.SetAsDefaultScreenAction;
import com.ibm.ive.midp.gui.editor.actions.ViewInSourceAction;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;

public class MIDletContextMenuProvider extends ContextMenuProvider {
	public static final String GROUP_DOMAIN_CONTRIBUTIONS = "$domain menu group";//$NON-NLS-1$
	public static final String GROUP_VIEWER_CONTRIBUTIONS = "$viewer menu group";//$NON-NLS-1$
	public static final String GROUP_EDITOR_CONTRIBUTIONS = "$editor menu group";//$NON-NLS-1$
	
	/**
	 * The editor whose action registry supplies every entry placed in the menu.
	 */
	protected MIDletEditor graphicalEditor = null;
	
	public MIDletContextMenuProvider(MIDletEditor editor, GraphicalViewer viewer) {
		super(viewer);
		graphicalEditor = editor;
	}

	/**
	 * The groups must exist before appendToGroup can target them, so the separators are added
	 * first. The "additions" group sits between the viewer and editor groups and receives nothing
	 * from this method.
	 */
	public void buildContextMenu(IMenuManager menu) {
		// Add menu groups
		menu.add(new Separator(GROUP_DOMAIN_CONTRIBUTIONS));
		menu.add(new Separator(GROUP_VIEWER_CONTRIBUTIONS));
		menu.add(new Separator("additions"));
		menu.add(new Separator(GROUP_EDITOR_CONTRIBUTIONS));

		IAction action;
		
		action = getMIDletEditor().getAction("undo");
		// A disabled action is left out of the menu rather than shown greyed.
		if (action.isEnabled())
			menu.appendToGroup(GROUP_DOMAIN_CONTRIBUTIONS, action);
		
		action = getMIDletEditor().getAction("redo");
		if (action.isEnabled())
			menu.appendToGroup(GROUP_DOMAIN_CONTRIBUTIONS, action);
		
		action = getMIDletEditor().getAction("delete");
		if (action.isEnabled())
			menu.appendToGroup(GROUP_VIEWER_CONTRIBUTIONS, action);
		
		action = getMIDletEditor().getAction(ViewInSourceAction.ID);
		if (action.isEnabled())
			menu.appendToGroup(GROUP_VIEWER_CONTRIBUTIONS, action);

		action = getMIDletEditor().getAction(SetAsDefaultScreenAction.ID);
		if (action.isEnabled())
			menu.appendToGroup(GROUP_VIEWER_CONTRIBUTIONS, action);

	}
	
	/**
	 * Returns the parent editor that contains this provider.
	 * 
	 * @return Returns the parent editor.
	 */
	public MIDletEditor getMIDletEditor() {
		return graphicalEditor;
	}

}
