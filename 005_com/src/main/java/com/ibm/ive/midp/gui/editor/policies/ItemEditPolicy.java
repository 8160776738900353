/*
 * Creates the delete command for a form item, pairing the host's ItemModel with the FormModel held
 * by the parent edit part.
 */
package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.commands.DeleteFormItemCommand;
import com.ibm.ive.midp.gui.model.FormModel;
import com.ibm.ive.midp.gui.model.ItemModel;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Edit policy for form items
 */
public class ItemEditPolicy extends ComponentEditPolicy {

	/**
	 * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	protected Command createDeleteCommand(GroupRequest req) {
		DeleteFormItemCommand cmd = new DeleteFormItemCommand();
		// The cast matches the form host on which FormLayoutEditPolicy creates and moves items.
		cmd.setFormModel((FormModel) getHost().getParent().getModel());
		cmd.setItemModel((ItemModel) getHost().getModel());
		return cmd;
	}
}
