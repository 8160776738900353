/*
 * Creates the command that removes a displayable from its MIDlet. The MIDlet model comes from the
 * parent edit part and the displayable from the host.
 */
package com.ibm.ive.midp.gui.editor.policies;

import com.ibm.ive.midp.gui.commands.DeleteDisplayableCommand;
import com.ibm.ive.midp.gui.model.DisplayableModel;
import com.ibm.ive.midp.gui.model.MIDletModel;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class DisplayableEditPolicy extends ComponentEditPolicy {

/**
 * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
 */
protected Command createDeleteCommand(GroupRequest request) {
	DeleteDisplayableCommand cmd = new DeleteDisplayableCommand();
	// The cast requires the host to sit directly under the MIDlet's edit part.
	cmd.setMIDletModel((MIDletModel) getHost().getParent().getModel());
	cmd.setDisplayableModel((DisplayableModel) getHost().getModel());
	return cmd;
}
}
