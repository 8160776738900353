package com.ibm.ive.eccomm.bde.server;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.ITarget;

import java.io.InputStream;

/**
 * <code>IBundleServer</code> represents a CDS server.
 * @see com.ibm.ive.eccomm.bde.base.ITarget
 */
public interface IBundleServer extends IBundleServerElement, ITarget {

	/**
	 * Add the given station (a.k.a. device).
	 * @param station If they gave you the complicated string, just use it.
	 * @throws BundleException   If an error occured while adding the station.
	 */
	public void addStation(String station) throws BundleException;

	/**
	 * Remove the given station (a.k.a. device).
	 * @param station It had better exist.
	 * @throws BundleException   If an error occured while removing the station, or the station didn't exist.
	 */
	public void removeStation(String station) throws BundleException;

	/**
	 * Lists the stations (devices) on an IBundleServer.
	 * @return IStation[] The list of stations (devices).
	 * @throws BundleException If an error occured while listing the stations.
	 */
	public IStation[] listStations() throws BundleException;

	/**
	 * Add a user.
	 * @throws BundleException   If an error occured while adding the user.
	 */
	public void addUser(IUser user) throws BundleException;

	/**
	 * Remove the user.
	 * @param oldUser the user to remove
	 * @throws BundleException  If an error occured while removing the user.
	 */
	public void removeUser(IUser oldUser) throws BundleException;

	/**
	 * Update a user.
	 * @throws BundleException   If an error occured while updating the user.
	 */
	public void updateUser(IUser user) throws BundleException;

	/**
	 * Lists the users.
	 * @return IUser[] An array of users.
	 * @throws BundleException If an error occured while listing the users.
	 */
	public IUser[] listUsers() throws BundleException;

	/**
	 * Determines whether the given user is the sole admin on the server.
	 * @throws BundleException If an error occured while examining the group membership.
	 */
	public boolean isLastAdmin(IUser user) throws BundleException;

	/**
	 * Determines whether the bundle server can be pinged.  No exceptions are thrown whatsoever.
	 * @return <code>true</code> if the server can be accessed.
	 */
	public boolean safeIsConnectable();

	/**
	 * Lists the bundle names on an IBundleServer.
	 * @return IBundleName The list of bundle names.
	 * @throws BundleException If an error occured while listing the bundle names.
	 * @see com.ibm.ive.eccomm.bde.server.IBundleName
	 */
	public IBundleName[] listBundleNames() throws BundleException;

	/**
	 * Lists the bundles available on an IBundleServer with the given bundle name.
	 * @param bundleName The name of the bundle.
	 * @return IServerBundle The list of bundles.
	 * @throws BundleException If an error occured while listing the bundles.
	 * @see com.ibm.ive.eccomm.bde.server.IServerBundle
	 */
	public IServerBundle[] listBundlesByName(IBundleName bundleName)
			throws BundleException;

	/**
	 * Lists the bundles available on an IBundleServer with the given snapshot.
	 * @param snapshot the snapshot.
	 * @return IServerBundle The list of bundles.
	 * @throws BundleException If an error occured while listing the bundles.
	 * @see com.ibm.ive.eccomm.bde.server.IServerBundle
	 */
	public IServerBundle[] listBundlesBySnapshot(ISnapshot snapshot)
			throws BundleException;

	/**
	 * Sets the given status on the bundle on this server.
	 */
	public void updateBundleStatus(IServerBundle bundle, boolean newStatus)
			throws BundleException;

	/**
	 * Remove the bundle
	 * @throws BundleException If an error occured while removing the bundle.
	 */
	public void removeBundle(IServerBundle bundle) throws BundleException;

	/**
	 * Gets the info of the bundle
	 * @throws BundleException If an error occured while retrieving the bundle info.
	 */
	public IServerBundleInfo getBundleInfo(IServerBundle bundle)
			throws BundleException;

	/**
	 * Lists the given bundle's manifest.
	 * @param bundle The bundle in question.
	 * @return The bundle's manifest.
	 * @throws BundleException If an error occured while listing the bundle's manifest.
	 * @see com.ibm.ive.eccomm.bde.base.IBundleSource#getManifest()
	 */
	public InputStream getBundleManifest(IServerBundle bundle)
			throws BundleException;

	/**
	 * Lists the given bundle's contents.
	 * @param bundle The bundle in question.
	 * @return A valid ZipInputStream containing the bundle's bits.
	 * @throws BundleException If an error occured while retrieving the bundle's bits.
	 * @see com.ibm.ive.eccomm.bde.base.IBundleSource#getBundle()
	 */
	public InputStream getBundleBits(IServerBundle bundle)
			throws BundleException;

	/**
	 * Lists the snapshot names on an IBundleServer.
	 * @return ISnapshotName The list of snapshot names.
	 * @throws BundleException If an error occured while listing the snapshot names.
	 * @see com.ibm.ive.eccomm.bde.server.ISnapshotName
	 */
	public ISnapshotName[] listSnapshotNames() throws BundleException;

	/**
	 * Lists snapshots with the given name.
	 * @param snapshotName The snapshot name.
	 * @return ISnapshot The list of snapshots by the given name.
	 * @throws BundleException If an error occured while listing the snapshots.
	 * @see com.ibm.ive.eccomm.bde.server.ISnapshot
	 */
	public ISnapshot[] listSnapshotsByName(String snapshotName)
			throws BundleException;

	/**
	 * Remove the snapshot with the given generation id
	 * @param snapshot The ISnapshot to remove
	 * @throws BundleException
	 */
	public void removeSnapshot(ISnapshot snapshot) throws BundleException;

	/**
	 * Get hostname of the bundle server 
	 */
	public String getHost();

	/**
	 * Get port of the bundle server 
	 */
	public int getPort();

	/**
	 * Get user name of the bundle server
	 */
	public String getUser();

	/**
	 * Get user password of the bundle server
	 */
	public String getPasscode();

	/**
	 * Get webapp path of the bundle server
	 */
	public String getWebApp();

	/**
	 * Add the given platform and version to a bundle.
	 * @param platform a platform of the form os.ws.arch)
	 * @param version the version
	 * @throws BundleException
	 */
	public void addPlatformToBundle(String platform, String version)
			throws BundleException;

	/** 
	 * @return true if the passed in server has the same host, port, webApp, user, and password values as the current server
	 */
	public boolean same(IBundleServer serverToCompare);
}
