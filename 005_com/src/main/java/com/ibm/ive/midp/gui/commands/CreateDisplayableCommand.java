package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.text.MessageFormat;

/**
 * This command creates one new screen model
 * in the MIDlet model.  It can be undone.
 */
public class CreateDisplayableCommand extends DisplayableCommand {

	/**
	 * Built when the class loads, so the plugin must already be constructed by then.
	 */
	protected static MessageFormat format = new MessageFormat(
			GuiPlugin.getResourceString("editor.command.create.screen")); //$NON-NLS-1$
	
	public void execute() {
		midlet.createChild(getDisplayableModel());
		super.execute(); // call super last
	}

	/* Gets the new screen label */
	protected MessageFormat getFormat() {
		return format;
	}
	
	/*
	 * return the class name of the screen model 
	 * @see com.ibm.ive.midp.gui.commands.DisplayableCommand#getFormatObjects()
	 */
	protected Object[] getFormatObjects() {
		// Fills {0} of the label with the screen's class name.
		return new Object[] { getDisplayableModel().getClassName()};
	}

	public void undo() {
		// The screen is removed from the MIDlet before the superclass undo runs.
		midlet.deleteDisplayable(getDisplayableModel());
		super.undo();
	}


}
