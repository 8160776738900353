package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.tooling.validation.SafeMarkerUpdater;
import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A model of the data in a bundle's manifest file.
 */
public class BundleManifest implements IBundleElement, Cloneable {

	/**
	 * Null when the manifest only supplies preference defaults; code that reads the bundle must
	 * allow for that.
	 */
	protected IResolvedBundle fBundle;
	
	// The list of packages to import for this bundle
	SortedSet fImportPkgs = new TreeSet(BundlePackageId.PACKAGEID_COMPARATOR);
	// The list of services to import for this bundle
	SortedSet fImportSvcs = new TreeSet(BundleServiceId.SERVICEID_COMPARATOR);
	// The list of packages to export for this bundle
	SortedSet fExportPkgs = new TreeSet(BundlePackageId.PACKAGEID_COMPARATOR);
	// The list of services to export for this bundle
	SortedSet fExportSvcs = new TreeSet(BundleServiceId.SERVICEID_COMPARATOR);
	// The list of native code clauses in this bundle
	List fNativeCodeClauses = new ArrayList();
	// The list of basic manifest items in this bundle
	List fManifestItems = new ArrayList();

	// Support for IBundleElementListeners
	List fBundleElementListeners = new ArrayList();

	// Constants
	protected static final String fgDelimiters = ","; // Used for manifest parsing
	protected static final String BASE_NEW_KEY_NAME = "newKey"; // New Manifest item default base key
	// Key values used to access bundle manifest data (lowercase constants
	// exist for case-insensitive compares)
	public static final String ACTIVATOR_INTERFACE = "org.osgi.framework.BundleActivator"; // the interface the activator must implement
	public static final String DEFAULT_PACKAGE_NAME = ""; // the default package
	public static final String BUNDLE_NAME_KEY = "Bundle-Name"; 
	public static final String BUNDLE_VERSION_KEY = "Bundle-Version";
	public static final String BUNDLE_ACTIVATOR_KEY = "Bundle-Activator";
	public static final String BUNDLE_CATEGORY_KEY = "Bundle-Category";
	public static final String BUNDLE_CLASSPATH_KEY = "Bundle-ClassPath";
	public static final String BUNDLE_CONTACTADDRESS_KEY = "Bundle-ContactAddress";
	public static final String BUNDLE_COPYRIGHT_KEY = "Bundle-Copyright";
	public static final String BUNDLE_DESCRIPTION_KEY = "Bundle-Description";
	public static final String BUNDLE_DOCURL_KEY = "Bundle-DocURL";
	public static final String BUNDLE_UPDATELOCATION_KEY = "Bundle-UpdateLocation";
	public static final String BUNDLE_VENDOR_KEY = "Bundle-Vendor";
	public static final String[] DEFINED_MANIFEST_ITEMS = {BUNDLE_NAME_KEY, BUNDLE_VERSION_KEY, BUNDLE_ACTIVATOR_KEY, BUNDLE_CATEGORY_KEY, BUNDLE_CLASSPATH_KEY, BUNDLE_CONTACTADDRESS_KEY, BUNDLE_COPYRIGHT_KEY, BUNDLE_DESCRIPTION_KEY, BUNDLE_DOCURL_KEY, BUNDLE_UPDATELOCATION_KEY, BUNDLE_VENDOR_KEY};
	public static final String IMPORT_PKG_KEY = "Import-Package";
	public static final String EXPORT_PKG_KEY = "Export-Package";
	public static final String IMPORT_SVC_KEY = "Import-Service";
	public static final String EXPORT_SVC_KEY = "Export-Service";
	public static final String SPEC_VERSION_KEY = "specification-version";
	public static final String BUNDLE_NATIVECODE_KEY = "Bundle-NativeCode";
	public static final String MANIFEST_VERSION_KEY = "Manifest-Version";
	public static final String[] RESERVED_MANIFEST_ITEMS = {IMPORT_PKG_KEY, EXPORT_PKG_KEY, IMPORT_SVC_KEY, EXPORT_SVC_KEY, SPEC_VERSION_KEY, BUNDLE_NATIVECODE_KEY, MANIFEST_VERSION_KEY};
	/**
	 * Lowercase forms let fromManifest compare header names case-insensitively with a single
	 * toLowerCase per key.
	 */
	public static final String MANIFEST_VERSION_KEY_LOWERCASE = MANIFEST_VERSION_KEY.toLowerCase();
	public static final String IMPORT_PKG_KEY_LOWERCASE = IMPORT_PKG_KEY.toLowerCase();
	public static final String EXPORT_PKG_KEY_LOWERCASE = EXPORT_PKG_KEY.toLowerCase();
	public static final String IMPORT_SVC_KEY_LOWERCASE = IMPORT_SVC_KEY.toLowerCase();
	public static final String EXPORT_SVC_KEY_LOWERCASE = EXPORT_SVC_KEY.toLowerCase();
	public static final String BUNDLE_NATIVECODE_KEY_LOWERCASE = BUNDLE_NATIVECODE_KEY.toLowerCase();
	
