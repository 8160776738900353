package com.ibm.ive.eccomm.server.database.file;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseManager;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.util.Properties;

public class FILEManager implements DatabaseManager {

  /**
   * Static, so the path from the most recent initialize is shared by every FILEManager instance.
   */
  private static String dataResourcePath = null;

  private boolean initialized = false;

  private boolean dbTrace = false;

  public FILEManager() {
  }

  /**
   * Clear resources held by the object
   */
  public synchronized void destroy() {
    if (dbTrace) {
      Config.console.println("FILEBManager Destroyed");
      Config.console.flush();
    }
  }

  /**
   * Release the connection; nothing is held for file storage
   * 
   * @param conn
   *          A connection object
   * @return boolean Always true
   */
  public synchronized boolean dropConnection(DataConnection conn) {
    if (dbTrace) {
      Config.console.println("\nBEGIN ----- FILEManager.dropConnection() ------");
    }

    return true;

  }

  /**
   * Get a connection object
   * 
   * @return DataConnection A new file connection
   * @exception java.lang.Exception
   * 
   */
  public synchronized DataConnection getConnection() throws Exception {

    // File storage needs no real handle; a non-null placeholder is stored so callers that check
    // getConnection() for null still get a value.
    String pc = "";

    FILEConnection connection = new FILEConnection();
    connection.setConnection(pc);
    return connection;
  }

  public static String getDataResourcePath() {
    return dataResourcePath;
  }

  /**
   * Initialize the database access manager.
   * 
   * @param prop
   *          Storage driver properties
   * @exception java.lang.Exception
   * 
   */
  public synchronized void initialize(Properties prop) throws Exception {

    // A null property set leaves any earlier path in place; a set that lacks "repository" resets
    // the path to null.
    if (prop != null)
      dataResourcePath = prop.getProperty("repository");

    // Set even when prop is null, so isInitialized only reports that initialize was called.
    initialized = true;

  }

  /**
   * Returns true if this manager is initialized
   * 
   * @return boolean True if initialize has been called
   */
  public boolean isInitialized() {
    return initialized;
  }

}
