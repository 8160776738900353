/*
 * Holds an OSGi bundle manifest in memory as an editable model, reads it from workspace storage
 * and writes it back as manifest text. fromStorage parses the main attributes with
 * java.util.jar.Manifest and hands them to fromManifest. That method splits the dependency headers
 * into sorted sets or a list and keeps every other header as an ordered key/value item. Public
 * mutators wrap each change in an about-to-change event and a changed event sent to registered
 * listeners. The protected single-entry adders used while parsing and cloning send no events.
 * outputTo writes Manifest-Version, then the plain items, then the dependency headers.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.IBundleStatusConstants;
import com.ibm.ive.eccomm.bde.tooling.validation.SafeMarkerUpdater;
import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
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
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Instances are built only through the private constructor, so each one starts with the defaults
 * from initialize before any parsed or cloned content is merged in.
 */
public class BundleManifest implements IBundleElement, Cloneable {

	/**
	 * Owning bundle; may be null, as for the manifest built by outputDefaultContentTo, in which
	 * case initialize leaves Bundle-Name with a null value.
	 */
	protected IResolvedBundle fBundle;

	// Package and service dependencies
	SortedSet fImportPkgs = new TreeSet(BundlePackageId.PACKAGEID_COMPARATOR);
	/**
	 * Each dependency set is a TreeSet ordered by its id comparator, so entries the comparator
	 * treats as equal are stored once, and getters and outputTo return them in comparator order.
	 */
	SortedSet fImportSvcs = new TreeSet(BundleServiceId.SERVICEID_COMPARATOR);
	SortedSet fExportPkgs = new TreeSet(BundlePackageId.PACKAGEID_COMPARATOR);
	SortedSet fExportSvcs = new TreeSet(BundleServiceId.SERVICEID_COMPARATOR);
	// Information for the Native Code Clauses
	List fNativeCodeClauses = new ArrayList();

	// All other manifest items
	List fManifestItems = new ArrayList();

	/**
	 * Registered listeners, kept free of duplicates by addBundleElementListener; the fire methods
	 * iterate over a copy of this list.
	 */
	List fBundleElementListeners = new ArrayList();

	// Strings that will be used frequently
	protected static final String fgDelimiters = ","; //$NON-NLS-1$

	/**
	 * Stem for getNewUniqueKey, which tries newKey, then newKey2, newKey3 and so on.
	 */
	protected static final String BASE_NEW_KEY_NAME = "newKey"; //$NON-NLS-1$

	/**
	 * Interface whose implementors computeBundleActivators searches for.
	 */
	public static final String ACTIVATOR_INTERFACE = "org.osgi.framework.BundleActivator"; //$NON-NLS-1$

	public static final String DEFAULT_PACKAGE_NAME = ""; //$NON-NLS-1$

	/* The default (but not reserved) manifest items. */
	// null values are not output in the manifest file.
	public static final String BUNDLE_NAME_KEY = "Bundle-Name"; //$NON-NLS-1$

	public static final String BUNDLE_VERSION_KEY = "Bundle-Version"; //$NON-NLS-1$

	public static final String BUNDLE_ACTIVATOR_KEY = "Bundle-Activator"; //$NON-NLS-1$

	public static final String BUNDLE_CATEGORY_KEY = "Bundle-Category"; //$NON-NLS-1$

	public static final String BUNDLE_CLASSPATH_KEY = "Bundle-ClassPath"; //$NON-NLS-1$

	public static final String BUNDLE_CONTACTADDRESS_KEY = "Bundle-ContactAddress"; //$NON-NLS-1$

	public static final String BUNDLE_COPYRIGHT_KEY = "Bundle-Copyright"; //$NON-NLS-1$

	public static final String BUNDLE_DESCRIPTION_KEY = "Bundle-Description"; //$NON-NLS-1$

	public static final String BUNDLE_DOCURL_KEY = "Bundle-DocURL"; //$NON-NLS-1$

	public static final String BUNDLE_UPDATELOCATION_KEY = "Bundle-UpdateLocation"; //$NON-NLS-1$

	public static final String BUNDLE_VENDOR_KEY = "Bundle-Vendor"; //$NON-NLS-1$

	// Array referencing the defaults.
	public static final String DEFINED_MANIFEST_ITEMS[] = { BUNDLE_NAME_KEY, BUNDLE_VERSION_KEY, BUNDLE_ACTIVATOR_KEY,
			BUNDLE_CATEGORY_KEY, BUNDLE_CLASSPATH_KEY, BUNDLE_CONTACTADDRESS_KEY, BUNDLE_COPYRIGHT_KEY,
			BUNDLE_DESCRIPTION_KEY, BUNDLE_DOCURL_KEY, BUNDLE_UPDATELOCATION_KEY, BUNDLE_VENDOR_KEY };

	/* The reserved manifest items. */
	public static final String IMPORT_PKG_KEY = "Import-Package"; //$NON-NLS-1$

