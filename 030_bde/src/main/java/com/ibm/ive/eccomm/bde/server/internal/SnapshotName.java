/*
 * Holds one snapshot name on a bundle server. It keeps no snapshots of its own and asks the server
 * for them on each call.
 */
package com.ibm.ive.eccomm.bde.server.internal;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.ISnapshot;
import com.ibm.ive.eccomm.bde.server.ISnapshotName;

import org.eclipse.core.runtime.PlatformObject;

/**
 * The name of a snapshot on the server.
 */
public class SnapshotName extends PlatformObject implements ISnapshotName {

	private String name;
	private IBundleServer server;

	public SnapshotName(String name, IBundleServer server) {
		this.name = name;
		this.server = server;
	}

	public String getName() {
		return name;
	}

	public IBundleServer getBundleServer() {
		return server;
	}

	public int getType() {
		return SNAPSHOT_NAME;
	}

	/**
	 * The list comes fresh from the server on every call, looked up by this name, so it shows the
	 * snapshots stored at that moment.
	 */
	public ISnapshot[] getSnapshots() throws BundleException {
		return server.listSnapshotsByName(name);
	}

	/**
	 * Returns the bare name, so a viewer with a default label provider shows just the name.
	 */
	public String toString() {
		return name;
	}
}
