/*
 * Listens for debug terminate events and tears down the current client when its launch ends. It
 * also offers a helper that switches the active workbench window to the debug perspective.
 * handleDebugEvents passes each event to handleDebugEvent, which takes the launch of the
 * terminated debug target or process. It compares that launch by identity with the launch held by
 * ClientCore's current client, and on a match kills the client and clears it from ClientCore.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClient;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ITerminate;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;

/**
 * Client debug event listener
 * 
 */

public class ClientDebugEventListener implements IDebugEventSetListener {
	
	
	protected void showDebugPage() {
		IWorkbenchWindow window = CDSPlugin.getActiveWorkbenchWindow();
		if (window == null)
			return;
		IWorkbenchPage page = null;
		IWorkbenchPage[] pages = window.getPages();
		for (int i = 0; i < pages.length; i++) {
			IWorkbenchPage p = pages[i];
			// The first page already showing the debug perspective is reused.
			if (p.getPerspective().getId().equals(IDebugUIConstants.ID_DEBUG_PERSPECTIVE)) {
				page = p;
				break;
			}
		}
		if (page == null) {
			try {
				// A new page is opened only when no existing page shows the debug perspective.
				page = window.openPage(IDebugUIConstants.ID_DEBUG_PERSPECTIVE, null);
			} catch (WorkbenchException exp) {
				CDSPlugin.log(exp);
			}
		}
		window.setActivePage(page);
	}

	/**
	 * Kills the current client when its launch has terminated.
	 */
	public void handleDebugEvent(DebugEvent event) {		
		if (event.getKind() == DebugEvent.TERMINATE) {
			ILaunch local = null;
			if (event.getSource() != null) {
				if (event.getSource() instanceof IDebugTarget) {
					IDebugTarget target = (IDebugTarget)event.getSource();
					local = target.getLaunch();
				} 
				// If the source is both a debug target and a process, the process's launch is the
				// one used.
				if (event.getSource() instanceof IProcess) {
					IProcess proc = (IProcess)event.getSource();
					local = proc.getLaunch();
				}
			}
			if (local != null) {
				IClient client = ClientCore.getDefault().getClient();
				if (client == null)
					return;

				ILaunch clientLaunch = client.getLaunch();
				if (clientLaunch == null)
					return;				
				// Checking isTerminated prevents the client from being killed when only one of
				// several processes or targets in its launch has ended.
				if (local == clientLaunch && local.isTerminated()) {
					client.kill();
					ClientCore.getDefault().setClient(null);
				}
			}
		}
	}
	
	public void handleDebugEvents(DebugEvent[] events) {
		for (int i = 0; i < events.length; i++) {
			handleDebugEvent(events[i]);
		}
	}
}
