package com.ibm.ive.eccomm.bde.server;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.internal.BundleServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * <code>BundleServerCore</code> holds the list of known servers.
 */
public class BundleServerCore extends PlatformObject implements
		IBundleServerElement {
	/**
	 * Held in insertion order; that order is the order entries are written to and read back from
	 * the state file.
	 */
	private Vector servers = new Vector();
	/**
	 * Created lazily on the first listener added, so every use checks it for null.
	 */
	private Vector listeners;

	private static final String SERVER_FILE = ".cds-servers"; //$NON-NLS-1$

	private final static String ERROR_RENAMING = CDSBundleCoreMessages.getString("BundleServerCore.error.rename"); //$NON-NLS-1$

	/**
	 * Built eagerly when the class loads, so the saved list is read then; the plug-in default must
	 * already be available.
	 */
	private static BundleServerCore inst = new BundleServerCore();

	private BundleServerCore() {
		try {
			// A failed read is logged and not rethrown, so the instance always exists, possibly
			// with an empty or partial list.
			readServers();
		} catch (Exception exp) {
			CDSPlugin
					.log(new Status(
							IStatus.ERROR,
							CDSPlugin.getPluginId(),
							0,
							CDSBundleCoreMessages.getString("BundleServerCore.error.reading_server_list"), exp)); //$NON-NLS-1$
		}
	}

	/**
	 * Gets the instance of BundleServerCore.
	 * @return BundleServerCore the instance of BundleServerCore.
	 */
	public static BundleServerCore getInstance() {
		return inst;
	}

	/**
	 * Adds a listener
	 * @param listener The listener to be added.
	 */
	public void addBundleServerListener(BundleServerListener listener) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.add(listener);
	}

	/**
	 * Removes a listener
	 * @param listener The listener to be removed.
	 */
	public void removeBundleServerListener(BundleServerListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * This method fires a server changed event to notify any registered listeners.
	 * @param server The server which changed, or <code>null</code> if the change occured to more than one, or to the list overall.
	 * @param reason The reason code.
	 */
	public void fireServerChangedEvent(IBundleServer server, int reason) {
		if (listeners != null) {
			// Iterates over a copy, so a listener may add or remove listeners while being
			// notified.
			Object[] objs = listeners.toArray();
			for (int i = 0; i < objs.length; i++) {
				((BundleServerListener) objs[i]).serverContentsChanged(server,
						reason);
			}
		}
	}

	/**
	 * Event code 0 marks an added server and 1 a removed one, as passed by addBundleServer and
	 * removeBundleServer.
	 */
	protected void fireServerListChanged(IBundleServer server, int eventCode) {
		if (listeners != null) {
			Object[] objs = listeners.toArray();
			for (int i = 0; i < objs.length; i++) {
				((BundleServerListener) objs[i]).serverListChanged(server,
						eventCode);
			}
		}
	}

	/**
	 * No bundle server is selected here; always returns <code>null</code>.
	 * @return <code>null</code>
	 * @see com.ibm.ive.eccomm.bde.server.IBundleServer
	 */
	public IBundleServer getBundleServer() {
		return null;
	}

	/**
	 * Create server entry in the CDS internal server list
	 * @param host The host
	 * @param port The port
	 * @param user The user
	 * @param password The password
	 * @param webApp The webApp of the server
	 * @throws BundleException
	 */
	public IBundleServer addBundleServer(String host, int port, String user,
			String password, String webApp) throws BundleException {
		// No duplicate check: adding the same host, port and user twice keeps two entries.
		IBundleServer server = new BundleServer(host, port, user, password,
				webApp);
		servers.add(server);

		// The list is already changed in memory before writing, so if writing throws, the new
		// entry stays in the list but listeners are not told.
		writeServers();

		fireServerListChanged(server, 0);
		return server;
	}

	/**
	 * 
	 * @return return all bundle servers in the internal CDS server list
	 */
	public IBundleServer[] getBundleServers() {
		IBundleServer[] returnValue = new IBundleServer[servers.size()];
		servers.toArray(returnValue);
		return returnValue;
	}

	/**
	 * Remove the server from the internal CDS server list
	 * @param server The server to remove
	 * @throws BundleException
	 */
	public void removeBundleServer(IBundleServer server) throws BundleException {
		// Removing a server that is not in the list still rewrites the file and fires the event.
		servers.remove(server);
		writeServers();

		fireServerListChanged(server, 1);
	}

	public int getType() {
		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////
	// Read/Write state.

	private void readServers() throws BundleException {
		IPath pluginStateLocation = CDSPlugin.getDefault()
				.getStateLocation();

		// Must match the temporary name used by writeServers so an interrupted write can be
		// recovered.
		File tempFile = pluginStateLocation.append(SERVER_FILE + ".tmp") //$NON-NLS-1$
				.toFile();
		File stateFile = pluginStateLocation.append(SERVER_FILE).toFile();
		// A leftover temporary file with no state file means writeServers deleted the old file but
		// did not rename the new one; the temporary file holds the latest full list.
		if (!stateFile.exists()) {
			// Recover from bad write.
			if (tempFile.exists()) {
				boolean renamed = tempFile.renameTo(stateFile);
				if (!renamed) {
					throw new BundleException(new Status(IStatus.ERROR,
							CDSPlugin.getPluginId(), 0, ERROR_RENAMING, null));
				}
			} else {
				// No state, it's the first time we've run.
				String defaultWebApp = CDSPlugin
						.getDefault().getPreferenceStore().getString(
						"com.ibm.ive.eccomm.server.webapp"); //$NON-NLS-1$
				// First run: seeds one default entry, which also writes the state file and
				// notifies listeners.
				addBundleServer("localhost", 8080, "Admin", "Admin", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						defaultWebApp);
				return;
			}
		}

		try {
			DataInputStream dis = new DataInputStream(new FileInputStream(
					stateFile));

			// Cleared only after the file opens, so a missing file leaves the current list
			// unchanged.
			servers.clear();

			// Format: a count, then per server host, port, user, password and web app, in the
			// order writeServers uses; a change to either side must match the other.
			int serverCount = dis.readInt();
			for (int i = 0; i < serverCount; i++) {
				String hostname = dis.readUTF();
				int port = dis.readInt();
				String user = dis.readUTF();
				String password = dis.readUTF();
				String webApp = dis.readUTF();
				// A file shorter than its count throws EOFException, leaving only the servers read
				// so far in the list.
				servers.add(new BundleServer(hostname, port, user, password,
						webApp));
			}
			dis.close();
		} catch (IOException e) {
			throw new BundleException(new Status(IStatus.ERROR,
					CDSPlugin.getPluginId(), 0, ERROR_RENAMING, null));
		}
	}

	/**
	 * Writes the whole list each time, first to a temporary file and then renamed over the state
	 * file, so a crash leaves either a complete old or a complete new file for readServers.
	 */
	private void writeServers() throws BundleException {
		IPath pluginStateLocation = CDSPlugin.getDefault()
				.getStateLocation();

		File tempFile = pluginStateLocation.append(SERVER_FILE + ".tmp") //$NON-NLS-1$
				.toFile();
		File stateFile = pluginStateLocation.append(SERVER_FILE).toFile();

		// Firstly write the server list onto a temporary location, then move
		// it over as the official server list.
		try {
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(
					tempFile));
			// The count is written first so readServers knows how many records follow.
			dos.writeInt(servers.size());

			for (int i = 0; i < servers.size(); i++) {
				IBundleServer server = (IBundleServer) servers.get(i);
				// writeUTF rejects a null value with NullPointerException, so each field must be
				// non-null.
				dos.writeUTF(server.getHost());
				dos.writeInt(server.getPort());
				dos.writeUTF(server.getUser());
				dos.writeUTF(server.getPasscode());
				dos.writeUTF(server.getWebApp());
			}

			dos.close();
			// Delete the existing state file before renaming.
			if (stateFile.exists()) {
				// Deleted first because renameTo may fail when the target exists; between this and
				// the rename only the temporary file holds the list.
				stateFile.delete();
			}
			boolean renamed = tempFile.renameTo(stateFile);
			if (!renamed) {
				throw new BundleException(new Status(IStatus.ERROR,
						CDSPlugin.getPluginId(), 0, ERROR_RENAMING, null));
			}

		} catch (IOException e) {
			throw new BundleException(new Status(IStatus.ERROR,
					CDSPlugin.getPluginId(), 0, ERROR_RENAMING, null));
		}

	}

}
