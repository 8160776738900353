/*
 * Holds what a client reports about itself: resource figures, ROM image versions, platform id, the
 * system bundle's name and version, and a list of installed bundle records fetched from the
 * database. The database-backed methods (addBundleID, addBundleURL and setSystemBundle) query
 * through the stored connection, so setContext or setConnection must be called first.
 * setSystemBundle puts the matched system bundle into the same list as the installed bundles.
 * BundlePreInstallation reads the installed bundles and the current ROM image version from this
 * object when choosing bundles to install.
 */
package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo;
import com.ibm.ive.eccomm.server.framework.interfaces.ClientState;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.common.Version;

import java.util.Vector;

public class ClientStateImpl
	implements ClientState {
	/**
	 * Null until setContext or setConnection runs.
	 */
	DataConnection connection = null;
		
	/**
	 * Holds BundleInfoImpl records only; nothing checks for duplicates, so adding the same ID
	 * twice stores two entries.
	 */
	private Vector bundleList = new Vector();
	
	private int storage = 0;
	
	private int files = 0;
	private int oldSpace = 0;
	private int newSpace = 0;
	private int sockets = 0;
	private int threads = 0;
	private int quota = 0;
	private String systemBundleName = "";
	
	// System Bundle Version (condensed form)
	private String systemBundleVersion = "";
	
	// The Current ROM image version
	private int currentRomImageVersion = 0;
	
	// The Lowest ROM image version supported
	private int lowestRomImageVersion = 0;
	
	private String platformId;
	
	protected ClientStateImpl() {
	}
	
	/**
	 * Returns false and leaves the list unchanged when the database has no record for the ID; any
	 * exception becomes a ServerException carrying only its message.
	 */
	public boolean addBundleID(String bndID) throws ServerException {
		try {
			
			// Look up the bundle info in the database ...
			BundleInfoImpl biListed = DatabaseFactory.getAccess(connection).selectBundleInfoByBndURI(bndID);
	
			if (biListed == null)				
					return false;
			
			bundleList.addElement(biListed);
	
			return true;
			
		} catch (Exception e) {
			throw new ServerException(e.getMessage());
		}
	}
	
	public boolean addBundleURL(String url) throws ServerException {
		
		// Add the bundle identified by this url to the client state
		
		try {
			// The bundle is built from the URL and keyed, then looked up by its bundle URI through
			// addBundleID, so the same false-if-unknown rule applies.
			BundleInfoImpl bi = new BundleInfoImpl(url);
			bi.setBundleKey(KeyGenerator.generateBundleKey(bi.getURL()));
	
			return addBundleID(bi.getBundleURI());
			
		} catch (Exception e) {
			throw new ServerException(e.getMessage());
		}
	}
	
	public void display() {
	
		Config.console.println();
		Config.console.println("-- Client State --------");
		Config.console.println("System Bundle Name   =" + systemBundleName);
		Config.console.println("System Bundle Version=" + systemBundleVersion);
		Config.console.println("(Installed Bundles=" + bundleList.size() + ")");
	
		for (int i = 0; i < bundleList.size(); i++)
			Config.console.println(" " + ((BundleInfoImpl) bundleList.elementAt(i)).getURL());
	
		Config.console.println("storage    = " + this.getStorage());
		Config.console.println("oldSpace   = " + this.getOldSpace());
		Config.console.println("newSpace   = " + this.getNewSpace());
		Config.console.println("threads    = " + this.getThreads());
		Config.console.println("sockets    = " + this.getSockets());
		Config.console.println("files      = " + this.getFiles());
		Config.console.println("quota      = " + this.getQuota());
	
		Config.console.println();
		Config.console.flush();
		}
	
	/**
	 * BundlePreInstallation.assess treats 0 as no ROM image, rejecting any application bundle
	 * built for ROM image version above 0; otherwise, with current version 3, a bundle built for 4
	 * is rejected and one built for 2 passes.
	 */
	public int getCurrentRomImageVersionSupported() {
		return currentRomImageVersion;
	}
		
	public BundleInfo[] getInstalledBundleArray() {
		
		int size = bundleList.size();
		// A new array is built on each call, so changing it leaves the list alone, though the
		// elements are the same objects.
		BundleInfo[] bundleArray = new BundleInfoImpl[size];
		
		for (int i = 0; i < size; ++i) 
			bundleArray[i] = (BundleInfo) bundleList.elementAt(i);

		return bundleArray;
	}

	protected BundleInfoImpl[] getInstalledBundles() {
		
		int size = bundleList.size();
		BundleInfoImpl[] bundleArray = new BundleInfoImpl[size];
		
		for (int i = 0; i < size; ++i) 
			bundleArray[i] = (BundleInfoImpl) bundleList.elementAt(i);

		return bundleArray;
	}	
	
	public int getLowestRomImageVersionSupported() {
		return lowestRomImageVersion;
	}
	
	protected int getNewSpace() {
		return newSpace;
	}
	
	protected int getOldSpace() {
		return oldSpace;
	}
	
	protected int getFiles() {
		return files;
	}
	
	protected int getQuota() {
		return quota;
	}
	
	protected int getSockets() {
		return sockets;
	}
	
	protected int getStorage() {
		return storage;
	}
	
	public String getSystemBundleName() {
		return systemBundleName;
	}
	
	public String getSystemBundleVersion() {
		return systemBundleVersion;
	}
	
	protected int getThreads() {
		return threads;
	}
	
	protected void setConnection(DataConnection connection) {
		this.connection = connection;
	}
		
	public void setContext(Object context) throws ServerException {
		// The context must be a ServiceContext; a failed cast propagates unwrapped, not as a
		// ServerException.
		setConnection(((ServiceContext) context).getConnection());
		}
	
	public void setCurrentRomImageVersionSupported(int currentRomImageVersion) {
		this.currentRomImageVersion = currentRomImageVersion;
	}
	
	public void setLowestRomImageVersionSupported(int lowestRomImageVersion) {
		this.lowestRomImageVersion = lowestRomImageVersion;
	}
	
	public void setNewSpace(int space) {
		newSpace = space;
	}
	
	public void setOldSpace(int space) {
		oldSpace = space;
	}
	
	public void setFiles(int files) {
		this.files = files;
	}
	
	public void setQuota(int quota) {
		this.quota = quota;
	}
	
	public void setSockets(int sockets) {
		this.sockets = sockets;
	}
	
	public void setStorage(int storage) {
		this.storage = storage;
	}	
	
	public void setSystemBundle(String name, String version) throws ServerException {
		
		int matched = 0;
	
		// The name and condensed version are stored before the lookup, so they keep the new values
		// even when the lookup throws.
		systemBundleName = name;
	
		// The condensed form is both stored and used as the query key, so the database match is
		// against the condensed string.
		Version sysVersion = new Version(version);
		systemBundleVersion = sysVersion.asCondensedString();
	
		BundleInfoImpl biListed = null;
	
		try {
			Vector bundles = DatabaseFactory.getAccess(connection)
				.selectActiveBundleInfoByNameAndVersion (
					systemBundleName, 
					systemBundleVersion);
		
			if (bundles == null || bundles.size() == 0)
				throw new ServerException("System Bundle Does Not Exist: " +
					systemBundleName + " (" + systemBundleVersion + ")"); 
			else {
			
				// procedure must brute force look for system bundle
				for (int i = 0; i < bundles.size(); ++i) {
					biListed = (BundleInfoImpl) bundles.elementAt(i);
					if (biListed.isSystemBundle()) {
						matched = 1;
						break;
						}
					}
			
				if (matched == 0) {
					// did not find it. error ...
					
					throw new ServerException("System Bundle Does Not Exist: " +
						systemBundleName + " (" + systemBundleVersion + ")"); 
						} else 			
					// Add the system bundle to the list
					bundleList.addElement(biListed);
			}
		} catch (ServerException se) {
			// Rethrown as-is so it is not wrapped a second time by the general handler below.
			throw se;
		} catch (Exception e) {
			throw new ServerException(e.getMessage());
		}
	
	}	
	
	public void setThreads(int threads) {
		this.threads = threads;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
	
	public String getPlatformId() {
		return platformId;
	}
}
