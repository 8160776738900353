package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.EventTimer;
import com.ibm.ive.eccomm.server.impl.common.EventTimerListener;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * ConnectionPool creates and maintains a pool of JDBC connections on behalf of
 * one JDBC datastore.
 * <p>
 * ConnectionPools may have the following properties set in the properties file:
 * <p>
 * <b><i>Required</i></b>
 * <ul>
 * <li><b>JDBCDriver</b> - JDBC Driver Class name</li>
 * <li><b>JDBCConnectionURL</b> - Connection URL</li>
 * </ul>
 * <i><b>Also required for configuration</b></i>
 * <ul>
 * <li><b>ConnectionPoolSize</b> - Initial number of pooled connections. <i>Note:
 * must be equal or less to max connections allowed by database server.</i></li>
 * <li><b>ConnectionPoolMax</b> - Maximum number of connections allowed in this
 * pool. (-1 indicates no limit)</li>
 * <li><b>ConnectionTimeout</b> - Number of seconds a connection may remain
 * inactive in the pool before it is released. This also determines the interval
 * between connection checks.</li>
 * <li><b>ConnectionUseCount</b> - Number of transactional uses before the
 * connection is destroyed</li>
 * </ul>
 * <i><b>Optional Connection properties</b></i>
 * <ul>
 * <li>Any property set here may provide specific driver-dependent values</li>
 * </ul>
 *  
 */
public class ConnectionPool implements EventTimerListener, ServerConstants {

  /**
   * Field names match the property keys read in initialize.
   */
  String JDBCDriver;

  String JDBCConnectionURL;

  int ConnectionPoolSize;

  int ConnectionPoolMax;

  int ConnectionUseCount;

  int ConnectionTimeout;

  Properties JDBCProperties;

  private boolean poolTrace = false;

  int MaxConnections = -1;

  Vector pool;

  EventTimer timer;

  /**
   * Add a connection
   * 
   * @return int The index of the new connection
   */
  private synchronized int addConnection() {
    int index = -1;

    try {
      // Asks fillPool for exactly one more connection than the pool now holds.
      int size = pool.size();
      size = size + 1;

      fillPool(size);

      // If the size did not grow, -1 is returned and the caller treats the pool as exhausted.
      if (size == pool.size()) {
        if (poolTrace)
          trace("addConnection:  New Connection Added");
        index = size - 1;
      }

    } catch (Exception exc) {
      if (Config.getDebugOption() > 1)
        exc.printStackTrace();
    }
    return index;
  }

  /**
   * Close the specified connection
   * 
   * @param o
   *          The JDBC connection object (Synchronized)
   */
  private synchronized void close(ConnectionObject o) {

    if (o == null) {
      return;
    }

    if (o.con != null) {
      try {
        o.con.close();
        if (poolTrace)
          trace("Connection Closed in Database Manager");
      } catch (Exception exc) {
        // Ignore
      }
      o.con = null;
    }
  }

  /**
   * Close the specified connection
   * 
   * @param con
   *          The JDBC connection object returned by the driver
   */
  public synchronized void close(Connection con) throws Exception {
    int index = find(con);

    // Release connection to be reused
    if (index != -1) {
      ConnectionObject o = (ConnectionObject) pool.elementAt(index);

      // A use count of zero or less (including -1 when the key is missing) disables recycling by
      // use count.
      if (ConnectionUseCount > 0 && o.useCount >= ConnectionUseCount) {
        if (poolTrace)
          trace("CloseConnection: (USE COUNT AT LIMIT - REMOVING)  connectionID="
              + o.connectionID
              + "  useCount="
              + o.useCount);

        removeFromPool(index);

        // Re-fill the pool
        fillPool(ConnectionPoolSize);
      } else {
        touch(o);
        o.inUse = false;
        if (poolTrace)
          trace("CloseConnection: (INUSE FLAG Re-Set - False)  connectionID="
              + o.connectionID
              + "  useCount="
              + o.useCount);
      }
    }

    // An unknown or null connection is an error; a throwaway exception is thrown and caught only
    // to log a stack trace when debug is above 1.
    if (index == -1) {
      try {
        // we need to get a stack trace
        throw new Exception("Connection Pool: Dying on close connection");
      } catch (Exception exc) {
        if (Config.getDebugOption() > 1)
          exc.printStackTrace();
        throw new Exception("SEVERE - Connection Not Found");
      }
    }
  }

