/*
 * Activator that looks up the PackageAdmin service, registers the dependency admin service, and
 * registers a console command provider for it. A service listener keeps the PackageAdmin reference
 * current. It obtains the service when one is registered and releases it when the held one
 * unregisters. `getContext` and `getPackageAdminService` let BundleDependencyAdmin read the
 * context and the PackageAdmin stored here. Both return null while the bundle is stopped or no
 * PackageAdmin is held.
 */
package com.ibm.ive.eccomm.client.dependencyadmin;

import com.ibm.ive.eccomm.client.dependencyadmin.service.DependencyAdminService;
import com.ibm.osg.smf.console.CommandProvider;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.packageadmin.PackageAdmin;

/**
 * Activator to find the packageAdmin service and register
 * the dependency admin service and UI when ready
 */
public class BundleDependencyAdminActivator implements BundleActivator, ServiceListener {
	private BundleContext bc;
	private static final String PACKAGE_ADMIN_SERVICE_NAME = PackageAdmin.class.getName();
	private ServiceReference packageAdminServiceRef;
	private PackageAdmin packageAdminProvider;
	/**
	 * Guards `packageAdminServiceRef` and `packageAdminProvider` so that listener events and
	 * start/stop change the pair together.
	 */
	private Object packageAdminServiceLock = new Object();

	private ServiceRegistration bundleDependencyServiceRegistration;
	private ServiceRegistration commandProviderServiceRegistration;
	
	BundleContext getContext() {
		return bc;
	}
	
	PackageAdmin getPackageAdminService() {
		return packageAdminProvider;
	}

	private void obtainPackageAdminService() {
		synchronized(packageAdminServiceLock) {
			// Does nothing once a reference is held, so repeated REGISTERED events never get the
			// service twice.
			if(packageAdminServiceRef == null) {
				packageAdminServiceRef = bc.getServiceReference(PACKAGE_ADMIN_SERVICE_NAME);
				if(packageAdminServiceRef != null) {
					packageAdminProvider = (PackageAdmin) bc.getService(packageAdminServiceRef);					
				}
			}
		}
	}

	private void releasePackageAdminService() {
		synchronized(packageAdminServiceLock) {
			if(packageAdminServiceRef != null) {
				// `ungetService` is called only when `getService` actually returned an object.
				if(packageAdminProvider != null) {
					bc.ungetService(packageAdminServiceRef);
				}
				packageAdminServiceRef = null;
				packageAdminProvider = null;
			}
		}
	}
	
	public void serviceChanged(ServiceEvent event) {
		if(event.getType() == ServiceEvent.REGISTERED) {
			ServiceReference ref = event.getServiceReference();
			String[] services = (String[])ref.getProperty("objectclass");
			// check if the service being registered is one of our tracked services
			for(int i=0; i<services.length; i++) {
				if(services[i].equals(PACKAGE_ADMIN_SERVICE_NAME)) {
					obtainPackageAdminService();
				}
			}
		} else if(event.getType() == ServiceEvent.UNREGISTERING) {
			ServiceReference ref = event.getServiceReference();
			// Only the unregistration of the reference currently held clears it. Other
			// PackageAdmin instances going away are ignored.
			if(ref.equals(packageAdminServiceRef)) {
				releasePackageAdminService();
			}
		}
	}
	
	protected void registerCommandProvider(DependencyAdminService dependencyAdmin) {
		BundleDependencyCommandProvider commandProvider = new BundleDependencyCommandProvider(
				dependencyAdmin, bc);
		Dictionary props = new Hashtable();
		// The ranking is one below the largest int, so this provider sorts ahead of nearly all
		// other command providers.
		props.put("service.ranking", new Integer(Integer.MAX_VALUE-1));// we want to be first
		commandProviderServiceRegistration = 
			bc.registerService(CommandProvider.class.getName(), commandProvider, props);		
	}
	
	protected void unregisterCommandProvider() {
		if(commandProviderServiceRegistration != null) {
			commandProviderServiceRegistration.unregister();
			commandProviderServiceRegistration = null;
		}
	}
	
	public void start(BundleContext bc) throws Exception {
		this.bc = bc;
		// The listener is added before the lookup, so a PackageAdmin registered right after the
		// lookup still triggers `obtainPackageAdminService`.
		bc.addServiceListener(this);
		obtainPackageAdminService();
		
		// register our services
		BundleDependencyAdmin dependencyAdmin = new BundleDependencyAdmin(this);
		Hashtable dadv = new Hashtable(7);
		dadv.put("cn", "ive");
		dadv.put("ou", "oti");
		dadv.put("o", "ibm");
		dadv.put("Vendor", "IBM");
		bundleDependencyServiceRegistration = 
			bc.registerService(DependencyAdminService.SERVICE_NAME, dependencyAdmin, dadv);
		
		registerCommandProvider(dependencyAdmin);
	}
	
	/**
	 * Tears down in roughly the reverse order of `start`. `bc` is cleared last because the release
	 * step calls `ungetService` on it.
	 */
	public void stop(BundleContext bc) throws Exception {
		bc.removeServiceListener(this);
		unregisterCommandProvider();
		if(bundleDependencyServiceRegistration != null) {
			bundleDependencyServiceRegistration.unregister();
			bundleDependencyServiceRegistration = null;
		}
		releasePackageAdminService();
		this.bc = null;
	}
}
