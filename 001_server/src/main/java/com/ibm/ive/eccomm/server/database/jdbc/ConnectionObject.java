package com.ibm.ive.eccomm.server.database.jdbc;

import java.sql.Connection;

/**
 * A Connection Object provides attributes used to monitor the use of a JDBC
 * connection.
 */
class ConnectionObject {
  public Connection con;

  public boolean inUse;

  public long lastAccess;

  public int useCount;

  public long connectionID;

  /**
   * Shared sequence for connection IDs; the increment is not synchronized, so instances built on
   * different threads at once can receive the same ID.
   */
  public static long connID = 1000;

  public ConnectionObject() {
    connectionID = connID++;
  }

  /**
   * @return boolean True if the connection is open and not in use
   */
  public synchronized boolean isAvailable() {
    boolean available = false;
    try {
      // isClosed is checked last so a closed or null connection is never offered; any driver
      // exception counts as unavailable.
      if (con != null && !inUse && !con.isClosed())
        available = true;
    } catch (Exception exc) {
    }
    return available;
  }

  /**
   * Return a string describing the object
   * 
   * @return A string describing the object
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("ConnectionID=").append(connectionID);
    buf.append(",  inUse=").append(inUse);
    buf.append(",  lastAccess=").append(lastAccess);
    buf.append(",  useCount=").append(useCount);
    buf.append("  (").append(con).append(")");
    return buf.toString();
  }

}
