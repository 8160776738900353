package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.common.Timestamp;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundleList;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.common.Version;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Filters the list of target bundles down to the set of bundles that
 * can be installed successfully on the client.  If the caller does
 * not want to provide a <code>Timestamp</code> instance, a simple
 * constructor is provided.
 */
public class BundlePreInstallation implements InterfaceConstants, ServerConstants, EConstants {
	private int level = 0;
	private ClientStateImpl clientState = null;
	private BundleInfoImpl[] installedBundles = null;
	private BundleInfoImpl systemBundle = null;
	private Hashtable implTypes = null;
	private DataConnection connection = null;
	private Hashtable manifestsProcessed = null;
	private Hashtable bundlesProcessed = null;
	private Hashtable exclusionList = null;
	private BundleList blist = null;
	private int node = 0;
	private Timestamp ts = null;
	
	private BundlePreInstallation() throws Exception {
	}
	
	/** 
	 * Constructor.
	 * This constructor will create it's own <code>Timestamp</code> instance.
	 * 
	 * @param connection DataConnection
	 * @param clientState ClientState
	 * @param systemBundle BundleInfoImpl
	 */
	public BundlePreInstallation(DataConnection connection, ClientStateImpl clientState, BundleInfoImpl systemBundle) throws Exception {
		this(connection, clientState, systemBundle, new Timestamp());
	}

	/** 
	 * Constructor with a provided <code>Timestamp</code> instance.
	 * 
	 * @param connection DataConnection
	 * @param clientState ClientState
	 * @param systemBundle BundleInfoImpl
	 * @param ts The <code>Timestamp</code> instance.
	 */
	public BundlePreInstallation(DataConnection connection, ClientStateImpl clientState, BundleInfoImpl systemBundle, Timestamp ts) throws Exception {
		this.connection = connection;
		this.clientState = clientState;
		// The installed-bundle array is read once here, so later changes to the client state are
		// not seen by this instance.
		installedBundles = clientState.getInstalledBundles();
		this.systemBundle = systemBundle;
		this.ts = ts;
	}
	
