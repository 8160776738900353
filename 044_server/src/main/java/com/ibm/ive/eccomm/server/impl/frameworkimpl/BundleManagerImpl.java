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
import com.ibm.ive.eccomm.server.impl.common.MsgUtil;
import com.ibm.ive.eccomm.server.impl.common.TaskEntry;
import com.ibm.ive.eccomm.server.impl.common.Version;

import java.security.MessageDigest;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implementation of the Bundle Manager Interface that provides operations
 * within the framework service relating to bundle information and bundle
 * installation. The actual logic for the operations is provided by other
 * entities.
 */

public class BundleManagerImpl implements BundleManager, ServerConstants, InterfaceConstants {

	DataConnection connection = null;
	// The download key secret, made anew at each server start.
	private static final byte[] downloadSecret = Tools.getRandomBytes(20);

	/** 
	 * Constructor
	 */

	protected BundleManagerImpl() {
	}
	
	public BundleManagerImpl(DataConnection connection) {
		setConnection(connection);
	}
	
	/**
	 * Constructor (via context)
	 */

	public BundleManagerImpl(ServiceContext context) throws Exception {
		this(context.getConnection());
	}
	
	/**
	 * Determines if the specified implementation types are compatible.
	 */
	 
	private boolean areImplTypesCompatible(String primaryImplType, String secondaryImplType) throws Exception {
		return DatabaseFactory.getAccess(connection).checkImplTypeCompatibility(primaryImplType,secondaryImplType);
	}

	/**
	 * Builds the Download Key signature that is used to provide secure access to
	 * a bundle. The signature is based on a keyed SHA digest (HMAC-SHA1) with the
	 * server's download secret.
	 */
	
	private String buildDownloadKey(String stationID, String sessionID, String expirationDate, String bundleURL) throws Exception {

	    String buffer = new StringBuffer().append(stationID).append("/").append(bundleURL).append("/").append(expirationDate).toString();
	    Mac sha = Mac.getInstance("HmacSHA1");
	    sha.init(new SecretKeySpec(downloadSecret, "HmacSHA1"));
	    sha.update(buffer.getBytes());
	    byte[] digest = sha.doFinal();
	    
	    return  Conversion.toHexString(digest);
	}
	
	/**
	 * Creates the Download Key signature (bundle digest) for providing secure 
	 * access to a bundle. The signature is based on a keyed SHA digest (HMAC-SHA1).
	 */
	 
	public BundleDigest createDigest(String stationID, String sessionID, String bundleURL) throws ServerException {
		
		try {
			return createDigestImpl(stationID, sessionID, bundleURL);
		} catch (Exception ex) {
			throw new ServerException(ex.getMessage());
		}
	}

	/**
	 * Creates the Download Key signature (bundle digest) for providing secure 
	 * access to a bundle. The signature is based on a keyed SHA digest (HMAC-SHA1).
	 */
	 
	private BundleDigestImpl createDigestImpl(String stationID, String sessionID, String bundleURL) throws Exception {

		try {
			
			String methodID = null;
			Session session = null;

			// construct the bundle digest
			
			BundleDigestImpl digest = new BundleDigestImpl();
			
			// construct the download key (digest signature)
	
			long currentTime = new Date().getTime();
			long expireTime = currentTime + (1000 * 60 * 60);	// expires in 1 hour
			String expiration = new StringBuffer().append("").append(expireTime).toString();
			String key = buildDownloadKey(stationID, sessionID, expiration, bundleURL);
			
			digest.setSignature(new StringBuffer().append(expiration).append("-").append(key).toString());
			
			return digest;
		}
		catch (Exception ex) {
			throw new Exception("Unable to create Digest");
		}
	}
	
	/**
	 * Obtains the list of applications that are available to install.
	 * A given application name is NOT returned in this list if the version
	 * on the client is the latest version.
	 */
	