	public static final String EXPORT_PKG_KEY = "Export-Package"; //$NON-NLS-1$

	public static final String IMPORT_SVC_KEY = "Import-Service"; //$NON-NLS-1$

	public static final String EXPORT_SVC_KEY = "Export-Service"; //$NON-NLS-1$

	public static final String SPEC_VERSION_KEY = "specification-version"; //$NON-NLS-1$

	public static final String BUNDLE_NATIVECODE_KEY = "Bundle-NativeCode"; //$NON-NLS-1$

	// Always output first
	public static final String MANIFEST_VERSION_KEY = "Manifest-Version"; //$NON-NLS-1$

	// Array referencing the reserved items.
	public static final String RESERVED_MANIFEST_ITEMS[] = { IMPORT_PKG_KEY, EXPORT_PKG_KEY, IMPORT_SVC_KEY,
			EXPORT_SVC_KEY, SPEC_VERSION_KEY, BUNDLE_NATIVECODE_KEY, MANIFEST_VERSION_KEY };

	// The lowercase version of the key names.
	public static final String MANIFEST_VERSION_KEY_LOWERCASE = MANIFEST_VERSION_KEY.toLowerCase();

	/**
	 * fromManifest lowercases each header name and compares it against these, so import-package
	 * and IMPORT-PACKAGE both reach the import package set.
	 */
	public static final String IMPORT_PKG_KEY_LOWERCASE = IMPORT_PKG_KEY.toLowerCase();

	public static final String EXPORT_PKG_KEY_LOWERCASE = EXPORT_PKG_KEY.toLowerCase();

	public static final String IMPORT_SVC_KEY_LOWERCASE = IMPORT_SVC_KEY.toLowerCase();

	public static final String EXPORT_SVC_KEY_LOWERCASE = EXPORT_SVC_KEY.toLowerCase();

	public static final String BUNDLE_NATIVECODE_KEY_LOWERCASE = BUNDLE_NATIVECODE_KEY.toLowerCase();

	/**
	 * fromStorage builds a model only when the main attributes contain this name; Attributes.Name
	 * matching ignores case, so a Bundle-name header also qualifies.
	 */
	private static final Attributes.Name BUNDLE_ATTRIBUTES_NAME = new Attributes.Name(BUNDLE_NAME_KEY);

	/**
	 * Field initializers have already created the empty collections; the bundle must be set before
	 * initialize, which reads fBundle to choose the default Bundle-Name.
	 */
	private BundleManifest(IResolvedBundle bundle) {
		setBundle(bundle);
		initialize();
	}

