/*
 * Hands each requesting bundle a new IveSessionService over one shared manager, and when the
 * bundle gives the service back, makes the manager drop that bundle's references and unlink their
 * sessions.
 */
package com.ibm.ive.eccomm.client.services.session;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class IveSessionServiceFactory implements ServiceFactory {

	private IveSessionManager manager;

	private IveSessionServiceFactory() {
	}

	public IveSessionServiceFactory(IveSessionManager manager) {
		this();
		this.manager=manager;
	}

	public Object getService(Bundle bundle,ServiceRegistration registration) {
		return (new IveSessionService(bundle,manager));
	}

	public void ungetService(Bundle bundle,ServiceRegistration registration,Object service) {

		// We should clear any session or reference
		// held by the bundle
		manager.releaseAll(bundle);
	}
}
