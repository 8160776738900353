package com.ibm.ive.eccomm.server.database.file;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.framework.common.Sorter;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleResource;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.BundleSpecification;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.RightContainer;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.common.SpecVersion;
import com.ibm.ive.eccomm.server.impl.common.TaskEntry;
import com.ibm.ive.eccomm.server.impl.common.Version;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleResourceImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.KeyGenerator;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SnapShotImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//-----------------------------------------------------------------------------
// Supports a very simple File IO 'database' for server information.
//
public class FILEAccess implements DataAccess, ServerConstants, InterfaceConstants {
  /**
   * These hold the transaction owner thread and its nesting depth for this instance. The
   * repository tables further down are static and are shared by every FILEAccess object.
   */
  private Thread transactionOwner;
  private int transactionCounter;
  /**
   * Direction codes for the compare helpers. Any value other than ASCENDING sorts in descending
   * order.
   */
  private final  static int ASCENDING  = 1;
  private final  static int DESCENDING = 2;
  /**
   * This is shared by all instances. useConnection() replaces it on every call, and new bundle and
   * job objects built during a load receive it.
   */
  private static DataConnection connection = null;

  /**
   * Every stored field is terminated by this character. A value that itself contains '|' would
   * split into two fields when the line is read back, so stored values must not contain it.
   */
  private final static char FIELD_SEPARATOR_CHARACTER = '|';
  private final static String FIELD_SEPARATOR = "|";

  /**
   * This is the directory of all repository files. initialize() sets it from
   * Config.getResourcePath() plus "repository/", and the file names below stay empty until then.
   */
  private static String RepositoryPath = "";
  private static String BundlePackageFile = "";
  private static String BundleServiceFile = "";
  private static String BundleResourceFile = "";
  private static String BundleRegInfoFile = "";
  private static String BundleFile = "";
  private static String SnapShotFile = "";
  private static String ITCompatibilityFile = "";
  private static String StationFile = "";
  private static String UserFile = "";
  private static String PushInstallJobsFile = "";
  private static String PushInstallTasksFile = "";
  private static String CountersFile = "";

  /**
   * Once the first full load succeeds, later initialize() calls do nothing, so the repository
   * files are read only once per class load.
   */
  private static boolean initialized = false;
  /**
   * This starts false so that initialize() can call rollback(), which refuses to run in autocommit
   * mode. initialize() turns it on after the load.
   */
  private static boolean autocommit = false;
  /**
   * There is one dirty flag per table. In non-autocommit mode a change sets the flag. commit()
   * rewrites only the flagged tables and rollback() reloads only those, and each save or load
   * clears its own flag.
   */
  private static boolean updatesUsers = false;
  private static boolean updatesStations = false;
  private static boolean updatesBundles = false;
  private static boolean updatesSnapShots = false;
  private static boolean updatesBundleResources = false;
  private static boolean updatesBundlePackages = false;
  private static boolean updatesBundleServices = false;
  private static boolean updatesBundleRegInfos = false;
  private static boolean updatesITCompatibility = false;
  private static boolean updatesPushInstallJobs = false;
  private static boolean updatesPushInstallTasks = false;
  private static boolean updatesCounters = false;

  private static Vector stations = new Vector();
  private static Vector users = new Vector();
  private static Vector bundles = new Vector();
  private static Vector snapshots = new Vector();
  private static Vector bundleResources = new Vector();
  private static Vector bundlePackages = new Vector();
  private static Vector bundleServices = new Vector();
  private static Vector bundleRegInfos = new Vector();
  private static Vector counters = new Vector();
  private static Vector pushInstallJobs = new Vector();
  private static Vector pushInstallTasks = new Vector();
  private static Vector itCompat = new Vector();
  private static Vector itDef = new Vector();
  /**
   * This maps each bundle key to its bundle description. It decides membership for packages,
   * services, resources and registry rows: a row whose associated key is missing here is dropped
   * on load and on save.
   */
  private static Hashtable bundleKeys = new Hashtable();
  /**
   * Sessions exist only in memory. No file backs this table, so every session is gone after a
   * restart.
   */
  private static Vector sessions = new Vector();
  /**
   * This holds the names read from applications.txt. While it is empty, selectApplications
   * considers every bundle name; once it has entries, only the listed names are considered.
   */
  private static Hashtable userSelectableApplications = new Hashtable();

	static {
		// This runs once, when the class is loaded. Each line is stripped, and blank lines and
		// lines starting with '#' are skipped. Every remaining line is taken as one bundle name.
		try {
			String fileName = Config.getResourcePath() + "applications.txt";
			FileReader fr = null;
			BufferedReader br = null;
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
			String data = null;
			while ((data = br.readLine())!=null) {
				data = Tools.strip(data);
				if (data.length()>0) {
					if (data.charAt(0) != '#') {
						userSelectableApplications.put(data,"");
					}
				}
			}
			br.close();
		} catch (Exception e) {
			// No 'applications.txt' file
		}
	}

  /**
   * Appends one int field and its terminator, e.g. addField("a|", 5) gives "a|5|". A null line is
   * treated as empty.
   */
  private String addField(String data,int field) {
    if (data==null) {
      data = "";
    }
    return data + field + FIELD_SEPARATOR;
  }

  /**
   * Appends one long field and its terminator in the same way as the int overload.
   */
  private String addField(String data,long field) {
    if (data==null) {
      data = "";
    }
    return data + field + FIELD_SEPARATOR;
  }

  /**
   * Appends one text field and its terminator. A null field is written as an empty field, e.g.
   * addField("a|", null) gives "a||".
   */
  private String addField(String data,String field) {
    if (data==null) {
      data = "";
    }
    if (field==null) {
      field = "";
    }
    return data + field + FIELD_SEPARATOR;
  }

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
// DataAccess Methods
//

  /**
   * checkImplTypeCompatibility()
   *
   * Indicates if the first Implementation type, being requested for a client,
   * is compatible with the second Implementation type of the bundle
   *
   * @param requestType - The Implementation Type of the Client Platform
   * @param bundleImplType - The Implementation Type of a bundle
   *
   * @return boolean - 'true':  the bundle will execute on the client platform
   *                   'false': the bundle will not execute on the client platform
   */
  public synchronized boolean checkImplTypeCompatibility(String requestType, String bundleImplType) throws Exception {
    // Only an exact (requestType, bundleImplType) pair stored in the table counts as compatible. A
    // type is not compatible with itself unless a row says so.
    waitWhileInTransaction();
    for (int i=0;i<itCompat.size();i++) {
      ITCompat x = (ITCompat)itCompat.elementAt(i);
      if (requestType.equals(x.name) && bundleImplType.equals(x.compatType)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The clone helpers hand out a clone rather than the cached object. Changes a caller makes to a
   * returned object reach the table only through an update method.
   */
  private BundleImpl cloneBundle(BundleImpl bundle) {
    return (BundleImpl)bundle.clone();
  }

  private BundleImpl cloneBundleAtIndex(int index) throws Exception {
    // The bundle bytes are read from the bundle file into the clone. The call throws if the file
    // is missing or its length differs from the stored bundle size.
    return getBundle(cloneBundle((BundleImpl)bundles.elementAt(index)));
  }

  private BundleInfoImpl cloneBundleInfo(BundleInfoImpl bInfo) {
    return (BundleInfoImpl)bInfo.clone();
  }

  private BundleInfoImpl cloneBundleInfoAtIndex(int index) {
    return cloneBundleInfo((BundleInfoImpl)bundles.elementAt(index));
  }

  private PackageSpecification cloneBundlePackage(PackageSpecification bPkg) {
    return (PackageSpecification)bPkg.clone();
  }

  private PackageSpecification cloneBundlePackageAtIndex(int index) {
    return cloneBundlePackage((PackageSpecification)bundlePackages.elementAt(index));
  }

  private BundleRegInfo cloneBundleRegInfo(BundleRegInfo bundleRegInfo) {
    return (BundleRegInfo)bundleRegInfo.clone();
  }

  private BundleRegInfo cloneBundleRegInfoAtIndex(int index) {
    return cloneBundleRegInfo((BundleRegInfo)bundleRegInfos.elementAt(index));
  }

  private BundleResourceImpl cloneBundleResource(BundleResourceImpl bRes) {
    return (BundleResourceImpl)bRes.clone();
  }

  private BundleResourceImpl cloneBundleResourceAtIndex(int index) {
    return cloneBundleResource((BundleResourceImpl)bundleResources.elementAt(index));
  }

  private ServiceSpecification cloneBundleService(ServiceSpecification bSvc) {
    return (ServiceSpecification)bSvc.clone();
  }

  private ServiceSpecification cloneBundleServiceAtIndex(int index) {
    return cloneBundleService((ServiceSpecification)bundleServices.elementAt(index));
  }

  private PushInstallJob clonePushInstallJob(PushInstallJob job) {
    return (PushInstallJob)job.clone();
  }

  private PushInstallJob clonePushInstallJobAtIndex(int index) {
    return clonePushInstallJob((PushInstallJob)pushInstallJobs.elementAt(index));
  }

  private PushInstallTask clonePushInstallTask(PushInstallTask task) {
    return (PushInstallTask)task.clone();
  }

  private PushInstallTask clonePushInstallTaskAtIndex(int index) {
    return clonePushInstallTask((PushInstallTask)pushInstallTasks.elementAt(index));
  }

  private SessionImpl cloneSession(SessionImpl session) {
    return (SessionImpl)session.clone();
  }

  private SessionImpl cloneSessionAtIndex(int index) {
    return cloneSession((SessionImpl)sessions.elementAt(index));
  }

  private SnapShotImpl cloneSnapShot(SnapShotImpl snapshot) {
    return (SnapShotImpl)snapshot.clone();
  }

  private SnapShotImpl cloneSnapShotAtIndex(int index) {
    return cloneSnapShot((SnapShotImpl)snapshots.elementAt(index));
  }

  private StationImpl cloneStation(StationImpl station) {
    return (StationImpl)station.clone();
  }

  private StationImpl cloneStationAtIndex(int index) {
    return cloneStation((StationImpl)stations.elementAt(index));
  }

  private UserImpl cloneUser(UserImpl user) {
    return (UserImpl)user.clone();
  }

  private UserImpl cloneUserAtIndex(int index) {
    return cloneUser((UserImpl)users.elementAt(index));
  }

  /**
   * commit()
   *
   * Writes any pending data updates to the permament data store
   */
  public synchronized void commit() throws Exception {
    // commit() and rollback() only work while autocommit is off. Call one of them before
    // setAutoCommit(true), because switching autocommit back on neither saves nor discards the
    // changes that are still flagged.
    if (autocommit) {
      throw new Exception ("Commit() invoked in autocommit() mode");
    }
    if (updatesUsers) {
      saveUsers();
    }
    if (updatesStations) {
      saveStations();
    }
    if (updatesCounters) {
      saveCounters();
    }
    if (updatesPushInstallJobs) {
      savePushInstallJobs();
    }
    if (updatesPushInstallTasks) {
      savePushInstallTasks();
    }
    // Bundles are saved first because saveBundles() rebuilds bundleKeys from the bundles now in
    // memory. The four dependent tables are then forced to save too, so rows that belonged to a
    // removed bundle are dropped against the new key set rather than the old one.
    if (updatesBundles) {
      saveBundles();
      updatesBundleResources   = true;
      updatesBundlePackages    = true;
      updatesBundleServices    = true;
      updatesBundleRegInfos    = true;
    }
    if (updatesSnapShots) {
      saveSnapShots();
    }
    if (updatesBundleResources) {
      saveBundleResources();
    }
    if (updatesBundlePackages) {
      saveBundlePackages();
    }
    if (updatesBundleServices) {
      saveBundleServices();
    }
    if (updatesBundleRegInfos) {
      saveBundleRegInfos();
    }
    if (updatesITCompatibility) {
      this.saveITCompatibility();
    }
  }

  /**
   * Returns true when a must move past b: a > b for ASCENDING and a < b otherwise. Equal keys
   * return false, which is what keeps the insertion sort stable.
   */
  private boolean compare(int a,int b,int type) {
    if (type == ASCENDING) {
      return a > b;
    } else {
      return a < b;
    }
  }

  /**
   * The same rule for strings, using String.compareTo. That is UTF-16 code-unit order, so "B"
   * sorts before "a".
   */
  private boolean compare(String a,String b,int type) {
    if (type == ASCENDING) {
      return a.compareTo(b) > 0;
    } else {
      return a.compareTo(b) < 0;
    }
  }

  /**
   * deleteAllImplTypeCompatibility()
   *
   * Removes all current impl type compatibility data
   */
  public synchronized void deleteAllImplTypeCompatibility() throws Exception {
    waitWhileInTransaction();
    // The table is replaced rather than cleared. In autocommit mode the file is deleted, and the
    // next load reads a missing file as an empty table.
    itCompat = new Vector();
    if (autocommit) {
      try {
        File di = new File(ITCompatibilityFile);
        di.delete();
      } catch (Exception ex) {}
    } else {
      updatesITCompatibility = true;
    }
  }

  /**
   * deleteBndGrpMembership()
   *
   * Removes all membership of a bundle in any group.
   *
   * @param bndKey - Key of the bundle.
   */
  public synchronized void deleteBndGrpMembership(String bndKey) throws Exception {
  }

  /**
   * deleteBundle()
   *
   * Removes ALL copies of a bundle from the repository
   *
   * @param bundleKey - Key of the bundle
   */
  public synchronized void deleteBundle(String bundleKey) throws Exception {
    waitWhileInTransaction();
    // check for snapshot dependencies
    Vector v = selectSnapshotReferencesForBundle(bundleKey);
    if (v != null && v.size() > 0) {
      String result = "";
      for (int i=0;i<v.size();i++) {
        SnapShotImpl snapshot = (SnapShotImpl)v.elementAt(i);
        if (i==0) {
          result = result + "Bundle is Referenced by SnapShots: ";
        } else {
          result = result + " AND ";
        }
        result = result + snapshot.getName();
      }
      throw new Exception(result);
    }
    // Remove Bundle from Bundles Table
    int x = 0;
    boolean flag = false;
    x = findBundleKey(bundleKey);
    if (x >= 0) {
      BundleImpl b = (BundleImpl)bundles.elementAt(x);
      // The bundle file is deleted before the description is removed. If the file delete fails,
      // the failure is ignored and the description is removed anyway.
      String bundleFileName = getBundleFileName(b);
      try {
        File f = new File(bundleFileName);
        f.delete();
      } catch (Exception e) {}
      bundles.removeElementAt(x);
      // In autocommit mode, saveBundles() also rebuilds bundleKeys without this key. The later
      // saves of the dependent tables use that to drop this bundle's rows.
      if (autocommit) {
        saveBundles();
      } else {
        updatesBundles = true;
      }
    }
    // Remove Bundle Resources from BundleResource Table
    flag = false;
    // Rebuilds the resource table without this bundle's rows, and rewrites the file only when at
    // least one row was removed. Packages and services below follow the same pattern.
    Vector bres = new Vector();
    for (x=0;x<bundleResources.size();x++) {
      BundleResourceImpl bResource = (BundleResourceImpl)bundleResources.elementAt(x);
      if (bResource.getAssociatedBundleKey().equals(bundleKey)) {
        flag = true;
      } else {
        bres.addElement(bResource);
      }
    }
    if (flag) {
      bundleResources = bres;
      if (autocommit) {
        saveBundleResources();
      } else {
        updatesBundleResources = true;
      }
    }
    // Remove Bundle Packages from BundlePackage Table
    flag = false;
    Vector bpkgs = new Vector();
    for (x=0;x<bundlePackages.size();x++) {
      PackageSpecification bPkg = (PackageSpecification)bundlePackages.elementAt(x);
      if (bPkg.getAssociatedBundleKey().equals(bundleKey)) {
        flag = true;
      } else {
        bpkgs.addElement(bPkg);
      }
    }
    if (flag) {
      bundlePackages = bpkgs;
      if (autocommit) {
        saveBundlePackages();
      } else {
        updatesBundlePackages = true;
      }
    }
    // Remove Bundle Services from BundleService Table
    flag = false;
    Vector bsvcs = new Vector();
    for (x=0;x<bundleServices.size();x++) {
      ServiceSpecification bSvc = (ServiceSpecification)bundleServices.elementAt(x);
      if (bSvc.getAssociatedBundleKey().equals(bundleKey)) {
        flag = true;
      } else {
        bsvcs.addElement(bSvc);
      }
    }
    if (flag) {
      bundleServices = bsvcs;
      if (autocommit) {
        saveBundleServices();
      } else {
        updatesBundleServices = true;
      }
    }
  }

  /**
   * deleteGroup()
   *
   * Removes a structured group.
   *
   * @param name - The group name.
   */
  public synchronized void deleteGroup(String name) throws Exception {
  }

  /**
   * deletePushInstallJob()
   *
   * Removes a push install job
   *
   * Note the dependent action of removing all previously defined push install tasks associated with this job
   *
   * @param jobID - The install job ID to remove
   */
  public synchronized void deletePushInstallJob(String jobID) throws Exception {
    waitWhileInTransaction();
    // Remove matching tasks of the job
    int tasksdeleted = deletePushInstallTasksforJob(jobID);
    // Remove the Job itself
    int x = findPushInstallJob(jobID);
    if (x >= 0) {
      pushInstallJobs.removeElementAt(x);
      if (autocommit) {
        savePushInstallJobs();
      } else {
        updatesPushInstallJobs = true;
      }
    }
    if (tasksdeleted > 0) {
      if (autocommit) {
        savePushInstallTasks();
      } else {
        updatesPushInstallTasks = true;
      }
    }
  }

  /**
   * deletePushInstallTask()
   *
   * Removes a push install task.
   *
   * @param taskID - The install task ID
   */
  public synchronized void deletePushInstallTask(String taskID) throws Exception {
    waitWhileInTransaction();
    // Remove Task from Task Table
    int x = findPushInstallTask(taskID);
    if (x >= 0) {
      pushInstallTasks.removeElementAt(x);
      if (autocommit) {
        savePushInstallTasks();
      } else {
        updatesPushInstallTasks = true;
      }
    }
  }

  /**
   * deletePushInstallTasksByBndName
   *
   * Removes install tasks referencing a specific bundle.
   *
   * @param bndName - The bundle name
   */
  public synchronized void deletePushInstallTasksByBndName(String bndName) throws Exception {
    waitWhileInTransaction();
    boolean flag = false;
    // The search restarts from the front after each removal, because removeElementAt shifts the
    // later elements down. It stops once no task for this bundle name remains.
    int x = findPushInstallTaskByBndName(bndName);
    while (x>=0) {
      flag = true;
      pushInstallTasks.removeElementAt(x);
      x = findPushInstallTaskByBndName(bndName);
    }
    if (flag) {
      if (autocommit) {
        savePushInstallTasks();
      } else {
        updatesPushInstallTasks = true;
      }
    }
  }

  /**
   * Removes every task of the job from memory only and returns how many were removed. The caller
   * decides whether the task file is rewritten.
   */
  private int deletePushInstallTasksforJob(String jobID) throws Exception {
    int count = 0;
    int x = findNextPushInstallTaskForJob(jobID);
    while (x>=0) {
      count++;
      pushInstallTasks.removeElementAt(x);
      x = findNextPushInstallTaskForJob(jobID);
    }
    return count;
  }

  /**
   * deleteSession()
   *
   * Removes a session
   */
  public synchronized void deleteSession(SessionImpl session) throws Exception {
    // Sessions are never written to disk, so this removal is in memory only. An unknown session is
    // ignored.
    waitWhileInTransaction();
    int x = findSession(session);
    if (x >= 0) {
      sessions.removeElementAt(x);
    }
  }

  /**
   * deleteSession()
   *
   * Removes a session
   *
   * @param sessionID - The sessionID of the session to remove
   */
  public synchronized void deleteSession(String sessionID) throws Exception {
    waitWhileInTransaction();
    // selectSession returns a clone, but deleteSession(SessionImpl) matches by ID, so the cached
    // session is the one that is removed.
    SessionImpl session = selectSession(sessionID);
    if (session != null) deleteSession(session);
  }

  /**
   * deleteSessionsForStation()
   *
   * Removes all active sessions for a given station
   *
   * @param station
   */
  public synchronized void deleteSessionsForStation(StationImpl station) throws Exception {
    waitWhileInTransaction();
    // Removes every session whose station has this station's ID, searching again from the front
    // after each removal.
    int x = findSessionForStation(station);
    while (x >= 0) {
      sessions.removeElementAt(x);
      x = findSessionForStation(station);
    }
  }

  /**
   * deleteSnapShot()
   *
   * Removes a specific snapshot
   *
   * @param snapshot - The snapshot to delete
   */
  public synchronized void deleteSnapShot(SnapShotImpl snapshot) throws Exception {
    waitWhileInTransaction();
    deleteSnapShot(snapshot.getID());
  }

  /**
   * deleteSnapShot()
   *
   * Removes a specific snapshot
   *
   * @param snapShotID - The snapshotID of the snap shot to delete
   */
  public synchronized void deleteSnapShot(String snapShotID) throws Exception {
    waitWhileInTransaction();
    // Remove SnapShot from SnapShot Table
    int x = findSnapShotID(snapShotID);
    if (x >= 0) {
      SnapShotImpl snapshot = (SnapShotImpl)snapshots.elementAt(x);
      // Snapshot data files are named "<name>.<id>" under snapshots/. For example, name "base"
      // with ID "7" gives RepositoryPath + "snapshots/base.7". insertSnapShot, loadSnapshotData
      // and updateSnapShot build the same name.
      String snapShotFileName = RepositoryPath + "snapshots/" +
          snapshot.getName()+"."+snapshot.getID();
      try {
        File f = new File(snapShotFileName);
        f.delete();
      } catch (Exception e) {}
      snapshots.removeElementAt(x);
      if (autocommit) {
        saveSnapShots();
      } else {
        updatesSnapShots = true;
      }
    }
  }

  /**
   * deleteStaGrpMembership()
   *
   * Removes all membership of a station in any group.
   *
   * @param staID - ID of the station
   */

  public synchronized void deleteStaGrpMembership(String staID) throws Exception {
  }

  /**
   * deleteStation()
   *
   * Removes a specific station from the repository
   *
   * @param station - the station to Delete
   */
  public synchronized void deleteStation(StationImpl station) throws Exception {
    waitWhileInTransaction();
    deleteStation(station.getID());
  }

  /**
   * deleteStation()
   *
   * Removes a specific station from the repository
   *
   * @param stationID - the station to Delete
   */
  public synchronized void deleteStation(String stationID) throws Exception {
    waitWhileInTransaction();
    // Remove Station from Station Table
    int x = findStationID(stationID);
    // An unknown station ID is ignored without error.
    if (x >= 0) {
      stations.removeElementAt(x);
      if (autocommit) {
        saveStations();
      } else {
        updatesStations = true;
      }
    }
  }

  /**
   * deleteStationRight()
   *
   * Removes a station access right from the database
   *
   * @param staID - ID of specified station
   */
  public synchronized void deleteStationRight(String staID) throws Exception {
  }

  /**
   * deleteStationRightsByBndName()
   *
   * Removes station rights for a bundle
   *
   * @param bndName - name of bundle
   */
  public synchronized void deleteStationRightsByBndName(String bndName) throws Exception {
  }

  /**
   * deleteUser()
   *
   * Removes a single user from the repository
   *
   * @param user - the user to Delete
   */
  public synchronized void deleteUser(UserImpl user) throws Exception {
    waitWhileInTransaction();
    deleteUser(user.getID());
  }

  /**
   * deleteUser()
   *
   * Removes a single user from the repository
   *
   * @param userID - the users ID to delete
   */
  public synchronized void deleteUser(String userID) throws Exception {
    waitWhileInTransaction();
    // Remove User from User Table
    int x = findUserID(userID);
    // An unknown user ID is ignored without error.
    if (x >= 0) {
      users.removeElementAt(x);
      if (autocommit) {
        saveUsers();
      } else {
        updatesUsers = true;
      }
    }
  }

  /**
   * deleteUserRight()
   *
   * Removes a user access right from the database
   *
   * @param userID - ID of specified user
   */
  public synchronized void deleteUserRight(String userID) throws Exception {
  }

  /**
   * deleteUserRightsByBndName()
   *
   * Removes user rights for a bundle
   *
   * @param bndName - name of bundle
   */
  public synchronized void deleteUserRightsByBndName(String bndName) throws Exception {
  }

  /**
   * deleteUsrGrpMembership()
   *
   * Removes all membership of a user in any group.
   *
   * @param userID - ID of the user
   */
  public synchronized void deleteUsrGrpMembership(String userID) throws Exception {
  }

  /**
   * doesStationRightExists()
   *
   * Checks for existance of a station access right specification
   * @param rightsOwnerType - Owner type for right specification
   * @param right - Right Specification
   *
   * @return boolean - TRUE if exists
   */
  public synchronized boolean doesStationRightExists(int rightsOwnerType, RightContainer right) throws Exception {
    // Stub in this file store: every station right is reported as existing.
    return true;
  }

  /**
   * doesUserRightExists()
   *
   * Checks for existance of a user access right specification
   * @param rightsOwnerType - Owner type for right specification
   * @param right - Right Specification
   *
   * @return boolean - TRUE if exists
   */
  public synchronized boolean doesUserRightExists(int rightsOwnerType, RightContainer right) throws Exception {
    // Stub in this file store: every user right is reported as existing.
    return true;
  }

  private int findActiveBundleKey(String key) {
    int found = -1;
    for (int i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      // Status 45 is the value that every "active" lookup in this class requires.
      if (b.getStatus() == 45) {
        if (b.getBundleKey().equals(key)) {
          found = i;
          break;
        }
      }
    }
    return found;
  }

  private int findActiveBundleURI(String value) {
    int found = -1;
    for (int i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() == 45) {
        if (b.getBundleURI().equals(value)) {
          found = i;
          break;
        }
      }
    }
    return found;
  }

  private int findActiveBundleURL(String value) {
    int found = -1;
    for (int i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() == 45) {
        if (b.getURL().equals(value)) {
          found = i;
          break;
        }
      }
    }
    return found;
  }

  /**
   * Returns the index of the first bundle with this key, or -1 if none; bundles of any status
   * match.
   */
  private int findBundleKey(String key) {
    int found = -1;
    for (int i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getBundleKey().equals(key)) {
        found = i;
        break;
      }
    }
    return found;
  }

