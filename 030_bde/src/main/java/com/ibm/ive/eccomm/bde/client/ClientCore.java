package com.ibm.ive.eccomm.bde.client;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.internal.RemoteClient;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;

import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * <code>ClientCore</code> holds the current client (the framework the tools are
 * connected to), creates new clients and tells its listeners when the current client changes.
 */
public class ClientCore {

	private static ClientCore fgDefault;

	private IClient fClient;
	private Vector fListeners = new Vector();

	/**
	 * Created lazily on first use and shared after that.
	 */
	public static synchronized ClientCore getDefault() {
		if (fgDefault == null)
			fgDefault = new ClientCore();
		return fgDefault;
	}

	/**
	 * @return the current client, or <code>null</code>
	 */
	public IClient getClient() {
		return fClient;
	}

	/**
	 * Make the given client the current one and tell the listeners.
	 */
	public void setClient(IClient client) {
		IClient old = fClient;
		// The new client is stored even when it is the same one, but listeners are told only when
		// the reference changes.
		fClient = client;
		if (old == client)
			return;
		// Notifies from a copy, so a listener may add or remove listeners while being told.
		Object[] listeners = fListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((ClientCoreListener) listeners[i]).clientChanged(old, client);
	}

	/**
	 * @return a new (not yet connected) client for the framework agent at host:port
	 */
	public IClient getNewClient(String host, int port) {
		// The client is neither connected nor made current here. Callers must call connect and
		// setClient themselves.
		return new RemoteClient(host, port);
	}

	public void addClientCoreListener(ClientCoreListener listener) {
		// Adding a listener twice has no effect, so it is told only once.
		if (!fListeners.contains(listener))
			fListeners.add(listener);
	}

	public void removeClientCoreListener(ClientCoreListener listener) {
		fListeners.remove(listener);
	}

	/**
	 * A bundle of a server can be installed when a client is connected and that
	 * client installs its bundles from the same server.
	 */
	public static IStatus canInstallBundle(IBundleName bundle) {
		IClient client = getDefault().getClient();
		if (client == null || !client.isConnected())
			return new Status(IStatus.ERROR, CDSPlugin.PLUGIN_ID, 0, CDSBundleCoreMessages.getString("ClientCore.error.No_client"), null); //$NON-NLS-1$
		IBundleServer server = client.getBundleServer();
		// A null bundle only checks for a connected client. Otherwise the bundle must come from
		// the server the client installs from.
		if (bundle != null && (server == null || !server.same(bundle.getBundleServer())))
			return new Status(IStatus.ERROR, CDSPlugin.PLUGIN_ID, 0, CDSBundleCoreMessages.getFormattedString("ClientCore.error.Other_server", bundle.getName()), null); //$NON-NLS-1$
		return Status.OK_STATUS;
	}
}
