/*
 * Activator that, on start, rewrites JVM system properties so a server URI and three service
 * entries point at an HTTP address built from a configured server name, then registers itself as
 * the IveSMFService with fixed registration properties; stop withdraws the registration. The
 * bundle queries and the install and uninstall calls go through the BundleContext saved in start,
 * so they work only between start and stop. A session reference is held for callers and is swapped
 * only when the caller presents the current one.
 */
package com.ibm.ive.eccomm.client.services.framework;

import com.ibm.ive.eccomm.common.ClientRegistryConstants;
import com.ibm.ive.eccomm.service.framework.IveSMFService;
import com.ibm.ive.eccomm.service.session.SessionReference;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceRegistration;

/**
 * An implementation of IveSMFService exported by this service.
 */
public class IveFrameworkService implements BundleActivator, IveSMFService, ClientRegistryConstants {
	private BundleContext bc;
	private ServiceRegistration iveSMFServiceRegistration;
	/**
	 * Starts null; only changeSessionReference replaces it, and getSessionReference reads it
	 * without taking the lock.
	 */
	private SessionReference bmpSessionRef;
	private Object sessionReferenceLock = new Object();

	public void start(BundleContext bc) throws Exception {
		this.bc = bc;
		
		// modify the server URLs as needed to reflect the BMP prefix
		adjustCdsServerAliases();
		
		// set-up for the registry
		Hashtable props = new Hashtable(7);
		props.put("cn", "ive");
		props.put("ou", "oti");
		props.put("o", "ibm");
		props.put("Vendor", "IBM");

		// Registration happens after the property rewrite, so any client of the service already
		// sees the adjusted URIs.
		iveSMFServiceRegistration = bc.registerService(IveSMFService.SERVICE_NAME, this, props);
	}

	public void stop(BundleContext context) throws Exception {
		if (iveSMFServiceRegistration != null) {
			iveSMFServiceRegistration.unregister();
			iveSMFServiceRegistration = null;
		}
		this.bc = null;
	}

	//====================== Implementation of IveSMFService ========================

	public void changeSessionReference(SessionReference oldSModel, SessionReference newSModel) {
		try {
			synchronized (sessionReferenceLock) {
				// Compare-and-swap by identity: a caller holding a stale reference leaves the
				// newer one in place.
				if (bmpSessionRef == oldSModel)
					bmpSessionRef = newSModel;
			}
		} catch (Throwable t) {
		}
	}

	public Vector getBundles() {
		Bundle allBundles[] = bc.getBundles();
		Vector result = new Vector();
		for (int i=0; i < allBundles.length; ++i){
			result.addElement(allBundles[i]);
		}
		return result;
	}

	public Properties getIVEProperties() {
		return System.getProperties();
	}

	protected void adjustCdsServerAliases() {
		// System.getProperties() returns a Properties, which is a Hashtable, so every put below
		// changes the JVM-wide system properties rather than a copy; without a server name nothing
		// is touched.
		Hashtable props = getIVEProperties();

		String serverName = (String)props.get("com.ibm.osg.smf.bd.server");
		if (serverName == null)
			return;

		String serverWebApp = (String)props.get("com.ibm.osg.smf.bd.server.webappname");
		// a missing value or an unsubstituted placeholder means the default web application
		if (serverWebApp == null || serverWebApp.equals("$CDSVAME"))
			serverWebApp = "/servlet";

		String servletName = serverWebApp.equals("/servlet") ? "/com.ibm.ive.eccomm.server.EServer" : "/EServer";

		// build the alias to the server
		StringBuffer cdsAlias = new StringBuffer(80);
		cdsAlias.append("http://");
		cdsAlias.append(serverName);
		cdsAlias.append(serverWebApp);
		cdsAlias.append(servletName);

		props.put("com.ibm.ive.server.uri", cdsAlias.toString());

		// alter service URN accordingly
		String[] services = {
			"com.ibm.ive.componentserver",
			"com.ibm.ive.jobserver", 
			"com.ibm.ive.sessionserver"
		};

		// Paired with services by index, so both arrays must keep the same length and order; the
		// jobserver entry becomes the server URI plus "/QUEUE".
		String[] serviceNames = {
			"/COMPONENTS",
			"/QUEUE",
			"/ADMIN"
		};

		for (int i=0;i<services.length; i++) {
			String cdsMap = services[i];
			String cdsPath = serviceNames[i];
			StringBuffer  cdsInfo = new StringBuffer(cdsAlias.toString());
			cdsInfo.append(cdsPath);
			props.put(cdsMap, cdsInfo.toString());
		}

	}

	// Free space reporting is not supported
	public int getTotalFreeSpace() throws IOException {
		throw new IOException("Not supported");
	}

	public SessionReference getSessionReference() {
		return bmpSessionRef;
	}

	public Bundle[] installBundleWithPrereqs(String bundlePath, boolean start) throws BundleException {
		StringBuffer sb = new StringBuffer(24);
		// The path is resolved under the "smfbd:/" scheme; if start fails, the bundle stays
		// installed and the exception propagates.
		sb.append("smfbd:/");
		sb.append(bundlePath);
		Bundle bd = bc.installBundle(sb.toString());
		if (start)
			bd.start();

		Bundle[] installedBundles = new Bundle[1];
		installedBundles[0] = bd;
		return installedBundles;
	}

	public Bundle[] uninstallBundleWithPrereqs(Bundle bd) throws BundleException {
		// Id 0 is the OSGi system bundle.
		if (bd.getBundleId() == 0)
			throw new BundleException("Can not uninstall System Bundle");
		bd.uninstall();

		Bundle[] installedBundles = new Bundle[1];
		installedBundles[0] = bd;
		return installedBundles;
	}

}
