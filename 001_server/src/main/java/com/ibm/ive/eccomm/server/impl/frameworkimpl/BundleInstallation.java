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
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.common.SpecVersion;
import com.ibm.ive.eccomm.server.impl.common.Version;

import java.util.Hashtable;
import java.util.Vector;

//
// this class encapsulates the installation of a bundle and its dependencies.
// the BundleInstallation object is instantiated and its installation for the
// specified BundleInfo object traverses the bundle dependencies constructing and
// returning a vector of bundle objects that are to be downloaded to the client in order
// to satisfy the dependency requirements. It does this by a depth-first traversal
// of the dependencies for the bundles.
//
public class BundleInstallation implements ServerConstants, EConstants 
{  
  private int             level ;
  private ClientStateImpl clientState ;
  private BundleInfoImpl[] installedBundles ;
  
  private Vector  downloadBundles ;
  private DataConnection connection ;
  private Vector uninstalledBundles ;
  private BundleInfoImpl systemBundle ;
  private BundleList blist ;

  private Timestamp ts;



  private BundleInstallation() throws Exception 
  {
    this.level   = 0 ;
    this.clientState = null ;
    this.installedBundles = null ;
    this.downloadBundles  = null ;
    this.connection = null ;
    this.uninstalledBundles  = null ;
    this.systemBundle        = null ;
    this.blist               = null ;
    this.ts                  = new Timestamp();
  }
  
  public BundleInstallation(DataConnection connection, ClientStateImpl clientState, BundleInfoImpl systemBundle) throws Exception 
  {
    this.level   = 0 ;
    this.connection = connection ;
    this.clientState = clientState ;
    this.installedBundles = clientState.getInstalledBundles() ;
    this.downloadBundles  = new Vector() ;
    this.uninstalledBundles  = null ;
    this.systemBundle = systemBundle ;
    this.blist = null ;
    this.ts                  = new Timestamp();
  }
  
  //
  // assess(BundleInfo, BundleInfo) evaluates a target bundle against a requirement.
  // It considers name, version and required attributes. It returns positive if it
  // is eligible, with the magnitude indicating the 'closeness' of the match or -1
  // if it is disqualified.
  //
  private int assess(BundleInfo target, BundleInfo requirement) throws Exception 
  {
    if( !target.getName().equals(requirement.getName()) ) 
    	return -1 ;
    
    Version reqVersion  = new Version(requirement.getVersion());
    if(  (reqVersion.isZero()   == false) // a zero version accepts any version
       && 
         (new Version(target.getVersion()).equalOrLaterThan(reqVersion) == false) ) 
    	return -1 ;  // not compatible with requirement

    return assessAttributes(target,requirement) ;
  }
  
