/*
 * Gives one bundle its own view of the session service: each method passes the bundle fixed at
 * construction to the shared manager, which keeps references per bundle.
 */
package com.ibm.ive.eccomm.client.services.session;

import com.ibm.ive.eccomm.service.session.Session;
import com.ibm.ive.eccomm.service.session.SessionException;
import com.ibm.ive.eccomm.service.session.SessionReference;
import com.ibm.ive.eccomm.service.session.SessionService;

import org.osgi.framework.Bundle;

public class IveSessionService implements SessionService {

	private Bundle bundle;
	private IveSessionManager manager;

	private IveSessionService() {
	}

	protected IveSessionService(Bundle bundle,IveSessionManager manager) {
		this.bundle=bundle;
		this.manager=manager;
	}

	protected Bundle getBundle() {
		return (bundle);
	}

	protected IveSessionManager getManager() {
		return (manager);
	}

	public Session getSession(SessionReference reference) throws SessionException {
		// The cast expects a reference made by getSessionReference; any other SessionReference
		// implementation fails with ClassCastException.
		return (getManager().getSession(getBundle(),(IveSessionReference)reference));
	}

	public SessionReference getSessionReference(String partner,String commonName) {
		return (getManager().getSessionReference(getBundle(),partner,commonName));
	}

	/**
	 * Lowers the reference's use count; at zero the reference drops its session.
	 */
	public void ungetSession(SessionReference reference) {
		getManager().ungetSession(getBundle(),(IveSessionReference)reference);
	}
}
