/*
 * Lets the items of a form be reordered and new items be created in it. During a drag, the edit
 * part under the drop location becomes the insertion reference. A move between two distinct item
 * parts becomes a MoveFormItemCommand on the host form, while adding parts from another container
 * returns null. Any ItemModel offered by a create request becomes a CreateFormItemCommand on the
 * host's FormModel, and each child gets a ResizeEditPolicy.
 */
package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.commands.CreateFormItemCommand;
import com.ibm.ive.midp.gui.commands.MoveFormItemCommand;
import com.ibm.ive.midp.gui.editor.parts.ItemEditPart;
import com.ibm.ive.midp.gui.model.FormModel;
import com.ibm.ive.midp.gui.model.ItemModel;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * This class is the edit policy for the form that contains the form items
 */
public class FormLayoutEditPolicy extends OrderedLayoutEditPolicy {
	
	/**
	 * @see org.eclipse.gef.editpolicies.OrderedLayoutEditPolicy#getInsertionReference(org.eclipse.gef.Request)
	 */
	protected EditPart getInsertionReference(Request request) {
		EditPart before = null;
		if (request instanceof ChangeBoundsRequest) {
			ChangeBoundsRequest boundsRequest = (ChangeBoundsRequest) request;
			// The first selected part only serves to reach the viewer. The hit test at the drop
			// point picks the part that the moved item is placed before.
			EditPart selectionTopPart = (EditPart) boundsRequest.getEditParts().get(0);
			Point dest = boundsRequest.getLocation();
			before = selectionTopPart.getRoot().getViewer().findObjectAt(dest);
	
		}
		return before;
	}
	
	/**
	 * Does nothing, since a reorder is all that is supported.
	 * @see OrderedLayoutEditPolicy#createAddCommand(EditPart, EditPart)
	 */
	protected Command createAddCommand(EditPart child, EditPart after) {
		return null;
	}

	/**
	 * @see OrderedLayoutEditPolicy#createMoveChildCommand(EditPart, EditPart)
	 */
	protected Command createMoveChildCommand(EditPart child, EditPart after) {
		MoveFormItemCommand command = null;
		// Returns null for a drop onto the moved item itself or onto a part that is not an item,
		// and GEF then treats the move as not executable.
		if (child instanceof ItemEditPart && after instanceof ItemEditPart && child != after) {
			command = new MoveFormItemCommand();
			// The host model is cast to FormModel, so this policy must sit on a form's edit part.
			command.setFormModel((FormModel) getHost().getModel());
			command.setBefore((ItemModel) after.getModel());
			command.setMoved((ItemModel) child.getModel());
		}
		return command;
	}

	/**
	 * @see OrderedLayoutEditPolicy#getCreateCommand(CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest request) {
		CreateFormItemCommand create = null;
		Object type = request.getNewObject();
		if (type instanceof ItemModel) {
			create = new CreateFormItemCommand();
			create.setFormModel((FormModel) getHost().getModel());
			create.setItemModel((ItemModel) type);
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
}
