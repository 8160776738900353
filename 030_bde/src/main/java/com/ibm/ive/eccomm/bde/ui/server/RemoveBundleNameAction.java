/*
 * Removal action for a bundle name. removeItem removes each bundle listed under that name from its
 * server, one bundle at a time. A failed bundle does not stop the others. Each failure, or a
 * failure to fetch the list at all, is added as a child of one MultiStatus. A BundleException
 * carrying that status is thrown only after every bundle has been tried.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleListProvider;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;
import com.ibm.ive.eccomm.bde.server.IServerBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

public class RemoveBundleNameAction extends RemoveItemAction {

	protected void removeItem(Object obj) throws BundleException {
		IBundleName bundleName = (IBundleName)obj;
		IBundleServer bundleServer = bundleName.getBundleServer();
		// msg is reused below for the messages of individual failures, while mStatus keeps this
		// first text as its own message.
		String msg = CDSServerMessages.getFormattedString("RemoveBundleNameAction.removing_bundle_name_failed", new String[] {bundleName.getName(), bundleServer.toString()}); //$NON-NLS-1$
		MultiStatus mStatus = new MultiStatus(CDSPlugin.getPluginId(), IStatus.OK, msg, null);
		
		try {
			IServerBundle[] bundles = bundleName.getBundles();
			
            // remove each bundle, and if some bundle can't be removed, add the bundle which 
            // can't be removed to the mstatus so that when displayed it can give the specific 
            // message for this bundle
			for (int i=0; i < bundles.length; i++) {
                try {
					bundleServer.removeBundle(bundles[i]);
                } catch (BundleException exp) {
                    // The per-bundle message names only the export name; the bundle name and
                    // server are already in the parent's message.
                    msg = CDSServerMessages.getFormattedString("RemoveBundleNameAction.removing_bundle_failed", bundles[i].getExportName()); //$NON-NLS-1$
					MultiStatus status = new MultiStatus(CDSPlugin.getPluginId(), IStatus.OK, msg, exp);
					status.add(exp.getStatus());
					mStatus.add(status);
                }
            } 
		} catch (BundleException exp) {
            // fetching the bundles failed
			msg = CDSServerMessages.getString("RemoveBundleNameAction.fetching_bundles_failed"); //$NON-NLS-1$
			MultiStatus status = new MultiStatus(CDSPlugin.getPluginId(), IStatus.OK, msg, exp);
			status.add(exp.getStatus());
			mStatus.add(status);
		}
		
		// MultiStatus takes the highest severity of its children, so this test fails only when
		// some added status was not OK; when there are no failures, nothing is thrown.
		if (!mStatus.isOK()) {
			throw new BundleException(mStatus);
		}
    }

}
