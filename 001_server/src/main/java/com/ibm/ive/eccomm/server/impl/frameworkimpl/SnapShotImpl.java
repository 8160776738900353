/*
 * Holds the summary attributes of a snapshot as strings, plus its registration date and raw bytes,
 * and lets callers read, set, copy and print them. Several setters normalise their input: address
 * length is trimmed, endian is lower-cased, and the OS version is condensed. Two string forms
 * exist side by side. getSnapShotURI builds "/name?id", which setSnapShotURI can parse back.
 * toString, and getURL through it, builds a query-like list of the platform attributes.
 */
package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.SnapShot;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.Version;

import java.util.Date;

/**
 * A snapShot represents an object that is sent to a station.  This
 * file represents summary information for the snapshot.
 */
public class SnapShotImpl extends Object implements SnapShot , Cloneable, EConstants, ServerConstants  {

	/**
	 * The string fields start empty rather than null, so display and toString print blanks until a
	 * setter stores a value.
	 */
	private String id = "";
	private String name = "";
	private String	processor = "";
	private String	addressLength = "";
	private String	endian = "";
	private String	os = "";
	private String	osVersion = "";
	private String	vm = "";
	private String	implType = "";
	private String	language = "";
	private String	country = "";
	private String	description = "";
	/**
	 * Date(0) is the epoch; it stands until one of the setDateRegistered overloads replaces it.
	 */
	private Date dateRegistered = new Date(0);

	/**
	 * An empty array rather than null, so getData on a fresh instance returns a zero-length array.
	 */
	private byte[] data = new byte[0];
/** 
 * This method makes a shallow copy of the SnapShot. The data bytes
 * associated with the snapShot are shared with the copy, not duplicated.
 */

public Object clone() {
	try {
		// The shallow copy also shares the mutable Date object, so changing it through one
		// instance shows in the other.
		Object clonedSnapShot = super.clone();
		return (SnapShotImpl) clonedSnapShot;
	} catch (CloneNotSupportedException ex) {
	}
	// This line is reached only if super.clone throws, which Object.clone does not do for a class
	// that implements Cloneable.
	return null;
}

public void display() {
	
	// Any exception from the console is swallowed, so display never throws. The ID and date are
	// not part of this printout: the ID is, but the registration date and raw data are not.
	try {
		
		Config.console.println();
		Config.console.println("SnapShot ID      = "+ getID());
		Config.console.println("SnapShot Name    = "+ getName());
		Config.console.println("Processor        = "+ getProcessor());
		Config.console.println("Address Length   = "+ getAddressLength());
		Config.console.println("Endian           = "+ getEndian());
		Config.console.println("OS               = "+ getOS());
		Config.console.println("OSVersion        = "+ getOSVersion());
		Config.console.println("ImplType         = "+ getImplType());
		Config.console.println("VM               = "+ getVM());
		Config.console.println("Language         = "+ getLanguage());
		Config.console.println("Country          = "+ getCountry());
		Config.console.println("Description      = "+ getDescription());
		Config.console.flush();
	} catch(Exception ex) {
	}
	
}

	
public String getAddressLength () {
	return addressLength;
}

public String getCountry () {
	return country;
}

public byte[] getData() {
	return data;
}

public java.util.Date getDateRegistered() {
	return dateRegistered;
}

public String getDateRegisteredAsString() {
	return new Clock().getDateTimeAsString(dateRegistered);
}

public String getDescription () {
	return description;
}

public String getEndian () {
	return endian;
}

public String getID() {
	return id;
}

public String getImplType() {
	return implType;
}
	
public String getLanguage () {
	return language;
}

public String getName() { 
	return name;
}

public String getOS () { 
	return os;
}

public String getOSVersion () { 
	return osVersion;
}

public String getProcessor () { 
	return processor;
}

public String getSnapShotURI() { 
    // For example, name "app" and id "42" give "/app?42".
    return "/" + name + "?" + this.id;
}

public String getURL() {
	return toString();
}

public String getVM () { 
	return vm;
}

public void setAddressLength (String value) { 
	// The value must not be null, because trim is called on it.
	addressLength = value.trim();
}

public void setContext(Object context) throws ServerException {
}

public void setCountry (String value) { 
	country = value;
}

public void setData (byte[] b) { 
	data = b;
}

/**
 * setDateRegistered parses the registration date from its string
 * representation. Throws an exception if the string cannot be parsed.
*/

public void setDateRegistered (String value) throws Exception {
	dateRegistered = new Clock().getDateTimeFromString(value);
}

public void setDateRegistered(Date date) {
  dateRegistered = date;
}

public void setDescription (String value) { 
	description = value;
}

/* Endian is always stored in lower case. */
public void setEndian (String value) { 
  // The value must not be null here either, and later reads of endian always return lower case.
  endian = value.toLowerCase();
}

public void setID (String value) { 
	id = value;
}

public void setImplType (String value) { 
	implType = value;
}

public void setLanguage (String value) { 
	language = value;
}

public void setName (String value) { 
  name = value;
}

public void setOS (String value) {
  os = value;
  }

/**
 * Stores the version in its condensed form.
 */

public void setOSVersion (String value) {
     osVersion = new Version(value).asCondensedString();
  }

public void setProcessor (String value) { 
	processor = value;
}

public void setSnapShotURI(String uri) throws Exception {

	String param = uri;
	int sep = 0,start=0;
	
	// The first '?' splits the URI, so any later '?' stays in the id. For example, "/dir/app?42"
	// gives id "42".
	if ( (sep = param.indexOf("?")) >= 0) {
	    //Set the ID
        this.id = param.substring(sep+1);
	    //Set the Snapshot Name
        String fullName = param.substring(start,sep);
        // Only the text before the '?' is searched, so "/dir/app" yields the name "app", and "app"
        // with no slash is kept whole.
        if ((sep = fullName.lastIndexOf("/")) >= 0) {
        	this.name = fullName.substring(sep+1);
        } else {
        	this.name = fullName;
        }
    } else {
    	// A URI with no '?' is rejected, and in that case neither id nor name is changed.
    	throw new Exception("Malformed URI");
    }

	return;
}

public void setVM (String value) { 
	vm = value;
}

public String toString() {
	// For example, name "app" and processor "x86" start the result as
	// "app?&Processor=x86&AddressLength=...". A '&' follows the '?', and id, description and date
	// are left out.
	String url = "";
	
	url = url + this.name + "?"; 
	url = url + "&" + "Processor" + "=" + this.processor;
	url = url + "&" + "AddressLength" + "=" + this.addressLength;
	url = url + "&" + "Endian" + "=" + this.endian;
	url = url + "&" + "OS" + "=" + this.os;
	url = url + "&" + "OSVersion" + "=" + this.osVersion.toString();
	url = url + "&" + "VM" + "=" + this.vm;
	url = url + "&" + "ImplType" + "=" + this.implType;
	url = url + "&" + "Language" + "=" + this.language;
	url = url + "&" + "Country" + "=" + this.country;
	return url;	
}


}