	public BundleInfo[] getAvailableApplications(String stationID, String sessionID, BundleInfo clientVersion) throws ServerException {
	
		int size = 0;
		
		try {
			
			Vector availableApps = getAvailableApplications(stationID, sessionID, (BundleInfoImpl)clientVersion);
			
			if (availableApps != null) {
				size = availableApps.size();
			}
			
			BundleInfo[] bundles = new BundleInfo[size];
			
			for (int i=0; i<size;++i) {
				bundles[i] = (BundleInfo)availableApps.elementAt(i);
			}
			
			return bundles;
		}
		catch (Exception ex) {
			throw new ServerException(ex.getMessage());
		}
	}
	
	/**
	 * Obtains the list of applications that are available to install.
	 * A given application name is NOT returned in this list if the version
	 * on the client is the latest version.
	 */
	 
	private Vector getAvailableApplications(String stationID, String sessionID, BundleInfoImpl clientVersion) throws Exception {

		int latestVersionCount = 0;
		int compactedAppCount = 0;
		Vector latestVersion = new Vector();
		User user = null;
		
		// obtain a list of the latest version of each application for the specified session

		DataAccess dataAccess = DatabaseFactory.getAccess(connection);
		SessionImpl session = dataAccess.selectSession(sessionID);
		
		if (session == null)
			throw new Exception("Session does not exist.");
			
		Vector applications = dataAccess.selectApplications(stationID, session.getUser().getID(), clientVersion);

		// build list of latest version for each application without any repeating apps
		
		if (applications != null) {
			
			int size = applications.size();

			for (int appIndex=0;appIndex<size;++appIndex) {
				
				boolean foundIt = false;
				BundleInfoImpl appVersion = (BundleInfoImpl)applications.elementAt(appIndex);
				String name = appVersion.getName();

				for (int i=0;i<latestVersionCount;++i)  {
					
					BundleInfoImpl match = (BundleInfoImpl)latestVersion.elementAt(i);
					if (match.getName().equals(name)) {
						
						foundIt = true;
						Version matchVersion = match.getVersion();	
	
						if (appVersion.getVersion().laterThan(matchVersion)) {
							latestVersion.setElementAt(appVersion,i);
						}
						
						break;
					}
				} 
				
				if (foundIt == false) {
					latestVersion.addElement(appVersion);
					++latestVersionCount;
				}
			}
		}
		
		if (latestVersionCount == 0) {
			return null;
		}
		else {
			return latestVersion;
		}
	}
	
	/**
	 * Uses the Bundle Installation object to build a collection of unique bundles
	 * needed to provide newer bundle functionality and determines their installation
	 * ordering.  
	 */
	
	public BundleInfo[] getBundleRequirements(String stationID, String sessionID, BundleInfo bundleInfo, ClientState clientState) throws ServerException {
		
		int returnSize = 0;
		int bundle2InstallIndex = 0;

		boolean printRequirements = false;
		
		if (Config.console.getPrintLevel() > 1) {
			printRequirements = true;
		}
		
		Vector BundleInfoImpls;
		
		try {
			BundleInfoImpls = getBundleRequirements(stationID, sessionID, (BundleInfoImpl)bundleInfo, (ClientStateImpl)clientState);
		} catch (Exception ex) {
			throw new ServerException(ex.getMessage());
		}
		
		if (BundleInfoImpls != null) {
			returnSize = BundleInfoImpls.size();
		}
		
		BundleInfo[] bundles = new BundleInfo[returnSize];
		
		for (int i=0; i<returnSize; ++i) {
			
			bundles[i] = (BundleInfo) BundleInfoImpls.elementAt(i);
			if (bundles[i].getName().equals(bundleInfo.getName())) {
				bundle2InstallIndex = i;
			}
		}
		
		if (printRequirements)  {
			
			MsgUtil msg = new MsgUtil();
			System.out.println(msg.getString("INSTALLATION_REQUEST_FOR___8") + bundleInfo.getName());
			
			if (returnSize > 0) {
				
				int count = 0;
				
				for (int i=0;i<returnSize;++i) {
					
					if (i != bundle2InstallIndex) {
				
						if (count==0) {
							
							System.out.println("                " + msg.getString("REQUIRES___9") + bundles[i].getName());
						}
						else {
							System.out.println("                          " + bundles[i].getName());
						}
						
						++count;
					}
				}
			}
		}
		
		return bundles;
	}
	
