/*
 * Serves bundle requests from client stations, using one shared DataConnection for every database
 * read and write. It lists the newest application versions a user may use, works out install and
 * update sets through BundleInstallation with optional BundleSequencer ordering, stores snapshots
 * as '|'-separated bundle keys, hands out queued install tasks and checks access rights. Downloads
 * are guarded by a key: createDigest issues "expiry-HMAC", and retrieveBundle recomputes and
 * checks it before loading the bundle in a transaction that also stamps the last-access date.
 * Public methods cast their interface arguments to Impl classes and rethrow failures as
 * ServerException.
 */
package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.common.Conversion;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.interfaces.Bundle;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleDigest;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleManager;
import com.ibm.ive.eccomm.server.framework.interfaces.ClientState;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.LogEntry;
import com.ibm.ive.eccomm.server.framework.interfaces.QueuedRequest;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.SnapShot;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.TaskEntry;
import com.ibm.ive.eccomm.server.impl.common.Version;

import java.security.MessageDigest;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * This object implements the BundleManager interface.
 */
public class BundleManagerImpl 
	implements BundleManager, ServerConstants, InterfaceConstants {
		
	/**
	 * Connection used by every lookup and update here, and each method gets a fresh DataAccess
	 * from it per call. It stays null after the no-argument constructor until setConnection or
	 * setContext runs.
	 */
	DataConnection connection = null;
	// The download key secret, made anew at each server start.
	private static final byte[] downloadSecret = Tools.getRandomBytes(20);

/**
 * Leaves the connection null, so it must be set before any request method runs.
 */
protected BundleManagerImpl() {
	super();
}
    	
public BundleManagerImpl(DataConnection conn) {
	super();
	setConnection(conn);
}

/**
 * Takes its connection from the service context, as setContext does for an existing instance.
 */
public BundleManagerImpl(ServiceContext context) throws Exception {
	this(context.getConnection());
}

/**
 * Checks whether the client and server implementation types are compatible.
 * @return boolean
 * @param clientImpl java.lang.String
 * @param serverImpl java.lang.String
 */
private boolean areImplTypesCompatible(String clientImpl, String serverImpl) throws Exception {
	return (DatabaseFactory.getAccess(connection)).checkImplTypeCompatibility(clientImpl,serverImpl);
}
/**
 * Builds the hex keyed SHA digest (HMAC-SHA1, keyed with the server's download secret) of the
 * station ID, bundle URI and expiry time.
 */
private String buildDownloadKey(String stationID, String sessionID, String expire, String bundleURI) throws Exception {
	// The keyed input is "station/URI/expiry", e.g. "st1/b?k=1/4600000". The session ID is passed
	// in but is not part of it, so a key binds only the station, the bundle URI and the expiry.
	String bundleInfo = stationID + "/" + bundleURI + "/" + expire;
	Mac digesterObject = null;
	digesterObject = Mac.getInstance("HmacSHA1");
	// init must precede update. A new Mac is made on every call, so no digest state carries over
	// between calls.
	digesterObject.init(new SecretKeySpec(downloadSecret, "HmacSHA1"));
	digesterObject.update(bundleInfo.getBytes());

	// This hex string is what createDigestImpl appends after the expiry and what verifyDigest
	// compares against.
	return Conversion.toHexString(digesterObject.doFinal());
}
public BundleDigest createDigest(String stationID, String sessionID, String bundleURI) throws ServerException {
	// Any failure, including the fixed "Unable to create Digest" from the helper, reaches the
	// caller as a ServerException carrying only the message.
	try {
		return createDigestImpl(stationID, sessionID, bundleURI);
	} catch (Exception e) {
		throw new ServerException(e.getMessage());
	}
}
private BundleDigestImpl createDigestImpl(String stationID, String sessionID, String bundleURI) throws Exception {
	try {
		BundleDigestImpl bi = new BundleDigestImpl();
		// The signature expires one hour from now.
		Date d = new Date();
		long currentTime = d.getTime();
		// The expiry is in milliseconds since the epoch, e.g. a current time of 1,000,000 gives
		// 4,600,000.
		currentTime = currentTime + 3600 * 1000;
		String expire = "" + currentTime;
		String digestData = this.buildDownloadKey(stationID, sessionID, expire, bundleURI);
		// The signature format is "<expiry>-<hex MAC>", e.g. "4600000-<hex>". verifyDigest splits
		// on the first '-', which works because the expiry digits contain none.
		bi.setSignature(expire + "-" + digestData);
		return bi;
	} catch (Exception e) {
		// The cause is dropped here, so the caller sees only this fixed text.
		throw new Exception("Unable to create Digest");
	}
}
/**
 * Return an array of BundleInfo objects for all of the latest versions
 * of all applications the user is authorized to access at this station.
 *
 * @param stationID   the ID of the station.
 * @param sessionID   the unique ID of the current session.
 * @param bundleInfoIn   Parameters in the BundleInfo are used to further filter the result set.
 * @exception ServerException
 */
public BundleInfo[] getAvailableApplications(String stationID, String sessionID, BundleInfo bundleInfoIn) throws ServerException {
	int index = 0;
	int len = 0;
	
	
	try {
		// The cast needs a BundleInfoImpl; a ClassCastException is caught below and returned as a
		// ServerException.
		Vector vec = getAvailableApplications(stationID, sessionID, (BundleInfoImpl) bundleInfoIn);
		// The helper returns null when it finds nothing, and that becomes a zero-length array
		// here.
		if (vec != null)
			len = vec.size();
		BundleInfo[] outAppArray = new BundleInfo[len];
		for (index = 0; index < len; index++) {
			outAppArray[index] = (BundleInfo) vec.elementAt(index);
		}
		return outAppArray;

	} catch (Exception e) {
		throw new ServerException(e.getMessage());
	}
}
/**
 * Collapses the station's application rows to one entry per name, keeping the later version. count
 * mirrors retVec's size, so the inner scan covers only entries already kept.
 */
private Vector getAvailableApplications(String stationID, String sessionID, BundleInfoImpl bundleInfoIn) throws Exception {
	int index = 0;
	int innerIndex = 0;
	int len = 0;
	int count = 0;
	Vector retVec = new Vector();
	Vector appVec = null;
		BundleInfoImpl sbi = null;
		int import_flag = 0;
	
	
		DataAccess dbAccess = DatabaseFactory.getAccess(connection);
		
	// First, retrieve the user identifier from the session
		SessionImpl session = dbAccess.selectSession(sessionID);
		if (session == null)
			throw new Exception("Session does not exist."); 

		// The query does the filtering by station, by the session's user and by bundleInfoIn; this
		// method only removes older versions of the same name.
		appVec = dbAccess.selectApplications(stationID, session.getUser().getID(), bundleInfoIn);
		
		if (appVec != null) {
		    len = appVec.size();

			for (index = 0; index < len; index++) {
				sbi = (BundleInfoImpl) appVec.elementAt(index);

				// Determine if this application already exits in our retVec with an
				//     earlier app version. If so, replace it, if not, add it.
				import_flag = 0;
				// Linear scan by name. For example, rows A 1.0, B 2.0, A 1.2 yield [A 1.2, B 2.0],
				// with A keeping its first slot.
				for (innerIndex = 0; innerIndex < count; innerIndex++) {

					BundleInfoImpl ii = (BundleInfoImpl) retVec.elementAt(innerIndex);
					if (ii.getName().equals(sbi.getName())) {
						import_flag = 1;
						Version theVers1 = new Version(ii.getVersion());
						Version theVers2 = new Version(sbi.getVersion());

						// The kept entry is replaced only when laterThan reports the new row as
						// later; otherwise the row read first stays.
						if (theVers2.laterThan(theVers1)) {
							retVec.setElementAt(sbi, innerIndex);
						}
						break;
					}
				}
				if (import_flag == 0) {
					retVec.addElement(sbi);
					count++;
				}
			}
		}
		// Returns null, not an empty Vector, when no rows were kept.
		if (count == 0)
			retVec = null;
	return retVec;
}
/**
 * Return an array of BundleInfo objects for the set of bundles which meet the
 * requirements of the specified input bundle for installation on the specified station.
 *
 * @param stationID   the ID of the station.
 * @param sessionID   the unique ID of the current session.
 * @param bundleInfoIn   BundleInfo which describes the bundle under consideration for installation.
 * @param clientStateIn   ClientState which describes the station and its installed bundles.
 * @exception ServerException
 */
public BundleInfo[] getBundleRequirements(String stationID, String sessionID, BundleInfo bundleInfoIn, ClientState clientStateIn) throws ServerException {
	int index = 0;
	int j = 0;
	int len = 0;
	int reqFirstTime = 0;
	int verbose = 0;
	Vector depends = null;
	int indexToInput = 0;
	String targetName = null;
	
	// A print level above 1 turns on the console listing below; it does not change the result.
	if (Config.console.getPrintLevel() > 1)
		verbose = 1;

	try {
		// Both casts require the Impl classes; a wrong type surfaces as a ServerException through
		// the catch.
		depends = getBundleRequirements(stationID, sessionID, (BundleInfoImpl) bundleInfoIn, (ClientStateImpl) clientStateIn);
	} catch (Exception e) {
		throw new ServerException(e.getMessage());
	}

	if (depends != null)
		len = depends.size();
	BundleInfo[] bi = new BundleInfo[len];
	
	// indexToInput ends at the last entry named like the requested bundle, so the listing can show
	// that bundle apart from its prerequisites. When no name matches, it stays 0.
	for (index = 0; index < bi.length; index++) {
		bi[index] = (BundleInfo) depends.elementAt(index);
		targetName = bundleInfoIn.getName();
		if (bi[index].getName().equals(targetName))
			indexToInput = index;

	}

	if (verbose != 0) {
		System.out.println("INSTALLATION REQUEST FOR: " + bundleInfoIn.getName());
		if (bi.length > 0) {
			reqFirstTime = 0;
			for (j = 0; j < bi.length; j++) {
				// Every entry except the requested bundle is printed, the first with the
				// "REQUIRES:" label and the rest indented to line up under it.
				if (j != indexToInput) {
					if (reqFirstTime == 0)
						System.out.println("                REQUIRES: " + bi[j].getName());
					else
						System.out.println("                          " + bi[j].getName());
					reqFirstTime++;
				}
			}
		}
	}
	return bi;
}
/**
 * The client's system bundle must match exactly one active record that is flagged as a system
 * bundle. That record anchors the BundleInstallation, which works out the pack list for
 * bundleInfoIn.
 */
private Vector getBundleRequirements(String stationID, String sessionID, BundleInfoImpl bundleInfoIn, ClientStateImpl clientStateIn) throws Exception {
	Vector packList = null;
		BundleInstallation bi;
	String systemBundleName;
	String systemBundleVersion;
	
	systemBundleName = clientStateIn.getSystemBundleName();
	systemBundleVersion = clientStateIn.getSystemBundleVersion();

		DataAccess dbAccess = DatabaseFactory.getAccess(connection);
	Vector sysbundles = dbAccess.selectActiveBundleInfoByNameAndVersion(systemBundleName, systemBundleVersion);
	
	// Zero matches and several matches both fail, with the same message as a match that is not a
	// system bundle.
	if (sysbundles != null && sysbundles.size() == 1) {
		BundleInfoImpl acBundle = (BundleInfoImpl)sysbundles.elementAt(0);
		if (!acBundle.isSystemBundle()) {
			throw new Exception("System Bundle Does Not Exist: " + systemBundleName + " (" + systemBundleVersion + ")");
		}
		bi = new BundleInstallation(connection, clientStateIn, acBundle);
		packList = bi.installBundle(bundleInfoIn);
	} else {
			
		throw new Exception("System Bundle Does Not Exist: " + systemBundleName + " (" + systemBundleVersion + ")");
	}
	// A positive ordering option replaces the pack list with the order BundleSequencer returns;
	// zero or less keeps BundleInstallation's order.
	int bundleChain = Config.getBundleOrderingOption();
	
	if (bundleChain > 0) {
		BundleSequencer dc = new BundleSequencer();
		packList = dc.getInstallationOrder(packList);
	}
	if (Config.console.getPrintLevel() > 1) {
		System.out.println("\n---- BUNDLE INSTALL SET ---------------------\n");
		for (int index = 0; index < packList.size(); index++) {
			BundleInfo inf = (BundleInfo) packList.elementAt(index);
			System.out.println("" + index + ") " + inf.getURL());
		}
		System.out.println("\n\n");
	}
		
	return packList;
}
/**
 * Return a Vector of BundleInfo objects for the bundles included in the snapshot.
 *
 * @param snapShotIn   the Snapshot under consideration for installation.
 * @param clientStateIn   the state of the client station.
 * @exception Exception, ServerException.
 */
private Vector getBundlesForSnapShot(SnapShot snapShotIn, ClientState clientStateIn) throws Exception, ServerException {
	SnapShotImpl si = null;
	byte[] expData = null;
	Vector retVec = new Vector();
	// Built from name and URL, this is the same ID that saveSnapShot stores under, so an exact
	// match is tried first.
	String snapID = KeyGenerator.generateSnapShotID(snapShotIn.getName(), snapShotIn.getURL());
	
		DataAccess dbAccess = DatabaseFactory.getAccess(connection);
		si = dbAccess.selectSnapShotByID(snapID);
			
	if (si == null) {

		// If no snapshot matches the ID, use the first compatible
		//    snapshot with the same name.
			
		Vector co1 = dbAccess.selectSnapShotByName(snapShotIn.getName());
			
		// si is reset to null after each incompatible candidate, so leaving the loop without a
		// match leaves it null for the check below.
		for (int i = 0; i < co1.size(); i++) {
			si = (SnapShotImpl) co1.elementAt(i);
			if (isSnapshotCompatible(snapShotIn, si)) {
				break;
			}
			si = null;
		}

	}
	
	if (si == null) {
		// The ServerException carries the snapshot-not-found code, so callers can tell this case
		// apart from other failures.
		throw new ServerException(EXCEPTION_SNAPSHOT_NOT_FOUND, "SnapShot Not Found");
	}
	

	// The snapshot data is a '|' separated list of bundle keys.
	expData = si.getData();
	String myS = null;
	// Missing or empty data yields an empty Vector, not an error.
	if (expData != null && expData.length > 0) {
		myS = new String(expData);
		// saveSnapShot writes the data as "|k1|k2|". StringTokenizer skips the empty pieces, so
		// this yields k1 then k2.
		StringTokenizer keyTokenizer = new StringTokenizer(myS, "|");
		try {
			// nextToken never returns null; the loop ends when it throws NoSuchElementException,
			// which the last catch absorbs.
			while ((myS = keyTokenizer.nextToken()) != null) {

				if (myS.length() > 0) {
						BundleInfoImpl bi = dbAccess.selectBundleInfoByKey(myS);
					// One unknown key fails the whole snapshot. Its coded ServerException is
					// rethrown by the first catch rather than absorbed by the second.
					if (bi == null)
						throw new ServerException(EXCEPTION_BUNDLE_NOT_FOUND, "Bundle Not Found");
					retVec.addElement(bi);
				}
			}
		} catch (ServerException se) {
			throw se;
		} catch (Exception e) { // indicates the end of the tokenizer.
		}
	}

	return retVec;
}
/**
 * Returns the next queued install task for the station and marks it as in process.
 * @return com.ibm.ive.eccomm.server.framework.interfaces.QueuedRequest
 */
public QueuedRequest getQueuedRequest(String stationID) 
	throws ServerException 
{
	try
	{
		// A new InstallationManager is made on the shared connection for each call.
		InstallationManager im = new InstallationManager(connection);	
		TaskEntry te = im.getNextInstallTask(stationID);
	
			// null means no task is queued for the station.
			if (te == null)
			return null;
		QueuedRequest qr = new QueuedRequest();
		qr.setRequestType(te.getRequestType());
		qr.setBundleName(te.getBundleName());
		qr.setBundleVersion(te.getBundleVersion());	
		qr.setBundleURL(te.getBundleURL());
		// The task ID doubles as the installation ID that the client later sends back to
		// installationStatusNotification.
		qr.setInstallationID(te.getTaskID());
	
			// The status is written only after the request is built. If the write throws, the
			// caller gets a ServerException and no request.
			im.updateTaskStatus(te.getTaskID(), 39);
		
		return qr;
	}
	catch(Exception e)
	{
		throw new ServerException(e.getMessage());
	}
}
/**
 * Returns the number of queued install tasks for the station.
 * @return int
 */
public int getQueueSize(String stationID) 
	throws ServerException 
{
	
	try
	{
		InstallationManager im = new InstallationManager(connection);	
		// The count comes straight from InstallationManager; any failure becomes a ServerException
		// with its message.
		return im.getNextInstallTasksCount(stationID);
	}
	catch(Exception e)
	{
		throw new ServerException(e.getMessage());
	}
}
/**
 * Return an array of BundleInfo objects for the bundles included in the snapshot.
 *
 * @param snapShotIn   the requested snapshot.
 * @exception ServerException
 */
public BundleInfo[] getSnapShot(String stationID, String sessionID, SnapShot snapShotIn, ClientState clientStateIn) throws ServerException {
	int verbose = 0;
	Vector retVec = null;
	int len = 0;
	int index = 0;
	BundleInfo[] outVec = null;

	if (Config.console.getPrintLevel() > 1)
		verbose = 1;

	try {
		// A coded ServerException (snapshot or bundle not found) passes through unchanged; any
		// other failure is rewrapped with only its message.
		retVec = getBundlesForSnapShot(snapShotIn, (ClientStateImpl) clientStateIn);
	} catch (ServerException se) {
		throw se;
	} catch (Exception e) {
		throw new ServerException(e.getMessage());
	}

	if (retVec != null)
		len = retVec.size();
	outVec = new BundleInfo[len];
	for (index = 0; index < outVec.length; index++) {
		BundleInfo bi = (BundleInfo) retVec.elementAt(index);
		outVec[index] = bi;
	}

	if (verbose != 0) {
		System.out.println("REQUEST FOR SNAPSHOT: " + snapShotIn.getName());
		for (index = 0; index < outVec.length; index++) {
			BundleInfo bi = outVec[index];
			System.out.println("      " + bi.getName());
		}
	}
	return outVec;
}
/**
 * Updates the status of an install task.
 * @param installationID
 * @param sessionID
 * @param status true if the installation succeeded
 */
public void installationStatusNotification(String installationID, String sessionID, boolean status)
	throws ServerException
{
	int newStatus = 0;
	InstallationManager im = new InstallationManager(connection);
	// The boolean picks one of two status codes for updateTaskStatus; the session ID plays no
	// part.
	if(status == true)
		newStatus = 37;
	else
		newStatus = 38;
		
	try
	{
		im.updateTaskStatus(installationID, newStatus);
	}
	catch (Exception e)
	{
		throw new ServerException(e.getMessage());
	}
}
/**
 * Checks whether a server snapshot is compatible with the client snapshot.
 * @return boolean
 * @param clientSnap com.ibm.ive.eccomm.server.framework.interfaces.SnapShot
 * @param serverSnap SnapShotImpl
 */
private boolean isSnapshotCompatible(SnapShot clientSnap, SnapShot serverSnap) throws Exception {
		// The name, the platform fields (processor, address length, endian, OS, OS version, VM)
		// and the locale fields (language, country) must all be equal. The first mismatch returns
		// false.
		if (!clientSnap.getName().equals(serverSnap.getName())){	
			return false;
	}
	if (!clientSnap.getProcessor().equals(serverSnap.getProcessor()))
		return false;
	if (!clientSnap.getAddressLength().equals(serverSnap.getAddressLength()))
		return false;
	if (!clientSnap.getEndian().equals(serverSnap.getEndian()))
		return false;
	if (!clientSnap.getOS().equals(serverSnap.getOS()))
		return false;
	if (!clientSnap.getOSVersion().equals(serverSnap.getOSVersion()))
		return false;
	if (!clientSnap.getVM().equals(serverSnap.getVM()))
		return false;
	if (!clientSnap.getLanguage().equals(serverSnap.getLanguage()))
		return false;
	if (!clientSnap.getCountry().equals(serverSnap.getCountry()))
		return false;

		if (!clientSnap.getName().equals(serverSnap.getName())){
		return false;
	}
	// Impl types are not compared for equality here; the database decides which client and server
	// pairs are compatible.
	String clientImpl = clientSnap.getImplType();
	String serverImpl = serverSnap.getImplType();	
	return areImplTypesCompatible(clientImpl,serverImpl);
}
/**
 * Looks up the bundle's record, stamps its last-access date and loads the active bundle in one
 * transaction. Autocommit is switched off first and restored in finally, whatever the outcome.
 */
private BundleImpl retrieveBundle(String bundleURI) throws Exception {
	BundleImpl b = null;
	BundleInfoImpl bi = null;
	
	try {
		connection.setAutoCommit(false);
			DataAccess dbAccess = DatabaseFactory.getAccess(connection);
			// A '&' after the first character marks a full download URL, which is looked up as is;
			// e.g. "x?a=1&b=2" takes this branch.
			if (bundleURI.indexOf("&") > 0) {
				bi = dbAccess.selectBundleInfoByURL(bundleURI);
			
			} else {
				int index = -1;
				// Otherwise a '?' after the first character marks a bundle URI, which is mapped to
				// its stored URL so the fetch below uses the URL form. With neither character, the
				// URI is used unchanged and no access date is written.
				if ( (index = bundleURI.indexOf("?")) > 0) {
					bi = dbAccess.selectBundleInfoByBndURI(bundleURI);
						   	
					// A missing record throws here and ends in the rollback below.
					bundleURI = bi.getURL();
				}				
			}
			if (bi != null)  {
					bi.setDateLastAccessed(new Date());
				
						dbAccess.updateBundleInfo(bi);
			}
			
			// This runs in the same transaction as the date update, so a failed fetch also undoes
			// the access stamp.
			b = dbAccess.selectActiveBundleByURL(bundleURI);
			
			connection.commit();
	} catch (Exception ex) {
			
		// A failed rollback replaces the error with one that still carries the original message.
		try {
			connection.rollback();
			} catch (Exception bex) {	
			throw new Exception( "Rollback for retrieveBundle failed! " + ex.getMessage());
		}
		throw new Exception( "Retrieve Bundle failure: " + ex.getMessage());
	} finally {	
			
			// Autocommit must be restored because the connection is shared with the other methods
			// here, which do not manage transactions.
			connection.setAutoCommit(true);
			
	}
	return b;
}
public Bundle retrieveBundle(String stationID, String sessionID, String bundleURI, BundleDigest bDigestIn) throws ServerException {
	BundleImpl bundle = null;
	int verbose = 0;
	BundleInfoImpl bi = null;

	if (Config.console.getPrintLevel() > 1)
		verbose = 1;
	try {
		
		if (verbose != 0) {
				// This BundleInfoImpl, built from the URI, serves only the console line; the
				// bundle itself comes from the private overload.
				bi = new BundleInfoImpl(bundleURI);
		   		System.out.println("   GET BUNDLE: " + bi.getName() + "  key: " + bi.getBundleKey());
		}
		// The cast needs a BundleDigestImpl, the kind that createDigest returns.
		bundle = retrieveBundle(stationID, sessionID, bundleURI, (BundleDigestImpl) bDigestIn);
	} catch (Exception e) {
		throw new ServerException(e.getMessage());
	}
	return bundle;
}
private BundleImpl retrieveBundle(String stationID, String sessionID, String bundleURI, BundleDigestImpl bDigestIn) throws Exception {
	BundleImpl bundle = null;
	boolean msgDigestValid = true;

	try {
		// Verify the messageDigest
		msgDigestValid = verifyDigest(stationID, sessionID, bundleURI, bDigestIn);
		if (msgDigestValid == true) {
			bundle = retrieveBundle(bundleURI);
		} else {
			throw new Exception("Verification Failed");
		}
	} catch (Exception e) {
		// Each failure, whether in verification or in the lookup, is logged as an ERROR entry with
		// the station and URI, then rethrown unchanged.
		LogServiceImpl lsi = null;
		LogEntry le = new LogEntry();
		le.setMessageLevel(ERROR);
		le.setEventID("BundleManagerImpl:retrieveBundle");
		le.setStationID(stationID);
		if (msgDigestValid == true) {
			le.setMessageText("RetrieveBundle Failure:");
		} else {
			le.setMessageText("RetrieveBundle Failure: messageDigest invalid");
		}
		le.setExceptionData("Bundle URI=" + bundleURI);
		lsi = new LogServiceImpl();
		lsi.logEvent(le);
		throw e;
	}
	return bundle;
}
/**
 * Saves the client's installed bundles as a snapshot.
 * @param si com.ibm.ive.eccomm.server.framework.interfaces.SnapShot
 * @param ci com.ibm.ive.eccomm.server.framework.interfaces.ClientState
 * @param overWrite replace an existing snapshot with the same ID
 * @exception ServerException
 */
public void saveSnapShot(SnapShot si, ClientState ci, boolean overWrite) 
	throws ServerException 
{	
	SnapShotImpl s1 = null;
	boolean updateSnapShot = false;
	String snapID= null;
	SnapShotImpl snapShot = (SnapShotImpl) si;
	try
	{
		// The ID is set on the caller's object before any check, so the object carries it even
		// when the save is refused.
		snapID = KeyGenerator.generateSnapShotID(snapShot.getName(), snapShot.getURL());
		snapShot.setID(snapID);
		DataAccess dbAccess = DatabaseFactory.getAccess(connection);
		s1 = dbAccess.selectSnapShotByID(snapID);
			
		if (s1 != null)
			updateSnapShot = true;
	
		// An existing ID is updated only when overWrite is true. Otherwise the coded exists
		// exception reaches the caller untouched by the second catch.
		if (updateSnapShot == true && overWrite == false)
			throw new ServerException(EXCEPTION_SNAPSHOT_EXISTS, "SnapShot Already Exists");
		String snapData = "";
		BundleInfo[] b = ci.getInstalledBundleArray();
		// Builds "|k1|k2|": a bar before the first key and one after each key, e.g. keys A and B
		// give "|A|B|". No installed bundles give an empty string and an empty data array.
		for (int index = 0; index < b.length; index++) {
			if (index == 0) {
				snapData = snapData + "|";
			}
			BundleInfo bi2 = b[index];
			snapData = snapData + bi2.getBundleKey();
			snapData = snapData + "|";
		}
		// Encoded with the platform default charset, matching the new String(...) decoding in
		// getBundlesForSnapShot.
		snapShot.setData(snapData.getBytes());
	}
	catch(ServerException e)
	{
		throw e;
	}
	catch(Exception e)
	{
		throw new ServerException(e.getMessage());
	}	
	// The write is a separate step, so the exists check and data building finish before the
	// database is touched.
	try
	{
		DataAccess dbAccess = DatabaseFactory.getAccess(connection);
		if(updateSnapShot == true)
			dbAccess.updateSnapShot(snapShot);
		else
			dbAccess.insertSnapShot(snapShot);
	}
	catch(Exception e)
	{
		// The database error's message is not passed on; the caller learns only which of the two
		// writes failed.
		if (updateSnapShot == true)
			throw new ServerException("SnapShot Update Failed");
		else
			throw new ServerException("SnapShot Insert Failed");
	}
}
protected void setConnection(DataConnection conn) {
	connection = conn;
}
public void setContext(Object contextO) throws ServerException{
	// The argument must be a ServiceContext; any other type throws ClassCastException, which is
	// not turned into a ServerException.
	ServiceContext context = (ServiceContext)contextO;
	
	setConnection(context.getConnection());
}
/**
 * Return the set of bundles needed to update the specified installed bundle.
 * @return com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo[]
 * @param bundleInfoIn com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo
 */
public BundleInfo[] updateInstalledBundle(String stationID, String sessionID, BundleInfo bundleInfoIn, ClientState clientStateIn) 
	throws ServerException 
{
	int index = 0;
	int j = 0;
	int len = 0;
	int reqFirstTime = 0;
	int verbose = 0;
	Vector depends = null;
	int indexToInput = 0;
	String targetName = null;
	BundleInfo[] outInfo= null;
	
	if (Config.console.getPrintLevel() > 1)
		verbose = 1;

	try 
	{
		// Same casts and wrapping as getBundleRequirements; only the planning call differs.
		depends = updateInstalledBundle(stationID, sessionID, (BundleInfoImpl) bundleInfoIn, (ClientStateImpl) clientStateIn);
		if (depends != null)
			len = depends.size();
	} 
	catch (Exception e) 
	{
		throw new ServerException(e.getMessage());
	}
		
		outInfo = new BundleInfo[len];
		
		for (index = 0; index < outInfo.length; index++) 
		{
			// Same indexing as getBundleRequirements: the requested bundle's slot is remembered so
			// the listing prints only its prerequisites.
			outInfo[index] = (BundleInfo) depends.elementAt(index);
			targetName = bundleInfoIn.getName();
			if (outInfo[index].getName().equals(targetName))
				indexToInput = index;
		}

		if (verbose != 0) 
		{
			System.out.println("UPDATE REQUEST FOR: " + bundleInfoIn.getName());
			if (outInfo.length > 0) 
			{
				reqFirstTime = 0;
				for (j = 0; j < outInfo.length; j++) 
				{
					if (j != indexToInput) 
					{
						if (reqFirstTime == 0)
							System.out.println("          REQUIRES: " + outInfo[j].getName());
						else
							System.out.println("                    " + outInfo[j].getName());
						reqFirstTime++;
					}
				}
			}
		}
		return outInfo;
}
/**
 * Return the set of bundles needed to update the specified installed bundle.
 * @return Vector of bundleInfo
 * @param stationID String
 * @param sessionID String
 * @param bundleInfoIn BundleInfoImpl
 * @param clientStateIn ClientStateImpl
 */
private Vector updateInstalledBundle(String stationID, String sessionID, BundleInfoImpl bundleInfoIn, ClientStateImpl clientStateIn) throws Exception 
{
	Vector packList = null;
	BundleInstallation bi;
	String systemBundleName;
	String systemBundleVersion;
	
	systemBundleName = clientStateIn.getSystemBundleName();
	systemBundleVersion = clientStateIn.getSystemBundleVersion();

	DataAccess dbAccess = DatabaseFactory.getAccess(connection);
	// Same system-bundle rule as the install path: there must be exactly one active record,
	// flagged as a system bundle, or the call fails.
	Vector sysbundles = dbAccess.selectActiveBundleInfoByNameAndVersion(systemBundleName, systemBundleVersion);
	
	if (sysbundles != null && sysbundles.size() == 1) 
	{
		BundleInfoImpl acBundle = (BundleInfoImpl)sysbundles.elementAt(0);
		if (!acBundle.isSystemBundle())
			throw new Exception("System Bundle Does Not Exist: " + systemBundleName + " (" + systemBundleVersion + ")");
		bi = new BundleInstallation(connection, clientStateIn, acBundle);
		// BundleInstallation.updateInstalledBundle computes the set instead of installBundle; the
		// ordering and printing below match the install path.
		packList = bi.updateInstalledBundle(bundleInfoIn);
	} 
	else 
	{
		throw new Exception("System Bundle Does Not Exist: " + systemBundleName + " (" + systemBundleVersion + ")");
	}
	
	int bundleChain = Config.getBundleOrderingOption();
	if (bundleChain > 0) 
	{
		BundleSequencer dc = new BundleSequencer();
		packList = dc.getInstallationOrder(packList);
	}
	if (Config.console.getPrintLevel() > 1) 
	{
		System.out.println("\n---- BUNDLE UPDATE SET ---------------------\n");
		for (int index = 0; index < packList.size(); index++) 
		{
			BundleInfo inf = (BundleInfo) packList.elementAt(index);
			System.out.println("" + index + ") " + inf.getURL());
		}
		System.out.println("\n\n");
	}
	return packList;
}
/**
 * Return true if the user and the station are authorized to have access to the application.
 *
 * @param stationID   the ID of the station.
 * @param sessionID   the unique ID of the current session.
 * @param bundleInfoIn   BundleInfo which describes the bundle under consideration for installation.
 * @exception ServerException
 */
public boolean verifyAccessRights(String stationID, String sessionID, BundleInfo bundleInfoIn, ClientState clientStateIn) throws ServerException {
	boolean userAuth = true;
	boolean stationAuth = true;
	boolean authorized = true;

	try {
			DataAccess dbAccess = DatabaseFactory.getAccess(connection);
		SessionImpl session = dbAccess.selectSession(sessionID);
		// A missing session returns false at once, without a log entry.
		if (session != null) {
			// Both checks always run, so the log below can tell which one failed.
			userAuth = dbAccess.isUserAuthorized(session.getUser().getID(), bundleInfoIn.getName());
			stationAuth = dbAccess.isStationAuthorized(stationID, bundleInfoIn.getName());
		} else {
			return false;
		}

		authorized = userAuth && stationAuth;
		if (!authorized) {
			LogServiceImpl lsi = null;
			LogEntry le = new LogEntry();
			le.setMessageLevel(WARNING);
			le.setEventID("BundleManagerImpl:verifyAccessRights");
			le.setStationID(stationID);
			le.setUserID(session.getUser().getID());
			if (!userAuth) {
				le.setMessageText("User Authorization Failed: BundleName=" + bundleInfoIn.getName());
			}
			// When both checks fail, this later message overwrites the user one. The entry's level
			// is WARNING.
			if (!stationAuth) {
				le.setMessageText("Station Authorization Failed: BundleName=" + bundleInfoIn.getName());
			}
			lsi = new LogServiceImpl();
			lsi.logEvent(le);
		}	
	} catch (Exception e) {
		throw new ServerException(e.getMessage());
	} 
	return authorized;	
}
public boolean verifyAccessRights(String stationID, String sessionID, SnapShot snapShotIn, ClientState clientStateIn) throws ServerException {
	boolean userAuth = true;
	boolean stationAuth = true;
	boolean authorized = true;
	Vector biVec = null;
	BundleInfoImpl bii = null;

	try {
			DataAccess dbAccess = DatabaseFactory.getAccess(connection);
		SessionImpl session = dbAccess.selectSession(sessionID);
		// The snapshot is resolved before the session is checked, so an unknown snapshot or bundle
		// throws even when the session is missing. The catch rewraps that error without its code.
		biVec = getBundlesForSnapShot(snapShotIn, clientStateIn);

		
		if (session != null) {
			int index = 0;

			// The loop stops at the first bundle the user or station may not use, and bii is then
			// the bundle named in the log. An empty snapshot leaves both flags true, so the result
			// is true.
			while (index < biVec.size()) {
				bii = (BundleInfoImpl) biVec.elementAt(index);

				userAuth = dbAccess.isUserAuthorized(session.getUser().getID(), bii.getName());
				stationAuth = dbAccess.isStationAuthorized(stationID, bii.getName());

				if (userAuth == false || stationAuth == false)
					break;

				index++;
			}
		} else {
			return false;
		}

		authorized = userAuth && stationAuth;
		if (!authorized) {
			LogServiceImpl lsi = null;
			LogEntry le = new LogEntry();
			le.setMessageLevel(WARNING);
			le.setEventID("BundleManagerImpl:verifyAccessRights");
			le.setStationID(stationID);
			le.setUserID(session.getUser().getID());
			if (!userAuth) {
				le.setMessageText("User Authorization Failed: BundleName=" + bii.getName());
			}
			if (!stationAuth) {
				le.setMessageText("Station Authorization Failed: BundleName=" + bii.getName());
			}
			lsi = new LogServiceImpl();
			lsi.logEvent(le);
		}	
	} catch (Exception e) {
		throw new ServerException(e.getMessage());
	} 

	return authorized;	
}
/**
 * Recomputes the MAC from this request's station and URI and the expiry inside the signature, then
 * compares it with the hex the client returned. It returns true or throws, never false.
 */
private boolean verifyDigest(String stationID, String sessionID, String bundleURI, BundleDigestImpl bDigestIn) throws Exception {
	try {
		String targetSignature = null;
		int index = -1;
		String sig = bDigestIn.getSignature();
		String key = null;
		String expire = null;
		// index > 0 requires at least one expiry character before the first '-', so a signature
		// without '-' or starting with one is rejected.
		if ((index = sig.indexOf("-")) > 0) {
			expire = sig.substring(0, index);
			key = sig.substring(index + 1);
			targetSignature = buildDownloadKey(stationID, sessionID, expire, bundleURI);
		} else {
			throw new Exception("Download Key Invalid");
		}
		// The expiry is checked only after the MAC matches, so an altered expiry fails as invalid
		// rather than passing as unexpired. For example, expiry 4,600,000 passes at time 4,600,000
		// and fails at 4,600,001.
		if (MessageDigest.isEqual(targetSignature.getBytes(), key.getBytes())) {
			Date current = new Date();
			if (current.getTime() > Long.parseLong(expire)) {
				throw new Exception("Download Key Has Expired");
			}
		} else {
			throw new Exception("Download Key Invalid");
		}
	} catch (Exception ex) {
		// Every failure leaves with this prefix, and the caller treats any exception as a failed
		// verification.
		throw new Exception("Download Key Verification Failed - " + ex.getMessage());
	}
	return true;
}
}
