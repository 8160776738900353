package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.common.Timestamp;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundleList;
import com.ibm.ive.eccomm.server.impl.common.MsgUtil;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.common.Version;

import java.util.Hashtable;
import java.util.Vector;

/*****************************************************************
 * DESCRIPTION :
 *
 * Bundles to be downloaded are derived with this class.  Using the table of already
 * installed bundles, and a list of those bundles that it is allowable to download,
 * this class will determine what bundle will be downloaded to satisfy a request,
 * and will generate a list of import requirements for the bundle, and from those a
 * determination is made of other bundles that need to be downloaded.
 * 
 */
 
 
public class BundleInstallation implements ServerConstants, EConstants {
	// trace level for indenting console messages	
	private int level = 0 ;
	// state of the client requesting the bundle
	private ClientStateImpl clientState = null ;
	// list of all installed bundles
	private BundleInfoImpl [] installedBundles = null ;
	// list of all dependant bundles that need to be downloaded to satisfy request
	private Vector downloadBundles = null ;
	// connection to the database
	private DataConnection connection = null ;
	// list of all currently replaced bundles (during update)
	private Vector removedBundles = null ;
	// system bundle
	private BundleInfoImpl systemBundle = null ;
	// list of allowable bundles that can be downloaded
	private BundleList blist = null ;
	// used to get current timestamp
	private Timestamp ts = new Timestamp() ;
	
	/**
	 * Constructor
	 */
	private BundleInstallation() throws Exception {
		super() ;
	}
	
	/**
	 * Constructor
	 * @param connection		database connection
	 * @param clientState		state of the client requesting a bundle
	 * @param systemBundle		the system bundle
	 * @exception Exception 	any exception raised
	 */
	public BundleInstallation(DataConnection connection, ClientStateImpl clientState,
		BundleInfoImpl systemBundle) throws Exception {	
		super() ;
		this.connection = connection ;
		this.clientState = clientState ;
		this.installedBundles = clientState.getInstalledBundles() ;
		this.downloadBundles = new Vector() ;
		this.systemBundle = systemBundle ;
	}
	
	/**
	 * Assess the suitability of a bundle, relative to a target bundle.  The value
	 * returned represents the rank of the appropriateness of the bundle.
	 * @param current				the current bundle in the iteration
	 * @param target				the target bundle to match against
	 * @return int					an indication of the acceptability of the bundle to the
	 *								target (-1 is not acceptable).
	 */
	private int assess(BundleInfo current, BundleInfo target) throws Exception {
		// set result (-1 is a mismatch)
		int result = -1 ;
		
		// check the names match
		if (current.getName().equals(target.getName())) {
			
			// get the target version
			Version tv = target.getVersion() ;
			
			// check if a version is set, and if we match
			if (tv.isZero() || current.getVersion().equalOrLaterThan(tv)) {
				result = assessAttributes(current, target) ;
			}
		}
		
		return result ;
	}
	
	/* 
	 * Generate a value for the compatibility of two bundles based on all the other
	 * bundle properties. All the members of the target are considered, and if they
	 * are set, they must be matched by the current bundle, else it is unaceptable
	 * (value = -1 or an exception).
	 * Otherwise, assign an arbitrary weight according to the type
	 * of match that was made and return the result.
	 */
	private int assessAttributes(BundleInfo current, BundleInfo target) throws Exception {
		// will be the return value
		int result = 1 ;
		
		// the weight of a processor check
		int bp = 8192 ;
		
		// check if processor type is set in the target
		if (target.getProcessor().length() > 0 && current.getProcessor().length() > 0) {
			// the target processor is set - compare to the current
			if (current.getProcessor().equals(target.getProcessor())) {
				// match -- add processor weight
				result += bp ;
			} else {
				// mismatch -- thow exception
				throw new Exception("Bundle Processor mismatch : " + target.getName()) ;
			}
		}
		
		// check if address length is set in the target
		int bl = bp / 2 ;
		// An address length mismatch returns -1 rather than throwing, so callers skip this
		// candidate and keep looking. The processor, endian, OS, OS version, VM and language
		// mismatches throw instead and end the whole search.
		if (target.getAddressLength().length() > 0 && current.getAddressLength().length() > 0) {
			// the target address length is set - compare to current
			if (current.getAddressLength().equals(target.getAddressLength())) {
				// match -- add address length weight
				result += bl ;
			} else {
				// mismatch -- return unacceptable
				return -1 ;
			}
		}
		
		// check if the endian is set in the target
		int be = bl / 2 ;
		if (target.getEndian().length() > 0 && current.getEndian().length() > 0) {
			if (current.getEndian().equals(target.getEndian())) {
				result += be ;
			} else {
				throw new Exception("Bundle Endian mismatch : " + target.getName()) ;
			}
		}
		
		// check if OS is set in the target
		int bo = be / 2 ;
		if (target.getOS().length() > 0 && current.getOS().length() > 0) {
			if (current.getOS().equals(target.getOS())) {
				result += bo ;
			} else {
				throw new Exception("Bundle OS mismatch : " + target.getName()) ;
			}
		}
		
		// check if OS Version is set in the target
		int bov = bo / 2 ;
		// A zero version stands for "not set" on either side, the same way an empty string does
		// for the other attributes.
		Version tV = new Version(target.getOSVersion()) ;
		if (!tV.isZero()) {
			Version cV = new Version(current.getOSVersion()) ;
			if (!cV.isZero()) {
				// This is a match when the current OS version is the same as the target's or
				// earlier than it. A current version later than the target's is rejected.
				boolean compare = cV.laterThan(tV) ;
				if (!compare) {
					// match -- add weight
					result += bov ;
				} else {
					// mismatch -- throw exception
					throw new Exception("Bundle OS Version mismatch : " + target.getName()) ;
				}
			}
		}
		
		// check if VM is set in the target
		int bv = bov / 2 ;
		if (target.getVM().length() > 0 && current.getVM().length() > 0) {
			if (current.getVM().equals(target.getVM())) {
				result += bv ;
			} else {
				throw new Exception("Bundle VM mismatch : " + target.getName()) ;
			}
		}
		
		// check if Implementation Type is set in the target
		int bi = bv / 2 ;
		// The implementation type weight also sets the language weight (bi) and, through that, the
		// country weight (bc). With bi at 128: an exact match adds 128 and leaves 32. A different
		// type adds 64 and leaves 32. A target with no type leaves 32. A target with a type but a
		// current bundle without one leaves 128.
		if (target.getImplType().length() > 0) {
			if (current.getImplType().length() > 0) {
				if (current.getImplType().equals(target.getImplType())) {
					// perfect match of implementation type - add full weight
					result += bi ;
					// reduce the weight for the remaining checks
					bi /= 4 ;
				} else {
					// imperfect match of implementation type -- add half weight
					bi = bi / 2 ;
					result += bi ;
					bi /= 2 ;
				}
			}
		} else {
			// target implementation type is not set
			bi /= 4 ;
		}
		
		// check if Language is set in the target
		if (target.getLanguage().length() > 0 && current.getLanguage().length() > 0) {
			if (current.getLanguage().equals(target.getLanguage())) {
				result += bi ;
			} else {
				throw new Exception("Bundle Language mismatch : " + target.getName()) ;
			}
		}
		
		// check if Country is set in the target
		int bc = bi / 2 ;
		// A country mismatch returns -1, like an address length mismatch, instead of throwing.
		if (target.getCountry().length() > 0 && current.getCountry().length() > 0) {
			if (current.getCountry().equals(target.getCountry())) {
				result += bc ;
			} else {
				// mismatch -- return unacceptable
				return -1 ;
			}
		}
		
		return result ;
	}
	
