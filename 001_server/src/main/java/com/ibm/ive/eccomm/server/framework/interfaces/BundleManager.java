package com.ibm.ive.eccomm.server.framework.interfaces;

/*
	Bundle Manager provides the operations and information management
	for a set of bundles managed by a Device Management Server
*/

public interface BundleManager extends Pluggable {

/**
 * Creates a digest for the specified bundle.
 *
 */
 public BundleDigest createDigest(String sessionID, String userID, String bundleID) 
									throws ServerException;

/**
 * Return an array of all bundles available for this session/station/snapshot
 * instance. E.g. all applications that can be added by a specific user logged 
 * in a station which has this snapshot.
 */
 public BundleInfo[] getAvailableApplications(String sessionID, String station, 
 											BundleInfo snapShot) throws ServerException;

/**
 * Return an array of all pre-requisites required for the bundle passed. 
 */
 public BundleInfo[] getBundleRequirements(String sessionID, String station, 
 											BundleInfo requestedBundle, ClientState clientState) throws ServerException;

/**
 * Retrieve a pending request to be sent to the device for the specified installation ID.
 * Queued requests contain information (name, version, URL) of the bundle in question.
 */
 public QueuedRequest getQueuedRequest(String installationID) throws ServerException;

/**
 * Returns the job queue size (number of requests) for the specified Installation ID
 */
 public int getQueueSize(String installationID) throws ServerException;

/**
 * Return an array of all bundles available for a specified snapShot. 
 */
 public BundleInfo[] getSnapShot(String sessionID, String station, 
 										SnapShot theSnapShot, ClientState deviceClientState) throws ServerException;

/**
 * Informs the BundleManager that the device has executed the operation for the
 * given installation ID and gives information on the success state of the installation.
 *
 */
 public void installationStatusNotification(String installationID, String installationSUCCESS,
 												boolean keepIfNotSuccessful) throws ServerException;

/**
 * Retrieve the bundle for the specified user/station using the given digest.
 */
 public Bundle retrieveBundle(String sessionID, String user, 
 									String station, BundleDigest digest) throws ServerException;
/**
 * Persists the SnapShot using the given client state. If overwriteExisting is false,
 * an already existing snapshot is not changed.
*/
 public void saveSnapShot(SnapShot aShot, ClientState deviceClientState, boolean overwriteExisting) throws ServerException;

/**
 * Updates the (virtually) installed software on the device associated
 * with this session/station information. Returns an array of the bundles
 * which are pending on the device as a result of the update.
 *
 */
 public BundleInfo[] updateInstalledBundle(String sessionID, String station, 
 										BundleInfo updatedBundle, ClientState resultingClientState) throws ServerException;

/**
 * Performs checks to determine if the specified bundle instance can be retrieved 
 * by the requesting party.
 */

 public boolean verifyAccessRights(String sessionID, String station, 
 											BundleInfo requestedBundle, ClientState clientState) throws ServerException;

/**
 * Performs checks to determine if the specified SnapShot can be saved or restored.
 */

 public boolean verifyAccessRights(String sessionID, String station, 
 											SnapShot aShot, ClientState clientState) throws ServerException;

} // BundleManager
