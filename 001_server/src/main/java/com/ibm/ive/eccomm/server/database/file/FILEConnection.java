/*
 * Adapts file storage to the DataConnection interface. commit, rollback and setAutoCommit each
 * look up the FILEAccess that DatabaseFactory holds for this connection and forward the call to
 * it. The held connection object is only stored and returned.
 */
package com.ibm.ive.eccomm.server.database.file;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;

public class FILEConnection implements DataConnection {

  private Object dataConnection = null;

  public FILEConnection() {
  }

  public void commit() throws Exception {
    // The cast throws ClassCastException if the factory returns another access type for this
    // connection.
    FILEAccess access = (FILEAccess) DatabaseFactory.getAccess(this);
    access.commit();
  }

  public Object getConnection() {
    return dataConnection;
  }

  public void rollback() throws Exception {
    FILEAccess access = (FILEAccess) DatabaseFactory.getAccess(this);
    access.rollback();
  }

  public void setAutoCommit(boolean val) throws Exception {
    FILEAccess access = (FILEAccess) DatabaseFactory.getAccess(this);
    access.setAutoCommit(val);
  }

  public void setConnection(Object dataConnection) {
    this.dataConnection = dataConnection;
  }
}
