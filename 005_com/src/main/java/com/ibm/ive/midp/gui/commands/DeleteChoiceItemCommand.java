package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.model.ChoiceItemModel;
import com.ibm.ive.midp.gui.model.ChoiceModel;

import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jface.util.Assert;

/**
 * Delete a choice item command
 */
public class DeleteChoiceItemCommand extends Command {

	protected ChoiceItemModel choiceItemModel;
	protected ChoiceModel choiceModel;
	protected int position;
	protected ExpressionStatement statement;
	
	/*
	 * Return the choice item model to delete
	 */
	public ChoiceItemModel getChoiceItemModel() {
		return choiceItemModel;
	}

	public ChoiceModel getChoiceModel() {
		return choiceModel;
	}
	
	/**
	 * Set the item model to be deleted when this command is executed.
	 * @param model The model to be deleted
	 */
	public void setChoiceItemModel(ChoiceItemModel model) {
		Assert.isNotNull(model);
		this.choiceItemModel = model;
		// The label is fixed and does not depend on the item.
		setLabel(GuiPlugin.getResourceString("editor.command.delete.choiceitem")); //$NON-NLS-1$
	}


	public void setChoiceModel(ChoiceModel choiceModel) {
		Assert.isNotNull(choiceModel);
		this.choiceModel = choiceModel;
	}

	
	/**
	 * DeleteChoiceItemCommand can be undone.
	 *
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	public boolean canUndo() {
		return true;
	}

	/**
	 * Removes the item model and its associated statement
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// The index and statement are captured before removal, because they cannot be looked up
		// once the child is gone.
		position = choiceModel.indexOf(choiceItemModel);
		statement = choiceModel.statementAt(position);
		choiceModel.removeChild(choiceItemModel);
	}

	public void redo() {
		// Redo captures the position again, so it follows the choice's current state.
		execute();
	}
	
	/**
	 * Puts the item back into the choice at the same position
	 * with the orphan statement
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo() {
		// The item is rebuilt from the saved statement at the saved index, not from
		// choiceItemModel.
		choiceModel.readdChild(statement, position);
	}

	

}
