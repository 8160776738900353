/*
 * Tracks every HttpService from start until stop. As each one appears, a new FileAdmin servlet and
 * the bundle's resources are registered in it. As it goes away, both aliases are unregistered and
 * the service is released.
 */
package com.ibm.osg.fileadmin;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Publishes the FileAdmin servlet under /fileadmin (its images under /fileadmin_) in every
 * HttpService.
 */
public class FileAdminActivator implements BundleActivator {
	public static final String ALIAS = "/fileadmin";
	private ServiceTracker tracker;

	public void start(final BundleContext context) throws Exception {
		tracker = new ServiceTracker(context, HttpService.class.getName(), null) {
			public Object addingService(ServiceReference reference) {
				HttpService http = (HttpService)context.getService(reference);
				try {
					// A failed registration is only printed. The service is still returned, so it
					// stays tracked and removedService still runs for it.
					http.registerServlet(ALIAS, new FileAdmin(), null, null);
					http.registerResources(ALIAS + "_", "/com/ibm/osg/fileadmin", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return http;
			}

			public void removedService(ServiceReference reference, Object service) {
				// HttpService throws IllegalArgumentException for an alias it does not hold.
				try {
					((HttpService)service).unregister(ALIAS);
					((HttpService)service).unregister(ALIAS + "_");
				} catch (IllegalArgumentException e) {
				}
				context.ungetService(reference);
			}
		};
		tracker.open();
	}

	public void stop(BundleContext context) throws Exception {
		tracker.close();
	}
}