	/**
	 * Returns null when the storage has no Bundle-Name main attribute or cannot be read or parsed.
	 * Every path ends by passing a problem list to SafeMarkerUpdater for this storage. On success
	 * the list is empty; on a CoreException or IOException it holds one STORAGE_PARSING_FAILED
	 * error status.
	 */
	public static BundleManifest fromStorage(IResolvedBundle bundle, IStorage storage) {
		InputStream is = null;
		BundleManifest bm = null;

		IStatus[] problems;

		try {
			is = storage.getContents();
			is = new BufferedInputStream(is, 2048);

			Manifest manifest = new Manifest(is);
			Map attrs = manifest.getMainAttributes();
			if (attrs.containsKey(BUNDLE_ATTRIBUTES_NAME)) {
				bm = new BundleManifest(bundle);
				// Parsed headers are merged into the defaults already set by the constructor, so a
				// header missing from the file keeps its default, e.g. Bundle-Version stays 1.0.0.
				bm.fromManifest(attrs);
			}
			problems = new IStatus[0];
		} catch (CoreException ex) {
			problems = new IStatus[]{new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, ex.getMessage(), ex)}; //$NON-NLS-1$
		} catch (IOException ex) {
			problems = new IStatus[]{new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, ex.getMessage(), ex)}; //$NON-NLS-1$
		} finally {
			// Closing runs on every path, and a failure to close is ignored so it cannot replace
			// the status computed above.
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {}
		}
		SafeMarkerUpdater.updateParserStatus(storage, problems);

		return bm;
	}

	/**
	 * Writes a starter manifest for a folder that has no bundle. Bundle-Name is the folder name,
	 * and an activator is filled in only when exactly one candidate is found. Each manifest
	 * preference key gets one item, valued from the preference stored under that key with a fixed
	 * package-style prefix.
	 */
	public static void outputDefaultContentTo(IContainer sourceFolder, PrintStream s) {
		BundleManifest bm = new BundleManifest(null);
		bm.addManifestItem(BUNDLE_NAME_KEY, sourceFolder.getName());
		bm.selectLoneActivator(sourceFolder);
		String[] shortKeys = PreferenceConstants.fgManifestPreferenceKeys;
		for (int i = 0; i < shortKeys.length; i++) {
			String fullKey = new StringBuffer("com.ibm.ive.eccomm.bde.ui.tooling.").append(shortKeys[i]).toString(); //$NON-NLS-1$
			// A short key that matches an existing item case-insensitively overwrites that item's
			// value instead of adding a second item.
			bm.addManifestItem(shortKeys[i], PreferenceConstants.getPreference(fullKey));
		}
		bm.outputTo(s);
	}

	/**
	 * Returns a bit mask of the checks to rerun after a manifest changed from first to second; 0
	 * means none. One changed header can set several bits: a new Bundle-ClassPath sets 8, 4, 0x40,
	 * 0x10 and 0x200, giving 0x25C. Headers not tested here set no bit.
	 */
	public static int getDeltaValidations(BundleManifest first, BundleManifest second) {
		if (first == second) {
			return 0;
		}
		// One or both are null.
		if (first == null || second == null) {
			// 1023 is 0x3FF, all ten bits set below, so a manifest appearing or disappearing
			// reruns every check.
			return 1023;
		}
		int validations = 0;

		// name
		if (hasChanged(first.getManifestItemValue(BUNDLE_NAME_KEY), second.getManifestItemValue(BUNDLE_NAME_KEY))) {
			// Item lookups ignore key case, and an item missing from one manifest counts as a
			// change only when the other holds a non-null value.
			validations |= 1;
		}

		// version
		if (hasChanged(first.getManifestItemValue(BUNDLE_VERSION_KEY), second
				.getManifestItemValue(BUNDLE_VERSION_KEY))) {
			validations |= 2;
		}

		// activator
		if (hasChanged(first.getManifestItemValue(BUNDLE_ACTIVATOR_KEY), second
				.getManifestItemValue(BUNDLE_ACTIVATOR_KEY))) {
			validations |= 4;
			validations |= 0x200;
		}

		// classpath
		if (hasChanged(first.getManifestItemValue(BUNDLE_CLASSPATH_KEY), second.getManifestItemValue(BUNDLE_CLASSPATH_KEY))) {
			validations |= 8;
			validations |= 4;
			validations |= 0x40;
			validations |= 0x10;
			validations |= 0x200;
		}

		// import packages
		if (hasChanged(first.fImportPkgs, second.fImportPkgs)) {
			validations |= 0x10;
			validations |= 0x200;
			validations |= 4;
		}

		// import services
		if (hasChanged(first.fImportSvcs, second.fImportSvcs)) {
			validations |= 0x20;
		}

		// export package
		if (hasChanged(first.fExportPkgs, second.fExportPkgs)) {
			validations |= 0x40;
		}

		// export service
		if (hasChanged(first.fExportSvcs, second.fExportSvcs)) {
			validations |= 0x80;
		}

		// native code clauses
		if (hasChanged(first.fNativeCodeClauses, second.fNativeCodeClauses)) {
			validations |= 0x100;
		}

		// otherwise, we are interested in other manifest items, for which delta
		// validation is not being done

		return validations;
	}

	/**
	 * Two nulls are equal and a null and a non-null differ; otherwise String.equals decides, so
	 * differences in case or whitespace count as changes.
	 */
	static boolean hasChanged(String first, String second) {
		if (first == null) {
			if (second == null) {
				return false;
			} else {
				// first == null and second != null
				return true;
			}
		}
		// Neither is null
		return !(first.equals(second));
	}

	/**
	 * Null and empty count as equal: null against an empty set is unchanged, but null against a
	 * one-element set is changed. Otherwise equal sizes plus containsAll mean unchanged. Element
	 * order is not compared, and for the sorted sets containsAll goes through the first set's
	 * comparator.
	 */
	static boolean hasChanged(Collection first, Collection second) {
		if (first == second)
			return false;
		if (first == null) {
			if (second.size() > 0) {
				return true;
			} else {
				return false;
			}
		}
		if (second == null) {
			if (first.size() > 0) {
				return true;
			} else {
				return false;
			}
		}
		if (first.size() != second.size()) {
			return true;
		}
		if (!first.containsAll(second)) {
			// If there is a difference...
			return true;
		}
		return false;
	}

	/**
	 * Builds a fresh manifest through the constructor, so the defaults exist first and are then
	 * overwritten by a clone of each item through the event-free addManifestItem overload.
	 * Dependencies and clauses are cloned one by one into the new collections. The bundle
	 * reference is shared, and listeners are not carried over.
	 */
	public Object clone() {
		BundleManifest object = new BundleManifest(this.fBundle);
		for (Iterator it = this.fManifestItems.iterator(); it.hasNext();) {
			BundleKeyValue bkv = (BundleKeyValue) it.next();
			object.addManifestItem((BundleKeyValue) bkv.clone());
		}
		for (Iterator it = this.fImportPkgs.iterator(); it.hasNext();) {
			BundlePackageId id = (BundlePackageId) it.next();
			object.fImportPkgs.add(id.clone());
		}
		for (Iterator it = this.fImportSvcs.iterator(); it.hasNext();) {
			BundleServiceId id = (BundleServiceId) it.next();
			object.fImportSvcs.add(id.clone());
		}
		for (Iterator it = this.fExportPkgs.iterator(); it.hasNext();) {
			BundlePackageId id = (BundlePackageId) it.next();
			object.fExportPkgs.add(id.clone());
		}
		for (Iterator it = this.fExportSvcs.iterator(); it.hasNext();) {
			BundleServiceId id = (BundleServiceId) it.next();
			object.fExportSvcs.add(id.clone());
		}
		for (Iterator it = this.fNativeCodeClauses.iterator(); it.hasNext();) {
			BundleNativeCodeClause id = (BundleNativeCodeClause) it.next();
			object.fNativeCodeClauses.add(id.clone());
		}

		return object;
	}

	/**
	 * Intialization must be done for each component of the manifest.
	 */
	protected void initialize() {

		// Create the minimal manifest items. We will change the values
		// momentarily.
		for (int i = 0; i < DEFINED_MANIFEST_ITEMS.length; i++) {
			// Each defined key is seeded with a null value, which fixes its place in the item
			// order used by outputTo and keeps it out of the output until a value is set. No
			// listener can be registered yet, so the events these calls fire reach nobody.
			this.addManifestItem(DEFINED_MANIFEST_ITEMS[i], null);
		}
		// Further modification
		if (fBundle != null) {
			this.addManifestItem(BUNDLE_NAME_KEY, fBundle.getSourceFolder().getName());
		}

		// Only Bundle-Version gets a non-empty default. The empty description and activator are
		// skipped by outputItem after trimming, so a fresh manifest writes Manifest-Version,
		// Bundle-Version, and Bundle-Name only when a bundle is set.
		addManifestItem(BUNDLE_VERSION_KEY, "1.0.0"); //$NON-NLS-1$

		addManifestItem(BUNDLE_DESCRIPTION_KEY, ""); //$NON-NLS-1$

		addManifestItem(BUNDLE_ACTIVATOR_KEY, ""); //$NON-NLS-1$
	}

	public void setBundle(IResolvedBundle bundle) {
		this.fBundle = bundle;
	}

	/**
	 * Sets Bundle-Activator only when exactly one candidate class is found, and reports whether it
	 * did; with zero or several candidates the current value stays.
	 */
	protected boolean selectLoneActivator(IContainer sourceFolder) {
		String activators[] = this.computeBundleActivators(sourceFolder);
		if (activators.length == 1) {
			this.addManifestItem(BUNDLE_ACTIVATOR_KEY, activators[0]);
			return true;
		}
		return false;
	}

	/**
	 * Adds the corresponding exported packages
	 */
	public void addExportPkgs(BundlePackageId[] pkgIds) {
		addEntries(this.fExportPkgs, pkgIds, BundleElementEvent.EXPORT_PKGS);
	}

	/**
	 * Adds the corresponding exported package
	 */
	protected void addExportPkg(String packageString) {
		// fromManifest uses event-free single adds like this one while parsing; each gets one
		// trimmed comma-separated token for the id constructor to parse.
		this.fExportPkgs.add(new BundlePackageId(this, packageString));
	}

	/**
	 * Adds the corresponding exported service
	 */
	public void addExportSvcs(BundleServiceId[] svcIds) {
		addEntries(this.fExportSvcs, svcIds, BundleElementEvent.EXPORT_SVCS);
	}

	/**
	 * Adds the corresponding exported service
	 */
	protected void addExportSvc(String serviceString) {
		this.fExportSvcs.add(new BundleServiceId(this, serviceString));
	}

	/**
	 * Adds the corresponding imported package
	 */
	public void addImportPkgs(BundlePackageId[] pkgIds) {
		addEntries(this.fImportPkgs, pkgIds, BundleElementEvent.IMPORT_PKGS);
	}

	/**
	 * Adds the corresponding imported package
	 */
	protected void addImportPkg(String packageString) {
		this.fImportPkgs.add(new BundlePackageId(this, packageString));
	}

	/**
	 * Adds the corresponding imported service
	 */
	public void addImportSvcs(BundleServiceId[] svcIds) {
		addEntries(this.fImportSvcs, svcIds, BundleElementEvent.IMPORT_SVCS);
	}

	/**
	 * Adds the corresponding imported service
	 */
	protected void addImportSvc(String serviceString) {
		this.fImportSvcs.add(new BundleServiceId(this, serviceString));
	}

	/**
	 * Adds the native code clause
	 */
	public void addNativeCodeClauses(BundleNativeCodeClause[] clauses) {
		addEntries(this.fNativeCodeClauses, clauses, BundleElementEvent.NATIVE_CODE_CLAUSES);
	}

	/**
	 * Adds the native code clause
	 */
	protected void addNativeCodeClause(String clauseString) {
		BundleNativeCodeClause codeClause = new BundleNativeCodeClause(clauseString);
		this.fNativeCodeClauses.add(codeClause);
	}

	/**
	 * Wraps the bulk change in one ADDED event carrying the whole entries array, fired once before
	 * and once after ArrayUtil.addAll updates target.
	 */
	protected void addEntries(Collection target, Object entries[], int contentType) {
		// Adding (1)
		BundleElementEvent bee = new BundleElementEvent(this, entries, contentType, BundleElementEvent.ADDED);

		this.fireBundleElementAboutToBeChanged(bee);
		ArrayUtil.addAll(entries, target);
		this.fireBundleElementChanged(bee);
	}

	/**
	 * Sets or creates the item for key, matching case-insensitively, and returns it. An existing
	 * item keeps its stored key spelling, and only its value changes, under a CHANGED event.
	 * Otherwise a new item is appended under an ADDED event. On both paths the about-to-change
	 * event goes out before the mutation and the changed event after it.
	 */
	public BundleKeyValue addManifestItem(String key, String value) {
		BundleKeyValue item = this.getManifestItem(key);
		BundleElementEvent bee;
		// item = null means that we must add it
		if (item == null) {
			item = new BundleKeyValue(key, value);
			Object eventData[] = new Object[1];
			eventData[0] = item;
			// Adding (1)
			bee = new BundleElementEvent(this, eventData, BundleElementEvent.MANIFEST_ITEMS, BundleElementEvent.ADDED);

			this.fireBundleElementAboutToBeChanged(bee);
			fManifestItems.add(item);
		} else {
			Object eventData[] = new Object[1];
			eventData[0] = item;
			// Setting (3)
			bee = new BundleElementEvent(this, eventData, BundleElementEvent.MANIFEST_ITEMS, BundleElementEvent.CHANGED);
			this.fireBundleElementAboutToBeChanged(bee);
			item.setValue(value);
		}
		this.fireBundleElementChanged(bee);
		return item;
	}
	
	/**
	 * Same merge as the overload above but without events; used by clone and fromManifest. The
	 * incoming object is stored only when no item matches its key; otherwise only its value is
	 * copied onto the existing item.
	 */
	protected void addManifestItem(BundleKeyValue bkv) {
		BundleKeyValue item = this.getManifestItem(bkv.getKey());
		// item = null means that we must add it
		if (item == null) {
			fManifestItems.add(bkv);
		} else {
			item.setValue(bkv.getValue());
		}
	}

	public void removeExportPkgs(BundlePackageId[] pkgIds) {
		removeEntries(this.fExportPkgs, pkgIds, BundleElementEvent.EXPORT_PKGS);
	}

	public void removeExportSvcs(BundleServiceId[] svcIds) {
		removeEntries(this.fExportSvcs, svcIds, BundleElementEvent.EXPORT_SVCS);
	}

	public void removeImportPkgs(BundlePackageId[] pkgIds) {
		removeEntries(this.fImportPkgs, pkgIds, BundleElementEvent.IMPORT_PKGS);
	}

	public void removeImportSvcs(BundleServiceId[] svcIds) {
		removeEntries(this.fImportSvcs, svcIds, BundleElementEvent.IMPORT_SVCS);
	}

	public void removeManifestItems(IKeyValue items[]) {
		removeEntries(this.fManifestItems, items, BundleElementEvent.MANIFEST_ITEMS);
	}

	public void removeNativeCodeClauses(BundleNativeCodeClause[] clauses) {
		removeEntries(this.fNativeCodeClauses, clauses, BundleElementEvent.NATIVE_CODE_CLAUSES);
	}

	/**
	 * Mirror of addEntries: one REMOVED event carrying the entries array is fired before and after
	 * ArrayUtil.removeAll updates target.
	 */
	protected void removeEntries(Collection target, Object entries[], int contentType) {
		// Removing (2)
		BundleElementEvent bee = new BundleElementEvent(this, entries, contentType, BundleElementEvent.REMOVED);
		this.fireBundleElementAboutToBeChanged(bee);
		ArrayUtil.removeAll(entries, target);
		this.fireBundleElementChanged(bee);
	}

	/**
	 * Returns null and fires nothing when no item matches oldKey. newKey is set as given without
	 * looking at other items, so callers that need a unique key can take one from getNewUniqueKey.
	 */
	public BundleKeyValue renameManifestItem(String oldKey, String newKey) {
		BundleKeyValue item = this.getManifestItem(oldKey);
		if (item != null) {
			Object eventData[] = new Object[1];
			eventData[0] = item;			
			// Renaming (4)
			BundleElementEvent bee = new BundleElementEvent(this, eventData, BundleElementEvent.MANIFEST_ITEMS, BundleElementEvent.RENAMED);
			this.fireBundleElementAboutToBeChanged(bee);
			item.setKey(newKey);
			this.fireBundleElementChanged(bee);
		}
		return item;
	}

	/**
	 * Accepts only the keys processor, osname, osversion and language, each mapped to its own
	 * event content type. Any other key returns at once with no event and no change.
	 */
	public void setCodeClauseParam(BundleNativeCodeClause codeClause, String key, String[] values) {
		Object eventData[] = new Object[1];
		eventData[0] = codeClause;		
		int contentFlag;
		if ("processor".equals(key)) { //$NON-NLS-1$
			contentFlag = BundleElementEvent.NATIVE_PROCESSOR;
		} else if ("osname".equals(key)) { //$NON-NLS-1$
			contentFlag = BundleElementEvent.NATIVE_OS_NAME;
		} else if ("osversion".equals(key)) { //$NON-NLS-1$
			contentFlag = BundleElementEvent.NATIVE_OS_VERSION;
		} else if ("language".equals(key)) { //$NON-NLS-1$
			contentFlag = BundleElementEvent.NATIVE_LANGUAGE;
		} else {
			// the key is invalid
			return;
		}
		// Setting (3)
		BundleElementEvent bee = new BundleElementEvent(this, eventData, contentFlag, BundleElementEvent.CHANGED);
		this.fireBundleElementAboutToBeChanged(bee);
		codeClause.setEnvironmentParameter(key, values);
		this.fireBundleElementChanged(bee);
	}

	/**
	 * Replaces the clause's paths between a NATIVE_PATHS about-to-change event and a changed
	 * event.
	 */
	public void setCodeClausePaths(BundleNativeCodeClause codeClause, String[] paths) {
		Object eventData[] = new Object[1];
		eventData[0] = codeClause;
		// Setting (3)
		BundleElementEvent bee = new BundleElementEvent(this, eventData, BundleElementEvent.NATIVE_PATHS, BundleElementEvent.CHANGED);
		this.fireBundleElementAboutToBeChanged(bee);
		codeClause.setNativePaths(paths);
		this.fireBundleElementChanged(bee);
	}

	/**
	 * The flag only chooses the event content type, EXPORT_PKGS or IMPORT_PKGS; the version is set
	 * on pkgId itself, whichever set holds it.
	 */
	public void setPkgVersion(BundlePackageId pkgId, String version, boolean isPackageExport) {
		int contentType;

		if (isPackageExport) {
			contentType = BundleElementEvent.EXPORT_PKGS;
		} else {
			contentType = BundleElementEvent.IMPORT_PKGS;
		}

		Object eventData[] = new Object[1];
		eventData[0] = pkgId;
		// Setting (3)
		BundleElementEvent bee = new BundleElementEvent(this, eventData, contentType, BundleElementEvent.CHANGED);
		this.fireBundleElementAboutToBeChanged(bee);
		pkgId.setVersion(version);
		this.fireBundleElementChanged(bee);
	}

	/**
	 * Each getter returns a new array of the current contents, in comparator order for the sets
	 * and insertion order for the lists. Changing the array leaves the model alone, but its
	 * elements are the live objects.
	 */
	public BundlePackageId[] getExportPkgs() {
		BundlePackageId[] pkgs = new BundlePackageId[this.fExportPkgs.size()];
		this.fExportPkgs.toArray(pkgs);
		return pkgs;
	}

	public BundleServiceId[] getExportSvcs() {
		BundleServiceId[] svcs = new BundleServiceId[this.fExportSvcs.size()];
		this.fExportSvcs.toArray(svcs);
		return svcs;
	}

	public BundlePackageId[] getImportPkgs() {
		BundlePackageId[] pkgs = new BundlePackageId[this.fImportPkgs.size()];
		this.fImportPkgs.toArray(pkgs);
		return pkgs;
	}

	public BundleServiceId[] getImportSvcs() {
		BundleServiceId[] svcs = new BundleServiceId[this.fImportSvcs.size()];
		this.fImportSvcs.toArray(svcs);
		return svcs;
	}

	public BundleKeyValue[] getManifestItems() {
		BundleKeyValue[] bkvs = new BundleKeyValue[this.fManifestItems.size()];
		this.fManifestItems.toArray(bkvs);
		return bkvs;
	}

	public BundleNativeCodeClause[] getNativeCodeClauses() {
		BundleNativeCodeClause[] nccs = new BundleNativeCodeClause[fNativeCodeClauses.size()];
		fNativeCodeClauses.toArray(nccs);
		return nccs;
	}

	/**
	 * The search key is trimmed and lowercased, while stored keys are only lowercased. So "
	 * Bundle-Name " finds Bundle-Name, but a stored key with surrounding spaces is never found. A
	 * null key throws NullPointerException, and the first match in list order wins.
	 */
	public BundleKeyValue getManifestItem(String key) {
		String searchKey = key.trim().toLowerCase();
		for (Iterator it = this.fManifestItems.iterator(); it.hasNext();) {
			BundleKeyValue item = (BundleKeyValue) it.next();
			if (item.getKey().toLowerCase().equals(searchKey)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns null both when no item matches and when the matching item's value is null.
	 */
	public String getManifestItemValue(String key) {
		BundleKeyValue bkv = this.getManifestItem(key);
		if (bkv != null) {
			return bkv.getValue();
		}
		return null;
	}

	/**
	 * Tries newKey first and then counts up from 2, so with newKey and newKey2 present it returns
	 * newKey3, and newKey1 is never produced. Matching is case-insensitive through
	 * getManifestItem.
	 */
	public String getNewUniqueKey() {
		String newKey = BASE_NEW_KEY_NAME;
		int index = 1;
		while (this.getManifestItem(newKey) != null) {
			index++;
			newKey = new StringBuffer(BASE_NEW_KEY_NAME).append(index).toString();
		}
		return newKey;
	}

	/**
	 * Exact, case-sensitive comparison of package names only, ignoring any other part of the id.
	 */
	public boolean includesExportPkgName(String pkgName) {
		for (Iterator it = this.fExportPkgs.iterator(); it.hasNext();) {
			BundlePackageId pkgId = (BundlePackageId) it.next();
			if (pkgId.getPkgName().equals(pkgName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * computeBundleActivators also calls this to accept activators from imported packages.
	 */
	public boolean includesImportPkgName(String pkgName) {
		for (Iterator it = this.fImportPkgs.iterator(); it.hasNext();) {
			BundlePackageId pkgId = (BundlePackageId) it.next();
			if (pkgId.getPkgName().equals(pkgName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Overridable hook through which computeBundleActivators reaches the Java model.
	 */
	protected JavaModelInterface getJavaModelInterface() {
		return JavaModelInterface.getJavaModelInterface();
	}

	public IResolvedBundle getBundle() {
		return this.fBundle;
	}

	/**
	 * Output order is fixed: Manifest-Version 1.0 first, then items with non-null values in list
	 * order. After those come Import-Package, Import-Service, Export-Package, Export-Service and
	 * Bundle-NativeCode. fromManifest drops any Manifest-Version read from a file, so it appears
	 * here once.
	 */
	public void outputTo(OutputStream output) {
		PrintStream s = new PrintStream(output);
		outputItem(s, MANIFEST_VERSION_KEY, "1.0"); //$NON-NLS-1$
		for (Iterator it = this.fManifestItems.iterator(); it.hasNext();) {
			BundleKeyValue bkv = (BundleKeyValue) it.next();
			if (bkv.getValue() != null) {
				outputItem(s, bkv.getKey(), bkv.getValue());
			}
		}
		outputDependency(s, IMPORT_PKG_KEY, this.fImportPkgs);
		outputDependency(s, IMPORT_SVC_KEY, this.fImportSvcs);
		outputDependency(s, EXPORT_PKG_KEY, this.fExportPkgs);
		outputDependency(s, EXPORT_SVC_KEY, this.fExportSvcs);
		outputDependency(s, BUNDLE_NATIVECODE_KEY, this.fNativeCodeClauses);
	}

	/**
	 * Encoding outputItem uses to turn each value character into bytes.
	 */
	private final String UTF_8_ENCODING = "UTF-8"; //$NON-NLS-1$
	
	/**
	 * Writes "key: value" only when the trimmed value is non-empty. Each newline in the value ends
	 * the line and starts a continuation line with one space, and carriage returns are dropped. So
	 * "a\r\nb" becomes the line "Key: a" followed by " b". Every other character is written on its
	 * own as UTF-8 bytes.
	 */
	protected void outputItem(PrintStream s, String key, String value) {
		String output = value.trim();
		// Empty values are not written
		if (output.length() > 0) {
			s.print(key);
			s.print(": "); //$NON-NLS-1$
			for (int i = 0; i < output.length(); i++) {
				if (output.charAt(i) == '\n') {
					// Continuation lines start with a space
					s.println();
					s.print(" "); //$NON-NLS-1$
				} else if (output.charAt(i) != '\r') {
					// An I/O failure on one character is logged, and writing carries on with the
					// next character.
					try {
						s.write((output.substring(i, i + 1)).getBytes(UTF_8_ENCODING));
					} catch (UnsupportedEncodingException e) {
					} catch (IOException e) {
						CDSPlugin.log(e);
					}
				}
			}
			s.println();
		}
	}

	/**
	 * Writes nothing for an empty collection. Otherwise each entry goes on its own line after a
	 * space, with a comma after all but the last. Two imports a and b print "Import-Package: a,"
	 * and then " b", where the leading space makes the second line a manifest continuation line.
	 * Every element must implement IBundleDependency.
	 */
	protected void outputDependency(PrintStream s, String key, Collection c) {
		if (!c.isEmpty()) {
			s.print(key);
			s.print(":"); //$NON-NLS-1$
			int index = 0;
			int last = (c.size() - 1);
			for (Iterator it = c.iterator(); it.hasNext();) {
				IBundleDependency dependency = (IBundleDependency) it.next();
				s.print(" "); //$NON-NLS-1$
				dependency.outputTo(s);
				if (index < last) {
					s.print(","); //$NON-NLS-1$
				}
				s.println();
				index++;
			}
		}
	}

	/**
	 * Routes each main attribute by its lowercased name. The four dependency headers and
	 * Bundle-NativeCode are split on commas, and each trimmed token becomes its own entry.
	 * Manifest-Version is dropped because outputTo writes its own. All other headers merge into
	 * the items, overwriting defaults with the same key, and no events are fired.
	 */
	protected void fromManifest(Map attrs) {
		for (Iterator iterator = attrs.keySet().iterator(); iterator.hasNext();) {			
			Object keyObject = iterator.next();
			// Main attribute keys are Attributes.Name objects with String values; toString gives
			// the header name as written.
			String value = (String) attrs.get(keyObject);
			String key = keyObject.toString();
			String lowercaseKey = key.toLowerCase();

			if (lowercaseKey.equals(IMPORT_PKG_KEY_LOWERCASE)) {
				// StringTokenizer skips runs of commas, so "a,,b" yields two tokens, but a token
				// made only of spaces still arrives as an empty string after trim.
				StringTokenizer tokenizer = new StringTokenizer(value, fgDelimiters, false);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken().trim();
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
					// parse out
					String token = tokenizer.nextToken().trim();
					addNativeCodeClause(token);
				}
			} else if (!lowercaseKey.equals(MANIFEST_VERSION_KEY_LOWERCASE)) {
				// General manifest entry
				addManifestItem(new BundleKeyValue(key, value));
			}
		}
	}

	/**
	 * Rejects null through Assert and ignores a listener that is already registered, so each
	 * listener is notified once per event.
	 */
	public void addBundleElementListener(IBundleElementListener listener) {
		Assert.isNotNull(listener);

		if (!this.fBundleElementListeners.contains(listener)) {
			this.fBundleElementListeners.add(listener);
		}
	}

	/**
	 * Removing a listener that was never registered changes nothing.
	 */
	public void removeBundleElementListener(IBundleElementListener listener) {
		Assert.isNotNull(listener);		
		this.fBundleElementListeners.remove(listener);
	}

	/**
	 * Iterating over a copy lets a listener add or remove listeners during notification without
	 * disturbing this loop; such changes apply from the next event on.
	 */
	protected void fireBundleElementAboutToBeChanged(BundleElementEvent bee) {
		// Make a copy, then iterate over each listener
		if (fBundleElementListeners.size() > 0) {
			List list = new ArrayList(this.fBundleElementListeners);
			for (Iterator it = list.iterator(); it.hasNext();) {
				IBundleElementListener l = (IBundleElementListener) it.next();
				l.bundleElementAboutToBeChanged(bee);
			}
		}
	}

	protected void fireBundleElementChanged(BundleElementEvent bee) {
		// Make a copy, then iterate over each listener
		if (fBundleElementListeners.size() > 0) {
			List list = new ArrayList(this.fBundleElementListeners);
			for (Iterator it = list.iterator(); it.hasNext();) {
				IBundleElementListener l = (IBundleElementListener) it.next();
				l.bundleElementChanged(bee);
			}
		}
	}

	/**
	 * Returns the fully qualified names, sorted and without duplicates, of public non-abstract
	 * BundleActivator implementors on the project's source search path. An implementor is kept
	 * only when its project name matches the folder's project ignoring case, or its package is
	 * among this manifest's imports. A null folder or a missing BundleActivator type gives an
	 * empty array.
	 */
	protected String[] computeBundleActivators(IContainer sourceFolder) {
		if (sourceFolder != null) {
			SortedSet set = new TreeSet();
			IType activatorInterface = this.getJavaModelInterface().findTypeOnClasspath(ACTIVATOR_INTERFACE, sourceFolder.getProject(), JavaModelInterface.SEARCHPATH_SOURCE);
			if (activatorInterface != null) {
				IType activators[] = this.getJavaModelInterface().getImplementorsOf(activatorInterface, sourceFolder.getProject(), JavaModelInterface.SEARCHPATH_SOURCE);
				for (int i = 0; i < activators.length; i++) {
					boolean isAbstract;
					boolean isPublic;
					// Only activators from this project or from imported packages
					if ((activators[i].getJavaProject().getProject().toString()).equalsIgnoreCase(sourceFolder.getProject().toString())
							|| this.includesImportPkgName(activators[i].getPackageFragment().getElementName())) {
						try {
							isAbstract = (activators[i].getFlags() & Flags.AccAbstract) == Flags.AccAbstract;
							isPublic = (activators[i].getFlags() & Flags.AccPublic) == Flags.AccPublic;
						} catch (JavaModelException e) {
							isAbstract = true;
							isPublic = false;
						}
						if (!isAbstract && isPublic) {
							set.add(activators[i].getFullyQualifiedName());
						}
					}
				}
			}
			String[] activatorNames = new String[set.size()];
			set.toArray(activatorNames);
			return activatorNames;
		}
		return new String[0];
	}
}
