/*
 * Ties a common name and partner to at most one session and counts its users; swapping or clearing
 * the session adjusts that session's use count, and the link is dropped when the user count
 * reaches zero.
 */
package com.ibm.ive.eccomm.client.services.session;

import com.ibm.ive.eccomm.service.session.SessionReference;

public class IveSessionReference implements SessionReference {

	private IveSession session;

	private String partner;
	private String cn;
	private int useCount=0;

	private IveSessionReference() {
	}

	protected IveSessionReference(String cn,String partner) {
		this();
		this.cn=cn;
		this.partner=partner;
	}

	protected void decrementUseCount() {
		// At zero the call does nothing, so the count never goes negative.
		if(useCount>0) {
			useCount--;
			if(useCount==0) {
				// No longer used, release the session.
				setSession(null);
			}
		}
	}

	public String getCommonName() {
		return (cn);
	}

	public String getPartner() {
		return (partner);
	}

	protected IveSession getSession() {
		return (session);
	}

	protected void incrementUseCount() {
		useCount++;
	}

	protected void setSession(IveSession session) {
		// Release the previous session, if any
		if(this.session!=null) {
			this.session.decrementUseCount();
		}

		this.session=session;

		if(session!=null) {
			session.incrementUseCount();
		}
	}
}
