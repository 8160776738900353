package com.ibm.ive.eccomm.bde.server;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.internal.BundleServer;

import java.util.Vector;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ITerminate;

/**
 * <code>LocalBundleServerCore</code> is a class that is responsible for managing
 * a single launched bundle server.
 */
public class LocalBundleServerCore {

	/**
	 * Set by the constructor, so a subclass instance created directly becomes the shared instance.
	 */
	protected static LocalBundleServerCore inst;
	protected IBundleServer server;
	protected ILaunch launch;
	protected Vector listeners;

	/**
	 * Constructor
	 */
	protected LocalBundleServerCore() {
		inst = this;
	}

	/**
	 * This method is used by internal BDE plugins to register a bundle
	 * server that has been launched with the LocalBundleServerCore
	 * 
	 */
	public void addLaunchedServer(int port, String userID, String password,
			String webApp, ILaunch launch) throws BundleException {
		// The launch is replaced before the lookup, so a later stopServer terminates this launch
		// even if registering the server throws.
		this.launch = launch;

		// First try and find the server without installing.
		IBundleServer existingServer = findServer(port, userID, password,
				webApp);
		if (existingServer != null) {
			setServer(existingServer);
		} else {
			// Only when no saved entry matches on all five fields; this adds and saves a new entry
			// in the shared list.
			setServer(BundleServerCore.getInstance().addBundleServer(
					"localhost", port, userID, password, webApp)); //$NON-NLS-1$
		}
	}

	public IBundleServer findServer(int port, String id, String password,
			String webapp) {
		IBundleServer[] servers = BundleServerCore.getInstance()
				.getBundleServers();
		// A temporary object used only for comparison; it is never added to the list.
		IBundleServer thisServer = new BundleServer("localhost", port, id,
				password, webapp); //$NON-NLS-1$
		for (int i = 0; i < servers.length; i++) {
			if (areSameServers(thisServer, servers[i]))
				return servers[i];
		}

		return null;
	}

	public static boolean areSameServers(IBundleServer s1, IBundleServer s2) {
		// Matches only when user and password are also equal; null fields throw
		// NullPointerException.
		if (areSameServersIgnoreUser(s1, s2) && s1.getUser().equals(s2.getUser())
				&& s1.getPasscode().equals(s2.getPasscode())) {
			return true;
		} else
			return false;
	}

	public static boolean areSameServersIgnoreUser(IBundleServer s1,
			IBundleServer s2) {
		// A null on either side never matches.
		if (s1 == null || s2 == null)
			return false;

		if (s1.getPort() == s2.getPort() && s1.getHost().equals(s2.getHost())
				&& s1.getWebApp().equals(s2.getWebApp())) {
			return true;
		} else
			return false;

	}

	/**
	 * Gets the instance of LocalBundleServerCore.
	 * @return The instance of LocalBundleServerCore.
	 */
	public static LocalBundleServerCore getInstance() {
		if (inst == null)
			inst = new LocalBundleServerCore();
		return inst;
	}

	/**
	 * Adds a listener
	 * @param listener The listener to be added.
	 */
	public void addBundleServerListener(LocalBundleServerListener listener) {
		if (listeners == null)
			listeners = new Vector();
		listeners.add(listener);
	}

	/**
	 * Removes a listener
	 * @param listener The listener to be removed.
	 */
	public void removeBundleServerListener(LocalBundleServerListener listener) {
		if (listeners != null)
			listeners.remove(listener);
	}

	/**
	 * Fires a server changed event to notify any registered listeners.
	 * @param server The server which changed, or <code>null</code> if the
	 *            change occured to more than one, or to the list overall.
	 * @param reason The reason code.
	 */
	public void fireServerChangedEvent(final IBundleServer server, final int reason) {
		if (listeners != null) {
			// Iterates the live list, so a listener that removes itself during notification can
			// cause the next listener to be skipped.
			for (int i = 0; i < listeners.size(); i++) {

				((LocalBundleServerListener) listeners.elementAt(i))
						.serverStateChanged(server, reason);
			}
		}
	}

	/**
	 * Get the stored server
	 * @return IBundleServer
	 */
	public IBundleServer getServer() {
		return server;
	}

	private void setServer(final IBundleServer newServer) {
		server = newServer;
	}

	/**
	 * Stop the launched server, if running
	 */
	public void stopServer() {
		if (launch != null) {
			IProcess[] processes = launch.getProcesses();
			for (int i = 0; i < processes.length; i++) {
				IProcess process = processes[i];

				// Each process is cast to ITerminate without a check.
				if (process.canTerminate()) {
					try {
						process.terminate();
					} catch (DebugException exception) {
					}
				}
			}
		}
		// Captured before clearing so listeners receive the server that stopped; it may be null if
		// none was set.
		final IBundleServer server = getServer();
		setServer(null);
		fireServerChangedEvent(server, LocalBundleServerListener.SERVER_STOPPED);
	}
}
