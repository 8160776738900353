package com.ibm.ive.eccomm.server.framework.interfaces;

/*
	Administrative interface to manage sessions
*/

public interface Admin extends Pluggable {

/**
  * Closes the session
  *
  *	@param sessionID		The ID of the session to close
  *
  *	@exception ServerException	
  */

  public void closeSession(String sessionID) throws ServerException;

/**
  * Returns the session for the specified session ID
  *
  */

  public Session getSession(String sessionID) throws ServerException;

/**
  * Returns the current session for the specified station
  *
  */

  public Session getStationSession(String stationID) throws ServerException;

/**
  * Attempts a login with the specified user and station using the supplied password. 
  *
  *	@param user			User attempting the login
  *	@param station		Station performing the login
  *	@param password		Password for the User, can be null
  *
  *	@return Session		New Session containing User, Station and SessionID
  *
  *	@exception ServerException	if the login cannot be performed
  */

  public Session login(User user, Station station, String password) throws ServerException;

/**
 * Verifies if the given session ID is valid for the given station
 *
 */

  public boolean verifySession(String sessionID, String stationID) throws ServerException;

} // Admin
