package com.ibm.ive.jxe.buildfile;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;

/**
 * Runs a list of {@link RunnableAction}s in the order they were added, as one operation with one
 * progress monitor (each action gets its weight of the work). The first action that fails stops
 * the run.
 */
public class RunnableActionExecutor implements IRunnableWithProgress {

	private String fTitle;
	private List fActions= new ArrayList();
	private Shell fShell;

	public RunnableActionExecutor(String title) {
		fTitle= title;
	}

	public void addAction(RunnableAction action) {
		fActions.add(action);
	}

	public void addActions(RunnableAction[] actions) {
		if (actions != null) {
			for (int i= 0; i < actions.length; i++) {
				addAction(actions[i]);
			}
		}
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// The total is the sum of the weights, so weights 2, 3 and 5 give a task of 10 units.
		int total= 0;
		for (Iterator iter= fActions.iterator(); iter.hasNext();) {
			total+= ((RunnableAction) iter.next()).getWeight();
		}
		monitor.beginTask(fTitle, total);
		try {
			for (Iterator iter= fActions.iterator(); iter.hasNext();) {
				RunnableAction action= (RunnableAction) iter.next();
				// Cancelling is checked only between actions. A running action sees it only
				// through its own monitor.
				if (monitor.isCanceled()) {
					throw new InterruptedException();
				}
				IRunnableWithProgress runnable= action.getRunnable();
				// The shell is known only after runWithDialog. A direct call to run leaves shell
				// actions without it.
				if (runnable instanceof IShellAction && fShell != null) {
					((IShellAction) runnable).setShell(fShell);
				}
				monitor.subTask(action.getName());
				// An exception from an action leaves the loop, so later actions don't run.
				runnable.run(new SubProgressMonitor(monitor, action.getWeight()));
			}
		} finally {
			// The monitor is finished whether the actions completed, failed or were cancelled.
			monitor.done();
		}
	}

	/**
	 * Runs the actions in a progress dialog of the shell.
	 * @return <code>true</code> when every action ran, <code>false</code> when one failed (the
	 * error is shown) or the user cancelled.
	 */
	public boolean runWithDialog(Shell shell) {
		fShell= shell;
		try {
			// With fork false the actions run in the UI thread and may use the shell's widgets.
			// With cancelable true the dialog offers a cancel button.
			new ProgressMonitorDialog(shell).run(false, true, this);
			return true;
		} catch (InvocationTargetException e) {
			Throwable t= e.getTargetException();
			J9Plugin.log(t);
			if (t instanceof CoreException) {
				// A CoreException's status is shown in the dialog along with its message.
				AbstractWSDDPlugin.errorDialog(fTitle, t.getMessage(), ((CoreException) t).getStatus(), shell);
			} else {
				// String.valueOf turns a null message into the text "null".
				AbstractWSDDPlugin.errorDialog(fTitle, String.valueOf(t.getMessage()), shell);
			}
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}
}
