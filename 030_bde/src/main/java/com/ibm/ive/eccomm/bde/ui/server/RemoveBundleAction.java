/*
 * Removal action for a single server bundle. removeItem asks the bundle's own server to remove it.
 * On failure it throws a new BundleException whose MultiStatus names the bundle and the server and
 * holds the original status.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;
import com.ibm.ive.eccomm.bde.server.IServerBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

public class RemoveBundleAction extends RemoveItemAction {
	
	protected void removeItem(Object obj) throws BundleException {
		// The cast expects only IServerBundle items; any other object throws ClassCastException.
		IServerBundle bundle = (IServerBundle) obj;
		IBundleServer bundleServer = bundle.getBundleServer();
		
		try {
			bundleServer.removeBundle(bundle);
		} catch (BundleException ex) {
			IStatus status = ex.getStatus();
			String errorBundleName = bundle.getName() + " (" + bundle.getExportName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			String message = CDSServerMessages.getFormattedString("RemoveBundleAction.error_removing_bundle", new String[] {errorBundleName, bundleServer.toString()}); //$NON-NLS-1$
			// OK is only the starting severity. add raises it to the child's severity, so the
			// rethrown status reports the real failure.
			MultiStatus newStatus = new MultiStatus(CDSPlugin.getPluginId(), IStatus.OK, message, ex);
			newStatus.add(status);
			throw new BundleException(newStatus);
		}
	}
			
}
