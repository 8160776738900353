package com.ibm.ive.eccomm.server.database;

/**
 * A connection and the DataAccess objects built on it are tied to one thread, and commit and
 * rollback act on the changes made through it.
 */
public interface DataConnection {
/**
 *  Commit changes.
 */
  public void commit() throws Exception;

/**
 *  Return a new connection to the underlying database engine.
 *  Note: All instances of this object (and DataAccess objects) must
 *  be used by the same thread.
 */
  public Object getConnection() throws Exception;

/**
 *  Undo changes.
 */
  public void rollback() throws Exception;

/**
 *  Set auto-commit mode (not supposed to be used as a frequent toggle).
 *  Note:  Auto-Commit is intended mainly for a single statement, atomic write
 *  transaction.
 */
  public void setAutoCommit(boolean flag) throws Exception;

/**
 * Set the connection which is intended to be used by the getConnection
 * method.  This is required if the file based access is occurring, and the
 * client needs to perform additional processing with the connection object.
 */
  public void setConnection(Object connectObj) throws Exception;

}
