/*
 * Activator of the bundle of device framework stand-ins: registers the "smfbd:" URL scheme
 * (the server's component repository, see smfbd.BundleDepotConnection) with the framework, and
 * reads the server URIs of the bundles installed from it.
 */
package com.ibm.osg.smf;

import com.ibm.osg.smf.smfbd.BundleDepotConnection;
import com.ibm.osg.smf.smfbd.BundleKeys;

import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.url.AbstractURLStreamHandlerService;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;

public class StandInActivator implements BundleActivator {

	public void start(final BundleContext context) throws Exception {
		BundleKeys.load(context);
		Hashtable props = new Hashtable();
		props.put(URLConstants.URL_HANDLER_PROTOCOL, new String[] {"smfbd"});
		context.registerService(URLStreamHandlerService.class.getName(), new AbstractURLStreamHandlerService() {
			public URLConnection openConnection(URL url) {
				return new BundleDepotConnection(url, context);
			}
		}, props);
	}

	public void stop(BundleContext context) throws Exception {
	}
}