	/**
	 * Check that the current version to test satisfies (equal or later than)
	 * the reference version for an import.  The import specifications are used
	 * to derive the values.
	 * @param inSpec		the reference import specification
	 * @param imSpec		the current import specification
	 * @return boolean		the result of the test, satisfied or not
	 */
	private boolean checkPackageVersion(PackageSpecification inSpec, PackageSpecification imSpec) throws Exception {
		// The check passes when the names are equal and the already-processed version is equal to
		// or later than the newly required one.
		boolean result = false ;
		
		if (inSpec.getName().equals(imSpec.getName())) {
			if (inSpec.getVersion().equalOrLaterThan(imSpec.getVersion())) {
				result = true ;
			}
		}
		return result ;
	}
	
	/**
	 * Check if an implType from a BundleTarget fits that of an installed bundle and 
	 * change it if a synonym is found in the database.
	 * @param chosenBundle		the current choice of bundle
	 * @param targetBundle		the target bundle for comparison
	 * @return BundleInfoImpl	the best choice of bundle
	 */
	private BundleInfoImpl chooseBestImplType(BundleInfoImpl chosenBundle, BundleInfo targetBundle) 
		throws Exception {
		
		// the implementation type already matches the target
		if (chosenBundle.getImplType().equals(targetBundle.getImplType())) {
			return chosenBundle ;
		}
		
		// This modifies chosenBundle itself. Its implementation type is set to each candidate in
		// turn and reset afterwards.
		BundleInfoImpl result = chosenBundle ;
		
		DataAccess dataAccess = DatabaseFactory.getAccess(connection) ;
		String originalImplType = chosenBundle.getImplType() ;
		// Compatible implementation types are tried in the order the database returns them. The
		// search stops at the first one that resolves, or at the original type.
		Vector vImplTypes = dataAccess.selectImplTypeCompatibility(targetBundle.getImplType()) ;
		
		// check if a platform id exists for the client
		String clientPlatformId = this.clientState.getPlatformId() ;
		boolean bCheckPlatform = false ;
		
		// check result is ok in terms of platform
		if (clientPlatformId != null && result.belongsToPlatform(clientPlatformId)) {
			bCheckPlatform = true ;
		}
			
		for (int i=0; i < vImplTypes.size(); ++i) {
			String iType = (String) vImplTypes.elementAt(i) ;
			
			// does the current implementation type match the original?
			if (iType.equals(originalImplType)) {
				// yes -- no point searching for a file which has the same name!
				result.setImplType(originalImplType) ;
				break ;
				
			} else {
				// The URL is read after the type has been set, so the lookup is for the bundle
				// file of this alternative type.
				result.setImplType(iType) ;
				BundleInfoImpl bestResult = dataAccess.selectActiveBundleInfoByURL(result.getURL()) ;
				if (bestResult != null) {
					// platform compatibility
					boolean bSecurityOk = true ;
					
					// yes -- check the platform of the new result if its need checking
					if (bCheckPlatform && !bestResult.belongsToPlatform(clientPlatformId)) {
						// set to false since the platform does not match
						bSecurityOk = false ;
					}
					
					// check if the platform is ok
					if (bSecurityOk) {
						// this is ok
						chosenBundle.setImplType(originalImplType) ;
						result = bestResult ;
						// The alternative bundle replaces the original. The original keeps its own
						// type, which was restored just above.
						break ;
					} else {
						// reset the implementation type
						result.setImplType(originalImplType) ;
					}
				} else {
					// no -- reset the implementation type
					result.setImplType(originalImplType) ;
				}
			}
		}
		
		return result ;
	}
	
