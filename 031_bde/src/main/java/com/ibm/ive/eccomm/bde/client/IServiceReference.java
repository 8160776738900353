package com.ibm.ive.eccomm.bde.client;

import com.ibm.ive.eccomm.bde.base.BundleException;

import java.util.Hashtable;

/**
 * Represents a service in the service registry of a local or remote client.
 */
public interface IServiceReference {

	/**
	 * Retrieve the identifier associated with this service reference. 
	 * 
	 * @return Identifier associated with the service reference.
	 */
	public long getServiceId();
	
	/** 
	 * Retrieve the possible service classes that this service reference
	 * represents.
	 * 
	 * @return Service classes represented by this service reference.
	 */
	public String[] getClasses();
	
	/**
	 * Retrieve the bundle that registered this service with the framework. 
	 * 
	 * @return Registering bundle of this service reference.
	 */
	public IClientBundle getBundle();
	
	/**
	 * Retrieve the bundles that are using this service.
	 * 
	 * @return Array of using bundles for this service reference.
	 * @exception BundleException If errors occur while retrieving the using bundles.
	 */
	public IClientBundle[] getUsingBundles() throws BundleException;
	
	/**
	 * Retrieve the properties associated with this service reference.
	 * 
	 * @return Hashtable containing properties associated with this service reference.
	 * @exception BundleException If errors occur while retrieving the properties. 
	 */
	public Hashtable getProperties() throws BundleException;

	/**
	 * Refreshes the service details. Stores any updated details in the
	 * object.
	 * 
	 * @throws BundleException.
	 */
	public void refresh() throws BundleException;
}