  //
  // assessAttributes(BundleInfo, BundleInfo) evaluates a 'weighting' for the matching
  // of a target bundle's attributes against a required set of attributes. Each attribute
  // is only considered when both sides specify it:
  //   - processor  exact (mismatch eliminates, match adds weight)
  //   - address    exact,
  //   - endian     exact,
  //   - os         exact,
  //   - osVersion  target must not be later than required; 0 versions are acceptable either way,
  //   - vm         exact,
  //   - impl_type  tolerated cross matching (half weight on mismatch),
  //   - language   exact,
  //   - country    exact.
  //
  private int assessAttributes(BundleInfo target, BundleInfo requirement) throws Exception 
  {
    // Starting at 1 keeps any eligible bundle strictly positive even when no attribute is
    // compared, which callers rely on since they treat a score above zero as a match and -1 as
    // disqualified.
    int score  = 1 ;
    // The weight halves before each later attribute, so an earlier attribute match always
    // outweighs every later one combined: processor 8192, address 4096, endian 2048, os 1024,
    // osVersion 512, vm 256, impl_type 128 (or 64 on mismatch), then language 32 and country 16.
    // Shrinking it below about 2^9 would let the divisions reach zero and drop the low-order
    // attributes.
    int weight = 8192 ;  // must be large power of two.
    
    if( (requirement.getProcessor().length() > 0 ) && (target.getProcessor().length() > 0) ) 
    {
      if( target.getProcessor().equals(requirement.getProcessor() ) ==false ) return -1 ;
      score += weight ;
    }
    
    weight /= 2 ;
    if( (requirement.getAddressLength().length() > 0 ) && (target.getAddressLength().length() > 0) ) 
    {
      if( target.getAddressLength().equals(requirement.getAddressLength()) == false ) return -1 ;
      score += weight ;
    }
    
    weight /= 2 ;
    if( (requirement.getEndian().length() > 0 ) && (target.getEndian().length() > 0) ) 
    {
      if( target.getEndian().equals(requirement.getEndian()) == false ) return -1 ;
      score += weight ;
    }
   
    weight /= 2 ;
    if( (requirement.getOS().length() > 0 ) && (target.getOS().length() > 0) ) 
    {
      if( target.getOS().equals(requirement.getOS()) == false ) return -1 ;
      score += weight ;
    }
   
    weight /= 2 ;
    Version reqVersion = new Version(requirement.getOSVersion());
    if( reqVersion.isZero() == false )  // only affect score if required non-zero.
    {
      Version osVersion = new Version(target.getOSVersion());
      if( osVersion.isZero() == false )  // only affect score if target non-zero.
      {
        // Unlike the other attributes, a later target OS version disqualifies, while an earlier or
        // equal one is accepted with weight 512.
        if(osVersion.laterThan(reqVersion) == true ) return -1 ; // target must not be later than the required version
        score += weight ;
      }
    }
   
    weight /= 2 ;
    if( (requirement.getVM().length() > 0 ) && (target.getVM().length() > 0) ) 
    {
      if( target.getVM().equals(requirement.getVM()) == false ) return -1 ;
      score += weight ;
    }

    weight /= 2 ;
    if( requirement.getImplType().length() > 0 )  // when none for required, ignore weight consideration...
    {
      if( target.getImplType().length() > 0 ) // if no impl_type, tolerated...
      {
        if( target.getImplType().equals(requirement.getImplType()) ) // exact implementation type
        {
          score += weight ;
          // Dividing by four here leaves language at 32 and country at 16 whichever impl_type
          // branch runs, so impl_type's half weight on mismatch cannot collide with the language
          // weight.
          weight /= 4 ;
        }
        else  // different implementation type, add in half weight.
        {
          score += (weight / 2 ) ;
          weight /= 4 ;
        }
      }
      else weight /= 4 ;
    }
    else weight /= 4 ;
    
    if( (requirement.getLanguage().length() > 0 ) && (target.getLanguage().length() > 0) ) 
    {
      if( target.getLanguage().equals(requirement.getLanguage()) == false ) return -1 ;
      score += weight ;
    }

    weight /= 2 ;
    if( (requirement.getCountry().length() > 0 ) && (target.getCountry().length() > 0) ) 
    {
      if( target.getCountry().equals(requirement.getCountry()) == false ) return -1 ;
      score += weight ;
    }

    return score ;
  }
  
  //
  // checkPackageVersion(PackageSpecification, PackageSpecification) is used to determine
  // if an already imported package (from a bundle in the fetch cycle) is going to satisfy
  // an import for an additional bundle in the fetch cycle: the names must match and the
  // existing version must be equal or later than the imported one.
  //
  private boolean checkPackageVersion(PackageSpecification existingPackage, PackageSpecification importPackage) throws Exception 
  {
    if( existingPackage.getName().equals(importPackage.getName() ) ) 
    {
      if( new SpecVersion(existingPackage.getVersion()).equalOrLaterThan(new SpecVersion(importPackage.getVersion())) )
      {
        return true ;
      }
    }
    return false ;
  }
  
