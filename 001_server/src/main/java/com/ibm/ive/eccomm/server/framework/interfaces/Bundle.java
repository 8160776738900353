package com.ibm.ive.eccomm.server.framework.interfaces;

/*
	The Device Management Server API representation of a Bundle together with its data
*/

public interface Bundle extends BundleInfo, Pluggable {

/**
  * Returns the current bundle data
  */

  public byte[] getBundleData() throws ServerException;

/**
  * Sets the bundle data 
  */

  public void setBundleData(byte[] data) throws ServerException;

} // Bundle
