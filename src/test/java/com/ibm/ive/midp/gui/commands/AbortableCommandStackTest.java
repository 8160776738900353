package com.ibm.ive.midp.gui.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.gef.commands.Command;
import org.junit.Test;

/**
 * The visual editor's command stack: an aborted command stays off the stack, and the stack
 * tells the commands that can be rolled back from those that were undone.
 */
public class AbortableCommandStackTest {

	private static Command command(final boolean abort) {
		return new Command() {
			public void execute() {
				if (abort) {
					// A CommandAbortedException from execute keeps the command off the stack, so
					// only 2 of the 3 are kept.
					throw new CommandAbortedException();
				}
			}
		};
	}

	@Test
	public void abortedCommandsStayOffAndDoneOnesCanBeRolledBack() {
		AbortableCommandStack stack= new AbortableCommandStack();
		Command a= command(false), b= command(false), aborted= command(true);
		stack.execute(a);
		stack.execute(b);
		stack.execute(aborted);

		assertEquals(2, stack.getCommands().length);
		assertFalse(stack.canUndoCommand(aborted));
		assertTrue(stack.canUndoCommand(a));
		assertTrue(stack.canUndoCommand(b));

		// Undo takes back only b. b becomes redoable, while a stays undoable and is not redoable.
		stack.undo();
		assertTrue(stack.canUndoCommand(a));
		assertFalse(stack.canUndoCommand(b));
		assertTrue(stack.canRedoCommand(b));
		assertFalse(stack.canRedoCommand(a));
	}
}