  //
  // chooseBestImplType(BundleInfoImpl, BundleInfo) 
  //
  // When the selected bundle's implementation type differs from the required one, walk the
  // implementation types compatible with the requirement and look for an active bundle with
  // the same URL for that type. If one is found, provide that bundle, if not, provide the
  // selected bundle.
  //
  private BundleInfoImpl chooseBestImplType(BundleInfoImpl bInfoImpl, BundleInfo requirement) throws Exception
  {
    if( bInfoImpl.getImplType().equals( requirement.getImplType() ) ) 
    	return bInfoImpl ;

	DataAccess access = DatabaseFactory.getAccess(connection);

   String  originalImplType = bInfoImpl.getImplType() ;
   Vector  compatibles = access.selectImplTypeCompatibility(requirement.getImplType()) ;
   int i = 0 ;
   // Each compatible impl type is tried in list order; reaching the bundle's own type ends the
   // search, so types listed after it are never preferred over the selected bundle.
   while( i < compatibles.size() ) 
   {
	 String testImplType = (String)compatibles.elementAt(i) ;
	 if( testImplType.equals(originalImplType) ) 
	 {
	   // restore back the original selected bundle
	   bInfoImpl.setImplType(originalImplType) ;
	   break ;
	 }
		 
    // The impl type is set on the selected bundle before the lookup by URL, so the database query
    // sees the candidate type; it is set back to the original before the next attempt so a failed
    // search leaves the bundle unchanged.
    bInfoImpl.setImplType(testImplType) ;
    BundleInfoImpl backlevel = access.selectActiveBundleInfoByURL(bInfoImpl.getURL()) ;
    if( backlevel != null ) 
    {
      // The replacement is the bundle returned by the lookup, not the one passed in, so the caller
      // must use the returned object; the one passed in gets its own type back.
      bInfoImpl.setImplType(originalImplType) ;
      bInfoImpl = backlevel ;
      break ;
    }

	bInfoImpl.setImplType(originalImplType) ;
    ++i ;
  }

    return bInfoImpl ;
  }
  
  //
  // excluded(BundleInfoImpl) evaluates a bundle against the allowable installation set
  // to determine if it is excluded from install; a bundle is only allowed when the
  // set exists and contains it.
  //
  private boolean excluded(BundleInfoImpl bundle) 
  {
    // A null install set excludes everything, so getBestMatch and getExporterOf can only succeed
    // after blist has been loaded.
    if( (blist != null) && blist.exists(bundle) ) return false ;
    return true ;
  }
  

  //
  // getBestMatch(BundleInfo) is a general purpose relative match engine which selects the bundle
  // from the install set that is the closest match for the bundle being considered and downloaded.
  // The bundle name and version are used to create the list of matching bundles which is then
  // searched to calculate compatible matches, within which the best fit is based on attributes
  // scored.
  //
  private BundleInfoImpl getBestMatch(BundleInfo requirement) throws Exception 
  {
    BundleInfoImpl bestBundle  = null;
    boolean        goodMatch   = false;
    int            bestScore   = -1;
    Vector         matches ;
    
    //
    // ok, get vector of bundles that match the requirement by name (and version if given).
    //
    if( requirement.isVersion("0") ) 
    {
      matches = blist.bundlesForName(requirement.getName()) ;
      if( (matches == null) || (matches.size() == 0) ) 
        throw new Exception("Bundle Name Not Found: " + requirement.getName()) ;
    }
    else
    {
      matches = blist.bundlesForNameLaterThanVersion(requirement.getName(), requirement.getVersion()) ;
      if( (matches == null) || (matches.size() == 0) ) 
        throw new Exception("Bundle Version Not Found: " + requirement.getName() + "  Version: " + requirement.getVersion()) ;
    }
    
    //
    // skip those that can't be used -- due to exclusion.
    //
    int count = matches.size() ;
    // The loop stops at the first eligible bundle, so the order returned by the bundle list
    // decides which version wins; only entries of that same version that follow it are then
    // compared by score.
    for( int i = 0 ; (i < count) && (goodMatch==false); ++i ) 
    {
      BundleInfoImpl bundle = (BundleInfoImpl)matches.elementAt(i);
      if( excluded(bundle) ) 
      {
        if( Config.console.getPrintLevel() > 1 )
          Config.console.println("getBestMatch - bundle exclusion bypassed: " + 
                           bundle.getName() + "  Version(" + bundle.getVersion() + ")");
      }
      else
      {
        //
        // ok, now see what the best scored match is...
        //
        int score = assess(bundle, requirement) ;
        if( score > 0 ) 
        {
          goodMatch = true ;    // good, no point in any further tests...
          bestScore = score ;
          bestBundle = bundle ;
          // sweep the following entries of the same version for a better score;
          // stop at the first entry with a different version.
          Version highVersion = new Version(bestBundle.getVersion());
          for( int j = i + 1  ; j < count ; ++j ) 
          {
            BundleInfoImpl checkBundle = (BundleInfoImpl)matches.elementAt(j);
            // Entries of one version are assumed to be adjacent in the match list; the sweep ends
            // at the first version change, so a same-version entry placed after a different
            // version is never scored.
            if( (new Version(checkBundle.getVersion())).equals(highVersion) ==false ) break ;
            score = assess(checkBundle,requirement) ;
            if( score > bestScore ) 
            {
              bestScore  = score ;
              bestBundle = checkBundle ;
            }
          }
        }
      }
    }
    
    if( goodMatch==false ) throw new Exception("Bundle Match Not Found: " + requirement.getName()) ;

    //
    // backwards compatible VMs exist, but to ensure proper VM operation a matching implementation
    // type is preferred. The selected bundle is replaced when a compatible alternative exists.
    bestBundle = chooseBestImplType(bestBundle, requirement) ;
    
    return bestBundle ;
  }
  
