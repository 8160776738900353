/*
 * Holds what a client reports about itself: installed bundle records looked up in the database,
 * resource counters, ROM image version limits and the system bundle. setContext must run before
 * addBundleID, addBundleURL or setSystemBundle, because those look records up through the
 * connection it stores. addBundleURL derives a URI from a URL and hands it to addBundleID, and
 * setSystemBundle adds its match to the same list. display prints every field except the platform
 * ID to Config.console.
 */
package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo;
import com.ibm.ive.eccomm.server.framework.interfaces.ClientState;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.common.MsgUtil;
import com.ibm.ive.eccomm.server.impl.common.Version;

import java.util.Vector;

/**
 * 
 * This class implements the ClientState interface.
 * 
 */
public class ClientStateImpl implements ClientState {
  
  
  /**
   * Stays null until setContext or setConnection assigns it; every database lookup in this class
   * goes through it.
   */
  DataConnection connection = null;
  /**
   * Holds BundleInfoImpl records in the order they were added. Nothing checks for repeats, so
   * adding the same ID twice gives two entries.
   */
  private Vector bundleList = new Vector();
  private int storage = 0;
  private int files = 0;
  private int oldSpace = 0;
  private int newSpace = 0;
  private int sockets = 0;
  private int threads = 0;
  private int quota = 0;
  /**
   * Empty name and null version until setSystemBundle runs, so display prints "null" for the
   * version before then.
   */
  private String systemBundleName = "";
  private Version systemBundleVersion = null;
  private int currentRomImageVersion = 0;
  private int lowestRomImageVersion = 0;
  /**
   * Stays null until setPlatformId is called, and display does not print it.
   */
  private String platformId;

  /**
   * Constructor
   */
  protected ClientStateImpl(){  }

  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#addBundleID(java.lang.String)
   */
  public boolean addBundleID ( java.lang.String bundleID ) throws ServerException{
    
    try {
      // Looks the bundle up by URI through the stored connection; a null result means the URI is
      // unknown.
      BundleInfoImpl bind = DatabaseFactory.getAccess(connection).selectBundleInfoByBndURI(bundleID);
      // An unknown URI returns false and leaves the list unchanged.
      if (bind == null) return false;
      bundleList.addElement(bind);
    } catch (Exception ex) {
      // Any lookup failure is rethrown as a ServerException that keeps only the original message.
      throw new ServerException(ex.getMessage());
    }
    return true;
    
  }
  
  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#addBundleURL(java.lang.String)
   */
  public boolean addBundleURL ( java.lang.String bundleURL ) throws ServerException {
    
    try {
      // Builds a record from the URL only to derive its key and URI. The element that is finally
      // added is the one read back from the database, not this object.
      BundleInfoImpl bind = new BundleInfoImpl(bundleURL);
      bind.setBundleKey(KeyGenerator.generateBundleKey(bind.getURL()));
      // The result follows addBundleID, so a URL whose URI is not in the database yields false.
      return addBundleID(bind.getBundleURI());
    } catch (Exception ex) {
      throw new ServerException(ex.getMessage());
    }
    
  }
    
  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#display()
   */
  public void display(){
   
    MsgUtil mu = new MsgUtil();  
    Config.console.println();
    Config.console.println(mu.getString("--_Client_State_--------_3"));
    Config.console.println(mu.getString("System_Bundle_Name_____4")+systemBundleName);
    Config.console.println(mu.getString("System_Bundle_Version__5")+systemBundleVersion);
    // Prints the bundle count in parentheses, then one indented URL per line.
    Config.console.println(mu.getString("(Installed_Bundles__6")+bundleList.size() +")");
    for (int x=0; x<bundleList.size(); x++){
      Config.console.println(" "+((BundleInfoImpl)bundleList.elementAt(x)).getURL());
    }  
    
    Config.console.println(mu.getString("storage_______9")+ getStorage());    
    Config.console.println(mu.getString("oldSpace______10")+ getOldSpace());
    Config.console.println(mu.getString("newSpace______11")+ getNewSpace()); 
    Config.console.println(mu.getString("threads_______12")+ getThreads());
    Config.console.println(mu.getString("sockets_______13")+ getSockets());
    Config.console.println(mu.getString("files_________14")+ getFiles());
    Config.console.println(mu.getString("quota_________15")+ getQuota());
    
    Config.console.println();
    Config.console.flush();

  }
 
  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#getCurrentRomImageVersionSupported()
   */
  public int getCurrentRomImageVersionSupported() {
    return currentRomImageVersion;
  }

  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#getInstalledBundleArray()
   */
  public BundleInfo[] getInstalledBundleArray (){
    // Copies into a new array, so later additions do not change the returned array. The elements
    // are the same objects held in the list.
    BundleInfoImpl[] bi = new BundleInfoImpl[bundleList.size()];
    for (int x=0; x<bi.length; x++){
      bi[x] = (BundleInfoImpl) bundleList.elementAt(x);
    }
    return bi;
  }
  
