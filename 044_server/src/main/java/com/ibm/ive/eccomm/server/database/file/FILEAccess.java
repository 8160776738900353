package com.ibm.ive.eccomm.server.database.file;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.Msg;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.framework.common.Sorter;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleResource;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundlePlatform;
import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.BundleSpecification;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.RightContainer;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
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

/**
 * Data access implementation using File based access
 */

public class FILEAccess implements DataAccess, ServerConstants, InterfaceConstants {
	// lock instance vars.

	/**
	 * The thread used for a transaction
	 */
	private Thread transactionOwner;

	/**
	 * the number of transaction actions
	 */
	private int transactionCounter;

	/**
	 * Sort orders passed to the sort helpers. compare treats any value other than ASCENDING as
	 * descending.
	 */
	private final static int ASCENDING = 1;
	private final static int DESCENDING = 2;

	/**
	 * Shared by every instance. It is set by useConnection and passed to each BundleImpl and
	 * PushInstallJob built while loading.
	 */
	private static DataConnection connection = null;

	private final static char FIELD_SEPARATOR_CHARACTER = '|';
	private final static String FIELD_SEPARATOR = "|";

	/**
	 * All seven lock fields hold the same interned "temp" literal, so they are a single object: a
	 * thread inside any one save block holds the lock for all of them. The fields are static, so
	 * this lock is shared by every FILEAccess instance, unlike the transaction owner, which
	 * belongs to one instance.
	 */
	private static Object bundlePackagesLock = "temp"; //$NON-NLS-1$
	private static Object bundlePlatformsLock = "temp"; //$NON-NLS-1$
	private static Object bundleRegInfosLock = "temp"; //$NON-NLS-1$
	private static Object bundleResourcesLock = "temp"; //$NON-NLS-1$
	private static Object bundlesLock = "temp"; //$NON-NLS-1$
	private static Object bundleServicesLock = "temp"; //$NON-NLS-1$
	private static Object snapShotsLock = "temp"; //$NON-NLS-1$

	/**
	 * Empty until initialize sets them under the resource path's "repository/" directory.
	 */
	private static String RepositoryPath = ""; //$NON-NLS-1$
	private static String BundlePackageFile = ""; //$NON-NLS-1$
	private static String BundleServiceFile = ""; //$NON-NLS-1$
	private static String BundleResourceFile = ""; //$NON-NLS-1$
	private static String BundleRegInfoFile = ""; //$NON-NLS-1$
	private static String BundleFile = ""; //$NON-NLS-1$
	private static String BundlePlatformFile = ""; //$NON-NLS-1$
	private static String SnapShotFile = ""; //$NON-NLS-1$
	private static String ITCompatibilityFile = ""; //$NON-NLS-1$
	private static String StationFile = ""; //$NON-NLS-1$
	private static String UserFile = ""; //$NON-NLS-1$
	private static String PushInstallJobsFile = ""; //$NON-NLS-1$
	private static String PushInstallTasksFile = ""; //$NON-NLS-1$
	private static String CountersFile = ""; //$NON-NLS-1$

	/**
	 * These flags, the tables and the dirty flags below are static and shared by every FILEAccess
	 * instance. transactionOwner and transactionCounter belong to each instance, and the
	 * synchronized methods lock the instance. A transaction therefore holds back only callers that
	 * use the same instance.
	 */
	private static boolean initialized = false;
	private static boolean autocommit = false;
	private static boolean readonly = false;

	/**
	 * One dirty flag per table file. With autocommit off, a change sets the flag instead of
	 * writing. commit saves and clears every flagged table, and rollback reloads every flagged
	 * table from its file.
	 */
	private static boolean updatesUsers = false;
	private static boolean updatesStations = false;
	private static boolean updatesBundles = false;
	private static boolean updatesSnapShots = false;
	private static boolean updatesBundleResources = false;
	private static boolean updatesBundlePackages = false;
	private static boolean updatesBundleServices = false;
	private static boolean updatesBundleRegInfos = false;
	private static boolean updatesBundlePlatforms = false;
	private static boolean updatesITCompatibility = false;
	private static boolean updatesPushInstallJobs = false;
	private static boolean updatesPushInstallTasks = false;
	private static boolean updatesCounters = false;

	/**
	 * In-memory image of each data file, and every lookup is a linear scan. The insert and update
	 * methods keep the caller's object itself. Most select methods return clones, but
	 * selectAllSessions, selectAllSnapShots, selectAllStations, selectAllUsers and
	 * selectApplications hand out the stored objects.
	 */
	private static Vector stations = new Vector();
	private static Vector users = new Vector();
	private static Vector bundles = new Vector();
	private static Vector snapshots = new Vector();
	private static Vector bundleResources = new Vector();
	private static Vector bundlePackages = new Vector();
	private static Vector bundleServices = new Vector();
	private static Vector bundleRegInfos = new Vector();
	private static Vector bundlePlatforms = new Vector();
	private static Vector counters = new Vector();
	private static Vector pushInstallJobs = new Vector();
	private static Vector pushInstallTasks = new Vector();
	private static Vector itCompat = new Vector();
	private static Vector itDef = new Vector();
	/**
	 * Indexes over bundlePackages and bundleServices, by package or service name and by associated
	 * bundle key. Each maps to a Vector of the stored specification objects. insertBundlePackage,
	 * insertBundleService, deleteBundle and the two load methods keep them in step with the
	 * tables, and loadBundles clears the by-bundle-key ones.
	 */
	private static Hashtable packagesByPackageName = new Hashtable();
	private static Hashtable servicesByServiceName = new Hashtable();
	private static Hashtable packagesByBundleKey = new Hashtable();
	private static Hashtable servicesByBundleKey = new Hashtable();
	/**
	 * Maps a bundle key to its stored BundleImpl. It is rebuilt by loadBundles and saveBundles and
	 * extended by insertBundle. Loads and saves of the package, service, resource, registry and
	 * platform tables keep only records whose key is present here.
	 */
	private static Hashtable bundleKeys = new Hashtable();
	/**
	 * Sessions are held only in memory. No file backs them, commit and rollback do not touch them,
	 * and they are lost when the process ends.
	 */
	private static Vector sessions = new Vector();

	/**
	 * Bundle names read from applications.txt. When the table is empty, selectApplications lets
	 * every bundle name through; otherwise only the listed names pass.
	 */
	private static Hashtable userSelectableApplications = new Hashtable();

	static {
		// applications.txt is optional: a missing or unreadable file leaves the table empty, and
		// any exception is swallowed. Each line is stripped, and blank lines and lines starting
		// with '#' are skipped.
		try {
			String applicationsFile = Config.getResourcePath() + "applications.txt"; //$NON-NLS-1$
			BufferedReader reader = null;
			String line = null;
			reader = new BufferedReader(new FileReader(applicationsFile));
			while ((line = reader.readLine()) != null) {
				String a = Tools.strip(line);
				if (a.length() > 0 && a.charAt(0) != '#') {
					// Only the keys matter; the empty value just marks presence.
					userSelectableApplications.put(a, ""); //$NON-NLS-1$
				}
			}
			reader.close();
		}
		catch (Exception e) {
			//not an error - file not required	
		}
	}

	/**
	 * Appends one field followed by the separator, so every field ends with '|', the last one
	 * included. getTokens depends on that trailing separator. Example: addField("abc|", 7) gives
	 * "abc|7|". A null current value counts as empty.
	 */
	private String addField(String currentValue, int value) {
		if (currentValue == null)
			currentValue = ""; //$NON-NLS-1$
		String newValue = currentValue + value + FIELD_SEPARATOR;
		return newValue;
	}

	private String addField(String currentValue, long value) {
		if (currentValue == null)
			currentValue = ""; //$NON-NLS-1$
		String newValue = currentValue + value + FIELD_SEPARATOR;
		return newValue;
	}

	/**
	 * A null value is written as an empty field. The value is written unescaped, so it must not
	 * contain '|' or a line break. Either would be read back as a field or record boundary and
	 * would shift every later field.
	 */
	private String addField(String currentValue, String value) {
		if (currentValue == null)
			currentValue = ""; //$NON-NLS-1$
		if (value == null)
			value = ""; //$NON-NLS-1$
		String newValue = currentValue + value + FIELD_SEPARATOR;
		return newValue;
	}

	/**
	 * Checks if there is an available replacement for a specific implementation type.
	 * @param name - the implementation type name
	 * @param replacement - the compatible implementation type
	 * @return true if there is a replacement available, otherwise false
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized boolean checkImplTypeCompatibility(String name, String replacement) throws Exception {
		int count;

		waitWhileInTransaction();
		// Requires an exact match of both names. A null name throws NullPointerException.
		for (count = 0; count < itCompat.size(); count++) {
			ITCompat itc = (ITCompat) itCompat.elementAt(count);
			if (name.equals(itc.name) && replacement.equals(itc.compatType)) {
				return true;
			}
		}

		return false;
	}

	private BundleImpl cloneBundle(BundleImpl bundleInfo) {
		BundleImpl newBundleInfo = (BundleImpl) bundleInfo.clone();
		return newBundleInfo;
	}

	/**
	 * Reads the archive from disk into a clone, so the caller gets the data while the stored entry
	 * stays without it. A size mismatch found by getBundle throws from here, so selectBundleByKey
	 * and selectActiveBundleByURL can fail on file problems.
	 */
	private BundleImpl cloneBundleAtIndex(int entry) throws Exception {
		BundleImpl localEntry = (BundleImpl) bundles.elementAt(entry);
		return getBundle(cloneBundle(localEntry));
	}

	private BundleInfoImpl cloneBundleInfo(BundleInfoImpl bundleInfo) {
		BundleInfoImpl newBundleInfo = (BundleInfoImpl) bundleInfo.clone();
		return newBundleInfo;
	}

	/**
	 * Info clones carry no archive data and do no file access.
	 */
	private BundleInfoImpl cloneBundleInfoAtIndex(int entry) {
		return cloneBundleInfo((BundleInfoImpl) bundles.elementAt(entry));
	}

	private PackageSpecification cloneBundlePackage(PackageSpecification bundlePackage) {
		PackageSpecification newBundlePackage = (PackageSpecification) bundlePackage.clone();
		return newBundlePackage;
	}

	private PackageSpecification cloneBundlePackageAtIndex(int entry) {
		PackageSpecification localEntry = (PackageSpecification) bundlePackages.elementAt(entry);
		return cloneBundlePackage(localEntry);
	}

	private BundleRegInfo cloneBundleRegInfo(BundleRegInfo regInfo) {
		BundleRegInfo newRegInfo = (BundleRegInfo) regInfo.clone();
		return newRegInfo;
	}

	private BundleRegInfo cloneBundleRegInfoAtIndex(int entry) {
		BundleRegInfo localEntry = (BundleRegInfo) bundleRegInfos.elementAt(entry);
		return cloneBundleRegInfo(localEntry);
	}

	private BundleResourceImpl cloneBundleResource(BundleResourceImpl bundleResourceInfo) {
		BundleResourceImpl newBundleResourceInfo = (BundleResourceImpl) bundleResourceInfo.clone();
		return newBundleResourceInfo;
	}

	private BundleResourceImpl cloneBundleResourceAtIndex(int entry) {
		BundleResourceImpl localEntry = (BundleResourceImpl) bundleResources.elementAt(entry);
		return cloneBundleResource(localEntry);
	}

	private ServiceSpecification cloneBundleService(ServiceSpecification bundleService) {
		ServiceSpecification newBundleService = (ServiceSpecification) bundleService.clone();
		return newBundleService;
	}

	private ServiceSpecification cloneBundleServiceAtIndex(int entry) {
		ServiceSpecification localEntry = (ServiceSpecification) bundleServices.elementAt(entry);
		return cloneBundleService(localEntry);
	}

	private PushInstallJob clonePushInstallJob(PushInstallJob pushInstallJob) {
		PushInstallJob newPushInstallJob = (PushInstallJob) pushInstallJob.clone();
		return newPushInstallJob;
	}

	private PushInstallJob clonePushInstallJobAtIndex(int entry) {
		PushInstallJob localEntry = (PushInstallJob) pushInstallJobs.elementAt(entry);
		return clonePushInstallJob(localEntry);
	}

	private PushInstallTask clonePushInstallTask(PushInstallTask pushInstallTask) {
		PushInstallTask newPushInstallTask = (PushInstallTask) pushInstallTask.clone();
		return newPushInstallTask;
	}

	private PushInstallTask clonePushInstallTaskAtIndex(int entry) {
		PushInstallTask localEntry = (PushInstallTask) pushInstallTasks.elementAt(entry);
		return clonePushInstallTask(localEntry);
	}

	private SessionImpl cloneSession(SessionImpl session) {
		SessionImpl newSession = (SessionImpl) session.clone();
		return newSession;
	}

	private SessionImpl cloneSessionAtIndex(int entry) {
		SessionImpl localEntry = (SessionImpl) sessions.elementAt(entry);
		return cloneSession(localEntry);
	}

	private SnapShotImpl cloneSnapShot(SnapShotImpl snapShot) {
		SnapShotImpl newSnapShot = (SnapShotImpl) snapShot.clone();
		return newSnapShot;
	}

	private SnapShotImpl cloneSnapShotAtIndex(int entry) {
		SnapShotImpl localEntry = (SnapShotImpl) snapshots.elementAt(entry);
		return cloneSnapShot(localEntry);
	}

	private StationImpl cloneStation(StationImpl station) {
		StationImpl newStation = (StationImpl) station.clone();
		return newStation;
	}

	private StationImpl cloneStationAtIndex(int entry) {
		StationImpl localEntry = (StationImpl) stations.elementAt(entry);
		return cloneStation(localEntry);
	}

	private UserImpl cloneUser(UserImpl user) {
		UserImpl newUser = (UserImpl) user.clone();
		return newUser;
	}

	private UserImpl cloneUserAtIndex(int entry) {
		UserImpl localEntry = (UserImpl) users.elementAt(entry);
		return cloneUser(localEntry);
	}

	/**
	 * Commits any transactions if autocommit is off
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void commit() throws Exception {
		// Tables are saved one after another, so if one save throws, the tables after it are not
		// saved.
		if (autocommit) {
			throw new Exception("Commit() invoked in autocommit() mode"); //$NON-NLS-1$
		}
		if (updatesUsers) {
			saveUsers();
			updatesUsers = false;
		}
		if (updatesStations) {
			saveStations();
			updatesStations = false;
		}
		if (updatesCounters) {
			saveCounters();
			updatesCounters = false;
		}
		if (updatesPushInstallJobs) {
			savePushInstallJobs();
			updatesPushInstallJobs = false;
		}
		if (updatesPushInstallTasks) {
			savePushInstallTasks();
			updatesPushInstallTasks = false;
		}
		// Saving the bundle table forces all five dependent tables to be saved as well.
		// saveBundles rebuilds bundleKeys, and each dependent save leaves out records whose bundle
		// key is no longer there. The bundle save must stay ahead of those saves so their filter
		// sees the current keys. saveBundles clears updatesBundles itself.
		if (updatesBundles) {
			saveBundles();
			updatesBundleResources = true;
			updatesBundlePackages = true;
			updatesBundleServices = true;
			updatesBundleRegInfos = true;
			updatesBundlePlatforms = true;
		}
		if (updatesSnapShots) {
			saveSnapShots();
			updatesSnapShots = false;
		}
		if (updatesBundleResources) {
			saveBundleResources();
			updatesBundleResources = false;
		}
		if (updatesBundlePackages) {
			saveBundlePackages();
			updatesBundlePackages = false;
		}
		if (updatesBundleServices) {
			saveBundleServices();
			updatesBundleServices = false;
		}
		if (updatesBundleRegInfos) {
			saveBundleRegInfos();
			updatesBundleRegInfos = false;
		}
		if (updatesBundlePlatforms) {
			saveBundlePlatforms();
			updatesBundlePlatforms = false;
		}
		if (updatesITCompatibility) {
			saveITCompatibility();
			updatesITCompatibility = false;
		}
	}

	/**
	 * True when val1 must come after val2 in the requested order. Any sortseq other than ASCENDING
	 * is treated as descending.
	 */
	private boolean compare(int val1, int val2, int sortseq) {
		if (sortseq == ASCENDING) {
			return (val1 > val2);
		}
		return (val1 < val2);
	}

	private boolean compare(String val1, String val2, int sortseq) {
		if (sortseq == ASCENDING) {
			return (val1.compareTo(val2) > 0);
		}
		return (val1.compareTo(val2) < 0);
	}

	/**
	 * Deletes all bundle implementation type compatibility settings
	 * from the database
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deleteAllImplTypeCompatibility() throws Exception {
		File ffs = null;
		waitWhileInTransaction();
		// In autocommit mode the file is deleted at once. Otherwise the flag makes commit write an
		// empty file.
		itCompat = new Vector();

		if (autocommit) {
			try {
				ffs = new File(ITCompatibilityFile);
				ffs.delete();
			}
			catch (Exception e) {
				//ignore file is not there, as it should be
			}
		}
		else {
			updatesITCompatibility = true;
		}
	}

	/**
	 * Bundle group memberships are not kept by the file repository; does nothing.
	 */
	public synchronized void deleteBndGrpMembership(String bndName) throws Exception {

	}

	/**
	 * Deletes the bundle with the specified key together with its resources,
	 * packages, services and platforms
	 * @param key - the key of the bundle to be deleted
	 * @exception java.lang.Exception - thrown if a database failure occurs or the
	 *            bundle is referenced by a snapshot
	 */
	public synchronized void deleteBundle(String key) throws Exception {
		waitWhileInTransaction();

		File ffs = null;
		int count;
		int i;
		Vector newVector;
		Vector vect;
		PackageSpecification entry;
		ServiceSpecification service;
		BundlePlatform platform;
		BundleResourceImpl resource;

		//Check if bundle is a snapshot reference
		Vector acturalVector = selectSnapshotReferencesForBundle(key);
		// A bundle whose key appears in any snapshot's data cannot be deleted. The message lists
		// the names of all such snapshots, joined by the "_AND__25" text.
		if (acturalVector != null && acturalVector.size() > 0) {
			String str = ""; //$NON-NLS-1$
			for (i = 0; i < acturalVector.size(); i++) {
				SnapShotImpl existing =
					(SnapShotImpl) acturalVector.elementAt(i);
				if (i == 0) {
					str += Msg.getString("Bundle_is_Referenced_by_SnapShots___24"); //$NON-NLS-1$
				}
				else {
					str += Msg.getString("_AND__25"); //$NON-NLS-1$
				}
				str += existing.getName();
			}
			throw new Exception(str);
		}

		//Delete the actual file data
		i = 0;
		// The bundle is found by key whatever its status. Its archive file is removed before its
		// record.
		int pos = findBundleKey(key);
		if (pos >= 0) {
			BundleInfoImpl info = (BundleImpl) bundles.elementAt(pos);
			String path = getBundleFileName(info);

			try {
				ffs = new File(path);
				// File.delete returns false rather than throwing when the file is absent, so a
				// missing archive does not stop the delete.
				ffs.delete();
			}
			catch (Exception e) {
				//ignore file is not there, as it should be
			}

			bundles.removeElementAt(pos);
			// bundleKeys still holds the key until the next saveBundles. The name indexes are
			// cleaned record by record below.
			packagesByBundleKey.remove(info.getBundleKey());
			servicesByBundleKey.remove(info.getBundleKey());

			// In autocommit mode the bundle table is saved before the dependent tables, so
			// bundleKeys is rebuilt first.
			if (autocommit) {
				saveBundles();
			}
			else {
				updatesBundles = true;
			}
		}

		//Delete the associated resources
		newVector = new Vector();
		// Each dependent table is rebuilt without the bundle's records. It replaces the old table
		// only when at least one record matched, so an untouched table is neither saved nor
		// marked.
		boolean doSave = false;
		for (i = 0; i < bundleResources.size(); i++) {
			resource = (BundleResourceImpl) bundleResources.elementAt(i);
			if (resource.getAssociatedBundleKey().equals(key)) {
				doSave = true;
			}
			else {
				newVector.addElement(resource);
			}
		}
		if (doSave) {
			bundleResources = newVector;
			if (autocommit) {
				saveBundleResources();
			}
			else {
				updatesBundleResources = true;
			}
		}

		//Delete the associated packages
		newVector = new Vector(bundlePackages.size());
		doSave = false;
		for (i = 0; i < bundlePackages.size(); i++) {
			entry = (PackageSpecification) bundlePackages.elementAt(i);
			if (entry.getAssociatedBundleKey().equals(key)) {
				doSave = true;

				//Delete from bundle index
				vect =
					(Vector) packagesByPackageName.get(entry.getName());
				// Removes the first index entry of this bundle and then ends the scan by jumping
				// the counter. Each matching record removes one entry. A bundle with two records
				// for one name, such as an import and an export, therefore loses both entries over
				// two outer passes.
				for (count = 0; count < vect.size(); count++) {
					BundleSpecification bndEntry =
						(PackageSpecification) vect.elementAt(count);
					if (key.equals(bndEntry.getAssociatedBundleKey())) {
						vect.removeElementAt(count);
						count = vect.size();
					}
				}

				if (vect.isEmpty()) {
					packagesByPackageName.remove(entry.getName());
				}
				packagesByPackageName.put(entry.getName(), vect);
			}
			else {
				newVector.addElement(entry);
			}
		}
		if (doSave) {
			bundlePackages = newVector;
			if (autocommit) {
				saveBundlePackages();
			}
			else {
				updatesBundlePackages = true;
			}
		}

		//Delete the associated Services
		newVector = new Vector(bundleServices.size());
		doSave = false;
		for (i = 0; i < bundleServices.size(); i++) {
			service = (ServiceSpecification) bundleServices.elementAt(i);
			if (service.getAssociatedBundleKey().equals(key)) {
				doSave = true;

				//Delete from bundle index
				vect = (Vector) servicesByServiceName.get(service.getName());
				for (count = 0; count < vect.size(); count++) {
					BundleSpecification bndEntry =
						(ServiceSpecification) vect.elementAt(count);
					if (key.equals(bndEntry.getAssociatedBundleKey())) {
						vect.removeElementAt(count);
						count = vect.size();
					}
				}

				if (servicesByServiceName.isEmpty()) {
					servicesByServiceName.remove(service.getName());
				}

				servicesByServiceName.put(service.getName(), vect);
			}
			else {
				newVector.addElement(service);
			}
		}
		if (doSave) {
			bundleServices = newVector;
			if (autocommit) {
				saveBundleServices();
			}
			else {
				updatesBundleServices = true;
			}
		}

		//Delete the associated Platforms
		newVector = new Vector();
		doSave = false;
		for (i = 0; i < bundlePlatforms.size(); i++) {
			platform = (BundlePlatform) bundlePlatforms.elementAt(i);
			if (platform.getBundleKey().equals(key)) {
				doSave = true;
			}
			else {
				newVector.addElement(platform);
			}
		}
		if (doSave) {
			bundlePlatforms = newVector;
			if (autocommit) {
				saveBundlePlatforms();
			}
			else {
				updatesBundlePlatforms = true;
			}
		}
	}

