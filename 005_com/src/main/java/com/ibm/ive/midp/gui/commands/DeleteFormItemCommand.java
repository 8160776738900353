package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.model.AbstractModel;
import com.ibm.ive.midp.gui.model.FormModel;
import com.ibm.ive.midp.gui.model.ItemModel;

import java.text.MessageFormat;

import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Command to delete a Form Item from a FormModel
 */
public class DeleteFormItemCommand extends Command {
    // holds a reference to the parent of the deleted item
    protected FormModel formModel;
    // The model of the item to remove
    protected ItemModel itemModel;
    // the position of the item
    protected int position;
    // the statement corresponding to the item
    protected ExpressionStatement statement;
    // has the user been prompted as to whether or not to remove the source?
    private boolean prompted = false;
    // record whether or not source should be removed
    private boolean deleteMethod = false;

    // The format for the label of this command
    protected static MessageFormat format = new MessageFormat(
            GuiPlugin.getResourceString("editor.command.delete.formitem")); //$NON-NLS-1$

    /** 
     * @see org.eclipse.gef.commands.Command#execute()
     */
    public void execute() {
        // retrieve info from the model item
        int pos = formModel.indexOf(itemModel);
        // The index and statement are captured before removal because removeChild changes the
        // form, and undo reinserts the statement at this same position.
        position = pos;
        statement = formModel.statementAt(pos);
        // ask the user if they want to remove the source code,
        // but only if the item has no form model of its own
        // and the user has not already been prompted
        if (!prompted && getItemModel().getFormModel() == null) {
            // The prompt needs an active workbench window; execute shows a modal question dialog
            // and blocks until it is answered.
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            String title = GuiPlugin.getResourceString("editor.command.delete.formitem.querytitle"); //$NON-NLS-1$
            String message = GuiPlugin.getResourceString("editor.command.delete.formitem.querymessage"); //$NON-NLS-1$
            deleteMethod = MessageDialog.openQuestion(shell, title, message);
            // The answer is kept so redo after undo deletes or keeps the source the same way
            // without asking again.
            prompted = true;
        }
        // remove the item from the model
        formModel.removeChild(itemModel);
        // if the method is to be removed too, delete self
        if (deleteMethod) {
            itemModel.deleteSelf();
        }
    }

    /** 
     * @see org.eclipse.gef.commands.Command#undo()
     */
    public void undo() {
        // add the model back into the form. this adds the source code at the
        // insertion point
        if (deleteMethod) {
            // The source was deleted with the item, so it is regenerated before the statement is
            // put back in the form.
            formModel.createChild(itemModel);
        }
        // re adds the model to its parent and re inserts the statement
        // into the compilation unit
        formModel.readdChild(statement, position);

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
     * Returns the itemModel.
     * 
     * @return ItemModel
     */
    public ItemModel getItemModel() {
        return itemModel;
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

    /**
     * Sets the itemModel.
     * 
     * @param itemModel
     *            The itemModel to set
     */
    public void setItemModel(ItemModel itemModel) {
        Assert.isNotNull(itemModel);
        this.itemModel = itemModel;

        // set the label of this command
        StringBuffer buffer = new StringBuffer();
        // A null identifier becomes an empty argument so the label still formats.
        String id = itemModel.getIdentifier();
        if (id == null) {
            id = ""; //$NON-NLS-1$
        }
        // The format is static and shared by every instance of this command; the label is fixed
        // when the item is set, not when the command runs.
        format.format(new Object[] { id }, buffer, null);
        setLabel(buffer.toString());
    }

}