	/**
	 * Check if the bundle is defined as allowable for install.  A bundle is
	 * considered non-allowable unless it is in the list of allowable bundles.
	 * @param current				the current bundle in the iteration
	 * @return boolean				true if excluded
	 */
	private boolean excluded(BundleInfoImpl current) {		
		// When blist is null, every bundle counts as excluded, so blist must be set before any
		// matching starts.
		boolean result = true ;
		
		// check if the current bundle exists in the allowed list
		if (this.blist != null && this.blist.exists(current)) {
			result = false ;
		}
		
		return result ;
	}
		
	/**
	 * Iterate over the list of bundles that were found to match the
	 * incoming request, and make the best match - that of the highest
	 * version, with the highest quality of match of all other properties.
	 * @param request           the bundle data read from the client request
	 * @return                  the best matching bundle
	 */
	private BundleInfoImpl getBestMatch(BundleInfo request) throws Exception {
		
		BundleInfoImpl result = null ;
		BundleInfoImpl current = null ;
		
		int assessed = 0 ;
		int best = -1 ;
		

		boolean anyMatchFound = false ;
		
		Vector bundles = null ;
		// A request version of "0" means any version. Otherwise only bundles later than the
		// requested version are candidates.
		if (request.isVersion(new Version("0"))) {
			// no version in the request so all bundles must be considered
			bundles = this.blist.bundlesForName(request.getName()) ;
			if (bundles == null || bundles.size() == 0) {
				throw new Exception("Bundle Name Not Found: " + request.getName()) ;
			}
		} else {
			bundles = this.blist.bundlesForNameLaterThanVersion(request.getName(), request.getVersion()) ;
			if (bundles == null || bundles.size() == 0) {	
				throw new Exception("Bundle Version Not Found: " + request.getName()+"  Version: "+request.getVersion()) ;
			}
		}
		
		// prefer bundles that belong to the client platform
		int size = bundles.size() ;
		boolean serverPlatformMatchFound = false ;
		int firstPlatformMatch = 0;
		String clientPlatformId = this.clientState.getPlatformId() ;
		if (clientPlatformId != null) {
			for (int i = 0; i < size && !serverPlatformMatchFound; i++) {				
				current = (BundleInfoImpl) bundles.elementAt(i) ;
				if (!excluded(current)) {
					if (current.belongsToPlatform(clientPlatformId) && (assess(current, request) > 0)) {
						serverPlatformMatchFound = true ;
						firstPlatformMatch = i ;
					}
				}
			}
		}	
			
		// Without a platform match the scan starts at the beginning and takes the first acceptable
		// candidate of any platform.
		int i = (serverPlatformMatchFound ? firstPlatformMatch : 0) ;
		while (i < size && !anyMatchFound) {
			current = (BundleInfoImpl) bundles.elementAt(i) ;
			
			// consider the possibility that the bundle is excluded
			if (excluded(current)) {
				if (Config.console.getPrintLevel() > 1) {
					Config.console.println("getBestMatch - bundle exclusion bypassed: " + current.getName()+
						"  Version("+current.getVersion()+")") ;
				}				
			} else {
				// test the quality of the current bundle, relative to the bundle requested
				assessed = assess(current, request) ;
			
				// if no part of the request is matched by the current
				// bundle it is not suitable as a basis for a new bundle.
				// set first choice to be first item and check again
				// for a better version
				if (assessed > 0) {
					anyMatchFound = true ;
					result = current ;
					// The remaining candidates with the same version as the first acceptable one
					// are compared on attribute score. This relies on bundlesForName... returning
					// equal versions next to each other, ordered by preference.
					Version v = result.getVersion() ;
					best = assessed ;
				
					// Incrementing i here is harmless because the outer loop ends once
					// anyMatchFound is set.
					int j = ++i ;
					while (j < size) {
						current = (BundleInfoImpl) bundles.elementAt(j) ;
						// Only bundles of the first match's version are compared. The scan stops
						// at the first different version.
						if (current.getVersion().equals(v)) {
							// Once a platform match has been found, same-version alternatives from
							// other platforms are ignored.
							if (!serverPlatformMatchFound || current.belongsToPlatform(clientPlatformId)) {
								// test the quality of this bundle
								assessed = assess(current, request) ;
								
								// Ties keep the earlier candidate.
								if (assessed > best) {
									best = assessed ;
									result = current ;
								}
							}
						} else {
							break ;
						}
						j++ ;
					}				
				} 
			}
			
			if (!anyMatchFound) {
				i++ ;
			}
		}
		
		// The scan found no allowable candidate that scored above zero.
		if (!anyMatchFound) {
			throw new Exception("Bundle Match Not Found: " + request.getName()) ;
		}
		
		// choose best implementation type; if no alternate implementation exists, best choice is existing
		result = this.chooseBestImplType(result, request) ;
		
		// return the best matching bundle
		return result ;
	}
	
