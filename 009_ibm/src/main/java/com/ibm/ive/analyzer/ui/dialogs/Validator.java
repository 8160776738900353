/*
 * Static string checks for dialog input: integers, integers within an inclusive range, port
 * numbers in 0..65535, and dotted four-part IP addresses.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import java.util.StringTokenizer;

/**
 *  Collection of static methods for validating data
 * 
 */

public abstract class Validator {
	
	public static final int MIN_PORT_NUMBER = 0;
	public static final int MAX_PORT_NUMBER = 65535; 

	public static boolean isValidIpAddress(String ipAddress) {
		if (ipAddress == null || ipAddress.length() == 0) {
			return false;
		}
		StringTokenizer st = new StringTokenizer(ipAddress, ".");
		if (st.countTokens() != 4) {
			return false;
		}
		while (st.hasMoreTokens()) {
			if (!isValidInteger(st.nextToken(), 0, 255)) {
				return false;
			}
		}
		return true;
	}


	public static boolean isValidInteger(String number) {
		if (number != null && number.length() > 0) {
			try {
				Integer.parseInt(number);
				return true;
			} catch (NumberFormatException e) {
			}
		}
		return false;
	}
	
	public static boolean isValidInteger(String number, int min, int max) {
	 	if (number != null && number.length() > 0) {
			try {
				// Text outside the int range throws NumberFormatException, so it returns false
				// like any non-numeric text.
				int i = Integer.parseInt(number);
				if (i >= min && i <= max) {
					return true;
				}
			} catch (NumberFormatException e) {
			}
		}
		return false;
	}

	public static boolean isValidPortNumber(String portNumber) {
		return isValidInteger(portNumber, MIN_PORT_NUMBER, MAX_PORT_NUMBER);
	}
}
