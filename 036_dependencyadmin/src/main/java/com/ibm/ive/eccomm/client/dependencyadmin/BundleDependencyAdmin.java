package com.ibm.ive.eccomm.client.dependencyadmin;

import com.ibm.ive.eccomm.client.dependencyadmin.service.DependencyAdminService;
import com.ibm.osg.smf.Constants;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.packageadmin.ExportedPackage;

/**
 * This class provides basic functionality for determining bundle dependencies.
 * These dependencies include any or all of the following: package deps 
 * between bundles, active service deps between bundles, and service deps 
 * explicitly listed in manifest headers.  Any type of dependency may be 
 * excluded from consideration by changing its "include" property to false.  
 * Any excluded dependency will be assumed to not exist.
 */
public class BundleDependencyAdmin implements DependencyAdminService, Constants {
	// fields
	private BundleDependencyAdminActivator serviceManager;
	private boolean includePackagePrereqs;
	private boolean includeServicePrereqs;
	private boolean includeActiveServicePrereqs;

	// static
	private static final int INITIAL_COLLECTION_SIZE = 10;
	/**
	 * Also serves as the typed argument to toArray, so the parsed header arrays come back as
	 * String[].
	 */
	private static final String[] EMPTY_STRING_ARRAY = new String[] {};
    
	public BundleDependencyAdmin(BundleDependencyAdminActivator serviceManager) {
		this.serviceManager = serviceManager;
		
		// A property that is set but is not "true" in any case disables that kind of dependency;
		// only an unset property keeps the default of true.
		includePackagePrereqs 		= getBooleanProperty("com.ibm.osg.smf.bundledependency.includePackages", true);
		includeServicePrereqs 		= getBooleanProperty("com.ibm.osg.smf.bundledependency.includeServices", true);
		includeActiveServicePrereqs	= getBooleanProperty("com.ibm.osg.smf.bundledependency.includeActiveServices", true);
	}

	protected ExportedPackage[] getExportedPackages(Bundle bundle) {
		return serviceManager.getPackageAdminService().getExportedPackages(bundle);
	}
	
	/**
	 * Scans every exported package in the framework, so the cost grows with the total package
	 * count. Identity comparison is used for the bundle.
	 */
	protected ExportedPackage[] getImportedPackages(Bundle bundle) {
		Vector importedPackages = new Vector(INITIAL_COLLECTION_SIZE);
		ExportedPackage[] allExportedPackages = serviceManager.getPackageAdminService().getExportedPackages((Bundle)null);
		if(allExportedPackages != null) {
			// check each package to see if the given bundle imports it
			for(int i=0; i<allExportedPackages.length; i++) {
				ExportedPackage pkg = allExportedPackages[i];
				Bundle[] importingBundles = pkg.getImportingBundles();
				for(int j=0; importingBundles != null && j<importingBundles.length; j++) {
					if(bundle == importingBundles[j]) {
						importedPackages.addElement(pkg);
						break;
					}
				}
			}
		}
		// Never returns null; with no package admin results the array is empty.
		return (ExportedPackage[])importedPackages.toArray(new ExportedPackage[0]);
	}
	
	protected BundleCollection getPackageDependentChildren(Bundle bundle) {
		BundleCollection dependents = new BundleCollection(INITIAL_COLLECTION_SIZE);
		// get the imported packages of this bundle
		ExportedPackage[] packages = getImportedPackages(bundle);
		if(packages != null) {
			for(int i=0; i<packages.length; i++) {
				Bundle exporter = packages[i].getExportingBundle();
				// Self-imports are dropped so that a bundle never appears as its own child.
				if((exporter != null) && isValidBundle(exporter) && (exporter != bundle)) {
					dependents.add(exporter);
				}
			}
		}
		return dependents;
	}	