	/**
	 * Uses the Bundle Installation object to build a collection of unique bundles
	 * needed to provide newer bundle functionality and determines their installation
	 * ordering.
	 */
	 
	private Vector getBundleRequirements(String stationID, String sessionID, BundleInfoImpl bundleInfo, ClientStateImpl clientState) throws Exception {
		
		BundleInstallation bundleInst;
		
		// construct system bundle object used in bundle installation determination
		
		String sysBundleName = clientState.getSystemBundleName();
		Version sysBundleVer = clientState.getSystemBundleVersion();
		
		DataAccess dataAccess = DatabaseFactory.getAccess(connection);
		Vector isSystemBundleAvailable = dataAccess.selectActiveBundleInfoByNameAndVersion(sysBundleName, sysBundleVer);
		
		if (isSystemBundleAvailable != null) {
	
			if (isSystemBundleAvailable.size() == 1) {
	
				BundleInfoImpl sysBundle = (BundleInfoImpl)isSystemBundleAvailable.elementAt(0);
				
				if (!sysBundle.isSystemBundle()) {
					throw new Exception("System Bundle Does Not Exist: " + sysBundleName + " (" + sysBundleVer + ")");
				}
				
				// obtain installation requirements for requested bundle

				bundleInst = new BundleInstallation(connection,clientState, sysBundle);
				Vector installBundles = bundleInst.installBundle(bundleInfo);
				
				if (Config.getBundleOrderingOption() > 0) {
					installBundles = new BundleSequencer().getInstallationOrder(installBundles);
				}
	
				if (Config.console.getPrintLevel() > 1) {
					
					MsgUtil msg = new MsgUtil();
					System.out.println("\n" + msg.getString("_n----_BUNDLE_INSTALL_SET_---------------------_n_17") + "\n");
					
					for (int i=0;i<installBundles.size();++i) {
						
						BundleInfo sequence = (BundleInfo)installBundles.elementAt(i);
						System.out.println("" + i + ") " + sequence.getURL());
					}
					
					System.out.println("\n\n");
				}
				
				return installBundles;
			}
		}
		
		throw new Exception("System Bundle Does Not Exist: " + sysBundleName + " (" + sysBundleVer + ")");
	}
	
	/**
	 * Provides a list of Bundle Info objects for the specified snapshot id
	 */
	private Vector getBundlesForSnapShot(SnapShot p_snapShot, ClientState clientState) throws Exception, ServerException {
			
		DataAccess dataAccess = null;
		SnapShotImpl snapShot = null;
		BundleInfoImpl bundle = null;
		
		Vector snapShotVector = new Vector();

		String snapShotID = KeyGenerator.generateSnapShotID(p_snapShot.getName(),p_snapShot.getURL());
		
		dataAccess = DatabaseFactory.getAccess(connection);
		snapShot = dataAccess.selectSnapShotByID(snapShotID);

		if (snapShot == null) {

			// look for snapshot verifying that content matches

			Vector snapShots = dataAccess.selectSnapShotByName(p_snapShot.getName());
			
			for (int i=0;i<snapShots.size();++i) {
				
				SnapShotImpl snapshot = (SnapShotImpl)snapShots.elementAt(i);
				if (isSnapshotCompatible(p_snapShot, snapshot)) {
					
					snapShot = snapshot;
					break;
				}
			}
		}

		if (snapShot == null) {
			
			throw new ServerException(612, "SnapShot Not Found");
		}

		byte[] snapshotData = snapShot.getData();
		
		if ((snapshotData == null) || (snapshotData.length <= 0))  {
			return snapShotVector; 
		}
		
		String fullList = new String(snapshotData);
		StringTokenizer st = new StringTokenizer(fullList,"|");
		
		try {

			for (;;) {

				String bundleKey = st.nextToken();
				
				if (bundleKey != null) {
					if (bundleKey.length() > 0) {
						
						bundle = dataAccess.selectBundleInfoByKey(bundleKey);
						
						if (bundle == null) {
							throw new ServerException(601, "Bundle Not Found");
						}
					
						snapShotVector.addElement(bundle);
					} 
				}
			}
		}
		catch (NoSuchElementException finished) {}
		
		return snapShotVector;
	}
	