  //
  // getExporterOf(BundleInfo, PackageSpecification) returns the bundle selected to export the
  // required package and adds it to the download list, or null when the package is already
  // provided by an installed or downloading bundle.
  //
  private BundleInfoImpl getExporterOf(BundleInfo importer, PackageSpecification requirement) throws Exception
  {
    int i ;
    BundleInfoImpl bestCandidate = null;
    int            bestScore = -1 ;
    
    try
    {
      //
      // if an installed or downloading bundle already exports the package, then return.
      //
      Hashtable exportersCovered = new Hashtable() ;
      // An import already satisfied by an installed or queued bundle yields null, which tells
      // processImportsFor not to recurse for that import.
      for( i = 0 ; i < installedBundles.length; ++i ) 
      if( installedBundles[i].exportsPackage(requirement.getName(),requirement.getVersion()) ) return null ;

      for( i = 0 ; i < downloadBundles.size(); ++i ) 
      {
        BundleInfoImpl fetchingBundle = (BundleInfoImpl)downloadBundles.elementAt(i) ;
        if( fetchingBundle.exportsPackage(requirement.getName(), requirement.getVersion()) ) return null ;
      }
      
      Vector exporters = blist.bundlesExportingPackage(requirement.getName(),requirement.getVersion()) ;
      if( (exporters == null) || (exporters.size() == 0 ) ) 
        throw new Exception("No Bundles Export Required Package: " + requirement.getName() + " " + requirement.getVersion()) ;
      
      // collect the distinct, non-excluded, non-system exporters by URL...
      Vector legitimateExporters = new Vector() ;
      for( i = 0 ; i < exporters.size(); ++i ) 
      {
        BundleInfoImpl exporter = (BundleInfoImpl) exporters.elementAt(i) ;
        if( excluded(exporter) ) 
        {
          if( Config.console.getPrintLevel() > 1 )
            Config.console.println("getExporterOfPackage: " + requirement.getName() + " " + requirement.getVersion() +
                             " - bundle exclusion bypassed: " + exporter.getName() + 
                             "  Version(" + exporter.getVersion() + ")");
        }
        else if( (exporter.isSystemBundle()) == false ) 
        {
          // Exporters are de-duplicated by URL, and the URL table is reused below to detect an
          // installed or queued copy of any acceptable exporter.
          if( exportersCovered.containsKey(exporter.getURL()) == false ) 
          {
            exportersCovered.put(exporter.getURL(),exporter) ;
            legitimateExporters.addElement(exporter) ;
          }
        }
      }

      // an exporter that is already installed or downloading satisfies the import.
      for( i = 0 ; i < installedBundles.length; ++i )   
        if( exportersCovered.containsKey(installedBundles[i].getURL()) == true  ) return null ;

      for( i = 0 ; i < downloadBundles.size(); ++i ) 
      {
        BundleInfoImpl fetchingBundle = (BundleInfoImpl)downloadBundles.elementAt(i) ;
        if( exportersCovered.containsKey(fetchingBundle.getURL()) == true ) return null ;
      }

      for( i = 0 ; i < legitimateExporters.size(); ++i ) 
      {
        BundleInfoImpl candidate = (BundleInfoImpl)legitimateExporters.elementAt(i);
        int score = assessAttributes(candidate, importer) ;
      
        // Among exporters with the same name the later version wins even with a lower score;
        // exporters of different names compete on score alone.
        if( (score >= 0) && (bestCandidate != null) && candidate.getName().equals(bestCandidate.getName()) ) // check for versions/score comp
        {
          Version candidateVersion = new Version(candidate.getVersion());
          Version bestCandidateVersion = new Version(bestCandidate.getVersion());
          if( candidateVersion.laterThan(bestCandidateVersion) ) // if later than keep it...
          {
            bestCandidate = candidate ;
            bestScore     = score ;
          }
          else if( candidateVersion.equals(bestCandidateVersion) )  // if same level -- prefer highest score...
          {
            if( score > bestScore )
            {
              bestCandidate = candidate ;
              bestScore = score ;
            }
          }
        }
        else if( score > bestScore )
        {
          bestCandidate = candidate ;
          bestScore = score ;
        }
      } 

      // bestScore stays -1 only if every candidate was disqualified by its attributes or none
      // remained after exclusion and system-bundle filtering.
      if( bestScore < 0 ) 
        throw new Exception("Package Import: " + requirement.getName() + " " + requirement.getVersion() + " Cannot Be Satisfied");

      // ok, in order to support several implementations, some of which may be 'down level', should select alternative
      // 'compatible' versions where appropriate.
      bestCandidate = chooseBestImplType(bestCandidate, importer) ;
      // add version of bundle to fetchlist
      downloadBundles.addElement(bestCandidate) ;

      if( Config.console.getPrintLevel() > 1 )
        System.out.println("Bundle Selected for Download: " + bestCandidate.getURL() ) ;

      return bestCandidate ;
    }
    catch(Exception e1) 
    {
      throw e1 ;
    }
  }
  private BundleInfoImpl getExporterOf(BundleInfo importer, ServiceSpecification requirement) throws Exception
  {
    int i ;
    BundleInfoImpl bestCandidate = null;
    int            bestScore = -1 ;
    
    try
    {
      //
      // if an installed or downloading bundle already exports the service, then return.
      //
      Hashtable exportersCovered = new Hashtable() ;
      for( i = 0 ; i < installedBundles.length; ++i ) 
      if( installedBundles[i].exportsService(requirement.getName(),requirement.getSpecData()) ) return null ;

      for( i = 0 ; i < downloadBundles.size(); ++i ) 
      {
        BundleInfoImpl fetchingBundle = (BundleInfoImpl)downloadBundles.elementAt(i) ;
        if( fetchingBundle.exportsService(requirement.getName(), requirement.getSpecData()) ) return null ;
      }
      
      Vector exporters = blist.bundlesExportingService(requirement.getName(),requirement.getSpecData()) ;
      if( (exporters == null) || (exporters.size() == 0 ) ) 
        throw new Exception("No Bundles Export Required Service: " + requirement.getName() + " " + requirement.getSpecData()) ;
      
      // collect the distinct, non-excluded, non-system exporters by URL...
      Vector legitimateExporters = new Vector() ;
      for( i = 0 ; i < exporters.size(); ++i ) 
      {
        BundleInfoImpl exporter = (BundleInfoImpl) exporters.elementAt(i) ;
        if( excluded(exporter) ) 
        {
          if( Config.console.getPrintLevel() > 1 )
            Config.console.println("getExporterOfService: " + requirement.getName() + " " + requirement.getSpecData() +
                             " - bundle exclusion bypassed: " + exporter.getName() + 
                             "  Version(" + exporter.getVersion() + ")");
        }
        else if( (exporter.isSystemBundle()) == false ) 
        {
          if( exportersCovered.containsKey(exporter.getURL()) == false ) 
            {
                exportersCovered.put(exporter.getURL(),exporter) ;
                legitimateExporters.addElement(exporter) ;
          }
        }
      }

      // an exporter that is already installed or downloading satisfies the import.
      for( i = 0 ; i < installedBundles.length; ++i )   
        if( exportersCovered.containsKey(installedBundles[i].getURL()) == true  ) return null ;

      for( i = 0 ; i < downloadBundles.size(); ++i ) 
      {
        BundleInfoImpl fetchingBundle = (BundleInfoImpl)downloadBundles.elementAt(i) ;
        if( exportersCovered.containsKey(fetchingBundle.getURL()) == true ) return null ;
      }

      for( i = 0 ; i < legitimateExporters.size(); ++i ) 
      {
        BundleInfoImpl candidate = (BundleInfoImpl)legitimateExporters.elementAt(i);
        int score = assessAttributes(candidate, importer) ;
      
        // Same selection rule as for packages: later version beats score within one bundle name.
        if( (score >= 0) && (bestCandidate != null) && candidate.getName().equals(bestCandidate.getName()) ) // check for versions/score comp
        {
          Version candidateVersion = new Version(candidate.getVersion());
          Version bestCandidateVersion = new Version(bestCandidate.getVersion());
          if( candidateVersion.laterThan(bestCandidateVersion) ) // if later than keep it...
          {
            bestCandidate = candidate ;
            bestScore     = score ;
          }
          else if( candidateVersion.equals(bestCandidateVersion) )  // if same level -- prefer highest score...
          {
            if( score > bestScore )
            {
              bestCandidate = candidate ;
              bestScore = score ;
            }
          }
        }
        else if( score > bestScore )
        {
          bestCandidate = candidate ;
          bestScore = score ;
        }
      } 

      if( bestScore < 0 ) 
        throw new Exception("Service Import: " + requirement.getName() + " " + requirement.getSpecData() + " Cannot Be Satisfied");

      // ok, in order to support several implementations, some of which may be 'down level', should select alternative
      // 'compatible' versions where appropriate.
      bestCandidate = chooseBestImplType(bestCandidate, importer) ;
      // add version of bundle to fetchlist
      downloadBundles.addElement(bestCandidate) ;

      if( Config.console.getPrintLevel() > 1 )
        System.out.println("Bundle Selected for Download: " + bestCandidate.getURL() ) ;

      return bestCandidate ;
    }
    catch(Exception e1) 
    {
      throw e1 ;
    }
  }
  
