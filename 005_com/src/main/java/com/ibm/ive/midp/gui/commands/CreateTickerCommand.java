package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.text.MessageFormat;

/**
 * This command creates one new ticker model
 * as a child of a displayable model.  It can be undone.
 */
public class CreateTickerCommand extends TickerCommand {

	protected static MessageFormat format = new MessageFormat(
			GuiPlugin.getResourceString("editor.command.create.ticker")); //$NON-NLS-1$
	
	public void execute() {
		getDisplayableModel().createChild(getTickerModel());
		// The ticker is added as a child first, then its append statement is generated.
		getDisplayableModel().createChildAppendStatement(getTickerModel());
	}

	/* Gets the new ticker label */
	protected MessageFormat getFormat() {
		return format;
	}
	
	/*
	 * No data required
	 */
	protected Object[] getFormatObjects() {
		// The ticker label takes no format arguments.
		return new Object[] {};
	}

	public void undo() {
		// Reverses execute(): the ticker is detached, then its own state is deleted.
		getDisplayableModel().removeChild(getTickerModel());
		getTickerModel().deleteSelf();
	}


}