	/**
	 * Iterate over all the bundles and find an exporter of the indicated import
	 * package.  Set the version of the package so that the importing bundle will
	 * also pick up an exporting bundle that is compatible with it.
	 * @param bundle				the bundle meta data (expecting for processor type)
	 * @param impackage				the identity of the package
	 * @return BundleInfoImpl		a bundle that supplies the package, or null
	 * @exception Exception			any exception raised
	 */
	private BundleInfoImpl getExporterOf(BundleInfo bundle, PackageSpecification impackage)
			throws Exception {
		
		Object exporter = null ;
		BundleInfoImpl bestExporter = null ;
		int score = -1 ;
		
		// This method has a side effect: when it returns a bundle, that bundle has already been
		// added to downloadBundles. The caller only queues it so its own imports get processed.
		try {
			/* ------------------------------------------------------------------------------------------------------
			 * NOTE: 
			 * This function returns null if either the package is already exported by an already-installed bundle,
			 * or if the bundle to be downloaded also exports this package.  The latter condition implies that only
			 * bundles that do not export the package should be downloaded to satisfy an import.  However there is 
			 * room for improvement here.
			 * ------------------------------------------------------------------------------------------------------*/
			
			// reference table of all import specs
			Hashtable inSpecs = new Hashtable() ;
			
			// if the package is already exported in the installed bundles, then return null immediately
			for (int i=0; i<installedBundles.length; ++i) {
				BundleInfoImpl ibset = installedBundles[i] ;
				if (ibset.exportsPackage(impackage.getName(), impackage.getVersion())) {
					return null ;
				}
			}
			
			// if the package is already exported to be resolved bundles, then return null immediately
			for (int i=0; i<this.downloadBundles.size(); ++i) {
				BundleInfoImpl ibundle = (BundleInfoImpl) this.downloadBundles.elementAt(i) ;
				if (ibundle.exportsPackage(impackage.getName(), impackage.getVersion())) {
					return null ;
				}
			}
			
			// get a list of the exporters
			Vector exporters = blist.bundlesExportingPackage(impackage.getName(), impackage.getVersion()) ;
			
			// Having no exporter at all is an error. The whole installation fails instead of
			// skipping this import.
			if (exporters == null || exporters.size() == 0) {
				throw new Exception("No Bundles Export Required Package: " + impackage.getName()+" "+impackage.getVersion()) ;
				
			} else {
			
				// eliminate possible seconday bundles from pool
				Vector uniqueExporters = new Vector() ;
				
				// check all exporters of the package
				for (int i=0; i<exporters.size(); ++i) {
					BundleInfoImpl exporter1 = (BundleInfoImpl) exporters.elementAt(i) ;

					// give consideration to the possibility that the bundle is excluded
					if (excluded(exporter1)) {
						if (Config.console.getPrintLevel() > 1) {
							Config.console.println("getExporterOfPackage: " + 
								impackage.getName() + " " + impackage.getVersion() +
								" - bundle exclusion bypassed: " + exporter1.getName() +
								"  Version("+exporter1.getVersion()+")") ;
						}
					} else {
						// if the exported is not the system bundle and a unique exporter, then use it
						if (!exporter1.isSystemBundle()) {
							if (!inSpecs.containsKey(exporter1.getURL())) {
								inSpecs.put(exporter1.getURL(), exporter1) ;	// add the bundle as referenced
								uniqueExporters.addElement(exporter1) ;		// add to unique exporters list
							}
						}
					}
				}
				
				// if an exporter is already installed, then return null immediately
				for (int i=0; i<installedBundles.length; ++i) {
					BundleInfoImpl ibset = installedBundles[i] ;
					if (inSpecs.containsKey(ibset.getURL())) {
						return null ;
					}
				}
				
				// if an exporter is already to be downloaded, then return null immediately
				for (int i=0; i<this.downloadBundles.size(); ++i) {
					BundleInfoImpl ibundle = (BundleInfoImpl) this.downloadBundles.elementAt(i) ;
					if (inSpecs.containsKey(ibundle.getURL())) {
						return null ;
					}
				}

				String clientPlatformId = this.clientState.getPlatformId() ;
				
				// indicates whether an exporter belonging to the client platform has been chosen
				boolean clientPlatformMatchFound = false;
				
				// Selection rules: the first exporter on the client's platform wins outright, and
				// after that only same-platform exporters can displace it. Among bundles with the
				// same name, a later version wins, and for equal versions the higher score wins.
				// Between different names, only the higher score wins.
				for (int i=0; i<uniqueExporters.size(); ++i) {
					
					// get the current exporter
					BundleInfoImpl exporter2 = (BundleInfoImpl) uniqueExporters.elementAt(i) ;
					
					// test the quality of the current bundle, relative to the bundle requested
					int assessed = assessAttributes(exporter2, bundle) ;
					
					// only acceptable exporters are considered
					if (assessed >= 0) {
						// the first exporter belonging to the client platform becomes the best exporter
						if ((clientPlatformId != null) && (!clientPlatformMatchFound) && (exporter2.belongsToPlatform(clientPlatformId))) {
							clientPlatformMatchFound = true;
							score = assessed;
							bestExporter = exporter2;
						// once a platform match was found, only exporters of that platform are compared
						} else if (!clientPlatformMatchFound || exporter2.belongsToPlatform(clientPlatformId)) {
							if (bestExporter != null && exporter2.getName( ).equals( bestExporter.getName() ) ) {
						
								// get current exporters version
								Version version2 = exporter2.getVersion( );
								
								// get bestExporter's version
								Version version1 = bestExporter.getVersion( );
								
								// test if the new exporter2's version is later... - OR the same, but assessedAttributes are better.
								if (version2.laterThan( version1 ) || (version2.equals( version1 ) && (assessed > score))) {
									// change the best exporter.
									bestExporter = exporter2;
									// and reset the score.
									score = assessed;
								}
							// otherwise take the exporter with the better score
							} else if (assessed > score){
								score = assessed;
								bestExporter = exporter2;
							}
						}
					}
				}
				
				// At least one compatible bundle.
				if (score < 0) {
					throw new Exception("Package Import: "+impackage.getName()+" "+
						impackage.getVersion()+" Cannot Be Satisfied") ;
				} else {
				
					// add the bundle to the download list
					
					// choose best implementation type; if no alternate implementation exists, best choice is any one candidate
					bestExporter = this.chooseBestImplType(bestExporter, bundle) ;
					
					// The bundle is recorded here, before its own imports are processed, so later
					// lookups in this resolution see it as pending and do not add it twice.
					this.downloadBundles.addElement(bestExporter) ;
					if (Config.console.getPrintLevel() > 1) {
						System.out.println("Bundle Selected for Download: "+bestExporter.getURL()) ;
					}
					
					// processing of the exporter's imports is done in the caller
				}
			}	
		} catch (Exception e) {
			throw e ;
		}
	
		return bestExporter ;
	}
	
