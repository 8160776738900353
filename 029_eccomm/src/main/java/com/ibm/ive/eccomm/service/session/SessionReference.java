package com.ibm.ive.eccomm.service.session;

/**
 * Identifies the other end of a session.
 *
 */
public interface SessionReference {
	/**
	 * Get the common name of the Subject (the <code>CN</code> part of the <code>DN</code>)
	 */
	public String getCommonName();
	
	/**
	 * Get the name of the Partner of this session.
	 */
	public String getPartner();
	
}
