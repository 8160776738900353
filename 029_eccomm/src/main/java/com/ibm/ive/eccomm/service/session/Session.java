package com.ibm.ive.eccomm.service.session;

/**
 * A session interface.
 *
 */
public interface Session {

	/**
	 * State codes returned by getState(). Only the values are fixed here; the order sessions move
	 * through them is up to each implementation, so callers should compare against these constants
	 * rather than rely on numeric ordering.
	 */
	int STATE_INIT = 0;
	int STATE_AUTHENTICATING = 1;
	int STATE_ACTIVE = 2;
	int STATE_EXPIRED = 3;
	int STATE_TERMINATED = 4;

	/**
	 * Get the common name of the Subject (the <code>CN</code> part of the <code>DN</code>)
	 */
	String getCommonName();

	/**
	 * Get the name of the Partner of this session.
	 */
	String getPartner();
	
	/**
	 * @return an array with the secret key bytes.
	 * @throws SessionException when the key cannot be provided.
	 */
	byte[] getKey() throws SessionException;
	
	/**
	 * @return the session state, that can be one of the <code>STATE_XXX</code> values.
	 */
	int getState();
	
	/**
	 * Checks the session for expiration.
	 * @throws SessionException when the session is not usable.
	 */
	void expired() throws SessionException;

	/**
	 * Terminate the session.
	 */
	void terminate();

}
