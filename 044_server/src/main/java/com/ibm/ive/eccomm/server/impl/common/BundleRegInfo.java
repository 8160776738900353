/*
 * A cloneable record of one bundle registration: a key, name, version, registration date,
 * submitting user and an integer status. Dates convert to and from strings through Clock. The
 * version is stored as a Version but read and written as a String. Status starts at 42, and
 * getStatusName maps 42, 43 and 44 to short labels.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.impl.ServerConstants;

import java.util.Date;

public class BundleRegInfo implements ServerConstants, Cloneable {
	private String bndKey = "";
	private String name = "";
	private Version version = null;
	/**
	 * Defaults to the moment the object is constructed, so a record that never has its date set
	 * reports its creation time.
	 */
	private java.util.Date dateRegistered = new java.util.Date();
	private String userSubmitted = "";
	private int status = 42;


	public BundleRegInfo() {
		super();
	}
	
	
	
	/**
	 * Clone.
	 */
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so the clone shares the same Date and Version
			// objects as the original.
			return (BundleRegInfo) super.clone();
		} catch (CloneNotSupportedException bcne) {
			return null;
		}
	}
	


	/**
	 * getBndKey
	 */
	public String getBndKey() {
		return bndKey;
	}



	/**
	 * getDateRegistered
	 */
	public java.util.Date getDateRegistered() {
		return dateRegistered;
	}
	
	
	
	/**
	 * getDateRegisteredAsString
	 */
	public String getDateRegisteredAsString() {
		Clock clk = new Clock();
		return clk.getDateTimeAsString(dateRegistered);
	}



	/**
	 * getName
	 */
	public String getName() {
		return name;
	}



	/**
	 * getStatus
	 */
	public int getStatus() {
		return status;
	}
	
	
	
	/**
	 * getStatusName
	 */
	public String getStatusName() {
		String ret = "";
		// Any status other than 42, 43 or 44 yields an empty string.
		if (status == 42) {
			ret = "Reg";
		} else if (status == 44) {
			ret = "Del";
		} else if (status == 43) {
			ret = "Rel";
		}
		
		return ret;
	}
	
	
	
	/**
	 * getUserSubmitted
	 */
	public String getUserSubmitted() {
		return userSubmitted;
	}
	
	
	
	/**
	 * getVersion
	 */
	public String getVersion() {
		// Lazily replaces a missing version with Version(""), so this never returns null. The
		// first call also stores that default in the field.
		if (version == null) {
			version = new Version("");
		}
		
		return version.toString();
	}


	/**
	 * setBndKey
	 */
	public void setBndKey(String newBndKey) {
		bndKey = newBndKey;
	}


	/**
	 * setDateRegistered
	 */
	public void setDateRegistered(String newDateRegistered) throws Exception {
		Clock clk = new Clock();
		// Parses through Clock, and any parse failure propagates to the caller as an Exception.
		dateRegistered = clk.getDateTimeFromString(newDateRegistered);
	}	


	/**
	 * setDateRegistered
	 */
	public void setDateRegistered(java.util.Date newDateRegistered) {
		dateRegistered = newDateRegistered;
	}



	/**
	 * setName
	 */
	public void setName(String newName) {
		name = newName;
	}



	/**
	 * setStatus
	 */
	public void setStatus(int newStatus) {
		status = newStatus;
	}



	/**
	 * setUserSubmitted
	 */
	public void setUserSubmitted(String newUserSubmitted) {
		userSubmitted = newUserSubmitted;
	}



	/**
	 * setVersion
	 */
	public void setVersion(String v) {
		version = new Version(v);
	}
}
