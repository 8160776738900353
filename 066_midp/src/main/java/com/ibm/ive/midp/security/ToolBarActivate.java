/*
 * Workbench window action that opens a new MainDialog, with null as its second argument, each time
 * it runs; the other delegate methods do nothing.
 */
package com.ibm.ive.midp.security;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ToolBarActivate implements IWorkbenchWindowActionDelegate
{

	public ToolBarActivate()
    {
    }

	public void dispose()
    {
    	
    }

	public void init(IWorkbenchWindow window)
    {
	}

	/**
	 * Uses the current thread's display and falls back to the default display. The dialog's parent
	 * is that display's active shell. A new Shell is created only when no display is found.
	 */
	public void run(IAction action)
    {
    	Display display = Display.getCurrent();
    	if (display == null)
    		display = Display.getDefault();
    	Shell shell;
        if (display == null)
            shell = new Shell();
        else
            shell = display.getActiveShell();
  
        MainDialog Dlg = new MainDialog(shell, null);
        Dlg.open();
	}

	public void selectionChanged(IAction action, ISelection selection)
    {
    }

}
