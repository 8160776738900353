/*
 * Lets choice items be reordered and created inside a choice container. During a drag, GEF's
 * ordered layout logic asks for the part under the drop point and passes it on as the reference
 * for the move. A move or add becomes a MoveChoiceItemCommand only when both parts are distinct
 * choice items of the same choice model. A create request becomes a CreateChoiceItemCommand only
 * when the host model adapts to a ChoiceModel that supports addition.
 */
package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.commands.CreateChoiceItemCommand;
import com.ibm.ive.midp.gui.commands.MoveChoiceItemCommand;
import com.ibm.ive.midp.gui.editor.parts.ChoiceItemEditPart;
import com.ibm.ive.midp.gui.model.ChoiceItemModel;
import com.ibm.ive.midp.gui.model.ChoiceModel;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class ChoiceEditPolicy extends OrderedLayoutEditPolicy {

	protected EditPart getInsertionReference(Request request) {
		EditPart before = null;
		if (request instanceof ChangeBoundsRequest) {
			ChangeBoundsRequest boundsRequest = (ChangeBoundsRequest) request;
			// The first selected part only serves to reach the viewer. The part found at the drop
			// location is the one the moved item is placed before.
			EditPart selectionTopPart = (EditPart) boundsRequest.getEditParts().get(0);
			Point dest = boundsRequest.getLocation();
			before = selectionTopPart.getRoot().getViewer().findObjectAt(dest);
	
		}
		return before;
	}
	
	/**
	 * @see OrderedLayoutEditPolicy#createAddCommand(EditPart, EditPart)
	 */
	protected Command createAddCommand(EditPart child, EditPart after) {
		// Positions the child in the container just before the "after" child
		return createMoveChildCommand(child, after);
	}
	
	/**
	 * @see OrderedLayoutEditPolicy#createMoveChildCommand(EditPart, EditPart)
	 */
	protected Command createMoveChildCommand(EditPart child, EditPart after) {
		MoveChoiceItemCommand command = null;
		// A null result makes GEF treat the move as not executable. For example, dropping an item
		// onto itself, or onto a part that is not a choice item, yields no command.
		if (child instanceof ChoiceItemEditPart && after instanceof ChoiceItemEditPart && child != after) {
			ChoiceItemModel afterModel = (ChoiceItemModel) after.getModel();
			ChoiceItemModel childModel = (ChoiceItemModel) child.getModel();
			// Items are never moved between different choice models. Equality of the two owning
			// models decides whether the move is allowed.
			if (afterModel.getChoiceModel().equals(childModel.getChoiceModel())) {
				command = new MoveChoiceItemCommand();
				command.setMoved(childModel);
				command.setBefore(afterModel);
			}
		}
		return command;
	}
	
	/**
	 * @see OrderedLayoutEditPolicy#getCreateCommand(CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest request) {
		CreateChoiceItemCommand create = null;
		Object type = request.getNewObject();
		if (type instanceof ChoiceItemModel) {
			Object choiceItemContainer = getHost().getModel();
			if (choiceItemContainer instanceof IAdaptable) {
				IAdaptable adaptable = (IAdaptable) choiceItemContainer;
				// The ChoiceModel class literal is cached in the static field on first use. The
				// host's model then decides through getAdapter which ChoiceModel, if any, it
				// exposes.
				ChoiceModel choiceModel = (ChoiceModel) adaptable.getAdapter(choiceModelClass != null ? choiceModelClass : (choiceModelClass = com.ibm.ive.midp.gui.model.ChoiceModel.class));
				if (choiceModel != null && choiceModel.supportsAddition()) {
					create = new CreateChoiceItemCommand();
					create.setChoiceModel(choiceModel);
					create.setItemModel((ChoiceItemModel) type);
				}
			}
		}
		return create;
	}
	/**
	 * @see ConstrainedLayoutEditPolicy#createChildEditPolicy(EditPart)
	 */
	protected EditPolicy createChildEditPolicy(EditPart child) {
		return new ResizeEditPolicy();
	}
	/**
	 * @see LayoutEditPolicy#getDeleteDependantCommand(Request)
	 */
	protected Command getDeleteDependantCommand(Request request) {
		return null;
	}
	static Class choiceModelClass;
}
