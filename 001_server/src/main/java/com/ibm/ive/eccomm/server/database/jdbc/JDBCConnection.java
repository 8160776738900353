/*
 * Wraps a pooled java.sql.Connection behind the DataConnection interface. commit, rollback and
 * setAutoCommit cast the held object to Connection and call it. Any SQLException is rethrown as a
 * plain Exception that carries only its message, so the SQL state and cause are not passed on.
 */
package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.database.DataConnection;

import java.sql.Connection;
import java.sql.SQLException;

public class JDBCConnection implements DataConnection {

  private Object dbConnection = null;

  /**
   * Mirrors the last value passed to setAutoCommit; it starts true, matching the JDBC default for
   * a new connection.
   */
  private boolean autoCommit = true;

  public JDBCConnection() {
  }

  public void commit() throws Exception {
    // Fails with a ClassCastException or NullPointerException if setConnection was not given a
    // Connection.
    Connection conn = (Connection) dbConnection;

    try {
      conn.commit();
    } catch (SQLException e) {
      throw new Exception(e.getMessage());
    }

  }

  public Object getConnection() {
    return dbConnection;
  }

  public void rollback() throws Exception {
    Connection conn = (Connection) dbConnection;
    try {
      conn.rollback();
    } catch (SQLException e) {
      throw new Exception(e.getMessage());
    }
  }

  public void setAutoCommit(boolean val) throws Exception {
    autoCommit = val;

    Connection conn = (Connection) dbConnection;
    try {
      conn.setAutoCommit(autoCommit);
    } catch (SQLException e) {
      throw new Exception(e.getMessage());
    }
  }

  public void setConnection(Object o) {
    this.dbConnection = o;
  }
}
