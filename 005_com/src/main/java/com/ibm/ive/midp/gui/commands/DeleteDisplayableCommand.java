package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.text.MessageFormat;

/**
 * This command deletes a single displayable model
 * (e.g. canvas or form) from the MIDlet model.
 */
public class DeleteDisplayableCommand extends DisplayableCommand {

	protected static MessageFormat format = new MessageFormat(
			GuiPlugin.getResourceString("editor.command.delete.screen")); //$NON-NLS-1$
	
	public void execute() {
		midlet.deleteDisplayable(getDisplayableModel());
	}

	public void undo() {
		// The same model object is put back into the MIDlet.
		midlet.createChild(getDisplayableModel());
	}
	
	/*
	 * @see com.ibm.ive.midp.gui.commands.DisplayableCommand#getFormat()
	 */
	protected MessageFormat getFormat() {
		return format;
	}

	/*
	 * return the identifier formatted by the label
	 * @see com.ibm.ive.midp.gui.commands.DisplayableCommand#getFormatObjects()
	 */
	protected Object[] getFormatObjects() {
		// Fills {0} of the label with the screen's identifier.
		return new Object[] { getDisplayableModel().getIdentifier()};
	}
	
}