  //
  // installBundle(BundleInfo) is the external driver for a bundle installation with
  // bundle dependency consideration. It selects the best match for the requirement
  // (returning an empty list if a bundle of that name is already installed) and adds
  // the bundles that provide the imports of the requested bundle and, recursively,
  // of its dependencies. The strategy taken is depth first.
  //
  public Vector installBundle(BundleInfo requirement) throws Exception 
  {
    try
    {
      if( Config.console.getPrintLevel() > 1 )
      {
      }
      
      // get new installation set (limiting highest levels to consider).
      //
      this.blist   = (new BundlePreInstallation(connection, clientState, systemBundle, ts)).getAllowableInstallSet(requirement) ;
      
      // getBestMatch throws when nothing matches, and installBundle logs and rethrows it, so a
      // caller gets either a list or an exception.
      BundleInfoImpl   bestMatch     = this.getBestMatch(requirement);
      Hashtable packageFetchList = new Hashtable();
      Hashtable serviceFetchList = new Hashtable();
      // Reset after getBestMatch so a previous call's list never leaks into this result.
      downloadBundles = new Vector() ;
    
      //
      // see if requested bundle installed.
      //
      if( this.isBundleNameInstalled(bestMatch) ==true ) return downloadBundles ;
      
      downloadBundles.addElement(bestMatch) ;
      processImportsFor(packageFetchList, serviceFetchList, bestMatch, requirement);
      
      return this.downloadBundles ;
    }
    
    catch( Exception e ) 
    {
      Config.console.println("ERROR - " + e.getMessage()) ;
      throw e ;
    }
  }
  //
  // isBundleNameInstalled(BundleInfo) checks whether a bundle with the same name
  // as the target is in the list of installed bundles.
  //
  private boolean isBundleNameInstalled(BundleInfo target) 
  {
    // Matches on name only; version is ignored here.
    int i = 0 ; int count = installedBundles.length ;
    while( i < count ) 
    {
      BundleInfoImpl installedBundle = installedBundles[i] ;
      if( installedBundle.getName().equals(target.getName()) == true ) return true ;
      ++i ;
    }
    return false ;
  }
  
