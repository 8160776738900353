/*
 * Stand-in for the licence-server client that the licence check (104_utils LUMProduct) talks to.
 * The real client and its server can't be had here. This stand-in opens a local session and then
 * ALWAYS refuses every licence request with "license not found": it grants nothing, holds no
 * keys, and nothing can make it grant.
 */
package com.ibm.LUMClient;

public class LumClient {

	/** Status the licence server gives when no licence is found for the product. */
	public static final long LIC_NOT_FOUND = 0x1D010001L;

	private static LumClient client;

	private String vendorId;

	private LumClient() {
	}

	public static synchronized LumClient getLumClient() {
		if (client == null) {
			client = new LumClient();
		}
		return client;
	}

	/** Opens a session for the vendor; no server is involved, so this always succeeds. */
	public LicenseTransaction initSession(String vendorId) {
		this.vendorId = vendorId;
		return new LicenseTransaction(0, "", 0, null);
	}

	/** Asks for a licence: always refused, no licence server is available. */
	public LicenseTransaction requestLicense(int handle, int productId, String version, int quantity,
			int duration, boolean billable, String accountId, String serviceId, byte[] options) {
		String msg = "No licence server available: license not found for product " + productId //$NON-NLS-1$
				+ " version " + version + " (vendor " + vendorId + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return new LicenseTransaction(LIC_NOT_FOUND, msg, 0, null);
	}
}