	/**
	 * Iterate over all the bundles and find an exporter of the indicated import
	 * service.  Set the version of the service so that the importing bundle will
	 * also pick up an exporting bundle that is compatible with it.
	 * @param bundle				the bundle meta data (expecting for processor type)
	 * @param inservice				the identity of the service
	 * @return BundleInfoImpl		a bundle that supplies the service, or null
	 * @exception Exception			any exception raised
	 */
	private BundleInfoImpl getExporterOf(BundleInfo bundle, ServiceSpecification inservice)
			throws Exception {
		
		Object exporter = null ;
		
		// receives most appropriate exporter
		BundleInfoImpl bestexporter = null ;
		
		// value of score with best exporter
		int score = -1 ;
		
		// This works the same way as the package version above: it returns null when the service
		// is already provided, and otherwise adds the chosen exporter to downloadBundles.
		try {
			/*-------------------------------------------------------------------------------------------------------------
			 * NOTE: 
			 * This function returns null if either the service is already exported by an already-installed bundle,
			 * or if the bundle to be downloaded also exports this service.  The latter condition implies that only
			 * bundles that do not export the service should be downloaded to satisfy an import.  However there is 
			 * room for improvement here.
			 * -------------------------------------------------------------------------------------------------------------*/
			
			// reference table of all import specifications
			Hashtable inSpecs = new Hashtable() ;
			
			// check if the service is already exported in the installed bundles
			for (int i=0; i<installedBundles.length; ++i) {
				BundleInfoImpl ibset = installedBundles[i] ;
				// Services are matched by name and spec data rather than by version.
				if (ibset.exportsService(inservice.getName(), inservice.getSpecData())) {
					return null ;
				}
			}
			
			// check if the service is already exported to be resolved bundles
			for (int i=0; i<this.downloadBundles.size(); ++i) {
				BundleInfoImpl ibundle = (BundleInfoImpl) this.downloadBundles.elementAt(i) ;
				if (ibundle.exportsService(inservice.getName(), inservice.getSpecData())) {
					return null ;
				}
			}
			
			// exporter list for this service
			Vector exporters = blist.bundlesExportingService(inservice.getName(), inservice.getSpecData()) ;
			
			if (exporters == null || exporters.size() == 0) {
				throw new Exception("No Bundles Export Required Service: " + inservice.getName()+" "+inservice.getSpecData()) ;
			} else {
			
				Vector uniqueExporters = new Vector() ;
				
				// collect the unique, allowable exporters of the service
				for (int i=0; i<exporters.size(); ++i) {
					BundleInfoImpl exporter1 = (BundleInfoImpl) exporters.elementAt(i) ;
						
					// consideration to the possibility that the bundle is excluded
					if (excluded(exporter1)) {
						if (Config.console.getPrintLevel() > 1) {
							Config.console.println("getExporterOfService: " + 
								inservice.getName() + " " + inservice.getSpecData() +
								" - bundle exclusion bypassed: " + exporter1.getName() +
								"  Version("+exporter1.getVersion()+")") ;
						}
					} else {
						if (!exporter1.isSystemBundle()) {
							// the exporter is unique - add it to the reference table and the return vector
							if (!inSpecs.containsKey(exporter1.getURL())) {
								// add the service identity to the reference list
								inSpecs.put(exporter1.getURL(), exporter1) ;
								// add to the results list
								uniqueExporters.addElement(exporter1) ;
							}
						}
					}
				}
				
				// check which (if any) of the installed bundles is an exporter
				for (int i=0; i<installedBundles.length; ++i) {
					BundleInfoImpl ibset = installedBundles[i] ;
					if (inSpecs.containsKey(ibset.getURL())) {
						return null ;
					}
				}
				
				// check which (if any) of the bundles to be downloaded is an exporter
				for (int i=0; i<this.downloadBundles.size(); ++i) {
					BundleInfoImpl ibundle = (BundleInfoImpl) this.downloadBundles.elementAt(i) ;
					if (inSpecs.containsKey(ibundle.getURL())) {
						return null ;
					}
				}
				
				String clientPlatformId = this.clientState.getPlatformId() ;
				
				// indicates whether an exporter belonging to the client platform has been chosen
				boolean clientPlatformMatchFound = false;
				
				for (int i=0; i<uniqueExporters.size(); ++i) {
					
					// get the current exporter
					BundleInfoImpl exporter2 = (BundleInfoImpl) uniqueExporters.elementAt(i) ;
					
					// test the quality of the current bundle, relative to the bundle requested
					int assessed = assessAttributes(exporter2, bundle) ;
					
					// only acceptable exporters are considered
					if (assessed >= 0) {
						// the first exporter belonging to the client platform becomes the best exporter
						if ((clientPlatformId != null) && (!clientPlatformMatchFound) && (exporter2.belongsToPlatform(clientPlatformId))) {
							clientPlatformMatchFound = true;
							score = assessed;
							bestexporter = exporter2;
						// once a platform match was found, only exporters of that platform are compared
						} else if (!clientPlatformMatchFound || exporter2.belongsToPlatform(clientPlatformId)) {
							if (bestexporter != null && exporter2.getName( ).equals( bestexporter.getName() ) ) {
						
								// get current exporters version
								Version version2 = exporter2.getVersion( );
								
								// get bestExporter's version
								Version version1 = bestexporter.getVersion( );
								
								// test if the new exporter2's version is later... - OR the same, but assessedAttributes are better.
								if (version2.laterThan( version1 ) || (version2.equals( version1 ) && (assessed > score))) {
									// change the best exporter.
									bestexporter = exporter2;
									// and reset the score.
									score = assessed;
								}
							// otherwise take the exporter with the better score
							} else if (assessed > score){
								score = assessed;
								bestexporter = exporter2;
							}
						}
					}
				}
				
				// At least one compatible bundle.
				if (score < 0) {
					throw new Exception("Service Import: "+inservice.getName()+" "+
						inservice.getSpecData()+" Cannot Be Satisfied") ;
				} else {
				
					// add the bundle to the download list
	
					// choose best implementation type; if no alternate implementation exists, best choice is any one candidate
					bestexporter = this.chooseBestImplType(bestexporter, bundle) ;
					
					this.downloadBundles.addElement(bestexporter) ;
					if (Config.console.getPrintLevel() > 1) {
						MsgUtil msgUtil = new MsgUtil() ;
						System.out.println(msgUtil.getString("Bundle_Selected_for_Download___30")+bestexporter.getURL()) ;
					}
					
					// processing of the exporter's imports is done in the caller
				}
			}	
		} catch (Exception e) {
			throw e ;
		}
	
		// return the exporter
		return bestexporter ;
	}
	
