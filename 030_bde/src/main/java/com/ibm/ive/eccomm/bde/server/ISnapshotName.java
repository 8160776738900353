package com.ibm.ive.eccomm.bde.server;

import com.ibm.ive.eccomm.bde.base.BundleException;

/**
 * <code>ISnapshotName</code> is a snapshot name on a bundle server; several
 * snapshots (one a platform) may share it.
 */
public interface ISnapshotName extends IBundleServerElement {

	/**
	 * @return the snapshot name
	 */
	public String getName();

	/**
	 * @return the snapshots stored under this name
	 */
	public ISnapshot[] getSnapshots() throws BundleException;
}
