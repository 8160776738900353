package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.commands.CreateImageCommand;
import com.ibm.ive.midp.gui.model.AbstractModel;
import com.ibm.ive.midp.gui.model.IImageContainer;
import com.ibm.ive.midp.gui.model.ImageModel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * ImageContainerLayoutEditPolicy is the layout edit policy for models
 * that can have a single image child.
 */
public class ImageContainerLayoutEditPolicy extends XYLayoutEditPolicy {
	/**
	 * Does nothing.
	 * @see XYLayoutEditPolicy#createAddCommand(EditPart, Object)
	 */
	protected Command createAddCommand(EditPart child, Object constraint) {
		// Dragging an existing image into a container is not supported here; getAddCommand sends
		// such requests to the parent instead.
		return null;
	}

	/** 
	 * Changes to the children's constraints are not supported.
	 */
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		return null;
	}

	/** 
	 * Put any new items on the canvas into the model entity. The only thing
	 * that can be added to this is an image.
	 */
	protected Command getCreateCommand(CreateRequest request) {
		CreateImageCommand command = null;
		// can only add one thing.
		if (getHost().getChildren().size() == 0) { 
			Object type = request.getNewObject();
			if (type instanceof ImageModel) {
				command = new CreateImageCommand();
				command.setImageModel((ImageModel) type);
				// The host model must be both an AbstractModel (for its MIDlet) and an
				// IImageContainer.
				command.setMidletModel(((AbstractModel) getHost().getModel()).getMIDletModel());
				command.setImageContainer(((IImageContainer) getHost().getModel()));
			}
		}
		return command;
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
	
	/**
	 * The add request may start off at the image container; it is delegated
	 * to the parent edit part.
	 * @see org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy#getAddCommand(org.eclipse.gef.Request)
	 */
	protected Command getAddCommand(Request request) {
		// Asks the parent part for the command, so a drag that starts over the image container is
		// judged by the enclosing layout.
		return getHost().getParent().getCommand(request);
	}
}
