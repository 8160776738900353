package com.ibm.ive.eccomm.server.framework.interfaces;

/*
	The Device Management Server API client User.
*/

public interface User extends Pluggable {

  public String getID();

  public void setID(String userID);

  /**
   * The interface has a setter for the password but no getter.
   */
  public void setPassword(String userPassword);

  } // User
