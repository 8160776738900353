/*
 * Checks user-entered host, port and web application path strings. Each static validator trims its
 * input, applies its rules in a fixed order and returns the localized message for the first rule
 * that fails, or null if the value passes. The validators share no state.
 */
package com.ibm.ive.eccomm.bde.util;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Utility class for validation methods 
 */
public class ValidationUtil {

	/**
	 * A null host throws NullPointerException at trim; an all-whitespace host trims to empty and
	 * is reported as blank.
	 */
	public static String validateHost(String host) {
		String realHost = host.trim();
    		
    	if (realHost.length() == 0) {
    		return CDSBundleCoreMessages.getString("ValidationUtil.Hostname_cannot_be_blank_1"); //$NON-NLS-1$
    	}
    	if (realHost.indexOf(" ") != -1) { //$NON-NLS-1$
    		return CDSBundleCoreMessages.getString("ValidationUtil.Hostname_cannot_contain_spaces_3"); //$NON-NLS-1$
    	}

    	try {
    		// side-effect: if the hostname is malformed, constructor throws a MalformedURLException
    		new URL("http", realHost, "/"); //$NON-NLS-1$ //$NON-NLS-2$
    	} catch (MalformedURLException e ) {
    		return CDSBundleCoreMessages.getString("ValidationUtil.Invalid_hostname_6"); //$NON-NLS-1$
    	}
		return null;	
	}
	
	public static String validatePort(String port) {
		String realPort = port.trim();
    	if (realPort.length() == 0) {
    		return CDSBundleCoreMessages.getString("ValidationUtil.Port_cannot_be_blank_7"); //$NON-NLS-1$
    	}
    	try {
    		// Zero and negative values fail the greater-than-0 rule; text such as "80a", or a
    		// value beyond int range, throws NumberFormatException and is reported as not a
    		// number.
    		int portNum = Integer.parseInt(realPort);
    		if (portNum <=0) {
    			return CDSBundleCoreMessages.getString("ValidationUtil.Port_must_be_greater_than_0_8"); //$NON-NLS-1$
    		}
    	} catch (NumberFormatException exp) {
    		return CDSBundleCoreMessages.getString("ValidationUtil.Port_must_be_a_number_9"); //$NON-NLS-1$
    	}
    	return null;
	}
	
	public static String validateWebapp(String webapp) {
		String realWebapp = webapp.trim();
    	
    	if (realWebapp.length() == 0) {
    		return CDSBundleCoreMessages.getString("ValidationUtil.Webapp_cannot_be_blank_10"); //$NON-NLS-1$
    	}
    	
    	// Example: "/app" passes, "app" fails here, and "/" alone fails the ending check below.
    	if (!realWebapp.startsWith("/")) { //$NON-NLS-1$
    		return CDSBundleCoreMessages.getString("ValidationUtil.Webapp_must_start_with_a___/___11"); //$NON-NLS-1$
    	}
    	
    	if (realWebapp.endsWith("/")) { //$NON-NLS-1$
    		return CDSBundleCoreMessages.getString("ValidationUtil.Webapp_cannot_end_with_a___/___12"); //$NON-NLS-1$
    	}
    	
    	if (realWebapp.indexOf(" ") != -1) { //$NON-NLS-1$
    		return CDSBundleCoreMessages.getString("ValidationUtil.Webapp_cannot_contain_spaces_14"); //$NON-NLS-1$
    	}
        	
		return null;	
	}
}