  /**
   * Matches on all three of bundle key, name and type; this is the uniqueness key
   * insertBundlePackage enforces.
   */
  private int findBundlePackage(String bndKey,String name,int type) {
    int found = -1;
    for (int i=0;i<bundlePackages.size();i++) {
      PackageSpecification bPkg = (PackageSpecification)bundlePackages.elementAt(i);
      if (bPkg.getAssociatedBundleKey().equals(bndKey) &&
          bPkg.getName().equals(name) &&
          bPkg.getType() == type) {
        found = i;
        break;
      }
    }
    return found;
  }

  private int findBundleRegInfo(String bundleKey) {
    int found = -1;
    for (int i=0;i<bundleRegInfos.size();i++) {
      BundleRegInfo bundleRegInfo = (BundleRegInfo)bundleRegInfos.elementAt(i);
      if (bundleRegInfo.getBndKey().equals(bundleKey)) {
        found = i;
        break;
      }
    }
    return found;
  }

  /**
   * Matches on bundle key and resource name; this is the uniqueness key insertBundleResource
   * enforces.
   */
  private int findBundleResource(String bndKey,String name) {
    int found = -1;
    for (int i=0;i<bundleResources.size();i++) {
      BundleResourceImpl bRes = (BundleResourceImpl)bundleResources.elementAt(i);
      if (bRes.getAssociatedBundleKey().equals(bndKey) &&
          bRes.getName().equals(name)) {
        found = i;
        break;
      }
    }
    return found;
  }

  private int findBundleService(String bndKey,String name,int type) {
    int found = -1;
    for (int i=0;i<bundleServices.size();i++) {
      ServiceSpecification bSvc = (ServiceSpecification)bundleServices.elementAt(i);
      if (bSvc.getAssociatedBundleKey().equals(bndKey) &&
          bSvc.getName().equals(name) &&
          bSvc.getType() == type) {
        found = i;
        break;
      }
    }
    return found;
  }

  /**
   * Returns the index of the first bundle with this URI, or -1 if none, regardless of status.
   */
  private int findBundleURI(String value) {
    int found = -1;
    for (int i=0;i<bundles.size();i++) {
      BundleInfoImpl x = (BundleInfoImpl)bundles.elementAt(i);
      if (((BundleInfoImpl)bundles.elementAt(i)).getBundleURI().equals(value)) {
        found = i;
        break;
      }
    }
    return found;
  }

  /**
   * Returns the index of the first bundle with this URL, or -1 if none, regardless of status.
   */
  private int findBundleURL(String value) {
    int found = -1;
    for (int i=0;i<bundles.size();i++) {
      if (((BundleInfoImpl)bundles.elementAt(i)).getURL().equals(value)) {
        found = i;
        break;
      }
    }
    return found;
  }

  /**
   * Tasks in status 37 or 38 count as complete. Any other status, including 39 and 40, leaves the
   * job incomplete.
   */
  private int findNextIncompleteTaskForJob(String jobID) {
    int found = -1;
    for (int i=0;i<pushInstallTasks.size();i++) {
      TaskEntry pushInstallTask = (PushInstallTask)pushInstallTasks.elementAt(i);
      if (pushInstallTask.getJobID().equals(jobID) &&
          (pushInstallTask.getStatus() != 37) &&
          (pushInstallTask.getStatus() != 38)) {
          found = i;
          break;
      }
    }
    return found;
  }

  private int findNextPushInstallTaskForJob(String jobID) {
    int found = -1;
    for (int i=0;i<pushInstallTasks.size();i++) {
      if (((PushInstallTask)pushInstallTasks.elementAt(i)).getJobID().equals(jobID)) {
          found = i;
          break;
      }
    }
    return found;
  }

  private int findPushInstallJob(String jobID) {
    int found = -1;
    for (int i=0;i<pushInstallJobs.size();i++) {
      if (((PushInstallJob)pushInstallJobs.elementAt(i)).getJobID().equals(jobID)) {
          found = i;
          break;
      }
    }
    return found;
  }

  /**
   * (request type, bundle name, station ID) is the uniqueness key that insertPushInstallTask
   * enforces.
   */
  private int findPushInstallTask(int requestType,String bndName,String staID) {
    int found = -1;
    for (int i=0;i<pushInstallTasks.size();i++) {
      TaskEntry pushInstallTask = (PushInstallTask)pushInstallTasks.elementAt(i);
      if (pushInstallTask.getRequestType() == requestType &&
          pushInstallTask.getBundleName().equals(bndName) &&
          pushInstallTask.getStationID().equals(staID)) {
          found = i;
          break;
      }
    }
    return found;
  }

  private int findPushInstallTask(String taskID) {
    int found = -1;
    for (int i=0;i<pushInstallTasks.size();i++) {
      if (((PushInstallTask)pushInstallTasks.elementAt(i)).getTaskID().equals(taskID)) {
          found = i;
          break;
      }
    }
    return found;
  }

  private int findPushInstallTaskByBndName(String bndName) {
    int found = -1;
    for (int i=0;i<pushInstallTasks.size();i++) {
      if (((PushInstallTask)pushInstallTasks.elementAt(i)).getBundleName().equals(bndName)) {
          found = i;
          break;
      }
    }
    return found;
  }

  private int findSession(SessionImpl session) {
    return findSessionID(session.getID());
  }

  /**
   * Matches on the ID of each session's station, not on object identity.
   */
  private int findSessionForStation(StationImpl station) {
    int found = -1;
    String stationID = station.getID();
    for (int i=0;i<sessions.size();i++) {
      SessionImpl session = (SessionImpl)sessions.elementAt(i);
      StationImpl sta = (StationImpl)session.getStation();
      if (sta.getID().equals(stationID)) {
        found = i;
        break;
      }
    }
    return found;
  }

  private int findSessionID(String sessionID) {
    int found = -1;
    for (int i=0;i<sessions.size();i++) {
      if (((SessionImpl)sessions.elementAt(i)).getID().equals(sessionID)) {
        found = i;
        break;
      }
    }
    return found;
  }

  private int findSnapShotID(String value) {
    int found = -1;
    for (int i=0;i<snapshots.size();i++) {
      if (((SnapShotImpl)snapshots.elementAt(i)).getID().equals(value)) {
        found = i;
        break;
      }
    }
    return found;
  }

  private int findSnapShotURL(String value) {
    int found = -1;
    for (int i=0;i<snapshots.size();i++) {
      if (((SnapShotImpl)snapshots.elementAt(i)).getURL().equals(value)) {
        found = i;
        break;
      }
    }
    return found;
  }

  private int findStation(StationImpl station) {
    return findStationID(station.getID());
  }

  private int findStationID(String stationID) {
    int found = -1;
    for (int i=0;i<stations.size();i++) {
      if (((StationImpl)stations.elementAt(i)).getID().equals(stationID)) {
        found = i;
        break;
      }
    }
    return found;
  }

  private int findUser(UserImpl user) {
    return findUserID(user.getID());
  }

  private int findUserID(String userID) {
    int found = -1;
    for (int i=0;i<users.size();i++) {
      if (((UserImpl)users.elementAt(i)).getID().equals(userID)) {
        found = i;
        break;
      }
    }
    return found;
  }

  /**
   * getAutoCommit()
   *
   * @return boolean - 'true' if automatic commits are active, 'false' if not
   */
  public synchronized boolean getAutoCommit() {
    return autocommit;
  }

  /**
   * Reads the whole bundle file into b and returns b itself. Callers pass a clone, so the cached
   * description is not changed by this.
   */
  private BundleImpl getBundle(BundleImpl b) throws Exception {
    FileInputStream fs = null;
    try {
      fs = null;
      String bundleFileName = getBundleFileName(b);
      try {
        fs = new FileInputStream(bundleFileName);
      } catch (IOException ex) {
        throw ex;
      }
      // available() on a freshly opened stream is taken as the file length. It must equal the
      // bundle size recorded in the description, or the read is refused.
      int fsz = fs.available();
      int bsz = b.getBundleSize();
      int amt = 0;

      if (fsz != bsz) {
        System.out.println("****** SHOULD NEVER HAPPEN ******");
        throw new Exception("File Length Has Changed");
      }

      // A single read() call must fill the buffer; a short read throws "Read Failure".
      byte[] buffer = new byte[fsz];
      try {
        amt = fs.read(buffer);
        if (amt != fsz) {
          System.out.println("****** ALSO SHOULD NEVER HAPPEN ******");
          throw new Exception ("Read Failure");
        }
      } catch (IOException ex) {
        System.out.println("IO Error Occured" + bundleFileName);
      }
      b.setBundleData(buffer);
      fs.close();
      fs = null;
    } catch (Exception ex) {
      throw ex;
    } finally {
      if (fs != null) {
        try {
          fs.close();
        } catch (IOException ex) {}
      }
    }
    return b;
  }

  private String getBundleFileName(BundleInfoImpl b) {
    // Bundles of type 2 are stored with a '.jxe' extension
    String extension = ".jar";
    if (b.getBundleType() == BUNDLE_TYPE_JXE) {
      extension = ".jxe";
    }
    // For example, name "foo" with key "K1" gives RepositoryPath + "bundles/foo_K1.jar".
    return RepositoryPath + "bundles/" +
     b.getName()+"_"+b.getBundleKey()+extension;
  }

  /**
   * Splits a line on '|'. Every field ends with '|', so "a||b|" gives ["a", "", "b"]. Text after
   * the last '|' is dropped, and a line with no '|' yields no tokens at all. The initial capacity
   * of 30 covers the 22-field bundle line.
   */
  private Vector getTokens(String s) {
    Vector v = new Vector(30);
    int i;
    int last = 0;
    int len = s.length();
    for (i=0;i<len;i++) {
      if (s.charAt(i) == FIELD_SEPARATOR_CHARACTER) {
        int start = last;
        int end = i;
        if (end > start) {
          v.addElement(s.substring(start,end));
        } else {
          v.addElement("");
        }
        last = i + 1;
      }
    }
    return v;
  }

  protected int getTransactionCounter() {
    return transactionCounter;
  }

  protected Thread getTransactionOwner() {
    return transactionOwner;
  }

  private boolean hasTaskExpiredinProcess(PushInstallTask task) {
    // Only tasks in status 39, the 'in process' status in selectPurgeablePushInstallJobs, can
    // expire. Times are compared in whole seconds: a task placed at 10:00:00 expires from 10:15:01
    // on (901 > 900), but not at exactly 10:15:00.
    if (task.getStatus() == 39) {
      // Determine if it has been in process for more than 900 seconds
      long now = new Date().getTime()/1000;
      long then = task.getDatePlacedInProcess().getTime()/1000;
      long seconds = now - then;
      if (seconds > 900L) {
        return true;
      }
    }
    return false;
  }

  /**
   * Runs only once. Every dirty flag is set so that rollback() loads every table from disk.
   * autocommit is still false at this point, which matters because rollback() throws in autocommit
   * mode.
   */
  private synchronized void initialize(DataConnection connection) throws Exception {
    if (!initialized) {
      waitWhileInTransaction();
      FILEAccess.connection = connection;
      RepositoryPath = Config.getResourcePath() + "repository/";
      BundlePackageFile = RepositoryPath + "bundlepackage.data";
      BundleServiceFile = RepositoryPath + "bundleservice.data";
      BundleResourceFile = RepositoryPath + "bundleresource.data";
      BundleRegInfoFile = RepositoryPath + "bundlereginfo.data";
      BundleFile = RepositoryPath + "bundle.data";
      SnapShotFile = RepositoryPath + "snapshot.data";
      ITCompatibilityFile = RepositoryPath + "itcompatibility.data";
      StationFile = RepositoryPath + "station.data";
      UserFile = RepositoryPath + "user.data";
      PushInstallJobsFile = RepositoryPath + "installjobs.data";
      PushInstallTasksFile = RepositoryPath + "installtasks.data";
      CountersFile = RepositoryPath + "counters.data";

      // All twelve flags must be true here. A table whose flag stayed false would remain empty
      // until something reloaded it.
      updatesUsers = true;
      updatesStations = true;
      updatesBundles = true;
      updatesSnapShots = true;
      updatesBundleResources = true;
      updatesBundlePackages = true;
      updatesBundleServices = true;
      updatesBundleRegInfos = true;
      updatesITCompatibility = true;
      updatesPushInstallJobs = true;
      updatesPushInstallTasks = true;
      updatesCounters = true;
      try {
        // A load failure is printed and rethrown. initialized stays false, so a later
        // useConnection() runs the whole load again.
        rollback();
      } catch (Exception ex) {
        System.out.println("FileAccess.initialize ERROR Loading Database: "+ex.getMessage());
        System.out.flush();
        ex.printStackTrace();
        throw ex;
      }
      // The switch to autocommit, the mode in which every change is written at once, happens only
      // after the full load has succeeded.
      initialized = true;
      autocommit = true;
    }
  }

