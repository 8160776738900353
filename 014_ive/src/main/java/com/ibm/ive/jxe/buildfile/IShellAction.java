package com.ibm.ive.jxe.buildfile;

import org.eclipse.swt.widgets.Shell;

/**
 * An action that needs a shell for its dialogs; the {@link RunnableActionExecutor} hands it the
 * shell it runs in.
 */
public interface IShellAction {

	/**
	 * Given the shell the action's dialogs open on.
	 */
	public void setShell(Shell shell);
}
