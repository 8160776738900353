package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.model.ChoiceItemModel;
import com.ibm.ive.midp.gui.model.ChoiceModel;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.util.Assert;

/**
 * Command that creates a single choice item in a choice model
 */
public class CreateChoiceItemCommand extends Command {

	protected ChoiceItemModel itemModel;
	protected ChoiceModel choiceModel;
	
	public CreateChoiceItemCommand() {
		// The label comes from the resource bundle and is the same for every item.
		super(GuiPlugin.getResourceString("editor.command.create.choiceitem")); //$NON-NLS-1$
	}
	
	/*
	 * Return the item model to execute
	 */
	public ChoiceItemModel getItemModel() {
		return itemModel;
	}

	/**
	 * Set the item model to be added when this command is executed.
	 * @param model The model to be executed
	 */
	public void setItemModel(ChoiceItemModel model) {
		// Null is rejected here, but a setter that is never called leaves its field null.
		Assert.isNotNull(model);
		itemModel = model;
	}
	
	/**
	 * CreateChoiceItemCommand can be undone.
	 *
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	public boolean canUndo() {
		return true;
	}

	/**
	 * Adds the item model to the model.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// Both setItemModel and setChoiceModel must be called before this. Unlike the form item
		// command, no append statement is generated.
		choiceModel.createChild(itemModel);
	}

	/**
	 * Redoes the execution
	 */
	public void redo() {
		// The base class redo re-runs execute().
		super.redo();
	}
	
	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo() {
		super.undo();
	}

	/* 
	 * return the parent model
	 */
	public ChoiceModel getChoiceModel() {
		return choiceModel;
	}

	/**
	 * Set the parent model
	 * @param model The parent of the item model
	 */
	public void setChoiceModel(ChoiceModel model) {
		Assert.isNotNull(model);
		choiceModel = model;
	}

}
