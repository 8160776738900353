package com.ibm.ive.eccomm.server.framework.interfaces;

/*
	Client State describes the installed bundles and resources of a device
*/

public interface ClientState extends Pluggable {

/**
 * to add bundle ID to the list of installed
 */

  public boolean addBundleID(String aBundleID) throws ServerException;

/**
 * to add the URL of bundle to the list of installed
 */

  public boolean addBundleURL(String aBundleURL) throws ServerException;

/**
 * Displays the content of the object instance
 */

  public void display();

/**
 * returns the list of installed Bundles
 */

  public BundleInfo[] getInstalledBundleArray() throws ServerException;

/**
 * sets the newSpace in KB.
 */

  public void setNewSpace(int newSpace);

	/**
	 * Sizes for the remaining resource limits; like setNewSpace these are plain ints with no range
	 * shown, so callers decide the units and bounds.
	 */
	public void setOldSpace(int oldSpace);
	public void setFiles(int files);
	public void setQuota(int quota);
	public void setSockets(int sockets);
	public void setStorage(int storage);

/**
 * sets the system bundle URL and version as a pair.
 */

  public void setSystemBundle(String systemURL, String systemVersion) 
				throws ServerException;

/**
 * Sets the number of supported threads for the resulting device...
 **/

  public void setThreads(int threads);

/**
 * get major ROM Image Version
 **/

  public  int getCurrentRomImageVersionSupported();

/**
 * get lowest supported ROM Image Version
 **/

  public  int  getLowestRomImageVersionSupported();

/**
 * set current ROM Image Version
 **/

  public  void  setCurrentRomImageVersionSupported(int romImgVersion);

/**
 * set lowest supported ROM Image Version
 **/

  public void setLowestRomImageVersionSupported(int romImgVersion);


  } // ClientState
