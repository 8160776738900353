package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.client.IBundleServiceDetails;
import com.ibm.ive.eccomm.bde.client.IServiceReference;
import com.ibm.pvc.messaging.Node;

/**
 * Registered services and services in use of a bundle on a remote client.
 * 
 */
public class BundleServiceDetails implements IBundleServiceDetails {
	
	private IServiceReference[] registeredServices;
	private IServiceReference[] servicesInUse;
	
	
	/**
	 * Creates a new service details instance for a remote client.
	 * 
	 * @param element Element with service details for the remote client.
	 * @param client Client associated with service details.
	 */
	public BundleServiceDetails(Node element, RemoteClient client) {
		// Both RegisteredServices and ServicesInUse elements must be present. An empty element
		// gives a zero-length array, never null.
		super();		

		// get registered services
		Node ele = element.firstOccurrenceOf("RegisteredServices"); //$NON-NLS-1$
		Node[] pkgs = ele.getChildren();
		registeredServices = new IServiceReference[pkgs.length];
		for (int i = 0; i < pkgs.length; i++) {
			// Each reference keeps the client for its later requests.
			registeredServices[i] = new ServiceReference(pkgs[i], client);
		}
		
		// get services in use
		ele = element.firstOccurrenceOf("ServicesInUse"); //$NON-NLS-1$
		pkgs = ele.getChildren();
		servicesInUse = new IServiceReference[pkgs.length];
		for (int i = 0; i < pkgs.length; i++) {
			servicesInUse[i] = new ServiceReference(pkgs[i], client);
		}
	}

	/**
	 * Returns the arrays held by this object, not copies, so a caller's changes show in later
	 * calls.
	 */
	public IServiceReference[] getRegisteredServices () {
		return registeredServices;
	}
	
	public IServiceReference[] getServicesInUse () {
		return servicesInUse;
	}
		
}
