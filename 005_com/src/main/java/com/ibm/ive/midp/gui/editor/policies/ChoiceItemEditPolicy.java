/*
 * Builds the delete command for one choice item. The owning ChoiceModel is obtained by adapting
 * the parent edit part's model through IAdaptable.
 */
package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.commands.DeleteChoiceItemCommand;
import com.ibm.ive.midp.gui.model.ChoiceItemModel;
import com.ibm.ive.midp.gui.model.ChoiceModel;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Edit policy for choice items
 */
public class ChoiceItemEditPolicy extends ComponentEditPolicy {
	static Class choiceModelClass;
	
	/**
	 * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	protected Command createDeleteCommand(GroupRequest req) {
		DeleteChoiceItemCommand command = null;
		Object choiceModelContainer = getHost().getParent().getModel();
		if (choiceModelContainer instanceof IAdaptable) {
			IAdaptable adaptable = (IAdaptable) choiceModelContainer;
			ChoiceModel choiceModel = (ChoiceModel) adaptable.getAdapter(choiceModelClass != null ? choiceModelClass : (choiceModelClass = com.ibm.ive.midp.gui.model.ChoiceModel.class));
			// Returns null, so the delete is not executable, when the parent does not adapt to a
			// ChoiceModel or that model reports supportsAddition as false.
			if (choiceModel != null && choiceModel.supportsAddition()) {
				command = new DeleteChoiceItemCommand();
				command.setChoiceModel(choiceModel);
				command.setChoiceItemModel((ChoiceItemModel) (getHost().getModel()));
			}
		}
		return command;
	}
}
