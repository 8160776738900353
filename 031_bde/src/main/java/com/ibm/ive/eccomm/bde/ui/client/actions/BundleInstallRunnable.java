package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientListener;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Runnable that is run as a progress job to install bundles.
 * This will call the install method on the Client object and then
 * wait for the bundles to be installed, and actually start the
 * installed bundles.
 */
public class BundleInstallRunnable implements Runnable, ClientListener {
	protected String bundleLocation;
	protected IClient client;
	protected Vector bundles;
	protected MultiStatus status;
	/**
	 * Shared by run and bundleListChanged. The listener sets it to Boolean.TRUE once the location
	 * is seen, so run skips waiting if that already happened.
	 */
	protected Boolean waitLock;

	public BundleInstallRunnable(String bundleLocation, IClient client) {
		this.bundleLocation = bundleLocation;
		this.client = client;
	}
	
	public void run() {
		bundles = new Vector();
		status = new MultiStatus(CDSPlugin.getPluginId(),
			IStatus.OK,
			CDSClientMessages.getFormattedString("InstallBundleAction.error_installing_bundle", bundleLocation), //$NON-NLS-1$
			null);
		
		// The listener is registered before the install so that events raised during installBundle
		// are not missed.
		client.addClientListener(this);
		
		try {
            waitLock = new Boolean(false);
			client.installBundle(bundleLocation);			
		} catch (BundleException e) {
			// When the install fails, the listener is removed and no bundle is started.
			status.add(e.getStatus());
			client.removeClientListener(this);
			return;
		}
		synchronized (waitLock) {
            if (waitLock.equals(Boolean.FALSE)) {
                try {
                    waitLock.wait();
                } catch (InterruptedException e) {
                    status.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", 0, e.getMessage(), e)); //$NON-NLS-1$
                    return;
                }
            }
		}
		// start all bundles installed as a result of this location
		Iterator iter = bundles.iterator();
		// Bundles start in the order their install events arrived. A failing start is recorded
		// under a status naming that bundle, and the rest are still tried.
		while (iter.hasNext()) {
			IClientBundle bundle = (IClientBundle)iter.next();
			try {
				bundle.start();
			} catch(BundleException exp) {
				MultiStatus startStatus = new MultiStatus("com.ibm.ive.eccomm.bde", //$NON-NLS-1$
					IStatus.OK,
					CDSClientMessages.getFormattedString("StartActionDelegate.An_error_occurred_while_starting_the_bundle_1", bundle.getName()), //$NON-NLS-1$
					null);
				startStatus.add(exp.getStatus());
				status.add(startStatus);					
			}
		}
	}
	
	/**
	 * @see ClientListener#bundleListChanged(IClientBundle, int)
	 */
	public void bundleListChanged(IClientBundle bundle, int eventType) {
		// event type 2 signals an installed bundle
		if (eventType == 2)
			bundles.add(bundle);
		// Events for other locations only add bundles. The event for this location ends listening
		// and wakes run.
		if (bundle.getLocation().equals(bundleLocation)) {
			client.removeClientListener(this);
            synchronized (waitLock) {
                waitLock.notifyAll();
                waitLock = Boolean.TRUE;
            }
		}
	}

	/**
	 * @see ClientListener#serviceListChanged()
	 */
	public void serviceListChanged() {
	}

	/**
	 * Holds install and start errors. It is null until run has been called.
	 */
	public MultiStatus getInstallStatus() {
		return status;
	}
}