	/**
	 * Provides a queued request (if one exists) for the specified station id.
	 */

	public QueuedRequest getQueuedRequest(String stationID) throws ServerException {
		
		try {
			
			TaskEntry queuedEntry;
			
			InstallationManager instMgr = new InstallationManager(connection);
			queuedEntry = instMgr.getNextInstallTask(stationID);
			
			if (queuedEntry == null) {
				return null;
			} else {
				
				QueuedRequest entry = new QueuedRequest();
			
				entry.setRequestType(queuedEntry.getRequestType());
				entry.setBundleName(queuedEntry.getBundleName());
				entry.setBundleVersion(queuedEntry.getBundleVersion());
				entry.setBundleURL(queuedEntry.getBundleURL());
				entry.setInstallationID(queuedEntry.getTaskID());
				
				// mark the task as being installed
				instMgr.updateTaskStatus(queuedEntry.getTaskID(),39);
				
				return entry;
			}
		
		} catch (Exception ex) {
			throw new ServerException(ex.getMessage());
		}
	}

	/**
	 * Provides the size of the queue for the specified station id.
	 */

	public int getQueueSize(String stationID) throws ServerException {
		
		try {
			
			InstallationManager instMgr = new InstallationManager(connection);
			return instMgr.getNextInstallTasksCount(stationID);
		
		} catch (Exception ex) {
			throw new ServerException(ex.getMessage());
		}
	}

	/**
	 * Builds the collection of bundles defined by a snapshot.
	 */
	
	public BundleInfo[] getSnapShot(String stationID, String sessionID, SnapShot p_snapShot, ClientState clientState) throws ServerException {
		
		int returnSize = 0;
		
	    boolean printRequirements = false;
		
		if (Config.console.getPrintLevel() > 1) {
			printRequirements = true;
		}
		
		Vector BundleInfoImpls = null;
		
		try {
			BundleInfoImpls = getBundlesForSnapShot(p_snapShot, (ClientStateImpl)clientState);		
		} catch (ServerException ex) {
	
			throw ex;
			
		} catch (Exception ex) {
			throw new ServerException(ex.getMessage());
		}
		
		if (BundleInfoImpls != null) {
			returnSize = BundleInfoImpls.size();
		}
		
		BundleInfo[] snapShotBundles = new BundleInfo[returnSize];
		
		for (int i=0; i<returnSize; ++i) {
			snapShotBundles[i] = (BundleInfo) BundleInfoImpls.elementAt(i);
		}
		
		if (printRequirements)  {

			System.out.println("REQUEST FOR SNAPSHOT: " + p_snapShot.getName());
			
			for (int i=0;i<returnSize;++i) {
				System.out.println("      " + snapShotBundles[i].getName());
			}
		}
		
		return snapShotBundles;

	}

	/**
	 * Accepts the results of a bundle installation from the client device.
	 */
	
	public void installationStatusNotification(String stationID, String installationID, boolean installationSuccess) throws ServerException {
		
		int installationStatus = 0;
		InstallationManager instMgr = new InstallationManager(connection);
		
		if (installationSuccess) {
			installationStatus = 37;
		} 
		else {
			installationStatus = 38;
		}
		
		// update status of installation task
		
		try {
			instMgr.updateTaskStatus(installationID,installationStatus);
		}
		catch (Exception ex) {
			throw new ServerException(ex.getMessage());
		}
	}
	
	/**
	 * Determines if the specified two snapshot objects are compatible in terms
	 * of their characteristics
	 */
	 
