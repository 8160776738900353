/*
 * Deletes a ticker from its displayable as an undoable command, with undo recreating the ticker
 * and appending its statement again. The label is built when setTickerModel calls getFormat and
 * getFormatObjects, so the ticker must be set before this command is run.
 */
package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.model.AbstractModel;

import java.text.MessageFormat;

public class DeleteTickerCommand extends TickerCommand {
    protected static MessageFormat format = new MessageFormat(
            GuiPlugin.getResourceString("editor.command.delete.ticker")); //$NON-NLS-1$

    /** 
     * @see org.eclipse.gef.commands.Command#execute()
     */
    public void execute() {
        getDisplayableModel().removeChild(getTickerModel());
        // The ticker is detached from its displayable before deleteSelf runs.
        getTickerModel().deleteSelf();
    }

    /** 
     * @see org.eclipse.gef.commands.Command#undo()
     */
    public void undo() {
        getDisplayableModel().createChild(getTickerModel());
        // Undo reverses execute's order: the child is recreated first, then its statement is
        // appended.
        getDisplayableModel().createChildAppendStatement(getTickerModel());
    }

    /** 
     * @see com.ibm.ive.midp.gui.commands.TickerCommand#getFormat()
     */
    protected MessageFormat getFormat() {
        return format;
    }

    /** 
     * @see com.ibm.ive.midp.gui.commands.TickerCommand#getFormatObjects()
     */
    protected Object[] getFormatObjects() {
        // A null identifier is formatted by MessageFormat as the text null.
        return new Object[] { getTickerModel().getIdentifier() };
    }

}