  //
  // isBundleVersionInstalled(BundleInfo) supports a check to see if the 
  // name/version pair of a bundle requested for install is installed. The case
  // that can arrive here is when a particular version of a bundle is requested
  // when multiple versions have been installed against the OSGI impl.
  //
  private boolean isBundleVersionInstalled(BundleInfo target) 
  {
    int i = 0 ; int count = installedBundles.length ;
    while( i < count ) 
    {
      BundleInfoImpl installedBundle = installedBundles[i] ;
      if( installedBundle.getName().equals(target.getName()) == true ) 
        if( installedBundle.compareToVersion(target.getVersion()) == 0 ) return true ;
      ++i ;
    }
    return false ;
  }
  
  private void println(String s) 
  {
    this.tab(); Config.console.println(s);
  }

  //
  // processImportsFor(Hashtable, Hashtable, BundleInfoImpl, BundleInfo) generically processes
  // all the package and service imports for a selected bundle. Imports already in the fetch
  // lists are resolved; for the others an exporting bundle is found and put on the download
  // list, and its imports are then processed recursively (depth first).
  //
  private void processImportsFor(Hashtable packageFetchList, Hashtable serviceFetchList, BundleInfoImpl unprocessedBundle, BundleInfo requirement ) throws Exception 
  {
    
    BundleInfoImpl bundleExporter = null ;
    
    if( Config.console.getPrintLevel() > 1 )
      System.out.println("------- PROCESS IMPORTS FOR: " + unprocessedBundle.getName() + "  version(" + unprocessedBundle.getVersion() + ")--------- \n");
    
    try
    {  
      Vector   exporters  = new Vector();

      int i;
    
      Vector importPackages = unprocessedBundle.getPackageImports();
      Vector imports = unprocessedBundle.getServiceImports();
          
      if( Config.console.getPrintLevel() > 1 )
      {
        println("(" + Tools.padLeft("" + level, ' ', level) + ")  " + "Processing Imports for Bundle: " + 
        	unprocessedBundle.getName() + " " + unprocessedBundle.getVersion());
      }
      
      PackageSpecification packageImport; 
      ServiceSpecification serviceImport;
      
      for( i = 0 ; i < importPackages.size(); ++i ) 
      {
        packageImport = (PackageSpecification)importPackages.elementAt(i);
        
        String currentPackageName = packageImport.getName() ;
        PackageSpecification currentPackageSpec = null ;

        if( packageFetchList.containsKey(currentPackageName) == true ) 
          currentPackageSpec = (PackageSpecification)packageFetchList.get(currentPackageName) ;
        
        // already resolved if the fetch list holds an equal or later version
        if( (currentPackageSpec != null) && (checkPackageVersion(currentPackageSpec, packageImport)==true) )
        {
          if( Config.console.getPrintLevel() > 1 )
            println(Tools.padLeft(" ", ' ', level) + "       - imports Package: " + packageImport.getName() + " (resolved)");
        }
        else
        {
          // Recorded before searching so a cycle of imports between bundles ends instead of
          // recursing forever.
          packageFetchList.put(currentPackageName, packageImport) ;
          // Exporters are scored against the top-level requirement's attributes, not the importing
          // bundle's.
          bundleExporter = getExporterOf(requirement, packageImport) ;
          if( bundleExporter != null ) 
          {        
            if( Config.console.getPrintLevel() > 1 )
              println(Tools.padLeft(" ", ' ', level) + "       - imports Package: " + packageImport.getName() + "  ==> exported by  " + 
                bundleExporter.getName());
            exporters.addElement(bundleExporter);
          }
        }
      } 
      // service imports
      for( i = 0 ; i < imports.size(); ++i ) 
      {
        serviceImport = (ServiceSpecification)imports.elementAt(i);
        
        String currentServiceName = serviceImport.getName() ;
        ServiceSpecification currentServiceSpec = null ;

        if( serviceFetchList.containsKey(currentServiceName) == true ) 
          currentServiceSpec = (ServiceSpecification)serviceFetchList.get(currentServiceName) ;
      
        // already resolved if the service is in the fetch list (no version check)
        if( currentServiceSpec != null )
        {
          if( Config.console.getPrintLevel() > 1 )
            println(Tools.padLeft(" ", ' ', level) + "       - imports Service: " + serviceImport.getName() + " (resolved)");
        }
        else
        {
          serviceFetchList.put(currentServiceName, serviceImport) ;
          bundleExporter = getExporterOf(requirement, serviceImport) ;
          if( bundleExporter != null ) 
          {        
            if( Config.console.getPrintLevel() > 1 )
              println(Tools.padLeft(" ", ' ', level) + "       - imports Service: " + serviceImport.getName() + "  ==> exported by  " + 
                bundleExporter.getName());
            exporters.addElement(bundleExporter);
          }
        }
      }          
      
      // ok, have all exporters for the bundle, now run back checking each one separately.
      int count = exporters.size() ; 
      // Recursion happens only after all of this bundle's imports are resolved, so sibling imports
      // are queued before any exporter's own imports are explored.
      for( i = 0 ; i < count ; ++i ) 
      {
        BundleInfoImpl exportingBundle = (BundleInfoImpl)exporters.elementAt(i);
        
        // level only drives log indentation; it must be restored after each descent so siblings
        // print at the same depth.
        level++;
        this.processImportsFor(packageFetchList, serviceFetchList, exportingBundle, requirement); // recursive descent into the exporter's imports
        level--;        

      }
    }
    catch( Exception e ) 
    {
      throw e ;
    }
  }
  