	private static final Attributes.Name BUNDLE_ATTRIBUTES_NAME = new Attributes.Name(BUNDLE_NAME_KEY);
	

	/**
	 * Constructor called internally
	 */
	private BundleManifest(IResolvedBundle bundle) {
		super();
		fBundle = bundle;
		initialize();
	}

	/**
	 * Generate a manifest from its storage
	 */
	public static BundleManifest fromStorage(IResolvedBundle bundle, IStorage storage) {
		BundleManifest bm = null;

		InputStream is = null;
		IStatus[] problems;

		try {
			is = storage.getContents();
			Manifest manifest = new Manifest(is);
			Map attrs = manifest.getMainAttributes();
			// Attributes.Name compares case-insensitively, so any spelling of Bundle-Name
			// qualifies. A manifest without it yields a null result with no problem reported, and
			// callers must handle null.
			if (attrs.containsKey(BUNDLE_ATTRIBUTES_NAME)) {
				bm = new BundleManifest(bundle);
				bm.fromManifest(attrs);
			}
			// Success clears earlier parser problems even when no manifest was built. Both failure
			// paths report the same plugin id and code 1101, so markers cannot tell a storage
			// error from a read error.
			problems = new IStatus[0];
		} catch (CoreException ex) {
			problems = new IStatus[]{new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", 1101, ex.getMessage(), ex)};
		} catch (IOException ex) {
			problems = new IStatus[]{new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", 1101, ex.getMessage(), ex)};
		} finally {
			// A failure while closing is swallowed, so it can never replace the result or the
			// reported problems.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {}
		}
		
		// Runs on both success and failure, so the markers always reflect this latest attempt.
		SafeMarkerUpdater.updateParserStatus(storage, problems);
		return bm;
	}

	/**
	 * This method prints out the default manifest file to use in a bundle, using the
	 * manifest defaults stored in the preferences.
	 * @param sourceFolder contains the name of the source folder which will become the name of
	 * the jar
	 * @param s is the print stream where the manifest will be written
	 */
	public static void outputDefaultContentTo(IContainer sourceFolder, PrintStream s) {
		BundleManifest bm = new BundleManifest(null);
		// The manifest has no bundle, so initialize left Bundle-Name empty; it is taken from the
		// source folder's name here.
		bm.addManifestItem(BUNDLE_NAME_KEY, ((IResource )sourceFolder).getName());
		// Get the default manifest items from the preferences
		String[] shortKeys = PreferenceConstants.fgManifestPreferenceKeys;
		for (int i = 0; i < shortKeys.length; i++) {
			// Preferences are stored under the short key with this prefix, while the manifest item
			// uses the short key alone.
			String fullKey = "com.ibm.ive.eccomm.bde.ui.tooling." + shortKeys[i];
			bm.addManifestItem(shortKeys[i], PreferenceConstants.getPreference(fullKey));
		}
		
		bm.outputTo(s);
	}
	
	/**
	 * This function determines if any validations need to run, depending on what about the
	 * manifest has changed from the original manifest data.
	 * @param oldManifest represents the original manifest
	 * @param newManifest represents the new manifest
	 * @return one or more bit values that describe what type of validations need to be performed given the change 
	 * in the manifest
	 */
	public static int getDeltaValidations(BundleManifest oldManifest, BundleManifest newManifest) {
		int validations = 0;
		
		if (oldManifest == newManifest) {
			return validations; // no need to run, since they are the same manifests
		}
		
		if (oldManifest == null || newManifest == null) { // one is null, the other isn't
			// 1023 is 0x3FF, every bit from 1 through 0x200 set, so a manifest that appears or
			// disappears triggers each check that the single-field tests below can request.
			return 1023; // Run all validations
		}

		if (hasChanged(oldManifest.getManifestItemValue(BUNDLE_NAME_KEY), newManifest.getManifestItemValue(BUNDLE_NAME_KEY))) {
			validations |= 1;
		}
		if (hasChanged(oldManifest.getManifestItemValue(BUNDLE_VERSION_KEY), newManifest.getManifestItemValue(BUNDLE_VERSION_KEY))) {
			validations |= 2;
		}
		if (hasChanged(oldManifest.getManifestItemValue(BUNDLE_ACTIVATOR_KEY), newManifest.getManifestItemValue(BUNDLE_ACTIVATOR_KEY))) {
			// An activator change also requests 0x200. An import-package change below requests
			// 0x200 and 4 as well, so changing either one reruns the same pair of checks.
			validations |= 4;
			validations |= 0x200;
		}
		if (hasChanged(oldManifest.getManifestItemValue(BUNDLE_CLASSPATH_KEY), newManifest.getManifestItemValue(BUNDLE_CLASSPATH_KEY))) {
			validations |= 8;
		}
		if (hasChanged(oldManifest.fImportPkgs, newManifest.fImportPkgs)) {
			validations |= 0x10;
			validations |= 0x200;
			validations |= 4;
		}
		if (hasChanged(oldManifest.fImportSvcs, newManifest.fImportSvcs)) {
			validations |= 0x20;
		}
		if (hasChanged(oldManifest.fExportPkgs, newManifest.fExportPkgs)) {
			validations |= 0x40;
		}
		if (hasChanged(oldManifest.fExportSvcs, newManifest.fExportSvcs)) {
			validations |= 0x80;
		}
		if (hasChanged(oldManifest.fNativeCodeClauses, newManifest.fNativeCodeClauses)) {
			validations |= 0x100;
		}
		
		return validations;
	}

	static boolean hasChanged(String oldValue, String newValue) {
		if (oldValue == null) {
			return newValue != null;
		}
		return !oldValue.equals(newValue);
	}

	/**
	 * Helper function that determines if two collections have changed; useful for comparing collections
	 * of bundle elements; returns true if they have changed
	 */
	static boolean hasChanged(Collection oldValues, Collection newValues) {
		// A null collection and an empty one count as equal, so a manifest with no entries
		// compares unchanged against a missing list. With equal sizes, the result depends only on
		// every new element being contained in the old collection, so order is ignored even for
		// the native code list.
		if (oldValues == newValues) {
			return false;
		}
		
		if (oldValues == null) { // new value isn't null, so must have changed
			if (newValues.size() > 0) {
				return true;
			} else {
				return false;
			}
		}
		
		if (newValues == null) { // old value isn't null, so must have changed
			if (oldValues.size() > 0) {
				return true;
			} else {
				return false;
			}
		}

		if (oldValues.size() != newValues.size()) { // different number, must have changed
			return true;
		}
		
		// For the sorted sets, contains uses the set's comparator rather than equals. Two ids the
		// comparator treats as the same count as unchanged even if other fields differ.
		if (!oldValues.containsAll(newValues)) {
			return true;
		}
		
		return false;
	}

	/** 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {

		// Create an initialized manifest (Bundle-version, etc)
		BundleManifest object = new BundleManifest(fBundle);

		// The copy is built by the constructor, so defined items already exist and these calls
		// only overwrite values. None of the copying fires events, and the listener list is not
		// carried over.
		Iterator it = fManifestItems.iterator();
		while (it.hasNext()) {
			// Use key-value pair to add, so defined items are updated rather than duplicated
			BundleKeyValue bkv = (BundleKeyValue )it.next();
			object.addManifestItem((BundleKeyValue )bkv.clone());
		}
		it = fImportPkgs.iterator();
		while (it.hasNext()) {
			BundlePackageId id = (BundlePackageId )it.next();
			object.fImportPkgs.add(id.clone());
		}
		it = fImportSvcs.iterator();
		while (it.hasNext()) {
			BundleServiceId id = (BundleServiceId )it.next();
			object.fImportSvcs.add(id.clone());
		}
		it = fExportPkgs.iterator();
		while (it.hasNext()) {
			BundlePackageId id = (BundlePackageId )it.next();
			object.fExportPkgs.add(id.clone());
		}
		it = fExportSvcs.iterator();
		while (it.hasNext()) {
			BundleServiceId id = (BundleServiceId )it.next();
			object.fExportSvcs.add(id.clone());
		}
		it = fNativeCodeClauses.iterator();
		while (it.hasNext()) {
			BundleNativeCodeClause id = (BundleNativeCodeClause )it.next();
			object.fNativeCodeClauses.add(id.clone());
		}
		return object;
	}

	/**
	 * Helper function used to set up an object that contains the basic keys known in a manifest
	 */
	protected void initialize() {
		// Initialize the manifest item keys that will always be shown, but may have no attached value
		// to get them in the order specified in the constant array DEFINED_MANIFEST_ITEMS
		for (int i = 0; i < DEFINED_MANIFEST_ITEMS.length; i++) {
			// Each defined key is added with a null value first, which fixes their order in the
			// list. The value-setting calls below then update those entries in place instead of
			// appending duplicates.
			addManifestItem(DEFINED_MANIFEST_ITEMS[i], null); // add null value now so defined items always exist
		}
		if (fBundle != null) { // this will be null if used to create the preference default values
			// fBundle is null only when building preference defaults. In that case the caller must
			// supply Bundle-Name itself.
			addManifestItem(BUNDLE_NAME_KEY, ((IResource )fBundle.getSourceFolder()).getName());
		}
		// These run inside the constructor, so their events reach no listener because none can be
		// registered yet.
		addManifestItem(BUNDLE_VERSION_KEY, "1.0.0");
		addManifestItem(BUNDLE_DESCRIPTION_KEY, ""); 
		addManifestItem(BUNDLE_ACTIVATOR_KEY, "");
	}

	/**
	 * Add one or more entries to the list of packages to export in this bundle  
	 * @param pkgIds array of package IDs to add to this bundle's export clause
	 */
	public void addExportPkgs(BundlePackageId[] pkgIds) {
		addEntries(fExportPkgs, pkgIds, 2);
	}

	/**
	 * Add a single package to the list of packages to export in this bundle
	 * @param packageString String representation of a package ID to add to this bundle's export clause
	 */
	protected void addExportPkg(String packageString) {
		fExportPkgs.add(new BundlePackageId(this, packageString));
	}

	/**
	 * Add one or more entries to the list of services to export in this bundle  
	 * @param svcIds array of service IDs to add to this bundle's export clause
	 */
	public void addExportSvcs(BundleServiceId[] svcIds) {
		addEntries(fExportSvcs, svcIds, 3);
	}

	/**
	 * Add a single service to the list of services to export in this bundle
	 * @param serviceString String representation of a service ID to add to this bundle's export clause
	 */
	protected void addExportSvc(String serviceString) {
		fExportSvcs.add(new BundleServiceId(this, serviceString));
	}

	/**
	 * Add one or more entries to the list of packages to import in this bundle  
	 * @param pkgIds array of package IDs to add to this bundle's import clause
	 */
	public void addImportPkgs(BundlePackageId[] pkgIds) {
		addEntries(fImportPkgs, pkgIds, 4);
	}

	/**
	 * Add a single package to the list of packages to import in this bundle
	 * @param packageString String representation of a package ID to add to this bundle's import clause
	 */
	protected void addImportPkg(String packageString) {
		fImportPkgs.add(new BundlePackageId(this, packageString));
	}

	/**
	 * Add one or more entries to the list of services to import in this bundle  
	 * @param svcIds array of service IDs to add to this bundle's import clause
	 */
	public void addImportSvcs(BundleServiceId[] svcIds) {
		addEntries(fImportSvcs, svcIds, 5);
	}

	/**
	 * Add a single service to the list of services to import in this bundle
	 * @param serviceString String representation of a service ID to add to this bundle's import clause
	 */
	protected void addImportSvc(String serviceString) {
		fImportSvcs.add(new BundleServiceId(this, serviceString));
	}

	/**
	 * Add one or more entries to the list of native code clauses in this bundle 
	 * @param clauses array of native code clause objects to add to this bundle
	 */
	public void addNativeCodeClauses(BundleNativeCodeClause[] clauses) {
		addEntries(fNativeCodeClauses, clauses, 16);
	}
	
	/**
	 * Add a single native code clause to this manifest.  The string may be empty
	 * (and will add a clause with no parameters) but may not be null
	 * @param clauseString String representation of a native code clause to add to the list in this manifest
	 */
	protected void addNativeCodeClause(String clauseString) {
		BundleNativeCodeClause codeClause = new BundleNativeCodeClause(clauseString);
		fNativeCodeClauses.add(codeClause);
	}

	/**
	 * Add an array of entries of the same data type to the provided collection;
	 * fires a BundleElementEvent both before and after the addition
	 * @param target collection of objects to which the entries will be added
	 * @param entries objects to add
	 * @param contentType one of the valid content types for this tool
	 */
	protected void addEntries(Collection target, Object[] entries, int contentType) {
		// Listeners receive the same event object before and after, and the whole array travels as
		// a single event rather than one per entry.
		BundleElementEvent bee = new BundleElementEvent(this, entries, contentType, 1);
		
		// Fire change event so UI can listen and update
		fireBundleElementAboutToBeChanged(bee);
		ArrayUtil.addAll(entries, target);
		fireBundleElementChanged(bee);
	}
	
	/**
	 * Add a single manifest item to this manifest, or set the value of the existing item
	 * with the same key.  The value may be null, which marks an item that is always
	 * present but has no value yet.
	 * @param key String key of a valid manifest entry to add to this manifest
	 * @param value String value of a valid manifest entry to add to this manifest
	 * @return the BundleKeyValue representing this added item
	 */
	public BundleKeyValue addManifestItem(String key, String value) {
		// The lookup is case-insensitive, so adding "bundle-name" sets the value of an existing
		// "Bundle-Name" item and keeps the existing spelling of the key.
		BundleKeyValue item = getManifestItem(key);
		BundleElementEvent bee;
		if (item == null) { // item doesn't exist in manifest list, add it
			
			item = new BundleKeyValue(key, value); 

			// Fire change event so UI can listen and update
			Object[] eventData = {item};
			// The last argument is the kind of change used throughout this class: 1 add, 2 remove,
			// 3 value change, 4 key rename. The third argument is the content type, with 1 meaning
			// manifest items.
			bee = new BundleElementEvent(this, eventData, 1, 1);
			fireBundleElementAboutToBeChanged(bee);
			fManifestItems.add(item);
		} else { // modify existing item
			// Fire change event so UI can listen and update
			Object[] eventData = {item};
			bee = new BundleElementEvent(this, eventData, 1, 3);
			fireBundleElementAboutToBeChanged(bee);
			item.setValue(value);
		}
		fireBundleElementChanged(bee);
		return item;
	}
	
	/**
	 * Internal function used to add a manifest item to the manifest (using a BundleKeyValue object)
	 * without firing any events
	 * @param bkv BundleKeyValue representing the manifest item
	 */
	protected void addManifestItem(BundleKeyValue bkv) {
		// Unlike the key/value overload, this fires no events. It is meant for parsing and
		// cloning, where no UI is listening for each step.
		BundleKeyValue item = getManifestItem(bkv.getKey());
		if (item == null) { // item didn't previously exist on manifest
			fManifestItems.add(bkv);
		} else {
			item.setValue(bkv.getValue());
		}
	}
	
	/**
	 * Remove one or more entries from the list of packages to export in this bundle  
	 * @param pkgIds array of package IDs to remove from this bundle's export clause
	 */
	public void removeExportPkgs(BundlePackageId[] pkgIds) {
		removeEntries(fExportPkgs, pkgIds, 2);
	}

	/**
	 * Remove one or more entries from the list of services to export in this bundle  
	 * @param svcIds array of service IDs to remove from this bundle's export clause
	 */
	public void removeExportSvcs(BundleServiceId[] svcIds) {
		removeEntries(fExportSvcs, svcIds, 3);
	}

	/**
	 * Remove one or more entries from the list of packages to import in this bundle  
	 * @param pkgIds array of package IDs to remove from this bundle's import clause
	 */
	public void removeImportPkgs(BundlePackageId[] pkgIds) {
		removeEntries(fImportPkgs, pkgIds, 4);
	}

	/**
	 * Remove one or more entries from the list of services to import in this bundle  
	 * @param svcIds array of service IDs to remove from this bundle's import clause
	 */
	public void removeImportSvcs(BundleServiceId[] svcIds) {
		removeEntries(fImportSvcs, svcIds, 5);
	}

	/**
	 * Remove one or more entries from the list of manifest items in this bundle  
	 * @param items array of manifest items to remove from the manifest
	 */
	public void removeManifestItems(IKeyValue[] items) {
		removeEntries(fManifestItems, items, 1);
	}

	/**
	 * Remove one or more entries from the list of native code clauses in this bundle 
	 * @param clauses array of native code clause objects to remove from this bundle
	 */
	public void removeNativeCodeClauses(BundleNativeCodeClause[] clauses) {
		removeEntries(fNativeCodeClauses, clauses, 16);
	}

	/**
	 * Remove an array of entries of the same data type from the provided collection;
	 * fires a BundleElementEvent both before and after the removal
	 * @param target collection of objects from which the entries will be removed
	 * @param entries objects to remove
	 * @param contentType one of the valid content types for this tool
	 */
	protected void removeEntries(Collection target, Object[] entries, int contentType) { 
		BundleElementEvent bee = new BundleElementEvent(this, entries, contentType, 2);

		// Fire change event so UI can listen and update
		fireBundleElementAboutToBeChanged(bee);
		ArrayUtil.removeAll(entries, target);
		
		fireBundleElementChanged(bee);
	}

	/** 
	 * Rename the key of a manifest item in this bundle
	 * @param oldKey String representing the old key of the manifest item
	 * @param newKey String representing the new key of the manifest item 
	 * @return BundleKeyValue representing the changed renamed manifest item
	 */
	public BundleKeyValue renameManifestItem(String oldKey, String newKey) {
		BundleKeyValue item = getManifestItem(oldKey);
		// A missing key returns null and fires no event. The new key is not checked against
		// existing items.
		if (item != null) { // only modify existing item
			// Fire change event so UI can listen and update
			Object[] eventData = {item};
			BundleElementEvent bee = new BundleElementEvent(this, eventData, 1, 4);
			fireBundleElementAboutToBeChanged(bee);
			item.setKey(newKey);
			fireBundleElementChanged(bee);
		}
		return item;
	}

	/**
	 * Set the permitted values for a single environment parameter in this bundle
	 * @param codeClause BundleNativeCodeClause the parameter of which is being modified
	 * @param key String the key (paramname) of the parameter in the bundle manifest file
	 * @param values String array representing the new values that the parameter allows
	 */ 
	public void setCodeClauseParam(BundleNativeCodeClause codeClause, String key, String[] values) {
		// Find out the event and content type
		int eventId;
		Object[] eventData = {codeClause};
		// Only these four parameter names are accepted, each with its own content type, 17 to 20.
		// Any other key returns without firing an event or changing the clause.
		if ("processor".equals(key)) {
			eventId = 17;
		} else if ("osname".equals(key)) {
			eventId = 18;
		} else if ("osversion".equals(key)) {
			eventId = 19;
		} else if ("language".equals(key)) {
			eventId = 20;
		} else {
			return;
		}
		
		// Fire change event so UI can listen and update
		BundleElementEvent bee = new BundleElementEvent(this, eventData, eventId, 3);
		fireBundleElementAboutToBeChanged(bee);

		codeClause.setEnvironmentParameter(key, values);
		
		fireBundleElementChanged(bee);

	}
	
	/**
	 * Set the native paths for a native code clause in this bundle
	 * @param codeClause BundleNativeCodeClause to accept the path changes
	 * @param paths String array containing new native paths
	 */
	public void setCodeClausePaths(BundleNativeCodeClause codeClause, String[] paths) {
		Object[] eventData = {codeClause};
		
		// Fire change event so UI can listen and update
		BundleElementEvent bee = new BundleElementEvent(this, eventData, 21, 3);
		fireBundleElementAboutToBeChanged(bee);

		codeClause.setNativePaths(paths);
		
		fireBundleElementChanged(bee);
	}

	/**
	 * Set the version of a package imported or exported by this bundle
	 * @param pkgId BundleElement representing the package whose version we're changing
	 * @param version String the new version
	 * @param isPackageExport boolean that is true if the package is exported
	 */
	public void setPkgVersion(BundlePackageId pkgId, String version, boolean isPackageExport) {
		int contentType;
		// The content type follows the set the id belongs to, 2 for exports and 4 for imports, so
		// listeners refresh the right list. The flag must match where pkgId actually lives.
		if (isPackageExport) {
			contentType = 2;
		} else {
			contentType = 4;
		}

		// Fire change event so UI can listen and update
		Object[] eventData = {pkgId};
		BundleElementEvent bee = new BundleElementEvent(this, eventData, contentType, 3);
		fireBundleElementAboutToBeChanged(bee);

		pkgId.setVersion(version);

		fireBundleElementChanged(bee);
	}
	
	/**
	 * Retrieve a listing of the current package export elements in this bundle
	 * @return array of current BundlePackageId objects
	 */
	public BundlePackageId[] getExportPkgs() {
		// Each call returns a new array in comparator order, so callers can change the array
		// without affecting this manifest.
		BundlePackageId[] pkgs = new BundlePackageId[fExportPkgs.size()];
		fExportPkgs.toArray(pkgs);
		return pkgs;
	}
	/**
	 * Retrieve a listing of the current service export elements in this bundle
	 * @return array of current BundleServiceId objects
	 */
	public BundleServiceId[] getExportSvcs() {
		BundleServiceId[] svcs = new BundleServiceId[fExportSvcs.size()];
		fExportSvcs.toArray(svcs);
		return svcs;
	}
	/**
	 * Retrieve a listing of the current package import elements in this bundle
	 * @return array of current BundlePackageId objects
	 */
	public BundlePackageId[] getImportPkgs() {
		BundlePackageId[] pkgs = new BundlePackageId[fImportPkgs.size()];
		fImportPkgs.toArray(pkgs);
		return pkgs;
	}
	/**
	 * Retrieve a listing of the current service import elements in this bundle
	 * @return array of current BundleServiceId objects
	 */
	public BundleServiceId[] getImportSvcs() {
		BundleServiceId[] svcs = new BundleServiceId[fImportSvcs.size()];
		fImportSvcs.toArray(svcs);
		return svcs;
	}
	/**
	 * Retrieve a listing of the current manifest items in this bundle
	 * @return array of current BundleKeyValue objects
	 */
	public BundleKeyValue[] getManifestItems() {
		BundleKeyValue[] bkvs = new BundleKeyValue[fManifestItems.size()];
		fManifestItems.toArray(bkvs);
		return bkvs;
	}
	/**
	 * Get the list of currently-present native code clauses in this bundle 
	 * @return BundleNativeCodeClause objects in an array
	 */
	public BundleNativeCodeClause[] getNativeCodeClauses() {
		BundleNativeCodeClause[] nccs = new BundleNativeCodeClause[fNativeCodeClauses.size()];
		fNativeCodeClauses.toArray(nccs);
		return nccs;
	}
	
	/**
	 * Get the manifest item with the given key
	 * @param key String the key of the manifest item to retrieve
	 * @return BundleKeyValue the manifest item whose key matches the provided key parameter
	 */
	public BundleKeyValue getManifestItem(String key) {
		// A null key throws here. Only the search key is trimmed; stored keys are compared
		// lowercased but untrimmed. The first match in list order wins, and its original spelling
		// is kept.
		String searchKey = key.trim().toLowerCase();
		Iterator it = fManifestItems.iterator();
		while (it.hasNext()) {
			BundleKeyValue item = (BundleKeyValue )it.next();
			if (item.getKey().toLowerCase().equals(searchKey)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Get the values of the manifest item whose key matches the provided key
	 * @param key String the key of the manifest item whose value should be retrieved
	 * @return String providing the value, if present, of the manifest item whose key matches the
	 * provided key; null if it doesn't exist
	 */
	public String getManifestItemValue(String key) {
		BundleKeyValue bkv = getManifestItem(key);
		if (bkv != null) { 
			return bkv.getValue();
		}
		return null;
	}

	/**
	 * Get a default key string that is unique (no other, similar key would match the same string)
	 * @return String representation of a basic, unique manifest entry key
	 */
	public String getNewUniqueKey() {
		int index = 1;
		String newKey = BASE_NEW_KEY_NAME;
		// Matching is case-insensitive, so "NEWKEY" also blocks the base name. The sequence tried
		// is "newKey", then "newKey2", "newKey3"; the suffix 1 is never used.
		while (getManifestItem(newKey) != null) {
			index++;
			newKey = BASE_NEW_KEY_NAME + index;
		}
		return newKey;
	}

	/**
	 * Determine if the given package name matches an export package in this manifest file
	 * @param pkgName String representation of the package name to search for in the export package list
	 * @return boolean that is true if the export package list contains the given package name, false if not
	 */
	public boolean includesExportPkgName(String pkgName) {
		Iterator it = fExportPkgs.iterator();
		while (it.hasNext()) {
			BundlePackageId pkgId = (BundlePackageId )it.next();
			// Only the package name is matched, exactly and case-sensitively, so any version of
			// that package counts.
			if (pkgId.getPkgName().equals(pkgName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Determine if the given package name matches an import package in this manifest file
	 * @param pkgName String representation of the package name to search for in the import package list
	 * @return boolean that is true if the import package list contains the given package name, false if not
	 */
	public boolean includesImportPkgName(String pkgName) {
		Iterator it = fImportPkgs.iterator();
		while (it.hasNext()) {
			BundlePackageId pkgId = (BundlePackageId )it.next();
			if (pkgId.getPkgName().equals(pkgName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get a valid interface to the java model to perform routine tasks
	 * @return JavaModelInterface object to use for validation as well as operations
	 */
	protected JavaModelInterface getJavaModelInterface() {
		return JavaModelInterface.getJavaModelInterface();
	}

	/**
	 * Get the value of the bundle this manifest represents
	 * @return IResolvedBundle representing the bundle component in which this manifest exists
	 */
	public IResolvedBundle getBundle() {
		return fBundle;
	}
	
	/**
	 * Print the contents of this manifest in a modified manifest file syntax
	 * @param s PrintStream to which the bundle data will be written
	 */
	public void outputTo(PrintStream s) {
		// Special value to be output first
		outputItem(s, MANIFEST_VERSION_KEY, "1.0");
		// Items keep their list order, so defined items come out in DEFINED_MANIFEST_ITEMS order,
		// followed by added ones. Null-valued placeholders are skipped here, and empty strings are
		// skipped by outputItem.
		Iterator it = fManifestItems.iterator();
		while (it.hasNext()) {
			BundleKeyValue bkv = (BundleKeyValue )it.next();
			if (bkv.getValue() != null) {  // only print if a value exists
				outputItem(s, bkv.getKey(), bkv.getValue());
			}
		}
		
		// Import-Package header
		outputDependency(s, IMPORT_PKG_KEY, fImportPkgs);

		// Import-Service header
		outputDependency(s, IMPORT_SVC_KEY, fImportSvcs);

		// Export-Package header
		outputDependency(s, EXPORT_PKG_KEY, fExportPkgs);

		// Export-Service header
		outputDependency(s, EXPORT_SVC_KEY, fExportSvcs);

		// Bundle-NativeCode header
		outputDependency(s, BUNDLE_NATIVECODE_KEY, fNativeCodeClauses);
	}
	
	/**
	 * Print an individual manifest item, breaking it properly if any fields contain line breaks
	 * @param s PrintStream to which we write our data
	 * @param key String key of the item we're writing to the manifest file
	 * @param value String value of the item we're writing to the manifest file
	 */
	protected void outputItem(PrintStream s, String key, String value) {
		// The value is trimmed, and an empty result writes nothing at all. Callers must pass a
		// non-null value, since trim would throw on null.
		String output = value.trim();
		if (output.length() > 0) {
			s.print(key);
			s.print(": ");
			// Each line feed becomes a line break plus one leading space, which makes it a
			// continuation line, and carriage returns are dropped. For example, "a\r\nb" under key
			// K is written as "K: a" followed by " b".
			for (int i = 0; i < output.length(); i++) {
				if (output.charAt(i) == '\n') {
					s.println();
					s.print(" ");
				} else if (output.charAt(i) == '\r') {
					continue; //don't print
				} else {
					s.print(output.charAt(i));
				}
			}
			s.println();
		}
	}
	
	/**
	 * Internal function used to output a bundle's dependencies as a comma-separated header,
	 * with each dependency on its own indented line
	 * @param s PrintStream to which we write our data
	 * @param key String the template to write before the dependency value list
	 * @param c Collection the collection whose elements we're writing to the manifest file
	 */
	protected void outputDependency(PrintStream s, String key, Collection c) {
		// An empty collection writes no header. Otherwise the first entry starts on the header
		// line, for example "Import-Package: a," then " b". Each element must implement
		// IBundleDependency or the cast fails.
		if (!c.isEmpty()) {
			s.print(key);
			s.print(":");
			int index = 0;
			int last = c.size() - 1;
			Iterator it = c.iterator();
			while (it.hasNext()) {
				IBundleDependency dependency = (IBundleDependency)it.next();
				s.print(" ");
				dependency.outputTo(s);
				// A comma follows every entry but the last, so reparsing by comma gives back the
				// same number of entries.
				if (index < last) { // only print a , if not the end of the list
					s.print(fgDelimiters);
				}
				s.println(); // next one starts on new line
				index++;
			}
		}
	}
	
	/**
	 * Update this manifest based on the contents of the provided attribute map (read in from a file)
	 * @param attrs main attributes of the manifest file
	 */
	protected void fromManifest(Map attrs) {
		Iterator iterator = attrs.keySet().iterator();
		while (iterator.hasNext()) {
			Object keyObject = iterator.next();
			String value = (String)attrs.get(keyObject);
			String key = keyObject.toString();
			String lowercaseKey = key.toLowerCase();
			if (lowercaseKey.equals(IMPORT_PKG_KEY_LOWERCASE)) {
				// Only commas split entries. StringTokenizer skips empty tokens, so ",," or a
				// trailing comma adds nothing. Each token is trimmed before it is parsed.
				StringTokenizer tokenizer = new StringTokenizer(value, fgDelimiters, false);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken().trim();
					// These single-item adders fire no events and go straight into the sorted
					// sets, so ids the comparator treats as equal collapse into one.
					addImportPkg(token);
				}
			} else if (lowercaseKey.equals(EXPORT_PKG_KEY_LOWERCASE)) {
				StringTokenizer tokenizer = new StringTokenizer(value, fgDelimiters, false);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken().trim();
					addExportPkg(token);
				}
			} else if (lowercaseKey.equals(IMPORT_SVC_KEY_LOWERCASE)) {
				StringTokenizer tokenizer = new StringTokenizer(value, fgDelimiters, false);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken().trim();
					addImportSvc(token);
				}
			} else if (lowercaseKey.equals(EXPORT_SVC_KEY_LOWERCASE)) {
				StringTokenizer tokenizer = new StringTokenizer(value, fgDelimiters, false);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken().trim();
					addExportSvc(token);
				}
			} else if (lowercaseKey.equals(BUNDLE_NATIVECODE_KEY_LOWERCASE)) {
				StringTokenizer tokenizer = new StringTokenizer(value, fgDelimiters, false);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken().trim();
					addNativeCodeClause(token);
				}
			} else if (lowercaseKey.equals(MANIFEST_VERSION_KEY_LOWERCASE)) {
				// Manifest-Version is skipped because outputTo always writes its own value first.
				// Storing it as an item would write the header twice.
				continue; // Special default key-value, shouldn't be modified
			} else {
				// Any other header replaces the value of a same-named default item, for example
				// the "1.0.0" version set by initialize, or else is appended. Either way no event
				// fires.
				addManifestItem(new BundleKeyValue(key, value));
			}
		}
	}

	/**
	 * Add a new element listener to this manifest.
	 */
	public void addBundleElementListener(IBundleElementListener listener) {
		Assert.isNotNull(listener);
		// Registering the same listener twice has no effect, so it is notified once per event. A
		// null listener is rejected by the assertion.
		if (!fBundleElementListeners.contains(listener)) {
			fBundleElementListeners.add(listener);
		}
	}

	/**
	 * Remove an existing element listener from this manifest.
	 */
	public void removeBundleElementListener(IBundleElementListener listener) {
		Assert.isNotNull(listener);
		fBundleElementListeners.remove(listener);
	}

	/**
	 * Notify any manifest element listeners that the manifest element is about to be changed
	 */
	protected void fireBundleElementAboutToBeChanged(BundleElementEvent bee) {
		if (fBundleElementListeners.size() > 0) {
			// fire events to copy in case listeners add/remove listeners for other events
			List list = new ArrayList(fBundleElementListeners);
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				IBundleElementListener l = (IBundleElementListener)iterator.next();
				l.bundleElementAboutToBeChanged(bee);
			}
		}
	}

	/**
	 * Notify any manifest element listeners that the manifest element has been changed
	 */
	protected void fireBundleElementChanged(BundleElementEvent bee) {
		if (fBundleElementListeners.size() > 0) {
			// fire events to copy in case listeners add/remove listeners for other events
			List list = new ArrayList(fBundleElementListeners);
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				IBundleElementListener l = (IBundleElementListener)iterator.next();
				l.bundleElementChanged(bee);
			}
		}
	}
}
