package com.ibm.ive.examples.web;

/**
 * One "key: value" line of an HTTP message; header order and duplicates are kept by HttpMessage.
 */
public class HttpHeader {
	public String key;
	public String value;

	public HttpHeader(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Splits a header line at its first colon; a line without a colon gives the whole line as the
	 * key and an empty value.
	 */
	public HttpHeader(String line) {
		// Only the first colon splits, so "Host: a:80" gives key "Host" and value "a:80".
		int colon = line.indexOf(':');
		if (colon == -1) {
			key = line.trim();
			value = "";
		} else {
			key = line.substring(0, colon).trim();
			value = line.substring(colon + 1).trim();
		}
	}
}
