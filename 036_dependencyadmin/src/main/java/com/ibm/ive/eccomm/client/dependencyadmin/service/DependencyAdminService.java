package com.ibm.ive.eccomm.client.dependencyadmin.service;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Answers which bundles depend on which (through packages and services) and uninstalls bundles
 * together with the bundles nothing needs any more.
 */
public interface DependencyAdminService {

	/**
	 * The name the service is registered and looked up under; it is the interface's fully
	 * qualified name.
	 */
	public static final String SERVICE_NAME = "com.ibm.ive.eccomm.client.dependencyadmin.service.DependencyAdminService";

	public boolean hasDependentChildren(Bundle bundle);

	public Bundle[] getDependentChildren(Bundle bundle);

	public boolean hasDependentParents(Bundle bundle);

	public Bundle[] getDependentParents(Bundle bundle);

	public Bundle[] uninstallGarbageCollect(Bundle bundle) throws BundleException;

	public Bundle[] uninstallGarbageCollect(Bundle[] bundles) throws BundleException;

	public Bundle[] globalBundleGarbageCollect() throws BundleException;
}