	/**
	 * Groups are not kept by the file repository; does nothing.
	 */
	public synchronized void deleteGroup(String name) throws Exception {

	}

	/**
	 * Deletes the specified install job and its tasks
	 * @param jobId - the global identifier to the install job
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deletePushInstallJob(String jobId) throws Exception {
		int pos;

		waitWhileInTransaction();

		// The job's tasks are removed first. Their count decides below whether the task file must
		// be written, even when the job itself is absent.
		int count = deletePushInstallTasksforJob(jobId);

		pos = findPushInstallJob(jobId);
		if (pos >= 0) {
			pushInstallJobs.removeElementAt(pos);
			if (autocommit) {
				savePushInstallJobs();
			}
			else {
				updatesPushInstallJobs = true;
			}
		}

		if (count > 0) {
			if (autocommit) {
				savePushInstallTasks();
			}
			else {
				updatesPushInstallTasks = true;
			}
		}
	}

	/**
	 * Deletes the specified install task defined for this server
	 * @param taskId - the global identifier to the install task
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deletePushInstallTask(String taskId) throws Exception {
		int pos;

		waitWhileInTransaction();

		pos = findPushInstallTask(taskId);
		if (pos >= 0) {
			pushInstallTasks.removeElementAt(pos);
			if (autocommit) {
				savePushInstallTasks();
			}
			else {
				updatesPushInstallTasks = true;
			}
		}
	}

	/**
	 * Deletes all install tasks for the specified bundle name
	 * @param bndName - the name of the bundle
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deletePushInstallTasksByBndName(String bndName) throws Exception {
		int pos;

		waitWhileInTransaction();

		boolean shouldUpdateRepository = false;

		// Rescans from the start after each removal until no task with this bundle name is left.
		pos = findPushInstallTaskByBndName(bndName);
		while (pos >= 0) {
			shouldUpdateRepository = true;
			pushInstallTasks.removeElementAt(pos);
			pos = findPushInstallTaskByBndName(bndName);
		}
		if (shouldUpdateRepository) {
			if (autocommit) {
				savePushInstallTasks();
			}
			else {
				updatesPushInstallTasks = true;
			}
		}
	}

	/**
	 * Rescans from the start after each removal, since a removal shifts the later entries. The
	 * caller saves or marks the task table; this method only changes memory.
	 */
	private int deletePushInstallTasksforJob(String jobId) throws Exception {
		int pos;
		int count = 0;

		pos = findNextPushInstallTaskForJob(jobId);
		while (pos >= 0) {
			count++;
			pushInstallTasks.removeElementAt(pos);
			pos = findNextPushInstallTaskForJob(jobId);
		}
		return count;
	}

	/**
	 * Deletes the specified session from the database
	 * @param session - the session to be deleted
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deleteSession(SessionImpl session) throws Exception {
		int pos;

		waitWhileInTransaction();
		pos = findSession(session);
		if (pos >= 0) {
			// Sessions are held in memory only, so nothing is saved.
			sessions.removeElementAt(pos);
		}
	}

	/**
	 * Deletes the unique session identified by the
	 * specified session identifier
	 * @param sessionId - the unique identifier of the session
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deleteSession(String sessionId) throws Exception {
		waitWhileInTransaction();
		SessionImpl sess = selectSession(sessionId);
		deleteSession(sess);
	}

	/**
	 * Deletes all sessions of the specified station from the database.
	 * @param station - the station whose sessions are to be deleted
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deleteSessionsForStation(StationImpl station) throws Exception {
		int pos;

		waitWhileInTransaction();
		// Rescans from the start after each removal until the station has no session left.
		// Sessions are held in memory only, so nothing is saved.
		pos = findSessionForStation(station);
		while (pos >= 0) {
			sessions.removeElementAt(pos);
			pos = findSessionForStation(station);
		}
	}

	/**
	 * Deletes the specified snapshot from the database
	 * @param snapShot - the snapshot to be deleted
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deleteSnapShot(SnapShotImpl snapShot) throws Exception {
		waitWhileInTransaction();
		deleteSnapShot(snapShot.getID());
	}

	/**
	 * Deletes a system snapshot from the database
	 * @param accessId - the unique access identifier for the snapshot to be deleted
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deleteSnapShot(String accessId) throws Exception {
		File ffs = null;

		waitWhileInTransaction();
		int pos = findSnapShotID(accessId);
		if (pos >= 0) {
			SnapShotImpl ss = (SnapShotImpl) snapshots.elementAt(pos);
			// Snapshot data path: "snapshots/" + name + '.' + id. For example, name "base" with id
			// "7" gives snapshots/base.7. insertSnapShot, updateSnapShot and loadSnapshotData
			// build the same path and must stay in step with it.
			String path = RepositoryPath + "snapshots/" + ss.getName() + '.' + ss.getID(); //$NON-NLS-1$

			try {
				ffs = new File(path);
				ffs.delete();
			}
			catch (Exception e) {
				//ignore file is not there, as it should be
			}
			snapshots.removeElementAt(pos);
			if (autocommit) {
				saveSnapShots();
			}
			else {
				updatesSnapShots = true;
			}
		}
	}

	/**
	 * Station group memberships are not kept by the file repository; does nothing.
	 */
	public synchronized void deleteStaGrpMembership(String userId) throws Exception {

	}

	/**
	 * Deletes the specified station from the database
	 * @param station - the station to be deleted
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deleteStation(StationImpl station) throws Exception {
		waitWhileInTransaction();
		deleteStation(station.getID());
	}

	/**
	 * Deletes the unique station identified by the
	 * specified station identifier from the database
	 * @param id - the unique identifier of the station to be deleted
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deleteStation(String id) throws Exception {
		int pos;

		waitWhileInTransaction();
		pos = findStationID(id);
		if (pos >= 0) {
			stations.removeElementAt(pos);
			if (autocommit) {
				saveStations();
			}
			else {
				updatesStations = true;
			}
		}
	}

	/**
	 * Station rights are not kept by the file repository; does nothing.
	 */
	public synchronized void deleteStationRight(String name) throws Exception {

	}

	/**
	 * Station rights are not kept by the file repository; does nothing.
	 */
	public synchronized void deleteStationRightsByBndName(String bndName) throws Exception {

	}

	/**
	 * Deletes the specified user from the database
	 * @param user - the user to be deleted
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deleteUser(UserImpl user) throws Exception {
		waitWhileInTransaction();
		deleteUser(user.getID());
	}

	/**
	 * Deletes the unique user identified by the
	 * specified user identifier from the database
	 * @param name - the unique identifier of the user to be deleted
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void deleteUser(String name) throws Exception {
		int pos;

		waitWhileInTransaction();
		pos = findUserID(name);
		if (pos >= 0) {
			users.removeElementAt(pos);
			if (autocommit) {
				saveUsers();
			}
			else {
				updatesUsers = true;
			}
		}
	}

	/**
	 * User rights are not kept by the file repository; does nothing.
	 */
	public synchronized void deleteUserRight(String name) throws Exception {

	}

	/**
	 * User rights are not kept by the file repository; does nothing.
	 */
	public synchronized void deleteUserRightsByBndName(String bndName) throws Exception {

	}

	/**
	 * User group memberships are not kept by the file repository; does nothing.
	 */
	public synchronized void deleteUsrGrpMembership(String userId) throws Exception {

	}

	/**
	 * Station rights are not kept by the file repository; always returns true.
	 */
	public synchronized boolean doesStationRightExists(int rightType, RightContainer key) throws Exception {
		return true;
	}

	/**
	 * User rights are not kept by the file repository; always returns true.
	 */
	public synchronized boolean doesUserRightExists(int rightType, RightContainer key) throws Exception {
		return true;
	}

