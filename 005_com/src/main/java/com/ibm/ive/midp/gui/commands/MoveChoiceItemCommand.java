package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.model.ChoiceItemModel;
import com.ibm.ive.midp.gui.model.ChoiceModel;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.util.Assert;

/**
 * Command to move a ChoiceItem from one position to another in a Choice
 */
public class MoveChoiceItemCommand extends Command {
    /**
     * Both items must be set before execute; the choice is found through the moved item, not held
     * by the command.
     */
    protected ChoiceItemModel moved;
    protected ChoiceItemModel before;

    public MoveChoiceItemCommand() {
        super(GuiPlugin.getResourceString("editor.command.reorder.choiceitem"));//$NON-NLS-1$
    }

    /** 
     * @see org.eclipse.gef.commands.Command#canUndo()
     */
    public boolean canUndo() {
        // Undo is reported as possible even though undo and redo only defer to the base command
        // and do not reverse the reorder.
        return true;
    }

    /** 
     * @see org.eclipse.gef.commands.Command#execute()
     */
    public void execute() {
        ChoiceModel choiceModel = moved.getChoiceModel();
        // The moved item is placed immediately before the given item in its choice.
        choiceModel.reorderChild(before, moved);
    }

    /** 
     * @see org.eclipse.gef.commands.Command#redo()
     */
    public void redo() {
        super.redo();
    }

    /** 
     * @see org.eclipse.gef.commands.Command#undo()
     */
    public void undo() {
        super.undo();
    }

    /**
     * Returns the before.
     * @return ChoiceItemModel
     */
    public ChoiceItemModel getBefore() {
        return before;
    }

    /**
     * Returns the moved.
     * @return ChoiceItemModel
     */
    public ChoiceItemModel getMoved() {
        return moved;
    }

    /**
     * Sets the before.
     * @param before The before to set
     */
    public void setBefore(ChoiceItemModel before) {
        // A null target is rejected, so there is no way to move an item to the end with this
        // command.
        Assert.isNotNull(before);
        this.before = before;
    }

    /**
     * Sets the moved.
     * @param moved The moved to set
     */
    public void setMoved(ChoiceItemModel moved) {
        Assert.isNotNull(moved);
        this.moved = moved;
    }
}
