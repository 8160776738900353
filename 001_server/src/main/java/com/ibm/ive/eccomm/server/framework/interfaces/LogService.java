package com.ibm.ive.eccomm.server.framework.interfaces;

/**
 * The LogService is used to log important event messages on the server.
 */

public interface LogService extends Pluggable {

  /**
    * Logs the given entry.
    */
  public void logEvent(LogEntry le);

} // LogService