	private int findActiveBundleKey(String key) {
		for (int i = 0; i < bundles.size(); i++) {
			BundleInfoImpl tempPkg = (BundleInfoImpl) bundles.elementAt(i);

			// The "active" finders and selects all filter on status 45. The "released" selects
			// keep every status other than 42.
			if (tempPkg.getStatus() == 45 && tempPkg.getBundleKey().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findActiveBundleURI(String uri) {
		for (int i = 0; i < bundles.size(); i++) {
			BundleInfoImpl tempPkg = (BundleInfoImpl) bundles.elementAt(i);

			if (tempPkg.getStatus() == 45 && tempPkg.getBundleURI().equals(uri)) {
				return i;
			}
		}
		return -1;
	}

	private int findActiveBundleURL(String url) {
		for (int i = 0; i < bundles.size(); i++) {
			BundleInfoImpl tempPkg = (BundleInfoImpl) bundles.elementAt(i);

			if (tempPkg.getStatus() == 45 && tempPkg.getURL().equals(url)) {
				return i;
			}
		}
		return -1;
	}

	private int findBundleKey(String key) {
		for (int i = 0; i < bundles.size(); i++) {
			BundleInfoImpl tempPkg = (BundleInfoImpl) bundles.elementAt(i);

			if (tempPkg.getBundleKey().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findBundlePackage(String key, String name, int specType) {
		for (int i = 0; i < bundlePackages.size(); i++) {
			PackageSpecification tempPkg = (PackageSpecification) bundlePackages.elementAt(i);
			if (tempPkg.getAssociatedBundleKey().equals(key)
				&& tempPkg.getName().equals(name)
				&& tempPkg.getType() == specType) {
				return i;
			}
		}
		return -1;
	}

	private int findBundlePlatform(String key, String id) {
		for (int i = 0; i < bundlePlatforms.size(); i++) {
			BundlePlatform tempPkg = (BundlePlatform) bundlePlatforms.elementAt(i);
			if (tempPkg.getBundleKey().equals(key) && tempPkg.getPlatformId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	private int findBundleRegInfo(String key) {
		for (int i = 0; i < bundleRegInfos.size(); i++) {
			BundleRegInfo tempPkg = (BundleRegInfo) bundleRegInfos.elementAt(i);
			if (tempPkg.getBndKey().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findBundleResource(String key, String name) {
		for (int i = 0; i < bundleResources.size(); i++) {
			BundleResourceImpl tempPkg = (BundleResourceImpl) bundleResources.elementAt(i);
			if (tempPkg.getAssociatedBundleKey().equals(key) && tempPkg.getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private int findBundleService(String key, String name, int specType) {
		for (int i = 0; i < bundleServices.size(); i++) {
			ServiceSpecification tempPkg = (ServiceSpecification) bundleServices.elementAt(i);
			if (tempPkg.getAssociatedBundleKey().equals(key)
				&& tempPkg.getName().equals(name)
				&& tempPkg.getType() == specType) {
				return i;
			}
		}
		return -1;
	}

	private int findBundleURI(String uri) {
		for (int i = 0; i < bundles.size(); i++) {
			BundleInfoImpl tempPkg = (BundleInfoImpl) bundles.elementAt(i);

			if (((BundleInfoImpl) bundles.elementAt(i)).getBundleURI().equals(uri)) {
				return i;
			}
		}
		return -1;
	}

	private int findBundleURL(String url) {
		for (int i = 0; i < bundles.size(); i++) {
			if (((BundleInfoImpl) bundles.elementAt(i)).getURL().equals(url)) {
				return i;
			}
		}
		return -1;
	}

	private int findNextIncompleteTaskForJob(String key) {
		PushInstallTask entry;
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			if (entry.getJobID().equals(key)) {
				if (entry.getStatus() != 37 && entry.getStatus() != 38) {
					return i;
				}
			}
		}
		return -1;
	}

	private int findNextPushInstallTaskForJob(String key) {
		PushInstallTask entry;
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			if (entry.getJobID().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findPushInstallJob(String key) {
		for (int i = 0; i < pushInstallJobs.size(); i++) {
			PushInstallJob entry = (PushInstallJob) pushInstallJobs.elementAt(i);
			if (entry.getJobID().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findPushInstallTask(int type, String name, String key) {
		PushInstallTask entry;
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			if (entry.getRequestType() == type
				&& entry.getBundleName().equals(name)
				&& entry.getStationID().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findPushInstallTask(String key) {
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			PushInstallTask entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			if (entry.getTaskID().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findPushInstallTaskByBndName(String key) {
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			PushInstallTask entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			if (entry.getBundleName().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findSession(SessionImpl sess) {
		String key = sess.getID();
		return findSessionID(key);
	}

	private int findSessionForStation(StationImpl station) {
		String key = station.getID();

		for (int i = 0; i < sessions.size(); i++) {
			SessionImpl sess = (SessionImpl) sessions.elementAt(i);
			// Every stored session must carry a StationImpl, or this scan throws.
			StationImpl sta = (StationImpl) sess.getStation();
			if (sta.getID().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findSessionID(String key) {
		for (int i = 0; i < sessions.size(); i++) {
			SessionImpl entry = (SessionImpl) sessions.elementAt(i);
			if (entry.getID().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findSnapShotID(String key) {
		for (int i = 0; i < snapshots.size(); i++) {
			SnapShotImpl entry = (SnapShotImpl) snapshots.elementAt(i);
			if (entry.getID().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findSnapShotURL(String url) {
		for (int i = 0; i < snapshots.size(); i++) {
			if (((SnapShotImpl) snapshots.elementAt(i)).getURL().equals(url)) {
				return i;
			}
		}
		return -1;
	}

	private int findStation(StationImpl station) {
		String key = station.getID();
		return findStationID(key);
	}

	private int findStationID(String key) {
		for (int i = 0; i < stations.size(); i++) {
			StationImpl entry = (StationImpl) stations.elementAt(i);
			if (entry.getID().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private int findUser(UserImpl user) {
		String key = user.getID();

		return findUserID(key);
	}

	private int findUserID(String key) {
		for (int i = 0; i < users.size(); i++) {
			UserImpl entry = (UserImpl) users.elementAt(i);
			if (entry.getID().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gets the current default autocommit flag
	 * @return boolean true if autocommit is on
	 */
	public synchronized boolean getAutoCommit() {
		return autocommit;
	}

	/**
	 * Reads the bundle's archive into the given object and returns that same object. The stream
	 * length must equal the size stored in the bundle record. For example, a record saying 1024
	 * bytes with a 1000-byte file throws, with "Stream: 1000; File: 1024" in the message. A single
	 * read is expected to fill the buffer.
	 */
	private BundleImpl getBundle(BundleImpl index) throws Exception {

		FileInputStream fin = null;
		String path = getBundleFileName(index);
		int bundleSize;
		int bundleBufferSize;
		byte[] buffer;
		try {
			try {
				fin = new FileInputStream(path);
			}
			catch (IOException eio) {
				throw eio;
			}
			bundleSize = index.getBundleSize();
			// available() on a file stream is taken here as the remaining file length.
			bundleBufferSize = fin.available();
			if (bundleBufferSize != bundleSize) {
				System.out.println(Msg.getString("SEVERE_BUNDLE_ERROR")); //$NON-NLS-1$
				throw new Exception(
					"Bundle " //$NON-NLS-1$
						+ path
						+ " file length has changed.  Stream: " //$NON-NLS-1$
						+ bundleBufferSize
						+ "; File: " //$NON-NLS-1$
						+ bundleSize);
			}
			buffer = new byte[bundleBufferSize];
			try {
				int readsize = fin.read(buffer);
				if (readsize != bundleBufferSize) {
					System.out.println(Msg.getString("******_SEVERE_ERROR__A_bundle_is_corrupt._******_32")); //$NON-NLS-1$
					throw new Exception("Read failure for bundle " + path); //$NON-NLS-1$
				}
			}
			catch (IOException eio) {
				System.out.println("IO Error Occured" + path); //$NON-NLS-1$
			}
			index.setBundleData(buffer);
			fin.close();
			fin = null;
			return index;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if (fin != null)
				try {
					fin.close();
				}
				catch (IOException eio) {
				}
		}
	}

	/**
	 * Archive path: the repository's "bundles/" directory, then name + "_" + key, with ".jxe" for
	 * bundle type 2 and ".jar" for every other type. Example: name "app", key "K1" and type 2 give
	 * bundles/app_K1.jxe. insertBundle, getBundle and deleteBundle all build the path this way, so
	 * changing a bundle's name, key or type changes where its archive is looked up.
	 */
	private String getBundleFileName(BundleInfoImpl index) {
		String fmt = ".jar"; //$NON-NLS-1$
		if(index.getBundleType() == 2) fmt = ".jxe";		 //$NON-NLS-1$
		String path = RepositoryPath + "bundles/" + index.getName() + "_" +  //$NON-NLS-1$ //$NON-NLS-2$
	 		index.getBundleKey() + fmt;
	 	return path;
	}

	/**
	 * Separates a stored record into the separate tokens. Text after the
	 * last separator is ignored.
	 * 
	 * @param strec The record to be parsed
	 * @return Vector containing the tokens
	 */
	private Vector getTokens(String strec) {
		// Yields one token per '|'. Example: "a||b|c" gives ["a", "", "b"], and "a" with no
		// separator gives no tokens at all. The initial capacity of 30 is above the widest record,
		// the 22 bundle fields.
		Vector tokens = new Vector(30);

		int pos = 0;
		int start = 0;
		int len = strec.length();

		while (pos < len) {
			if (strec.charAt(pos) == FIELD_SEPARATOR_CHARACTER) {
				int end = pos;

				//Get string
				if (end > start) {
					tokens.addElement(strec.substring(start, end));
				}
				else {
					tokens.addElement(""); //$NON-NLS-1$
				}
				start = pos + 1;
			}
			pos++;
		}

		return tokens;
	}

	protected int getTransactionCounter() {
		return transactionCounter;
	}

	protected Thread getTransactionOwner() {
		return transactionOwner;
	}

	/**
	 * Only tasks with status 39 can expire. Both times are cut to whole seconds, and the task
	 * expires once more than 900 seconds have passed. A task placed at 10:00:00 is still current
	 * at 10:15:00 (delta 900) and expired at 10:15:01 (delta 901).
	 */
	private boolean hasTaskExpiredinProcess(PushInstallTask entry) {
		if (entry.getStatus() == 39) {
			Date curTime = new Date();
			long curmilis = curTime.getTime() / 1000;
			curTime = entry.getDatePlacedInProcess();
			long taskmilis = curTime.getTime() / 1000;
			long delta = (curmilis - taskmilis);
			// in process for more than 900 seconds
			if (delta > 900L) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs once per process, because initialized is static. It sets every file path, marks every
	 * table dirty and calls rollback, which then loads every file. autocommit must still be false
	 * at that point, or rollback throws. initialized is set only after a successful load, so a
	 * failed load is tried again on the next useConnection.
	 */
	private synchronized void initialize(DataConnection con) throws Exception {
		if (!initialized) {
			waitWhileInTransaction();

			connection = con;
			RepositoryPath = Config.getResourcePath() + "repository/"; //$NON-NLS-1$
			BundlePackageFile = RepositoryPath + "bundlepackage.data"; //$NON-NLS-1$
			BundleServiceFile = RepositoryPath + "bundleservice.data"; //$NON-NLS-1$
			BundleResourceFile = RepositoryPath + "bundleresource.data"; //$NON-NLS-1$
			BundleRegInfoFile = RepositoryPath + "bundlereginfo.data"; //$NON-NLS-1$
			BundleFile = RepositoryPath + "bundle.data"; //$NON-NLS-1$
			BundlePlatformFile = RepositoryPath + "bundleplatform.data"; //$NON-NLS-1$
			SnapShotFile = RepositoryPath + "snapshot.data"; //$NON-NLS-1$
			ITCompatibilityFile = RepositoryPath + "itcompatibility.data"; //$NON-NLS-1$
			StationFile = RepositoryPath + "station.data"; //$NON-NLS-1$
			UserFile = RepositoryPath + "user.data"; //$NON-NLS-1$
			PushInstallJobsFile = RepositoryPath + "installjobs.data"; //$NON-NLS-1$
			PushInstallTasksFile = RepositoryPath + "installtasks.data"; //$NON-NLS-1$
			CountersFile = RepositoryPath + "counters.data"; //$NON-NLS-1$

			updatesUsers = true;
			updatesStations = true;
			updatesBundles = true;
			updatesSnapShots = true;
			updatesBundleResources = true;
			updatesBundlePackages = true;
			updatesBundleServices = true;
			updatesBundleRegInfos = true;
			updatesBundlePlatforms = true;
			updatesITCompatibility = true;
			updatesPushInstallJobs = true;
			updatesPushInstallTasks = true;
			updatesCounters = true;

			try {
				File testFFS = new File(RepositoryPath);
				// File.canWrite is false for a directory that does not exist, so a missing
				// repository directory also makes this access read-only.
				if (!testFFS.canWrite()) {
					setReadonly(true);
				}
				else {
					setReadonly(false);
				}
				rollback();
			} catch (Exception e) {
				System.out.println("FileAccess.initialize ERROR Loading Database: " + e.getMessage()); //$NON-NLS-1$
				System.out.flush();
				e.printStackTrace();
				throw e;
			}
			initialized = true;
			// Every instance starts in non-autocommit mode after the first load.
			autocommit = false;
		}
	}

	/**
	 * Adds a new bundle to the database
	 * @param bundle - the information for the new bundle
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertBundle(BundleImpl bundle) throws Exception {
		waitWhileInTransaction();
		// Duplicates are refused by URL and by bundle URI, among bundles of every status. The
		// archive is written before the record, so a failed write leaves the tables as they were.
		int pos = findBundleURL(bundle.getURL());
		if (pos >= 0) {
			throw new Exception("Bundle Already Exists"); //$NON-NLS-1$
		}
		pos = findBundleURI(bundle.getBundleURI());
		if (pos >= 0) {
			throw new Exception("Bundle Already Exists"); //$NON-NLS-1$
		}
		byte[] dataBuffer = bundle.getBundleData();
		String path = getBundleFileName(bundle);
		FileOutputStream fos = null;
		try {
			// If the file cannot be opened, the bundles directory is created and the open is tried
			// once more.
			fos = new FileOutputStream(path);
		}
		catch (IOException e) {
			String path2 = RepositoryPath + "bundles"; //$NON-NLS-1$
			File newDir = new File(path2);
			if (newDir.mkdirs()) {
				fos = new FileOutputStream(path);
			}
		}
		fos.write(dataBuffer);
		fos.close();
		//Add to memory image
		bundles.addElement(bundle);
		// Registering the key at once lets this bundle's packages, services and other dependent
		// records survive a dependent-table save made before the bundle table is next saved.
		bundleKeys.put(bundle.getBundleKey(), bundle);
		// In autocommit mode a single record is appended to the file. Otherwise the flag is set
		// and the whole file is rewritten at commit. The other inserts follow the same pattern.
		if (autocommit) {
			String newPath = BundleFile;
			FileOutputStream fos2 = new FileOutputStream(newPath, true);
			writeBundle(fos2, bundle);
			fos2.close();
		}
		else {
			updatesBundles = true;
		}
	}

	/**
	 * Bundle groups are not kept by the file repository; does nothing.
	 */
	public synchronized void insertBundleGroup(String bndName, String grpName) throws Exception {

	}

	/**
	 * Adds a new bundle package specification to the database
	 * @param bndPkg - the information for the new bundle package
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertBundlePackage(PackageSpecification bndPkg) throws Exception {
		waitWhileInTransaction();
		int pos = findBundlePackage(bndPkg.getAssociatedBundleKey(), bndPkg.getName(), bndPkg.getType());
		if (pos >= 0) {
			throw new Exception("Bundle Package - duplicate import/export"); //$NON-NLS-1$
		}

		bundlePackages.addElement(bndPkg);

		Vector vect;

		//Add entry to bndPkg Index
		vect = (Vector) packagesByPackageName.get(bndPkg.getName());
		if (vect == null) {
			vect = new Vector();
		}
		vect.addElement(bndPkg);
		packagesByPackageName.put(bndPkg.getName(), vect);

		//Add entry to bndKey Index
		vect = (Vector) packagesByBundleKey.get(bndPkg.getAssociatedBundleKey());
		if (vect == null) {
			vect = new Vector();
		}
		vect.addElement(bndPkg);
		packagesByBundleKey.put(bndPkg.getAssociatedBundleKey(), vect);

		if (autocommit) {
			String newPath = BundlePackageFile;
			FileOutputStream fos = new FileOutputStream(newPath, true);
			writeBundlePackage(fos, bndPkg);
			fos.close();
		}
		else {
			updatesBundlePackages = true;
		}
	}

	/**
	 * Adds a new bundle platform specification to the database
	 * @param pkg - the information for the new bundle platform
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertBundlePlatform(BundlePlatform pkg) throws Exception {
		waitWhileInTransaction();
		int pos = findBundlePlatform(pkg.getBundleKey(), pkg.getPlatformId());
		// A platform already recorded for this bundle is silently ignored rather than refused.
		if (pos >= 0) {		
			return;
		}
		bundlePlatforms.addElement(pkg);

		if (autocommit) {
			String newPath = BundlePlatformFile;
			FileOutputStream fos = new FileOutputStream(newPath, true);
			writeBundlePlatform(fos, pkg);
			fos.close();
		}
		else {
			updatesBundlePlatforms = true;
		}
	}

	/**
	 * Inserts a new RegInfo object
	 * @param pkg - the registry item
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertBundleRegInfo(BundleRegInfo pkg) throws Exception {
		waitWhileInTransaction();
		// There is no duplicate check: a second item for the same key is kept, and
		// findBundleRegInfo always returns the first one.
		bundleRegInfos.addElement(pkg);
		if (autocommit) {
			String newPath = BundleRegInfoFile;
			FileOutputStream fos = new FileOutputStream(newPath, true);
			writeBundleRegInfo(fos, pkg);
			fos.close();
		}
		else {
			updatesBundleRegInfos = true;
		}
	}

	/**
	 * Adds a new bundle resource specification to the database
	 * @param bndRes - the information for the new bundle requirement
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertBundleResource(BundleResourceImpl bndRes) throws Exception {
		waitWhileInTransaction();
		int pos = findBundleResource(bndRes.getAssociatedBundleKey(), bndRes.getName());
		if (pos >= 0) {
			throw new Exception("Bundle Resource Already Exists"); //$NON-NLS-1$
		}
		bundleResources.addElement(bndRes);
		if (autocommit) {
			String newPath = BundleResourceFile;
			FileOutputStream fos = new FileOutputStream(newPath, true);
			writeBundleResource(fos, bndRes);
			fos.close();
		}
		else {
			updatesBundleResources = true;
		}
	}

	/**
	 * Adds a new bundle service specification to the database
	 * @param svc - the information for the new bundle service
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertBundleService(ServiceSpecification svc) throws Exception {
		waitWhileInTransaction();
		int pos = findBundleService(svc.getAssociatedBundleKey(), svc.getName(), svc.getType());
		if (pos >= 0) {
			throw new Exception("Bundle Service - duplicate import/export"); //$NON-NLS-1$
		}
		bundleServices.addElement(svc);

		Vector vect;

		//Update services index
		vect = (Vector) servicesByServiceName.get(svc.getName());
		if (vect == null) {
			vect = new Vector();
		}
		vect.addElement(svc);
		servicesByServiceName.put(svc.getName(), vect);

		//Add entry to bndKey Index
		vect = (Vector) servicesByBundleKey.get(svc.getAssociatedBundleKey());
		if (vect == null) {
			vect = new Vector();
		}
		vect.addElement(svc);
		servicesByBundleKey.put(svc.getAssociatedBundleKey(), vect);

		if (autocommit) {
			String newPath = BundleServiceFile;
			FileOutputStream fos = new FileOutputStream(newPath, true);
			writeBundleService(fos, svc);
			fos.close();
		}
		else {
			updatesBundleServices = true;
		}
	}

	/**
	 * Groups are not kept by the file repository; does nothing.
	 */
	public synchronized void insertGroup(Group grp) throws Exception {

	}

	/**
	 * Adds a new bundle implementation type definition to the system
	 * @param name - the name of the implementation type to be added
	 * @param compat - the name of the compatible implementation type
	 * @param order - the order this implementation type should be tried/used
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertImplTypeCompatibility(String name, String compat, int order) throws Exception {
		waitWhileInTransaction();

		ITCompat itcentry = new ITCompat();
		itcentry.name = name;
		itcentry.compatType = compat;
		itcentry.order = order;
		itCompat.addElement(itcentry);
		if (autocommit) {
			String newPath = ITCompatibilityFile;
			FileOutputStream fos = new FileOutputStream(newPath, true);
			writeITCompatibility(fos, itcentry);
			fos.close();
		}
		else {
			updatesITCompatibility = true;
		}
	}

	/**
	 * Adds a new install job managed by the server to the database
	 * @param entry - the information for the new install job
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertPushInstallJob(PushInstallJob entry) throws Exception {
		waitWhileInTransaction();
		pushInstallJobs.addElement(entry);
		if (autocommit) {
			String newPath = PushInstallJobsFile;
			FileOutputStream fos = new FileOutputStream(newPath, true);
			writePushInstallJob(fos, entry);
			fos.close();
		}
		else {
			updatesPushInstallJobs = true;
		}
	}

	/**
	 * Adds a new install task managed by the server to the database
	 * @param instl - the information for the new install task
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertPushInstallTask(PushInstallTask instl) throws Exception {
		waitWhileInTransaction();
		// An install task is unique by request type, bundle name and station.
		int pos = findPushInstallTask(instl.getRequestType(), instl.getBundleName(), instl.getStationID());
		if (pos >= 0) {
			throw new Exception("Install Task Already Exists for this Station"); //$NON-NLS-1$
		}
		pushInstallTasks.addElement(instl);
		if (autocommit) {
			String newPath = PushInstallTasksFile;
			FileOutputStream fos = new FileOutputStream(newPath, true);
			writePushInstallTask(fos, instl);
			fos.close();
		}
		else {
			updatesPushInstallTasks = true;
		}
	}

	/**
	 * Adds a new session record to the database
	 * @param sess - the session information to be added
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertSession(SessionImpl sess) throws Exception {
		waitWhileInTransaction();
		// The session is kept in memory only and is not written to any file.
		sessions.addElement(sess);
	}

	/**
	 * Adds a new system snapshot to the database
	 * @param snapShot - the snapshot information
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertSnapShot(SnapShotImpl snapShot) throws Exception {
		waitWhileInTransaction();
		// Snapshots are unique by URL only. The data file is written before the record is added.
		int pos = findSnapShotURL(snapShot.getURL());
		if (pos >= 0) {
			throw new Exception("SnapShot Already Exists"); //$NON-NLS-1$
		}
		byte[] dataBuffer = (byte[]) snapShot.getData();

		String path = RepositoryPath + "snapshots/" + snapShot.getName() + '.' + snapShot.getID(); //$NON-NLS-1$
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
		}
		catch (IOException e) {
			String path2 = RepositoryPath + "snapshots"; //$NON-NLS-1$
			File newDir = new File(path2);
			if (newDir.mkdirs()) {
				fos = new FileOutputStream(path);
			}
		}
		fos.write(dataBuffer);
		fos.close();
		snapshots.addElement(snapShot);
		if (autocommit) {
			String newPath = SnapShotFile;
			FileOutputStream fos2 = new FileOutputStream(newPath, true);
			writeSnapShot(fos2, snapShot);
			fos2.close();
		}
		else {
			updatesSnapShots = true;
		}
	}

	/**
	 * Adds a new station to the database
	 * @param sta - the information for the new station
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertStation(StationImpl sta) throws Exception {
		waitWhileInTransaction();
		stations.addElement(sta);
		if (autocommit) {
			String newPath = StationFile;
			FileOutputStream fos = new FileOutputStream(newPath, true);
			writeStation(fos, sta);
			fos.close();
		}
		else {
			updatesStations = true;
		}
	}

	/**
	 * Station groups are not kept by the file repository; does nothing.
	 */
	public synchronized void insertStationGroup(String staId, String grpName) throws Exception {

	}

	/**
	 * Station rights are not kept by the file repository; does nothing.
	 */
	public synchronized void insertStationRight(int rightType, RightContainer name) throws Exception {

	}

	/**
	 * Adds a new user to the database
	 * @param user - the information for the new user name
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void insertUser(UserImpl user) throws Exception {
		waitWhileInTransaction();
		users.addElement(user);
		if (autocommit) {
			String newPath = UserFile;
			FileOutputStream fos = new FileOutputStream(newPath, true);
			writeUser(fos, user);
			fos.close();
		}
		else {
			updatesUsers = true;
		}
	}

	/**
	 * User groups are not kept by the file repository; does nothing.
	 */
	public synchronized void insertUserGroup(String usrId, String grpName) throws Exception {

	}

	/**
	 * User rights are not kept by the file repository; does nothing.
	 */
	public synchronized void insertUserRight(int rightType, RightContainer name) throws Exception {

	}

	/**
	 * Returns the boolean condition that indicates that there are install tasks
	 * in the system for the station specified
	 * pending installation
	 * @param staId - the identifier of the station
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the state of the flag
	 */
	public synchronized boolean isInstallTaskWaiting(String staId) throws Exception {
		PushInstallTask entry;
		waitWhileInTransaction();
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			// Any task of the station with status 40 counts, whatever its job.
			if (entry.getStationID().equals(staId) && entry.getStatus() == 40) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the boolean condition that indicates that an install job in the system
	 * have been completed
	 * @param jobId - the checked install job
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the state of the flag
	 */
	public synchronized boolean isJobFinished(String jobId) throws Exception {
		PushInstallTask entry;
		waitWhileInTransaction();
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			// A job with no tasks counts as finished.
			if (entry.getJobID().equals(jobId)) {
				int status = entry.getStatus();
				if (status == 40 || status == 39) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the boolean condition that indicates that an install job in the system
	 * has been started
	 * @param jobId - the checked install job
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the state of the flag
	 */
	public synchronized boolean isJobStarted(String jobId) throws Exception {
		PushInstallTask entry;
		waitWhileInTransaction();
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			// A job with no tasks counts as not started.
			if (entry.getJobID().equals(jobId)) {
				int status = entry.getStatus();
				if (status != 40) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the boolean condition that indicates that there is currently an open
	 * transaction
	 * @return boolean true if there is an active transaction
	 */
	protected boolean isLocked() {
		return (getTransactionOwner() != null);
	}

	/**
	 * Returns the boolean condition that indicates that the specified thread
	 * currently owns the current transaction
	 * @param thread the caller
	 * @return boolean true if the calling thread owns the transaction
	 */
	protected boolean isLockedBy(Thread thread) {
		return getTransactionOwner() == thread;
	}

	/**
	 * Station rights are not checked by the file repository; always returns true.
	 */
	public synchronized boolean isStationAuthorized(String staId, String rtName) throws Exception {
		return true;
	}

	/**
	 * User rights are not checked by the file repository; always returns true.
	 */
	public synchronized boolean isUserAuthorized(String usrId, String rtName) throws Exception {
		return true;
	}

	private void loadBundlePackages() throws Exception {
		String line;
		PackageSpecification bndPkg;
		bundlePackages = new Vector();
		packagesByPackageName = new Hashtable();
		packagesByBundleKey = new Hashtable();
		updatesBundlePackages = false;

		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = BundlePackageFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				// Lines are stripped first. Lines of one character or less and lines starting with
				// '#' are skipped. A numeric field that is empty or not a number throws
				// NumberFormatException, which is not caught below and ends the load.
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}
				bndPkg = new PackageSpecification();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 : //the assoc bnd
							bndPkg.setAssociatedBundleKey(tk);
							break;
						case 1 : //the package name
							bndPkg.setName(tk);
							break;
						case 2 : //the spec data
							bndPkg.setSpecData(tk);
							break;
						case 3 : //the version
							bndPkg.setVersion(tk);
							break;
						case 4 : //the type
							bndPkg.setType(Integer.parseInt(tk));
							break;
					}
				}

				// Only records of a bundle present in bundleKeys are kept, so this must run after
				// loadBundles. Records of bundles that are gone are dropped here, and they leave
				// the file at the next save of this table.
				if (bundleKeys.containsKey(bndPkg.getAssociatedBundleKey())) {
					Vector vect =
						(Vector) packagesByBundleKey.get(
							bndPkg.getAssociatedBundleKey());
					if (vect == null) {
						vect = new Vector();
					}
					vect.add(bndPkg);
					packagesByBundleKey.put(
						bndPkg.getAssociatedBundleKey(),
						vect);

					bundlePackages.addElement(bndPkg);

					//Add entry to bndPkg Index
					vect = (Vector) packagesByPackageName.get(bndPkg.getName());
					if (vect == null) {
						vect = new Vector();
					}
					vect.addElement(bndPkg);
					packagesByPackageName.put(bndPkg.getName(), vect);
				}
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			// Reached only for read errors other than a missing file; a missing file leaves the
			// table empty.
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	private void loadBundleRegInfos() throws Exception {
		String line;
		BundleRegInfo rg;
		bundleRegInfos = new Vector();
		updatesBundleRegInfos = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = BundleRegInfoFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}
				rg = new BundleRegInfo();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 : //the bndkey
							rg.setBndKey(tk);
							break;
						case 1 : //the name
							rg.setName(tk);
							break;
						case 2 : //the version
							rg.setVersion(tk);
							break;
						case 3 : //the date registerd
							rg.setDateRegistered(tk);
							break;
						case 4 : //status
							rg.setStatus(Integer.parseInt(tk));
							break;
						case 5 : //user submitter
							rg.setUserSubmitted(tk);
							break;
					}
				}

				if (bundleKeys.containsKey(rg.getBndKey())) {
					bundleRegInfos.addElement(rg);
				}
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	private void loadBundleResources() throws Exception {
		String line;
		BundleResourceImpl bndResource;
		bundleResources = new Vector();
		updatesBundleResources = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = BundleResourceFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}
				bndResource = new BundleResourceImpl();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 : //the assoc bnd
							bndResource.setAssociatedBundleKey(tk);
							break;
						case 1 : //the name
							bndResource.setName(tk);
							break;
						case 2 : //the quantity
							// An empty quantity reads as 0. The other numeric fields in these
							// loads have no such default.
							if (tk.length() > 0)
								bndResource.setQuantity(Integer.parseInt(tk));
							else
								bndResource.setQuantity(0);
							break;
					}
				}

				if (bundleKeys.containsKey(
					bndResource.getAssociatedBundleKey())) {
					bundleResources.addElement(bndResource);
				}
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	private void loadBundles() throws Exception {
		String line;
		BundleImpl bndFile;
		bundles = new Vector();
		bundleKeys = new Hashtable();

		packagesByBundleKey = new Hashtable();
		servicesByBundleKey = new Hashtable();

		updatesBundles = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = BundleFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);				
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {					
					continue;
				}
				bndFile = new BundleImpl(connection);

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 : //the name
							bndFile.setName(tk);
							break;
						case 1 : //the version
							bndFile.setVersion(tk);
							break;
						case 2 : //the processor
							bndFile.setProcessor(tk);
							break;
						case 3 : //the address length
							bndFile.setAddressLength(tk);
							break;
						case 4 : //the endian
							bndFile.setEndian(tk);
							break;
						case 5 : //the OS
							bndFile.setOS(tk);
							break;
						case 6 : //the OS version
							bndFile.setOSVersion(tk);
							break;
						case 7 : //the ImplType
							bndFile.setImplType(tk);
							break;
						case 8 : //the VM
							bndFile.setVM(tk);
							break;
						case 9 : //the Language
							bndFile.setLanguage(tk);
							break;
						case 10 : //the Country
							bndFile.setCountry(tk);
							break;
						case 11 : //the id being replaced
							bndFile.setReplacesID(tk);
							break;
						case 12 : //the date registered
							bndFile.setDateRegistered(tk);
							break;
						case 13 : //the date last accessed
							bndFile.setDateLastAccessed(tk);
							break;
						case 14 : //the date released
							bndFile.setDateReleased(tk);
							break;
						case 15 : //the status
							bndFile.setStatus(Integer.parseInt(tk));
							break;
						case 16 :
							bndFile.setDescription(tk);
							break;
						case 17 : //the format
							bndFile.setBundleType(Integer.parseInt(tk));
							break;
						case 18 : //the size
							bndFile.setBundleSize(Integer.parseInt(tk));
							break;
						case 19 : //the key 
							bndFile.setBundleKey(tk);
							// The key is registered as soon as field 19 is read. A record with
							// fewer than 20 fields stays in the bundle table but not in
							// bundleKeys, so its dependent records are dropped when those tables
							// load.
							bundleKeys.put(tk, bndFile);
							break;
						case 20 : 
							bndFile.setManifestID(tk);
							break;
						case 21 : 
							bndFile.setRomVersion(tk);
							break;								
					}
				}
				bundles.addElement(bndFile);
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	private void loadBundleServices() throws Exception {
		String line;
		ServiceSpecification bndSvc;
		bundleServices = new Vector();
		servicesByServiceName = new Hashtable();
		servicesByBundleKey = new Hashtable();

		updatesBundleServices = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = BundleServiceFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}

				bndSvc = new ServiceSpecification();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 : //the assoc bnd
							bndSvc.setAssociatedBundleKey(tk);
							break;
						case 1 : //the service name
							bndSvc.setName(tk);
							break;
						case 2 : //the spec data
							bndSvc.setSpecData(tk);
							break;
						case 3 : //the version
							bndSvc.setVersion(tk);
							break;
						case 4 : //the type
							bndSvc.setType(Integer.parseInt(tk));
							break;

					}
				}
				if (bundleKeys.containsKey(bndSvc.getAssociatedBundleKey())) {
					Vector vect;

					//Add entry to bndSvc Index
					vect =
						(Vector) servicesByBundleKey.get(
							bndSvc.getAssociatedBundleKey());
					if (vect == null) {
						vect = new Vector();
					}
					vect.add(bndSvc);
					servicesByBundleKey.put(
						bndSvc.getAssociatedBundleKey(),
						vect);

					bundleServices.addElement(bndSvc);

					//Update services index
					vect =
						(Vector) servicesByServiceName.get(bndSvc.getName());
					if (vect == null) {
						vect = new Vector();
					}
					vect.addElement(bndSvc);
					servicesByServiceName.put(bndSvc.getName(), vect);

				}

			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	private void loadBundlePlatforms() throws Exception {
		String line;
		BundlePlatform plat;
		bundlePlatforms = new Vector();
		updatesBundlePlatforms = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = BundlePlatformFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}
				plat = new BundlePlatform();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 : //the bundle key
							plat.setBundleKey(tk);
							break;
						case 1 : //the platform id
							plat.setPlatformId(tk);
							break;
					}
				}
				//Only load those bundles in the bundle index.
				if (bundleKeys.containsKey(plat.getBundleKey())) {
					bundlePlatforms.addElement(plat);
				}
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	// counters                      Cnt_001 Cnt_002 Cnt_003    
	private void loadCounters() throws Exception {
		String line;
		Counters entry;
		counters = new Vector();
		updatesCounters = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = CountersFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}
				entry = new Counters();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 : //Cnt_001
							entry.Cnt_001 = (int) Integer.parseInt(tk);
							break;
						case 1 : //Cnt_002
							entry.Cnt_002 = (int) Integer.parseInt(tk);
							break;
						case 2 : //the Cnt_003
							entry.Cnt_003 = (int) Integer.parseInt(tk);							
							break;
					}
				}

				counters.addElement(entry);
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	// itcompatibility name compattype order  
	private void loadITCompatibility() throws Exception {
		String line;
		ITCompat entry;
		itCompat = new Vector();
		updatesITCompatibility = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = ITCompatibilityFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}
				entry = new ITCompat();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 :
							entry.name = tk;
							break;
						case 1 :
							entry.compatType = tk;
							break;
						case 2 :
							entry.order = (int) Integer.parseInt(tk);
							break;
					}
				}

				itCompat.addElement(entry);
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	// installjobs jobid userinitiated description initdate notlaterthan
	private void loadPushInstallJobs() throws Exception {
		String line;
		PushInstallJob entry;
		pushInstallJobs = new Vector();
		updatesPushInstallJobs = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = PushInstallJobsFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}
				entry = new PushInstallJob(connection);

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 : //the Jobid
							entry.setJobID(tk);
							break;
						case 1 : //the userid
							entry.setUserInitiated(tk);
							break;
						case 2 : //the description
							entry.setDescription(tk);
							break;
						case 3 : //the initiate date
							entry.setDateInitiated(tk);
							break;
						case 4 : //the date to be completed by
							entry.setDateNotLaterThan(tk);
							break;
					}
				}

				pushInstallJobs.addElement(entry);
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	// installtask taskid bundlename bundleversion stationid jobid status dateplacedinprocess bundleURL requesttype
	private void loadPushInstallTasks() throws Exception {
		String line;
		PushInstallTask i;
		pushInstallTasks = new Vector();
		updatesPushInstallTasks = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = PushInstallTasksFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}
				i = new PushInstallTask();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 :
							i.setTaskID(tk);
							break;
						case 1 :
							i.setBundleName(tk);
							break;
						case 2 : // the version
							i.setBundleVersion(tk);
							break;
						case 3 :
							i.setStationID(tk);
							break;
						case 4 :
							i.setJobID(tk);
							break;
						case 5 :
							i.setStatus(Integer.parseInt(tk));
							break;
						case 6 :
							i.setDatePlacedInProcess(tk);
							break;
						case 7 :
							i.setBundleURL(tk);
							break;
						case 8 :
							i.setRequestType(Integer.parseInt(tk));
							break;
					}
				}
				pushInstallTasks.addElement(i);
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	private void loadSnapshotData(SnapShotImpl snapshot) throws Exception {
		FileInputStream fin = null;
		try {
			int bundleBufferSize;
			byte[] buffer;
			String path =
				RepositoryPath
					+ "snapshots/"
					+ snapshot.getName()
					+ '.'
					+ snapshot.getID();
			try {
				fin = new FileInputStream(path);
			}
			catch (IOException eio) {
				throw eio;
			}
			// available() is taken as the whole file length, and a single read must fill the
			// buffer.
			bundleBufferSize = fin.available();
			buffer = new byte[bundleBufferSize];
			try {
				int readsize = fin.read(buffer);
				if (readsize != bundleBufferSize) {
					System.out.println(Msg.getString("SEVERE_SNAPSHOT_ERROR")); //$NON-NLS-1$
					throw new Exception(
						"Read failure for snapshot " + snapshot.getName());
				}
			}
			catch (IOException eio) {
				System.out.println("IO Error Occured" + path); //$NON-NLS-1$
			}
			snapshot.setData(buffer);
			fin.close();
			fin = null;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if (fin != null)
				try {
					fin.close();
				}
				catch (IOException eio) {
				}
		}
	}

	private void loadSnapShots() throws Exception {
		String line;
		SnapShotImpl snapshot;
		snapshots = new Vector();
		updatesSnapShots = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = SnapShotFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}
				snapshot = new SnapShotImpl();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);
					switch (ix) {
						case 0 : //the name
							snapshot.setName(tk);
							break;
						case 1 : //the processor
							snapshot.setProcessor(tk);
							break;
						case 2 : //the address length
							snapshot.setAddressLength(tk);
							break;
						case 3 : //the endianess
							snapshot.setEndian(tk);
							break;
						case 4 : //the OS
							snapshot.setOS(tk);
							break;
						case 5 : //the OSVersion
							snapshot.setOSVersion(tk);
							break;
						case 6 : //the ImplType
							snapshot.setImplType(tk);
							break;
						case 7 : //the VM
							snapshot.setVM(tk);
							break;
						case 8 : //the Language
							snapshot.setLanguage(tk);
							break;
						case 9 : //the Country
							snapshot.setCountry(tk);
							break;
						case 10 : //the date registered
							snapshot.setDateRegistered(tk);
							break;
						case 11 : //the description
							snapshot.setDescription(tk);
							break;
						case 12 : //the id
							snapshot.setID(tk);
							break;
					}
				}
				// A snapshot whose data file is gone is skipped with a message. It is then absent
				// from the table, so the next saveSnapShots drops its record from the file.
				try {
					loadSnapshotData(snapshot);
				}
				catch (FileNotFoundException e2) {
					System.out.println("Snapshot data file not found: " + snapshot.getName()); //$NON-NLS-1$
					continue;
				}
				snapshots.addElement(snapshot);
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	private void loadStations() throws Exception {
		String line;
		StationImpl sta;
		stations = new Vector();
		updatesStations = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = StationFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);				
				if (line.length() <= 1) {
					continue;
				}
				else if (line.charAt(0) == '#') {
					continue;
				}
				sta = new StationImpl();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);					
					switch (ix) {
						case 0 : //the station id
							sta.setID(tk);
							break;
						case 1 : //the network address
							sta.setNetworkAddress(tk);
							break;
						case 2 : //the serviceName
							sta.setServiceName(tk);
							break;
						case 3 : // the servicePort
							// An empty port field leaves the station's port unset.
							if (tk.length() > 0)
								sta.setServicePort(Integer.parseInt(tk));
							break;
						case 4 : // the clientVersion
							sta.setClientVersion(tk);
							break;
					}
				}
				stations.addElement(sta);
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	private void loadUsers() throws Exception {
		String line;
		UserImpl u;
		users = new Vector();
		updatesUsers = false;
		String path = ""; //$NON-NLS-1$
		BufferedReader reader = null;
		try {
			path = UserFile;

			reader = new BufferedReader(new FileReader(path));

			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);				
				if (line.length() <= 1) {					
					continue;
				}
				else if (line.charAt(0) == '#') {					
					continue;
				}
				u = new UserImpl();

				Vector tokens = getTokens(line);
				int size = tokens.size();
				for (int ix = 0; ix < size; ix++) {
					String tk = (String) tokens.elementAt(ix);					
					switch (ix) {
						case 0 : //the ID
							u.setID(tk);
							break;
						case 1 : //the Password
							u.setPassword(tk);
							break;
						case 2 : //the First
							u.setFirstName(tk);
							break;
						case 3 : //the last
							u.setLastName(tk);
							break;
						case 4 : // the User Type
							u.setType(Integer.parseInt(tk));
							break;
					}
				}
				users.addElement(u);
			}
		}
		catch (FileNotFoundException e1) {
		}
		catch (IOException ex) {
			throw new Exception("Unable to Load Repository File: " + path); //$NON-NLS-1$
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (IOException eio) {
				}
		}
	}

	/**
	 * String.getBytes uses the platform default charset, the same one FileReader uses when
	 * loading. The files therefore read back correctly only on platforms sharing that charset.
	 */
	private void print(FileOutputStream fos, String line) throws Exception {
		fos.write(line.getBytes());
		fos.flush();
	}

	private void println(FileOutputStream fos, String line) throws Exception {
		print(fos, line + "\n"); //$NON-NLS-1$
	}

	/**
	 * Removes the bundle registry items whose status is not 42
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void purgeBundleReg() throws Exception {
		waitWhileInTransaction();
		boolean save = false;

		Vector newVector = new Vector();
		for (int i = 0; i < bundleRegInfos.size(); i++) {
			BundleRegInfo entry2 = (BundleRegInfo) bundleRegInfos.elementAt(i);
			// Keeps only registry items with status 42; all others are removed.
			if (entry2.getStatus() != 42) {
				save = true;
			}
			else {
				newVector.addElement(entry2);
			}
		}

		if (save) {
			bundleRegInfos = newVector;
			if (autocommit) {
				saveBundleRegInfos();
			}
			else {
				updatesBundleRegInfos = true;
			}
		}
	}

	/**
	 * Removes all jobs that are elligible for purging from the database.  This
	 * method should be invoked after the scheduler thread has
	 * completed a cycle.
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void purgePushInstallJobs() throws Exception {
		waitWhileInTransaction();
		PushInstallJob entry;
		Vector delArray = selectPurgeablePushInstallJobs();
		for (int i = 0; i < delArray.size(); i++) {
			entry = (PushInstallJob) delArray.elementAt(i);
			deletePushInstallJob(entry.getJobID());
		}
	}

	/**
	 * Rollsback any transactions if autocommit is off
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void rollback() throws Exception {
		if (autocommit) {
			throw new Exception("Rollback() invoked in \"autocommit() mode\""); //$NON-NLS-1$
		}
		// Reloads only the tables whose dirty flag is set, and each load clears its own flag.
		// Sessions are never reloaded. The bundle table loads before the dependent tables because
		// their loads keep only records whose key is in bundleKeys.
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
		// loadBundles replaces packagesByBundleKey and servicesByBundleKey with empty tables, so
		// packages and services must be reloaded to refill them. Resources, registry items and
		// platforms keep their current contents unless their own flags are set.
		if (updatesBundles) {
			loadBundles();
			updatesBundlePackages = true;
			updatesBundleServices = true;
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
		if (updatesBundlePlatforms) {
			loadBundlePlatforms();
		}
		if (updatesITCompatibility) {
			loadITCompatibility();
		}
	}

	private void saveBundlePackages() throws Exception {
		PackageSpecification entry;
		waitWhileInTransaction();
		synchronized (bundlePackagesLock) {
			updatesBundlePackages = false;
			String path = BundlePackageFile;
			FileOutputStream fos = new FileOutputStream(path);
			boolean doLoadAfter = false;

			for (int i = 0; i < bundlePackages.size(); i++) {
				entry = (PackageSpecification) bundlePackages.elementAt(i);
				// The file is truncated and rewritten from the table. Records whose bundle key is
				// not in bundleKeys are left out. The table is then reloaded from the file so
				// memory matches what was written; the reload also rebuilds both package indexes.
				if (bundleKeys.containsKey(entry.getAssociatedBundleKey())) {
					writeBundlePackage(fos, entry);
				}
				else {
					doLoadAfter = true;
				}
			}
			fos.close();
			if (doLoadAfter)
				loadBundlePackages();
		}
	}

	private void saveBundlePlatforms() throws Exception {
		BundlePlatform entry;
		waitWhileInTransaction();
		synchronized (bundlePlatformsLock) {
			updatesBundlePlatforms = false;
			String path = BundlePlatformFile;
			FileOutputStream fos = new FileOutputStream(path);
			boolean doLoadAfter = false;
			for (int i = 0; i < bundlePlatforms.size(); i++) {
				entry = (BundlePlatform) bundlePlatforms.elementAt(i);
				if (bundleKeys.containsKey(entry.getBundleKey())) {
					writeBundlePlatform(fos, entry);
				}
				else {
					doLoadAfter = true;
				}
			}
			fos.close();
			if (doLoadAfter)
				loadBundlePlatforms();
		}
	}

	private void saveBundleRegInfos() throws Exception {
		BundleRegInfo entry;
		waitWhileInTransaction();
		synchronized (bundleRegInfosLock) {
			updatesBundleRegInfos = false;
			String path = BundleRegInfoFile;
			// In read-only mode nothing is written, but the dirty flag has already been cleared.
			// The in-memory change therefore lasts only until this table is next loaded.
			if (isReadonly()) {
				return;
			}
			FileOutputStream fos = new FileOutputStream(path);
			boolean doLoadAfter = false;
			for (int i = 0; i < bundleRegInfos.size(); i++) {
				entry = (BundleRegInfo) bundleRegInfos.elementAt(i);
				if (bundleKeys.containsKey(entry.getBndKey())) {
					writeBundleRegInfo(fos, entry);
				}
				else {
					doLoadAfter = true;
				}
			}
			fos.close();
			if (doLoadAfter)
				loadBundleRegInfos();
		}
	}

	private void saveBundleResources() throws Exception {
		BundleResourceImpl entry;
		waitWhileInTransaction();
		synchronized (bundleResourcesLock) {
			updatesBundleResources = false;
			String path = BundleResourceFile;
			FileOutputStream fos = new FileOutputStream(path);
			boolean doLoadAfter = false;
			for (int i = 0; i < bundleResources.size(); i++) {
				entry = (BundleResourceImpl) bundleResources.elementAt(i);
				if (bundleKeys.containsKey(entry.getAssociatedBundleKey())) {
					writeBundleResource(fos, entry);
				}
				else {
					doLoadAfter = true;
				}
			}
			fos.close();
			if (doLoadAfter)
				loadBundleResources();
		}
	}

	private void saveBundles() throws Exception {
		BundleImpl entry;
		waitWhileInTransaction();
		synchronized (bundlesLock) {
			updatesBundles = false;
			// bundleKeys is rebuilt from the bundle table here. This is how a bundle removed by
			// deleteBundle leaves it, and the dependent saves filter on this table.
			bundleKeys = new Hashtable();
			String path = BundleFile;
			FileOutputStream fos = new FileOutputStream(path);

			for (int i = 0; i < bundles.size(); i++) {
				entry = (BundleImpl) bundles.elementAt(i);
				bundleKeys.put(entry.getBundleKey(), entry);
				writeBundle(fos, entry);
			}
			fos.close();
		}
	}

	private void saveBundleServices() throws Exception {
		ServiceSpecification entry;
		waitWhileInTransaction();
		synchronized (bundleServicesLock) {
			updatesBundleServices = false;
			String path = BundleServiceFile;
			FileOutputStream fos = new FileOutputStream(path);
			boolean doLoadAfter = false;
			for (int i = 0; i < bundleServices.size(); i++) {
				entry = (ServiceSpecification) bundleServices.elementAt(i);
				if (bundleKeys.containsKey(entry.getAssociatedBundleKey())) {
					writeBundleService(fos, entry);
				}
				else {
					doLoadAfter = true;
				}
			}
			fos.close();
			if (doLoadAfter)
				loadBundleServices();
		}
	}

	private void saveCounters() throws Exception {
		Counters entry;
		updatesCounters = false;
		String path = CountersFile;
		FileOutputStream fos = new FileOutputStream(path);
		for (int i = 0; i < counters.size(); i++) {
			entry = (Counters) counters.elementAt(i);
			writeCounter(fos, entry);
		}
		fos.close();
	}

	private void saveITCompatibility() throws Exception {
		ITCompat entry;
		updatesITCompatibility = false;
		String path = ITCompatibilityFile;
		FileOutputStream fos = new FileOutputStream(path);
		for (int i = 0; i < itCompat.size(); i++) {
			entry = (ITCompat) itCompat.elementAt(i);
			writeITCompatibility(fos, entry);
		}
		fos.close();
	}

	private void savePushInstallJobs() throws Exception {
		PushInstallJob entry;
		updatesPushInstallJobs = false;
		String path = PushInstallJobsFile;
		FileOutputStream fos = new FileOutputStream(path);
		for (int i = 0; i < pushInstallJobs.size(); i++) {
			entry = (PushInstallJob) pushInstallJobs.elementAt(i);
			writePushInstallJob(fos, entry);
		}
		fos.close();
	}

	private void savePushInstallTasks() throws Exception {
		PushInstallTask entry;
		updatesPushInstallTasks = false;
		String path = PushInstallTasksFile;
		FileOutputStream fos = new FileOutputStream(path);
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			writePushInstallTask(fos, entry);
		}
		fos.close();
	}

	private void saveSnapShots() throws Exception {
		SnapShotImpl entry;
		waitWhileInTransaction();
		synchronized (snapShotsLock) {
			updatesSnapShots = false;
			String path = SnapShotFile;
			FileOutputStream fos = new FileOutputStream(path);
			for (int i = 0; i < snapshots.size(); i++) {
				entry = (SnapShotImpl) snapshots.elementAt(i);
				writeSnapShot(fos, entry);
			}
			fos.close();
		}
	}

	private void saveStations() throws Exception {
		StationImpl entry;
		updatesStations = false;
		String path = StationFile;
		FileOutputStream fos = new FileOutputStream(path);
		for (int i = 0; i < stations.size(); i++) {
			entry = (StationImpl) stations.elementAt(i);
			writeStation(fos, entry);
		}
		fos.close();
	}

	private void saveUsers() throws Exception {
		UserImpl entry;
		updatesUsers = false;
		String path = UserFile;
		FileOutputStream fos = new FileOutputStream(path);
		for (int i = 0; i < users.size(); i++) {
			entry = (UserImpl) users.elementAt(i);
			writeUser(fos, entry);
		}
		fos.close();
	}

	//=======================================================
	//
	//	>>>>   ACTUAL DATA BASE SERVICES <<<<
	//
	//=======================================================	
	/**
		 * Selects the bundle based on the active status and url specified
		 * @param url - the url of the bundle being selected
		 * @exception java.lang.Exception - thrown if a database failure occurs
		 * @return the bundle including its data, or null if not found
		 */
	public synchronized BundleImpl selectActiveBundleByURL(String url) throws Exception {
		waitWhileInTransaction();
		int ix = findActiveBundleURL(url);
		if (ix < 0) {
			return null;
		}
		return cloneBundleAtIndex(ix);
	}

	/**
	 * Selects an array containing the info for the bundles that are active
	 * and have the name specified
	 * @param name - the name of the bundle being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the info for the selected bundles
	 */
	public synchronized Vector selectActiveBundleInfoByName(String name) throws Exception {
		waitWhileInTransaction();

		Vector bundlesarray = new Vector();

		for (int i = 0; i < bundles.size(); i++) {
			BundleInfoImpl info = (BundleInfoImpl) bundles.elementAt(i);
			if (info.getStatus() == 45 && info.getName().equals(name)) {
				bundlesarray.addElement(cloneBundleInfo(info));
			}
		}
		if (bundlesarray.size() > 1) {
			bundlesarray = sortBundlesByVersion(bundlesarray, DESCENDING);
		}

		return bundlesarray;
	}

	/**
	 * Selects an object containing the info for the bundle item that is
	 * active and has the name and the version specified
	 * @param name - the name of the bundle being selected
	 * @param version - the version being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array the active bundles that match the name and version specifed
	 */
	public synchronized Vector selectActiveBundleInfoByNameAndVersion(
		String name,
		Version version)
		throws Exception {
		waitWhileInTransaction();
		Version vr = version;

		Vector bundlesarray = new Vector();

		for (int i = 0; i < bundles.size(); i++) {
			BundleInfoImpl info = (BundleInfoImpl) bundles.elementAt(i);

			if (info.getStatus() == 45
				&& info.getName().equals(name)
				&& info.getVersion().equals(vr)) {
				bundlesarray.addElement(cloneBundleInfo(info));
			}
		}

		if (bundlesarray.size() > 1) {
			bundlesarray = sortBundlesByVersion(bundlesarray, DESCENDING);
		}

		return bundlesarray;
	}

	/**
	 * Selects the info for the active bundle items that have the name
	 * specified and a version later than the one given
	 * @param name - the name of the bundle being selected
	 * @param version - the version being compared against
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array the active bundles that match the name and have a later version
	 */
	public synchronized Vector selectActiveBundleInfoByNameLaterThanVersion(
		String name,
		Version version)
		throws Exception {
		waitWhileInTransaction();
		Version vr = version;
		Vector bundlesarray = new Vector();

		for (int i = 0; i < bundles.size(); i++) {
			BundleInfoImpl info = (BundleInfoImpl) bundles.elementAt(i);
			if (info.getStatus() == 45
				&& info.getName().equals(name)
				&& info.getVersion().compareTo(vr) > 0) {
				bundlesarray.addElement(cloneBundleInfo(info));
			}
		}

		if (bundlesarray.size() > 1) {
			bundlesarray = sortBundlesByVersion(bundlesarray, DESCENDING);
		}

		return bundlesarray;
	}

	/**
	 * Selects the info for the active bundles with a package specification of
	 * the name and type given and the same or a later version
	 * @param name - the name of the package being selected
	 * @param version - the minimum version of the package
	 * @param type - the specification's type (import/export)
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array the active bundles that match the package specified
	 */
	public synchronized Vector selectActiveBundleInfoByPackageSpec(
		String name,
		Version version,
		int type)
		throws Exception {
		waitWhileInTransaction();
		Vector bundles = new Vector();
		PackageSpecification ps;
		Vector pkgs;

		Version vr = version;
		pkgs = (Vector) packagesByPackageName.get(name);

		if (pkgs == null) {
			return bundles;
		}

		// The name index narrows the scan. A version equal to or later than the one given matches,
		// and only bundles with status 45 are returned. A bundle appears once for each matching
		// package record.
		for (int i = 0; i < pkgs.size(); i++) {
			ps = (PackageSpecification) pkgs.elementAt(i);
			Version spversion = ps.getVersion();

			if (ps.getName().equals(name)
				&& ps.getType() == type
				&& spversion.compareTo(vr) >= 0) { //increased, or same, version of bundle
				int pos = findActiveBundleKey(ps.getAssociatedBundleKey());
				if (pos >= 0) {
					bundles.addElement(cloneBundleInfoAtIndex(pos));
				}
			}
		}

		if (bundles.size() > 1) {
			bundles = sortBundlesByVersion(bundles, DESCENDING);
		}

		return bundles;
	}

	/**
	 * Selects the array containing the info for the active bundles
	 * that requires a resource specified
	 * @param name - the name of the resource being processed
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the info for the bundles
	 */
	public synchronized Vector selectActiveBundleInfoByResource(String name) throws Exception {
		waitWhileInTransaction();
		Vector bundlesarray = new Vector();
		BundleResourceImpl res;

		for (int i = 0; i < bundleResources.size(); i++) {
			res = (BundleResourceImpl) bundleResources.elementAt(i);
			if (res.getName().equals(name)) {
				int pos = findActiveBundleKey(res.getAssociatedBundleKey());
				if (pos >= 0) {
					bundlesarray.addElement(cloneBundleInfoAtIndex(pos));
				}
			}
		}

		return bundlesarray;
	}

	/**
	 * Selects the array containing the info for the active bundles
	 * that supplies a service
	 * @param name - the name of the service being processed
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the info for the bundles
	 */
	public synchronized Vector selectActiveBundleInfoByServiceSpec(
		String name,
		String spec,
		int type)
		throws Exception {
		waitWhileInTransaction();
		Vector bundlesarray = new Vector();
		ServiceSpecification ss;
		Vector vect;
		
		
		vect = (Vector) servicesByServiceName.get(name);		

		if (vect == null) {
			return bundlesarray;
		}

		for (int i = 0; i < vect.size(); i++) {
			ss = (ServiceSpecification) vect.elementAt(i);
			// A null or empty spec matches any spec data.
			if (ss.getName().equals(name)
				&& ss.getType() == type
				&& (spec == null
					|| spec.length() == 0
					|| ss.getSpecData().equals(spec))) {
				int pos = findActiveBundleKey(ss.getAssociatedBundleKey());
				if (pos >= 0) {
					bundlesarray.addElement(cloneBundleInfoAtIndex(pos));
				}
			}
		}

		if (bundlesarray.size() > 1) {
			bundlesarray = sortBundlesByVersion(bundlesarray, DESCENDING);
		}

		return bundlesarray;
	}

	/**
	 * Selects an object containing the info for the bundle item that is
	 * active and has the url specified
	 * @param url - the url of the bundle being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an object containing the info for the selected bundle
	 */
	public synchronized BundleInfoImpl selectActiveBundleInfoByURL(String url) throws Exception {
		waitWhileInTransaction();

		int ix = findActiveBundleURL(url);
		if (ix < 0) {
			return null;
		}
		return cloneBundleInfoAtIndex(ix);
	}

	/**
	 * Bundle groups are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectActiveBundleNamesForGroup(String grpName) throws Exception {
		Vector bundlesarray = new Vector();
		return bundlesarray;
	}

	/**
	 * Selects the active bundle names that are registered within the system.  Any bundle
	 * thatn has more than one registration will only appear once in the array.
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array containg the database containing the bundle names
	 */
	public synchronized Vector selectActiveDistinctBundleNames() throws Exception {
		waitWhileInTransaction();
		Hashtable names = new Hashtable();
		Vector bundlesarray = new Vector();
		BundleInfoImpl bundle;
		for (int i = 0; i < bundles.size(); i++) {
			bundle = (BundleInfoImpl) bundles.elementAt(i);
			if (bundle.getStatus() == 45) {
				names.put(bundle.getName(), ""); //$NON-NLS-1$
			}
		}

		int maxix = names.size();
		if (maxix == 0) {
			return bundlesarray;
		}
		// A single name needs no sorting. Two or more names are sorted with Sorter.insertionSort.
		if (maxix == 1) {
			bundlesarray.addElement(names.keys().nextElement());
			return bundlesarray;
		}
		String[] namearray = new String[maxix];
		int i = 0;
		Enumeration keys = names.keys();
		while (keys.hasMoreElements()) {
			namearray[i] = (String) keys.nextElement();
			i++;
		}
		Sorter.insertionSort(namearray);
		for (int ix2 = 0; ix2 < maxix; ix2++) {
			bundlesarray.addElement(namearray[ix2]);
		}
		namearray = null;
		return bundlesarray;
	}

	/**
	 * Selects the active bundle names that are registered within the system
	 * for bundles that are not system extensions.  Any bundle
	 * thatn has more than one registration will only appear once in the array.
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array containg the database containing the bundle names
	 */
	public synchronized Vector selectActiveDistinctNonSystemBundleNames() throws Exception {
		waitWhileInTransaction();
		Hashtable names = new Hashtable();
		Vector bundlesarray = new Vector();
		BundleInfoImpl bundle;
		for (int i = 0; i < bundles.size(); i++) {
			bundle = (BundleInfoImpl) bundles.elementAt(i);
			if (bundle.getStatus() == 45 && (!bundle.isSystemBundle())) {
				names.put(bundle.getName(), ""); //$NON-NLS-1$
			}
		}
		int maxix = names.size();
		if (maxix == 0) {
			return bundlesarray;
		}
		if (maxix == 1) {
			bundlesarray.addElement(names.keys().nextElement());
			return bundlesarray;
		}
		String[] namearray = new String[maxix];
		int i = 0;
		Enumeration keys = names.keys();
		while (keys.hasMoreElements()) {
			namearray[i] = (String) keys.nextElement();
			i++;
		}
		Sorter.insertionSort(namearray);
		for (int ix2 = 0; ix2 < maxix; ix2++) {
			bundlesarray.addElement(namearray[ix2]);
		}
		namearray = null;
		return bundlesarray;
	}

	/**
	 * Selects an array containing all the active system bundle items in this server
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the bundle information
	 */
	public synchronized Vector selectActiveSystemBundles() throws Exception {
		waitWhileInTransaction();
		Vector bundlesarray = new Vector();
		for (int i = 0; i < bundles.size(); i++) {
			BundleInfoImpl info = (BundleInfoImpl) bundles.elementAt(i);
			if (info.getStatus() == 45 && info.isSystemBundle()) {
				bundlesarray.addElement(cloneBundleInfo(info));
			}
		}

		if (bundlesarray.size() > 1) {
			bundlesarray = sortBundlesByVersion(bundlesarray, ASCENDING);
		}

		return bundlesarray;
	}

	/**
	 * Selects an array containg the info for all bundles registered within the system
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array containg the info for all known bundle items
	 */
	public synchronized Vector selectAllBundleInfos() throws Exception {
		waitWhileInTransaction();

		Vector bundlesarray = new Vector();
		for (int i = 0; i < bundles.size(); i++) {
			bundlesarray.addElement(cloneBundleInfoAtIndex(i));
		}
		if (bundlesarray.size() > 1) {
			bundlesarray = sortBundlesByName(bundlesarray, ASCENDING);
		}

		return bundlesarray;
	}

	/**
	 * Selects an array containg the info for all bundles registration items 
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array containg the info for all known bundle registration items
	 */
	public synchronized Vector selectAllBundleRegInfo() throws Exception {
		waitWhileInTransaction();
		Vector bundlesarray = new Vector();
		for (int i = 0; i < bundleRegInfos.size(); i++) {
			bundlesarray.addElement(cloneBundleRegInfoAtIndex(i));
		}
		if (bundlesarray.size() > 1) {
			bundlesarray = sortBundleRegInfoByName(bundlesarray, ASCENDING);
		}

		return bundlesarray;
	}

	/**
	 * Selects an array containing all the implementation types defined in the system.
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array containing the names of all the implementation types
	 */
	public synchronized String[] selectAllDistinctImplTypesDefined()
		throws Exception {
		waitWhileInTransaction();
		Hashtable names = new Hashtable();
		String[] rslt = new String[0];

		// The result follows the Hashtable's key order, which is unspecified.
		for (int i = 0; i < itCompat.size(); i++) {
			ITCompat pt = (ITCompat) itCompat.elementAt(i);
			names.put(pt.name, ""); //$NON-NLS-1$
		}

		rslt = new String[names.size()];
		int i = 0;
		Enumeration keys = names.keys();
		while (keys.hasMoreElements()) {
			rslt[i] = (String) keys.nextElement();
			i++;
		}

		return rslt;
	}

	/**
	 * Selects the distinct names of the snapshot based on the names of its definition
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array containing the name of the snapshot definitions
	 */
	public synchronized Vector selectAllDistinctSnapShotNames() throws Exception {
		waitWhileInTransaction();
		Hashtable names = new Hashtable();
		int i;
		SnapShotImpl snp;

		for (i = 0; i < snapshots.size(); i++) {
			snp = (SnapShotImpl) snapshots.elementAt(i);
			names.put(snp.getName(), ""); //$NON-NLS-1$
		}

		Vector bundlesarray = new Vector();

		int maxix = names.size();
		if (maxix == 0) {
			return bundlesarray;
		}
		if (maxix == 1) {
			// With only one distinct name, every snapshot shares it, so the first snapshot's name
			// is that name.
			bundlesarray.addElement(
				((SnapShotImpl) snapshots.elementAt(0)).getName());
			return bundlesarray;
		}
		String[] namearray = new String[maxix];
		i = 0;
		Enumeration keys = names.keys();
		while (keys.hasMoreElements()) {
			namearray[i] = (String) keys.nextElement();
			i++;
		}
		Sorter.insertionSort(namearray);
		for (int ix2 = 0; ix2 < maxix; ix2++) {
			bundlesarray.addElement(namearray[ix2]);
		}
		namearray = null;
		return bundlesarray;
	}

	/**
	 * Groups are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectAllGroups() throws Exception {
		Vector result = new Vector();

		return result;
	}

	/**
	 * Selects all install jobs currently defined for this server
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the job items
	 */
	public synchronized Vector selectAllPushInstallJobs() throws Exception {
		waitWhileInTransaction();
		Vector jobs = new Vector();
		for (int i = 0; i < pushInstallJobs.size(); i++) {
			jobs.addElement(clonePushInstallJobAtIndex(i));
		}
		if (jobs.size() > 1) {
			jobs = sortPushInstallJobs(jobs, ASCENDING);
		}
		return jobs;
	}

	/**
	 * Selects the identifiers of all the sessions
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the session identifiers
	 */
	public synchronized Vector selectAllSessionIDs() throws Exception {
		waitWhileInTransaction();
		Vector result = new Vector();

		for (int ix = 0; ix < sessions.size(); ix++) {
			SessionImpl sess = (SessionImpl) sessions.elementAt(ix);
			result.addElement(sess.getID());
		}

		return result;
	}

	/**
	 * Selects an array containing all the session records on the database
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector of all the session records
	 */
	public synchronized Vector selectAllSessions() throws Exception {
		waitWhileInTransaction();

		// Returns the live session table, so changes the caller makes alter the stored sessions.
		return sessions;
	}

	/**
	 * Selects all the snapshots, sorted by name
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the snapshots
	 */
	public synchronized Vector selectAllSnapShots() throws Exception {
		waitWhileInTransaction();

		// With zero or one snapshot, the stored table itself is returned. With more, a new sorted
		// Vector of the same stored objects is returned.
		Vector result = snapshots;
		if (result.size() > 1) {
			result = sortSnapShotsByName(result, ASCENDING);
		}

		return result;
	}

	/**
	 * Selects all stations currently known to the server
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector of the stations
	 */
	public synchronized Vector selectAllStations() throws Exception {
		waitWhileInTransaction();
		// With zero or one station, the stored table itself is returned. With more, a new sorted
		// Vector of the same stored objects is returned.
		Vector stationsarray = stations;
		if (stationsarray.size() > 1) {
			stationsarray = sortStationsByID(stationsarray, ASCENDING);
		}
		return stationsarray;
	}

	/**
	 * Selects all the system users
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector of the users
	 */
	public synchronized Vector selectAllUsers() throws Exception {
		waitWhileInTransaction();
		// With zero or one user, the stored table itself is returned. With more, a new sorted
		// Vector of the same stored objects is returned.
		Vector usersarray = users;
		if (usersarray.size() > 1) {
			usersarray = sortUsersByID(usersarray, ASCENDING);
		}


		return usersarray;
	}

	/**
	 * Selects a set of bundle items that can be processed by the device that matchs
	 * the implentation specified
	 * @param devId - the identifier of the device
	 * @param usrId - the identifier of the user
	 * @param info - the attributes of the implementation type being processed
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the info of the selectable bundles
	 */
	public synchronized Vector selectApplications(String devId, String usrId, BundleInfoImpl info) throws Exception {
		waitWhileInTransaction();
		Vector allbnds = null;
		Hashtable allowed = null;
		Hashtable disallowed = null;
		BundleInfoImpl bundle;
		Vector selectableBnds = new Vector();
		Vector compatibleTypes = new Vector();

		String osv = new Version(info.getOSVersion()).asExpandedString();
		String zeroVersion = new Version("0").asExpandedString(); //$NON-NLS-1$

		//Select the active bundles whose platform attributes are blank or match those given
		allbnds = new Vector();
		// The stored bundle objects are kept here rather than clones, so the returned Vector holds
		// live table entries.
		for (int i = 0; i < bundles.size(); i++) {
			bundle = (BundleInfoImpl) bundles.elementAt(i);

			//Filter the bundles that are to be selected
			if (userSelectableApplications.size() == 0
				|| (userSelectableApplications.size() > 0
					&& userSelectableApplications.containsKey(
						bundle.getName()))) {
				// A blank platform attribute on the bundle matches any device. The OS version also
				// matches when it equals the expanded form of "0". Both sides are compared in
				// expanded form, which is how writeBundle stores the OS version.
				if (bundle.getStatus() == 45
					&& (bundle.getProcessor().length() == 0
						|| bundle.getProcessor().equals(info.getProcessor()))
					&& (bundle.getAddressLength().length() == 0
						|| bundle.getAddressLength().equals(
							info.getAddressLength()))
					&& (bundle.getEndian().length() == 0
						|| bundle.getEndian().equals(info.getEndian()))
					&& (bundle.getOS().length() == 0
						|| bundle.getOS().equals(info.getOS()))
					&& (bundle.getOSVersion().length() == 0
						|| bundle.getOSVersion().equals(zeroVersion)
						|| bundle.getOSVersion().equals(osv))
					&& (bundle.getVM().length() == 0
						|| bundle.getVM().equals(info.getVM()))
					&& (bundle.getLanguage().length() == 0
						|| bundle.getLanguage().equals(info.getLanguage()))
					&& (bundle.getCountry().length() == 0
						|| bundle.getCountry().equals(info.getCountry()))) {
					allbnds.addElement(bundle);
				}
			}
		}

		//Get the implementation types compatible with the one given
		if (allbnds.size() > 0 && info.getImplType().length() > 0) {
			// Compatible types are looked up only when the device reports an implementation type.
			// A device with a blank type then accepts only bundles whose type is also blank.
			compatibleTypes = selectImplTypeCompatibility(info.getImplType());
		}

		//Filter on selection criteria
		Vector preselection = new Vector();
		Hashtable versions = new Hashtable();
		for (int i = 0; i < allbnds.size(); i++) {
			boolean save = false;
			bundle = (BundleInfoImpl) allbnds.elementAt(i);
			String type = bundle.getImplType();
			if (type.length() == 0 || type.equals(info.getImplType())) {
				save = true;
			}
			else if (compatibleTypes != null) {
				for (int j = 0; j < compatibleTypes.size(); j++) {
					if (type.equals((String) compatibleTypes.elementAt(j))) {
						save = true;
						j = compatibleTypes.size() + 1;
					}
				}
			}

			if (save) {
				// One bundle per name and version: the first in table order wins, and later
				// bundles with the same pair are dropped. The key is the name, then "||", then the
				// condensed version.
				String key = bundle.getName() + "||" + bundle.getVersion().asCondensedString(); //$NON-NLS-1$
				if (!versions.containsKey(key)) {
					preselection.addElement(bundle);
					versions.put(key, ""); //$NON-NLS-1$
				}
			}
		}

		//Filter on station authorization
		if (preselection.size() > 0) {
			// Authorization results are cached per bundle name, so each name is checked only once.
			// The tables exist only when preselection is non-empty, which is the only case in
			// which the loop below runs.
			allowed = new Hashtable();
			disallowed = new Hashtable();
		}
		int i;
		int cnt = preselection.size();
		for (i = 0; i < cnt; i++) {
			bundle = (BundleInfoImpl) preselection.elementAt(i);		 
			if (allowed.containsKey(bundle.getName())) {				
				// pass through
				selectableBnds.addElement(bundle);
			}
			else if (disallowed.containsKey(bundle.getName())) {
				// no selection
			}
			else if (isStationAuthorized(devId, bundle.getName())) {				
				// pass through and add to selected
				allowed.put(bundle.getName(), "");
				selectableBnds.addElement(bundle);
			}
			else {				
				// no selection
				disallowed.put(bundle.getName(), "");
			}
		}		
		return selectableBnds;
	}

	/**
	 * Select the complete application bundle, including its data, from the repository.
	 * @param key - the id of the application being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a bundle containing the information about the application, or null
	 */
	public synchronized BundleImpl selectBundleByKey(String key) throws Exception {
		waitWhileInTransaction();
		//Find the index for the bundle specified
		int ix = findBundleKey(key);
		if (ix < 0) {
			return null;
		}
		return cloneBundleAtIndex(ix);
	}

	/**
	 * Bundle groups are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectBundleGroups() throws Exception {
		Vector bundlegrpsarray = new Vector();
		return bundlegrpsarray;
	}

	/**
	 * Selects the information for a bundle item registered within the system based on the
	 * path specified
	 * @param bndURI - the path to the bundle being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an object containing the attributes fetched from the database
	 */
	public synchronized BundleInfoImpl selectBundleInfoByBndURI(String bndURI) throws Exception {
		waitWhileInTransaction();

		String name = ""; //$NON-NLS-1$
		String params = ""; //$NON-NLS-1$

		//Parse out the name and the bundle key parameter
		int x = -1;
		// Expects "name?key", with an optional leading '/'. Example: "/app?K1" gives name "app"
		// and key "K1". No '?', or a '?' in the first position, returns null. Otherwise the bundle
		// must match both the key and the name.
		x = bndURI.indexOf("?"); //$NON-NLS-1$
		if (x > 0) {
			name = bndURI.substring(0, x);
			if (name.startsWith("/")) { //$NON-NLS-1$
				name = name.substring(1);
			}
			params = bndURI.substring(x + 1);
		}
		else {
			return null;
		}

		return selectBundleInfoByBndURI(name, params);
	}

	/**
	 * Selects the services required for a bundle registered within the system
	 * @param bndKey - the key to the bundle being examined
	 * @param type - the type of services (EXPORTED or IMPORTED)
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector of services for the bundle
	 */
	public synchronized Vector selectBundleServicesByBndKey(String bndKey, int type) throws Exception {
		waitWhileInTransaction();
		Vector vect;

		Vector services = new Vector();
		ServiceSpecification spec;
		vect = (Vector) servicesByBundleKey.get(bndKey);
		if (vect == null) {			
			return services;
		}

		for (int i = 0; i < vect.size(); i++) {
			spec = (ServiceSpecification) vect.elementAt(i);
			if (spec.getType() == type
				&& spec.getAssociatedBundleKey().equals(bndKey)) {
				services.addElement(cloneBundleService(spec));
			}
		}

		if (services.size() > 1) {
			services = sortServicesByName(services, ASCENDING);
		}

		return services;
	}

	/**
	 * Selects the information for the bundle item with the name and key specified
	 * @param name - the name of the bundle being selected
	 * @param bndURI - the key of the bundle being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an object containing the attributes fetched from the database
	 */
	public synchronized BundleInfoImpl selectBundleInfoByBndURI(String name, String bndURI) throws Exception {
		waitWhileInTransaction();
		int x = findBundleKey(bndURI);
		if (x >= 0) {
			BundleInfoImpl bnd = (BundleInfoImpl) bundles.elementAt(x);
			if (bnd.getName().equals(name)) {
				return cloneBundleInfo(bnd);
			}
		}

		return null;
	}

	/**
	 * Selects the bundle item registered within the system based on the key
	 * specified
	 * @param key - the key of the bundle being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an object containing the attributes fetched from the database
	 */
	public synchronized BundleInfoImpl selectBundleInfoByKey(String key) throws Exception {
		waitWhileInTransaction();

		int ix = findBundleKey(key);
		if (ix < 0) {
			return null;
		}
		return cloneBundleInfoAtIndex(ix);
	}

	/**
	 * Selects the bundle item registered within the system based on the url
	 * specified
	 * @param url - the url of the bundle being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an object containing the attributes fetched from the database
	 */
	public synchronized BundleInfoImpl selectBundleInfoByURL(String url) throws Exception {
		waitWhileInTransaction();

		int ix = findBundleURL(url);
		if (ix < 0) {
			return null;
		}
		return cloneBundleInfoAtIndex(ix);
	}

	/**
	 * Selects the packages required/exported for a bundle registered within the system
	 * @param bndKey - the key to the bundle being examined
	 * @param type - the type of package (EXPORTED or IMPORTED)
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector of packages for the bundle
	 */
	public synchronized Vector selectBundlePackagesByBndKey(String bndKey, int type) throws Exception {
		waitWhileInTransaction();
		Vector vect;

		Vector packages = new Vector();
		int i;
		PackageSpecification spec;
		vect = (Vector) packagesByBundleKey.get(bndKey);
		if (vect == null) {
			return packages;
		}

		for (i = 0; i < vect.size(); i++) {
			spec = (PackageSpecification) vect.elementAt(i);
			if (spec.getAssociatedBundleKey().equals(bndKey)
				&& spec.getType() == type) {
				packages.addElement(cloneBundlePackage(spec));
			}
		}

		if (packages.size() > 1) {
			packages = sortPackagesByName(packages, ASCENDING);
		}

		return packages;
	}

	/**
	 * Selects the platforms required for a bundle registered within the system
	 * @param bndKey - the key to the bundle being examined	 
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector of platform descriptors for the bundle 
	 */
	public synchronized Vector selectBundlePlatformsByBndKey(String bndKey) throws Exception {
		waitWhileInTransaction();

		Vector platforms = new Vector();
		BundlePlatform platform;
		int i;
		for (i = 0; i < bundlePlatforms.size(); i++) {
			platform = (BundlePlatform) bundlePlatforms.elementAt(i);
			if (platform.getBundleKey().equals(bndKey)) {
				platforms.addElement(platform.clone());
			}
		}

		return platforms;
	}

	/**
	 * Selects the bundle registry item for the bundle key specified
	 * @param bndKey - the key of the bundle
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the registry item, or null if not found
	 */
	public synchronized BundleRegInfo selectBundleRegInfo(String bndKey) throws Exception {
		waitWhileInTransaction();
		int pos = findBundleRegInfo(bndKey);
		if (pos < 0) {
			return null;
		}
		return cloneBundleRegInfoAtIndex(pos);
	}

	/**
	 * Selects the bundle registry items submitted by the user specified
	 * @param usrId - the identifier of the user
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing bundle reg info for the user specified
	 */
	public synchronized Vector selectBundleRegInfoForUser(String usrId) throws Exception {
		waitWhileInTransaction();
		Vector items = new Vector();
		BundleRegInfo regInfo;
		for (int i = 0; i < bundleRegInfos.size(); i++) {
			regInfo = (BundleRegInfo) bundleRegInfos.elementAt(i);
			if (regInfo.getUserSubmitted().equals(usrId)) {
				items.addElement(cloneBundleRegInfo(regInfo));
			}
		}
		if (items.size() > 1) {
			items = sortBundleRegInfoByName(items, ASCENDING);
		}
		return items;
	}

	/**
	 * Selects the resource requirements for a bundle item registered within the system
	 * @param key - the identifier of the bundle being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the resources of the bundle
	 */
	public synchronized Vector selectBundleResourcesByBndKey(String key) throws Exception {
		waitWhileInTransaction();
		Vector resources = new Vector();
		int i;
		BundleResourceImpl resource;
		for (i = 0; i < bundleResources.size(); i++) {
			resource = (BundleResourceImpl) bundleResources.elementAt(i);
			if (resource.getAssociatedBundleKey().equals(key)) {
				resources.addElement(cloneBundleResource(resource));
			}
		}

		if (resources.size() > 1) {
			resources = sortResourcesByName(resources, ASCENDING);
		}

		return resources;
	}

	/**
	 * Selects the info for all active bundles with a package specification of type 66,
	 * the package name specified and a version later than the one given
	 * @param pkg - the PackageSpecification
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the info of the bundles
	 */
	public synchronized Vector selectBundlesImportingLaterVersionsOfPackage(PackageSpecification pkg) throws Exception {
		waitWhileInTransaction();

		PackageSpecification ps;
		int i;
		Vector vr = new Vector();
		String nm = pkg.getName();
		Version vrs = pkg.getVersion();

		for (i = 0; i < bundlePackages.size(); i++) {
			ps = (PackageSpecification) bundlePackages.elementAt(i);
			Version spversion = ps.getVersion();

			// Scans the whole package table rather than the name index. Records of type 66 with a
			// strictly later version match, and only bundles with status 45 are returned.
			if (ps.getType() == 66
				&& ps.getName().equals(nm)
				&& spversion.compareTo(vrs) > 0) { //increased version of bundle
				int pos = findActiveBundleKey(ps.getAssociatedBundleKey());
				if (pos >= 0) {
					vr.addElement(cloneBundleInfoAtIndex(pos));
				}
			}
		}

		if (vr.size() > 1) {
			vr = sortBundlesByVersion(vr, DESCENDING);
		}

		return vr;
	}

	/**
	 * Selects the info for all active bundles with a package specification of type 66,
	 * the package name specified and a version later than or equal to the one given
	 * @param pkg - the PackageSpecification
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the info of the bundles
	 */
	public synchronized Vector selectBundlesImportingSameOrLaterVersionsOfPackage(PackageSpecification pkg) throws Exception {
		waitWhileInTransaction();

		PackageSpecification ps;
		int i;
		Vector vr = new Vector();
		String nm = pkg.getName();
		Version vrs = pkg.getVersion();

		for (i = 0; i < bundlePackages.size(); i++) {
			ps = (PackageSpecification) bundlePackages.elementAt(i);
			Version spversion = ps.getVersion();

			// Same as the later-version select, but an equal version also matches.
			if (ps.getType() == 66
				&& ps.getName().equals(nm)
				&& spversion.compareTo(vrs) >= 0) { //changed version of bundle
				int pos = findActiveBundleKey(ps.getAssociatedBundleKey());
				if (pos >= 0) {
					vr.addElement(cloneBundleInfoAtIndex(pos));
				}
			}
		}

		if (vr.size() > 1) {
			vr = sortBundlesByVersion(vr, DESCENDING);
		}

		return vr;
	}

	/**
	 * Selects all install jobs that have been completed.
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the jobs
	 */
	public synchronized Vector selectCompletedPushInstallJobs() throws Exception {
		waitWhileInTransaction();

		PushInstallJob entry;
		Vector jobs = new Vector();
		for (int i = 0; i < pushInstallJobs.size(); i++) {
			entry = (PushInstallJob) pushInstallJobs.elementAt(i);
			// A job with no tasks at all counts as completed. Tasks with status 37 or 38 count as
			// complete.
			int pos = findNextIncompleteTaskForJob(entry.getJobID());
			if (pos < 0) {
				jobs.addElement(clonePushInstallJob(entry));
			}
		}
		return jobs;
	}

	/**
	 * Returns the number of active bundles registered with the system with the bundle specified
	 * @param bndName - the name of the bundle
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an integer containing the number of registered
	 */
	public synchronized int selectCountBundlesWithName(String bndName) throws Exception {
		waitWhileInTransaction();
		int cnt = 0;
		BundleInfoImpl bundle = null;
		for (int i = 0; i < bundles.size(); i++) {
			bundle = (BundleInfoImpl) bundles.elementAt(i);
			if (bundle.getStatus() == 45 && bundle.getName().equals(bndName))
				cnt++;
		}
		return cnt;
	}

	/**
	 * Selects the count of install tasks waiting and pending installation
	 * @param key - the identifier of the station
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the number of records for the station
	 */
	public synchronized int selectCountNextPushInstallTasksForStation(String key) throws Exception {
		waitWhileInTransaction();
		PushInstallJob entry;
		String jobid;
		PushInstallTask record;
		int cnt = 0;
		// Only tasks of jobs present in the job table are counted, so a task whose job is absent
		// is never counted.
		for (int i = 0; i < pushInstallJobs.size(); i++) {
			entry = (PushInstallJob) pushInstallJobs.elementAt(i);
			jobid = entry.getJobID();
			for (int ix = 0; ix < pushInstallTasks.size(); ix++) {
				record = (PushInstallTask) pushInstallTasks.elementAt(ix);
				if (record.getJobID().equals(jobid)) {
					if (record.getStatus() == 40) {
						if (record.getStationID().equals(key)) {
							cnt++;
						}
					}
				}
			}
		}

		return cnt;
	}

	/**
	 * Returns the number of snapshots currently registered with the system
	 * that have the name specified
	 */
	public synchronized int selectCountSnapShotsWithName(String name) throws Exception {
		waitWhileInTransaction();
		int cnt = 0;
		SnapShotImpl bundle = null;
		for (int i = 0; i < snapshots.size(); i++) {
			bundle = (SnapShotImpl) snapshots.elementAt(i);
			if (bundle.getName().equals(name))
				cnt++;
		}

		return cnt;
	}

	/**
	 * Selects all install tasks that are currently in process, but have been 
	 * in process for a time length deemed too long
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the expired install tasks
	 */
	public synchronized Vector selectExpiredInProcessPushInstallTasks() throws Exception {
		waitWhileInTransaction();

		PushInstallTask entry;
		Vector tasks = new Vector();
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			if (hasTaskExpiredinProcess(entry)) {
				tasks.addElement(clonePushInstallTask(entry));
			}
		}
		return tasks;
	}

	/**
	 * Groups are not kept by the file repository; always returns null.
	 */
	public synchronized Group selectGroup(String name) throws Exception {
		Group result = null;

		return result;
	}

	/**
	 * Groups are not kept by the file repository; always returns null.
	 */
	public synchronized Group selectGroup(String name, int id) throws Exception {
		Group result = null;

		return result;
	}

	/**
	 * Groups are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectGroupsForBundleName(String bndName) throws Exception {
		Vector result = new Vector();
		return result;
	}

	/**
	 * Groups are not kept by the file repository; always returns an empty vector.
	 */
	public Vector selectGroupsForStation(String stationId) throws Exception {
		Vector result = new Vector();

		return result;
	}

	/**
	 * Groups are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectGroupsForUser(String usrId) throws Exception {
		Vector result = new Vector();

		return result;
	}

	/**
	 * Selects all implementation types that compatible with the specified type
	 * @param name - the implementation type name
	 * @return a vector containing the compatible types, in order; empty if none found
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized Vector selectImplTypeCompatibility(String name) throws Exception {
		waitWhileInTransaction();

		int i;
		ITCompat itc;
		Vector itcarray = new Vector();
		for (i = 0; i < itCompat.size(); i++) {
			itc = (ITCompat) itCompat.elementAt(i);
			if (name.equals(itc.name)) {
				itcarray.addElement(itc);
			}
		}
		// Ordered by each entry's order value, ascending. Entries with equal order keep their file
		// order.
		if (itcarray.size() > 1) {
			itcarray = sortITCByOrder(itcarray, ASCENDING);
		}

		Vector result = new Vector();
		for (i = 0; i < itcarray.size(); i++) {
			itc = (ITCompat) itcarray.elementAt(i);
			result.addElement(itc.compatType);
		}

		return result;
	}

	/**
	 * Selects the install task for a specific task identifier
	 * @param taskId - the identifier of the task
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the selected task or null if it wasn't found
	 */
	public synchronized PushInstallTask selectInstallTaskByID(String taskId) throws Exception {
		waitWhileInTransaction();
		int pos = findPushInstallTask(taskId);
		if (pos >= 0) {
			return clonePushInstallTaskAtIndex(pos);
		}
		return null;
	}

	/**
	 * Selects the install task based on the request type, bundle name and station.
	 * @param type - the request type of the task
	 * @param bndId - the name of the bundle
	 * @param staId - the identifier of the station
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the task if found, otherwise null
	 */
	public synchronized PushInstallTask selectInstallTaskByUniqueKey(
		int type,
		String bndId,
		String staId)
		throws Exception {
		PushInstallTask record = null;

		waitWhileInTransaction();
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			record = (PushInstallTask) pushInstallTasks.elementAt(i);
			if (record.getRequestType() == type
				&& record.getBundleName().equals(bndId)
				&& record.getStationID().equals(staId)) {
				return clonePushInstallTask(record);
			}
		}

		return null;
	}

	/**
	 * Selects the next install task waiting to be pending installation
	 * @param key - the identifier of the station
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the task being installed
	 */
	public synchronized PushInstallTask selectNextPushInstallTaskForStation(String key) throws Exception {
		waitWhileInTransaction();
		PushInstallJob entry;
		String jobid;
		PushInstallTask record = null;
		// Returns the first match in job table order, then task order. A task whose job is absent
		// is never returned.
		for (int i = 0; i < pushInstallJobs.size(); i++) {
			entry = (PushInstallJob) pushInstallJobs.elementAt(i);
			jobid = entry.getJobID();
			for (int ix = 0; ix < pushInstallTasks.size(); ix++) {
				record = (PushInstallTask) pushInstallTasks.elementAt(ix);
				if (record.getJobID().equals(jobid)) {
					if (record.getStatus() == 40) {
						if (record.getStationID().equals(key)) {
							return clonePushInstallTask(record);
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Selects the task based on the request type, bundle URL and station.
	 * @param action - the request type of the task
	 * @param url - the URL of the bundle
	 * @param staId - the identifier of the station
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the task if found, otherwise null
	 */
	public synchronized PushInstallTask selectNonInstallTaskByUniqueKey(
		int action,
		String url,
		String staId)
		throws Exception {
		PushInstallTask record = null;

		waitWhileInTransaction();

		for (int i = 0; i < pushInstallTasks.size(); i++) {
			record = (PushInstallTask) pushInstallTasks.elementAt(i);
			// Matches on the bundle URL, where selectInstallTaskByUniqueKey matches on the bundle
			// name.
			if (record.getRequestType() == action
				&& (record.getBundleURL().equals(url))
				&& record.getStationID().equals(staId)) {
				return clonePushInstallTask(record);
			}
		}

		return null;
	}

	/**
	 * Selects all install jobs that are elligible for purging.  A job is
	 * elligible if it has no pending or in-process tasks, or if it has no
	 * in-process task and its not-later-than date has passed.
	 * <BR>This method should be invoked after the scheduler thread has
	 * completed a cycle.
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array of purgable jobs
	 */
	public synchronized Vector selectPurgeablePushInstallJobs() throws Exception {
		waitWhileInTransaction();

		int ix;
		PushInstallJob entry;
		String key;
		Vector jobs = new Vector();

		//Get the currently date/time as comparable strings
		Clock clk = new Clock();
		String curTime = clk.getDateTimeAsString();

		// A job is purgeable when it has no task with status 40 or 39. It is also purgeable when
		// it has none with status 39 and its not-later-than date has passed. The dates are
		// compared as strings, so Clock.getDateTimeAsString and getDateNotLaterThanAsString must
		// use the same sortable layout.
		for (int i = 0; i < pushInstallJobs.size(); i++) {
			entry = (PushInstallJob) pushInstallJobs.elementAt(i);

			//are there unfinished tasks?
			key = entry.getJobID();
			int cnt = 0;
			for (ix = 0; ix < pushInstallTasks.size(); ix++) {
				PushInstallTask task = (PushInstallTask) pushInstallTasks.elementAt(ix);
				if (task.getJobID().equals(key))
					if (task.getStatus() == 40
						|| task.getStatus() == 39) {
						cnt++;
					}
			}
			if (cnt != 0) {
				//is there an in-process task?
				cnt = 0;
				for (ix = 0; ix < pushInstallTasks.size(); ix++) {
					PushInstallTask task = (PushInstallTask) pushInstallTasks.elementAt(ix);
					if (task.getJobID().equals(key))
						if (task.getStatus() == 39) {
							cnt++;
						}
				}
				if (cnt == 0) {
					//has the date passed?
					if (entry.getDateNotLaterThanAsString().compareTo(curTime) < 0) {
						jobs.addElement(clonePushInstallJob(entry));
					}
				}
			}
			else {
				jobs.addElement(clonePushInstallJob(entry));
			}
		}
		return jobs;
	}

	/**
	 * Selects a all install tasks for a specified job
	 * @param jobId - the gid assigned to the job
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the supporting tasks
	 */
	public synchronized Vector selectPushInstallTasksByJob(String jobId) throws Exception {
		waitWhileInTransaction();
		Vector list = new Vector();
		PushInstallTask entry;
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			if (entry.getJobID().equals(jobId)) {
				list.addElement(clonePushInstallTask(entry));
			}
		}
		if (list.size() > 1) {
			list = sortPushInstallTasksByStation(list, ASCENDING);
		}
		return list;
	}

	/**
	 * Returns a vector for the bundle items with a status other than 42 and the name
	 * specified
	 * @param bndName - the name of the bundle being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the info of the bundles
	 */
	public synchronized Vector selectReleasedBundleInfoByName(String bndName) throws Exception {
		waitWhileInTransaction();

		Vector bundlesarray = new Vector();
		BundleInfoImpl info = null;

		for (int i = 0; i < bundles.size(); i++) {
			info = (BundleInfoImpl) bundles.elementAt(i);
			if (info.getStatus() != 42 && info.getName().equals(bndName)) {
				bundlesarray.addElement(cloneBundleInfo(info));
			}
		}
		if (bundlesarray.size() > 1) {
			bundlesarray = sortBundlesByVersion(bundlesarray, DESCENDING);
		}

		return bundlesarray;
	}

	/**
	 * Selects an array containing the info for the bundle items with a status
	 * other than 42
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the bundles
	 */
	public synchronized Vector selectReleasedBundleInfos() throws Exception {
		waitWhileInTransaction();

		Vector bundlesarray = new Vector();

		for (int i = 0; i < bundles.size(); i++) {
			BundleInfoImpl info = (BundleInfoImpl) bundles.elementAt(i);
			if (info.getStatus() != 42) {
				bundlesarray.addElement(cloneBundleInfo(info));
			}
		}

		if (bundlesarray.size() > 1) {
			bundlesarray = sortBundlesByName(bundlesarray, ASCENDING);
		}

		return bundlesarray;
	}

	/**
	 * Selects the released bundle names that are registered within the system.  Any bundle
	 * thatn has more than one registration will only appear once in the array.
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return an array containg the database containing the bundle names
	 */
	public synchronized Vector selectReleasedDistinctBundleNames() throws Exception {
		waitWhileInTransaction();
		Hashtable names = new Hashtable();
		Vector bundlesarray = new Vector();
		BundleInfoImpl bundle;
		for (int i = 0; i < bundles.size(); i++) {
			bundle = (BundleInfoImpl) bundles.elementAt(i);
			if (bundle.getStatus() != 42) {
				names.put(bundle.getName(), ""); //$NON-NLS-1$
			}
		}

		int maxix = names.size();
		if (maxix == 0) {
			return bundlesarray;
		}
		if (maxix == 1) {
			bundlesarray.addElement(names.keys().nextElement());
			return bundlesarray;
		}
		String[] namearray = new String[maxix];
		int i = 0;
		Enumeration keys = names.keys();
		while (keys.hasMoreElements()) {
			namearray[i] = (String) keys.nextElement();
			i++;
		}
		Sorter.insertionSort(namearray);
		for (int ix2 = 0; ix2 < maxix; ix2++) {
			bundlesarray.addElement(namearray[ix2]);
		}
		namearray = null;
		return bundlesarray;

	}

	/**
	 * Selects all the tasks of a specified job which are marked as pending
	 * @param jobId - the gid assigned to the job
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the supporting tasks that need
	 *        processing
	 */
	public synchronized Vector selectSchedulablePushInstallTasksByJob(String jobId) throws Exception {
		waitWhileInTransaction();
		Vector list = new Vector();

		PushInstallTask entry;
		for (int i = 0; i < pushInstallTasks.size(); i++) {
			entry = (PushInstallTask) pushInstallTasks.elementAt(i);
			if (entry.getJobID().equals(jobId)) {
				if (entry.getStatus() == 40) {
					list.addElement(clonePushInstallTask(entry));
				}
			}
		}

		return list;
	}

	/**
	 * Selects the session record for the specified session identifier
	 * @param id - the session identifier
	 * @return the session being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized SessionImpl selectSession(String id) throws Exception {
		waitWhileInTransaction();
		int idx = findSessionID(id);
		if (idx >= 0) {
			return cloneSessionAtIndex(idx);
		}
		return null;
	}

	/**
	 * Selects a snapshot based on its unique identifier
	 * @param id - the unique identifier of the snapshot
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the snapshot, or null if not found
	 */
	public synchronized SnapShotImpl selectSnapShotByID(String id) throws Exception {
		waitWhileInTransaction();
		int pos = findSnapShotID(id);
		if (pos >= 0) {
			return cloneSnapShotAtIndex(pos);
		}
		return null;
	}

	/**
	 * Selects the system snapshots with the name specified.
	 * @param name - the name of the snapshot
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the snapshots with the given name
	 */
	public synchronized Vector selectSnapShotByName(String name) throws Exception {
		waitWhileInTransaction();
		Vector results = new Vector();
		for (int i = 0; i < snapshots.size(); i++) {
			SnapShotImpl rslt = (SnapShotImpl) snapshots.elementAt(i);
			if (rslt.getName().equals(name)) {
				results.addElement(cloneSnapShot(rslt));
			}
		}

		return results;
	}

	/**
	 * Searches the system snapshots for instances of the specified bundle key 
	 * reference
	 * @param key - the key of the bundle to check
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector of all the snapshots containing the bundle item
	 */
	public synchronized Vector selectSnapshotReferencesForBundle(String key) throws Exception {
		waitWhileInTransaction();
		Vector references = new Vector();
		int i;
		SnapShotImpl snp;
		String str;
		// A reference is the key enclosed in separators, for example "|K1|" for key K1. A key must
		// therefore have '|' on both sides in the snapshot data, and a key at the very start of
		// the data does not match. The data bytes are decoded with the platform's default charset.
		String pattern = FIELD_SEPARATOR + key + FIELD_SEPARATOR;

		for (i = 0; i < snapshots.size(); i++) {
			snp = (SnapShotImpl) snapshots.elementAt(i);
			str = new String((byte[]) snp.getData());
			if (str.indexOf(pattern) >= 0) {
				references.addElement(cloneSnapShot(snp));
			}
		}

		return references;
	}

	/**
	 * Given the unique identifier associated with a station the station 
	 * object is selected from the database
	 * @param id - the unique identifier for the station
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the station being searched for
	 */
	public synchronized StationImpl selectStation(String id) throws Exception {
		waitWhileInTransaction();
		int pos = findStationID(id);
		if (pos >= 0) {
			return cloneStationAtIndex(pos);
		}
		return null;
	}

	/**
	 * Station groups are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectStationGroups() throws Exception {
		Vector result = new Vector();

		return result;
	}

	/**
	 * Station rights are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectStationRights(int rightType) throws Exception {
		Vector result = new Vector();
		return result;
	}

	/**
	 * Selects the first session of the station given, if present
	 * @param station - the station
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the station's session if any, otherwise null
	 */
	public synchronized SessionImpl selectStationSession(StationImpl station) throws Exception {
		waitWhileInTransaction();

		int idx = findSessionForStation(station);
		if (idx >= 0) {
			return cloneSessionAtIndex(idx);
		}
		return null;
	}

	/**
	 * Station groups are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectStationsForGroup(String groupName) throws Exception {
		Vector stationsarray = new Vector();

		return stationsarray;
	}

	/**
	 * Given a user name a system user is selected
	 * @param name - the unique identifier for the user
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return the user being searched for
	 */
	public synchronized UserImpl selectUser(String name) throws Exception {
		waitWhileInTransaction();
		int pos = findUserID(name);
		if (pos >= 0) {
			return cloneUserAtIndex(pos);
		}
		return null;
	}

	/**
	 * User groups are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectUserGroups() throws Exception {
		Vector result = new Vector();

		return result;
	}

	/**
	 * User rights are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectUserRights(int rightType) throws Exception {
		Vector result = new Vector();
		return result;
	}

	/**
	 * Selects the sessions for the user specified
	 * @param user - the user
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized Vector selectUserSessions(UserImpl user) throws Exception {
		waitWhileInTransaction();
		return selectUserSessions(user.getID());
	}

	/**
	 * Selects the sessions of the user specified by the user ID
	 * @param id - the id of the user being selected
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 * @return a vector containing the user's sessions
	 */
	public synchronized Vector selectUserSessions(String id) throws Exception {
		waitWhileInTransaction();
		Vector results = new Vector();

		for (int i = 0; i < sessions.size(); i++) {
			SessionImpl rslt = (SessionImpl) sessions.elementAt(i);
			UserImpl usrentry = (UserImpl) rslt.getUser();
			String usrid = usrentry.getID();
			if (usrid.equals(id)) {
				results.addElement(cloneSession(rslt));
			}
		}

		return results;
	}

	/**
	 * User groups are not kept by the file repository; always returns an empty vector.
	 */
	public synchronized Vector selectUsersForGroup(String groupName) throws Exception {
		Vector usersarray = new Vector();

		return usersarray;
	}

	/**
	 * Sets the database management system's internal autocommit state
	 * @param newAutoCommit - a boolean representing the state to
	 *        set the autocommit condition to
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void setAutoCommit(boolean newAutoCommit) throws Exception {
		//Wait while any transactions are set
		waitWhileInTransaction();
		// Turning autocommit off starts a transaction for the calling thread, or nests one more
		// level if the thread already owns one. Turning it on ends one level. Turning it on does
		// not save pending changes, and commit throws once autocommit is on, so commit has to be
		// called while autocommit is still off.
		if (!newAutoCommit) {
			startTransaction();
		}
		else {
			stopTransaction();
		}
		autocommit = newAutoCommit;
	}

	protected void setTransactionCounter(int count) {
		transactionCounter = count;
	}

	protected void setTransactionOwner(Thread thread) {
		transactionOwner = thread;
	}

	//=====================================================================
	//
	//    S O R T   S E R V I C E S
	//
	//=====================================================================

	private void sort(int[] a, Object[] b, int sortOrder) {
		// Insertion sort that moves the entries of b together with their keys in a. compare moves
		// an element right only when it is strictly out of order, so equal keys keep their input
		// order. Example, ascending: keys [3, 1, 2] become [1, 2, 3], and b is permuted the same
		// way. Arrays of length 0 or 1 are left as they are.
		int left = 0;
		int out, in, right;
		right = a.length - 1;

		for (out = left + 1; out <= right; out++) {
			int temp1 = a[out];
			Object temp2 = b[out];
			in = out;
			while (in > left && compare(a[in - 1], temp1, sortOrder)) {
				a[in] = a[in - 1];
				b[in] = b[in - 1];
				--in;
			}
			a[in] = temp1;
			b[in] = temp2;
		}
	}

	private void sort(String[] a, Object[] b, int sortOrder) {
		int left = 0;
		int out, in, right;
		right = a.length - 1;

		for (out = left + 1; out <= right; out++) {
			String temp1 = a[out];
			Object temp2 = b[out];
			in = out;
			while (in > left && compare(a[in - 1], temp1, sortOrder)) {
				a[in] = a[in - 1];
				b[in] = b[in - 1];
				--in;
			}
			a[in] = temp1;
			b[in] = temp2;
		}
	}

	private Vector sortBundleRegInfoByName(Vector bundlearray, int sortOrder) {
		int i;
		int maxix = bundlearray.size();
		String[] names = new String[maxix];
		Object[] items = new Object[maxix];

		BundleRegInfo info;
		for (i = 0; i < maxix; i++) {
			info = (BundleRegInfo) bundlearray.elementAt(i);
			names[i] = info.getName();
			items[i] = info;
		}
		sort(names, items, sortOrder);

		info = null;
		bundlearray = new Vector();
		for (i = 0; i < maxix; i++) {
			bundlearray.addElement(items[i]);
		}
		return bundlearray;
	}

	private Vector sortBundlesByName(Vector bundlearray, int sortOrder) {
		int i;
		int maxix = bundlearray.size();
		String[] names = new String[maxix];
		Object[] bnds = new Object[maxix];
		BundleImpl bnd;
		for (i = 0; i < maxix; i++) {
			bnd = (BundleImpl) bundlearray.elementAt(i);
			names[i] = bnd.getName();
			bnds[i] = bnd;
		}
		sort(names, bnds, sortOrder);

		bnd = null;
		bundlearray = new Vector();
		for (i = 0; i < maxix; i++) {
			bundlearray.addElement(bnds[i]);
		}
		return bundlearray;
	}

	private Vector sortBundlesByVersion(Vector bundlearray, int sortOrder) {
		int i;
		int maxix = bundlearray.size();
		String[] names = new String[maxix];
		Object[] bnds = new Object[maxix];
		BundleImpl bnd;
		for (i = 0; i < maxix; i++) {
			bnd = (BundleImpl) bundlearray.elementAt(i);
			// Orders by the String comparison of asExpandedString(), not by Version.compareTo.
			names[i] = bnd.getVersion().asExpandedString();
			bnds[i] = bnd;
		}
		sort(names, bnds, sortOrder);

		bnd = null;
		bundlearray = new Vector();
		for (i = 0; i < maxix; i++) {
			bundlearray.addElement(bnds[i]);
		}
		return bundlearray;
	}

	private Vector sortITCByOrder(Vector itcarray, int sortOrder) {
		int i;
		int maxix = itcarray.size();
		int[] ids = new int[maxix];
		Object[] itcs = new Object[maxix];
		int i1;
		ITCompat itc;

		for (i1 = 0; i1 < maxix; i1++) {
			itc = (ITCompat) itcarray.elementAt(i1);
			ids[i1] = itc.order;
			itcs[i1] = itc;
		}

		sort(ids, itcs, ASCENDING);

		itcarray = new Vector();
		for (i = 0; i < maxix; i++) {
			itcarray.addElement(itcs[i]);
		}

		return itcarray;
	}

	private Vector sortPackagesByName(Vector array, int sortOrder) {
		int i;
		int maxix = array.size();
		String[] data1 = new String[maxix];
		Object[] data2 = new Object[maxix];
		PackageSpecification entry;

		for (i = 0; i < maxix; i++) {
			entry = (PackageSpecification) array.elementAt(i);
			data1[i] = entry.getName();
			data2[i] = entry;
		}

		sort(data1, data2, sortOrder);

		array = new Vector();
		for (i = 0; i < maxix; i++) {
			array.addElement(data2[i]);
		}

		return array;
	}

	private Vector sortPushInstallJobs(Vector array, int sortOrder) {
		int i;
		int maxix = array.size();
		String[] data1 = new String[maxix];
		Object[] data2 = new Object[maxix];
		PushInstallJob entry;
		for (i = 0; i < maxix; i++) {
			entry = (PushInstallJob) array.elementAt(i);
			// Jobs are ordered by the string form of their initiation date.
			data1[i] = entry.getDateInitiatedAsString();
			data2[i] = entry;
		}
		sort(data1, data2, sortOrder);
		array = new Vector();
		for (i = 0; i < maxix; i++) {
			array.addElement(data2[i]);
		}
		return array;
	}

	private Vector sortPushInstallTasksByStation(Vector array, int sortOrder) {
		int i;
		int maxix = array.size();
		String[] data1 = new String[maxix];
		Object[] data2 = new Object[maxix];
		PushInstallTask entry;
		for (i = 0; i < maxix; i++) {
			entry = (PushInstallTask) array.elementAt(i);
			// The sort key is the station ID, then "||", then the bundle name, compared as one
			// string.
			data1[i] = entry.getStationID() + "||" + entry.getBundleName(); //$NON-NLS-1$
			data2[i] = entry;
		}
		sort(data1, data2, sortOrder);
		array = new Vector();
		for (i = 0; i < maxix; i++) {
			array.addElement(data2[i]);
		}
		return array;
	}

	private Vector sortResourcesByName(Vector array, int sortOrder) {
		int i;
		int maxix = array.size();
		String[] data1 = new String[maxix];
		Object[] data2 = new Object[maxix];
		BundleResource entry;

		for (i = 0; i < maxix; i++) {
			entry = (BundleResource) array.elementAt(i);
			data1[i] = entry.getName();
			data2[i] = entry;
		}

		sort(data1, data2, sortOrder);

		array = new Vector();
		for (i = 0; i < maxix; i++) {
			array.addElement(data2[i]);
		}

		return array;
	}

	private Vector sortServicesByName(Vector array, int sortOrder) {
		int i;
		int maxix = array.size();
		String[] data1 = new String[maxix];
		Object[] data2 = new Object[maxix];
		ServiceSpecification entry;

		for (i = 0; i < maxix; i++) {
			entry = (ServiceSpecification) array.elementAt(i);
			data1[i] = entry.getName();
			data2[i] = entry;
		}

		sort(data1, data2, sortOrder);

		array = new Vector();
		for (i = 0; i < maxix; i++) {
			array.addElement(data2[i]);
		}

		return array;
	}

	private Vector sortSnapShotsByName(Vector array, int sortOrder) {
		int i;
		int maxix = array.size();
		String[] data1 = new String[maxix];
		Object[] data2 = new Object[maxix];
		SnapShotImpl snapshot;

		for (i = 0; i < maxix; i++) {
			snapshot = (SnapShotImpl) array.elementAt(i);
			data1[i] = snapshot.getName();
			data2[i] = snapshot;
		}

		sort(data1, data2, sortOrder);

		array = new Vector();
		for (i = 0; i < maxix; i++) {
			array.addElement(data2[i]);
		}

		return array;
	}

	private Vector sortStationsByID(Vector array, int sortOrder) {
		int i;
		int maxix = array.size();
		String[] data1 = new String[maxix];
		Object[] data2 = new Object[maxix];
		StationImpl station;

		for (i = 0; i < maxix; i++) {
			station = (StationImpl) array.elementAt(i);
			data1[i] = station.getID();
			data2[i] = station;
		}

		sort(data1, data2, sortOrder);

		array = new Vector();
		for (i = 0; i < maxix; i++) {
			array.addElement(data2[i]);
		}

		return array;
	}

	private Vector sortUsersByID(Vector array, int sortOrder) {
		int i;
		int maxix = array.size();
		String[] data1 = new String[maxix];
		Object[] data2 = new Object[maxix];
		UserImpl user;

		for (i = 0; i < maxix; i++) {
			user = (UserImpl) array.elementAt(i);
			data1[i] = user.getID();
			data2[i] = user;
		}

		sort(data1, data2, sortOrder);

		array = new Vector();
		for (i = 0; i < maxix; i++) {
			array.addElement(data2[i]);
		}

		return array;
	}

	/**
	 * Starts a transaction to the connection
	 */
	public void startTransaction() {

		// Re-entrant per thread: the owner only increments the counter, so nested starts need
		// matching stops. Example: start, start, stop leaves the counter at 1 and the thread still
		// the owner. Any other thread waits here until the owner's counter returns to 0.
		synchronized (this) {
			Thread curThread = Thread.currentThread();
			int cnt;
			if (isLockedBy(curThread)) {
				cnt = getTransactionCounter() + 1;
			}
			else {
				waitWhileInTransaction();
				setTransactionOwner(curThread);
				cnt = 1;
			}
			setTransactionCounter(cnt);
		}
	}

	/**
	 * Stops the current transaction (if it exists) to this object
	 */
	public void stopTransaction() {
		synchronized (this) {
			if (isLockedBy(Thread.currentThread())) {
				// A stop from a thread that does not own the transaction has no effect. Only the
				// outermost stop clears the owner and wakes the threads waiting in
				// waitWhileInTransaction.
				int cnt = getTransactionCounter() - 1;
				if (cnt == 0) {
					setTransactionOwner(null);
					notifyAll();
				}
				setTransactionCounter(cnt);
			}
		}
	}

	/**
	 * Updates the information for a bundle item registered with the system
	 * @param bundle - the attributes to be used to update the bundle item
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void updateBundleInfo(BundleInfoImpl bundle) throws Exception {
		waitWhileInTransaction();
		try {
			int pos = findBundleKey(bundle.getBundleKey());
			if (pos < 0) {
				throw new Exception("Bundle Not Found: " + bundle.getBundleKey()); //$NON-NLS-1$
			}
			BundleInfoImpl bundleEntry = (BundleImpl) bundles.elementAt(pos);

			// Only the status and the three dates are copied; every other field of the argument is
			// ignored. In read-only mode the change is neither saved nor marked, so it lasts only
			// until the table is next loaded.
			bundleEntry.setStatus(bundle.getStatus());
			bundleEntry.setDateRegistered(bundle.getDateRegisteredAsString());
			bundleEntry.setDateLastAccessed(bundle.getDateLastAccessedAsString());
			bundleEntry.setDateReleased(bundle.getDateReleasedAsString());			
			if (!isReadonly()) {
				if (autocommit) {
					saveBundles();
				}
				else {
					updatesBundles = true;
				}
			}

		}
		catch (Exception e) {
			System.out.println("ERROR: updateBundleInfo");
			throw e;
		}
	}

	/**
	 * Updates a bundle item registry item with the status specified.
	 * @param regInfo - the registry item to be updated
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void updateBundleRegInfo(BundleRegInfo regInfo) throws Exception {
		waitWhileInTransaction();

		int pos = findBundleRegInfo(regInfo.getBndKey());
		if (pos >= 0) {
			BundleRegInfo entry = (BundleRegInfo) bundleRegInfos.elementAt(pos);
			entry.setStatus(regInfo.getStatus());
			if (!isReadonly()) {
				if (autocommit) {
					saveBundleRegInfos();
				}
				else {
					updatesBundleRegInfos = true;
				}
			}
		}
		else {
			throw new Exception("Bundle Registry Item Not Found"); //$NON-NLS-1$
		}
	}

	/**
	 * Groups are not kept by the file repository; does nothing.
	 */
	public synchronized void updateGroup(Group grp) throws Exception {

	}

	/**
	 * Updates the record containg the values for the installtask record 
	 * specified
	 * @param task - the installation record to be updated
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void updatePushInstallTask(PushInstallTask task) throws Exception {
		waitWhileInTransaction();
		int pos = findPushInstallTask(task.getTaskID());
		if (pos >= 0) {
			// The table now holds the caller's object itself, so later changes the caller makes to
			// it alter the stored task.
			pushInstallTasks.setElementAt(task, pos);
			if (!isReadonly()) {
				if (autocommit) {
					savePushInstallTasks();
				}
				else {
					updatesPushInstallTasks = true;
				}
			}
		}
		else {
			throw new Exception("Task Not Found"); //$NON-NLS-1$
		}
	}

	/**
	 * Updates the record containg the values for the session record 
	 * specified
	 * @param sess - the session record to be updated
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void updateSession(SessionImpl sess) throws Exception {
		waitWhileInTransaction();
		int pos = findSession(sess);
		if (pos >= 0) {
			sessions.setElementAt(sess, pos);
		}
		else {
			throw new Exception("Session Not Found"); //$NON-NLS-1$
		}
	}

	/**
	 * Updates a system snapshot in the database
	 * @param snapShot - the snapshot to be updated
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void updateSnapShot(SnapShotImpl snapShot) throws Exception {
		waitWhileInTransaction();
		try {
			int pos = findSnapShotID(snapShot.getID());
			if (pos < 0) {
				throw new Exception("Update SnapShot: Snapshot Not Found"); //$NON-NLS-1$
			}
			byte[] dataBuffer = (byte[]) snapShot.getData();

			String path =
				RepositoryPath
					+ "snapshots/"
					+ snapShot.getName()
					+ '.'
					+ snapShot.getID(); //$NON-NLS-1$
			FileOutputStream fos = null;
			fos = new FileOutputStream(path);
			fos.write(dataBuffer);
			fos.close();
			// The data file is rewritten before the table changes, and the updated snapshot moves
			// to the end of the table.
			snapshots.removeElementAt(pos);
			snapshots.addElement(snapShot);
			if (autocommit) {
				saveSnapShots();
			}
			else {
				updatesSnapShots = true;
			}
			return;
		}
		catch (Exception e) {
			System.out.println("ERROR: updateSnapShot");			
			throw e;
		}
	}

	/**
	 * Updates the record containg the values for the station record 
	 * specified
	 * @param sta - the station record to be updated
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void updateStation(StationImpl sta) throws Exception {
		waitWhileInTransaction();
		int pos = findStation(sta);
		if (pos >= 0) {
			// The table now holds the caller's object itself. In read-only mode the change is
			// neither saved nor marked.
			stations.setElementAt(sta, pos);
			if (!isReadonly()) {
				if (autocommit) {
					saveStations();
				}
				else {
					updatesStations = true;
				}
			}
		}
	}

	/**
	 * Updates the record containg the values for the user record 
	 * specified
	 * @param user - the user record to be updated
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void updateUser(UserImpl user) throws Exception {
		waitWhileInTransaction();
		int pos = findUser(user);
		if (pos >= 0) {
			// The table now holds the caller's object itself, and it is saved or marked even in
			// read-only mode.
			users.setElementAt(user, pos);
			if (autocommit) {
				saveUsers();
			}
			else {
				updatesUsers = true;
			}
		}
	}

	/**
	 * Sets the database connection to be used by the DBAccess components
	 * @param con - the database connection
	 * @exception java.lang.Exception - thrown if a database failure occurs
	 */
	public synchronized void useConnection(DataConnection con) throws Exception {
		// The shared connection is replaced on every call, even after initialization. Only the
		// first call loads the files.
		connection = con;
		if (!initialized) {
			initialize(con);
			initialized = true;
		}
	}

	/**
	 * Diagnostic only. It prints each bundle's URL and reports bundles whose stored key differs
	 * from KeyGenerator.generateBundleKey of their URL, then lists the archive paths. An exception
	 * stops the key check but not the path listing.
	 */
	public synchronized void verifyBundleKeys() {
		System.out.println("\n\n\n---------- verifyBundleKeys");
		int i = 0;
		BundleInfoImpl bnd;
		try {
			for (i = 0; i < bundles.size(); i++) {
				bnd = (BundleInfoImpl) bundles.elementAt(i);
				System.out.println(" " + i + ")  '" + bnd.getURL() + "'");
				String key = KeyGenerator.generateBundleKey(bnd.getURL());
				if (!bnd.getBundleKey().equals(key)) {
					System.out.println(
						Msg.getString(
							"ERROR__at(_128",
							new String[] { String.valueOf(i), bnd.getBundleKey(), key })); //$NON-NLS-1$
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(Msg.getString("Bundles_Checked_(_131", bundles.size())); //$NON-NLS-1$

		System.out.println(
			"\n\n\n---------- "
				+ Msg.getString(
					"_verifyBundleKeys__BUNDLE_FILES_REFERENCED_133")); //$NON-NLS-1$
		for (int ix = 0; ix < bundles.size(); ix++) {
			String str = getBundleFileName((BundleInfoImpl) bundles.elementAt(ix));
			System.out.println(" " + ix + ")  '" + str);
		}
	}

	/**
	 * Causes the thread to wait for completion of the current transaction
	 * if it exists
	 */
	protected void waitWhileInTransaction() {
		// Must be called while holding this instance's monitor, since wait() needs it; every
		// caller is synchronized on the instance. wait() releases the monitor so the owning thread
		// can run, and the loop re-checks after every wake-up. An interrupt is printed and the
		// wait resumes; the interrupt status is not kept.
		while (isLocked() && !isLockedBy(Thread.currentThread())) {
			try {
				wait();
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void writeBundle(FileOutputStream fos, BundleImpl irpEntry) throws Exception {
		// The 22 fields are written in the order in which loadBundles reads them by position, so
		// adding or moving a field means changing both. Versions are written in expanded form, and
		// the OS version is passed through Version first.
		int size = 22;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 : //name
					line = addField(line, irpEntry.getName());
					break;
				case 1 : //version
					line = addField(line, irpEntry.getVersion().asExpandedString());
					break;
				case 2 : //processor
					line = addField(line, irpEntry.getProcessor());
					break;
				case 3 : //addressLength
					line = addField(line, irpEntry.getAddressLength());
					break;
				case 4 : //endian
					line = addField(line, irpEntry.getEndian());
					break;
				case 5 : //OS
					line = addField(line, irpEntry.getOS());
					break;
				case 6 : //OS version
					line = addField(line, new Version(irpEntry.getOSVersion()).asExpandedString());
					break;
				case 7 : //implType
					line = addField(line, irpEntry.getImplType());
					break;
				case 8 : //vm
					line = addField(line, irpEntry.getVM());
					break;
				case 9 : //language
					line = addField(line, irpEntry.getLanguage());
					break;
				case 10 : //country
					line = addField(line, irpEntry.getCountry());
					break;
				case 11 : //what it replaces
					line = addField(line, irpEntry.getReplacesID());
					break;
				case 12 : //dateRegistered
					line = addField(line, irpEntry.getDateRegisteredAsString());
					break;
				case 13 : //lastAccessed
					line = addField(line, irpEntry.getDateLastAccessedAsString());
					break;
				case 14 : //released date
					line = addField(line, irpEntry.getDateReleasedAsString());
					break;
				case 15 : //status
					line = addField(line, irpEntry.getStatus());
					break;
				case 16 : // description
					line = addField(line, irpEntry.getDescription());
					break;
				case 17 : //format
					line = addField(line, irpEntry.getBundleType());
					break;
				case 18 : //size
					line = addField(line, irpEntry.getBundleSize());
					break;
				case 19 : //key
					line = addField(line, irpEntry.getBundleKey());
					break;
				case 20 : //manifestID
					line = addField(line, irpEntry.getManifestID());
					break;
				case 21 : //romVersion
					line = addField(line, irpEntry.getRomVersion());
					break;	
			}
		}
		println(fos, line);
	}

	private void writeBundlePackage(
		FileOutputStream fos,
		PackageSpecification irpEntry)
		throws Exception {
		// The 5 fields follow the positions read by loadBundlePackages. The version is stored in
		// expanded form.
		int size = 5;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 : //the bundleKey
					line =
						addField(line, irpEntry.getAssociatedBundleKey());
					break;
				case 1 : //the name
					line = addField(line, irpEntry.getName());
					break;
				case 2 : //the specData
					line = addField(line, irpEntry.getSpecData());
					break;
				case 3 : //the version
					line =
						addField(
							line,
							irpEntry.getVersion().asExpandedString());
					break;
				case 4 : //the type
					line = addField(line, irpEntry.getType());
					break;
			}
		}
		println(fos, line);
	}

	private void writeBundlePlatform(
		FileOutputStream fos,
		BundlePlatform irpEntry)
		throws Exception {
		int size = 2;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 : //the bndKey
					line = addField(line, irpEntry.getBundleKey());
					break;
				case 1 : //the platform id
					line = addField(line, irpEntry.getPlatformId());
					break;
			}
		}
		println(fos, line);
	}

	private void writeBundleRegInfo(
		FileOutputStream fos,
		BundleRegInfo irpEntry)
		throws Exception {
		// The 6 fields follow the positions read by loadBundleRegInfos.
		int size = 6;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 : //the bndKey
					line = addField(line, irpEntry.getBndKey());
					break;
				case 1 : //the name
					line = addField(line, irpEntry.getName());
					break;
				case 2 : //the version
					line =
						addField(
							line,
							irpEntry.getVersion().asExpandedString());
					break;
				case 3 : //the date registered
					line =
						addField(
							line,
							irpEntry.getDateRegisteredAsString());
					break;
				case 4 : //the status
					line = addField(line, irpEntry.getStatus());
					break;
				case 5 : //the submitter
					line = addField(line, irpEntry.getUserSubmitted());
					break;
			}
		}
		println(fos, line);
	}

	private void writeBundleResource(
		FileOutputStream fos,
		BundleResourceImpl irpEntry)
		throws Exception {
		int size = 3;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 : //the bndKey
					line =
						addField(line, irpEntry.getAssociatedBundleKey());
					break;
				case 1 : //the resname
					line = addField(line, irpEntry.getName());
					break;
				case 2 : //the quantity
					line = addField(line, irpEntry.getQuantity());
					break;
			}
		}
		println(fos, line);
	}

	private void writeBundleService(
		FileOutputStream fos,
		ServiceSpecification irpEntry)
		throws Exception {
		// The 5 fields follow the positions read by loadBundleServices.
		int size = 5;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 : //the bndKey
					line =
						addField(line, irpEntry.getAssociatedBundleKey());
					break;
				case 1 : //the name
					line = addField(line, irpEntry.getName());
					break;
				case 2 : //the specData
					line = addField(line, irpEntry.getSpecData());
					break;
				case 3 : //the version
					line =
						addField(
							line,
							irpEntry.getVersion().asExpandedString());
					break;
				case 4 : //the type
					line = addField(line, irpEntry.getType());
					break;
			}
		}
		println(fos, line);
	}

	private void writeCounter(FileOutputStream fos, Counters irpEntry) throws Exception {
		int size = 3;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 :
					line = addField(line, irpEntry.Cnt_001);
					break;
				case 1 :
					line = addField(line, irpEntry.Cnt_002);
					break;
				case 2 :
					line = addField(line, irpEntry.Cnt_003);
					break;
			}
		}
		println(fos, line);
	}

	private void writeITCompatibility(FileOutputStream fos, ITCompat irpEntry) throws Exception {
		int size = 3;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 :
					line = addField(line, irpEntry.name);
					break;
				case 1 :
					line = addField(line, irpEntry.compatType);
					break;
				case 2 :
					line = addField(line, irpEntry.order);
					break;
			}
		}
		println(fos, line);
	}

	private void writePushInstallJob(FileOutputStream fos, PushInstallJob irpEntry) throws Exception {
		int size = 5;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 : //the Jobid
					line = addField(line, irpEntry.getJobID());
					break;
				case 1 : //the userid
					line = addField(line, irpEntry.getUserInitiated());
					break;
				case 2 : //the description
					line = addField(line, irpEntry.getDescription());
					break;
				case 3 : //the initiate date
					line =
						addField(line, irpEntry.getDateInitiatedAsString());
					break;
				case 4 : //the date to be completed by
					line =
						addField(
							line,
							irpEntry.getDateNotLaterThanAsString());
					break;
			}
		}
		println(fos, line);
	}

	private void writePushInstallTask(FileOutputStream fos, PushInstallTask irpEntry) throws Exception {
		// The 9 fields follow the positions read by loadPushInstallTasks. The bundle version goes
		// through Version and is stored in expanded form.
		int size = 9;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 :
					line = addField(line, irpEntry.getTaskID());
					break;
				case 1 :
					line = addField(line, irpEntry.getBundleName());
					break;
				case 2 :
					line =
						addField(
							line,
							new Version(irpEntry.getBundleVersion()).asExpandedString());
					break;
				case 3 :
					line = addField(line, irpEntry.getStationID());
					break;
				case 4 :
					line = addField(line, irpEntry.getJobID());
					break;
				case 5 :
					line = addField(line, irpEntry.getStatus());
					break;
				case 6 :
					line =
						addField(line, irpEntry.getDatePlacedInProcessAsString());
					break;
				case 7 :
					line = addField(line, irpEntry.getBundleURL());
					break;
				case 8 :
					line = addField(line, irpEntry.getRequestType());
					break;
			}
		}
		println(fos, line);
	}

	private void writeSnapShot(FileOutputStream fos, SnapShotImpl irpEntry) throws Exception {
		// The 13 fields follow the positions read by loadSnapShots. The OS version is stored in
		// expanded form.
		int size = 13;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 :
					line = addField(line, irpEntry.getName());
					break;
				case 1 :
					line = addField(line, irpEntry.getProcessor());
					break;
				case 2 :
					line = addField(line, irpEntry.getAddressLength());
					break;
				case 3 :
					line = addField(line, irpEntry.getEndian());
					break;
				case 4 :
					line = addField(line, irpEntry.getOS());
					break;
				case 5 :
					line = addField(line, new Version(irpEntry.getOSVersion()).asExpandedString());
					break;
				case 6 :
					line = addField(line, irpEntry.getImplType());
					break;
				case 7 :
					line = addField(line, irpEntry.getVM());
					break;
				case 8 :
					line = addField(line, irpEntry.getLanguage());
					break;
				case 9 :
					line = addField(line, irpEntry.getCountry());
					break;
				case 10 : //DateRegistered
					line =
						addField(line, irpEntry.getDateRegisteredAsString());
					break;
				case 11 :
					line = addField(line, irpEntry.getDescription());
					break;
				case 12 : //the id
					line = addField(line, irpEntry.getID());
					break;
			}
		}
		println(fos, line);
	}

	private void writeStation(FileOutputStream fos, StationImpl irpEntry) throws Exception {
		// The 5 fields follow the positions read by loadStations.
		int size = 5;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 : //the station id
					line = addField(line, irpEntry.getID());
					break;
				case 1 : //the network address
					line =
						addField(
							line,
							irpEntry.getNetworkAddress());
					break;
				case 2 : //the serviceName
					line =
						addField(
							line,
							irpEntry.getServiceName());
					break;
				case 3 : //the servicePort
					line =
						addField(
							line,
							irpEntry.getServicePort());
					break;
				case 4 : //the client version
					line = addField(line, irpEntry.getClientVersion());
					break;

			}
		}
		println(fos, line);
	}

	private void writeUser(FileOutputStream fos, UserImpl irpEntry) throws Exception {
		// The 5 fields follow the positions read by loadUsers.
		int size = 5;
		int i;
		String line = ""; //$NON-NLS-1$
		for (i = 0; i < size; i++) {
			switch (i) {
				case 0 : //the ID
					line = addField(line, irpEntry.getID());
					break;
				case 1 : //the password
					line = addField(line, irpEntry.getPassword());
					break;
				case 2 : //the first name
					line = addField(line, irpEntry.getFirstName());
					break;
				case 3 : //the last name
					line = addField(line, irpEntry.getLastName());
					break;
				case 4 : // the User Type
					line = addField(line, irpEntry.getType());
					break;
			}
		}
		println(fos, line);
	}

	/**
	 * Checked only by updateBundleInfo, updateBundleRegInfo, updatePushInstallTask, updateStation
	 * and saveBundleRegInfos. The other writes go to the files whatever this flag says.
	 */
	public static boolean isReadonly() {
		return readonly;
	}

	/**
	 * Sets the readonly value, this should only be used during the initilazation and results will be unpredictable
	 * @param readonly - the new readonly state
	 */
	public static void setReadonly(boolean readonly) {
		// Static, so the state applies to every instance. initialize sets it from the writability
		// of the repository directory.
		FILEAccess.readonly = readonly;
	}

}
