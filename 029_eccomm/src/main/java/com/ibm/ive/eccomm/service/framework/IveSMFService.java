package com.ibm.ive.eccomm.service.framework;

import com.ibm.ive.eccomm.service.session.SessionReference;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Framework service of the device: its properties, bundles, the session held with the server and
 * installs from the server's component repository.
 */
public interface IveSMFService {

	/**
	 * The service is registered and looked up under this name, which is the interface's fully
	 * qualified name.
	 */
	public static final String SERVICE_NAME = "com.ibm.ive.eccomm.service.framework.IveSMFService";

	public void changeSessionReference(SessionReference oldSModel, SessionReference newSModel);

	public Vector getBundles();

	public Properties getIVEProperties();

	public int getTotalFreeSpace() throws IOException;

	public SessionReference getSessionReference();

	public Bundle[] installBundleWithPrereqs(String bundlePath, boolean start) throws BundleException;

	public Bundle[] uninstallBundleWithPrereqs(Bundle bd) throws BundleException;
}
