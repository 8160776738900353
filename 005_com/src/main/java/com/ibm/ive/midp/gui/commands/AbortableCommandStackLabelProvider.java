package com.ibm.ive.midp.gui.commands;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.stackview.TreeLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for abortable command stacks.
 * The reason for subclassing off TreeLabelProvider is just for the 
 * convenience of the images;
 */
public class AbortableCommandStackLabelProvider extends TreeLabelProvider {

	public AbortableCommandStackLabelProvider(CommandStack stack) {
		super(stack);
	}

	/*
	 * In the event that the element is a command, return whether it can be rolled back;
	 * otherwise there is no image.
	 * @see ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object element) {
		// Anything that is not a command gets no image.
		Image result = null;
		if (element instanceof Command) {
			Command command = (Command) element;
			// The command's place on the stack decides first: undoable entries get the yes icon
			// and redoable ones the no icon. Only a command in neither list falls back to its own
			// canUndo().
			if (((AbortableCommandStack) stack).canUndoCommand(command)) {
				result = TreeLabelProvider.yesIcon;
			} else if (((AbortableCommandStack) stack).canRedoCommand(command)) {
				result = TreeLabelProvider.noIcon;
			} else {
				if (command.canUndo())
					result = TreeLabelProvider.yesIcon;
				else
					result = TreeLabelProvider.noIcon;
			}
		}
		return result;
	}

}
