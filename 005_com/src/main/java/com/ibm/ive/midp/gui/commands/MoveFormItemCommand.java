package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.model.FormModel;
import com.ibm.ive.midp.gui.model.ItemModel;

import java.text.MessageFormat;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.util.Assert;

/**
 * Moves an item to a position before another item in a form
 */
public class MoveFormItemCommand extends Command {
    // this item is moved to the position before  the 'before' item
    protected ItemModel moved;
    // The item in the Form that the moved item should be moved to precede
    protected ItemModel before;
    // a reference to the parent FormModel
    protected FormModel formModel;
    // the format for the undo/redo label
    protected static MessageFormat format = new MessageFormat(
            GuiPlugin.getResourceString("editor.command.reorder.formitem")); //$NON-NLS-1$

    /**
     * Returns the moved item.
     * 
     * @return ItemModel
     */
    public ItemModel getMoved() {
        // The label is built when the moved item is set, from its toString.
        return moved;
    }

    /**
     * Sets the moved item.
     * 
     * @param moved
     *            The moved to set
     */
    public void setMoved(ItemModel moved) {
        Assert.isNotNull(moved);
        this.moved = moved;
        
        // set the label for undo/redo
        StringBuffer buffer = new StringBuffer();
        // The label depends on toString, so a changed toString changes the undo/redo text.
        String model = moved.toString();
        format.format(new Object[] { model }, buffer, null);
        setLabel(buffer.toString());    }

    /**
     * Returns the item to insert before.
     * 
     * @return ItemModel
     */
    public ItemModel getBefore() {
        return before;
    }

    /**
     * Sets the item to insert before.
     * 
     * @param before
     *            The before to set
     */
    public void setBefore(ItemModel before) {
        // A null target is rejected; the moved item can only go before an existing item.
        Assert.isNotNull(before);
        this.before = before;
    }

    /** 
     * @see org.eclipse.gef.commands.Command#canUndo()
     */
    public boolean canUndo() {
        // These overrides only defer to the base command, which does not reverse the reorder.
        return super.canUndo();
    }

    /** 
     * @see org.eclipse.gef.commands.Command#execute()
     */
    public void execute() {
        // formModel must be set before execute, or this throws a NullPointerException.
        formModel.reorderChild(before, moved);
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
     * @see org.eclipse.gef.commands.Command#dispose()
     */
    public void dispose() {
        super.dispose();
    }

    /**
     * Returns the formModel.
     * 
     * @return FormModel
     */
    public FormModel getFormModel() {
        return formModel;
    }

    /**
     * Sets the formModel.
     * 
     * @param formModel
     *            The formModel to set
     */
    public void setFormModel(FormModel formModel) {
        Assert.isNotNull(formModel);
        this.formModel = formModel;
    }
}
