package com.ibm.ive.eccomm.server.framework.interfaces;

/*
 * The QueuedRequest object defines information which is queued on the Device Management Server 
 * and can be sent back to the device.
 */

public class QueuedRequest {

	/**
	 * Every String field starts as "" rather than null, so the getters return an empty string
	 * until a setter runs. A setter given null stores null, though.
	 */
	private String 	id = "";
	/**
	 * 0 matches no REQUEST_ constant in InterfaceConstants, which start at 1, so an unset request
	 * type is easy to spot.
	 */
	private int 	requestType = 0;
	private String 	bundleName = "";
	private String 	bundleVersion = "";
	private String 	bundleURL = "";

/**
 * Retrieve the name of the bundle
 */

public String getBundleName() {
	return bundleName;
}

/**
 * Retrieve the URL of the bundle
 */

public  String getBundleURL(){
	return bundleURL;
}

/**
 * Retrieve the version of the bundle
 */

public String getBundleVersion() {
	return bundleVersion;
}

/**
 * Retrieve the installation ID of the bundle
 */

public String getInstallationID() {
	return id;
}

/**
 * Retrieve the request type of the bundle.
 * this is one of the REQUEST values defined in InterfaceConstants.
 */

public int getRequestType() {
	return requestType;
}

/**
 * Sets the name of the bundle represented in this queued request.
 */

public void setBundleName(String name) {
	bundleName = name;
}

/**
 * Sets the URL of the bundle represented in this queued request.
 */

public void setBundleURL(String aURL) {
	bundleURL = aURL;
}
	
/**
 * Sets the version of the bundle represented in this queued request.
 */

public void setBundleVersion(String version) {
	bundleVersion = version;
}

/**
 * Sets the installation ID for the bundle represented
 * in this queued request.
 */

public void setInstallationID(String installationID) {
	// The installation ID is held in the field named id; getInstallationID returns it.
	id = installationID;
}

/**
 * Expects one of the REQUEST_ values from InterfaceConstants; nothing here checks the value.
 */
public void setRequestType(int type) {
	requestType = type;
}

} // QueuedRequest