  /**
   * Gives the same contents as getInstalledBundleArray, but typed as BundleInfoImpl[] for callers
   * that need the implementation type.
   */
  protected BundleInfoImpl []  getInstalledBundles(){
  	BundleInfoImpl[] bi = new BundleInfoImpl[bundleList.size()];
    for (int x=0; x<bi.length; x++){
      bi[x] = (BundleInfoImpl) bundleList.elementAt(x);
    }
    return bi;
  	
  }

  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#getLowestRomImageVersionSupported()
   */
  public int getLowestRomImageVersionSupported() {
    return lowestRomImageVersion;
  }
  
  
  /**
   * Get the local field newSpace.
   * @return Returns the newSpace.
   */
  protected int getNewSpace() {
    return newSpace;
  }
  
  /**
   * Get the local field oldSpace.
   * @return Returns the oldSpace.
   */
  protected int getOldSpace() {
    return oldSpace;
  }
  
  /**
   * Get the local field files.
   * @return Returns the files.
   */
  protected int getFiles() {
    return files;
  }
  
  /**
   * Get the local field quota.
   * @return Returns the quota.
   */
  protected int getQuota() {
    return quota;
  }
  
  /**
   * Get the local field sockets.
   * @return Returns the sockets.
   */
  protected int getSockets() {
    return sockets;
  }
  
  /**
   * Get the local field storage.
   * @return Returns the storage.
   */
  protected int getStorage() {
    return storage;
  }
  
  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#getSystemBundleName()
   */
  public String getSystemBundleName() {
    return systemBundleName;
  }
  
  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#getSystemBundleVersion()
   */
  public Version getSystemBundleVersion() {
    return systemBundleVersion;
  }
  
  /**
   * Get the local field threads.
   * @return Returns the threads.
   */
  protected int getThreads() {
    return threads;
  }
  
  /**
   * Set the local field connection.
   * @param connection The connection to set.
   */
  protected void setConnection(DataConnection connection) {
    this.connection = connection;
  }
  
  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#setContext(java.lang.Object)
   */
  public void setContext ( java.lang.Object context ) throws ServerException {
    // The context must be a ServiceContext; any other type fails on the cast.
    setConnection(((ServiceContext) context).getConnection());
  }
  
  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#setCurrentRomImageVersionSupported(int)
   */
  public void setCurrentRomImageVersionSupported (int version){
    this.currentRomImageVersion = version;
  }

  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#setLowestRomImageVersionSupported(int)
   */
  public void setLowestRomImageVersionSupported (int version){
    this.lowestRomImageVersion = version;
  }

  /**
   * @param newSpace The newSpace to set.
   */
  public void setNewSpace(int newSpace) {
    this.newSpace = newSpace;
  }
  
  /**
   * @param oldSpace The oldSpace to set.
   */
  public void setOldSpace(int oldSpace) {
    this.oldSpace = oldSpace;
  }
  
  /**
   * @param files The files to set.
   */
  public void setFiles(int files) {
    this.files = files;
  }
  
  /**
   * @param quota The quota to set.
   */
  public void setQuota(int quota) {
    this.quota = quota;
  }
  
  /**
   * @param sockets The sockets to set.
   */
  public void setSockets(int sockets) {
    this.sockets = sockets;
  }
  
  /**
   * @param storage The storage to set.
   */
  public void setStorage(int storage) {
    this.storage = storage;
  }
  
  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#setSystemBundle(java.lang.String, java.lang.String)
   */
  public void setSystemBundle ( java.lang.String bundleName, java.lang.String version ) throws ServerException {
    this.systemBundleName = bundleName;
    // Name and version are stored before the lookup, so they stay set even if the method then
    // throws.
    this.systemBundleVersion = new Version(version);
    
    BundleInfoImpl bn = null;
    // A ServerException from inside this block is rethrown unchanged, while any other exception is
    // wrapped with only its message.
    try {
    // Several active records may share this name and version; only the first one flagged as a
    // system bundle is used.
    Vector vec = DatabaseFactory.getAccess(connection).selectActiveBundleInfoByNameAndVersion(systemBundleName, systemBundleVersion);
    // A null or empty result and a result with no system-bundle flag raise the same message.
    if (vec == null || vec.size() == 0) {
      throw new ServerException("System Bundle Does Not Exist: "+systemBundleName+" ("+systemBundleVersion+")");
    }
    boolean foundit = false;
    for (int x=0; x < vec.size(); x++) {
      bn = (BundleInfoImpl) vec.elementAt(x);
      if (bn.isSystemBundle()) {
        foundit = true;
        break;
      }
    }
    if (!foundit) {
      throw new ServerException("System Bundle Does Not Exist: "+systemBundleName+" ("+systemBundleVersion+")");    	
    }
    // Appends to the installed list, so each repeated call adds the system bundle again.
    bundleList.addElement(bn);
    } catch (ServerException ex) {throw ex;}
    catch (Exception ex) { throw new ServerException(ex.getMessage());}
  }
  
  /**
   * @param threads The threads to set.
   */
  public void setThreads(int threads) {
    this.threads = threads;
  }
  
  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#setPlatformId(java.lang.String)
   */
  public void setPlatformId(String platformId) {
    this.platformId = platformId;
  }
  
  /*
   * @see com.ibm.ive.eccomm.server.framework.interfaces.ClientState#getPlatformId()
   */
  public String getPlatformId() {
    return platformId;
  }
}
