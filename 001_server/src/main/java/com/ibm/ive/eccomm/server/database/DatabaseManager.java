package com.ibm.ive.eccomm.server.database;

import java.util.Properties;

/**
 * The factory creates the single implementation by its no-argument constructor and calls
 * initialize once; later getConnection calls give each caller its own DataConnection.
 */
public interface DatabaseManager {
/**
 *  Cleanup method to disconnect from databases and shutdown internal data manager
 *  <p>
 * This method will only be called by the main thread during application
 * exiting process.  It must cleanly terminate all of the other threads
 * that exist within the manager implementation.
 */
  void destroy();

/**
 * This method is called to specifically drop the connection, which was
 * obtained through this database manager.  It is only appropriate
 * for this method to be called when a problem has been detected in the
 * connection.
 */
  boolean dropConnection(DataConnection connection);

/**
 * This method should return a fully prepared DataConnection object.
 * Queried By:
 *  BundleServer
 *  BundleUpdate 
 *  BundleInstall 
 *  BundleInfo
 *  BundleTransfer
 */
  DataConnection getConnection() throws Exception;

/**
 *	This method will be called by the main Java class.
 */
  void initialize(Properties props) throws Exception;

/**
 * This method should be called by an implimentation of the database
 * manager to determine if the initialize action was completed and
 * so forth.
 */
  boolean isInitialized();

}
