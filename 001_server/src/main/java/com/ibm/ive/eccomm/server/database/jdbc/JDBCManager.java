/*
 * Manages JDBC access through one ConnectionPool. initialize builds the pool from the given
 * properties, then empties the SESSION table using a pooled connection. getConnection wraps a
 * pooled Connection in a JDBCConnection, and dropConnection hands that Connection back to the
 * pool. initialize must succeed before getConnection or dropConnection is used, because both read
 * the pool field without a null check. Every public method except isInitialized is synchronized on
 * the manager.
 */
package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseManager;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class JDBCManager implements DatabaseManager {

  private boolean initialized = false;

  private boolean dbTrace = false;

  /**
   * Assigned only after ConnectionPool.initialize succeeds, so a failed initialize leaves it null.
   */
  private ConnectionPool connectionPool = null;

  public JDBCManager() {
  }

  public synchronized void destroy() {
    if (dbTrace) {
      Config.console.println("EJDBManager Destroyed");
      Config.console.flush();
    }
    // Closes each connection held by the pool.
    if (connectionPool != null)
      connectionPool.destroy();
  }

  public synchronized boolean dropConnection(DataConnection conn) {

    if (dbTrace) {
      Config.console.println("\nBEGIN ----- JDBCManager.dropConnection() ------");

      Config.console.println("\n==== Pool == Before ===");
      connectionPool.printPool();
    }
    try {
      if (conn == null)
        return false;

      Connection con = (Connection) conn.getConnection();

      if (con == null)
        return false;

      // The pool throws if this connection is not among its entries; the catch below turns that
      // into a false result.
      connectionPool.close(con);

      if (dbTrace) {
        Config.console.println("\n==== Pool == After ===");
        connectionPool.printPool();
        Config.console.println("\nEND ----- JDBCBManager.dropConnection() ------\n");

      }
      return true;
    } catch (Exception e) {
      if (Config.getDebugOption() > 1)
          e.printStackTrace();
      return false;
    }
  }

  public synchronized DataConnection getConnection() throws Exception {

    if (dbTrace) {
      Config.console.println("\nBEGIN ----- EJDBManager.getConnection() ------");
      Config.console.println("\n==== Pool == Before ===");
      connectionPool.printPool();

    }
    // Throws when no connection can be taken or added, for example when all are in use and the
    // pool has reached ConnectionPoolMax.
    Connection jc = connectionPool.getConnection();

    if (dbTrace) {
      Config.console.println("\n==== Pool == After ===");
      connectionPool.printPool();
      Config.console.println("\nEND ----- EJDBManager.getConnection() ------\n");
    }

    JDBCConnection connection = new JDBCConnection();
    connection.setConnection(jc);
    return connection;
  }

  public synchronized void initialize(Properties prop) throws Exception {
    // A second call after success does nothing, even if it is given different properties.
    if (!initialized) {
      // create the pool
      ConnectionPool cp = new ConnectionPool();
      cp.setTrace(dbTrace);
      try {
        cp.initialize(prop);
        // only allow setting of these values
        // if they have been tested for validity
        connectionPool = cp;

        // Set before getConnection so the startup cleanup can run through the normal path; it
        // stays true even if the cleanup below throws.
        initialized = true;
        DataConnection dbc = getConnection();

        Connection connection = (Connection) dbc.getConnection();

        Statement stmt = null;
        try {
          // Removes every row of the SESSION table at startup.
          String sql = "Delete from SESSION";
          stmt = connection.createStatement();
          stmt.executeUpdate(sql);
          stmt.close();
          stmt = null;
        } catch (SQLException e) {
          throw new Exception("Database Error - DBManager Initialization: " + e.getSQLState());

        } finally {

          try {
            if (stmt != null)
              stmt.close();

            // Runs whether or not the delete succeeded, so the borrowed connection goes back to
            // the pool.
            dropConnection(dbc);
          } catch (SQLException e) {
            throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
          }
        }
      } catch (Exception excp) {
        throw excp;
      }
    } // end if initialized
  }

  /**
   * Returns true if this manager is initialized
   * 
   * @return boolean True if setup and connection are available
   */
  public boolean isInitialized() {
    return initialized;
  }

}