	/** 
	 *  Performs the impl type compatibility checks.
	 * 
	 * @param requiredImplType String The impl type required.
	 * @param candidateImplType String The impl type of the candidate bundle being applied.
	 * @return boolean True if the impl types are compatible, false otherwise.
	 */
	private boolean areImplTypesCompatible(String requiredImplType, String candidateImplType) throws Exception {
		// check implType compatibility
		if (implTypes.containsKey(candidateImplType)) {
			// The cache holds "T" or "F" per candidate impl type only, so the first required type
			// checked for a candidate decides every later lookup of that candidate.
			if (((String)implTypes.get(candidateImplType)).equals("T")) { //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
		} else {
			// A database lookup runs only on a cache miss; the result is stored so each candidate
			// impl type costs at most one query per install set.
			boolean v = DatabaseFactory.getAccess(connection).checkImplTypeCompatibility(requiredImplType, candidateImplType);
			if (v) { 
				implTypes.put(candidateImplType, "T"); //$NON-NLS-1$
			} else {
				implTypes.put(candidateImplType, "F"); //$NON-NLS-1$
			}
			return v;
		}
	}
	
	
	/**
	 * Determines if a <code>candidateBundle</code> is applicable for a <code>targetBundle</code>,
	 * by comparing system attributes and specifying version constraints.
	 * 
	 * @param candidateBundle The bundle being considered for application.
	 * @param targetBundle The bundle being evaluated against.
	 * @return Returns an integer value; a value of -1 indicates that the <code>candidateBundle</code>
	 * cannot be applied to <code>targetBundle</code>, a positive integer value indicates that the bundle
	 * is applicable.
	 *	@see assessAttributes for complete details
	 */
	private int assess(BundleInfo candidateBundle, BundleInfo targetBundle) throws Exception {		
		// check name mismatch
		if (!candidateBundle.getName().equals(targetBundle.getName())) {
			return -1;
		}
		// check earlier version
		Version targetVersion = targetBundle.getVersion();
		// A zero target version means any version of the same name is acceptable.
		if (!targetVersion.isZero()) {
			Version currentVersion = candidateBundle.getVersion();
			if (!currentVersion.equalOrLaterThan(targetVersion)) {
				return -1;
			}
		}
		// check platform release of system bundles (bundle type 2)
		if (candidateBundle.getBundleType() == 2) {
			// When the client reports no supported image version, any system bundle that names one
			// is rejected; bundles reporting zero always pass.
			if (clientState.getCurrentRomImageVersionSupported() == 0) {
				if (candidateBundle.getRomImageVersion() > 0) {
					return -1;
				}
			} else {
				// With a supported version known, only a nonzero image version older than it is
				// rejected; newer ones pass.
				if ((candidateBundle.getRomImageVersion() > 0) && (candidateBundle.getRomImageVersion() < clientState.getCurrentRomImageVersionSupported())) {
					return -1;
				}
			}
		}

		// A nonnegative result from here means applicable; higher values mean a closer match.
		return assessAttributes(candidateBundle, targetBundle);
	}

	/**
	 * Determines if a <code>candidateBundle</code> is applicable for a
	 * <code>targetBundle</code>, by comparing combinations of system attributes. 
	 * The comparison is done like this:
	 * If any of the attribute values in the candidate bundle are contrary 
	 * to the stated constraints in the target bundle, the candidate will be 
	 * rejected (value of -1 returned), however, if a matching attribute is 
	 * encountered an integer value is accumulated and the positive value is returned.
	 * The "appraisal" value will be returned; the meaning of the value is that
	 * the candidate bundle is applicable and the higher the returned integer the
	 * closer the target is matched, however this appraisal value is not meaningful
	 * beyond see if one "appraisal" is higher than another.
	 *
	 * Compatibility is determined by:
	 *   - system processor        [match]
	 *   - system address length   [match]
	 *   - system endian           [match]
	 *   - system OS string        [match]
	 *   - system OS version       [earlier]
	 *   - system VM string        [match]
	 *   - implementation type     [match or compatible]
	 *   - preferred language      [match]
	 *   - preferred country       [match]
	 */
	private int assessAttributes(BundleInfo cb, BundleInfo tb) throws Exception {
		// Starts at 1 so a candidate that matches on no attribute still scores as applicable,
		// never zero.
		int graph = 1;
		// each further attribute weighs half as much as the previous one
		int weight = 8192;
		
		// check system properties
		//   - processor
		if (tb.getProcessor().length() > 0) {
			if (cb.getProcessor().length() > 0) {
				if (!cb.getProcessor().equals(tb.getProcessor())) {
					return -1;
				} else {
					graph += weight;
				}
			}
		}
		//   - address length
		weight /= 2;
		if (tb.getAddressLength().length() > 0) {
			if (cb.getAddressLength().length() > 0) {
				if (!cb.getAddressLength().equals(tb.getAddressLength())) {
					return -1;
				} else {
					graph += weight;
				}
			}
		}
		//   - endian
		weight /= 2;
		if (tb.getEndian().length() > 0) {
			if (cb.getEndian().length() > 0) {
				if (!cb.getEndian().equals(tb.getEndian())) {
					return -1;
				} else {
					graph += weight;
				}
			}
		}		
		//   - OS
		weight /= 2;
		if (tb.getOS().length() > 0) {
			if (cb.getOS().length() > 0) {
				if (!cb.getOS().equals(tb.getOS())) {
					return -1;
				} else {
					graph += weight;
				}
			}
		}
		//   - OS version
		//     - tb supported by any cb of equal or lesser version
		weight /= 2;
		// OS version is the one ordered check: a candidate built for an older or equal OS version
		// is accepted, a newer one is rejected.
		Version tbVersion = new Version(tb.getOSVersion());
		if (!tbVersion.isZero()) {
			Version cbVersion = new Version(cb.getOSVersion());
			if (!cbVersion.isZero()) {
				if (cbVersion.laterThan(tbVersion)) {
					return -1;
				} else {
					graph += weight;
				}
			}
		}
		//   - VM
		weight /= 2;
		if (tb.getVM().length() > 0) {
			if (cb.getVM().length() > 0) {
				if (!cb.getVM().equals(tb.getVM())) {
					return -1;
				} else {
					graph += weight;
				}
			}
		}
			
		// check implementation
		//   - implType
		weight /= 2;
		if (tb.getImplType().length() > 0) {
			if (cb.getImplType().length() > 0) {
				if (!cb.getImplType().equals(tb.getImplType())) {
					// A compatible but different impl type earns half the weight of an exact
					// match; e.g. with weight 128, compatible adds 64 and leaves 32, exact adds
					// 128 and leaves 32.
					if (!areImplTypesCompatible(tb.getImplType(), cb.getImplType())) {
						return -1;
					} else {
						weight /= 2;
						graph += weight;
						weight /= 2;
					}
				} else {
					graph += weight;
					// Every branch leaves weight at a quarter of the impl type weight, so language
					// and country score the same whatever happened here; e.g. 128 becomes 32 for
					// language and 16 for country.
					weight /= 4;
				}
			}
		} else {
			weight /= 4;
		}
		
		// prefer 
		//   - language
		if (tb.getLanguage().length() > 0) {
			if (cb.getLanguage().length() > 0) {
				if (!cb.getLanguage().equals(tb.getLanguage())) {
					return -1;
				} else {
					graph += weight;
				}
			}
		}
		//   - country
		weight /= 2;
		if (tb.getCountry().length() > 0) {
			if (cb.getCountry().length() > 0) {
				if (!cb.getCountry().equals(tb.getCountry())) {
					return -1;
				} else {
					graph += weight;
				}
			}
		}
		
		// Weights halve from 8192 and are distinct powers of two, so an earlier attribute match
		// always outweighs all later ones combined; the maximum is
		// 1+8192+4096+2048+1024+512+256+128+32+16.
		return graph;
	}
	
	/** 
	 * Collects only those bundles that are both named identically to the
	 * target bundle and version equal to or later than the target.
	 * 
	 * @param bundle BundleInfo The target bundle, to be installed on the client.
	 * @return Vector List of candidate bundles.
	 */
	private Vector collectCandidates( BundleInfo bundle) throws Exception {
		BundleInfoImpl candidateBundle = null;
		Vector candidateBundles = new Vector();
		Vector clientBundles = null;
		
		DataAccess dal = DatabaseFactory.getAccess(connection);
		// A zero target version means the target must exist by name; an empty result is an error.
		// A versioned target may yield no candidates without throwing.
		if (bundle.isVersion(new Version("0"))) { //$NON-NLS-1$
			clientBundles = dal.selectActiveBundleInfoByName(bundle.getName());
			if (clientBundles == null || clientBundles.size() == 0) {
				throw new Exception("Bundle Name Not Found: " + bundle.getName()); //$NON-NLS-1$
			}
		} else {
			clientBundles = dal.selectActiveBundleInfoByNameLaterThanVersion(bundle.getName(), bundle.getVersion());
		}			
		// Candidates all share node 0 at level 0; prerequisite exporters found later get higher
		// node numbers and level 1 or deeper.
		node = 0;
		level = 0;
		if (clientBundles != null) {
			int ax = 0;
			int count = clientBundles.size();
			for (int i = 0; i < count; i++) {
				try {
					candidateBundle = (BundleInfoImpl)clientBundles.elementAt(i);
				
					ax = assess(candidateBundle, bundle);
					if (ax >= 0) {
						// collect this bundle
						candidateBundles.addElement(candidateBundle);
						// add candidate to blist, level is incremented as its prereqs are found.
						blist.add(candidateBundle, node, level, ax);
					}
				} catch (Exception e) {
					// A failure on one candidate is skipped unless it is the last one in the list,
					// in which case the exception propagates.
					if (i + 1 == count) {
						throw e;
					}
				}
			}
		}
		// Prerequisite collection starts one level below the candidates.
		level = 1;
		return candidateBundles;
	}
	
	/**
	 * Collect the prerequisite bundles for <code>candidateBundle</code> into the
	 * list of valid installable bundles.  These are the bundles that export the
	 * packages and services imported by <code>candidateBundle</code>.
	 *
	 * @param candidateBundle The bundle being considered for application.
	 * @param bundle The target bundle the exporters are assessed against.
	 * @return boolean True if the prerequisites can be satisfied, false if the candidate is excluded.
	 */
	private boolean collectPrerequisitesFor(BundleInfoImpl candidateBundle, BundleInfo bundle) throws Exception {
		String candidateManifestID = candidateBundle.getManifestID();
		// A manifest is processed only once. A later bundle sharing it inherits the first bundle's
		// outcome: it is accepted if the first was not excluded, and excluded otherwise.
		if (manifestsProcessed.containsKey(candidateManifestID)) {
			// same bundle manifests exist, get the bundle and see if it has been excluded.
			// if it has not been excluded, let it find it's own prereqs.
			String bundleURI = (String)manifestsProcessed.get(candidateManifestID);
			if (!exclusionList.containsKey(bundleURI)) {
				return true; //<<-- Early Return ---------->>
			} else {
				exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
				return false; //<<-- Early Return ---------->>
			}
		} else {
			manifestsProcessed.put(candidateManifestID, candidateBundle.getBundleURI());
		}
				
		if (Config.console.getPrintLevel() > 1) {
		}
		try {
			PackageSpecification rspec = null;
			Vector exporters = null;

			Vector spexporters = null;			
			ServiceSpecification spspec = null; 
			BundleInfoImpl impost = null;
			
			Vector rspecs = candidateBundle.getPackageImports();
			
			for (int i = 0; i < rspecs.size(); i++) {
				rspec = (PackageSpecification)rspecs.elementAt(i);
				exporters = new Vector();
				
				// Get exporters of bundles
				resolveExportersOf(bundle, rspec, exporters);
				// This first pass only checks that exporters exist and adds nothing to blist; a
				// missing package exporter aborts the whole install set with an exception.
				if (exporters.size() == 0) {
					exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
					throw new Exception("No Bundle Export Package : " + rspec.getName()); //$NON-NLS-1$
				}
				
				//
				// Require at least one exporter that is not a system bundle,
				// or is the system bundle being processed for installation.
				//
				boolean gotSystemBundle = false;
				for (int ii = 0; ii < exporters.size(); ii++) {
					impost = (BundleInfoImpl) exporters.elementAt(ii);
					// A plain system bundle does not satisfy an import unless it is the system
					// bundle being installed.
					if ((!impost.isSystemBundle()) || (impost.getBundleURI().equals(systemBundle.getBundleURI()))) {
						gotSystemBundle = true;
						break;
					}
				}
				if (!gotSystemBundle) {
					// exclude the bundle being considered and all of its superordinate references
					exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
					blist.remove(candidateBundle);
					return false;
				}
			}
			
			//
			// Check exporters of service specification imports.
			//
			Vector spsecs = candidateBundle.getServiceImports();
			for (int qi = 0; qi < spsecs.size(); qi++) {
				spspec = (ServiceSpecification) spsecs.elementAt(qi);
				spexporters = new Vector();
				
				// exporters found here are not marked as processed
				Vector pending = new Vector();
				// Service exporters found in this check pass are added to blist but not marked
				// processed, so the second service pass below can still collect them as pending.
				boolean markProcessed = false;
				
				resolveExportersOf(bundle, spspec, spexporters);
				retrieveExportersOf(bundle, spspec, spexporters, pending, markProcessed); // cause candidates to be added to BundleList
				if (spexporters.size() == 0) {
					exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
					// an error occurred
					throw new Exception("No Bundle Export Service : " + spspec.getName()); //$NON-NLS-1$
				}
				
				//
				// Require at least one exporter that is not a system bundle,
				// or is the system bundle being processed for installation.
				//
				boolean gotSystemBundle = false;
				for (int ii = 0; ii < spexporters.size(); ii++) {
					impost = (BundleInfoImpl) spexporters.elementAt(ii);
					if ((!impost.isSystemBundle()) || (impost.getBundleURI().equals(systemBundle.getBundleURI()))) {
						gotSystemBundle = true;
						break;
					}
				}
				if (!gotSystemBundle) {
					// exclude the bundle being considered and all of its superordinate references
					exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
					blist.remove(candidateBundle);
					return false;
				}
			}
			
			Vector pending = new Vector();
			BundleInfoImpl pendingBundle = null;
			
			//
			// Find exporters for specific package imports and collect prereqs for those bundles.
			//
			for (int i = 0; i < rspecs.size(); i++) {
				rspec = (PackageSpecification)rspecs.elementAt(i);
				exporters = new Vector();
				pending    = new Vector();	
				retrieveExportersOf(bundle, rspec, exporters, pending); // cause candidates to be added to BundleList
				// Unlike the check pass, the candidate is not removed from blist here.
				if (exporters.size() == 0) {
					// In a recursive call the outstanding prereq problem may be fixed
					// farther up the call stack, so the candidate is only excluded here.
					exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
					return false;
				}
		
				//
				// Require at least one exporter that is not a system bundle,
				// or is the system bundle being processed for installation.
				//
				boolean gotSystemBundle = false;
				for (int ii = 0; ii < exporters.size(); ii++) {
					impost = (BundleInfoImpl) exporters.elementAt(ii);
					if ((!impost.isSystemBundle()) || (impost.getBundleURI().equals(systemBundle.getBundleURI()))) {
						gotSystemBundle = true;
						break;
					}
				}
				if (!gotSystemBundle) {
					// exclude the bundle being considered and all of its superordinate references
					exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
					blist.remove(candidateBundle);
					return false;
				}
				
				//
				// See if any exporters are in need of prereq fetching.
				//
				if (pending.size() > 0) {
					int excludeCount = 0;
					for (int l = 0; l < pending.size(); l++) {
						pendingBundle = (BundleInfoImpl)pending.elementAt(l);
						if (!pendingBundle.isSystemBundle()) {
							// level tracks recursion depth so prerequisites land on deeper blist
							// levels; it must be restored after each call.
							level++;
							boolean linked = collectPrerequisitesFor((BundleInfoImpl)pendingBundle, bundle);
							level--;
							if (!linked) {
								excludeCount++;
							}
						}
					}

					// The candidate fails only if every pending exporter failed. System bundles in
					// pending are never recursed into, so they are not counted as failures.
					if (excludeCount == pending.size()) {
						exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
						blist.remove(candidateBundle);
						return false;
					}
				}
			}
			
			//
			// Find exporters for service specification imports and collect prereqs for those bundles.
			//
			for (int qi = 0; qi < spsecs.size(); qi++) {
				spspec = (ServiceSpecification)spsecs.elementAt(qi);
				exporters = new Vector();
				pending    = new Vector();	
				
				// Passing true here marks exporters as processed, unlike the earlier service check
				// pass.
				retrieveExportersOf(bundle, spspec, exporters, pending, true); // cause candidates to be added to BundleList
				if (exporters.size() == 0) {
					exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
					blist.remove(candidateBundle);
					return false;
				}
		
				//
				// Require at least one exporter that is not a system bundle,
				// or is the system bundle being processed for installation.
				//
				boolean gotSystemBundle = false;
				for (int ii = 0; ii < exporters.size(); ii++) {
					impost = (BundleInfoImpl) exporters.elementAt(ii);
					if ((!impost.isSystemBundle()) || (impost.getBundleURI().equals(systemBundle.getBundleURI()))) {
						gotSystemBundle = true;
						break;
					}
				}
				if (!gotSystemBundle) {
					// exclude the bundle being considered and all of its superordinate references
					exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
					blist.remove(candidateBundle);
					return false;
				}
				
				//
				// See if any exporters are in need of prereq fetching.
				//
				if (pending.size() > 0) {
					int excludeCount = 0;
					for (int l = 0; l < pending.size(); l++) {
						pendingBundle = (BundleInfoImpl)pending.elementAt(l);
						if (!pendingBundle.isSystemBundle()) {
							level++;
							boolean linked = collectPrerequisitesFor((BundleInfoImpl)pendingBundle, bundle);
							level--;
							if (!linked) {
								excludeCount++;
							}
						}
					}

					if (excludeCount == pending.size()) {
						exclusionList.put(candidateBundle.getBundleURI(), candidateBundle);
						blist.remove(candidateBundle);

						return false; //<<------ early return -------->>
					}
				}
			}

			return true;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Gets the list of candidate bundles from the database.  A linked
	 * list of candidates is assembled.
	 * 
	 * @param target The target bundle intended for application to the client.
	 * @return BundleList The collection of candidate bundles.
	 */
	public BundleList getAllowableInstallSet(BundleInfo target) throws Exception {
		try {
			if (Config.console.getPrintLevel() > 1) {
			}
			blist = new BundleList();
			exclusionList = new Hashtable();
			bundlesProcessed = new Hashtable();
			manifestsProcessed = new Hashtable();
			implTypes = new Hashtable();
			// Every per-run table is reset first, so one instance can compute several install
			// sets, but not concurrently.
			Vector candidates = collectCandidates(target); // cause bundles to be add to blist
	
	        BundleInfoImpl bundle = null;
			// try to find successful linkage components for all candidate bundles
			for (int i = 0; i < candidates.size(); i++) {
				bundle = (BundleInfoImpl)candidates.elementAt(i);
				// The result is ignored; excluded candidates are removed from blist by the call
				// itself.
				collectPrerequisitesFor(bundle, target);				
			}
			return blist;
		} catch (Exception e) {
			Config.console.println("ERROR - " + e.getMessage());
			throw e;
		}
	}
	
	/** 
	 * Debugging routine
	 */
	private void println(String s) {
		tab();
		Config.console.println(s);
		Config.console.flush();
	}
	
	/** 
	 * Fetch exporter(s) of the specified package specification.<br>
	 * If exporters are found add to <code>exporters Vector</code>.
	 * 
	 * @param rspec The package specification whose exporters are to be found.
	 * @param exporters Vector May accumulate exporters, will be initially empty and add as found.
	 */
	private void resolveExportersOf(BundleInfo cbundle, PackageSpecification rspec, Vector exporters) throws Exception {
		Vector candidates = null;
		
		try {
			DataAccess dal = DatabaseFactory.getAccess(connection);
			// 67 is the bundle status mask used for the lookup
			candidates = dal.selectActiveBundleInfoByPackageSpec(rspec.getName(), rspec.getVersion(), 67);
			for (int i =0; i < candidates.size(); i++) {
				BundleInfoImpl exporter = (BundleInfoImpl)candidates.elementAt(i);
				if (!exclusionList.containsKey(exporter.getBundleURI())) {
					int ax = assessAttributes(exporter, cbundle);
					if (ax >= 0) {
						exporters.addElement(exporter);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/** 
	 * Fetch exporter(s) of the specified service specification.<br>
	 * If exporters are found add to <code>exporters Vector</code>.
	 * 
	 * @param spspec The service specification whose exporters are to be found.
	 * @param exporters Vector May accumulate exporters, will be initially empty and add as found.
	 */
	private void resolveExportersOf(BundleInfo cbundle, ServiceSpecification spspec, Vector exporters) throws Exception {
		Vector candidates = null;
		
		try {
			DataAccess dal = DatabaseFactory.getAccess(connection);
			candidates = dal.selectActiveBundleInfoByServiceSpec(spspec.getName(), spspec.getSpecData(), 67);
			for (int i =0; i < candidates.size(); i++) {
				BundleInfoImpl exporter = (BundleInfoImpl)candidates.elementAt(i);
				if (!exclusionList.containsKey(exporter.getBundleURI())) {
					int ax = assessAttributes(exporter, cbundle);
					if (ax >= 0) {
						exporters.addElement(exporter);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/** 
	 * Fetch exporter(s) of the specified package specification.<br>
	 * If exporters are found are added to <code>exporters Vector</code>.
	 * The exporters are added to <code>blist</code>.  If this is the first
	 * set of exporters to be added then the node count is incremented, the
	 * fetching routines can assume that systemAttributes are also restricting
	 * because all systems attributes must be matches anyway for the rspecs to
	 * be resolved. 
	 * 
	 * @param rspec The package specification whose exporters are to be found.
	 * @param exporters Vector May accumulate exporters, will be initially empty and add as found.
	 * @param pending Collects the exporters not processed before.
	 */
	private void retrieveExportersOf(BundleInfo cbundle, PackageSpecification rspec, Vector exporters, Vector pending) throws Exception {
		Vector candidates = null;
		BundleInfoImpl exporter = null;
		
		try {
			DataAccess dal = DatabaseFactory.getAccess(connection);
			candidates = dal.selectActiveBundleInfoByPackageSpec(rspec.getName(), rspec.getVersion(), 67);
			for (int i =0; i < candidates.size(); i++) {
				exporter = (BundleInfoImpl)candidates.elementAt(i);
				
				if (!exclusionList.containsKey(exporter.getBundleURI())) {
					int ax = assessAttributes(exporter, cbundle);
					if (ax >= 0) {
						exporters.addElement(exporter);
						if (!bundlesProcessed.containsKey(exporter.getBundleURI())) {
							// Do not include bundles already processed
							if (pending.size() == 0) {
								// only move up to next barrier if no prereqs have been made to blist
								// if current set is empty, then new set is about to start and reason
								// not to increment barrier based on current ax value.
								node++;
							}
							// Marking processed stops an exporter from being added to blist or
							// recursed into again through another import.
							bundlesProcessed.put(exporter.getBundleURI(), exporter);
							blist.add(exporter, node, level, ax);
							pending.addElement(exporter);
						}
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/** 
	 * Fetch exporter(s) of the specified <code>spspec</code>.<br>
	 * If exporters are found are added to <code>exporters Vector</code>.
	 * Exporters not processed before are added to <code>blist</code> and
	 * to <code>pending</code>.
	 * 
	 * @param spspec The service specification whose exporters are to be found.
	 * @param exporters Vector May accumulate exporters, will be initially empty and add as found.
	 * @param pending Collects the exporters not processed before.
	 * @param markProcessed Mark bundles as processed during loop.
	 */
	private void retrieveExportersOf(BundleInfo cbundle, ServiceSpecification spspec, Vector exporters, Vector pending, boolean markProcessed) throws Exception {
		Vector candidates = null;

		try {
			DataAccess dal = DatabaseFactory.getAccess(connection);
			candidates = dal.selectActiveBundleInfoByServiceSpec(spspec.getName(), spspec.getSpecData(), 67);
			for (int i = 0; i < candidates.size(); i++) {
				BundleInfoImpl exporter = (BundleInfoImpl)candidates.elementAt(i);
				
				if (!exclusionList.containsKey(exporter.getBundleURI())) {
					int ax = assessAttributes(exporter, cbundle);
					if (ax >= 0) {
						exporters.addElement(exporter);
						if (!bundlesProcessed.containsKey(exporter.getBundleURI())) {
							// Do not include bundles already processed
							if (pending.size() == 0) {
								// only move up to next barrier if no prereqs have been made to blist
								// if current set is empty, then new set is about to start and reason
								// not to increment barrier based on current ax value.
								node++;
							}
							if (markProcessed) {
								bundlesProcessed.put(exporter.getBundleURI(), exporter);
							}
							blist.add(exporter, node, level, ax);
							pending.addElement(exporter);
						}
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/** 
	 * Debugging routine
	 */
	private void tab() {
		String tabs = ""; //$NON-NLS-1$
		// Four spaces per recursion level.
		for (int i = 0; i < level; i++) {
			tabs += "    "; //$NON-NLS-1$
		}
		Config.console.print(tabs);
	}
}