	private boolean isSnapshotCompatible(SnapShot snapShot1, SnapShot snapShot2) throws Exception {
		    	
		if (!snapShot1.getName().equals(snapShot2.getName()))	     
			return false;
		if (!snapShot1.getProcessor().equals(snapShot2.getProcessor()))	     
			return false;
		if (!snapShot1.getAddressLength().equals(snapShot2.getAddressLength()))	     
			return false;
		if (!snapShot1.getEndian().equals(snapShot2.getEndian()))	     
			return false;
		if (!snapShot1.getOS().equals(snapShot2.getOS()))	     
			return false;
		if (!snapShot1.getOSVersion().equals(snapShot2.getOSVersion()))	     
			return false;
		if (!snapShot1.getVM().equals(snapShot2.getVM()))	     
			return false;
		if (!snapShot1.getLanguage().equals(snapShot2.getLanguage()))	     
			return false;
		if (!snapShot1.getCountry().equals(snapShot2.getCountry()))	     
			return false;
		if (!snapShot1.getName().equals(snapShot2.getName()))	     
			return false;

		return areImplTypesCompatible(snapShot1.getImplType(),snapShot2.getImplType());
	}

	/** 
	 * Retrieves the bundle.
	 */

	private BundleImpl retrieveBundle(String bundleURL) throws Exception {

		BundleImpl bundle = null;
		DataAccess dataAccess = null;
		BundleInfoImpl bundleInfo = null;

		try {

			connection.setAutoCommit(false);

			dataAccess = DatabaseFactory.getAccess(connection);
			
			if (bundleURL.indexOf("&") > 0) {	// BNDURL syntax
			
				// look up bundle info so its last access date can be updated
				
				bundleInfo = dataAccess.selectBundleInfoByURL(bundleURL);
			}
			else {
				int index = -1;
					
				if (bundleURL.indexOf("?") > 0) {	// BNDURI syntax
					
					// obtain Bundle URL from Bundle URI

					bundleInfo = dataAccess.selectBundleInfoByBndURI(bundleURL);
					bundleURL = bundleInfo.getURL();	
				}
			}
				
			if (bundleInfo != null)
			{
				bundleInfo.setDateLastAccessed(new Date());
				dataAccess.updateBundleInfo(bundleInfo);
			}
					
			// retrieve active bundle archive

			bundle = dataAccess.selectActiveBundleByURL(bundleURL);

			connection.commit();
			
			return bundle;
		}
		catch (Exception ex) {
			
			try {

				connection.rollback();
	
			} catch (Exception e) {
				
				throw new Exception("Rollback for retrieveBundle failed! " + ex.getMessage());
			}
			
			throw new Exception("Retrieve Bundle failure: " + ex.getMessage());
		}
		finally {		

			connection.setAutoCommit(true);
		}
	}
	
	/**
	 * Retrieves the bundle from the server.
	 */

	public Bundle retrieveBundle(String stationID, String sessionID, String bundleURL, BundleDigest digest) throws ServerException {
		
		boolean printRequests = false;
		
		if (Config.console.getPrintLevel() > 1) {
			printRequests = true;
		}
		
		try {
			
			if (printRequests) {
				
				BundleInfoImpl  bndInfo = new BundleInfoImpl(bundleURL);
				
				MsgUtil msg = new MsgUtil();
				
				System.out.println("   " + msg.getString("___GET_BUNDLE___30") + bndInfo.getName() +
					msg.getString("__key___31") + bndInfo.getBundleKey());
			}
			
			return retrieveBundle(stationID, sessionID, bundleURL, (BundleDigestImpl) digest);
		}
		catch (Exception ex) {
			
			throw new ServerException(ex.getMessage());
		}
	}
	
	/**
	 * Retrieves the bundle from the server.
	 */
	 
	private BundleImpl retrieveBundle(String stationID, String sessionID, String bundleURL, BundleDigestImpl digest) throws Exception {

		boolean verified = true;
		
		try {

			verified = verifyDigest(stationID, sessionID, bundleURL,digest);

			if (verified) {

				return retrieveBundle(bundleURL);
			}
			else {
				
				throw new Exception("Verification Failed");
			}
		} 
		catch (Exception ex) {

			MsgUtil msg = new MsgUtil();
			LogEntry entry = new LogEntry();

			entry.setMessageLevel(3);
			entry.setEventID("BundleManagerImpl:retrieveBundle");
			entry.setStationID(stationID);
			
			if (verified) {			
				entry.setMessageText(msg.getString("RetrieveBundle_Failure__34"));
			}
			else {
				entry.setMessageText(msg.getString("RetrieveBundle_Failure__messageDigest_invalid_35"));
			}

			entry.setExceptionData("Bundle URI=" + bundleURL);

			LogServiceImpl logService = new LogServiceImpl();
		
			logService.logEvent(entry);

			throw ex;
		}
	}