	/* 
	 * Install the bundle and all dependant bundles into the system.
	 * 
	 * @param install                       the bundle requested by the client 
	 * @return Vector             	        the complete list of bundles to be downloaded
	 */
	public Vector installBundle(BundleInfo install) throws Exception {
		
		try {
			if (Config.console.getPrintLevel() > 1) {
			}
		
			Vector bundleList = null ;

			// get the list of allowable bundles into the persistent list
			BundlePreInstallation bpi = new BundlePreInstallation(connection, this.clientState, this.systemBundle, this.ts) ;
			// blist must be loaded before getBestMatch and getExporterOf, because excluded()
			// treats a null list as excluding everything.
			blist = bpi.getAllowableInstallSet(install) ;
			
			BundleInfoImpl chosenBundle = this.getBestMatch(install) ;
			Hashtable processed = new Hashtable() ;
			Hashtable inSpecs = new Hashtable() ;
			
			// downloaded bundles
			this.downloadBundles = new Vector() ;
			
			// check the chosen bundle - wil be the primary bundle
			if (isBundleNameInstalled(chosenBundle)) {
				bundleList = this.downloadBundles ;
				return bundleList ;
			}
			
			// then add the primary 
			downloadBundles.addElement(chosenBundle) ;
		
			// process the imports for all resources
			this.processImportsFor(processed, inSpecs, chosenBundle, install) ;
			
			bundleList = this.downloadBundles ;
			return bundleList ;
		} catch (Exception e) {
			Config.console.println("ERROR - "+e.getMessage()) ;
			throw e ;
		}
	}

	/**
	 * Check if the name of the bundle to be installed matches the name
	 * of any of the already installed bundles
	 * @param bundle				the bundle to be installed
	 * @return boolean				true if the name is installed, else false
	 */
	private boolean isBundleNameInstalled(BundleInfo bundle) {
		boolean result = false ;

		int max_i = this.installedBundles.length ;
		for (int i=0; i < max_i; ++i) {
			BundleInfoImpl current = this.installedBundles[i] ;
			if (current.getName().equals(bundle.getName())) {
				return true ;
			}
		}
		
		return result ;
	}

