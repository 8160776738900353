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

public class BundlePreInstallation
	implements InterfaceConstants, ServerConstants, EConstants {
	
	private BundlePreInstallation() throws Exception {		
	}
	
	public BundlePreInstallation(DataConnection connection, 
		ClientStateImpl clientState, BundleInfoImpl systemBundle) throws Exception  {
		this(connection, clientState, systemBundle, new Timestamp());
	}
	
	public BundlePreInstallation(DataConnection connection, 
		ClientStateImpl clientState, BundleInfoImpl systemBundle, 
		Timestamp ts) throws Exception  {
		super();
		this.connection = connection;
		this.clientState = clientState;
		this.installedBundles = clientState.getInstalledBundles(); 
		this.systemBundle = systemBundle;
		this.ts = ts;
	}
	
	/**
	 * Answers are cached by the available type only, and the cache is rebuilt for each
	 * getAllowableInstallSet call, so the database is asked at most once per available type in one
	 * run.
	 */
	private boolean areImplTypesCompatible(String required, String available) throws Exception {
		// Implementation Type Compatibilities, cached per available type
		
		if (implTypes.containsKey(available)) {
			// The cache holds "T" or "F" rather than Boolean objects; any other value reads as
			// incompatible.
			if (((String)implTypes.get(available)).equals("T"))
				return true;
			else
				return false;
		}
		else {
		
			// Compatibilities are looked up in the database
			
			boolean match = DatabaseFactory.getAccess(connection)
				.checkImplTypeCompatibility(required, available);
			
			if (match) 
				implTypes.put(available, "T");
			else
				implTypes.put(available, "F");
			
			
			return match;
		}
	}
	
	/**
	 * Returns -1 when the bundle must not be used, otherwise the attribute score from
	 * assessAttributes.
	 */
	private int assess(BundleInfo bi, BundleInfo desired) throws Exception {
		// -----------------------------------------------------------------------
		//
		// Criteria for Acceptance of Candidate Choice:
		//
		// 1.  The name must match.
		// 2.  The version must be equal to or later than the desired version,
		//     unless the desired version is "0".
		// 3.  Application bundles must fit the ROM image version of the client.
		// 4.  The remaining attributes are weighed by assessAttributes().
		//     The highest score indicates the best match to the desired values.
		//
		// -----------------------------------------------------------------------
		
		// -----------------------------------------------------------------------
		// Name - Critical
		// -----------------------------------------------------------------------
		if (!bi.getName().equals(desired.getName()))
			return -1;
		// -----------------------------------------------------------------------
		// Version - Critical - If desired version is "0", then any is acceptable
		// -----------------------------------------------------------------------
		Version desiredVersion = new Version(desired.getVersion());
		if (! desiredVersion.isZero()) {
			// A "0" desired version means that any version is acceptable
			Version candidateVersion = new Version(bi.getVersion());
			if (!candidateVersion.equalOrLaterThan(desiredVersion)) {
				return -1;
			}
		}
		
		// -----------------------------------------------------------------------
		// Bundle Type - Critical - but deeper inspection required
		// -----------------------------------------------------------------------
		if (bi.getBundleType() == BUNDLE_TYPE_JXE) {
			// An application bundle built for a ROM image (version > 0) is
			// rejected if the client reports no ROM image version, or if it was
			// built for a newer ROM image than the client's current one.
			
			if (clientState.getCurrentRomImageVersionSupported() == 0) {
				// The client has no ROM image, so only bundles built for no ROM image (version 0)
				// are accepted.
				if (bi.getRomImageVersion() > 0)
					return -1;
			} else {
				// A ROM image version of 0 means the bundle is not tied to a ROM image and is
				// always accepted here.
				if (bi.getRomImageVersion() > 0 &&
					bi.getRomImageVersion() > clientState.getCurrentRomImageVersionSupported())
					return -1;
			}
			
		}
		
		return assessAttributes(bi, desired);
	}
	
	/**
	 * Every passed attribute adds a power of two that halves at each step, so an earlier attribute
	 * outweighs all later ones together. The result is -1 on any mismatch, otherwise at least 1.
	 * If only processor and VM match, the score is 1 + 8192 + 256 = 8449.
	 */
	private int assessAttributes(BundleInfo bi, BundleInfo desired) throws Exception {
		
		// The starting 1 keeps a candidate with no comparable attributes above the -1 rejection
		// value.
		int weighting = 1; // qualification of entry into pool
		int base = 8192;
		
		// -----------------------------------------------------------------------
		// Processor - Critical
		// -----------------------------------------------------------------------
		if (desired.getProcessor().length() > 0 && bi.getProcessor().length() > 0) {
			if (! bi.getProcessor().equals(desired.getProcessor()))
				return -1; // rejection
			else
				weighting += base;
		}
		
		// -----------------------------------------------------------------------
		// Address Lengths - Critical
		// -----------------------------------------------------------------------
		base = base / 2;
		if (desired.getAddressLength().length() > 0 && bi.getAddressLength().length() > 0) {
			if (! bi.getAddressLength().equals(desired.getAddressLength()))
				return -1; // rejection
			else
				weighting += base;
		}
		
		// -----------------------------------------------------------------------
		// Endianness - Critical
		// -----------------------------------------------------------------------
		base = base / 2;
		if (desired.getEndian().length() > 0 && bi.getEndian().length() > 0) {
			if (! bi.getEndian().equals(desired.getEndian()))
				return -1; // rejection
			else
				weighting += base;
		}
		
		// -----------------------------------------------------------------------
		// Operating System Families - Named Fields must match
		// -----------------------------------------------------------------------
		
		base = base / 2;
		if (desired.getOS().length() > 0 && bi.getOS().length() > 0) {
			if (! bi.getOS().equals(desired.getOS()))
				return -1; // rejection
			else
				weighting += base;
		}
		
		// -----------------------------------------------------------------------
		// Operating System Versions - candidate must not be later than desired
		// -----------------------------------------------------------------------
		
		base = base / 2;
		// Unlike the other checks, an OS version later than the desired one is rejected, and equal
		// or earlier ones pass. A zero version on either side skips the check.
		Version desiredOSVersion = new Version(desired.getOSVersion());
		if (!desiredOSVersion.isZero()) {
			Version candidateOSVersion = new Version(bi.getOSVersion());
			if (!candidateOSVersion.isZero()) {
				if (candidateOSVersion.laterThan(desiredOSVersion))
					return -1; // rejection
				else
					weighting += base;
			}
		}
		
		// -----------------------------------------------------------------------
		// Virtual Machine - Critical
		// -----------------------------------------------------------------------
		base = base / 2;
		if (desired.getVM().length() > 0 && bi.getVM().length() > 0) {
			if (! bi.getVM().equals(desired.getVM()))
				return -1; // rejection
			else
				weighting += base;
		}
		
		// -----------------------------------------------------------------------
		// Virtual Machine Implementation Type - Critical
		// -----------------------------------------------------------------------
		base = base / 2;
		// Every path through this block leaves base at 32 for language and 16 for country, except
		// one. If a type is desired but the candidate gives none, base stays 128, so language
		// scores 128 and country 64.
		if (desired.getImplType().length() == 0) 
			base = base / 4; // no type specified
		else {
			if (bi.getImplType().length() > 0) {
					
				boolean exactMatch = bi.getImplType().equals(desired.getImplType());
					
				// An exact type match adds 128.
				if (exactMatch) {
					weighting += base;
					base = base / 4;
				} else {
					// a compatible type scores lower than an exact match
					
					boolean qualifies = areImplTypesCompatible(desired.getImplType(), bi.getImplType());
					if (qualifies == false)
						return -1; // rejection
					else {
						// A compatible but different type adds 64, half of an exact match.
						base = base / 2;
						weighting += base;
						base = base / 2;
					}
				}
			}
		}
		
		// -----------------------------------------------------------------------
		// Language - must match when given
		// -----------------------------------------------------------------------
			
		if (desired.getLanguage().length() > 0 && bi.getLanguage().length() > 0) {
			if (! bi.getLanguage().equals(desired.getLanguage()))
				return -1; // rejection
			else
				weighting += base;
		}
		
		// -----------------------------------------------------------------------
		// Country - must match when given
		// -----------------------------------------------------------------------
		base = base / 2;
		if (desired.getCountry().length() > 0 && bi.getCountry().length() > 0) {
			if (! bi.getCountry().equals(desired.getCountry()))
				return -1; // rejection
			else
				weighting += base;
		}
		
		// With every attribute given and matched exactly, the score is
		// 1+8192+4096+2048+1024+512+256+128+32+16 = 16305.
		return weighting;
	}
	
	/**
	 * Top-level candidates go into blist at node 0, level 0. If the desired version is "0" and no
	 * bundle has the name, this throws; otherwise an empty lookup just gives an empty result.
	 */
	private Vector collectCandidates(BundleInfo desired) throws Exception {
		
		Vector candidates = new Vector();
		
		DataAccess da = DatabaseFactory.getAccess(connection);
		Vector selectBundles = null;
		
		// -----------------------------------------------------------------------
		// Look Up Bundle Version by Name
		// -----------------------------------------------------------------------
		
		if (desired.isVersion("0")) {
			
			selectBundles =  da.selectActiveBundleInfoByName(desired.getName()); // name
			
			if (selectBundles == null || selectBundles.size() == 0) {
				
				throw new Exception("Bundle Name Not Found: " + desired.getName());				
			}
		} 
		else {
			
			// selects bundles of the same name and with equal or later versions
			selectBundles = da.selectActiveBundleInfoByNameLaterThanVersion(desired.getName(), desired.getVersion());
		}
		
		// node and level are shared with the recursive search, so they must be reset before the
		// top-level entries are added.
		node = 0;
		level = 0; // reset level of tree
		
		if (selectBundles != null) {
			int size = selectBundles.size();
			for (int i = 0; i < size; ++i) {
			
				BundleInfoImpl candidate = (BundleInfoImpl) selectBundles.elementAt(i);
		
				int score = assess(candidate, desired);
				if (score >= 0) {
					candidates.addElement(candidate);
					blist.add(candidate, node, level, score);
				}
			}
		}
		
		// The level is raised here, after the top-level adds, so that exporters found later are
		// recorded one level below the candidates.
		level = 1; // prerequisites start at level 1
		
		return candidates;
		}

	/**
	 * Returns false when this candidate ends up excluded. The labelled loop runs only once; each
	 * "break full" leaves it early, after the exclusion list is updated.
	 */
	private boolean collectPrerequisitesFor(BundleInfoImpl candidate, BundleInfo desired) 
		throws Exception {
		
		boolean exclusionListUpdated = false;
		
		full:
		while (true) {
		
		// -----------------------------------------------------------------------
		// Check the cycle condition
		// -----------------------------------------------------------------------
		
		String key = candidate.getManifestID();
		// Each manifest is expanded only once, which ends the recursion on cyclic imports. A
		// repeat is reported as valid unless the bundle first recorded for that manifest is
		// already excluded; in that case this one is excluded too.
		if (manifestsProcessed.containsKey(key)) {
			String manifestURI = (String) manifestsProcessed.get(key);
			if (exclusionList.containsKey(manifestURI)) {
				exclusionListUpdated = true;
				exclusionList.put(candidate.getBundleURI(), candidate);
				break full;
			} else
				break full; // cycle condition exists; return
		} else
			manifestsProcessed.put(key, candidate.getBundleURI());
		
		if (Config.console.getPrintLevel() > 1) {
		}
		
		// Assess prerequisites of candidate ...
		
		// -----------------------------------------------------------------------------------
		// A. Resolve this pass
		// -----------------------------------------------------------------------------------

		// PASS 1: Terminate if any exporters are not there. 
		// -------------------------------------------------------------------------------------------------------
		//
		// For each imported package and service specification, resolve all exporters.
		// If none are found, or only system bundles other than the client's one,
		// exclude the candidate. Prerequisites of the exporters are not checked here.
		//
		// -----------------------------------------------------------------------------------
	
		Vector candidateExporters = null;
		Vector exporters = null;
		Vector packageImports = null;
		Vector serviceImports = null;

		int kk = 0; 
		int jj = 0;
		boolean criteria = false;
		
		try {
		
			// All package imports
			
			packageImports = candidate.getPackageImports();
			
			for (int i = 0; i < packageImports.size(); i++) {
				
				// import specification of package
				PackageSpecification packageSpec 
					= (PackageSpecification) packageImports.elementAt(i);
				
				candidateExporters = new Vector(); // list of exporters of candidate
				
				resolveExportersOf(desired, packageSpec, candidateExporters);
				
				if (candidateExporters.size() == 0) {
					exclusionListUpdated = true;
					exclusionList.put(candidate.getBundleURI(), candidate);
					blist.remove(candidate);
					break full;
				}
				
				criteria = false;
				for (kk = 0; kk < candidateExporters.size(); kk++) {
					
					BundleInfoImpl prereq = (BundleInfoImpl) candidateExporters.elementAt(kk);
					
					// A system bundle counts as an exporter only if it is the client's own system
					// bundle; any non-system exporter is enough.
					if (prereq.isSystemBundle()) { 
						if (prereq.getBundleURI().equals(systemBundle.getBundleURI())) {	
							// it must be the right system bundle ...
							criteria = true;
							break;
						}
					} else {
						criteria = true;
						break;
					}
				}
				if (!criteria) {
					exclusionListUpdated = true;
					exclusionList.put(candidate.getBundleURI(), candidate);
					blist.remove(candidate);
					break full;
				}
			}
			
			// All service imports
			
			serviceImports = candidate.getServiceImports();
			
			for (int i = 0; i < serviceImports.size(); i++) {
				
				// import specification of service
				ServiceSpecification serviceSpec 
					= (ServiceSpecification) serviceImports.elementAt(i);
				
				candidateExporters = new Vector();
				
				resolveExportersOf(desired, serviceSpec, candidateExporters);
				
				if (candidateExporters.size() == 0) {
					exclusionListUpdated = true;
					exclusionList.put(candidate.getBundleURI(), candidate);
					blist.remove(candidate);
					break full;
				}
				
				criteria = false;
				for (jj = 0; jj < candidateExporters.size(); jj++) {
					
					BundleInfoImpl prereq = (BundleInfoImpl) candidateExporters.elementAt(jj);
					
					if (prereq.isSystemBundle()) {
						if (prereq.getBundleURI().equals(systemBundle.getBundleURI())) { 
							// it must be the right system bundle
							criteria = true;
							break;
						}
					} else {
						criteria = true;
						break;
					}
				}
				if (!criteria) {
					exclusionListUpdated = true;
					exclusionList.put(candidate.getBundleURI(), candidate);
					blist.remove(candidate);
					break full;
				}
			}
			
			// -----------------------------------------------------------------------------------
			// B. Proceed to next pass
			// -----------------------------------------------------------------------------------
			
			// PASS 2: Scan further pass recursively
			//
			// For each imported package and service specification, retrieve the exporters
			// again, adding new ones to the tree. If no acceptable exporter is found, or
			// the prerequisites of all new exporters fail, exclude the candidate.
			//
			
			// All package imports
			
			for (int i = 0; i < packageImports.size(); i++) {
				
				// import specification of package
				PackageSpecification packageSpec 
					= (PackageSpecification) packageImports.elementAt(i);
				
				candidateExporters = new Vector();
				exporters = new Vector();
					
				retrieveExportersOf(desired, packageSpec, candidateExporters, exporters);
					 
				if (candidateExporters.size() == 0) {
						exclusionListUpdated = true;
						exclusionList.put(candidate.getBundleURI(), candidate);
						blist.remove(candidate);
						break full;	
					}
				criteria = false;
				for (jj = 0; jj < candidateExporters.size(); jj++) {
						
					BundleInfoImpl prereq = (BundleInfoImpl) candidateExporters.elementAt(jj);
					
					if (prereq.isSystemBundle()) {
						if (prereq.getBundleURI().equals(systemBundle.getBundleURI())) { 
							// it must be the right system bundle
							criteria = true;
							break;
						}
					} else {
						criteria = true;
						break;
					}						
				}
					
				if (!criteria) {
						exclusionListUpdated = true;
						exclusionList.put(candidate.getBundleURI(), candidate);
						blist.remove(candidate);
						break full;	
				}
				
				// Only exporters new to this run are recursed into. Ones already processed are not
				// checked again here.
				if (exporters.size() > 0) {
						
					int failCount = 0;
						
					for (int kx = 0; kx < exporters.size(); kx++) {
						BundleInfoImpl exportingBundle 
							= (BundleInfoImpl) exporters.elementAt(kx);
						
						if (!exportingBundle.isSystemBundle()) {
						
							// level must be restored after each recursive call, because blist
							// records the depth through this shared field.
							++level;
							boolean prereqsOK = 
								collectPrerequisitesFor(
									exportingBundle, 
									desired);
								
							--level;
							
							if (!prereqsOK)
								++failCount;
						}
					}
					
					// System bundles are skipped and never counted as failures. If any system
					// bundle is in the list, this condition cannot hold.
					if (failCount == exporters.size()) {
							exclusionListUpdated = true;
							exclusionList.put(candidate.getBundleURI(), candidate);
							blist.remove(candidate);
							break full;	
						
					}
				}
			}
		
			// All service imports ...
					
			for (int i = 0; i < serviceImports.size(); i++) {
						
				// import specification of service
				ServiceSpecification serviceSpec 
					= (ServiceSpecification) serviceImports.elementAt(i);
				
				candidateExporters = new Vector(); // available exporters
				exporters = new Vector(); // bundle candidates for satisfying ServiceSpecs ...
					
				retrieveExportersOf(desired, serviceSpec, candidateExporters, exporters);
					
				if (candidateExporters.size() == 0) {
					exclusionListUpdated = true;
					exclusionList.put(candidate.getBundleURI(), candidate);
					blist.remove(candidate);
					break full;
				}
				
				criteria = false;
				for (jj = 0; jj < candidateExporters.size(); jj++) {
						
					BundleInfoImpl prereq = (BundleInfoImpl) candidateExporters.elementAt(jj);
					
					if (prereq.isSystemBundle()) {
						if (prereq.getBundleURI().equals(systemBundle.getBundleURI())) { 
							// it must be the right system bundle
							criteria = true;
							break;
						}
					} else {
						criteria = true;
						break;
					}						
				}
				
				if (!criteria) {
					exclusionListUpdated = true;
					exclusionList.put(candidate.getBundleURI(), candidate);
					blist.remove(candidate);
					break full;	
				} 
				
				if (exporters.size() > 0) {
					
					// For each bundle, assess prereqs
					int failCount = 0;
					
					for (int kx = 0; kx < exporters.size(); kx++) {
						BundleInfoImpl exportingBundle 
							= (BundleInfoImpl) exporters.elementAt(kx);
						
						if (!exportingBundle.isSystemBundle()) {
							
							++level;
							boolean prereqsOK = 
								collectPrerequisitesFor(
									exportingBundle, 
									desired);
							--level;
							
							if (!prereqsOK)
								++failCount;
						}
					}
					
					if (failCount == exporters.size()) {
						exclusionListUpdated = true;
						exclusionList.put(candidate.getBundleURI(), candidate);
						blist.remove(candidate);
						break full;
					}
				}
			}
	
		} catch (Exception e) {
			
			throw e;}
			break full; // execute the loop only once
		}
		
		// Exclusion in any nested call only fails that call. The caller excludes itself only when
		// all new exporters for one import fail.
		return !exclusionListUpdated; // true means it is valid
	}
	
	/**
	 * The caches and lists are recreated on every call, so one instance can be reused for several
	 * desired bundles. The returned blist may still hold entries for prerequisites that were later
	 * excluded at deeper levels.
	 */
	public BundleList getAllowableInstallSet(BundleInfo desired) 		
		throws Exception {
		try {
	
			if (Config.console.getPrintLevel() > 1) {
			}
			
			blist = new BundleList();
			
			exclusionList = new Hashtable();
			bundlesProcessed = new Hashtable();
			manifestsProcessed = new Hashtable();
			implTypes = new Hashtable();
			
			Vector bundles = collectCandidates(desired);
			int size = bundles.size();
			for (int i = 0; i < size; ++i) {	
				
				BundleInfoImpl candidate = (BundleInfoImpl) bundles.elementAt(i);
				
				// recursively discover the prerequisites of the candidate
				collectPrerequisitesFor(candidate, desired);
			}

		} catch (Exception e) {
			Config.console.println("ERROR - " + e.getMessage());
			throw e;
		}
		
		return blist;
			}   
		
	private void println(String str) {
		tab();
		Config.console.println(str); 
		Config.console.flush(); 
		}
	
	/**
	 * Adds to bundles each exporter of the package that is not excluded and passes the attribute
	 * checks against installCandidate. Nothing is added to blist.
	 */
	private void resolveExportersOf(BundleInfo installCandidate,
		PackageSpecification reqSpec, Vector bundles) 
		throws Exception {
		
		try {	
			Vector exporters = null;
			exporters = DatabaseFactory.getAccess(connection).selectActiveBundleInfoByPackageSpec(
				reqSpec.getName(), reqSpec.getVersion(),
				67);
		
		// Is this package exported by the bundles?
		// -----------------------------------------------------------------------------------
		
		for (int i = 0; i < exporters.size(); i++) {				
	
			BundleInfoImpl exportingBundle = (BundleInfoImpl) exporters.elementAt(i);
				
			// Is this exporter already on the exclusion list?
			if (exclusionList.containsKey(exportingBundle.getBundleURI())) {
				continue;	// already there - get the next item in the list
			}
			
			// Are the criteria met?
			int weight = assessAttributes(exportingBundle, installCandidate);
			if (weight < 0) {
				continue;	// minimum criteria not met - get the next bundle in the list
			}				
			
			bundles.addElement(exportingBundle);
			} 
		} catch (Exception e) {
			throw e;
		} 
	}
	
	private void resolveExportersOf(BundleInfo installCandidate,
		ServiceSpecification reqSpec, Vector bundles) 
		throws Exception {
	
		try {	
			Vector exporters = null;
	
			exporters = DatabaseFactory.getAccess(connection)
		.selectActiveBundleInfoByServiceSpec(
			reqSpec.getName(),
			reqSpec.getSpecData(),
			67);
	
		// Is this service exported by the bundles?
		// -----------------------------------------------------------------------------------
		
		for (int i = 0; i < exporters.size(); i++) {				
	
			BundleInfoImpl exportingBundle = (BundleInfoImpl) exporters.elementAt(i);
				
			// Is this exporter already on the exclusion list?
			if (exclusionList.containsKey(exportingBundle.getBundleURI())) {
				continue;	// already there - get the next item in the list
			}
			
			// Are the criteria met?
			int weight = assessAttributes(exportingBundle, installCandidate);
			if (weight < 0) {
				continue;	// minimum criteria not met - get the next bundle in the list
			}				
			
			bundles.addElement(exportingBundle);
			}
	
		} catch (Exception e) {
			throw e;
		} 
	} 
	
	/**
	 * Fills exporters with every acceptable exporter. Only those not yet seen in this run are also
	 * added to bundles and recorded in blist.
	 */
	private void retrieveExportersOf(BundleInfo candidate,
	PackageSpecification reqSpec, Vector exporters, Vector bundles) 
	throws Exception {
	
		try {	
	
			Vector queue = DatabaseFactory.getAccess(connection).selectActiveBundleInfoByPackageSpec(
				reqSpec.getName(), reqSpec.getVersion(),
				67);
	
			for (int i = 0; i < queue.size(); i++) {
	
			BundleInfoImpl exportingBundle = 
				(BundleInfoImpl) queue.elementAt(i);
				
				// 1. Is this exporter already on the exclusion list?
			if (exclusionList.containsKey(exportingBundle.getBundleURI())) {
					continue;	// already there - get the next item in the list
					}
			
			// 2. Are the criteria met?
			int weight = assessAttributes(exportingBundle, candidate);
				if (weight < 0) {
					continue;	// minimum criteria not met - get the next bundle in the list
					}				
				
				exporters.addElement(exportingBundle);
			
			// 3. Is it new to the operation?
			if (! bundlesProcessed.containsKey(exportingBundle.getBundleURI())) {
					
					// New Exporting bundle was found!		
					
					if (bundles.size() == 0)
					++node;	// increment the node
				
				// Marking the bundle as processed here keeps it from being added to blist twice
				// when another import leads to it.
				bundlesProcessed.put(exportingBundle.getBundleURI(), exportingBundle);
					
					blist.add(exportingBundle, node, level, weight);
					
					bundles.addElement(exportingBundle);
				}
			}
			} catch (Exception e) {
				throw e;
			} 
			}  
	
		private void retrieveExportersOf(BundleInfo candidate,
			ServiceSpecification reqSpec, Vector exporters, Vector bundles) 
			throws Exception {
			
			try {
			
				Vector queue = DatabaseFactory.getAccess(connection)
			.selectActiveBundleInfoByServiceSpec(
				reqSpec.getName(),
				reqSpec.getSpecData(),
				67);
					
			// Is this service exported by the bundles?
			// -----------------------------------------------------------------------------------
			
			for (int i = 0; i < queue.size(); i++) {
				
				BundleInfoImpl exportingBundle = 
					(BundleInfoImpl) queue.elementAt(i);
				
				// 1. Is this exporter already on the exclusion list?
				if (exclusionList.containsKey(exportingBundle.getBundleURI())) {
					continue;	// already there - get the next item in the list
				}
				
				// 2. Are the criteria met?
				int weight = assessAttributes(exportingBundle, candidate);
				if (weight < 0) {
					continue;	// minimum criteria not met - get the next bundle in the list
				}				
	
				// Found an exporter of the designated spec
	
				exporters.addElement(exportingBundle);
				
				// 3. Is it new to the operation?
				if (! bundlesProcessed.containsKey(exportingBundle.getBundleURI())) {
					
					// New Exporting bundle was found!		
				
					if (bundles.size() == 0)
						++node;	// increment the node
					
					bundlesProcessed.put(exportingBundle.getBundleURI(), exportingBundle);
				
					blist.add(exportingBundle, node, level, weight);
					
					bundles.addElement(exportingBundle);
				}
			}
			} catch (Exception e) {
				throw e;
			} 
	} 
	
	/**
	 * Indents console output by four spaces per recursion level.
	 */
	private void tab() {
	String tab = "";
	for (int i = 0; i < level; i++) {
			tab += "    ";
	} 
	Config.console.print(tab);
	}  

	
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
	
	}
