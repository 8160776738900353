/*
 * Handles the free-form layout of displayables on the MIDlet canvas. A create request whose type
 * is DisplayableModel or a subclass becomes a CreateDisplayableCommand placed at the top-left of
 * the constraint computed for the drop. Moving or resizing a child becomes a
 * SetPositionableLocationCommand that keeps only the new top-left corner. Adding parts from other
 * containers and dependant deletes return null, and each child gets a ResizeEditPolicy.
 */
package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.commands.CreateDisplayableCommand;
import com.ibm.ive.midp.gui.commands.SetPositionableLocationCommand;
import com.ibm.ive.midp.gui.model.DisplayableModel;
import com.ibm.ive.midp.gui.model.IPositionable;
import com.ibm.ive.midp.gui.model.MIDletModel;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * This class deals with the first level of editing, that is the layout of the screen
 * objects in the figure. You can think of the MIDlet as the zeroth screen
 * with nested children as any other.
 */
public class MIDletLayoutEditPolicy extends XYLayoutEditPolicy {
	
	/**
	 * Does nothing.
	 * @see XYLayoutEditPolicy#createAddCommand(EditPart, Object)
	 */
	protected Command createAddCommand(EditPart child, Object constraint) {
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		SetPositionableLocationCommand command = new SetPositionableLocationCommand();
		command.setPositionableModel((IPositionable) child.getModel());
		// Only the location is kept. For example, a constraint of (40, 60, 120, 160) moves the
		// model to (40, 60) and drops the 120 by 160 size.
		command.setLocation(((Rectangle) constraint).getTopLeft());
		return command;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest request) {
		Command command = null;
		Class type = (Class) request.getNewObjectType();
		// The DisplayableModel class literal is cached in the static field on first use.
		Class displayableType = displayableModelClass != null ? displayableModelClass : (displayableModelClass = com.ibm.ive.midp.gui.model.DisplayableModel.class);
		// The check accepts DisplayableModel itself and any subtype, and other types give a null
		// command.
		if (displayableType.isAssignableFrom(type)) {
			CreateDisplayableCommand cmd = new CreateDisplayableCommand();
			cmd.setMIDletModel((MIDletModel) getHost().getModel());
			cmd.setDisplayableModel((DisplayableModel) request.getNewObject());
			// getConstraintFor turns the request's drop location into a Rectangle constraint, and
			// only its top-left corner is passed on.
			Rectangle screenBounds = (Rectangle) getConstraintFor(request);
			Point location = screenBounds.getTopLeft(); 
			cmd.setLocation(location);
			command = cmd;
		}
		return command;
	}

	static Class displayableModelClass;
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