  /**
   * Extract a property value
   * 
   * @param prop
   *          The property object
   * @param key
   *          The property key name
   * @return String The property value
   */
  private String consume(Properties prop, String key) {
    // Removes each recognised key so that only driver-specific properties remain for
    // DriverManager.getConnection.
    String value = null;
    if (prop != null && key != null) {
      value = prop.getProperty(key);
      if (value != null)
        prop.remove(key);
    }
    return value;

  }

  /**
   * Extract a property value as an integer
   * 
   * @param prop
   *          The property object
   * @param key
   *          The property key name
   * @return int The property value
   */
  private int consumeInt(Properties prop, String key) {
    // A missing or non-numeric value gives -1, which createPool reads as "not set".
    int value = -1;
    String string = consume(prop, key);
    if (string != null) {
      try {
        value = Integer.parseInt(string);
      } catch (Exception exc) {
        // Ignore - probably invalid value
      }
    }
    return value;
  }

  /**
   * Create the connection pool.
   * 
   * @exception java.lang.Exception
   */

  private void createPool() throws Exception {
    if (JDBCDriver == null)
      throw new Exception("JDBCDriver property not found");

    if (JDBCConnectionURL == null)
      throw new Exception("JDBCConnectionURL property not found");

    if (ConnectionPoolSize < 0)
      throw new Exception("ConnectionPoolSize property not found");

    if (ConnectionPoolSize == 0)
      throw new Exception("ConnectionPoolSize invalid");

    // Check Connection Maximum
    if (ConnectionPoolMax < ConnectionPoolSize) {
      if (ConnectionPoolMax != -1)
        trace("WARNING - ConnectionPoolMax is invalid - ignored.");
      trace("No Maximum Number of Connections will be enforced.");
      ConnectionPoolMax = -1;
    }

    if (ConnectionTimeout <= 0)
      trace("No Connection Timeouts will occur");

    trace("JDBCDriver = " + JDBCDriver);
    trace("JDBCConnectionURL = " + JDBCConnectionURL);
    trace("ConnectionPoolSize = " + ConnectionPoolSize);
    trace("ConnectionPoolMax = " + ConnectionPoolMax);
    trace("ConnectionUseCount = " + ConnectionUseCount);
    trace("ConnectionTimeout = " + ConnectionTimeout + " seconds");

    // The remaining entries are those left over after consume removed the pool's own keys.
    Enumeration e = JDBCProperties.propertyNames();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      String value = JDBCProperties.getProperty(key);
      trace("(JDBC Property) " + key + " = " + value);
    }

    trace("Registering Driver: " + JDBCDriver);
    // The instance is only created so that the driver class gets loaded; loading is expected to
    // register it with DriverManager.
    Driver driver = (Driver) java.lang.Class.forName(JDBCDriver).newInstance();

    // The pool must exist before fillPool, which reads pool.size().
    pool = new Vector();

    trace("Driver Registered: " + JDBCDriver);

