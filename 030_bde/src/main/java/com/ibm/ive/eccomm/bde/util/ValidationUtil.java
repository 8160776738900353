package com.ibm.ive.eccomm.bde.util;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;

import java.net.MalformedURLException;
import java.net.URL;

public class ValidationUtil {

	/**
	 * Validate a hostname.  Should contain no spaces, no protocol -- basically have to be able 
	 * to stick in a URL with no prior validation
	 */
	public static String validateHost (String host) {
		// A null argument throws NullPointerException here. Each validator returns null when the
		// input is valid, otherwise a message to show.
		String realHost = host.trim();
		if (realHost.length() == 0) {
			return CDSBundleCoreMessages.getString ("ValidationUtil.Hostname_cannot_be_blank_1");
 		}
 		// Only the space character is checked; tabs and other whitespace inside the name pass this
 		// test.
 		if (realHost.indexOf (" ") != -1) {
 			return CDSBundleCoreMessages.getString ("ValidationUtil.Hostname_cannot_contain_spaces_3");
		}
		
		// Now fun time -- try to create a URL
		try {
			// Building an http URL with path "/" rejects a host that could not sit in a URL. Only
			// MalformedURLException is turned into a message.
			new URL ("http", realHost, "/");
			return null;
		} catch (MalformedURLException e) {
			return CDSBundleCoreMessages.getString ("ValidationUtil.Invalid_hostname_6");
		}
	}
	
	/**
	 * Validate a port.  Should be greater than 0
	 */
	public static String validatePort (String port) {
		String realPort = port.trim();
		if (realPort.length() == 0) {
			return CDSBundleCoreMessages.getString ("ValidationUtil.Port_cannot_be_blank_7");
		}
		try {
			// Non-numeric text, and values beyond int range such as "99999999999", both give the
			// "must be a number" message.
			int portNum = Integer.parseInt (realPort);
			// Zero and negative numbers are rejected; no upper bound is checked, so 70000 passes.
			if (portNum <= 0) {
				return CDSBundleCoreMessages.getString ("ValidationUtil.Port_must_be_greater_than_0_8");
			}
		} catch (NumberFormatException e) {
			return CDSBundleCoreMessages.getString ("ValidationUtil.Port_must_be_a_number_9");
		}				
		return null;
	}

	/**
	 * Validate a webapp.  Should start with a '/', and not end with a '/'. No spaces
	 */
	public static String validateWebapp (String webapp) {
		String realWebapp = webapp.trim();
		if (realWebapp.length() == 0) {
			return CDSBundleCoreMessages.getString ("ValidationUtil.Webapp_cannot_be_blank_10");
		}
 		if (!realWebapp.startsWith ("/")) {
 			return CDSBundleCoreMessages.getString ("ValidationUtil.Webapp_must_start_with_a___/___11");
		}
 		// A lone "/" passes the start check but fails here, so the root path cannot be given.
 		if (realWebapp.endsWith("/")) {
 			return CDSBundleCoreMessages.getString ("ValidationUtil.Webapp_cannot_end_with_a___/___12");
 		}
		if (realWebapp.indexOf (" ") != -1) {
			return CDSBundleCoreMessages.getString ("ValidationUtil.Webapp_cannot_contain_spaces_14");
		}
		return null;
	}
}