	protected BundleCollection getPackageDependentParents(Bundle bundle) {
		BundleCollection dependents = new BundleCollection(INITIAL_COLLECTION_SIZE);
		// for each package of the bundle, get the importing bundles
		ExportedPackage[] packages = getExportedPackages(bundle);
		if(packages != null) {
			for(int i=0; i<packages.length; i++) {
				Bundle[] importers = packages[i].getImportingBundles();
				if(importers != null) {
					for(int j=0; j<importers.length; j++) {
						Bundle importer = importers[j];
						// uninstalled bundles are not considered
						if(isValidBundle(importer)) {
							if(importer != bundle) {
								dependents.add(importer);
							}
						}
					}
				}
			}			
		}
		return dependents;
	}

	protected BundleCollection getServiceDependentChildren(Bundle bundle) {
		BundleCollection dependents = new BundleCollection(INITIAL_COLLECTION_SIZE);
		// for each service in use, get the bundle that registered it
		ServiceReference[] services = bundle.getServicesInUse();
		if(services != null) {
			for(int i=0; i<services.length; i++) {
				Bundle registeringBundle = services[i].getBundle();
				if((registeringBundle != null) && isValidBundle(registeringBundle) && (registeringBundle != bundle)) {
					dependents.add(registeringBundle);
				}
			}
		}
		return dependents;
	}

	/**
	 * Unlike the child case, the bundle itself is not excluded here, so a bundle using its own
	 * registered service is listed as its own parent.
	 */
	protected BundleCollection getServiceDependentParents(Bundle bundle) {
		BundleCollection dependents = new BundleCollection(INITIAL_COLLECTION_SIZE);
		// for each registered service, get the bundles that use it
		ServiceReference[] services = bundle.getRegisteredServices();
		if(services != null) {
			for(int i=0; i< services.length; i++) {
				Bundle[] usingBundles = services[i].getUsingBundles();
				if(usingBundles != null) {
					for(int j=0; j<usingBundles.length; j++) {
						if(isValidBundle(usingBundles[j])) {
							dependents.add(usingBundles[j]);
						}					
					}
				}
			}			
		}
		return dependents;
	}

	/**
	 * A bundle becomes a child as soon as any one of its export names matches any import name of
	 * this bundle.
	 */
	protected BundleCollection getManifestServiceDependentChildren(Bundle bundle) {
		BundleCollection dependents = new BundleCollection(INITIAL_COLLECTION_SIZE);
		String[] imports = getImportServiceNames(bundle);
		if(imports.length == 0) {
			return dependents;
		}
		// get the provides of each bundle and compare to the imports of this one
		Bundle[] allBundles = serviceManager.getContext().getBundles();
		for(int i=0; i<allBundles.length; i++) {
			Bundle potentialProvider = allBundles[i];
			// ensure the bundle has not been uninstalled and is not this one
			if(isValidBundle(potentialProvider) && (potentialProvider != bundle)) {
				String[] provides = getExportServiceNames(potentialProvider);
				for(int j=0; j<imports.length; j++) {
					for(int k=0; k<provides.length; k++) {
						if(provides[k].equals(imports[j])) {
							// found a provider for at least one of the imports
							dependents.add(potentialProvider);
							// Forcing j to the end and breaking leaves both inner loops, so each
							// provider is added at most once per bundle.
							j = imports.length;	// go to the next bundle
							break;
						}
					}
				}
			}
		}
		return dependents;
	}
	
	protected BundleCollection getManifestServiceDependentParents(Bundle bundle) {
		BundleCollection dependents = new BundleCollection(INITIAL_COLLECTION_SIZE);
		String[] exports = getExportServiceNames(bundle);
		if(exports.length == 0) {
			return dependents;
		}
		// get the imports of every bundle, compare to our exports
		Bundle[] allBundles = serviceManager.getContext().getBundles();
		for(int i=0; i<allBundles.length; i++) {
			Bundle potentialParent = allBundles[i];
			// ensure bundle has not been uninstalled
			if(isValidBundle(potentialParent) && (potentialParent != bundle)) {
				// compare exports of this bundle with the imports of the other
				String[] imports = getImportServiceNames(potentialParent);
				for(int j=0; j<exports.length; j++) {
					for(int k=0; k<imports.length; k++) {
						if(imports[k].equals(exports[j])) {
							dependents.add(potentialParent);
							j = exports.length;
							break;
						}
					}
				}
			}
		}
		return dependents;
	}
	