	/**
	 * Saves a snapshot of the client device.  A snapshot is actually a collection
	 * of Bundle IDs representing the installed application bundles.
	 */
	
	public void saveSnapShot(SnapShot p_snapShot, ClientState clientState, boolean overwrite) throws ServerException {
		
		DataAccess dataAccess = null;
		SnapShotImpl snapShot = (SnapShotImpl) p_snapShot;
		boolean alreadyExists = false;
			
		try {

			String snapShotID = KeyGenerator.generateSnapShotID(snapShot.getName(),snapShot.getURL());
			
			snapShot.setID(snapShotID);
			
			dataAccess = DatabaseFactory.getAccess(connection);
			SnapShotImpl testSnapShot = dataAccess.selectSnapShotByID(snapShotID);

			if (testSnapShot != null) {
				alreadyExists = true;
			}

			if ((alreadyExists) && (!overwrite)) {
				throw new ServerException(611, "SnapShot Already Exists");
			}
			
			BundleInfo[] installedBundles = clientState.getInstalledBundleArray();
			
			String newData = "";
			
			for (int i=0;i<installedBundles.length;++i) {
				
				if (i == 0) {
					newData += "|";
				}
				
				newData += installedBundles[i].getBundleKey();
				newData += "|";
			}
			
			snapShot.setData(newData.getBytes());
		
		} catch (ServerException ex) {
			
			throw ex;
			
		} catch (Exception ex) {
			
			throw new ServerException(ex.getMessage());
		}
		
		try {
			
			dataAccess = DatabaseFactory.getAccess(connection);
		
			if (alreadyExists) {
				dataAccess.updateSnapShot(snapShot);
			} 
			else { 
				dataAccess.insertSnapShot(snapShot);
			}
			
		} catch (Exception ex) {
			
			if (alreadyExists) {
				throw new ServerException("SnapShot Update Failed");
			}
			else {
				throw new ServerException("SnapShot Insert Failed");
			}
		}
	}
	
	/** 
	 * Sets the connection for the manager to access data from the database.
	 */

	protected void setConnection(DataConnection connection) {
		this.connection = connection;
	}

	/**
	 * Sets the context for the service.
	 */

	public void setContext(Object context) throws ServerException {
		
		setConnection(((ServiceContext) context).getConnection());
	}
	
	/**
	 * Uses the Bundle Installation object to build a collection of unique bundles
	 * needed to update a specified bundles and determines their installation
	 * ordering.
	 */
	
	public BundleInfo[] updateInstalledBundle(String stationID, String sessionID, BundleInfo bundleInfo, ClientState clientState) throws ServerException {
		
		int returnSize = 0;
		int bundle2InstallIndex = 0;
		
		boolean printRequirements = false;
		
		if (Config.console.getPrintLevel() > 1) {
			printRequirements = true;
		}
		
		Vector BundleInfoImpls;
		
		try {
						
			BundleInfoImpls = updateInstalledBundle(stationID, sessionID, (BundleInfoImpl)bundleInfo, (ClientStateImpl)clientState);

			if (BundleInfoImpls != null) {
				returnSize = BundleInfoImpls.size();
			}
		} catch (Exception ex) {
			throw new ServerException(ex.getMessage());
		}
		
		BundleInfo[] bundles = new BundleInfo[returnSize];
		
		for (int i=0; i<returnSize; ++i) {
			
			bundles[i] = (BundleInfo) BundleInfoImpls.elementAt(i);
			if (bundles[i].getName().equals(bundleInfo.getName())) {
				bundle2InstallIndex = i;
			}
		}
		
		if (printRequirements)  {
			
			MsgUtil msg = new MsgUtil();
			System.out.println(msg.getString("UPDATE_REQUEST_FOR___43") + bundleInfo.getName());
			
			if (returnSize > 0) {
				
                int count = 0;
                
                for (int i=0;i<returnSize;++i) {
                    
                    if (i != bundle2InstallIndex) {
                        
                        if (count==0) {
                            
                            System.out.println("          " + msg.getString("REQUIRES___44") + bundles[i].getName());
                        }
                        else {
                            System.out.println("                    " + bundles[i].getName());
                        }
                        
                        ++count;
                    }
                }
            }
		}
		
		return bundles;
	}
	
