/*
 * Toolbar action that asks the current client to refresh its bundles and then its services. The
 * client is fetched lazily from ClientCore on the first refresh and kept for later ones.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientImages;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

/**
 * Action to Refresh the Bundles and or services for the client.
 */
public class RefreshAction extends Action {
	private IClient client;
	
	/** 
	 * Creates new Refresh Bundles Action.
	 */		
	public RefreshAction() {
		setImageDescriptor(ClientImages.DESC_CLCL_REFRESH);
		setDisabledImageDescriptor(ClientImages.DESC_CLCL_REFRESH);
		setHoverImageDescriptor(ClientImages.DESC_CLCL_REFRESH);
		setToolTipText(CDSClientMessages.getString("ClientRefreshAction.tooltip")); //$NON-NLS-1$
	}
	
	public void run(Action action) {
		refresh();
	}

	public void runWithEvent(Event event) {
		super.runWithEvent(event);
		
		refresh();
	}
	
	public void refresh() {
		// Once a client is found it is reused; while none exists, each refresh asks ClientCore
		// again and does nothing if the result is still null.
		if (client == null) {
			client = ClientCore.getDefault().getClient();
		}
		if (client != null) {
			try {
				// If refreshBundles throws a BundleException, refreshServices is skipped and the
				// exception goes no further.
				client.refreshBundles();
				client.refreshServices();			
			} catch (BundleException e) {		
			}
		}
	}
}
