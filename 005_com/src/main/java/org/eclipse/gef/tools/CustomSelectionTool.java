/*
 * Selection tool that handles the Delete key itself: it builds a delete command for the viewer's
 * selected edit parts and runs it as the tool's current command. Every other key goes to
 * SelectionTool.
 */
package org.eclipse.gef.tools;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * Extension of SelectionTool.
 * 
 */
public class CustomSelectionTool extends SelectionTool {

	
	/**
	 * @see org.eclipse.gef.tools.SelectionTool#handleKeyDown(org.eclipse.swt.events.KeyEvent)
	 */

	protected boolean handleKeyDown(KeyEvent e) {
		org.eclipse.gef.commands.Command cmd = null;
		boolean result = false;
		
		switch (e.character) {
			case SWT.DEL:

				// Get selected edit parts
				List selectedEditParts = getCurrentViewer().getSelectedEditParts();
				// Create delete command
				cmd = createDeleteCommand(selectedEditParts);
				 
				//Delete the selected parts
				if (cmd != null && cmd.canExecute()) {
					setCurrentCommand(cmd);
					executeCurrentCommand();
				}
				// Delete counts as handled even when no executable command was built, so the
				// superclass never sees it.
				result = true;
				break;
							
			default:
				result = super.handleKeyDown(e);
				break;
		}

		
		return result;
	}
	
	private org.eclipse.gef.commands.Command createDeleteCommand(List selection) {
		// DeleteAction is created with no workbench part and used only to build the command for
		// the given selection.
		return  new DeleteAction((org.eclipse.ui.IWorkbenchPart) null).createDeleteCommand(selection);				
		
	}
}