	/**
	 * Uses the Bundle Installation object to build a collection of unique bundles
	 * to upgrade the specified bundle and determines their installation
	 * ordering.
	 */
	 
	private Vector updateInstalledBundle(String stationID, String sessionID, BundleInfoImpl bundleInfo, ClientStateImpl clientState) throws Exception {
		
		BundleInstallation bundleInst = null;
		
		// construct system bundle object used in bundle installation determination
		
		String sysBundleName = clientState.getSystemBundleName();
		Version sysBundleVer = clientState.getSystemBundleVersion();
		
		DataAccess dataAccess = DatabaseFactory.getAccess(connection);
		Vector isSystemBundleAvailable = dataAccess.selectActiveBundleInfoByNameAndVersion(sysBundleName, sysBundleVer);
		
		if ((isSystemBundleAvailable != null) && (isSystemBundleAvailable.size() == 1)) {
			
			BundleInfoImpl sysBundle = (BundleInfoImpl)isSystemBundleAvailable.elementAt(0);
			
			if (!sysBundle.isSystemBundle()) {
				throw new Exception("System Bundle Does Not Exist: " + sysBundleName + " (" + sysBundleVer + ")");
			}
			
			// obtain installation requirements for requested bundle

			bundleInst = new BundleInstallation(connection,clientState,sysBundle);
			Vector updateBundles = bundleInst.updateInstalledBundle(bundleInfo);
			
			if (Config.getBundleOrderingOption() > 0) {
				updateBundles = new BundleSequencer().getInstallationOrder(updateBundles);
			}
			
			if (Config.console.getPrintLevel() > 1) {
				
				MsgUtil msg = new MsgUtil();
				System.out.println("\n" + msg.getString("_n----_BUNDLE_UPDATE_SET_---------------------_n_52") + "\n");
				
				for (int i=0;i<updateBundles.size();++i) {
					
					BundleInfo sequence = (BundleInfo)updateBundles.elementAt(i);
					System.out.println("" + i + ") " + sequence.getURL());
				}
				
				System.out.println("\n\n");
			}
			
			return updateBundles;
		}
		else
			throw new Exception("System Bundle Does Not Exist: " + sysBundleName + " (" + sysBundleVer + ")");
	}
	
	/**
	 * Verifies that the device has appropriate access rights to get the specified
	 * application.
	 */
	
	public boolean verifyAccessRights(String stationID, String sessionID, BundleInfo bundleInfo, ClientState clientState) throws ServerException {

		LogEntry entry = null;
		LogServiceImpl logService = null;
		boolean userAuth = true;
		boolean stationAuth = true;
		
		try {
			
			DataAccess dataAccess = DatabaseFactory.getAccess(connection);
			SessionImpl session = dataAccess.selectSession(sessionID);
						
			if (session == null) {
				return false;
			}

			if (session != null)
			{
				// verify user has authorization
				
				userAuth = dataAccess.isUserAuthorized(session.getUser().getID(),bundleInfo.getName());
				
				// verify station has authorization

				stationAuth = dataAccess.isStationAuthorized(stationID,bundleInfo.getName());

			}	
			
			boolean authorized = userAuth && stationAuth;
			
			if (!authorized) {
				
				entry = new LogEntry();
				
				entry.setMessageLevel(2);
				entry.setEventID("BundleManagerImpl:verifyAccessRights");
				entry.setStationID(stationID);
				entry.setUserID(session.getUser().getID());
				MsgUtil msg = new MsgUtil();
				
				if (!userAuth) {
					entry.setMessageText(msg.getString("User_Authorization_Failed__BundleName__57") + bundleInfo.getName());
				}
	
				if (!stationAuth) {
					entry.setMessageText(msg.getString("Station_Authorization_Failed__BundleName__58") + bundleInfo.getName());
				}
	
				logService = new LogServiceImpl();	
				logService.logEvent(entry);
			}
				
			return authorized;
			
		} 
		catch (Exception ex) {
			throw new ServerException(ex.getMessage());
		}

	}
	
