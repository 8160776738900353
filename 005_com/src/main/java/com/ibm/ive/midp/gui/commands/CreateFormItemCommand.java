package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.model.FormModel;
import com.ibm.ive.midp.gui.model.ItemModel;

import java.text.MessageFormat;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.util.Assert;

/**
 * This command creates an ItemModel as a child of a FormModel
 */
public class CreateFormItemCommand extends Command {
	
	protected FormModel formModel;
	protected ItemModel itemModel;
	/**
	 * Built when the class loads, so the plugin must already be constructed by then.
	 */
	protected static MessageFormat format = new MessageFormat(
			GuiPlugin.getResourceString("editor.command.create.formitem")); //$NON-NLS-1$

	
	/*
	 * Return the form model to execute
	 */
	public FormModel getFormModel() {
		return formModel;
	}

	/**
	 * Set the form model to be added when this command is executed.
	 * @param model The model to be executed
	 */
	public void setFormModel(FormModel model) {
		Assert.isNotNull(model);
		formModel = model;
	}
	
	/*
	 * Return the item model to execute
	 */
	public ItemModel getItemModel() {
		return itemModel;
	}

	/**
	 * Set the item model to be added when this command is executed.
	 * @param model The model to be executed
	 */
	public void setItemModel(ItemModel model) {
		Assert.isNotNull(model);
		itemModel = model;
		StringBuffer label = new StringBuffer();
		// The label is rebuilt on every call, with {0} set to the item's class name.
		format.format(new Object[] { model.getClassName()}, label, null);
		setLabel(label.toString());
	}
	
	/**
	 * Adds the item model to the form model
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		formModel.createChild(itemModel);
		// The item is added as a child first, then its append statement is generated.
		formModel.createChildAppendStatement(itemModel);
	}

	/**
	 * Removes the item from the form 
	 */
	public void undo() {
		// Reverses execute(): the item is detached from the form, then its own state is deleted.
		formModel.removeChild(itemModel);
		itemModel.deleteSelf();
	}

}
