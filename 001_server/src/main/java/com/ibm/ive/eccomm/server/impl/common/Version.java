/*
 * Parses dotted version strings into a fixed number of integer tokens and compares versions by
 * their zero-padded text. The token count comes from getNumTokens, which the constructor reads
 * before parsing, so a subclass can override it. Missing and non-numeric tokens become 0, and
 * extra tokens are ignored. The condensed form turns an all-zero version into an empty string.
 */
package com.ibm.ive.eccomm.server.impl.common;

import java.util.StringTokenizer;

public class Version {
	protected int numTokens = 0;
	private int[] tokens = null;

	private Version() {
		super();
	}

	public Version(String strVersion) {
		super();

		// Must come before initialize, which sizes the token array from this count.
		numTokens = getNumTokens();
		initialize(strVersion);
	}

	public String asCondensedString() {
		String returnValue = "";

		// For example, "0.0.0", "" and null all give an empty string here.
		if (isZero()) {
			return returnValue;
		}
		for (int i = 0; i < numTokens; i++) {
			returnValue += (tokens[i] + "");
			if ((i + 1) < numTokens) {
				returnValue += ".";
			}
		}
		return returnValue;
	}

	public String asExpandedString() {
		String returnValue = "";

		for (int i = 0; i < numTokens; i++) {
			// Each token is padded to four digits so text order matches numeric order: "1.10"
			// expands to "0001.0010.0000" and sorts after "0001.0009.0000" from "1.9".
			returnValue += padLeft( ((tokens[i] + "")), '0', 4);

			if ((i + 1) < numTokens) {
				returnValue += ".";
			}
		}
		return returnValue;
	}

	public int[] asIntArray() {
		return tokens;
	}

	public boolean earlierThan(Version arg) {
		boolean returnValue = false;

		returnValue = (asExpandedString().compareTo(arg.asExpandedString()) < 0);

		return returnValue;
	}

	/**
	 * Compares the expanded strings: negative, zero or positive as this version is
	 * earlier than, equal to or later than the argument.
	 */
	public int compareTo(Version arg) {
		return asExpandedString().compareTo(arg.asExpandedString());
	}

	public boolean earlierThan(String arg) {
		return earlierThan(new Version(arg));
	}

	public boolean equalOrEarlierThan(Version arg) {
		if (equals(arg)) {
			return true;
		} else {
			return earlierThan(arg);
		}
	}

	public boolean equalOrEarlierThan(String arg) {
		return equalOrEarlierThan(new Version(arg));
	}

	public boolean equalOrLaterThan(Version arg) {
		if (equals(arg)) {
			return true;
		} else {
			return laterThan(arg);
		}
	}

	public boolean equalOrLaterThan(String arg) {
		return equalOrLaterThan(new Version(arg));
	}

	public boolean equals(Version arg) {
		boolean returnValue = true;

		int[] args = null;
		args = arg.asIntArray();

		// Checks only the first numTokens entries of this version, so arg's array must be at least
		// that long.
		for (int i = 0; i < numTokens; i++) {
			if (tokens[i] != args[i]) {
				returnValue = false;
				break;
			}
		}

		return returnValue;
	}

	public boolean equals(String arg) {
		return equals(new Version(arg));
	}

	public int getNumTokens() {
		return 3;
	}

	private void initialize(String strVersion) {
		String element = null;
		StringTokenizer tokenizer = null;

		// set all elements to the default value;
		// null and empty input leave all elements at 0

		tokens = new int[numTokens];
		for (int i = 0; i < numTokens; i++) {
			tokens[i] = 0;
		}

		if (strVersion == null || strVersion.trim().length() == 0)
		{
			return;
		}

		int len = strVersion.length();
		
		// try to parse the input string
		
		tokenizer = new StringTokenizer(strVersion, ".");
		for (int i = 0; (i < numTokens) && (tokenizer.hasMoreTokens()); i++) {			
			// Spaces around each token are trimmed, so "1 . 2" parses like "1.2"; StringTokenizer
			// skips empty tokens, so "1..3" gives 1.3.0.
			element = tokenizer.nextToken().trim();
			// A token with any non-digit, such as "2a" or "-1", stays 0; an all-digit token too
			// large for an int makes parseInt throw NumberFormatException.
			if (isNumeric(element)) {
				tokens[i] = Integer.parseInt(element);
			}
		}
	}

	private boolean isNumeric(char c) {
		boolean nonDigitFound = true;

		if (c >= '0' && c <= '9') {
			nonDigitFound = false;
		}

		return !nonDigitFound;
	}

	private boolean isNumeric(String element) {
		for (int i = 0; i < element.length(); i++) {
			if (!isNumeric(element.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public boolean isZero() {
		for (int i = 0; i < numTokens; i++) {
			if (tokens[i] != 0) {
				return false;
			}
		}
		return true;
	}

	public boolean laterThan(Version arg) {
		boolean returnValue = false;

		returnValue = (asExpandedString().compareTo(arg.asExpandedString()) > 0);

		return returnValue;
	}

	public boolean laterThan(String arg) {
		return laterThan(new Version(arg));
	}

	private String padLeft(String arg, char ch, int len) {
		String returnValue = arg;

		int delta = len - arg.length();

		// Inputs already at or over the width get no padding, since delta is zero or negative.
		for (int i = 0; i < delta; i++) {
			returnValue = ch + returnValue;
		}

		return returnValue;
	}

	/**
	 * This function returns a String representation of this Version's data
	 * members.
	 * 
	 * @return a String containing this Version's Strings.
	 */
	public String toString() {
		return asCondensedString();
	}
}