	/**
	 * Verifies that the device has appropriate access rights to get the applications
	 * contained within the specified snapshot.
	 */
	 
	public boolean verifyAccessRights(String stationID, String sessionID, SnapShot snapShot, ClientState clientState) throws ServerException {

		boolean userAuth = true;
		boolean stationAuth = true;
		LogEntry entry = null;
		LogServiceImpl logService = null;

		try {
							
			DataAccess dataAccess = DatabaseFactory.getAccess(connection);
			SessionImpl session = dataAccess.selectSession(sessionID);

			Vector snapShotBundles = getBundlesForSnapShot(snapShot, clientState);
			BundleInfoImpl bundleInfo = null;
			
			if (session == null) {
				return false;
			}

			if (session != null) {
				
				for(int i=0;i<snapShotBundles.size();++i) {
					
					bundleInfo = (BundleInfoImpl)snapShotBundles.elementAt(i);
					
					// verify user has authorization
					
					userAuth = dataAccess.isUserAuthorized(session.getUser().getID(),bundleInfo.getName());
					
					// verify station has authorization
					
					stationAuth = dataAccess.isStationAuthorized(stationID,bundleInfo.getName());
					
					if ((!userAuth) || (!stationAuth)) {
						break;
					}
				}
			}
			
			boolean authorized = userAuth && stationAuth;
			
			if (!authorized) {
			
				entry = new LogEntry();
			
				entry.setMessageLevel(2);
				entry.setEventID("BundleManagerImpl:verifyAccessRights");
				entry.setStationID(stationID);
				entry.setUserID(session.getUser().getID());
			
				MsgUtil msg = new MsgUtil();
			
				if (!userAuth) {
					entry.setMessageText(msg.getString("User_Authorization_Failed__BundleName__60") + bundleInfo.getName());
				}
	
				if (!stationAuth) {
					entry.setMessageText(msg.getString("Station_Authorization_Failed__BundleName__61") + bundleInfo.getName());
				}
	
				logService = new LogServiceImpl();	
				logService.logEvent(entry);
			}
			
			return authorized;
			
		} 
		catch (Exception ex) {
			throw new ServerException(ex.getMessage());
		}
	}
	
	/**
	 * Verifies the bundle (message) digest
	 */
	 
	private boolean verifyDigest(String stationID, String sessionID, String bundleURL, BundleDigestImpl digest) throws Exception {	
		
		try {
			
			String signature = digest.getSignature();
			String key = null;
			String expiration = null;
			
			int seperatorIndex = 0;
					
			if ((seperatorIndex = signature.indexOf("-")) > 0) {
				
				expiration = signature.substring(0,seperatorIndex);
				key = signature.substring(seperatorIndex+1);
			}
			else {
				throw new Exception("Download Key Invalid");
			}
			
			String tmpKey = buildDownloadKey(stationID, sessionID, expiration, bundleURL);
			
			// verify that the digest signature is correct
			
			if (!MessageDigest.isEqual(tmpKey.getBytes(), key.getBytes())) {
				
				throw new Exception("Download Key Invalid");
			}
			
			// verify that the digest signature hasn't expired
	
			long currentTime = new Date().getTime();
			
			if (currentTime > Long.parseLong(expiration)) {
				
				throw new Exception("Download Key Has Expired");
			}
			
			return true;
		}
		catch (Exception ex) {
			
			throw new Exception("Download Key Verification Failed - " + ex.getMessage());
		}
	}
}