	/**
	 * Check to see if the bundle in question matches name and
	 * version of any already-installed bundle.  If so, we have
	 * no need for the bundle, and we should not download it
	 * since the system will't accept an install of a bundle by
	 * the same name and version as one that is already installed.
	 * @param bundle				the bundle to be installed
	 * @return boolean				true if the name and version is installed, else false 
	 */
	private boolean isBundleVersionInstalled(BundleInfo bundle) {
		boolean result = false ;

		int max_i = this.installedBundles.length ;
		for (int i=0; i < max_i; ++i) {
			BundleInfoImpl current = this.installedBundles[i] ;
			// compareToVersion returning 0 is taken to mean the versions are equal.
			if (current.getName().equals(bundle.getName()) && current.compareToVersion(bundle.getVersion())==0) {
				return true ;
			}
		}
		
		return result ;
	}

	/**
	 * Write an indented message to the console, based on the current level
	 * of trace
	 * @param message		the message to write to the console
	 */
	private void println(String message) {
		tab() ;
		Config.console.println(message) ;
	}
	
	/**
	 * Process the dependancies for the bundle.  For all required import packages,
	 * find the required bundle, and add the bundle to the dependant bundle list.
	 * For all imports of services, add the bundle and check the dependancy list
	 * for consistency
	 * @param processed				hash table for existing processed packages
	 * @param serviceRefs			hash table for existing processed services
	 * @param bundle				the resource to process
	 * @param target				the bundle requested by the client
	 * @exception Exception			generated if something weird received here
	 */
	private void processImportsFor(Hashtable processed, Hashtable serviceRefs, BundleInfoImpl bundle, BundleInfo target)
		throws Exception {
		
		String package1 = null ;
		String name = null ;
		BundleInfoImpl exporter = null ;
		
		MsgUtil msgUtil = new MsgUtil() ;
		
		if (Config.console.getPrintLevel() > 1) {
			System.out.println("------- "+msgUtil.getString("_PROCESS_IMPORTS_FOR_BUNDLE_VERSION" ,bundle.getName(),bundle.getVersion().toString())+"--------- \n") ;
		}
		
		try {
			// holds the list of bundles to be processed
			Vector processQueue = new Vector() ;
			Vector importPackageSpecifications = new Vector() ; 
			Vector importServiceSpecifications = new Vector() ; 
			
			int i = 0 ;
			int k = 0 ;
			
			Vector imPackages	= bundle.getPackageImports() ;
			int numImPackages	= imPackages.size() ;
			
			Vector importServices = bundle.getServiceImports() ;
			int numServices = importServices.size() ;
			
			name = bundle.getName() ;
			
			if (Config.console.getPrintLevel() > 1) {
				println("("+Tools.padLeft(level+"", ' ', level)+msgUtil.getString(")__Processing_Imports_for_Bundle___37")+name+" "+bundle.getVersion()) ;
			}
			
			for (i = 0; i < imPackages.size(); ++i) {
				// get the current import package
				PackageSpecification impackage = (PackageSpecification) imPackages.elementAt(i) ;
				
				// get its name
				package1 = impackage.getName() ;
				
				// see if the package is already referenced
				PackageSpecification ref = null ;
				// processed is keyed by package name only. A later import of the same package at a
				// higher version than the recorded one is resolved again and replaces the record.
				if (processed.containsKey(package1)) {
					// yes -- set reference
					ref = (PackageSpecification) processed.get(package1) ;
				}
				
				if (ref == null || !checkPackageVersion(ref,impackage)) {
					// package has not been processed as yet
					processed.put(package1, impackage) ;
					
					// get exporter of the package - will be one bundle per package
					exporter = this.getExporterOf(target, impackage) ;
					
					// add the the dependant bundles list
					if (exporter != null) {
						if (Config.console.getPrintLevel() > 1) {
							println(Tools.padLeft(" ", ' ', level)+"       - "+msgUtil.getString("_imports_Package___41",impackage.getName(),exporter.getName())) ;
						}
						processQueue.addElement(exporter) ;	// add exporter to process queue
					}
				} else {
					if (Config.console.getPrintLevel() > 1) {
						println(Tools.padLeft(" ", ' ', level)+"       - "+msgUtil.getString("_imports_Package___40",impackage.getName())) ;
					}
				}
			}
			
			for (i=0; i < importServices.size(); ++i) {
				// get the current import service
				ServiceSpecification inservice = (ServiceSpecification) importServices.elementAt(i) ;
				
				// get its name
				package1 = inservice.getName() ;
				
				// see if the service is already referenced
				if (serviceRefs.containsKey(package1)) {
					if (Config.console.getPrintLevel() > 1) {
						println(Tools.padLeft(" ", ' ', level)+"       - "+msgUtil.getString("_imports_Service___46",inservice.getName())) ;
					}
				} else {
					// service has not been processed as yet
					serviceRefs.put(package1, inservice) ;
					
					// get exporter of the service - will be one bundle per service
					exporter = this.getExporterOf(target, inservice) ;
					
					// add the the dependant bundles list
					if (exporter != null) {
						if (Config.console.getPrintLevel() > 1) {
							println(Tools.padLeft(" ", ' ', level)+"       - "+msgUtil.getString("_imports_Service___47",inservice.getName(),exporter.getName())) ;
						}
						processQueue.addElement(exporter) ;	// add exporter to process queue
					}
				}
			}
			
			// now process all the dependant bundles as discovered above
			for (i = 0; i < processQueue.size(); ++i) {
				BundleInfoImpl exporter1 = (BundleInfoImpl) processQueue.elementAt(i) ;
				level++ ;
				this.processImportsFor(processed, serviceRefs, exporter1, target) ;
				level-- ;
			}
		} catch (Exception e) {
			throw e ;
		}
	}
	
