package com.ibm.ive.midp.gui.commands;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;

/**
 * A command stack on which a command may abort its execute() by throwing a
 * CommandAbortedException: the command is then not put on the stack. The stack
 * also answers whether a given command is among those that can be undone or
 * redone, so that it can be rolled back to.
 */
public class AbortableCommandStack extends CommandStack {

	public void execute(Command command) {
		try {
			// An abort from the command's execute() leaves the stack unchanged. Listeners are
			// still notified so views refresh.
			super.execute(command);
		} catch (CommandAbortedException e) {
			// the command did nothing and stays off the stack
			notifyListeners();
		}
	}

	/**
	 * Number of the commands at the start of getCommands() that can be undone.
	 */
	private int undoCount(Object[] commands) {
		// Relies on getCommands() listing the undoable commands from the bottom, followed by the
		// redoable ones. Example: [a, b, c] with b as the undo command gives 2: a and b can be
		// undone, c can be redone.
		Command top = getUndoCommand();
		// An empty undo stack makes every listed command redoable.
		if (top == null) {
			return 0;
		}
		for (int i = 0; i < commands.length; i++) {
			if (commands[i] == top) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Answers whether the command is on the undo stack.
	 */
	public boolean canUndoCommand(Command command) {
		Object[] commands = getCommands();
		int count = undoCount(commands);
		for (int i = 0; i < count; i++) {
			// Identity comparison: an equal but distinct command does not match.
			if (commands[i] == command) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Answers whether the command is on the redo stack.
	 */
	public boolean canRedoCommand(Command command) {
		Object[] commands = getCommands();
		for (int i = undoCount(commands); i < commands.length; i++) {
			if (commands[i] == command) {
				return true;
			}
		}
		return false;
	}
}
