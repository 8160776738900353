package com.ibm.ive.eccomm.server.framework.interfaces;

/******************************************************************************************************************************
 *
 * ClientState
 *
 * Each ClientState is initialized with a client when the client is registered with the server.  A client may have only ONE
 * ClientState associated with it at a time.  If it is necessary to maintain client information across client synchronization
 * operations, the information can be stored in the ClientState.
 * 
 *****************************************************************************************************************************/
public interface ClientState extends Pluggable {
     /**
      * Each client has exactly one ClientState, created when the client registers, and it lasts
      * across synchronization operations.
      */
     public boolean        addBundleID              (String bundleID)                                     throws ServerException;
     public boolean        addBundleURL             (String bundleURL)                                    throws ServerException;
     public void           display                  ();
     /**
      * Returns the bundles this state records as installed on the client.
      */
     public BundleInfo[]   getInstalledBundleArray  ()                                                    throws ServerException;
     public void           setNewSpace              (int space);
     public void           setOldSpace              (int space);
     public void           setFiles                 (int number);
     public void           setQuota                 (int quota);
     public void           setSockets               (int number);
     public void           setStorage               (int tempStorage);
     /**
      * Records the client's system bundle from its version and platform strings.
      */
     public void           setSystemBundle          (String version, String platform) throws ServerException;
     public void           setThreads               (int number);
     /**
      * Together with the lowest supported version, this sets the range of ROM image versions the
      * client accepts.
      */
     public int            getCurrentRomImageVersionSupported ();                  // required version
     public int            getLowestRomImageVersionSupported();                  // lowest compatible version
     public void           setCurrentRomImageVersionSupported (int version);
     /**
      * Should not be set above the current supported version, or the range is empty.
      */
     public void           setLowestRomImageVersionSupported(int version);
     public void           setPlatformId            (String platformId);
     public String         getPlatformId            ();
}
