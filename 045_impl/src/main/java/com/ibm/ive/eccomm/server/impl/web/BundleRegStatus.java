package com.ibm.ive.eccomm.server.impl.web;

/**
 * The outcome of registering one bundle: a status (0 registered, 1 already
 * there), a message and the key of the bundle.
 */
public class BundleRegStatus {
	/**
	 * Until set: status 0, an empty message and no bundle key.
	 */
	private int status = 0;
	private String message = "";
	private String bundleKey = null;

	public BundleRegStatus() {
		super();
	}

	public String getBundleKey() {
		return bundleKey;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public void setBundleKey(String key) {
		bundleKey = key;
	}

	public void setMessage(String text) {
		message = text;
	}

	public void setStatus(int value) {
		status = value;
	}
}