  private void removeFromInstalledList(BundleInfo unused) 
  {
    int count = 0 ;
    int i = 0 ;
    int j = 0 ;
    // Two passes: the first counts bundles to keep so the array can be sized exactly, the second
    // splits bundles into kept and removed; every version with the name is removed.
    int bCount = installedBundles.length ;
    while( i < bCount ) 
    {
      BundleInfoImpl installedBundle = installedBundles[i] ;
      if( installedBundle.getName().equals(unused.getName()) == false ) ++count ;
      ++i;
    }
    
    this.uninstalledBundles = new Vector() ;
    BundleInfoImpl[] remainingBundles = new BundleInfoImpl[count] ;
    
    for( i = 0; i < bCount; ++i ) 
    {
      BundleInfoImpl keepingBundle = installedBundles[i] ;
      if( keepingBundle.getName().equals(unused.getName()) == true ) 
        uninstalledBundles.addElement(keepingBundle) ;
      else remainingBundles[j++] = keepingBundle ;
    }

    this.installedBundles = remainingBundles ;
  }
  
  private void tab() 
  {
    String s = "" ;
    for( int i = 0 ; i < level; ++i ) 
    s += "    " ;
    Config.console.print(s);

  }
  
  public Vector updateInstalledBundle(BundleInfo newBundle) throws Exception 
  {
    try
    {
      //
      // the bundle to update must be installed.
      //
      if( isBundleNameInstalled(newBundle) == false )
        throw new Exception("Update Received for Bundle Not Installed");
      
      //
      // remove the installed versions of the bundle from consideration.
      //
      this.removeFromInstalledList(newBundle);

      // get new installation set (limiting highest levels to consider).
      blist   = (new BundlePreInstallation(connection, clientState, systemBundle, ts)).getAllowableInstallSet(newBundle) ;
      // An empty install set returns the list left from construction or an earlier call, not a
      // fresh one.
      if( blist.first == null ) return this.downloadBundles ;
      
      BundleInfoImpl targetBundle = getBestMatch(newBundle);
      downloadBundles = new Vector() ;
      
      // nothing to do if a just-removed version is equal or later than the best match
      int i = 0 ;
      // If any removed version is equal to or later than the best match, no download is produced,
      // so an update never moves to an older version.
      while( i < uninstalledBundles.size() )
      {
        BundleInfoImpl u = (BundleInfoImpl)uninstalledBundles.elementAt(i) ;
        if( u.getName().equals(targetBundle.getName()) ) 
        if( (new Version(u.getVersion())).equalOrLaterThan(new Version(targetBundle.getVersion())) ) return downloadBundles ;
        ++i ;
      }
      
      Hashtable packageFetchList = new Hashtable();
      Hashtable serviceFetchList = new Hashtable();
      
      //
      // see if requested bundle installed.
      //
      if( isBundleNameInstalled(targetBundle) == false )
        downloadBundles.addElement(targetBundle) ;

      this.processImportsFor(packageFetchList, serviceFetchList, targetBundle, newBundle );
      return downloadBundles ;
    }
    
    catch( Exception ee ) 
    {
      Config.console.println("ERROR - " + ee.getMessage()) ;
      throw ee ;
    }
  }

}