    // Create the initial pool
    trace("Filling Pool - PoolSize=" + ConnectionPoolSize);
    fillPool(ConnectionPoolSize);
  }

  /**
   * Clear all data and references
   */
  public void destroy() {
    if (poolTrace)
      trace("ConnectionPool ... destroy() . .");
    try {
      if (timer != null)
        timer = null;

      if (pool != null) {
        for (int i = 0; i < pool.size(); i++) {
          ConnectionObject o = (ConnectionObject) pool.elementAt(i);
          close(o);
        }
      }
      pool = null;

    } catch (Exception exc) {
      if (Config.getDebugOption() > 1)
        exc.printStackTrace();
    }
  }

  /**
   * Fill the connection pool with the number of connections required
   * 
   * @param poolSize
   *          The number of connections required
   */
  private synchronized void fillPool(int poolSize) throws Exception {
    int added = 0;
    // An SQLException stops filling and leaves the connections added so far in the pool.
    while (pool.size() < poolSize) {
      ConnectionObject o = new ConnectionObject();
      try {
        o.con = DriverManager.getConnection(JDBCConnectionURL, JDBCProperties);

      } catch (SQLException ex) {
        trace("\nSQL EXCEPTION: Database Connect Failed - " + JDBCConnectionURL);
        trace("               Database Service May Not Have Been Started");
        if (Config.getDebugOption() > 1)
          ex.printStackTrace();
        throw ex;
      }

      if (poolTrace)
        trace("New  Connection Acquired From Database Manager");

      // Set the maximum number of connection limit
      if (pool.size() == 0) {
        MaxConnections = o.con.getMetaData().getMaxConnections();

      }
      if ((MaxConnections > 0) && (poolSize > MaxConnections)) {
        trace("WARNING: Size of pool will exceed safe maximum of " + MaxConnections);

      }

      o.inUse = false;
      touch(o);
      pool.addElement(o);
      added++;
    }
    if (poolTrace && added > 0) {
      trace("\nFillPool(): Connections Added to Pool: " + added);
      printPool();
    }
  }

  /**
   * Find the specified connection in the pool
   * 
   * @param con
   *          The JDBC connection object
   * @return int The index of the pool object, otherwise -1.
   */
  private synchronized int find(Connection con) {

    int index = -1;
    if (con == null)
      return index;

    if (pool == null)
      return index;

    // Matches by reference identity, so the same Connection object handed out must be returned.
    for (int i = 0; i < pool.size(); i++) {
      ConnectionObject c = (ConnectionObject) pool.elementAt(i);
      if (c.con == con)
        return i;
    }

    return index;
  }

  /**
   * Get an available connection from the pool.
   * 
   * @return Connection the JDBC connection
   */
  public synchronized Connection getConnection() throws Exception {
    // returns java databaseConnection - or null if none available
    if (pool == null)
      return null;

    Connection con = null;
    ConnectionObject connectionObject = null;
    int poolSize = pool.size();
    // Hands out the first available connection in pool order.
    for (int i = 0; i < poolSize; i++) {
      ConnectionObject o = (ConnectionObject) pool.elementAt(i);
      if (o.isAvailable()) {
        connectionObject = o;

        // Stop loop
        break;
      }
    }

    if (connectionObject == null) {

      // A maximum of -1 means no limit; 0 blocks any growth; otherwise growth stops once the pool
      // reaches the maximum.
      if (ConnectionPoolMax >= 0
          && (ConnectionPoolMax <= 0 || poolSize >= ConnectionPoolMax)) {

        trace("\n----------- Maximum number of connections exceeded ------------- ");
        printPool();
        connectionObject = null;

      } else {

        int index = addConnection();
        if (index >= 0)
          connectionObject = (ConnectionObject) pool.elementAt(index);

      }
    }

    if (connectionObject != null) {
      connectionObject.inUse = true;
      connectionObject.useCount++;
      touch(connectionObject);

      con = connectionObject.con;
      if (poolTrace)
        trace("getConnection:  connectionID="
            + connectionObject.connectionID
            + "  useCount="
            + connectionObject.useCount);
    }

    // No connection available throws an exception to the caller, so callers never
    // receive null from this point on.
    if ((con == null)) {
      try {
        // we need to get a stack trace
        throw new Exception("Connection Pool: Dying on get connection");
      } catch (Exception ex) {
        if (Config.getDebugOption() > 1)
          ex.printStackTrace();
        System.out.println("SEVERE - No Connections Available");
        System.out.flush();
        throw new Exception("SEVERE - No Connections Available");
      }
    }

    return con;
  }

  /**
   * Create the connection pool.
   * 
   * @param prop
   *          The pool configuration property
   * @exception java.lang.Exception
   */
  public void initialize(Properties prop) throws Exception {
    // The caller's Properties object is kept and changed in place by the consume calls.
    JDBCProperties = prop;

    JDBCDriver = consume(JDBCProperties, "JDBCDriver");
    JDBCConnectionURL = consume(JDBCProperties, "JDBCConnectionURL");
    ConnectionPoolSize = consumeInt(JDBCProperties, "ConnectionPoolSize");
    ConnectionPoolMax = consumeInt(JDBCProperties, "ConnectionPoolMax");
    ConnectionTimeout = consumeInt(JDBCProperties, "ConnectionTimeout");
    ConnectionUseCount = consumeInt(JDBCProperties, "ConnectionUseCount");

    trace("ConnectionPool initialize() . . .");

    try {
      trace(" ... createPool()");
      createPool();
      trace(" ... end createPool()");
    } catch (Exception e) {
      trace("Unable to Create Database Connection Pool: " + e.getMessage());
      throw new Exception("Unable to Create Database Connection Pool: " + e.getMessage());
    }
    
    if (ConnectionTimeout > 0) {
      // The timeout is in seconds, so 30 gives a 30000 ms check interval. The long literal keeps
      // large values from overflowing int.
      this.timer = new EventTimer(this, ConnectionTimeout * 1000L);
      timer.start();
    }
  }

  /**
   * Print the pool to the system console
   */
  public void printPool() {
    if (!poolTrace)
      return;
    trace("\n------ ConnectionPool ------");

    if (pool == null)
      return;

    for (int i = 0; i < pool.size(); i++) {
      ConnectionObject o = (ConnectionObject) pool.elementAt(i);
      trace("" + i + "=" + o);
    } // end for

    return;

  }

  /**
   * Remove and close a connection form the pool
   * 
   * @param index
   *          The index of connection in the pool (Synchronized)
   */
  private synchronized void removeFromPool(int index) {
    // An index past the end is ignored; a negative index is not checked.
    if (pool == null)
      return;
    if (index >= pool.size())
      return;
    ConnectionObject o = (ConnectionObject) pool.elementAt(index);
    close(o);
    pool.removeElementAt(index);
    if (poolTrace) {
      trace("\nConnection Removed From Pool: connectionID="
          + o.connectionID
          + "   useCount="
          + o.useCount);
      printPool();
    }
  }

  /**
   * Sets the trace output
   * 
   * @param flag
   *          Indicates if tracing is on or off
   */
  public void setTrace(boolean flag) {
    poolTrace = flag;
  }

  /**
   * Clean up dead connections
   */

  public synchronized void TimerEvent(Object xref) {
    if (pool == null)
      return;

    // First, remove inactive connections from the pool
    long now = System.currentTimeMillis();

    // Reverse the loop so removals do not shift unvisited entries
    for (int i = pool.size() - 1; i >= 0; i--) {
      ConnectionObject o = (ConnectionObject) pool.elementAt(i);
      if (o.inUse)
        continue;

      // don't close connection if just used
      if (ConnectionTimeout > 0 && o.lastAccess + ConnectionTimeout * 1000 < now) {

        // Connection Timeout - Close Connection
        if (poolTrace)
          trace("Connection removed due to inactivity");
        removeFromPool(i);
      }
    }

    // Second, remove connections that become unusable
    for (int i = pool.size() - 1; i >= 0; i--) {
      ConnectionObject o = (ConnectionObject) pool.elementAt(i);
      try {
        // Any exception while checking leaves the entry in place.
        if (o.con.isClosed()) {
          if (poolTrace)
            trace("Connection closed unexpectedly");
          removeFromPool(i);
        }
      } catch (Exception exc) {
        continue;
      }
    }

    // Third, re-fill the pool
    try {
      // Refilling can add new connections beyond those that timed out, so the pool stays near its
      // configured size. Failures are only logged, so the pool may stay short until the next tick.
      if (pool != null && pool.size() < ConnectionPoolSize) {
        fillPool(ConnectionPoolSize);
      }
    } catch (Exception exc) {
      if (Config.getDebugOption() > 1)
        exc.printStackTrace();
    }
  }

  /**
   * Set the last touch time
   * 
   * @param o
   *          The connection object
   */
  private void touch(ConnectionObject o) {
    // Holds the last get, release or creation time, which the idle timeout measures from.
    if (o != null)
      o.lastAccess = System.currentTimeMillis();
  }

  /**
   * Send a trace message to the system console
   * 
   * @param message
   *          The trace message text
   */
  private void trace(String message) {
    if (!poolTrace)
      return;
    StringBuffer buf = new StringBuffer();
    buf.append("ConnectionPool: ").append(message);
    Config.console.println(buf.toString());
    Config.console.flush();
  }

}
