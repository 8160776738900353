/*
 * Undoes commands from the top of an abortable command stack shown in an inspector page, stopping
 * at the command selected in that page's viewer. The constructor registers the action with the
 * active window's selection service. Every selection change then recomputes enablement from
 * isEnabled, which requires a selected Command that the stack reports as undoable.
 */
package com.ibm.ive.midp.gui.editor.actions;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.commands.AbortableCommandStack;
import com.ibm.ive.midp.gui.commands.AbortableCommandStackInspectorPage;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INullSelectionListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchImages;

/**
 * The action handler for 'rollback'. Rollback rolls back all
 * of the commands up to and including the selected command.
 */
public class RollbackAction extends Action implements ISelectionListener, INullSelectionListener {
	
	public static final String ID = "com.ibm.ive.midp.gui.actions.rollback"; //$NON-NLS-1$
	
	/**
	 * Supplies both the viewer whose selection picks the target command and the command stack to
	 * undo.
	 */
	protected AbortableCommandStackInspectorPage page;
	
	/**
	 * The constructor
	 */
	public RollbackAction(AbortableCommandStackInspectorPage page) {
		super();

		setHoverImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_TOOL_UNDO_HOVER"));
		setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_TOOL_UNDO"));
		setDisabledImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_TOOL_UNDO_DISABLED"));
		
		setText(GuiPlugin.getResourceString("editor.action.rollback.label"));
		setToolTipText(GuiPlugin.getResourceString("editor.action.rollback.desc"));

		setId(ID);
		this.page = page;
		// Needs an active workbench window at construction time.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener(this);
	}

	public void run() {
		IStructuredSelection selection = (IStructuredSelection)page.getViewer().getSelection();
		Object o = selection.getFirstElement();
		if (!(o instanceof Command)) {
			return;
		}
		Command command = (Command)o;
		
		AbortableCommandStack stack = page.getCommandStack();
		// If the stack cannot undo the selected command, the action ends without touching the
		// stack.
		if (!stack.canUndoCommand(command)) {
			return;
		}

		// Undoes the top command repeatedly and stops right after the selected one, matched by
		// identity. Example: with A, B and C on the stack (C on top) and B selected, C and then B
		// are undone and A stays.
		while (stack.canUndo()) {
			Command next = stack.getUndoCommand();
			stack.undo();
			if (next == command) {
				break;
			}
		}
		// Afterwards the action stays enabled only if something is still undoable.
		setEnabled(stack.canUndo());
	}
	
	public boolean isEnabled() {
		IStructuredSelection selection = (IStructuredSelection)page.getViewer().getSelection();
		Object o = selection.getFirstElement();
		if (!(o instanceof Command)) {
			return false;
		}
		Command command = (Command)o;
		
		AbortableCommandStack stack = page.getCommandStack();
		if (!stack.canUndoCommand(command)) {
			return false;
		}
		return true;
	}
		
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// As an INullSelectionListener this also runs for null selections; enablement is always
		// taken from the viewer's selection, not from the argument.
		setEnabled(isEnabled());
	}
}
