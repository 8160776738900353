package com.ibm.ive.eccomm.service.session;

/**
 * Hands out sessions with a server (the partner) for a user (the common name).
 */
public interface SessionService {

	/**
	 * The service is registered and looked up under this name, which is the interface's fully
	 * qualified name.
	 */
	public static final String SERVICE_NAME = "com.ibm.ive.eccomm.service.session.SessionService";

	/**
	 * @return the reference for the partner and common name; no session is opened yet.
	 */
	public SessionReference getSessionReference(String partner, String commonName);

	/**
	 * @return the session of the reference, opened with the partner if needed.
	 * @throws SessionException when no session can be established.
	 */
	public Session getSession(SessionReference reference) throws SessionException;

	/**
	 * Releases the reference; the session closes when no reference uses it.
	 */
	public void ungetSession(SessionReference reference);
}
