package com.ibm.ive.eccomm.server.framework.interfaces;

/*
	The Device Management Server API client Session.
*/

public interface Session extends Pluggable {

  /**
   * Returns the session ID, the value Admin.verifySession and closeSession take.
   */
  public String getID();

/**
  * Returns station in use for this session
  */

  public Station getStation();

/**
  * Returns user logged in for this session
  */

  public User getUser();

} // Session
