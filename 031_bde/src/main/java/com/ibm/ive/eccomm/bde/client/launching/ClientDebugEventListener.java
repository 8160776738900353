/*
 * Watches debug events for the end of the launch that started the registered client, then kills
 * that client and clears the registration. Each event in a batch goes through handleDebugEvent,
 * which only reacts to TERMINATE events whose source is a debug target or a process. showDebugPage
 * switches the active window to a page showing the debug perspective, opening one when none
 * exists.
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
 * Listen for debug events
 */
public class ClientDebugEventListener implements IDebugEventSetListener {

	/**
	 * Change to debug page if necessary
	 */
	protected void showDebugPage() {
		
		CDSPlugin.getDefault();
		IWorkbenchWindow activeWindow = CDSPlugin.getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return;
		}
		IWorkbenchPage page = null;
		IWorkbenchPage[] pages = activeWindow.getPages();
		for (int i = 0; i < pages.length; i++) {
			if (pages[i].getPerspective().getId().equals(IDebugUIConstants.ID_DEBUG_PERSPECTIVE)) {
				page = pages[i];
				break;
			}
		}
		if (page == null) {
			try {
				// If opening fails, the exception is logged and page stays null when handed to
				// setActivePage.
				page = activeWindow.openPage(IDebugUIConstants.ID_DEBUG_PERSPECTIVE, null);
			} catch (WorkbenchException exception) {
				CDSPlugin.log(exception);
			}
		}
		
		activeWindow.setActivePage(page);
	}	
	
	public void handleDebugEvent(DebugEvent event) {

		if (event.getKind() == DebugEvent.TERMINATE) {
			ILaunch launch = null;
			if (event.getSource() != null) {
				if (event.getSource() instanceof IDebugTarget) {				
					IDebugTarget target = (IDebugTarget) event.getSource();
					launch = target.getLaunch();
				}
				if (event.getSource() instanceof IProcess) {
					IProcess process = (IProcess) event.getSource();
					// A source that is both a debug target and a process takes its launch from
					// this second branch.
					launch = process.getLaunch();
				}
			}
			
			if (launch != null) {
				IClient client = ClientCore.getDefault().getClient();
				if (client == null) {
					return;
				}
				ILaunch clientLaunch = client.getLaunch();
				if (clientLaunch == null) {
					return;
				}
				// Launches are compared by identity, and isTerminated is checked because one
				// process or target ending does not mean the whole launch has ended; ILaunch
				// extends ITerminate, so the cast holds.
				if (launch == clientLaunch && ((ITerminate) launch).isTerminated()) {
					client.kill();
					ClientCore.getDefault().setClient(null);
				}				
			}
		}
	}
		

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IDebugEventSetListener#handleDebugEvents(org.eclipse.debug.core.DebugEvent[])
	 */
	public void handleDebugEvents(DebugEvent[] events) {
		for (int i = 0; i < events.length; i++) {
			handleDebugEvent(events[i]);	
		}		
	}

}
