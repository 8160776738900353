package com.ibm.ive.eccomm.server.database;

import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.RightContainer;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleResourceImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SnapShotImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;

import java.util.Vector;

/**
 * This interface should only ever be used by the DatabaseFactory, and
 * the BundleServer class.
 */
public interface DataAccess {
/**
 * This method is used to check whether a client Impl Type is compatible
 * with a server Impl Type.
 * Queried By:
 *  Bundle Server
 */
  public boolean checkImplTypeCompatibility(String clientImpl,String serverImpl) throws Exception;

/**
 * This method deletes all of the Impl Type compatibility records.
 * Queried By:
 *  BundleUpdate
 */
  public void deleteAllImplTypeCompatibility() throws Exception;

/**
 * This method is used to remove the group memberships of a specific bundle.
 * Queried By:
 *  BundleUpdate
 */
  public void deleteBndGrpMembership(String bndKey) throws Exception;

/**
 * This method is used to remove a specific bundle from the
 * List of Bundles known to the BundleServer.
 * Queried By:
 *  BundleUpdate
 */
  public void deleteBundle(String bndKey) throws Exception;

/**
 * This method is used to remove the record for a specific group
 * Queried By:
 *  BundleServer
 */
  public void deleteGroup(String name) throws Exception;

/**
 * This method is used to remove a specific push install job
 * Queried By:
 *  BundleServer
 */
  public void deletePushInstallJob(String jobId) throws Exception;

/**
 * This method is used to remove a specific push install task
 * Queried By:
 *  BundleServer
 */
  public void deletePushInstallTask(String installTaskId) throws Exception;

/**
 * This method is used to delete push install tasks for bundle
 * Queried By:
 *  BundleServer
 */
  public void deletePushInstallTasksByBndName(String bndName) throws Exception;

/**
 * This method is used to remove a specific session record from the
 * List of Sessions.
 * Queried By:
 *  BundleServer
 */
  public void deleteSession(SessionImpl session) throws Exception;

/**
 * This method is used to remove a specific session record from the
 * List of Sessions.
 * Queried By:
 *  BundleServer
 */
  public void deleteSession(String sessionID) throws Exception;

/**
 * This method is used to remove the all sessions for a specific station.
 * Queried By:
 *  BundleServer
 */
  public void deleteSessionsForStation(StationImpl station) throws Exception;

/**
 * This method is used to remove the record for a specific snap shot
 * Queried By:
 *  BundleServer
 */
  public void deleteSnapShot(SnapShotImpl snapShot) throws Exception;

/**
 * This method is used to remove the record for a specific snap shot
 * Queried By:
 *  BundleServer
 */
  public void deleteSnapShot(String id) throws Exception;

/**
 * This method is used to remove the group memberships of a specific station
 * Queried By:
 *  BundleServer
 */
  public void deleteStaGrpMembership(String staKey) throws Exception;

/**
 * This method is used to remove the record for a specific station
 * Queried By:
 *  BundleServer
 */
  public void deleteStation(StationImpl station) throws Exception;

/**
 * This method is used to remove the record for a specific station
 * Queried By:
 *  BundleServer
 */
  public void deleteStation(String id) throws Exception;

/**
 * This method is used to delete a station right from the station rights list
 */
  public void deleteStationRight(String id) throws Exception;

/**
 * This method is used to delete station rights for bundle
 * Queried By:
 *  BundleServer
 */
  public void deleteStationRightsByBndName(String bndName) throws Exception;

/**
 * This method is used to remove the record for a specific user
 * Queried By:
 *  BundleServer
 */
  public void deleteUser(UserImpl user) throws Exception;

/**
 * This method is used to remove the record for a specific user
 * Queried By:
 *  BundleServer
 */
  public void deleteUser(String id) throws Exception;

/**
 * This method is used to delete a user right from the user rights list
 */
  public void deleteUserRight(String id) throws Exception;

/**
 * This method is used to delete user rights for bundle
 * Queried By:
 *  BundleServer
 */
  public void deleteUserRightsByBndName(String bndName) throws Exception;

/**
 * This method is used to remove the record for a specific user from the
 * List of User Groups.
 * Queried By:
 *  BundleServer
 */
  public void deleteUsrGrpMembership(String usrKey) throws Exception;

/**
 * This method is used to test if a station right for a client exists 
 * Queried By: 
 *  BundleServer
 */
  public boolean doesStationRightExists(int rightType, RightContainer rightInfo) throws Exception;

/**
 * This method is used to test if a user right for a client exists
 * Queried By: 
 *  BundleServer
 */
  public boolean doesUserRightExists(int rightType, RightContainer rightInfo) throws Exception;

/**
 * This method is used to insert a record into the  BUNDLE table
 *	for a specific BundleImpl object.
 * Queried By:
 *  BundleInstall 
 */
  public void insertBundle(BundleImpl bundle) throws Exception;

/**
 * This method is used to insert a record into the List of Bundle Groups.
 * Queried By:
 *  BundleUpdate
 */
  public void insertBundleGroup(String bndKey, String groupName) throws Exception;

/**
 * This method is used to insert BUNDLE_PACKAGE records
 *  into some table, for a specific PackageSpecification object.
 * Queried By:
 *  BundleInstall
 */
  public void insertBundlePackage(PackageSpecification packageSpec) throws Exception;

/**
 * This method is used to add the registration information for a specific
 * bundle into the list of Bundles suitable for registration.
 * Queried By:
 *  BundleUpdate
 */
  public void insertBundleRegInfo(BundleRegInfo rInfo) throws Exception;

/**
 * This method is used to insert a record into the  BUNDLE resource table
 *	for a specific BundleImpl object.
 * Queried By:
 *  BundleInstall 
 */
  public void insertBundleResource(BundleResourceImpl resource) throws Exception;

/**
 * This method is used to insert BUNDLE_SERVICE records into
 *  some table, for a specific ServiceSpecification object
 * Queried By:
 *  BundleInstall
 */
  public void insertBundleService(ServiceSpecification serviceSpec) throws Exception;

/**
 * This method is used to add a specific group record to the List of Groups.
 * Queried By:
 *  BundleServer
 */
  public void insertGroup(Group group) throws Exception;

/**
 * This method is used to insert a record into the Implementation Type
 * compatibility table.
 * Queried By:
 *  BundleServer
 */
  public void insertImplTypeCompatibility(String clientImpl, String serverImpl, int matchType) throws Exception;

/**
 * This method is used to add a specific push install job record to the List of Push Install Jobs.
 * Queried By:
 *  BundleServer
 */
  public void insertPushInstallJob(PushInstallJob jobInfo) throws Exception;

/**
 * This method is used to add a specific push install task record to the List of Push Install Tasks.
 * Queried By:
 *  BundleServer
 */
  public void insertPushInstallTask(PushInstallTask taskInfo) throws Exception;

/**
 * This method is used to add a specific session record to the List of Sessions.
 * Queried By:
 *  BundleServer
 */
  public void insertSession(SessionImpl session) throws Exception;

/**
 * This method is used to add a specific snap shot record to the List of Snap Shots.
 * Queried By:
 *  BundleServer
 */
  public void insertSnapShot(SnapShotImpl snapShot) throws Exception;

/**
 * This method is used to add a specific  station record to the List of Stations.
 * Queried By:
 *  BundleServer
 */
  public void insertStation(StationImpl station) throws Exception;

/**
 * This method is used to insert a record into the List of Station Groups.
 * Queried By:
 *  BundleServer
 */
  public void insertStationGroup(String staKey, String groupName) throws Exception;

/**
 * This method is used to add a Rights access entry for a station.
 * Queried By:
 *  BundleServer
 */
  public void insertStationRight(int rightType, RightContainer rights) throws Exception;

/**
 * This method is used to add a specific  user record to the List of Users.
 * Queried By:
 *  BundleServer
 */
  public void insertUser(UserImpl user) throws Exception;

/**
 * This method is used to insert a record into the List of User Groups.
 * Queried By:
 *  BundleServer
 */
  public void insertUserGroup(String usrKey, String groupName) throws Exception;

/**
 * This method is used to add a Rights access entry for a user.
 * Queried By:
 *  BundleServer
 */
  public void insertUserRight(int rightType, RightContainer rights) throws Exception;

/**
 *  This method is used to determine if the current value of install task 
 * status is WAITING
 *  Queried By : BundleUpdate
 */
  public boolean isInstallTaskWaiting(String id) throws Exception;

/**
 *  This method is used to determine if the current value of status column
 *  for a particular job is COMPLETED, CANCELLED, FAILED ot TERMINATED
 *	Queried By : BundleServer
 */
  public boolean isJobFinished(String pushInstallJobId) throws Exception;

/**
 *  This method is used to determine if the current value of status column
 *  for a particular job is IN_PROCESS
 *	Queried By : BundleServer
 */
  public boolean isJobStarted(String pushInstallJobId) throws Exception;

/**
 * This method is used to determine if a particular station may access a specific
 * bundle.
 *	Queried By: 
 *  BundleInstall
 */
  public boolean isStationAuthorized(String stationId,String bndKey) throws Exception;

/**
 * This method is used to determine if a particular user may access a specific
 * bundle.
 *	Queried By: 
 *  BundleInstall
 */
  public boolean isUserAuthorized(String usrID,String bndKey) throws Exception;

/**
 * This method is used to purge the list of bundles which are suppose to be
 * automatically registered.
 * Queried By:
 *  BundleUpdate
 */
  public void purgeBundleReg() throws Exception;

/**
 * This method is used to purge any never used push install jobs.
 * Queried By:
 *  BundleUpdate
 */
  public void purgePushInstallJobs() throws Exception;

/**
 * This method is used to retrieve an ACTIVE BundleImpl record from
 *	the  BUNDLE table using the specified URL.
 * Queried By:
 *  BundleInfo
 *  BundleServer 
 */
  public BundleImpl selectActiveBundleByURL(String url) throws Exception;

/**
 * This method is used to load records from the  BUNDLE table
 *	into BundleInfoImpl objects, using a application Name
 *	to find an ACTIVE record.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectActiveBundleInfoByName(String name) throws Exception;

/**
 * This method is used to load records from the  BUNDLE table
 *	into BundleInfoImpl objects, using a application Name
 *	and data version to find an ACTIVE record.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectActiveBundleInfoByNameAndVersion(String name, String version) throws Exception;

/**
 * This method is used to load records from the  BUNDLE table
 *	into BundleInfoImpl objects, using a user supplied package
 *	specifcation to find an ACTIVE record.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectActiveBundleInfoByPackageSpec(String bundleName, String version, int minorVersonOption) throws Exception;

/**
 * This method is used to load records from the  BUNDLE table
 *	into BundleInfoImpl objects, using a user supplied service
 *	specifcation to find an ACTIVE record.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectActiveBundleInfoByServiceSpec(String bundleName, String version, int minorVersonOption) throws Exception;

/**
 * This method is used to load a record from the  BUNDLE table
 *	into a BundleInfoImpl objects, using a application URL
 *	to find an ACTIVE record.
 */
  public BundleInfoImpl selectActiveBundleInfoByURL(String url) throws Exception;

/**
 * This method is used to retrieve a list of the bundle names which are
 * useable for a specific group.
 * Queried By:
 *  BundleServer
 */
  public Vector selectActiveBundleNamesForGroup(String groupName) throws Exception;

/**
 * This method is used to obtain all of the active bundle names known to
 * this bundle server.
 * Queried By:
 *  BundleServer
 */
  public Vector selectActiveDistinctBundleNames() throws Exception;

/**
 * This method is used to obtain all of the active non-system bundle names known to
 * this bundle server.
 * Queried By:
 *  BundleServer
 */
  public Vector selectActiveDistinctNonSystemBundleNames() throws Exception;

/**
 * This method is used to select all of the external shared library
 * bundle which have not been removed.
 */
  public Vector selectActiveSystemBundles() throws Exception;

/**
 * This method is used to load records from the  BUNDLE table
 *	into BundleInfoImpl objects, for the records that
 *	are not REMOVED
 * Queried By:
 *  BundleServer 
 */
  public Vector selectAllBundleInfos() throws Exception;

/**
 * This method is used to retrieve all of the bundle registration records.
 */
  public Vector selectAllBundleRegInfo() throws Exception;

/**
 * This method is used to retrieve a string for the Impl Type names defined in
 * the Implementation Type compatibility table.
 * Queried By:
 *  BundleServer
 */
  public String[] selectAllDistinctImplTypesDefined() throws Exception;

/**
 * This method is used to obtain all of the snap shot names known to this bundle server.
 * Queried By:
 *  BundleServer
 */
  public Vector selectAllDistinctSnapShotNames() throws Exception;

/**
 * This method is used to retrieve all of the group records.
 * Queried By:
 *  BundleServer
 */
  public Vector selectAllGroups() throws Exception;

/**
 * This method is used to retrieve all of the push install job records.
 * Queried By:
 *  BundleServer
 */
  public Vector selectAllPushInstallJobs() throws Exception;

/**
 * This method is used to retrieve a list of all the existing session IDs
 * Queried By:
 *  BundleServer
 */
  public Vector selectAllSessionIDs() throws Exception;

/**
 * This method is used to retrieve a list of all the existing sessions
 * Queried By:
 *  BundleServer
 */
  public Vector selectAllSessions() throws Exception;

/**
 * This method is used to retrieve all of the snap shot records.
 * Queried By:
 *  BundleServer
 */
  public Vector selectAllSnapShots() throws Exception;

/**
 * This method is used to load all records from the Station table
 *	into StationImpl objects.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectAllStations() throws Exception;

/**
 * This method is used to load all records from the User table
 *	into UserImpl objects.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectAllUsers() throws Exception;

/**
 * This method is used to retreive a list of application names, filtered
 * by the supplied string, filterBy.  If this string is null or empty, then
 * it will be the same as selectAllBundleInfos() return type.
 * Queried By:
 *  BundleServer
 */
  public Vector selectApplications(String filterBy, String startsAfter, BundleInfoImpl filterOnClient) throws Exception;

/**
 * This method is used to retrieve an BundleImpl record (ACTIVE or otherwise) from
 *	the  BUNDLE table using the specified bundle key.
 * Queried By:
 *  BundleServer 
 */
  public BundleImpl selectBundleByKey(String key) throws Exception;

/**
 * This method is used to retrieve a list of all the bundle groups
 * Queried By:
 *  BundleServer
 */
  public Vector selectBundleGroups() throws Exception;

/**
 * This method is used to return the BundleInfoImpl object for a bundle URI.
 * Queried By:
 *  BundleServer 
 */
  public BundleInfoImpl selectBundleInfoByBndURI(String bndUri) throws Exception;

/**
 * This method is used to load a record from the  BUNDLE table
 *	into a BundleInfoImpl object, using a bundle key
 *	to find the record.
 * Queried By:
 *  BundleServer
 */
  public BundleInfoImpl selectBundleInfoByKey(String key) throws Exception;

/**
 * This method is used to load a record from the  BUNDLE table
 *	into a BundleInfoImpl object, using a application URL
 *	to find the record.
 * Queried By:
 *  BundleServer
 */
  public BundleInfoImpl selectBundleInfoByURL(String bndUrl) throws Exception;

/**
 * This method is used to retrieve all the required OR optional packages
 *	(a type of PackageSpecification object) a specific bundle requires.
 * Queried By:
 *  - BundleServer
 */
  public Vector selectBundlePackagesByBndKey(String key, int requiredOptional) throws Exception;

/**
 * This method is used to retrieve the BundleRegInfo record from the
 * temporary list of bundles which are suitable for automatic registration.
 * Queried By:
 *  BundleUpdate
 */
  public BundleRegInfo selectBundleRegInfo(String bndKey) throws Exception;

/**
 * This method is used to select all of the bundles which 
 *	the specified user is authorized to install from the list of bundles
 *	which are suitable for automatic registrtion.  It is assumed we know the
 *	correct user ID.
 * Queried By:
 *  BundleUpdate
 */
  public Vector selectBundleRegInfoForUser(String userId) throws Exception;

/**
 * This method is used to load the resource records from the
 *	BUNDLE table, which are REFERENCED by the specified bundle key.
 * Queried By:
 *  BundleServer
 */
  public Vector selectBundleResourcesByBndKey(String key) throws Exception;

/**
 * This method is used to retrieve all the provided OR imported services
 *	(a type of ServiceSpecification object) of a specific bundle.
 * Queried By:
 *  - BundleServer
 */
  public Vector selectBundleServicesByBndKey(String key, int provided_imported) throws Exception;

/**
 * This method is used to return a Vector of BundleImpl objects
 *  which import a later version of a PackageSpecification object.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectBundlesImportingLaterVersionsOfPackage(PackageSpecification packageSpec) throws Exception;

/**
 * This method is used to return a Vector of BundleImpl objects
 *  which import the same or a later version of a PackageSpecification object.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectBundlesImportingSameOrLaterVersionsOfPackage(PackageSpecification packageSpec) throws Exception;

/**
 * This method is used to load records for push install jobs that have already been completed
 * Queried By:
 *  BundleServer
 */
  public Vector selectCompletedPushInstallJobs() throws Exception;

/**
 *  This operation returns total number of tasks for a specific client for which EITHER
 *  there are no jobs/SNAPSHOT jobs associated or SUBMITTED jobs
 *  associated
 *  Queried By : BundleServer
 */
  public int selectCountNextPushInstallTasksForStation(String clientId) throws Exception;

/**
 * This method is used to obtain the number of bundles records in the bundles table
 * that contain a specific bundle name.
 * Queried By:
 *  BundleServer
 */
  public int selectCountBundlesWithName(String bndName) throws Exception;

/**
 * This method is used to obtain the number of snap shot records in the database
 * table that contain a specific snap shot name.
 * Queried By:
 *  BundleServer
 */
  public int selectCountSnapShotsWithName(String snapName) throws Exception;

/**
 * This method is used to load install tasks whose last communication time is too old
 * Queried By:
 *  BundleServer
 */
  public Vector selectExpiredInProcessPushInstallTasks() throws Exception;

/**
 * This method is used to retrieve a specific group record.
 * Queried By:
 *  BundleServer
 */
  public Group selectGroup(String name) throws Exception;

/**
 * This method is used to retrieve a specific group record of a given type.
 * Queried By:
 *  BundleServer
 */
  public Group selectGroup(String name, int type) throws Exception;

/**
 * This method is used to obtain all of the client groups which contain
 * the specified bundle name.
 * Queried By:
 *  BundleServer
 */
  public Vector selectGroupsForBundleName(String bndName) throws Exception;

/**
 * This method is used to obtaint all of the client groups which contain
 * the specified stationId.
 * Queried By:
 *  BundleServer
 */
  public Vector selectGroupsForStation(String stationId) throws Exception;

/**
 * This method is used to obtain all of the groups which contain
 * the specified userId.
 * Queried By:
 *  BundleServer
 */
  public Vector selectGroupsForUser(String userId) throws Exception;

/**
 * This method is used to retrieve a list of distince Impl Types defined for a specific
 * Implmementation type
 * Queried By:
 *  BundleServer
 */
  public Vector selectImplTypeCompatibility(String clientImplType) throws Exception;

/**
 *  This method returns the install task object with the supplied unique key 
 *  ID if it exists 
 *  Queried By : BundleServer
 */
  public PushInstallTask selectInstallTaskByID(String installTaskID) throws Exception;

/**
 * This method is used to get a push install task based on a supplied unique
 * key obtained by a push install job.
 * Queried By:
 *  BundleServer
 */
  public PushInstallTask selectInstallTaskByUniqueKey(int targetType, String bndName, String targetName) throws Exception;

/**
 *  This operation returns next task for a station to process.
 *  Task returned is waiting or completed, with the lowest processing order.
 *  Completed task is needed for ACKS and other operations that rely on completion 
 *  conditions.
 *  Queried By : BundleServer
 */
  public PushInstallTask selectNextPushInstallTaskForStation(String clientId) throws Exception;

/**
 *  This method is used to get a push install task which is not an install
 *  task, based on a supplied unique key.
 *  Queried By : BundleServer
 */
  public PushInstallTask selectNonInstallTaskByUniqueKey(int targetType, String bndName, String targetName) throws Exception;

/**
 * This method is used to load push install jobs that have already been completed
 * Queried By:
 *  BundleServer
 */
  public Vector selectPurgeablePushInstallJobs() throws Exception;

/**
 *  This method returns all the install task objects that belong to a single job
 *  Queried By : BundleServer
 */
  public Vector selectPushInstallTasksByJob(String jobId) throws Exception;

/**
 * This method is used to load records from the  BUNDLE table
 *	into BundleInfoImpl objects, for the records that 
 * have been RELEASED by the specified bundle name.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectReleasedBundleInfoByName(String bundleName) throws Exception;

/**
 * This method is used to load records from the  BUNDLE table
 *	into BundleInfoImpl objects, for the records that have been RELEASED.
 * Queried By:
 *  BundleTransfer 
 */
  public Vector selectReleasedBundleInfos() throws Exception;

/**
 * This method is used to obtain all of the released bundle names known to this bundle server.
 * Queried By:
 *  BundleServer
 */
  public Vector selectReleasedDistinctBundleNames() throws Exception;

/**
 *  This method returns all the install task objects for a single job that can be scheduled
 *  Queried By : BundleServer
 */
  public Vector selectSchedulablePushInstallTasksByJob(String jobId) throws Exception;

/**
 * This method is used retreive a user session from the database
 * Queried By:
 *  BundleServer
 */
  public SessionImpl selectSession(String sessionId) throws Exception;

/**
 * This method is used to retrieve a specific snap shot record by the snap shot ID
 * Queried By:
 *  BundleServer
 */
  public SnapShotImpl selectSnapShotByID(String id) throws Exception;

/**
 * This method is used to return all RELEASED snap shots
 *  which are associated with a particular name.
 * Queried By:
 *  BundleServer
 */
  public Vector selectSnapShotByName(String snapName) throws Exception;

/**
 * This method is used to return all snap shots that have references
 * to a particular bundle.
 */
  public Vector selectSnapshotReferencesForBundle(String bundleKey) throws Exception;

/**
 * This method is used to retrieve an individual StationImpl record from
 *	the Station table using the specified stationId.
 * Queried By:
 *  BundleServer 
 */
  public StationImpl selectStation(String stationId) throws Exception;

/**
 * This method is called to retrieve a list of all the station groups.
 * Queried By:
 *  BundleServer
 */
  public Vector selectStationGroups() throws Exception;

/**
 * This method is used to retrieve a all StationRights records from
 *	the STATION_RIGHTS table, restricted to a particular RIGHT type.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectStationRights(int rightType) throws Exception;

/**
 * This method is used retreive the valid session for this station from the
 * session table, it will return null if not logged in
 * Queried By:
 *  BundleServer
 */
  public SessionImpl selectStationSession(StationImpl station) throws Exception;

/**
 * This method is used to retrieve a list of all stations
 * that are in the specified group.
 * Queried By:
 *  BundleServer
 */
  public Vector selectStationsForGroup(String groupName) throws Exception;

/**
 * This method is used to retrieve an individual UserImpl record from
 *	the User table using the specified LoginName
 * Queried By:
 *  BundleServer 
 */
  public UserImpl selectUser(String loginName) throws Exception;

/**
 * This method is used to get all of the User Group names known to this
 * BundleServer.
 * Queried By:
 *  BundleServer
 */
  public Vector selectUserGroups() throws Exception;

/**
 * This method is used to retrieve a all UserRight records from
 *	the USER_RIGHTS table, restricted to a particular RIGHT type.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectUserRights(int rightType) throws Exception;

/**
 * This method is used to retreive a user session for this user from the
 * session table, it will return null if not logged in
 * Queried By:
 *  BundleServer
 */
  public Vector selectUserSessions(UserImpl user) throws Exception;

/**
 * This method is used to retreive a user session for this user from the
 * session table, it will return null if not logged in.
 * Queried By:
 *  BundleServer
 */
  public Vector selectUserSessions(String loginName) throws Exception;

/**
 * This method is used to retrieve a list of all users
 * that are in the specified group.
 * Queried By:
 *  BundleServer
 */
  public Vector selectUsersForGroup(String groupName) throws Exception;

/**
 * This method is used to update the information in the  BUNDLE table
 *	for a specific BundleInfoImpl object.
 * Queried By:
 *  BundleServer 
 */
  public void updateBundleInfo(BundleInfoImpl bundleInfo) throws Exception;

/**
 * This method is used to update the registration information for a specific
 * bundle in the list of Bundles suitable for registration.
 * Queried By:
 *  BundleUpdate
 */
  public void updateBundleRegInfo(BundleRegInfo rInfo) throws Exception;

/**
 * This method is used to update a specific group record in the List of Groups.
 * Queried By:
 *  BundleServer
 */
  public void updateGroup(Group group) throws Exception;

/**
 * This method is used to update a specific push install task record in the List of Push Install Tasks.
 * Queried By:
 *  BundleServer
 */
  public void updatePushInstallTask(PushInstallTask taskInfo) throws Exception;

/**
 * This method is used to update a specific session record to the List of Sessions.
 * Queried By:
 *  BundleServer
 */
  public void updateSession(SessionImpl session) throws Exception;

/**
 * This method is used to update a specific snap shot record in the List of Snap Shots.
 * Queried By:
 *  BundleServer
 */
  public void updateSnapShot(SnapShotImpl snapShot) throws Exception;

/**
 * This method is used to update a specific  station record in the List of Stations.
 * Queried By:
 *  BundleServer
 */
  public void updateStation(StationImpl station) throws Exception;

/**
 * This method is used to update a specific  user record in the List of Users.
 * Queried By:
 *  BundleServer
 */
  public void updateUser(UserImpl user) throws Exception;

/**
 * This method is used to set the connection interface.  It must
 * be called before any other method in this interface is called.
 * Queried By:
 *  BundleServer
 *  BundleUpdate 
 *  BundleInstall 
 *  BundleInfo
 */
  public void useConnection(DataConnection connect) throws Exception;

/**
 * This method is used to load records from the  BUNDLE table
 *	into BundleInfoImpl objects, using a application Name
 *	and a version the ACTIVE records must be later than.
 * Queried By:
 *  BundleServer 
 */
  public Vector selectActiveBundleInfoByNameLaterThanVersion(String name, String version) throws Exception;

}
