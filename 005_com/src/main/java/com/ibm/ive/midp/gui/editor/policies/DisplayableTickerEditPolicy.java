/*
 * Accepts only the creation of a ticker on a displayable. Adding, moving and insertion-reference
 * lookups return null, so those requests are not executable. A create request yields a
 * CreateTickerCommand when the new object is a TickerModel and the displayable has no ticker yet.
 * In addition, either the MIDlet's MIDP version must be 2 or the displayable must be a
 * ScreenModel.
 */
package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.commands.CreateTickerCommand;
import com.ibm.ive.midp.gui.model.DisplayableModel;
import com.ibm.ive.midp.gui.model.ScreenModel;
import com.ibm.ive.midp.gui.model.TickerModel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

public class DisplayableTickerEditPolicy extends OrderedLayoutEditPolicy {

	/**
	 * @see org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy#createAddCommand(org.eclipse.gef.EditPart, org.eclipse.gef.EditPart)
	 */
	protected Command createAddCommand(EditPart child, EditPart after) {
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy#createMoveChildCommand(org.eclipse.gef.EditPart, org.eclipse.gef.EditPart)
	 */
	protected Command createMoveChildCommand(EditPart child, EditPart after) {
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy#getInsertionReference(org.eclipse.gef.Request)
	 */
	protected EditPart getInsertionReference(Request request) {
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest request) {
		CreateTickerCommand create = null;
		DisplayableModel displayable = (DisplayableModel) getHost().getModel();
		// The host model must be a DisplayableModel whose MIDlet model is reachable, since the
		// version is read before the request type is checked.
		int version = displayable.getMIDletModel().getMIDPVersion();
		Object type = request.getNewObject();
		if (type instanceof TickerModel) {
			// only one ticker per displayable.
			if (displayable.getTicker() == null) {
				// version 2 allows a ticker on any displayable, otherwise only on screens
				if (version == 2) {
					create = createCommand(displayable, (TickerModel) type);
				} else if (displayable instanceof ScreenModel) {
					// For example, a version 1 MIDlet with a displayable that is not a ScreenModel
					// falls through both branches, so null is returned and the drop is refused.
					create = createCommand(displayable, (TickerModel) type);
				}
			}
		}
		return create;
	}
	
	/**
	 * Used by both accepting branches. It puts the new ticker model and its target displayable
	 * into a fresh command.
	 */
	protected CreateTickerCommand createCommand(DisplayableModel displayable, TickerModel ticker) {
		CreateTickerCommand create = new CreateTickerCommand();
		create.setTickerModel(ticker);
		create.setDisplayableModel(displayable);
		return create;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getDeleteDependantCommand(org.eclipse.gef.Request)
	 */
	protected Command getDeleteDependantCommand(Request request) {
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy#createChildEditPolicy(org.eclipse.gef.EditPart)
	 */
	protected EditPolicy createChildEditPolicy(EditPart child) {
		// No child policy is supplied here. The ticker's edit part installs its own component and
		// resize policies.
		return null;
	}

}
