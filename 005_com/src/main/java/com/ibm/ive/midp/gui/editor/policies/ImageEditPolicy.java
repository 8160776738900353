/*
 * Builds the command that deletes an image. The image comes from the host model and its container
 * from the parent edit part's model.
 */
package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.commands.DeleteImageCommand;
import com.ibm.ive.midp.gui.model.IImageContainer;
import com.ibm.ive.midp.gui.model.ImageModel;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class ImageEditPolicy extends ComponentEditPolicy {

	/**
	 * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	protected Command createDeleteCommand(GroupRequest req) {
		DeleteImageCommand cmd = new DeleteImageCommand();
		cmd.setImageModel((ImageModel) getHost().getModel());
		// The parent's model must implement IImageContainer, or this cast fails.
		cmd.setImageContainer((IImageContainer) getHost().getParent().getModel());
		return cmd;
	}
}
