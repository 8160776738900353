package com.ibm.ive.eccomm.server.framework.interfaces;

/*
	The Device Management Server API representation of a station.
*/

public interface Station extends Pluggable {

  /**
   * Returns the station ID, the value Admin.getStationSession and verifySession look up.
   */
  public String getID();

  public String getNetworkAddress();
  public String getServiceName();
  /**
   * An int port number; no range check is done here.
   */
  public int getServicePort();	

  public void setID(String stationID);

  public void setNetworkAddress(String networkAddress);
  public void setServiceName(String serviceName);
  public void setServicePort(int servicePort);

/*
  the assumed client version for this station.
 */

  public String getClientVersion();
  /**
   * The version is held as a String, so any comparison is left to the caller.
   */
  public void setClientVersion(String clientVersion);
  
  } // Station