  /**
   * insertBundle()
   *
   * Adds a new bundle to the repository
   *
   * @param bundle - the bundle to add
   */
  public synchronized void insertBundle(BundleImpl bundle) throws Exception {
    waitWhileInTransaction();
    // Check for Existance of Bundle
    int x = findBundleURL(bundle.getURL());
    if (x >= 0) {
      throw new Exception("Bundle Already Exists");
    }
    x = findBundleURI(bundle.getBundleURI());
    if (x >= 0) {
      throw new Exception("Bundle Already Exists");
    }
    // Create the Bundle File
    byte[] data = bundle.getBundleData();
    String bundleFileName = this.getBundleFileName(bundle);
    FileOutputStream fs = null;
    try {
      // FileOutputStream throws FileNotFoundException, which is an IOException, when the bundles
      // directory does not exist yet. The directory is then created and the open is tried once
      // more.
      fs = new FileOutputStream(bundleFileName);
    } catch (IOException ex) {
      String path = RepositoryPath + "bundles";
      File d = new File(path);
      if (d.mkdirs()) {
        fs = new FileOutputStream(bundleFileName);
      }
    }
    // The bundle file is written before the description is added, so a write failure leaves the
    // tables unchanged.
    fs.write(data);
    fs.close();
    // Add bundle to Bundle Vector
    bundles.addElement(bundle);
    // The key must be registered here so that packages, services, resources and registry rows
    // inserted for this bundle survive the next save or load.
    bundleKeys.put(bundle.getBundleKey(),bundle);
    // Update the Repository
    if (autocommit) {
      // In autocommit mode, one line is appended to bundle.data instead of rewriting the file.
      // Deletions and updates always rewrite the whole file.
      String fileName = BundleFile;
      fs = new FileOutputStream(fileName,true);
      writeBundle(fs,bundle);
      fs.close();
    } else {
      updatesBundles = true;
    }
  }

  /**
   * insertBundleGroup()
   *
   * Adds a bundle to a structured group.
   *
   * @param grpName - The structured group name.
   * @param bndKey - Key of the bundle.
   */
  public synchronized void insertBundleGroup(String grpName,String bndKey) throws Exception {
  }

  /**
   * insertBundlePackage()
   *
   * Adds a package import or export
   *
   * @param bundlePackage - the package to add
   */
  public synchronized void insertBundlePackage(PackageSpecification bundlePackage) throws Exception {
    waitWhileInTransaction();
    // Check for Existance of Bundle Package
    int x = findBundlePackage(bundlePackage.getAssociatedBundleKey(),
                              bundlePackage.getName(),
                              bundlePackage.getType());
    if (x >= 0) {
      throw new Exception("Bundle Package - duplicate import/export");
    }
    // Add bundle Package to Bundle Package Vector
    bundlePackages.addElement(bundlePackage);
    // Update the Repository
    if (autocommit) {
      String fileName = BundlePackageFile;
      FileOutputStream fs = new FileOutputStream(fileName,true);
      writeBundlePackage(fs,bundlePackage);
      fs.close();
    } else {
      updatesBundlePackages = true;
    }
  }

  /**
   * insertBundleRegInfo()
   *
   * Adds a new bundle registry entry to the repository
   *
   * @param bRegItem - the registry entry to add
   */
  public synchronized void insertBundleRegInfo(BundleRegInfo bRegItem) throws Exception {
    // There is no duplicate check here. Several registry rows may share one bundle key, and
    // findBundleRegInfo sees only the first of them.
    waitWhileInTransaction();
    // Add bundle registry entry to Bundle Registry Vector
    bundleRegInfos.addElement(bRegItem);
    // Update the Repository
    if (autocommit) {
      String fileName = BundleRegInfoFile;
      FileOutputStream fs = new FileOutputStream(fileName,true);
      writeBundleRegInfo(fs,bRegItem);
      fs.close();
    } else {
      updatesBundleRegInfos = true;
    }
  }

  /**
   * insertBundleResource()
   *
   * Adds a resource to the repository
   *
   * @param bundleResource - the resource to add
   */
  public synchronized void insertBundleResource(BundleResourceImpl bundleResource) throws Exception {
    waitWhileInTransaction();
    // Check for Existance of Bundle Resource
    int x = findBundleResource(bundleResource.getAssociatedBundleKey(),bundleResource.getName());
    if (x >= 0) {
      throw new Exception("Bundle Resource Already Exists");
    }
    // Add Bundle Resource to Bundle Resource Vector
    bundleResources.addElement(bundleResource);
    // Update the Repository
    if (autocommit) {
      String fileName = BundleResourceFile;
      FileOutputStream fs = new FileOutputStream(fileName,true);
      writeBundleResource(fs,bundleResource);
      fs.close();
    } else {
      updatesBundleResources = true;
    }
  }

  /**
   * insertBundleService()
   *
   * Adds a service import or export
   *
   * @param bundleService - the Service to add
   */
  public synchronized void insertBundleService(ServiceSpecification bundleService) throws Exception {
    waitWhileInTransaction();
    // Check for Existance of Bundle Service
    int x = findBundleService(bundleService.getAssociatedBundleKey(),
                              bundleService.getName(),
                              bundleService.getType());
    if (x >= 0) {
      throw new Exception("Bundle Service - duplicate import/export");
    }
    // Add bundle Service to Bundle Service Vector
    bundleServices.addElement(bundleService);
    // Update the Repository
    if (autocommit) {
      String fileName = BundleServiceFile;
      FileOutputStream fs = new FileOutputStream(fileName,true);
      writeBundleService(fs,bundleService);
      fs.close();
    } else {
      updatesBundleServices = true;
    }
  }

  /**
   * insertGroup()
   *
   * Adds a new structured group.
   *
   * @param grp - The structured group itself.
   */
  public synchronized void insertGroup(Group grp) throws Exception {
  }

  /**
   * insertImplTypeCompatibility()
   *
   * Adds specific impType compatibility rule
   *
   * @param implType - The Implementation Type of the Client Platform
   * @param compatibleImplType - The Compatible ImpType being stored
   * @param order - The order id used when multiple compatible types are defined for a single client platform
   */
  public synchronized void insertImplTypeCompatibility(String implType,String compatibleImplType,int order) throws Exception {
    waitWhileInTransaction();
    // Rows are appended as given, so the same pair may be stored more than once.
    ITCompat it = new ITCompat();
    it.name = implType;
    it.compatType = compatibleImplType;
    it.order = order;
    itCompat.addElement(it);
    if (autocommit) {
      String fileName = ITCompatibilityFile;
      FileOutputStream fs = new FileOutputStream(fileName,true);
      writeITCompatibility(fs,it);
      fs.close();
    } else {
      updatesITCompatibility = true;
    }
  }

  /**
   * insertPushInstallJob()
   *
   * Adds a push install job to the repository
   *
   * @param pushInstallJob - the job to add
   */
  public synchronized void insertPushInstallJob(PushInstallJob pushInstallJob) throws Exception {
    waitWhileInTransaction();
    // Add Job to Job Vector
    pushInstallJobs.addElement(pushInstallJob);
    // Update the Repository
    if (autocommit) {
      String fileName = PushInstallJobsFile;
      FileOutputStream fs = new FileOutputStream(fileName,true);
      writePushInstallJob(fs,pushInstallJob);
      fs.close();
    } else {
      updatesPushInstallJobs = true;
    }
  }

  /**
   * insertPushInstallTask()
   *
   * Adds a push install task to the repository
   *
   * @param pushInstallTask - the task to add
   */
  public synchronized void insertPushInstallTask(PushInstallTask pushInstallTask) throws Exception {
    waitWhileInTransaction();
    // Add Task to Task Vector
    int x = findPushInstallTask(pushInstallTask.getRequestType(),
                                pushInstallTask.getBundleName(),
                                pushInstallTask.getStationID());
    if (x >= 0) {
      throw new Exception("Install Task Already Exists for this Station");
    }
    pushInstallTasks.addElement(pushInstallTask);
    // Update the Repository
    if (autocommit) {
      String fileName = PushInstallTasksFile;
      FileOutputStream fs = new FileOutputStream(fileName,true);
      writePushInstallTask(fs,pushInstallTask);
      fs.close();
    } else {
      updatesPushInstallTasks = true;
    }
  }

  /**
   * insertSession()
   *
   * Adds a session to the database
   *
   * @param session
   */
  public synchronized void insertSession(SessionImpl session) throws Exception {
    waitWhileInTransaction();
    // The session is held in memory only.
    this.sessions.addElement(session);
    // Don't need to update - not saved in Session Table
  }

  /**
   * insertSnapShot()
   *
   * Adds a snapshot to the repository
   *
   * @param snapshot - the snapshot to add
   */
  public synchronized void insertSnapShot(SnapShotImpl snapshot) throws Exception {
    waitWhileInTransaction();
    // Check for Existance of SnapShot
    int x = findSnapShotURL(snapshot.getURL());
    if (x >= 0) {
      throw new Exception("SnapShot Already Exists");
    }
    // Create the SnapShot File
    byte[] data = snapshot.getData();
    String snapShotFileName = RepositoryPath + "snapshots/" +
        snapshot.getName()+"."+snapshot.getID();
    FileOutputStream fs = null;
    // The snapshots directory is created after the first failed open, and the open is tried once
    // more, as insertBundle does for bundles.
    try {
      fs = new FileOutputStream(snapShotFileName);
    } catch (IOException ex) {
      String path = RepositoryPath + "snapshots";
      File d = new File(path);
      if (d.mkdirs()) {
        fs = new FileOutputStream(snapShotFileName);
      }
    }
    fs.write(data);
    fs.close();
    // Add snapshot to SnapShot Vector
    snapshots.addElement(snapshot);
    // Update the Repository
    if (autocommit) {
      String fileName = SnapShotFile;
      fs = new FileOutputStream(fileName,true);
      writeSnapShot(fs,snapshot);
      fs.close();
    } else {
      updatesSnapShots = true;
    }
  }

  /**
   * insertStation()
   *
   * Adds a station to the repository
   *
   * @param station - the station to add
   */
  public synchronized void insertStation(StationImpl station) throws Exception {
    waitWhileInTransaction();
    // Add station to Station Vector
    stations.addElement(station);
    // Update the Repository
    if (autocommit) {
      String fileName = StationFile;
      FileOutputStream fs = new FileOutputStream(fileName,true);
      writeStation(fs,station);
      fs.close();
    } else {
      updatesStations = true;
    }
  }

  /**
   * insertStationGroup()
   *
   * Adds a station to a station group
   *
   * @param grpName - The structured group name.
   * @param staKey - ID of the station
   */
  public synchronized void insertStationGroup(String grpName,String staKey) throws Exception {
  }

  /**
   * insertStationRight()
   *
   * Adds a station access right to the database
   *
   * @param rightsOwnerType - Owner type for right specification
   * @param right - Right Specification
   */
  public synchronized void insertStationRight(int rightsOwnerType, RightContainer right) throws Exception {
  }

  /**
   * insertUser()
   *
   * Adds a new user to the data store
   *
   * @param user - the user to add
   */
  public synchronized void insertUser(UserImpl user) throws Exception {
    waitWhileInTransaction();
    // Add user to User Vector
    users.addElement(user);
    // Update the Repository
    if (autocommit) {
      String fileName = UserFile;
      FileOutputStream fs = new FileOutputStream(fileName,true);
      writeUser(fs,user);
      fs.close();
    } else {
      updatesUsers = true;
    }
  }

  /**
   * insertUserGroup()
   *
   * Adds a user to a user group
   *
   * @param grpType - The group ID.
   * @param userID - ID of the user
   */
  public synchronized void insertUserGroup(String grpType,String userID) throws Exception {
  }

  /**
   * insertUserRight()
   *
   * Adds a user access right to the database
   *
   * @param rightsOwnerType - Owner type for right specification
   * @param right - Right Specification
   */
  public synchronized void insertUserRight(int rightsOwnerType, RightContainer right) throws Exception {
  }

  /**
   * isInstallTaskWaiting()
   *
   * Indicates the presence of any job tasks still waiting to be processed
   * for a given station.
   *
   * @param staID - The ID of the station
   * @return boolean - true: Yes, these a job(s) waiting, false: no, no jobs waiting
   */
  public synchronized boolean isInstallTaskWaiting(String staID) throws Exception {
    waitWhileInTransaction();
    for (int i=0;i<pushInstallTasks.size();i++) {
      TaskEntry pushInstallTask = (PushInstallTask)pushInstallTasks.elementAt(i);
      // Status 40 is the value this method treats as still waiting to be processed.
      if (pushInstallTask.getStationID().equals(staID) &&
          pushInstallTask.getStatus() == 40) {
          return true;
      }
    }
    return false;
  }

  /**
   * isJobFinished()
   *
   * Indicates if ALL task in a job have finished
   *
   * @param jobID - The ID of the job
   * @return boolean - true: Yes, nothings left in the job to be DONE
   */
  public synchronized boolean isJobFinished(String jobID) throws Exception {
    waitWhileInTransaction();
    // Returns true when no task of the job is in status 39 or 40. That includes a job with no
    // tasks and an unknown job ID.
    boolean yes = true;
    for (int i=0;i<pushInstallTasks.size();i++) {
      TaskEntry pushInstallTask = (PushInstallTask)pushInstallTasks.elementAt(i);
      if (pushInstallTask.getJobID().equals(jobID)) {
        int x = pushInstallTask.getStatus();
        if ( x == 40 || x == 39) {
          yes = false;
          break;
        }
      }
    }
    return yes;
  }

  /**
   * isJobStarted()
   *
   * Returns true as soon as any task of the job has a status other than 40
   *
   * @param jobID - The ID of the job
   * @return boolean
   */
  public synchronized boolean isJobStarted(String jobID) throws Exception {
    waitWhileInTransaction();
    // Returns false when the job has no tasks.
    boolean yes = false;
    for (int i=0;i<pushInstallTasks.size();i++) {
      TaskEntry pushInstallTask = (PushInstallTask)pushInstallTasks.elementAt(i);
      if (pushInstallTask.getJobID().equals(jobID) &&
          (pushInstallTask.getStatus() != 40)) {
          yes = true;
          break;
      }
    }
    return yes;
  }

  /**
   * isLocked()
   *
   * Asks whether the database connection is locked
   *
   * @return boolean
   */
  protected boolean isLocked() {
    return getTransactionOwner() != null;
  }

  /**
   * isLockedBy()
   *
   * Asks whether the database connection is locked by the given thread
   *
   * @param thread - The thread to check.
   * @return boolean
   */
  protected boolean isLockedBy(Thread thread) {
    return getTransactionOwner() == thread;
  }

  /**
   * isStationAuthorized()
   *
   * Asks if a station is to be given access to a specific bundle.
   *
   * @param staID - unique identifier of the station
   * @param bndName - The bundle name
   * @return boolean - 'true' - Yes, 'false' - No
   */
  public synchronized boolean isStationAuthorized(String staID,String bndName) throws Exception {
    // Stub in this file store: every station is authorized for every bundle. selectApplications
    // relies on this call for its access check.
    return true;
  }

  /**
   * isUserAuthorized()
   *
   * Asks if a user is to be given access to a specific application.
   *
   * @param userID - unique identifier of the user
   * @param bndName - The bundle name
   * @return boolean - 'true' - Yes, 'false' - No
   */
  public synchronized boolean isUserAuthorized(String userID,String bndName) throws Exception {
    // Stub in this file store: every user is authorized for every bundle.
    return true;
  }