	/**
	 * Every state other than UNINSTALLED counts as valid, including INSTALLED.
	 */
	protected boolean isValidBundle(Bundle bundle) {
		return (bundle.getState() != Bundle.UNINSTALLED);
	}
	
	/**
	 * Bundle id 0 is the system bundle in the OSGi framework.
	 */
	protected boolean isSystemBundle(Bundle bundle) {
		return (bundle.getBundleId() == 0);
	}
	
	/**
	 * This method determines if the given bundle is considered a 
	 * prerequisite to another.
	 */
	protected boolean isPrereqBundle(Bundle bundle) {
		// "prereq" attribute interpreted as true or false
		Dictionary metadata = null;
		try {
			// the device framework's view of the bundle carries its metadata
			metadata = (Dictionary) com.ibm.osg.smf.Bundle.of(bundle).getMetadata();
		} catch (Exception e) {
			// cannot perform the check if we cannot get access to the metadata
			return false;
		}
		String prereq = (String) metadata.get("prereq");
		if((prereq != null) && prereq.equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method determines if the given bundle is considered a 
	 * root bundle.  If not, then it is guaranteed to be a child to some 
	 * other bundle.  However, if it is a root bundle, it does not necessarily
	 * mean that it has no parents, as there may be dependencies between root 
	 * bundles.
	 */
	protected boolean isRootBundle(Bundle bundle) {
		// The system bundle is always a root, even when it is marked prereq.
		if(isSystemBundle(bundle) || !isPrereqBundle(bundle)) {
			return true;
		} else {
			return false;
		}
	}
	
	protected boolean getBooleanProperty(String key, boolean defaultValue) {
		String property = serviceManager.getContext().getProperty(key);
		if(property == null) {
			return defaultValue;
		} else {
			return property.equalsIgnoreCase("true");
		}
	}
	
	/**
	 * Parses the values of the Import-Service entry in the given
	 * bundle's manifest entry.  If no Import-Service header exists, 
	 * an empty String[] is returned.
	 */
	protected String[] getImportServiceNames(Bundle bundle) {
		String header = (String) bundle.getHeaders().get("Import-Service");
		if(header == null) {
			return EMPTY_STRING_ARRAY;
		}
		Vector importedServices = new Vector();
		// Tokens are trimmed, so "a, b" yields "b", which will match "b" in the later
		// equals comparisons.
		StringTokenizer tokenizer = new StringTokenizer(header, ",");
		while(tokenizer.hasMoreTokens()) {
			importedServices.addElement(tokenizer.nextToken().trim());
		}
		return (String[])importedServices.toArray(EMPTY_STRING_ARRAY);
	}

	/**
	 * Parses the values of the Export-Service entry in the given
	 * bundle's manifest entry.  If no Export-Service header exists, 
	 * an empty String[] is returned.
	 */
	protected String[] getExportServiceNames(Bundle bundle) {
		String header = (String) bundle.getHeaders().get("Export-Service");
		if(header == null) {
			return EMPTY_STRING_ARRAY;
		}
		Vector exportedServices = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(header, ",");
		while(tokenizer.hasMoreTokens()) {
			exportedServices.addElement(tokenizer.nextToken().trim());
		}
		return (String[])exportedServices.toArray(EMPTY_STRING_ARRAY);
	}

	protected BundleCollection getAllBundles() {
		Bundle[] bundles = serviceManager.getContext().getBundles();
		return new BundleCollection(bundles);
	}

	/////////////// General Public Interface to Dependency Admin ///////////////
	// children
	protected BundleCollection getDirectChildrenOf(Bundle bundle) {
		// get all prereqs of this bundle
		BundleCollection prereqs = new BundleCollection();
		if(includePackagePrereqs)    prereqs.addAll(getPackageDependentChildren(bundle));
		if(includeActiveServicePrereqs) prereqs.addAll(getServiceDependentChildren(bundle));
		if(includeServicePrereqs) 	 prereqs.addAll(getManifestServiceDependentChildren(bundle));
		return prereqs;
	}
	
    /**
	 * Determines if a bundle depends on any other bundle.
	 */
	public boolean hasDependentChildren(Bundle bundle) {
		return !getDirectChildrenOf(bundle).isEmpty();
	}

	/**
	 * The bundle is added before recursing, and children already present are skipped, so
	 * dependency cycles end instead of looping.
	 */
	protected void addAllChildrenBundles(Bundle bundle, BundleCollection bundles) {
		bundles.add(bundle);
		// get all direct children and add each one
		Enumeration e = getDirectChildrenOf(bundle).elements();
		while(e.hasMoreElements()) {
			Bundle child = (Bundle)e.nextElement();
			if(!bundles.contains(child)) {
				addAllChildrenBundles(child, bundles);
			}
		}
	}	
	
	/**
	 * Determines the first-level immediate dependent bundles for a bundle.
	 * The returned values are the bundles that the requested bundle 
	 * depends on to run.
	 * @param bundle A bundle to determine the immediate dependents of.
	 * @return A collection of bundles that the given bundle depends 
	 * upon to run.
	 */
	public Bundle[] getDependentChildren(Bundle bundle) {
		return getDirectChildrenOf(bundle).toArray();
	}
	
	//////////////////////// parents /////////////////////////
	protected BundleCollection getDirectParentsOf(Bundle bundle) {
		// get all bundles that depend on the given bundle to run
		BundleCollection dependents = new BundleCollection();
		if(includePackagePrereqs)	dependents.addAll(getPackageDependentParents(bundle));
		if(includeActiveServicePrereqs) 	dependents.addAll(getServiceDependentParents(bundle));
		if(includeServicePrereqs) 	dependents.addAll(getManifestServiceDependentParents(bundle));
		return dependents;
	}

	/**
	 * Determines if a bundle is "in use" by some other bundle. This means that 
	 * the bundle in question is required, by some other bundle, for 
	 * that other bundle to run.  Do not assume that because a bundle is not
	 * "in use", that it must be ACTIVE.
	 */
	public boolean hasDependentParents(Bundle bundle) {
		return !getDirectParentsOf(bundle).isEmpty();
	}
	
	protected void addAllParentBundles(Bundle bundle, BundleCollection bundles) {
		bundles.add(bundle);
		// get all direct parents and add each one
		Enumeration e = getDirectParentsOf(bundle).elements();
		while(e.hasMoreElements()) {
			Bundle parent = (Bundle)e.nextElement();
			if(!bundles.contains(parent)) {
				addAllParentBundles(parent, bundles);
			}
		}
	}
	/**
	 * Determines the first-level immediate dependent parents for a bundle.
	 * The returned values are the bundles that use the requested bundle.
	 * @param bundle A bundle to determine the immediate parents of.
	 * @return A collection of bundles that depend on the given bundle
	 * to run.
	 */
	public Bundle[] getDependentParents(Bundle bundle) {
		return getDirectParentsOf(bundle).toArray();
	}

	///////////////////////// General Public GC Interface ///////////////////////////
	// bundle garbage collection
	protected Bundle getSystemBundle() {
		return serviceManager.getContext().getBundle(0);
	}
	
	protected BundleCollection getRootBundles() {
		// Initial capacity 25, which is 10 * 2 + 5.
		BundleCollection roots = new BundleCollection(INITIAL_COLLECTION_SIZE * 2 + 5);
		// The system bundle is added first and directly, because it is a root whatever its prereq
		// marking.
		roots.add(getSystemBundle());
		// every bundle not marked as a prerequisite is a root
		Enumeration all = getAllBundles().elements();
		while(all.hasMoreElements()) {
			Bundle bundle = (Bundle) all.nextElement();
			if(!isPrereqBundle(bundle)) {
				roots.add(bundle);
			}
		}
		return roots;
	}
	
	protected BundleCollection getAllDependentBundles() {
		BundleCollection dependents = new BundleCollection(INITIAL_COLLECTION_SIZE * 2 + 5);
		Enumeration allRoots = getRootBundles().elements();
		while(allRoots.hasMoreElements()) {
			addAllChildrenBundles((Bundle) allRoots.nextElement(), dependents);
		}
		return dependents;
	}
	
	/**
	 * The starting bundle is always collected, whatever its state or its other users.
	 */
	protected void addAllUnusedDependents(Bundle bundle, BundleCollection uninstalled) {
		uninstalled.add(bundle);
		
		// the children of an uninstalled or merely installed bundle are not followed
		int state = bundle.getState();
		// Bundle states are bit flags, so this single mask test matches either UNINSTALLED or
		// INSTALLED.
		if((state & (Bundle.UNINSTALLED|Bundle.INSTALLED)) != 0) {
			return;
		}
		
		// for each child bundle, ensure it's not already handled, it's not 
		// a ROOT bundle, and that *all* of it's parents are going away
		Enumeration e = getDirectChildrenOf(bundle).elements();
		while(e.hasMoreElements()) {
			Bundle child = (Bundle)e.nextElement();
			if(!uninstalled.contains(child)) {
				if(!isRootBundle(child)) {
					// A child is followed only once every current parent is already in the
					// collection, so a child still used elsewhere is kept. The answer depends on
					// visiting order: a parent that is reached later does not cause a child
					// rejected earlier to be checked again.
					if(uninstalled.containsAll(getDirectParentsOf(child))) {
						addAllUnusedDependents(child, uninstalled);
					}
				}
			}
		}
		return;
	}
	
	protected BundleCollection getAllUnusedDependents(Bundle bundle) {
		BundleCollection uninstalled = new BundleCollection();
		addAllUnusedDependents(bundle, uninstalled);
		return uninstalled;
	}
	
	/**
	 * Uninstalls a bundle together with all of its dependents that are 
	 * no longer used by any other bundle.
	 * @param bundle Bundle to uninstall.
	 * @return The bundles that were uninstalled.
	 * @exception BundleException If uninstalling a bundle fails.
	 */
	public Bundle[] uninstallGarbageCollect(Bundle bundle) throws BundleException {
		BundleCollection uninstalled = getAllUnusedDependents(bundle);
		Enumeration e = uninstalled.elements();
		// Bundles are uninstalled in collection order, starting with the requested bundle; a
		// BundleException stops the loop and leaves the rest installed.
		while(e.hasMoreElements()) {
			Bundle b = (Bundle)e.nextElement();
			b.uninstall();
		}		
		return uninstalled.toArray();
	}
	
	/**
	 * Uninstalls one or more bundles together with all of their dependents 
	 * that are no longer used by any other bundle.
	 * @param bundles Bundles to uninstall.
	 * @return The bundles that were uninstalled.
	 * @exception BundleException If uninstalling a bundle fails.
	 */
	public Bundle[] uninstallGarbageCollect(Bundle[] bundles) throws BundleException {
		BundleCollection uninstalled = new BundleCollection(INITIAL_COLLECTION_SIZE * 2 + 5);
		for(int i=0; i<bundles.length; i++) {
			addAllUnusedDependents(bundles[i], uninstalled);
		}
		Enumeration e = uninstalled.elements();
		while(e.hasMoreElements()) {
			Bundle b = (Bundle)e.nextElement();
			b.uninstall();
		}
		return uninstalled.toArray();
	}

	/**
	 * Looks for and uninstalls all bundles not "in use".  This means that
	 * every bundle that is neither a root bundle nor, directly or transitively,
	 * a child of a root bundle is uninstalled.
	 */
	public Bundle[] globalBundleGarbageCollect() throws BundleException {
		BundleCollection allBundles = getAllBundles();
		BundleCollection allNeededBundles = getAllDependentBundles();
		// return all bundles that are not depended upon by some other bundle
		BundleCollection toUninstall = allNeededBundles.difference(allBundles);
		Enumeration e = toUninstall.elements();
		while(e.hasMoreElements()) {
			Bundle b = (Bundle)e.nextElement();
			b.uninstall();
		}		
		return toUninstall.toArray();
	}
}
