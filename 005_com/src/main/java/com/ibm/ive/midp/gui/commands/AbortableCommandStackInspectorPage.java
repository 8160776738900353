package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.editor.actions.RollbackAction;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.Page;

/**
 * This is a page for showing the contents of one gef CommandStack.
 * It is designed to be used in a gef stackview, although it could be used elsewhere.
 */
public class AbortableCommandStackInspectorPage extends Page {

	protected CommandStack input;
	
	protected TreeViewer treeViewer;

	protected IEditorPart editor;

	protected MenuManager contextMenuManager;
	
	/**
	 * Constructor for <code>AbortableCommandStackInspectorPage</code>.
	 * @param stack  the command stack proxied by this page
	 */
	public AbortableCommandStackInspectorPage(CommandStack stack) {
		input = stack;
		// Created up front so makeContributions can add actions to it; createControl attaches its
		// menu to the tree.
		contextMenuManager = new MenuManager();
	}

	/**
	 * Called to realize this <code>IPage</code>.
	 * @see org.eclipse.ui.part.IPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// Single selection, so only one command at a time can be acted on.
		treeViewer = new TreeViewer(parent,
				SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		// Both providers cast the stack to AbortableCommandStack, so the input must be one.
		treeViewer.setContentProvider(new AbortableCommandStackContentProvider(input));
		treeViewer.setLabelProvider(new AbortableCommandStackLabelProvider(input));
		treeViewer.setInput(input);
		Menu contextMenu = contextMenuManager.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(contextMenu);
	}
	
	/**
	 * @see org.eclipse.ui.part.IPage#getControl()
	 */
	public Control getControl() {
		// Valid only after createControl; before that treeViewer is null.
		return treeViewer.getControl();
	}
	
	/**
	 * @see org.eclipse.ui.part.IPage#setFocus()
	 */
	public void setFocus() {
		getControl().setFocus();
	}
	
	/**
	 * Since this object provides its own content menu manager, this method needs to be
	 * extended to be able to add our rollback action to the context and tool bars.
	 */
	public void makeContributions(IMenuManager menuManager,
			IToolBarManager toolBarManager, IStatusLineManager statusLineManager) {
		super.makeContributions(menuManager, toolBarManager, statusLineManager);
		// The toolbar and the context menu each get their own RollbackAction instance.
		toolBarManager.add(new RollbackAction(this));
		contextMenuManager.add(new RollbackAction(this));
	}
	
	public TreeViewer getViewer() {
		return treeViewer;
	}

	public AbortableCommandStack getCommandStack() {
		// Throws ClassCastException if the page was built with a plain CommandStack.
		return (AbortableCommandStack) input;
	}

	
}