  /**
   * Reads bundlepackage.data with fields: key | name | spec data | version | type. It must run
   * after loadBundles().
   */
  private void loadBundlePackages() throws Exception {
    bundlePackages = new Vector();
    updatesBundlePackages = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = BundlePackageFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        // Lines are stripped first. Lines of one character or less, and lines starting with '#',
        // are skipped.
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          PackageSpecification bPkg = new PackageSpecification();
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          // Missing trailing fields keep the object's defaults, and fields beyond the last case
          // are ignored. A non-numeric type field throws NumberFormatException out of the load,
          // since only IOException is turned into a repository error.
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // asocKey
              bPkg.setAssociatedBundleKey(token);
              break;
            case 1: // name
              bPkg.setName(token);
              break;
            case 2: // specdata
              bPkg.setSpecData(token);
              break;
            case 3: // version
              bPkg.setVersion(token);
              break;
            case 4: // type
              bPkg.setType(Integer.parseInt(token));
              break;
            }
          }
          // A package row is kept only if its bundle was loaded. That is why this load must run
          // after loadBundles(), which fills bundleKeys.
          if (bundleKeys.containsKey(bPkg.getAssociatedBundleKey())) {
            bundlePackages.addElement(bPkg);
          }
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      // Any other read error is reported with the file name. The rows read before the error stay
      // in the table.
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads bundlereginfo.data with fields: key | name | version | date registered | status | user
   * submitted. Rows are filtered against bundleKeys, as packages are.
   */
  private void loadBundleRegInfos() throws Exception {
    bundleRegInfos = new Vector();
    updatesBundleRegInfos = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = BundleRegInfoFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          BundleRegInfo bri = new BundleRegInfo();
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // bndKey
              bri.setBndKey(token);
              break;
            case 1: // name
              bri.setName(token);
              break;
            case 2: // version
              bri.setVersion(token);
              break;
            case 3: // dateRegistered
              bri.setDateRegistered(token);
              break;
            case 4: // status
              bri.setStatus(Integer.parseInt(token));
              break;
            case 5: // userSubmitted
              bri.setUserSubmitted(token);
              break;
            }
          }
          if (bundleKeys.containsKey(bri.getBndKey())) {
            bundleRegInfos.addElement(bri);
          }
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads bundleresource.data with fields: key | name | quantity. An empty quantity field becomes
   * 0.
   */
  private void loadBundleResources() throws Exception {
    bundleResources = new Vector();
    updatesBundleResources = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = BundleResourceFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          BundleResourceImpl bRes = new BundleResourceImpl();
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // asocKey
              bRes.setAssociatedBundleKey(token);
              break;
            case 1: // name
              bRes.setName(token);
              break;
            case 2: // quantity
              if (token.length() > 0) {
                int x = Integer.parseInt(token);
                bRes.setQuantity(x);
              } else {
                bRes.setQuantity(0);
              }
              break;
            }
          }
          if (bundleKeys.containsKey(bRes.getAssociatedBundleKey())) {
            bundleResources.addElement(bRes);
          }
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads bundle.data: 22 fields in the order writeBundle writes them. It also rebuilds bundleKeys
   * from field 19, so it must run before the dependent tables are loaded.
   */
  private void loadBundles() throws Exception {
    bundles = new Vector();
    bundleKeys = new Hashtable();
    updatesBundles = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = BundleFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          // Entries are created as BundleImpl because cloneBundleAtIndex, sortBundlesByName and
          // saveBundles cast them to that type.
          BundleInfoImpl bDesc = new BundleImpl(connection);
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // name
              bDesc.setName(token);
              break;
            case 1: // version
              bDesc.setVersion(token);
              break;
            case 2: // processor
              bDesc.setProcessor(token);
              break;
            case 3: // addressLength
              bDesc.setAddressLength(token);
              break;
            case 4: // endian
              bDesc.setEndian(token);
              break;
            case 5: // os
              bDesc.setOS(token);
              break;
            case 6: // osVersion
              bDesc.setOSVersion(token);
              break;
            case 7: // implType
              bDesc.setImplType(token);
              break;
            case 8: // vm
              bDesc.setVM(token);
              break;
            case 9: // language
              bDesc.setLanguage(token);
              break;
            case 10: // country
              bDesc.setCountry(token);
              break;
            case 11: // replacesID
              bDesc.setReplacesID(token);
              break;
            case 12: // dateRegistered
              bDesc.setDateRegistered(token);
              break;
            case 13: // dateLastAccessed
              bDesc.setDateLastAccessed(token);
              break;
            case 14: // dateReleased
              bDesc.setDateReleased(token);
              break;
            case 15: // status
              bDesc.setStatus(Integer.parseInt(token));
              break;
            case 16: // description
              bDesc.setDescription(token);
              break;
            case 17: // bundleType
              bDesc.setBundleType(Integer.parseInt(token));
              break;
            case 18: // bundleSize
              bDesc.setBundleSize(Integer.parseInt(token));
              break;
            case 19: // bundleKey
              bDesc.setBundleKey(token);
              // This case is reached only by a line with at least 20 fields. A shorter bundle line
              // is still listed, but it is not entered in bundleKeys, so its dependent rows are
              // dropped on load.
              bundleKeys.put(token,bDesc);
              break;
            case 20: // manifestID
              bDesc.setManifestID(token);
              break;
            case 21: // romVersion
              bDesc.setRomVersion(token);
              break;
            }
          }
          bundles.addElement(bDesc);
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads bundleservice.data with fields: key | name | spec data | version | type. Rows are
   * filtered against bundleKeys.
   */
  private void loadBundleServices() throws Exception {
    bundleServices = new Vector();
    updatesBundleServices = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = BundleServiceFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          ServiceSpecification bSvc = new ServiceSpecification();
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // asocKey
              bSvc.setAssociatedBundleKey(token);
              break;
            case 1: // name
              bSvc.setName(token);
              break;
            case 2: // specdata
              bSvc.setSpecData(token);
              break;
            case 3: // version
              bSvc.setVersion(token);
              break;
            case 4: // type
              bSvc.setType(Integer.parseInt(token));
              break;
            }
          }
          if (bundleKeys.containsKey(bSvc.getAssociatedBundleKey())) {
            bundleServices.addElement(bSvc);
          }
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads counters.data, which holds three integer counters per line.
   */
  private void loadCounters() throws Exception {
    counters = new Vector();
    updatesCounters = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = CountersFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          Counters counter = new Counters();
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // Counter001
              counter.Cnt_001 = Integer.parseInt(token);
              break;
            case 1: // Counter002
              counter.Cnt_002 = Integer.parseInt(token);
              break;
            case 2: // Counter003
              counter.Cnt_003 = Integer.parseInt(token);
              break;
            }
          }
          counters.addElement(counter);
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads itcompatibility.data with fields: impl type | compatible type | order.
   */
  private void loadITCompatibility() throws Exception {
    itCompat = new Vector();
    updatesITCompatibility = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = ITCompatibilityFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          ITCompat x = new ITCompat();
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // Name
              x.name = token;
              break;
            case 1: // CompatType
              x.compatType = token;
              break;
            case 2: // Order
              x.order = Integer.parseInt(token);
              break;
            }
          }
          itCompat.addElement(x);
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads installjobs.data with fields: job ID | user | description | date initiated | date not
   * later than.
   */
  private void loadPushInstallJobs() throws Exception {
    pushInstallJobs = new Vector();
    updatesPushInstallJobs = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = PushInstallJobsFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          PushInstallJob pushInstallJob = new PushInstallJob(connection);
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // jobID
              pushInstallJob.setJobID(token);
              break;
            case 1: // UserInitiated
              pushInstallJob.setUserInitiated(token);
              break;
            case 2: // Description
              pushInstallJob.setDescription(token);
              break;
            case 3: // dateInitiated
              pushInstallJob.setDateInitiated(token);
              break;
            case 4: // dateNotLaterthan
              pushInstallJob.setDateNotLaterThan(token);
              break;
            }
          }
          pushInstallJobs.addElement(pushInstallJob);
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads installtasks.data: 9 fields in the order writePushInstallTask writes them. A task whose
   * job is absent is still kept, but selectNextPushInstallTaskForStation never returns it and
   * selectCountNextPushInstallTasksForStation never counts it.
   */
  private void loadPushInstallTasks() throws Exception {
    pushInstallTasks = new Vector();
    updatesPushInstallTasks = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = PushInstallTasksFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          PushInstallTask pushInstallTask = new PushInstallTask();
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // task ID
              pushInstallTask.setTaskID(token);
              break;
            case 1: // bndName
              pushInstallTask.setBundleName(token);
              break;
            case 2: // bndVersion
              pushInstallTask.setBundleVersion(token);
              break;
            case 3: // staID
              pushInstallTask.setStationID(token);
              break;
            case 4: // jobID
              pushInstallTask.setJobID(token);
              break;
            case 5: // status
              pushInstallTask.setStatus(Integer.parseInt(token));
              break;
            case 6: // in process date
              pushInstallTask.setDatePlacedInProcess(token);
              break;
            case 7: // bundleURL
              pushInstallTask.setBundleURL(token);
              break;
            case 8: // Request Type
              pushInstallTask.setRequestType(Integer.parseInt(token));
              break;
            }
          }
          pushInstallTasks.addElement(pushInstallTask);
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads the whole data file into the snapshot. FileNotFoundException is passed on unchanged so
   * that loadSnapShots can skip that entry.
   */
  private void loadSnapshotData(SnapShotImpl snapshot) throws Exception {
    FileInputStream fs = null;
    try {
      fs = null;
      String snapShotFileName = RepositoryPath + "snapshots/" +
          snapshot.getName()+"."+snapshot.getID();
      try {
        fs = new FileInputStream(snapShotFileName);
      } catch (IOException ex) {
        throw ex;
      }
      // available() on a freshly opened stream is used as the file length. No stored size is
      // checked here, unlike in getBundle.
      int fsz = fs.available();
      int amt = 0;

      byte[] buffer = new byte[fsz];
      try {
        // A single read() call must fill the buffer completely; a short read throws "Read
        // Failure".
        amt = fs.read(buffer);
        if (amt != fsz) {
          System.out.println("****** SHOULD NEVER HAPPEN ******");
          throw new Exception ("Read Failure");
        }
      } catch (IOException ex) {
        System.out.println("IO Error Occured" + snapShotFileName);
      }
      snapshot.setData(buffer);
      fs.close();
      fs = null;
    } catch (Exception ex) {
      throw ex;
    } finally {
      if (fs != null) {
        try {
          fs.close();
        } catch (IOException ex) {}
      }
    }
  }

  /**
   * Reads snapshot.data: 13 fields in the order writeSnapShot writes them, then reads each
   * snapshot's data file.
   */
  private void loadSnapShots() throws Exception {
    snapshots = new Vector();
    updatesSnapShots = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = SnapShotFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          SnapShotImpl snapshot = new SnapShotImpl();
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // name
              snapshot.setName(token);
              break;
            case 1: // processor
              snapshot.setProcessor(token);
              break;
            case 2: // addressLength
              snapshot.setAddressLength(token);
              break;
            case 3: // endian
              snapshot.setEndian(token);
              break;
            case 4: // os
              snapshot.setOS(token);
              break;
            case 5: // osVersion
              snapshot.setOSVersion(token);
              break;
            case 6: // implType
              snapshot.setImplType(token);
              break;
            case 7: // vm
              snapshot.setVM(token);
              break;
            case 8: // language
              snapshot.setLanguage(token);
              break;
            case 9: // country
              snapshot.setCountry(token);
              break;
            case 10: // dateRegistered
              snapshot.setDateRegistered(token);
              break;
            case 11: // description
              snapshot.setDescription(token);
              break;
            case 12: // ID
              snapshot.setID(token);
              break;
            }
          }
          // A snapshot whose data file is missing is left out of the table, and the next
          // saveSnapShots() removes it from snapshot.data as well. Any other read error stops the
          // whole load.
          try {
            loadSnapshotData(snapshot);
          } catch (FileNotFoundException ex3) {
            continue;
          }
          snapshots.addElement(snapshot);
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads station.data with fields: ID | network address | service name | port | client version.
   * An empty port field leaves the station's default port unchanged.
   */
  private void loadStations() throws Exception {
    stations = new Vector();
    updatesStations = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = StationFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          StationImpl station = new StationImpl();
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // ID
              station.setID(token);
              break;
            case 1: // Network Address
              station.setNetworkAddress(token);
              break;
            case 2: // Service Name
              station.setServiceName(token);
              break;
            case 3: // Service Port
              if (token.length() > 0) {
                station.setServicePort(Integer.parseInt(token));
              }
              break;
            case 4: // Client Version
              station.setClientVersion(token);
              break;
            }
          }
          stations.addElement(station);
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Reads user.data with fields: ID | password | first name | last name | type.
   */
  private void loadUsers() throws Exception {
    users = new Vector();
    updatesUsers = false;
    FileReader fr = null;
    BufferedReader br = null;
    String fileName = UserFile;
    try {
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String data = null;
      while ((data = br.readLine())!=null) {
        data = Tools.strip(data);
        if ((data.length()>1) && (data.charAt(0)!='#')) {
          UserImpl user = new UserImpl();
          Vector v = getTokens(data);
          int i;
          int len = v.size();
          for (i=0;i<len;i++) {
            String token = (String)v.elementAt(i);
            switch (i) {
            case 0: // ID
              user.setID(token);
              break;
            case 1: // Password
              user.setPassword(token);
              break;
            case 2: // First Name
              user.setFirstName(token);
              break;
            case 3: // Last Name
              user.setLastName(token);
              break;
            case 4: // Type
              user.setType(Integer.parseInt(token));
              break;
            }
          }
          users.addElement(user);
        }
      }
      br.close();
    } catch (FileNotFoundException ex) {
      // A missing file means there are no entries yet
    } catch (IOException ex2) {
      throw new Exception("Unable to Load Repository File: "+fileName);
    } finally {
      if (br!=null) {
        try {
          br.close();
        } catch (IOException ex4) {}
      }
    }
  }

  /**
   * Bytes are encoded with the platform default charset, the same one FileReader uses when the
   * files are read back. Every write is flushed at once.
   */
  private void print(FileOutputStream fs,String s) throws Exception {
    fs.write(s.getBytes());
    fs.flush();
  }

  private void println(FileOutputStream fs,String s) throws Exception {
    // Lines end with "\n" only, which BufferedReader.readLine accepts on every platform.
    print(fs,s + "\n");
  }

  /**
   * purgeBundleReg()
   *
   * Removes every bundle registry item whose status code is not 42
   * from the repository
   */
  public synchronized void purgeBundleReg() throws Exception {
    waitWhileInTransaction();
    boolean purging = false;
    Vector v = new Vector();
    for (int i=0;i<bundleRegInfos.size();i++) {
      BundleRegInfo bndRegInfo = (BundleRegInfo)bundleRegInfos.elementAt(i);
      // Only registry rows in status 42 are kept. The file is rewritten only if something was
      // removed.
      if (bndRegInfo.getStatus() != 42) {
        purging = true;
      } else {
        v.addElement(bndRegInfo);
      }
    }
    // Persist changes to Registry File
    if (purging == true) {
      bundleRegInfos = v;
      if (autocommit) {
        saveBundleRegInfos();
      } else {
        updatesBundleRegInfos = true;
      }
    }
  }

  /**
   * purgePushInstallJobs()
   *
   * Removes purgeable push install jobs
   */
  public synchronized void purgePushInstallJobs() throws Exception {
    waitWhileInTransaction();
    // Each purge goes through deletePushInstallJob, so a job's tasks go with it. In autocommit
    // mode the job and task files are rewritten once per purged job.
    Vector jobs = selectPurgeablePushInstallJobs();
    for (int i=0;i<jobs.size();i++) {
      PushInstallJob job = (PushInstallJob)jobs.elementAt(i);
      deletePushInstallJob(job.getJobID());
    }
  }

  /**
   * rollback()
   *
   * Cancels any pending, currently unsaved data updates
   */
  public synchronized void rollback() throws Exception {
    // Same rule as commit(): rollback is only allowed while autocommit is off, and initialize()
    // depends on that state during the first load.
    if (autocommit) {
      throw new Exception ("Rollback() invoked in \"autocommit() mode\"");
    }
    if (updatesUsers) {
      loadUsers();
    }
    if (updatesStations) {
      loadStations();
    }
    if (updatesCounters) {
      loadCounters();
    }
    if (updatesPushInstallJobs) {
      loadPushInstallJobs();
    }
    if (updatesPushInstallTasks) {
      loadPushInstallTasks();
    }
    // Bundles are reloaded before the dependent tables because loadBundles() rebuilds bundleKeys,
    // and the four dependent loads filter their rows against it. They are forced to reload so that
    // none of them keeps rows that were checked against the previous key set.
    if (updatesBundles) {
      loadBundles();
      updatesBundleResources   = true;
      updatesBundlePackages    = true;
      updatesBundleServices    = true;
      updatesBundleRegInfos    = true;
    }
    if (updatesSnapShots) {
      loadSnapShots();
    }
    if (updatesBundleResources) {
      loadBundleResources();
    }
    if (updatesBundlePackages) {
      loadBundlePackages();
    }
    if (updatesBundleServices) {
      loadBundleServices();
    }
    if (updatesBundleRegInfos) {
      loadBundleRegInfos();
    }
    if (updatesITCompatibility) {
      loadITCompatibility();
    }
  }

  /**
   * Rewrites bundlepackage.data in full from memory and skips rows whose bundle key is no longer
   * in bundleKeys. If any row was skipped, the table is reloaded from the file so that memory
   * matches disk again.
   */
  private void saveBundlePackages() throws Exception {
    updatesBundlePackages = false;
    int i;
    String fileName = BundlePackageFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    boolean deleted = false;
    for (i=0;i<bundlePackages.size();i++) {
      PackageSpecification bPkg = (PackageSpecification)bundlePackages.elementAt(i);
      if (bundleKeys.containsKey(bPkg.getAssociatedBundleKey())) {
        writeBundlePackage(fs,bPkg);
      } else {
        deleted = true;
      }
    }
    fs.close();
    if (deleted) {
      loadBundlePackages();
    }
  }

  /**
   * Rewrites bundlereginfo.data using the same key filter and reload as saveBundlePackages.
   */
  private void saveBundleRegInfos() throws Exception {
    updatesBundleRegInfos = false;
    int i;
    String fileName = BundleRegInfoFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    boolean deleted = false;
    for (i=0;i<bundleRegInfos.size();i++) {
      BundleRegInfo bri = (BundleRegInfo)bundleRegInfos.elementAt(i);
      if (bundleKeys.containsKey(bri.getBndKey())) {
        writeBundleRegInfo(fs,bri);
      } else {
        deleted = true;
      }
    }
    fs.close();
    if (deleted) {
      loadBundleRegInfos();
    }
  }

  /**
   * Rewrites bundleresource.data using the same key filter and reload as saveBundlePackages.
   */
  private void saveBundleResources() throws Exception {
    updatesBundleResources = false;
    int i;
    String fileName = BundleResourceFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    boolean deleted = false;
    for (i=0;i<bundleResources.size();i++) {
      BundleResourceImpl bRes = (BundleResourceImpl)bundleResources.elementAt(i);
      if (bundleKeys.containsKey(bRes.getAssociatedBundleKey())) {
        writeBundleResource(fs,bRes);
      } else {
        deleted = true;
      }
    }
    fs.close();
    if (deleted) {
      loadBundleResources();
    }
  }

  /**
   * Rewrites bundle.data and rebuilds bundleKeys from the bundles now in memory, so the keys of
   * removed bundles disappear. Any dependent save that runs afterwards drops the rows of those
   * bundles.
   */
  private void saveBundles() throws Exception {
    updatesBundles = false;
    int i;
    bundleKeys = new Hashtable();
    String fileName = BundleFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    for (i=0;i<bundles.size();i++) {
      BundleImpl b = (BundleImpl)bundles.elementAt(i);
      bundleKeys.put(b.getBundleKey(),b);
      writeBundle(fs,b);
    }
    fs.close();
  }

  /**
   * Rewrites bundleservice.data using the same key filter and reload as saveBundlePackages.
   */
  private void saveBundleServices() throws Exception {
    updatesBundleServices = false;
    int i;
    String fileName = BundleServiceFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    boolean deleted = false;
    for (i=0;i<bundleServices.size();i++) {
      ServiceSpecification bSvc = (ServiceSpecification)bundleServices.elementAt(i);
      if (bundleKeys.containsKey(bSvc.getAssociatedBundleKey())) {
        writeBundleService(fs,bSvc);
      } else {
        deleted = true;
      }
    }
    fs.close();
    if (deleted) {
      loadBundleServices();
    }
  }

  /**
   * Rewrites counters.data in full from memory. Jobs, tasks, snapshots, stations, users and
   * compatibility rows are saved the same way, with no filtering.
   */
  private void saveCounters() throws Exception {
    updatesCounters = false;
    int i;
    String fileName = CountersFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    for (i=0;i<counters.size();i++) {
      Counters c = (Counters)counters.elementAt(i);
      writeCounter(fs,c);
    }
    fs.close();
  }

  private void saveITCompatibility() throws Exception {
    updatesITCompatibility = false;
    int i;
    String fileName = ITCompatibilityFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    for (i=0;i<itCompat.size();i++) {
      ITCompat it = (ITCompat)itCompat.elementAt(i);
      writeITCompatibility(fs,it);
    }
    fs.close();
  }

  private void savePushInstallJobs() throws Exception {
    updatesPushInstallJobs = false;
    int i;
    String fileName = PushInstallJobsFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    for (i=0;i<pushInstallJobs.size();i++) {
      PushInstallJob pushInstallJob = (PushInstallJob)pushInstallJobs.elementAt(i);
      writePushInstallJob(fs,pushInstallJob);
    }
    fs.close();
  }

  private void savePushInstallTasks() throws Exception {
    updatesPushInstallTasks = false;
    int i;
    String fileName = PushInstallTasksFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    for (i=0;i<pushInstallTasks.size();i++) {
      PushInstallTask pushInstallTask = (PushInstallTask)pushInstallTasks.elementAt(i);
      writePushInstallTask(fs,pushInstallTask);
    }
    fs.close();
  }

  private void saveSnapShots() throws Exception {
    updatesSnapShots = false;
    int i;
    String fileName = SnapShotFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    for (i=0;i<snapshots.size();i++) {
      SnapShotImpl snapshot = (SnapShotImpl)snapshots.elementAt(i);
      writeSnapShot(fs,snapshot);
    }
    fs.close();
  }

  private void saveStations() throws Exception {
    updatesStations = false;
    int i;
    String fileName = StationFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    for (i=0;i<stations.size();i++) {
      StationImpl station = (StationImpl)stations.elementAt(i);
      writeStation(fs,station);
    }
    fs.close();
  }

  private void saveUsers() throws Exception {
    updatesUsers = false;
    int i;
    String fileName = UserFile;
    FileOutputStream fs = new FileOutputStream(fileName);
    for (i=0;i<users.size();i++) {
      UserImpl user = (UserImpl)users.elementAt(i);
      writeUser(fs,user);
    }
    fs.close();
  }

  /**
   * selectActiveBundleByURL()
   *
   * @param bundleURL - The bundle URL as defined by the application developer
   *
   * @return BundleImpl - BundleImpl object, including its data
   */
  public synchronized BundleImpl selectActiveBundleByURL(String bundleURL) throws Exception {
    waitWhileInTransaction();
    // Only bundles in status 45 match, and the returned bundle carries the bytes of its file.
    int x = findActiveBundleURL(bundleURL);
    if (x >= 0) {
      return cloneBundleAtIndex(x);
    }
    return null;
  }

  /**
   * selectActiveBundleInfoByName()
   *
   * Retrieves all active versions of a bundle by name
   *
   * @param bndName - The bundle name
   *
   * @return Vector - Vector of BundleInfoImpl objects
   */
  public synchronized Vector selectActiveBundleInfoByName(String bndName) throws Exception {
    waitWhileInTransaction();
    Vector v = new Vector();
    int i=0;
    for (i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() == 45) {
        if (b.getName().equals(bndName)) {
          v.addElement(cloneBundleInfo(b));
        }
      }
    }
    // Results come newest first, sorted DESCENDING on the expanded version strings.
    if (v.size()>1) {
      v = sortBundlesByVersion(v,DESCENDING);
    }
    return v;
  }

  /**
   * selectActiveBundleInfoByNameAndVersion()
   *
   * Retrieves all active instances of a bundle by name and version
   *
   * @param bndName - The bundle name
   * @param bndVersion - The bundle version
   *
   * @return Vector - Vector of BundleInfoImpl objects
   */
  public synchronized Vector selectActiveBundleInfoByNameAndVersion(String bndName,String bndVersion) throws Exception {
    waitWhileInTransaction();
    // Both versions are compared in Version's expanded form, so they match when their expanded
    // strings are equal.
    Version newVersion = new Version(bndVersion);
    String x = newVersion.asExpandedString();
    Vector v = new Vector();
    int i=0;
    for (i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() == 45) {
        if (b.getName().equals(bndName)) {
          Version v2 = new Version(b.getVersion());
          String y = v2.asExpandedString();
          if (y.equals(x)) {
            v.addElement(cloneBundleInfo(b));
          }
        }
      }
    }
    if (v.size()>1) {
      v = sortBundlesByVersion(v,DESCENDING);
    }
    return v;
  }

  /**
   * selectActiveBundleInfoByNameLaterThanVersion()
   *
   * Retrieves all active versions of a bundle later than a given version
   *
   * @param bndName - The bundle name
   * @param bndVersion - The bundle version
   *
   * @return Vector - Vector of BundleInfoImpl objects
   */
  public synchronized Vector selectActiveBundleInfoByNameLaterThanVersion(String bndName,String bndVersion) throws Exception {
    waitWhileInTransaction();
    Version newVersion = new Version(bndVersion);
    String x = newVersion.asExpandedString();
    Vector v = new Vector();
    int i=0;
    for (i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() == 45) {
        if (b.getName().equals(bndName)) {
          Version v2 = new Version(b.getVersion());
          String y = v2.asExpandedString();
          // "Later" means the expanded string sorts after the given one under String.compareTo.
          if (y.compareTo(x) > 0) {
            v.addElement(cloneBundleInfo(b));
          }
        }
      }
    }
    if (v.size()>1) {
      v = sortBundlesByVersion(v,DESCENDING);
    }
    return v;
  }

  /**
   * selectActiveBundleInfoByPackageSpec()
   *
   * Retrieves all active bundle informations by bundle package name
   * which satisfy the minimum version and type of the package information
   * specified.
   *
   * @param name - The package name
   * @param version - The package minimum version
   * @param type - Type Code of the package specification
   *
   * @return Vector - Vector of BundleInfoImpl objects
   */
  public synchronized Vector selectActiveBundleInfoByPackageSpec(String name,String version,int type) throws Exception {
    waitWhileInTransaction();
    Vector bInfos = new Vector();
    // A package row qualifies when its expanded SpecVersion is at or above the threshold. A bundle
    // with several qualifying rows is added once per row.
    String threshold = new SpecVersion(version).asExpandedString();
    int i=0;
    for (i=0;i<bundlePackages.size();i++) {
      BundleSpecification bPkg = (PackageSpecification)bundlePackages.elementAt(i);
      String x = new SpecVersion(bPkg.getVersion()).asExpandedString();
      if (bPkg.getName().equals(name) &&
          bPkg.getType() == type &&
          x.compareTo(threshold) >= 0) {
        // Rows whose bundle is not in status 45 are skipped.
        int y = findActiveBundleKey(bPkg.getAssociatedBundleKey());
        if (y >= 0) {
          bInfos.addElement(cloneBundleInfoAtIndex(y));
        }
      }
    }
    if (bInfos.size() > 1) {
      bInfos = sortBundlesByVersion(bInfos,DESCENDING);
    }
    return bInfos;
  }

  /**
   * selectActiveBundleInfoByResource()
   *
   * Retrieves all active bundle informations which export the specified
   * Resource name
   *
   * @param resourceName - The resource name
   *
   * @return Vector - Vector of BundleInfoImpl objects
   */
  public synchronized Vector selectActiveBundleInfoByResource(String resourceName) throws Exception {
    waitWhileInTransaction();
    Vector bInfos = new Vector();
    int i=0;
    for (i=0;i<bundleResources.size();i++) {
      BundleResourceImpl bRes = (BundleResourceImpl)bundleResources.elementAt(i);
      // Results keep the order of the resource table; no sort is applied.
      if (bRes.getName().equals(resourceName)) {
        int y = findActiveBundleKey(bRes.getAssociatedBundleKey());
        if (y >= 0) {
          bInfos.addElement(cloneBundleInfoAtIndex(y));
        }
      }
    }
    return bInfos;
  }

  /**
   * selectActiveBundleInfoByServiceSpec()
   *
   * Retrieves all active bundle informations by bundle service name and type
   * whose spec data equals the given bundle URL, if one is given.
   *
   * @param name - The service name
   * @param bundleURL - The spec data to match, or null/empty for any
   * @param type - Type Code of the service specification
   *
   * @return Vector - Vector of BundleInfoImpl objects
   */
  public synchronized Vector selectActiveBundleInfoByServiceSpec(String name,String bundleURL,int type) throws Exception {
    waitWhileInTransaction();
    Vector bInfos = new Vector();
    int i=0;
    for (i=0;i<bundleServices.size();i++) {
      BundleSpecification bSvc = (ServiceSpecification)bundleServices.elementAt(i);
      if (bSvc.getName().equals(name) &&
          bSvc.getType() == type &&
          (bundleURL==null || bundleURL.length()==0 || bSvc.getSpecData().equals(bundleURL))
         ) {
        int y = findActiveBundleKey(bSvc.getAssociatedBundleKey());
        if (y >= 0) {
          bInfos.addElement(cloneBundleInfoAtIndex(y));
        }
      }
    }
    if (bInfos.size() > 1) {
      bInfos = sortBundlesByVersion(bInfos,DESCENDING);
    }
    return bInfos;
  }

  /**
   * selectActiveBundleInfoByURL()
   *
   * @param bundleURL - The bundle URL as defined by the application developer
   *
   * @return BundleInfoImpl - BundleInfoImpl object
   */
  public synchronized BundleInfoImpl selectActiveBundleInfoByURL(String bundleURL) throws Exception {
    waitWhileInTransaction();
    int x = findActiveBundleURL(bundleURL);
    if (x >= 0) {
      return cloneBundleInfoAtIndex(x);
    }
    return null;
  }

  /**
   * selectActiveBundleNamesForGroup()
   *
   * Retrieves all active bundle names for a bundle group
   *
   * @param grpType:
   *          Code which identifies the bundle group
   * @return Vector: Contains Bundle Name Objects
   */
  public synchronized Vector selectActiveBundleNamesForGroup(String grpType) throws Exception {
    return new Vector();
  }

  /**
   * selectActiveDistinctBundleNames()
   *
   * Retrieves all active distinct bundle names
   *
   * @return Vector: Contains Bundle Name Objects
   */
  public synchronized Vector selectActiveDistinctBundleNames() throws Exception {
    waitWhileInTransaction();
    // Distinct names are gathered as Hashtable keys. With zero or one name the sort is skipped.
    Hashtable h = new Hashtable();
    for (int i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() == 45) {
        h.put(b.getName(),"");
      }
    }
    Vector v = new Vector();
    int size = h.size();
    if (size==0) {
      return v;
    }
    if (size == 1) {
      String s = (String)h.keys().nextElement();
      v.addElement(s);
      return v;
    }
    int i = 0;
    String[] names = new String[size];
    for (Enumeration e=h.keys();e.hasMoreElements();) {
      String key = (String)e.nextElement();
      names[i] = key;
      i++;
    }
    Sorter.insertionSort(names);
    for (i=0;i<size;i++) {
      String instance = names[i];
      v.addElement(instance);
    }
    return v;
  }

  /**
   * selectActiveDistinctNonSystemBundleNames()
   *
   * Retrieves all active distinct non-system bundle names
   *
   * @return Vector: Contains Bundle Name Objects
   */
  public synchronized Vector selectActiveDistinctNonSystemBundleNames() throws Exception {
    waitWhileInTransaction();
    // Same as selectActiveDistinctBundleNames, except that system bundles are left out.
    Hashtable h = new Hashtable();
    for (int i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() == 45 && !b.isSystemBundle()) {
        h.put(b.getName(),"");
      }
    }
    Vector v = new Vector();
    int size = h.size();
    if (size==0) {
      return v;
    }
    if (size==1) {
      String s = (String)h.keys().nextElement();
      v.addElement(s);
      return v;
    }
    int i = 0;
    String[] names = new String[size];
    for (Enumeration e=h.keys();e.hasMoreElements();) {
      String key = (String)e.nextElement();
      names[i] = key;
      i++;
    }
    Sorter.insertionSort(names);
    for (i=0;i<size;i++) {
      String instance = names[i];
      v.addElement(instance);
    }
    return v;
  }

  /**
   * selectActiveSystemBundles()
   *
   * Retrieves current system bundle live information
   *
   * @return Vector: Contains current live System Bundle Info
   */
  public synchronized Vector selectActiveSystemBundles() throws Exception {
    waitWhileInTransaction();
    Vector v = new Vector();
    int i=0;
    for (i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() == 45 && b.isSystemBundle()) {
        v.addElement(cloneBundleInfo(b));
      }
    }
    if (v.size()>1) {
      // System bundles are returned oldest version first, unlike the other active lookups.
      v = sortBundlesByVersion(v,ASCENDING);
    }
    return v;
  }

  /**
   * selectAllBundleInfos()
   *
   * Retrieves all bundle informations
   *
   * @return Vector: Contains Bundle Info Objects
   */
  public synchronized Vector selectAllBundleInfos() throws Exception {
    waitWhileInTransaction();
    Vector bInfos = new Vector();
    for (int i=0;i<bundles.size();i++) {
      bInfos.addElement(cloneBundleInfoAtIndex(i));
    }
    if (bInfos.size()>1) {
      // All bundles are sorted by name ascending. Bundles with the same name keep their table
      // order, because the sort is stable.
      bInfos = sortBundlesByName(bInfos,ASCENDING);
    }
    return bInfos;
  }

  /**
   * selectAllBundleRegInfo()
   *
   * Retrieves all bundle registry information items
   *
   * @return Vector: Contains BundleRegInfo Objects
   */
  public synchronized Vector selectAllBundleRegInfo() throws Exception {
    waitWhileInTransaction();
    Vector bundleRegInfoItems = new Vector();
    for (int i=0;i<bundleRegInfos.size();i++) {
      bundleRegInfoItems.addElement(cloneBundleRegInfoAtIndex(i));
    }
    if (bundleRegInfoItems.size()>1) {
      bundleRegInfoItems = sortBundleRegInfoByName(bundleRegInfoItems,ASCENDING);
    }
    return bundleRegInfoItems;
  }

  /**
   * selectAllDistinctImplTypesDefined()
   *
   * Retrieves a list of all Implementation types currently defined in the
   * repository.
   *
   * @return String[]: Array of Impl Type names
   */
  public synchronized String[] selectAllDistinctImplTypesDefined() throws Exception {
    waitWhileInTransaction();
    Hashtable h = new Hashtable();
    // The returned names follow the Hashtable enumeration order and are not sorted.
    String[] types = new String[0];
    for (int i=0;i<itCompat.size();i++) {
      ITCompat it = (ITCompat)itCompat.elementAt(i);
      String type = it.name;
      h.put(type,"");
    }
    int size = h.size();
    types = new String[size];
    int i = 0;
    for (Enumeration e=h.keys();e.hasMoreElements();) {
      String key = (String)e.nextElement();
      types[i] = key;
      i++;
    }
    return types;
  }

  /**
   * selectAllDistinctSnapShotNames()
   *
   * Retrieves all distinct snapshot names in the repository
   *
   * @return Vector: Contains SnapShot Name Objects
   */
  public synchronized Vector selectAllDistinctSnapShotNames() throws Exception {
    waitWhileInTransaction();
    int i;
    Hashtable h = new Hashtable();
    for (i=0;i<snapshots.size();i++) {
      SnapShotImpl s = (SnapShotImpl)snapshots.elementAt(i);
      h.put(s.getName(),"");
    }
    Vector v = new Vector();
    int size = h.size();
    if (size==0) {
      return v;
    }
    if (size==1) {
      // With only one distinct name, every snapshot has that name, so the first snapshot supplies
      // it.
      String s = ((SnapShotImpl)snapshots.elementAt(0)).getName();
      v.addElement(s);
      return v;
    }
    int j=0;
    String[] names = new String[size];
    for (Enumeration e=h.keys();e.hasMoreElements();) {
      String key = (String)e.nextElement();
      names[j] = key;
      j++;
    }
    Sorter.insertionSort(names);
    for (j=0;j<size;j++) {
      String instance = names[j];
      v.addElement(instance);
    }
    return v;
  }

  /**
   * selectAllGroups()
   *
   * Retrieves all structured groups.
   *
   * @return Vector: Contains Group Objects
   */
  public synchronized Vector selectAllGroups() throws Exception {
    return new Vector();
  }

  /**
   * selectAllPushInstallJobs()
   *
   * Retrieves all push install jobs from the database.
   *
   * @return Vector: Contains PushInstallJob Objects
   */
  public synchronized Vector selectAllPushInstallJobs() throws Exception {
    waitWhileInTransaction();
    Vector jobs = new Vector();
    for (int i=0;i<pushInstallJobs.size();i++) {
      jobs.addElement(clonePushInstallJobAtIndex(i));
    }
    if (jobs.size()>1) {
      jobs = sortPushInstallJobs(jobs,ASCENDING);
    }
    return jobs;
  }

  /**
   * selectAllSessionIDs()
   *
   * Retreives all session IDs
   */
  public synchronized Vector selectAllSessionIDs() throws Exception {
    waitWhileInTransaction();
    Vector ids = new Vector();
    for (int i=0;i<sessions.size();i++) {
      SessionImpl session = (SessionImpl)sessions.elementAt(i);
      ids.addElement(session.getID());
    }
    return ids;
  }

  /**
   * selectAllSessions()
   *
   * Retrieves all current user sessions
   */
  public synchronized Vector selectAllSessions() throws Exception {
    waitWhileInTransaction();
    return sessions;
  }

  /**
   * selectAllSnapShots()
   *
   * Retrieves all snapshots from the repository
   *
   * @return Vector: Contains SnapShot Objects
   */
  public synchronized Vector selectAllSnapShots() throws Exception {
    waitWhileInTransaction();
    // Vector.clone copies the list only; the snapshot objects themselves are still shared with the
    // table.
    Vector v = (Vector)snapshots.clone();
    if (v.size()>1) {
      v = sortSnapShotsByName(v,ASCENDING);
    }
    return v;
  }

  /**
   * selectAllStations()
   *
   * Retrieves all defined stations from the repository
   *
   * @return Vector: Contains Station Objects
   */
  public synchronized Vector selectAllStations() throws Exception {
    waitWhileInTransaction();
    Vector v = stations;
    if (v.size()>1) {
      v = sortStationsByID(v,ASCENDING);
    }
    return v;
  }

  /**
   * selectAllUsers()
   *
   * Retrieves all defined users from the repository
   *
   * @return Vector: Contains User Objects
   */
  public synchronized Vector selectAllUsers() throws Exception {
    waitWhileInTransaction();
    Vector v = users;
    if (v.size()>1) {
      v = sortUsersByID(v,ASCENDING);
    }
    return v;
  }

  /**
   * selectApplications()
   *
   * Selects the active bundles which match specific attributes
   * of the requesting client side bundle information.
   *
   * @param userID - first identifier of the requester
   * @param stationID - second identifier of the requester
   * @param bc - bundle information from requesting client
   *
   * @return Vector: Contains BundleInfoImpl Objects
   */
  public synchronized Vector selectApplications(String userID,String stationID,BundleInfoImpl bc) throws Exception {
    waitWhileInTransaction();

    Hashtable distinctNames = null;
    Hashtable unauthorized = null;
    Vector ITC = new Vector();
    Vector filteredList = new Vector();
    // This is the client's OS version in expanded form. A bundle matches on OS version if its
    // stored OS version equals this value or equals the expanded form of "0".
    String OSversion = new Version(bc.getOSVersion()).asExpandedString();
    String _noOS = new Version("0").asExpandedString();
    int i;
    boolean match;

    Vector v = new Vector();
    for (i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
			// to filter on user selectable applications, there must be an 'applications.txt' file containing a list of
			// applications that are to be made available to the user
			// if the list is empty then default is to all
			int x = userSelectableApplications.size();
			// When the applications.txt list is empty, every bundle name is admitted.
			if ((x==0) || ((x>0) && userSelectableApplications.containsKey(b.getName()))) {
        if (b.getStatus() == 45) {
          // An attribute left empty on the bundle acts as a wildcard; a non-empty attribute must
          // equal the client's value exactly. Stored OS versions are written in expanded form by
          // writeBundle, which is why the OS version is compared as an expanded string.
          if (   ( b.getProcessor().length() == 0
                   || b.getProcessor().equals(bc.getProcessor()))
              && ( b.getAddressLength().length() == 0
                   || b.getAddressLength().equals(bc.getAddressLength()))
              && ( b.getEndian().length() == 0
                   || b.getEndian().equals(bc.getEndian()))
              && ( b.getOS().length() == 0
                   || b.getOS().equals(bc.getOS()))
              && ( b.getOSVersion().length() == 0
                   || b.getOSVersion().equals(_noOS)
                   || b.getOSVersion().equals(OSversion))
              && ( b.getVM().length() == 0
                   || b.getVM().equals(bc.getVM()))
              && ( b.getLanguage().length() == 0
                   || b.getLanguage().equals(bc.getLanguage()))
              && ( b.getCountry().length() == 0
                   || b.getCountry().equals(bc.getCountry()))
              ) {
            v.addElement(b);
          }
        }
      }
    }
    // The compatibility list is fetched only when some bundle passed the filter and the client
    // names an impl type.
    if (v.size()>0 && bc.getImplType().length()>0) {
      ITC = selectImplTypeCompatibility(bc.getImplType());
    }
    // Eliminate Multiple Instances of the Same Bundle
    Vector v2 = new Vector();
    Hashtable h = new Hashtable();
    String key;
    for (i=0;i<v.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)v.elementAt(i);
      String it = b.getImplType();
      match = false;
      // Reject installed bundles that do not execute in requesting impl type
      if (it.length() == 0 || it.equals(bc.getImplType())) {
        match = true;
      } else {
        for (int j=0;j<ITC.size();j++) {
          if (it.equals((String)ITC.elementAt(j))) {
            match = true;
            break;
          }
        }
      }
      if (match) {
        // The key "name||expandedVersion" keeps only the first bundle of each name and version, in
        // bundle table order.
        key = b.getName()+"||"+new Version(b.getVersion()).asExpandedString();
        if (!h.containsKey(key)) {
          v2.addElement(b);
          h.put(key,"");
        }
      }
    }
    // Verify Access Rights then build list of authorized bundles
    if (v2.size()>0) {
      // Both tables are created only when v2 has entries; when it is empty, the loop below does
      // not run.
      distinctNames = new Hashtable();
      unauthorized = new Hashtable();
    }
    for (i=0;i<v2.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)v2.elementAt(i);
      // The access check runs once per bundle name. Every other version of the same name reuses
      // the first answer, whether it was accepted or rejected.
      if (distinctNames.containsKey(b.getName())) {
        filteredList.addElement(b);
      } else {
        if (unauthorized.containsKey(b.getName())) {
          // already rejected
        } else {
          if (!isStationAuthorized(userID,b.getName())) {
            unauthorized.put(b.getName(),"");
          } else {
            distinctNames.put(b.getName(),"");
            filteredList.addElement(b);
          }
        }
      }
    }
    return filteredList;
  }

  /**
   * selectBundleByKey()
   *
   * Retrieves a bundle including its data
   *
   * @param bndKey - The key of the bundle
   *
   * @return BundleImpl - BundleImpl object
   */
  public synchronized BundleImpl selectBundleByKey(String bndKey) throws Exception {
    waitWhileInTransaction();
    int x = findBundleKey(bndKey);
    if (x >= 0) {
      return cloneBundleAtIndex(x);
    }
    return null;
  }

  /**
   * selectBundleGroups()
   *
   * Retrieves structured bundle groups.
   *
   * @return Vector: Contains Group Objects
   */
  public synchronized Vector selectBundleGroups() throws Exception {
    return new Vector();
  }

  /**
   * selectBundleInfoByBndURI()
   *
   * @param bundleURI - The bundleROM URI as defined by the application developer
   *
   * @return BundleInfoImpl - BundleInfoImpl object
   */
  public synchronized BundleInfoImpl selectBundleInfoByBndURI(String bundleURI) throws Exception {
    waitWhileInTransaction();
    String bndName = "";
    String bndRomKey = "";
    // A bundle URI has the form "[/]name?key". For example, "/foo?K1" gives name "foo" and key
    // "K1". A URI with no '?', or one that starts with '?', returns null.
    int i = bundleURI.indexOf("?");
    if (i > 0) {
      bndName = bundleURI.substring(0,i);
      if (bndName.startsWith("/")) {
        bndName = bndName.substring(1);
      }
      bndRomKey = bundleURI.substring(i+1);
      return selectBundleInfoByBndURI(bndName,bndRomKey);
    }
    return null;
  }

  /**
   * selectBundleInfoByBndURI()
   *
   * @param bundleName - The original bundle name, without any path
   * @param bundleROMKey - The ROM key for the bundle
   *
   * @return BundleInfoImpl - BundleInfoImpl object
   */
  public synchronized BundleInfoImpl selectBundleInfoByBndURI(String bundleName,String bundleROMKey) throws Exception {
    waitWhileInTransaction();
    int x = findBundleKey(bundleROMKey);
    if (x >= 0) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(x);
      // The key must exist and must belong to a bundle with this name, whatever that bundle's
      // status.
      if (b.getName().equals(bundleName)) {
        return cloneBundleInfo(b);
      }
    }
    return null;
  }

  /**
   * selectBundleInfoByKey()
   *
   * Retrieves bundle information
   *
   * @param bundleKey - The key of the bundle
   *
   * @return BundleInfoImpl - BundleInfoImpl object
   */
  public synchronized BundleInfoImpl selectBundleInfoByKey(String bundleKey) throws Exception {
    waitWhileInTransaction();
    int x = findBundleKey(bundleKey);
    if (x >= 0) {
      return cloneBundleInfoAtIndex(x);
    }
    return null;
  }

  /**
   * selectBundleInfoByURL()
   *
   * @param bundleURL - The bundle URL as defined by the application developer
   *
   * @return BundleInfoImpl - BundleInfoImpl object
   */
  public synchronized BundleInfoImpl selectBundleInfoByURL(String bundleURL) throws Exception {
    waitWhileInTransaction();
    int x = findBundleURL(bundleURL);
    if (x >= 0) {
      return cloneBundleInfoAtIndex(x);
    }
    return null;
  }

  /**
   * selectBundlePackagesByBndKey()
   *
   * Retrieves all package specifications for a bundle.
   *
   * The two arguments are used as selection criteria.
   *
   * @param bndKey - Key of the bundle
   * @param type - Type of package
   *
   * @return Vector: Contains BundlePackage Objects
   */
  public synchronized Vector selectBundlePackagesByBndKey(String bndKey,int type) throws Exception {
    waitWhileInTransaction();
    Vector v = new Vector();
    for (int i=0;i<bundlePackages.size();i++) {
      PackageSpecification bPkg = (PackageSpecification)bundlePackages.elementAt(i);
      // Only rows of the given type are returned, sorted by package name.
      if (bPkg.getType() == type) {
        if (bPkg.getAssociatedBundleKey().equals(bndKey)) {
          v.addElement(cloneBundlePackage(bPkg));
        }
      }
    }
    if (v.size()>1) {
      v = sortPackagesByName(v,ASCENDING);
    }
    return v;
  }

  /**
   * selectBundleRegInfo()
   *
   * Retrieves a single bundle registration item
   *
   * @param bndKey - Key of the bundle
   *
   * @return BundleRegInfo - BundleRegInfo object
   */
  public synchronized BundleRegInfo selectBundleRegInfo(String bndKey) throws Exception {
    waitWhileInTransaction();
    int x = findBundleRegInfo(bndKey);
    if (x >= 0) {
      return cloneBundleRegInfoAtIndex(x);
    }
    return null;
  }

  /**
   * selectBundleRegInfoForUser()
   *
   * Retrieves bundle registry items for a given user
   *
   * @param userID - ID of the user submitter
   *
   * @return Vector: Contains BundleRegInfo Objects
   */
  public synchronized Vector selectBundleRegInfoForUser(String userID) throws Exception {
    waitWhileInTransaction();
    Vector bundleRegInfoItems = new Vector();
    for (int i=0;i<bundleRegInfos.size();i++) {
      BundleRegInfo bundleRegInfo = (BundleRegInfo)bundleRegInfos.elementAt(i);
      if (bundleRegInfo.getUserSubmitted().equals(userID)) {
        bundleRegInfoItems.addElement(cloneBundleRegInfo(bundleRegInfo));
      }
    }
    if (bundleRegInfoItems.size()>1) {
      bundleRegInfoItems = sortBundleRegInfoByName(bundleRegInfoItems,ASCENDING);
    }
    return bundleRegInfoItems;
  }

  /**
   * selectBundleResourcesByBndKey()
   *
   * Retrieves all resources for a bundle.
   *
   * @param bndKey - Key of the bundle
   *
   * @return Vector: Contains BundleResource Objects
   */
  public synchronized Vector selectBundleResourcesByBndKey(String bndKey) throws Exception {
    waitWhileInTransaction();
    Vector v = new Vector();
    for (int i=0;i<bundleResources.size();i++) {
      BundleResourceImpl bRes = (BundleResourceImpl)bundleResources.elementAt(i);
      if (bRes.getAssociatedBundleKey().equals(bndKey)) {
        v.addElement(cloneBundleResource(bRes));
      }
    }
    if (v.size()>1) {
      v = sortResourcesByName(v,ASCENDING);
    }
    return v;
  }

  /**
   * selectBundleServicesByBndKey()
   *
   * Retrieves all service specifications for a bundle.
   *
   * The two arguments are used as selection criteria.
   *
   * @param bndKey - Key of the bundle
   * @param type - Type of service
   *
   * @return Vector: Contains BundleService Objects
   */
  public synchronized Vector selectBundleServicesByBndKey(String bndKey,int type) throws Exception {
    waitWhileInTransaction();
    Vector v = new Vector();
    for (int i=0;i<bundleServices.size();i++) {
      ServiceSpecification bSvc = (ServiceSpecification)bundleServices.elementAt(i);
      if (bSvc.getType() == type) {
        if (bSvc.getAssociatedBundleKey().equals(bndKey)) {
          v.addElement(cloneBundleService(bSvc));
        }
      }
    }
    if (v.size()>1) {
      v = sortServicesByName(v,ASCENDING);
    }
    return v;
  }

  /**
   * selectBundlesImportingLaterVersionsOfPackage()
   *
   * Retreives all bundles that import a package with a later than
   * the defined name and version
   *
   * @param pkgSpec - Threshold package name and version
   *
   * @return Vector: BundleInfoImpl objects
   */
  public synchronized Vector selectBundlesImportingLaterVersionsOfPackage(PackageSpecification pkgSpec) throws Exception {
    waitWhileInTransaction();
    Vector bInfos = new Vector();
    String pkgName = pkgSpec.getName();
    String threshold = new SpecVersion(pkgSpec.getVersion()).asExpandedString();
    int i=0;
    for (i=0;i<bundlePackages.size();i++) {
      BundleSpecification bPkg = (PackageSpecification)bundlePackages.elementAt(i);
      String x = new SpecVersion(bPkg.getVersion()).asExpandedString();
      // Only package rows of type 66 are considered, and their version must be strictly later than
      // the threshold.
      if (bPkg.getType() == 66) {
        if (bPkg.getName().equals(pkgName) &&
          x.compareTo(threshold) > 0) {
          int y = findActiveBundleKey(bPkg.getAssociatedBundleKey());
          if (y >= 0) {
            bInfos.addElement(cloneBundleInfoAtIndex(y));
          }
        }
      }
    }
    if (bInfos.size() > 1) {
      bInfos = sortBundlesByVersion(bInfos,DESCENDING);
    }
    return bInfos;
  }

  /**
   * selectBundlesImportingSameOrLaterVersionsOfPackage()
   *
   * Retreives all bundles that import a package with the same
   * or a later version than the defined name and version
   *
   * @param pkgSpec - Threshold package name and version
   *
   * @return Vector: BundleInfoImpl objects
   */
  public synchronized Vector selectBundlesImportingSameOrLaterVersionsOfPackage(PackageSpecification pkgSpec) throws Exception {
    waitWhileInTransaction();
    Vector bInfos = new Vector();
    String pkgName = pkgSpec.getName();
    String threshold = new SpecVersion(pkgSpec.getVersion()).asExpandedString();
    int i=0;
    for (i=0;i<bundlePackages.size();i++) {
      BundleSpecification bPkg = (PackageSpecification)bundlePackages.elementAt(i);
      String x = new SpecVersion(bPkg.getVersion()).asExpandedString();
      // Only package rows of type 66 are considered, and equal versions are included.
      if (bPkg.getType() == 66) {
        if (bPkg.getName().equals(pkgName) &&
          x.compareTo(threshold) >= 0) {
          int y = findActiveBundleKey(bPkg.getAssociatedBundleKey());
          if (y >= 0) {
            bInfos.addElement(cloneBundleInfoAtIndex(y));
          }
        }
      }
    }
    if (bInfos.size() > 1) {
      bInfos = sortBundlesByVersion(bInfos,DESCENDING);
    }
    return bInfos;
  }

  /**
   * selectCompletedPushInstallJobs()
   *
   * Retrieves push install jobs for which all assigned tasks have been done
   * either successfully or unsuccessfully.
   *
   * @return Vector: Contains PushInstallJob Objects
   */
  public synchronized Vector selectCompletedPushInstallJobs() throws Exception {
    waitWhileInTransaction();
    Vector completedJobs = new Vector();
    for (int i=0;i<pushInstallJobs.size();i++) {
      PushInstallJob job = (PushInstallJob)pushInstallJobs.elementAt(i);
      // A job with no incomplete task counts as completed, and that includes a job with no tasks
      // at all.
      if (findNextIncompleteTaskForJob(job.getJobID()) < 0) {
        completedJobs.addElement(clonePushInstallJob(job));
      }
    }
    return completedJobs;
  }

  /**
   * selectCountBundlesWithName()
   *
   * Count the number of active bundles matching a given name
   *
   * @param bndName - The name of the bundle
   * @return int - The count
   */
  public synchronized int selectCountBundlesWithName(String bndName) throws Exception {
    waitWhileInTransaction();
    int count = 0;
    int i=0;
    for (i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() == 45) {
        if (b.getName().equals(bndName)) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * selectCountNextPushInstallTasksForStation()
   *
   * Retreives the number of next push install tasks for a given station
   *
   * @param stationID - Unique station identifier
   * @return int - The number of next tasks for the station
   */
  public synchronized int selectCountNextPushInstallTasksForStation(String stationID) throws Exception {
    waitWhileInTransaction();
    int count = 0;
    // Waiting tasks are counted only for jobs present in the job table; a task whose job is
    // missing is never counted.
    for (int i=0;i<pushInstallJobs.size();i++) {
      String jobID = ((PushInstallJob)pushInstallJobs.elementAt(i)).getJobID();
      for (int j=0;j<pushInstallTasks.size();j++) {
        TaskEntry pushInstallTask = (PushInstallTask)pushInstallTasks.elementAt(j);
        if (pushInstallTask.getJobID().equals(jobID)) {
          if (pushInstallTask.getStatus() == 40) {
            if (pushInstallTask.getStationID().equals(stationID)) {
              count++;
            }
          }
        }
      }
    }
    return count;
  }

  /**
   * selectCountSnapShotsWithName()
   *
   * Count the number of snapshots matching a given name
   *
   * @param snapShotName - The name of the snapshot to count
   * @return int - The count
   */
  public synchronized int selectCountSnapShotsWithName(String snapShotName) throws Exception {
    waitWhileInTransaction();
    int count = 0;
    int i=0;
    for (i=0;i<snapshots.size();i++) {
      SnapShotImpl snapshot = (SnapShotImpl)snapshots.elementAt(i);
      if (snapshot.getName().equals(snapShotName)) {
        count++;
      }
    }
    return count;
  }

  /**
   * selectExpiredInProcessPushInstallTasks()
   *
   * Retreives all 'inprocess' push install tasks which have been in this
   * state for longer than a few minutes
   *
   * @return Vector: Contains PushInstallTask Objects
   */
  public synchronized Vector selectExpiredInProcessPushInstallTasks() throws Exception {
    waitWhileInTransaction();
    Vector completedTasks = new Vector();
    for (int i=0;i<pushInstallTasks.size();i++) {
      PushInstallTask task = (PushInstallTask)pushInstallTasks.elementAt(i);
      if (hasTaskExpiredinProcess(task)) {
        completedTasks.addElement(clonePushInstallTask(task));
      }
    }
    return completedTasks;
  }

  /**
   * selectGroup()
   *
   * Retrieves a structured group.
   *
   * @param grpName - The group name.
   * @param grpType - The group type.
   *
   * @return Group - The group.
   */
  public synchronized Group selectGroup(String grpName,int grpType) throws Exception {
    return null;
  }

  /**
   * selectGroup()
   *
   * Retrieves a structured group.
   *
   * @param grpName - The group name.
   *
   * @return Group - The group.
   */
  public synchronized Group selectGroup(String grpName) throws Exception {
    return null;
  }

  /**
   * selectGroupsForBundleName()
   *
   * Retrieves all group names for a given bundle name
   *
   * @param bndName - Name of the bundle
   *
   * @return Vector: Contains String(s) - group Types
   */
  public synchronized Vector selectGroupsForBundleName(String bndName) throws Exception {
    return new Vector();
  }

  /**
   * selectGroupsForStation()
   *
   * Retrieves all the group names for which the given station belongs to.
   *
   * @param staKey - Key of the station.
   */
  public Vector selectGroupsForStation(String staKey) throws Exception {
    return new Vector();
  }

  /**
   * selectGroupsForUser()
   *
   * Retrieves all group names for a given user
   *
   * @param userID - ID of the user
   *
   * @return Vector: Contains String(s) - group Types
   */
  public synchronized Vector selectGroupsForUser(String userID) throws Exception {
    return new Vector();
  }

  /**
   * selectImplTypeCompatibility()
   *
   * Retrieves implType compatibility data for the specified request
   * impl type
   *
   * @param implType - The Implementation Type of the Client Platform
   *
   * @return Vector: Contains compatible Impl Types
   */
  public synchronized Vector selectImplTypeCompatibility(String implType) throws Exception {
    waitWhileInTransaction();
    // Returns the compatible type names ordered by each row's order number, lowest first.
    Vector v = new Vector();
    for (int i=0;i<itCompat.size();i++) {
      ITCompat x = (ITCompat)itCompat.elementAt(i);
      if (implType.equals(x.name)) {
        v.addElement(x);
      }
    }
    if (v.size()>1) {
      v = sortITCByOrder(v,ASCENDING);
    }
    Vector vc = new Vector();
    for (int i=0;i<v.size();i++) {
      vc.addElement(((ITCompat)v.elementAt(i)).compatType);
    }
    return vc;
  }

  /**
   * selectInstallTaskByID()
   *
   * Retrieves a single install task by unique ID
   *
   * @param taskID - Install Task ID
   *
   * @return PushInstallTask - PushInstallTask object
   */
  public synchronized PushInstallTask selectInstallTaskByID(String taskID) throws Exception {
    waitWhileInTransaction();
    int x = findPushInstallTask(taskID);
    if (x >= 0) {
      return clonePushInstallTaskAtIndex(x);
    }
    return null;
  }

  /**
   * selectInstallTaskByUniqueKey()
   *
   * Retrieves a single install task by unique key (task type, bndName, staID)
   *
   * @param taskType - The request type of the task
   * @param bndName - The associated bundle name
   * @param staID - The unique station ID
   *
   * @return PushInstallTask - PushInstallTask object
   */
  public synchronized PushInstallTask selectInstallTaskByUniqueKey(int taskType,String bndName,String staID) throws Exception {
    waitWhileInTransaction();
    int i;
    // Returns the first matching task; insertPushInstallTask keeps this key unique.
    for (i=0;i<pushInstallTasks.size();i++) {
      PushInstallTask task = (PushInstallTask)pushInstallTasks.elementAt(i);
      if (task.getRequestType() == taskType &&
          task.getBundleName().equals(bndName) &&
          task.getStationID().equals(staID)) {
          return clonePushInstallTask(task);
      }
    }
    return null;
  }

  /**
   * selectNextPushInstallTaskForStation()
   *
   * Retreives the next available push install task entry for a station.
   *
   * @param stationID - Unique station identifier
   * @return PushInstallTask - The next queued job entry
   */
  public synchronized PushInstallTask selectNextPushInstallTaskForStation(String stationID) throws Exception {
    waitWhileInTransaction();
    PushInstallTask task = null;
    int i = 0;
    // Jobs are scanned in table order, so a waiting task of an earlier job is returned before any
    // task of a later job.
    for (int j=0;j<pushInstallJobs.size();j++) {
      String jobID = ((PushInstallJob)pushInstallJobs.elementAt(j)).getJobID();
      for (i=0;i<pushInstallTasks.size();i++) {
        task = (PushInstallTask)pushInstallTasks.elementAt(i);
        if (task.getJobID().equals(jobID)) {
          if (task.getStatus() == 40) {
            if (task.getStationID().equals(stationID)) {
              return clonePushInstallTask(task);
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * selectNonInstallTaskByUniqueKey()
   *
   * Retrieves a single non-install task by unique key (task type, bndURI, staID)
   *
   * @param taskType - The request type of the task
   * @param bndURI - The associated bundle URL
   * @param staID - The unique station ID
   *
   * @return PushInstallTask - PushInstallTask object
   */
  public synchronized PushInstallTask selectNonInstallTaskByUniqueKey(int taskType,String bndURI,String staID) throws Exception {
    waitWhileInTransaction();
    for (int i=0;i<pushInstallTasks.size();i++) {
      PushInstallTask task = (PushInstallTask)pushInstallTasks.elementAt(i);
      if (task.getRequestType() == taskType &&
          task.getBundleURL().equals(bndURI) &&
          task.getStationID().equals(staID)) {
          return clonePushInstallTask(task);
      }
    }
    return null;
  }

  /**
   * selectPurgeablePushInstallJobs()
   *
   * An install job is purgeable if none of its tasks is still 'waiting'
   * or 'in process', or if none of its tasks is 'in process' and it has
   * passed its 'NOT LATER THAN' date.
   */
  public synchronized Vector selectPurgeablePushInstallJobs() throws Exception {
    waitWhileInTransaction();
    Vector purgeableJobs = new Vector();
    // The not-later-than date is compared as a string against Clock's current date-time string.
    // That gives time order only when both strings use the same fixed-width format with the most
    // significant part first.
    String curDateTimeString = (new Clock()).getDateTimeAsString();
    for (int i=0;i<pushInstallJobs.size();i++) {
      PushInstallJob job = (PushInstallJob)pushInstallJobs.elementAt(i);
      String jobID = job.getJobID();

      // 1. Count the tasks of the job still waiting or in process
      int tasksInJob = 0;
      for (int j=0;j<pushInstallTasks.size();j++) {
        TaskEntry pushInstallTask = (PushInstallTask)pushInstallTasks.elementAt(j);
        if (pushInstallTask.getJobID().equals(jobID)) {
          if (pushInstallTask.getStatus() == 39 ||
              pushInstallTask.getStatus() == 40) {
            tasksInJob++;
          }
        }
      }
      // A job with no task in status 39 or 40 is purgeable at once, and that includes a job with
      // no tasks at all.
      if (tasksInJob != 0) {
        // 2. Get a count of tasks the job which are 'in process'
        int jobsInProcess = 0;
        for (int j=0;j<pushInstallTasks.size();j++) {
          TaskEntry pushInstallTask = (PushInstallTask)pushInstallTasks.elementAt(j);
          if (pushInstallTask.getJobID().equals(jobID)) {
            if (pushInstallTask.getStatus() == 39) {
              jobsInProcess++;
            }
          }
        }
        // 3. Is the job purgeable
        if (jobsInProcess == 0 &&
            (job.getDateNotLaterThanAsString().compareTo(curDateTimeString) < 0)) {
          purgeableJobs.addElement(clonePushInstallJob(job));
        }
      } else {
        purgeableJobs.addElement(clonePushInstallJob(job));
      }
    }
    return purgeableJobs;
  }

  /**
   * selectPushInstallTasksByJob()
   *
   * Retrieves all push install tasks for a given job
   *
   * @return Vector: Contains PushInstallTask Objects
   */
  public synchronized Vector selectPushInstallTasksByJob(String jobID) throws Exception {
    waitWhileInTransaction();
    Vector tasks = new Vector();
    for (int i=0;i<pushInstallTasks.size();i++) {
      PushInstallTask task = (PushInstallTask)pushInstallTasks.elementAt(i);
      if (task.getJobID().equals(jobID)) {
        tasks.addElement(clonePushInstallTask(task));
      }
    }
    if (tasks.size()>1) {
      // Tasks are sorted by "stationID||bundleName".
      tasks = sortPushInstallTasksByStation(tasks,ASCENDING);
    }
    return tasks;
  }

  /**
   * selectReleasedBundleInfoByName()
   *
   * Retrieves all released versions of a bundle by name
   *
   * @param bndName - The bundle name
   *
   * @return Vector - Vector of BundleInfoImpl objects
   */
  public synchronized Vector selectReleasedBundleInfoByName(String bndName) throws Exception {
    waitWhileInTransaction();
    Vector v = new Vector();
    int i=0;
    for (i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      // Bundles in status 42 are excluded; every other status counts as released here.
      if (b.getStatus() != 42) {
        if (b.getName().equals(bndName)) {
          v.addElement(cloneBundleInfo(b));
        }
      }
    }
    if (v.size()>1) {
      v = sortBundlesByVersion(v,DESCENDING);
    }
    return v;
  }

  /**
   * selectReleasedBundleInfos()
   *
   * Retrieves all released bundle informations
   *
   * @return Vector: Contains Bundle Info Objects
   */
  public synchronized Vector selectReleasedBundleInfos() throws Exception {
    waitWhileInTransaction();
    Vector bInfos = new Vector();
    for (int i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() != 42) {
        bInfos.addElement(cloneBundleInfo(b));
      }
    }
    if (bInfos.size()>1) {
      bInfos = sortBundlesByName(bInfos,ASCENDING);
    }
    return bInfos;
  }

  /**
   * selectReleasedDistinctBundleNames()
   *
   * Retrieves all released distinct bundle names
   *
   * @return Vector: Contains Bundle Name Objects
   */
  public synchronized Vector selectReleasedDistinctBundleNames() throws Exception {
    waitWhileInTransaction();
    Hashtable h = new Hashtable();
    for (int i=0;i<bundles.size();i++) {
      BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
      if (b.getStatus() != 42) {
        h.put(b.getName(),"");
      }
    }
    Vector v = new Vector();
    int size = h.size();
    if (size==0) {
      return v;
    }
    if (size == 1) {
      String s = (String)h.keys().nextElement();
      v.addElement(s);
      return v;
    }
    int i = 0;
    String[] names = new String[size];
    for (Enumeration e=h.keys();e.hasMoreElements();) {
      String key = (String)e.nextElement();
      names[i] = key;
      i++;
    }
    Sorter.insertionSort(names);
    for (i=0;i<size;i++) {
      String instance = names[i];
      v.addElement(instance);
    }
    return v;
  }

  /**
   * selectSchedulablePushInstallTasksByJob()
   *
   * Retreives all push install tasks for a given job which are set as
   * 'schedulable'.
   *
   * @param jobID - Unique job identifier
   */
  public synchronized Vector selectSchedulablePushInstallTasksByJob(String jobID) throws Exception {
    waitWhileInTransaction();
    Vector tasks = new Vector();
    PushInstallTask task = null;
    int i;
    for (i=0;i<pushInstallTasks.size();i++) {
      task = (PushInstallTask)pushInstallTasks.elementAt(i);
      if (task.getJobID().equals(jobID)) {
        // Only tasks in status 40 are returned, and they are not sorted.
        if (task.getStatus() == 40) {
          tasks.addElement(clonePushInstallTask(task));
        }
      }
    }
    return tasks;
  }

  /**
   * selectSession()
   *
   * Retrieves a session
   *
   * @param sessionID - The sessionID of the session to retrieve
   */
  public synchronized SessionImpl selectSession(String sessionID) throws Exception {
    waitWhileInTransaction();
    int x = findSessionID(sessionID);
    if (x >= 0) {
      return cloneSessionAtIndex(x);
    }
    return null;
  }

  /**
   * selectSnapShotByID()
   *
   * Retrieves a single snap shot by unique ID
   *
   * @param snapShotID - Unique snapshot identifier
   *
   * @return SnapShotImpl - the snapshot object
   */
  public synchronized SnapShotImpl selectSnapShotByID(String snapShotID) throws Exception {
    waitWhileInTransaction();
    int x = findSnapShotID(snapShotID);
    if (x >= 0) {
      return cloneSnapShotAtIndex(x);
    }
    return null;
  }

  /**
   * selectSnapShotByName()
   *
   * Retrieves snap shots by name
   *
   * @param snapShotName - Name of the snapshot
   *
   * @return Vector: Contains SnapShot Objects
   */
  public synchronized Vector selectSnapShotByName(String snapShotName) throws Exception {
    waitWhileInTransaction();
    Vector items = new Vector();
    for (int i=0;i<snapshots.size();i++) {
      SnapShotImpl s = (SnapShotImpl)snapshots.elementAt(i);
      if (s.getName().equals(snapShotName)) {
        items.addElement(cloneSnapShot(s));
      }
    }
    return items;
  }

  /**
   * selectSnapshotReferencesForBundle
   *
   * Retrieves all snapshots whose data reference a given bundle
   *
   * @param bundleID - ID of the bundle
   */
  public synchronized Vector selectSnapshotReferencesForBundle(String bundleID) throws Exception {
    waitWhileInTransaction();
    Vector result = new Vector();
    // The key must appear as a whole '|'-delimited field. For key "K1" the search string is
    // "|K1|", which does not match inside "|K12|". The snapshot bytes are decoded with the
    // platform default charset.
    String match = "|"+bundleID+"|";
    for (int i=0;i<snapshots.size();i++) {
      SnapShotImpl snapshot = (SnapShotImpl)snapshots.elementAt(i);
      String s = new String(snapshot.getData());
      if (s.indexOf(match) >= 0) {
        result.addElement(cloneSnapShot(snapshot));
      }
    }
    return result;
  }

  /**
   * selectStation()
   *
   * Retrieves a single station from the database
   *
   * @param stationID - the station to select
   */
  public synchronized StationImpl selectStation(String stationID) throws Exception {
    waitWhileInTransaction();
    int x = findStationID(stationID);
    if (x >= 0) {
      return cloneStationAtIndex(x);
    }
    return null;
  }

  /**
   * selectStationGroups()
   *
   * Retrieves structured station groups.
   *
   * @return Vector: Contains Group Objects
   */
  public synchronized Vector selectStationGroups() throws Exception {
    return new Vector();
  }

  /**
   * selectStationRights()
   *
   * Retreives application specific access rights for stations
   * from the repository.
   *
   * @param rightsOwnerType - Owner type for right specifications
   *
   * @return Vector: Contains applicationRight Objects
   */
  public synchronized Vector selectStationRights(int rightsOwnerType) throws Exception {
    return new Vector();
  }

  /**
   * selectStationSession()
   *
   * Retrieves a session for a station
   *
   * @param station
   */
  public synchronized SessionImpl selectStationSession(StationImpl station) throws Exception {
    waitWhileInTransaction();
    int x = findSessionForStation(station);
    if (x >= 0) {
      return cloneSessionAtIndex(x);
    }
    return null;
  }

  /**
   * selectStationsForGroup()
   *
   * Retrieves all the station IDs for which belong to a structured group.
   *
   * @param grpKey - The key of the structured group.
   *
   * @return Vector: Contains string(s) staKey - key of the station.
   */
  public synchronized Vector selectStationsForGroup(String grpKey) throws Exception {
    return new Vector();
  }

  /**
   * selectUser()
   *
   * Retrieves a single user from the database
   *
   * @param userID - the userID to select
   */
  public synchronized UserImpl selectUser(String userID) throws Exception {
    waitWhileInTransaction();
    int x = findUserID(userID);
    if (x >= 0) {
      return cloneUserAtIndex(x);
    }
    return null;
  }

  /**
   * selectUserGroups()
   *
   * Retrieves structured user groups.
   *
   * @return Vector: Contains Group Objects
   */
  public synchronized Vector selectUserGroups() throws Exception {
    return new Vector();
  }

  /**
   * selectUserRights()
   *
   * Retreives application specific access rights for users
   * from the repository.
   *
   * @param rightsOwnerType - Owner type for right specifications
   *
   * @return Vector: Contains applicationRight Objects
   */
  public synchronized Vector selectUserRights(int rightsOwnerType) throws Exception {
    return new Vector();
  }

  /**
   * selectUserSessions()
   *
   * Retrieves all sessions for a user
   *
   * @param user
   */
  public synchronized Vector selectUserSessions(UserImpl user) throws Exception {
    waitWhileInTransaction();
    return selectUserSessions(user.getID());
  }

  /**
   * selectUserSessions()
   *
   * Retrieves all sessions for a user
   *
   * @param userID - The user to retrieve
   */
  public synchronized Vector selectUserSessions(String userID) throws Exception {
    waitWhileInTransaction();
    Vector result = new Vector();
    for (int i=0;i<sessions.size();i++) {
      SessionImpl session = (SessionImpl)sessions.elementAt(i);
      // Sessions are matched by the ID of their user.
      UserImpl user = (UserImpl)session.getUser();
      if (user.getID().equals(userID)) {
        result.addElement(cloneSession(session));
      }
    }
    return result;
  }

  /**
   * selectUsersForGroup()
   *
   * Retrieves all user IDs for which belong to a structured group.
   *
   * @param grpID - The group ID (type)
   *
   * @return Vector: Contains string(s) userID - the id of the user.
   */
  public synchronized Vector selectUsersForGroup(String grpID) throws Exception {
    return new Vector();
  }

  /**
   * setAutoCommit()
   *
   * Sets autoCommit to a specific value.
   *
   * @param value - 'true' to set autocommit on, 'false' to set it off.
   */
  public synchronized void setAutoCommit(boolean value) throws Exception {
    // setAutoCommit(false) makes the calling thread the transaction owner. Other threads then
    // block in every method that calls waitWhileInTransaction until the owner calls
    // setAutoCommit(true). Nested false calls raise the counter, and each one needs its own true
    // call.
    waitWhileInTransaction();
    if (!value) {
      startTransaction();
    } else {
      stopTransaction();
    }
    autocommit = value;
  }

  /**
   * setTransactionCounter()
   *
   * Sets the transaction counter
   *
   * @param tctr - The transaction counter to set
   */
  protected void setTransactionCounter(int tctr) {
    transactionCounter = tctr;
  }

  /**
   * setTransactionOwner()
   *
   * Sets the transaction owner
   *
   * @param owner - The transaction owner to set
   */
  protected void setTransactionOwner(Thread owner) {
    transactionOwner = owner;
  }

  //
  // ------------------------------------------------------------------------
  // SORTING Methods
  // ------------------------------------------------------------------------
  //
  private void sort(int[] sortObj,Object[] sortTags,int direction) {
    int i,j,start,end;
    int held;
    Object heldTag;
    start = 0;
    end = sortObj.length - 1;
    for (i = start+1;i <= end;i++) {
      j = i;
      held = sortObj[i];
      heldTag = sortTags[i];
      while (j > start && compare(sortObj[j-1],held,direction)) {
        sortObj[j]  = sortObj[j-1];
        sortTags[j]  = sortTags[j-1];
        j--;
      }
      sortObj[j] = held;
      sortTags[j] = heldTag;
    }
  }

  /**
   * The String version of the sort. Ascending keys ["b","a","b"] with tags [X,Y,Z] end as
   * ["a","b","b"] with [Y,X,Z], so equal keys keep their original order.
   */
  private void sort(String[] sortObj,Object[] sortTags,int direction) {
    int i,j,start,end;
    String held;
    Object heldTag;
    start = 0;
    end = sortObj.length - 1;
    for (i = start+1;i <= end;i++) {
      j = i;
      held = sortObj[i];
      heldTag = sortTags[i];
      while (j > start && compare(sortObj[j-1],held,direction)) {
        sortObj[j] = sortObj[j-1];
        sortTags[j] = sortTags[j-1];
        j--;
      }
      sortObj[j] = held;
      sortTags[j] = heldTag;
    }
  }

  private Vector sortBundleRegInfoByName(Vector v, int order) {
    String name;
    BundleRegInfo bndRegInfo;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      bndRegInfo = (BundleRegInfo)v.elementAt(i);
      name = bndRegInfo.getName();
      keys[i] = name;
      tags[i] = bndRegInfo;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  private Vector sortBundlesByName(Vector v, int order) {
    String name;
    BundleInfoImpl b;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      b = (BundleImpl)v.elementAt(i);
      name = b.getName();
      keys[i] = name;
      tags[i] = b;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  /**
   * The sort key is the expanded version string, so bundles are ordered by String.compareTo on
   * that form.
   */
  private Vector sortBundlesByVersion(Vector v, int order) {
    String version;
    BundleInfoImpl b;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      b = (BundleImpl)v.elementAt(i);
      version = new Version(b.getVersion()).asExpandedString();
      keys[i] = version;
      tags[i] = b;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  /**
   * Orders compatibility rows by their order number, lowest first.
   */
  private Vector sortITCByOrder(Vector v, int order) {
    int orderNumber;
    ITCompat x;
    int i;
    int size = v.size();
    int[] keys = new int[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      x = (ITCompat)v.elementAt(i);
      orderNumber = x.order;
      keys[i] = orderNumber;
      tags[i] = x;
    }
    sort(keys,tags,ASCENDING);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  private Vector sortPackagesByName(Vector v, int order) {
    String name;
    PackageSpecification pkg;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      pkg = (PackageSpecification)v.elementAt(i);
      name = pkg.getName();
      keys[i] = name;
      tags[i] = pkg;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  /**
   * Jobs are ordered by their date-initiated string.
   */
  private Vector sortPushInstallJobs(Vector v, int order) {
    String dateTime;
    PushInstallJob job;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      job = (PushInstallJob)v.elementAt(i);
      dateTime = job.getDateInitiatedAsString();
      keys[i] = dateTime;
      tags[i] = job;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  /**
   * The sort key is "stationID||bundleName", so tasks are grouped by station and then ordered by
   * bundle name.
   */
  private Vector sortPushInstallTasksByStation(Vector v, int order) {
    String keyValue;
    PushInstallTask task;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      task = (PushInstallTask)v.elementAt(i);
      keyValue = task.getStationID()+"||"+task.getBundleName();
      keys[i] = keyValue;
      tags[i] = task;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  private Vector sortResourcesByName(Vector v, int order) {
    String name;
    BundleResource bndRes;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      bndRes = (BundleResourceImpl)v.elementAt(i);
      name = bndRes.getName();
      keys[i] = name;
      tags[i] = bndRes;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  private Vector sortServicesByName(Vector v, int order) {
    String name;
    ServiceSpecification svc;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      svc = (ServiceSpecification)v.elementAt(i);
      name = svc.getName();
      keys[i] = name;
      tags[i] = svc;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  private Vector sortSnapShotsByName(Vector v, int order) {
    String name;
    SnapShotImpl s;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      s = (SnapShotImpl)v.elementAt(i);
      name = s.getName();
      keys[i] = name;
      tags[i] = s;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  private Vector sortStationsByID(Vector v, int order) {
    String ID;
    StationImpl s;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      s = (StationImpl)v.elementAt(i);
      ID = s.getID();
      keys[i] = ID;
      tags[i] = s;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  private Vector sortUsersByID(Vector v, int order) {
    String ID;
    UserImpl u;
    int i;
    int size = v.size();
    String[] keys = new String[size];
    Object[] tags = new Object[size];
    for (i=0;i<size;i++) {
      u = (UserImpl)v.elementAt(i);
      ID = u.getID();
      keys[i] = ID;
      tags[i] = u;
    }
    sort(keys,tags,order);
    v = new Vector();
    for (i=0;i<size;i++) {
      v.addElement(tags[i]);
    }
    return v;
  }

  /**
   * startTransaction()
   *
   * Starts a transaction
   */
  public void startTransaction() {
    synchronized (this) {
      Thread currentThread = Thread.currentThread();
      int transCtr;
      // When the owning thread starts a nested transaction, only the counter goes up. Each start
      // needs a matching stopTransaction before other threads are released.
      if (isLockedBy(currentThread)) {
        // Continuation of current transaction
        transCtr = getTransactionCounter() + 1;
      } else {
        // A new transaction, need to wait for previous to complete
        waitWhileInTransaction();
        // The owner is set while the monitor is still held, directly after the wait ends, so no
        // other thread can take ownership in between.
        setTransactionOwner(currentThread);
        transCtr = 1;
      }
      setTransactionCounter(transCtr);
    }
  }

  /**
   * stopTransaction()
   *
   * Stops a transaction - notifies any other threads waiting to start an transaction on this connection
   */
  public void stopTransaction() {
    synchronized (this) {
      // A call from a thread that does not own the transaction is ignored.
      if (isLockedBy(Thread.currentThread())) {
        // A transaction is in progress, and it is owned by current thread
        int transCtr = getTransactionCounter() - 1;
        // The owner is cleared and the waiters are woken only when the outermost start is matched.
        // For example, two starts by the same thread need two stops before another thread may
        // proceed.
        if (transCtr == 0) {
          // To free up other receivers of 'notifyAll'
          setTransactionOwner(null);
          notifyAll();
        }
        setTransactionCounter(transCtr);
      }
    }
  }

  /**
   * updateBundleInfo()
   *
   * Updates the status and dates of a single bundle.
   *
   * @param bundleInfo - the information to copy
   */
  public synchronized void updateBundleInfo(BundleInfoImpl bundleInfo) throws Exception {
    waitWhileInTransaction();
    try {
      // Only the status and the three dates are copied onto the cached bundle; every other field
      // of bundleInfo is ignored.
      int x = findBundleKey(bundleInfo.getBundleKey());
      if (x < 0) {
        throw new Exception ("Bundle Not Found: "+bundleInfo.getBundleKey());
      }
      BundleImpl b = (BundleImpl)bundles.elementAt(x);
      b.setStatus(bundleInfo.getStatus());
      b.setDateRegistered(bundleInfo.getDateRegisteredAsString());
      b.setDateLastAccessed(bundleInfo.getDateLastAccessedAsString());
      b.setDateReleased(bundleInfo.getDateReleasedAsString());

      if (autocommit) {
        saveBundles();
      } else {
        updatesBundles = true;
      }
    } catch (Exception ex) {
      System.out.println("ERROR: updateBundleInfo");
      throw ex;
    }
  }

  /**
   * updateBundleRegInfo()
   *
   * Updates the status code of a single bundle registry item
   *
   * @param bundleRegInfo - the bundleRegInfo item to update
   */
  public synchronized void updateBundleRegInfo(BundleRegInfo bundleRegInfo) throws Exception {
    waitWhileInTransaction();
    // Only the status is copied, and an unknown key throws.
    int x = findBundleRegInfo(bundleRegInfo.getBndKey());
    if (x >= 0) {
      BundleRegInfo b = (BundleRegInfo)bundleRegInfos.elementAt(x);
      b.setStatus(bundleRegInfo.getStatus());
      if (autocommit) {
        saveBundleRegInfos();
      } else {
        updatesBundleRegInfos = true;
      }
    } else {
      throw new Exception ("Bundle Registry Item Not Found");
    }
  }

  /**
   * updateGroup()
   *
   * Updates fields in a structured group.
   *
   * @param group - the group itself
   */
  public synchronized void updateGroup(Group group) throws Exception {
  }

  /**
   * updatePushInstallTask()
   *
   * Replaces a single push install task with the given one.
   *
   * @param pushInstallTask - the pushInstallTask to store
   */
  public synchronized void updatePushInstallTask(PushInstallTask pushInstallTask) throws Exception {
    waitWhileInTransaction();
    // Modify Task in the Task Vector
    int x = findPushInstallTask(pushInstallTask.getTaskID());
    if (x >= 0) {
      // The given object replaces the cached one, so later changes the caller makes to it also
      // change the table.
      pushInstallTasks.setElementAt(pushInstallTask,x);
      // Update the Repository
      if (autocommit) {
        savePushInstallTasks();
      } else {
        updatesPushInstallTasks = true;
      }
    } else {
      throw new Exception ("Task Not Found");
    }
  }

  /**
   * updateSession()
   *
   * Updates a single session
   *
   * @param session - the session info to be updated
   */
  public synchronized void updateSession(SessionImpl session) throws Exception {
    waitWhileInTransaction();
    int x = findSession(session);
    if (x >= 0) {
      // Only the in-memory table is changed, as with every session change.
      sessions.setElementAt(session,x);
    } else {
      throw new Exception ("Session Not Found");
    }
  }

  /**
   * updateSnapShot()
   *
   * Rewrites the data file of a single snapshot.
   *
   * @param snapShotInfo - the snapshot whose data is written
   */
  public synchronized void updateSnapShot(SnapShotImpl snapShotInfo) throws Exception {
    waitWhileInTransaction();
    try {
      // Only the data file is written. snapshot.data is not rewritten, so the description fields
      // stay as stored. The file name comes from the given snapshot's name and ID.
      int x = findSnapShotID(snapShotInfo.getID());
      if (x <0) {
        throw new Exception ("Update SnapShot: Snapshot Not Found");
      }
      byte[] data = snapShotInfo.getData();
      String snapShotFileName = RepositoryPath + "snapshots/" +
          snapShotInfo.getName()+"."+snapShotInfo.getID();
      FileOutputStream fs = null;
      fs = new FileOutputStream(snapShotFileName);
      fs.write(data);
      fs.close();
      ((SnapShotImpl)snapshots.elementAt(x)).setData(data);
    } catch (Exception ex) {
      System.out.println("ERROR: updateSnapShot");
      throw ex;
    }
  }

  /**
   * updateStation()
   *
   * updates a specific stations information in the repository
   *
   * @param station - the station to update
   */
  public synchronized void updateStation(StationImpl station) throws Exception {
    waitWhileInTransaction();
    // Matched by station ID; an unknown station is ignored without error.
    int x = findStation(station);
    if (x >= 0) {
      stations.setElementAt(station,x);
      if (autocommit) {
        saveStations();
      } else {
        updatesStations = true;
      }
    }
  }

  /**
   * updateUser()
   *
   * updates a user in the repository
   *
   * @param user - the user to update
   */
  public synchronized void updateUser(UserImpl user) throws Exception {
    waitWhileInTransaction();
    // Matched by user ID; an unknown user is ignored without error.
    int x = findUser(user);
    if (x >= 0) {
      users.setElementAt(user,x);
      if (autocommit) {
        saveUsers();
      } else {
        updatesUsers = true;
      }
    }
  }

  /**
   * useConnection()
   *
   * Specifies a connection to use
   *
   * @param connection - DataConnection to be used
   */
  public synchronized void useConnection(DataConnection connection) throws Exception {
    // The connection is replaced on every call, and the first call also loads the repository.
    // Every later FILEAccess object shares the tables loaded here.
    FILEAccess.connection = connection;
    if (!initialized) {
      initialize(connection);
      initialized = true;
    }
  }

  /**
   * verifyBundleKeys()
   *
   * Debug/Test method
   */
  public synchronized void verifyBundleKeys() {
    // Prints every bundle whose stored key differs from KeyGenerator.generateBundleKey(URL), then
    // the file name of every bundle.
    System.out.println("\n\n\n---------- verifyBundleKeys");
    int i;
    String expectedKey;
    String receivedKey;
    String bundleURL;
    try {
      for (i=0;i<bundles.size();i++) {
        BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
        bundleURL = b.getURL();
        System.out.println(" "+i+")  '"+bundleURL+"'");
        expectedKey = KeyGenerator.generateBundleKey(b.getURL());
        receivedKey = b.getBundleKey();
        if (!receivedKey.equals(expectedKey)) {
          System.out.println("ERROR: at("+i+")  Key:"+receivedKey+"   Expecting Key:"+expectedKey);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    System.out.println("Bundles Checked ("+bundles.size()+")");

    System.out.println("\n\n\n---------- verifyBundleKeys: BUNDLE FILES REFERENCED");
    for (i=0;i<bundles.size();i++) {
        BundleInfoImpl b = (BundleInfoImpl)bundles.elementAt(i);
        String bundleFileName = getBundleFileName(b);
        System.out.println(" "+i+")  '"+bundleFileName);
    }
  }

  /**
   * waitWhileInTransaction()
   *
   * Waits while connection locked in another thread
   */
  protected void waitWhileInTransaction() {
    // This method is called while holding this object's monitor. wait() releases the monitor so
    // the owning thread can keep working, and notifyAll() in stopTransaction wakes the loop to
    // check again. The owning thread itself never waits here.
    Thread currentThread = Thread.currentThread();
    while (isLocked() && !isLockedBy(currentThread)) {
      try {
        // An interrupt is printed and the loop waits again; an interrupt does not end the wait.
        wait();
      } catch (InterruptedException  ex) {
        ex.printStackTrace();
      }
    }
  }

  //
  // ------------------------------------------------------------------------
  // FILE Writer Methods
  // ------------------------------------------------------------------------
  //
  private void writeBundle(FileOutputStream fs,BundleImpl b) throws Exception {
    // Writes the 22 bundle fields in the order loadBundles reads them. A new field must take the
    // same index in both methods. Version and OS version are written in expanded form.
    String line = "";
    int fields = 22;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // name
        line = addField(line,b.getName());
        break;
      case 1: // version
        line = addField(line,new Version(b.getVersion()).asExpandedString());
        break;
      case 2: // processor
        line = addField(line,b.getProcessor());
        break;
      case 3: // addressLength
        line = addField(line,b.getAddressLength());
        break;
      case 4: // endian
        line = addField(line,b.getEndian());
        break;
      case 5: // os
        line = addField(line,b.getOS());
        break;
      case 6: // osVersion
        line = addField(line,new Version(b.getOSVersion()).asExpandedString());
        break;
      case 7: // implType
        line = addField(line,b.getImplType());
        break;
      case 8: // vm
        line = addField(line,b.getVM());
        break;
      case 9: // language
        line = addField(line,b.getLanguage());
        break;
      case 10: // country
        line = addField(line,b.getCountry());
        break;
      case 11: // replacesID
        line = addField(line,b.getReplacesID());
        break;
      case 12: // dateRegistered
        line = addField(line,b.getDateRegisteredAsString());
        break;
      case 13: // dateLastAccessed
        line = addField(line,b.getDateLastAccessedAsString());
        break;
      case 14: // dateReleased
        line = addField(line,b.getDateReleasedAsString());
        break;
      case 15: // status
        line = addField(line,b.getStatus());
        break;
      case 16: // description
        line = addField(line,b.getDescription());
        break;
      case 17: // bundle type
        line = addField(line,b.getBundleType());
        break;
      case 18: // bundle size
        line = addField(line,b.getBundleSize());
        break;
      case 19: // bundleKey
        line = addField(line,b.getBundleKey());
        break;
      case 20: // manifestID
        line = addField(line,b.getManifestID());
        break;
      case 21: // romVersion
        line = addField(line,b.getRomVersion());
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes 5 fields in the order loadBundlePackages reads them. The version is written in
   * SpecVersion's expanded form, which is the form the package queries compare.
   */
  private void writeBundlePackage(FileOutputStream fs,PackageSpecification bPkg) throws Exception {
    String line = "";
    int fields = 5;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // asocKey
        line = addField(line,bPkg.getAssociatedBundleKey());
        break;
      case 1: // name
        line = addField(line,bPkg.getName());
        break;
      case 2: // specdata
        line = addField(line,bPkg.getSpecData());
        break;
      case 3: // version
        line = addField(line,new SpecVersion(bPkg.getVersion()).asExpandedString());
        break;
      case 4: // type
        line = addField(line,bPkg.getType());
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes 6 fields in the order loadBundleRegInfos reads them, with the version in expanded form.
   */
  private void writeBundleRegInfo(FileOutputStream fs,BundleRegInfo bRegInfo) throws Exception {
    String line = "";
    int fields = 6;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // bndKey
        line = addField(line,bRegInfo.getBndKey());
        break;
      case 1: // name
        line = addField(line,bRegInfo.getName());
        break;
      case 2: // version
        line = addField(line,new Version(bRegInfo.getVersion()).asExpandedString());
        break;
      case 3: // dateRegistered
        line = addField(line,bRegInfo.getDateRegisteredAsString());
        break;
      case 4: // status
        line = addField(line,bRegInfo.getStatus());
        break;
      case 5: // userSubmitted
        line = addField(line,bRegInfo.getUserSubmitted());
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes 3 fields in the order loadBundleResources reads them.
   */
  private void writeBundleResource(FileOutputStream fs,BundleResourceImpl bRes) throws Exception {
    String line = "";
    int fields = 3;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // asocKey
        line = addField(line,bRes.getAssociatedBundleKey());
        break;
      case 1: // name
        line = addField(line,bRes.getName());
        break;
      case 2: // quantity
        line = addField(line,bRes.getQuantity());
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes 5 fields in the order loadBundleServices reads them, with the version in SpecVersion's
   * expanded form.
   */
  private void writeBundleService(FileOutputStream fs,ServiceSpecification bSvc) throws Exception {
    String line = "";
    int fields = 5;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // asocKey
        line = addField(line,bSvc.getAssociatedBundleKey());
        break;
      case 1: // name
        line = addField(line,bSvc.getName());
        break;
      case 2: // specdata
        line = addField(line,bSvc.getSpecData());
        break;
      case 3: // version
        line = addField(line,new SpecVersion(bSvc.getVersion()).asExpandedString());
        break;
      case 4: // type
        line = addField(line,bSvc.getType());
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes the three counters in the order loadCounters reads them.
   */
  private void writeCounter(FileOutputStream fs,Counters c) throws Exception {
    String line = "";
    int fields = 3;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // Counter001
        line = addField(line,c.Cnt_001);
        break;
      case 1: // Counter002
        line = addField(line,c.Cnt_002);
        break;
      case 2: // Counter003
        line = addField(line,c.Cnt_003);
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes 3 fields in the order loadITCompatibility reads them.
   */
  private void writeITCompatibility(FileOutputStream fs,ITCompat x) throws Exception {
    String line = "";
    int fields = 3;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // Name
        line = addField(line,x.name);
        break;
      case 1: // CompatType
        line = addField(line,x.compatType);
        break;
      case 2: // Order
        line = addField(line,x.order);
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes 5 fields in the order loadPushInstallJobs reads them. The dates are written as their
   * string forms, which selectPurgeablePushInstallJobs and the job sort compare.
   */
  private void writePushInstallJob(FileOutputStream fs,PushInstallJob pushInstallJob) throws Exception {
    String line = "";
    int fields = 5;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // jobID
        line = addField(line,pushInstallJob.getJobID());
        break;
      case 1: // UserInitiated
        line = addField(line,pushInstallJob.getUserInitiated());
        break;
      case 2: // description
        line = addField(line,pushInstallJob.getDescription());
        break;
      case 3: // dateInitiated
        line = addField(line,pushInstallJob.getDateInitiatedAsString());
        break;
      case 4: // dateNotLaterthan
        line = addField(line,pushInstallJob.getDateNotLaterThanAsString());
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes 9 fields in the order loadPushInstallTasks reads them, with the bundle version in
   * expanded form.
   */
  private void writePushInstallTask(FileOutputStream fs,PushInstallTask pushInstallTask) throws Exception {
    String line = "";
    int fields = 9;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // task ID
        line = addField(line,pushInstallTask.getTaskID());
        break;
      case 1: // bndName
        line = addField(line,pushInstallTask.getBundleName());
        break;
      case 2: // bndVersion
        line = addField(line,new Version(pushInstallTask.getBundleVersion()).asExpandedString());
        break;
      case 3: // staID
        line = addField(line,pushInstallTask.getStationID());
        break;
      case 4: // jobID
        line = addField(line,pushInstallTask.getJobID());
        break;
      case 5: // status
        line = addField(line,pushInstallTask.getStatus());
        break;
      case 6: // in process date
        line = addField(line,pushInstallTask.getDatePlacedInProcessAsString());
        break;
      case 7: // bundle URL
        line = addField(line,pushInstallTask.getBundleURL());
        break;
      case 8: // request Type
        line = addField(line,pushInstallTask.getRequestType());
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes 13 fields in the order loadSnapShots reads them, with the OS version in expanded form.
   */
  private void writeSnapShot(FileOutputStream fs,SnapShotImpl s) throws Exception {
    String line = "";
    int fields = 13;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // name
        line = addField(line,s.getName());
        break;
      case 1: // processor
        line = addField(line,s.getProcessor());
        break;
      case 2: // addressLength
        line = addField(line,s.getAddressLength());
        break;
      case 3: // endian
        line = addField(line,s.getEndian());
        break;
      case 4: // os
        line = addField(line,s.getOS());
        break;
      case 5: // osVersion
        line = addField(line,new Version(s.getOSVersion()).asExpandedString());
        break;
      case 6: // implType
        line = addField(line,s.getImplType());
        break;
      case 7: // vm
        line = addField(line,s.getVM());
        break;
      case 8: // language
        line = addField(line,s.getLanguage());
        break;
      case 9: // country
        line = addField(line,s.getCountry());
        break;
      case 10: // dateRegistered
        line = addField(line,s.getDateRegisteredAsString());
        break;
      case 11: // description
        line = addField(line,s.getDescription());
        break;
      case 12: // ID
        line = addField(line,s.getID());
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes 5 fields in the order loadStations reads them.
   */
  private void writeStation(FileOutputStream fs,StationImpl s) throws Exception {
    String line = "";
    int fields = 5;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // ID
        line = addField(line,s.getID());
        break;
      case 1: // Network Address
        line = addField(line,s.getNetworkAddress());
        break;
      case 2: // Service Name
        line = addField(line,s.getServiceName());
        break;
      case 3: // Service Port
        line = addField(line,s.getServicePort());
        break;
      case 4: // Client Version
        line = addField(line,s.getClientVersion());
        break;
      }
    }
    println(fs,line);
  }

  /**
   * Writes 5 fields in the order loadUsers reads them.
   */
  private void writeUser(FileOutputStream fs,UserImpl user) throws Exception {
    String line = "";
    int fields = 5;
    for (int i=0;i<fields;i++) {
      switch(i) {
      case 0: // ID
        line = addField(line,user.getID());
        break;
      case 1: // Password
        line = addField(line,user.getPassword());
        break;
      case 2: // First Name
        line = addField(line,user.getFirstName());
        break;
      case 3: // Last Name
        line = addField(line,user.getLastName());
        break;
      case 4: // User Type
        line = addField(line,user.getType());
        break;
      }
    }
    println(fs,line);
  }
}
