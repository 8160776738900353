package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.Station;

/**
 * The class represents the connection from a station to the
 * server.  It is populated by the information provided as part
 * of a packet header from a station request.
 * 
 */
public class StationImpl extends Object implements Station, Cloneable {

	/**
	 * ID starts as null while the other strings start empty. The service name and port keep "/"
	 * and 0 until the request header sets them.
	 */
	private String ID              = null;
	private String networkAddress  = "";
	private String serviceName     = "/"; 
	private int    servicePort     = 0 ;
	private String clientVersion   = "";

/** 
 * This method copies the content of the Station.
 */

public Object clone() {
	try {
		// All fields are Strings or an int, so setting a field on the copy never affects the
		// original.
		Object clonedStation = super.clone();
		return (StationImpl) clonedStation;
	} catch (CloneNotSupportedException ex) {
	}
	return null;
}

public String getClientVersion() {
	return clientVersion;
}

public String getID() {
  return ID;
}

public String getNetworkAddress() {
    return networkAddress;
}

public String getServiceName() {
    return serviceName;
}

public int getServicePort() {
	return servicePort;
}

public void setClientVersion(String value) {
	clientVersion = value;
}

/**
 * No context is kept, so this call has no effect.
 */
public void setContext(Object context) throws ServerException {
}

public void setID(String value) {
	ID = value;
}

public void setNetworkAddress(String address) {
    this.networkAddress = address;
}

public void setServiceName(String name) {
    serviceName = name;
}

public void setServicePort(int port) {
	servicePort = port;
	return;
}

}
