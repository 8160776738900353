/*
 * Stand-in for the result of a licence-server call (see LumClient, which always refuses):
 * the server status (0 = granted), its message and the expiry of a granted licence.
 */
package com.ibm.LUMClient;

public class LicenseTransaction {

	private final long serverStatus;
	private final String serverErrMsg;
	private final long expirationDate;
	private final String expirationDateString;

	LicenseTransaction(long serverStatus, String serverErrMsg, long expirationDate, String expirationDateString) {
		this.serverStatus = serverStatus;
		this.serverErrMsg = serverErrMsg;
		this.expirationDate = expirationDate;
		this.expirationDateString = expirationDateString;
	}

	public long getServerStatus() {
		return serverStatus;
	}

	public String getServerErrMsg() {
		return serverErrMsg;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public String getExpirationDateString() {
		return expirationDateString;
	}
}