	/**
	 * If a bundle is being updated (new version with same name), then remove it 
	 * from the installed bundle list, prior to installing the new version as part
	 * of the dependancy list.  Any bundles removed in this process are recorded
	 * in the removed bundles list.
	 * @param bundle			the current bundle that will replace the installed version
	 */
	private void removeFromInstalledList(BundleInfo bundle) {
		// removed bundles are bundles that have been drepreciated
		
		int numFound = 0 ;
		// This takes two passes: the first counts the survivors so the array can be sized exactly,
		// and the second fills it and records the removed entries.
		int nextPos = 0 ;
		int i = 0 ;
		
		i = 0 ;
		int max_i = this.installedBundles.length ;
		
		// count the installed bundles that are kept
		for (i=0; i < max_i; ++i) {
			BundleInfoImpl current = this.installedBundles[i] ;
			// Removal goes by name only, so every installed version with that name is removed.
			if (!current.getName().equals(bundle.getName())) {
				numFound++ ;
			}
		}
		
		// initialise the results vector
		this.removedBundles = new Vector() ;
		BundleInfoImpl [] newList = new BundleInfoImpl[numFound] ;
		
		// now construct the new set of valid bundles
		for (i = 0; i < max_i; ++i ) {
			BundleInfoImpl current = this.installedBundles[i] ;
			if (current.getName().equals(bundle.getName())) {
				// add the the drepreciated bundles list
				this.removedBundles.addElement(current) ;
			} else {
				// add to the trimmed list
				newList[nextPos] = current ;
				nextPos++ ;
			}
		}
		
		// replace the reference to the file list
		this.installedBundles = newList ;
	}
	
	/**
	 * Write a tab to the console for indenting the structure of the dependencies
	 */
	private void tab() {
		String tab = "" ;
		for (int i=0; i < this.level; ++i) {
			tab = tab+"    " ;
		}
		Config.console.print(tab) ;
	}
	
	/**
	 * Check to see if there is an allowable compatible bundle to replace the indicated that
	 * has already been installed.  Then find that bundle, remove it from the installed bundle
	 * list and record it in the replaced list.  Then do a normal dependancy install of whatever
	 * is found.
	 * @param install		reference bundle that will replace the one already found
	 * @return Vector		list of bundles to be downloaded
	 */
	public Vector updateInstalledBundle(BundleInfo install) throws Exception {
		
		try {
			Vector bundleList = null ;
			BundleInfoImpl chosenBundle = null ;
			
			// check that the bundle is listed as already installed
			int pos = 0 ;
			// The installed check happens before the removal, because afterwards the name would no
			// longer be in installedBundles.
			if (!isBundleNameInstalled(install)) {
				throw new Exception("Update Received for Bundle Not Installed") ;
			}
			
			// take the found bundle from the installed list, leaving a bundle vector
			this.removeFromInstalledList(install) ;
			
			// get a list of possible updates from ALL the bundles (even the currently installed!)
			BundlePreInstallation bpi = new BundlePreInstallation(connection, this.clientState, this.systemBundle, this.ts) ;
			this.blist = bpi.getAllowableInstallSet(install) ;
			
			// With no allowable bundles, the current downloadBundles is returned as it stands. On
			// a fresh instance it is the empty vector created in the constructor.
			if (blist.first != null) {
				// then possibly find a bundle to replace the current
				chosenBundle = this.getBestMatch(install) ;
			} else {
				// bundle list is empty
				return downloadBundles ;
			}
			
			// check if the chosen bundle was already downloaded and thus in the removed bundles list
			//   if so, bypass update
			bundleList = null ;		
			this.downloadBundles = new Vector() ;
			// If the bundle just removed already has the chosen version or a later one, the update
			// is skipped and an empty list is returned.
			for (int i=0; i<this.removedBundles.size(); ++i) {
				BundleInfoImpl tempChosen = (BundleInfoImpl) this.removedBundles.elementAt(i) ;
				
				// name equality check using fully qualified name
				if (tempChosen.getName().equals(chosenBundle.getName())) {

					// yes -- reference the version of the previously downloaded bundle
					Version v = tempChosen.getVersion() ;
					
					// check if the version just removed is equal or later than the chosen version
					if (v.equalOrLaterThan(chosenBundle.getVersion())) {
						
						// yes -- ignore as already processed			
						bundleList = this.downloadBundles ;
						return bundleList ;
					}
				}
			}
			
			Hashtable processed = new Hashtable() ;
			Hashtable inSpecs = new Hashtable() ;
			
			// then add the primary bundle
			if (!isBundleNameInstalled(chosenBundle)) {
				downloadBundles.addElement(chosenBundle) ;
			}
			
			// process the bundle imports
			this.processImportsFor(processed, inSpecs, chosenBundle, install) ;
			
			bundleList = this.downloadBundles ;
			return bundleList ;
		} catch (Exception e) {
			Config.console.println("ERROR - "+e.getMessage()) ;
			throw e ;
		}
	}

}
