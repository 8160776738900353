/*
 * Builds the delete command for a ticker part, giving it the ticker model and the parent part's
 * model as the displayable it is removed from.
 */
package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.commands.DeleteTickerCommand;
import com.ibm.ive.midp.gui.model.DisplayableModel;
import com.ibm.ive.midp.gui.model.TickerModel;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * A class for ticker editor component policy 
 */
public class TickerEditPolicy extends ComponentEditPolicy {
	protected Command createDeleteCommand(GroupRequest deleteRequest) {		
		DeleteTickerCommand deleteCommand = new DeleteTickerCommand();
		deleteCommand.setTickerModel((TickerModel) getHost().getModel());
		// The host's parent must hold a DisplayableModel; any other model type makes this cast
		// throw ClassCastException.
		deleteCommand.setDisplayableModel((DisplayableModel) getHost().getParent().getModel());
		return deleteCommand;	
	}	
	
}
