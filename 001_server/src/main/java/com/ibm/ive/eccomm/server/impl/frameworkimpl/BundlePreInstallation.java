/*
 * Works out which stored bundles may be installed on a client for a requested bundle, recording
 * each chosen bundle in a BundleList with a node number, a depth level and a match score.
 * getAllowableInstallSet resets the per-request tables, collectCandidates picks active bundles
 * matching the request, and collectPrerequisitesFor walks each candidate's package and service
 * imports, recursing into newly found exporters. A bundle whose imports cannot be met goes into
 * the exclusion table and is removed from the list. The node and level fields are shared counters
 * changed during the walk, and getAllowableInstallSet must run first because it creates every
 * table the other methods use.
 */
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

public class BundlePreInstallation implements InterfaceConstants, ServerConstants, EConstants
{
	/**
	 * Depth used when adding to the list: 0 for the requested candidates, then raised by one
	 * around each recursive prerequisite walk and restored afterwards; tab also uses it for
	 * indentation.
	 */
	private int level;
	private ClientStateImpl clientState;
	private BundleInfoImpl[] installedBundles;
	private BundleInfoImpl systemBundle;
	/**
	 * Cache of compatibility answers, "T" or "F", keyed only by the bundle's impl type; within one
	 * request the other argument is always the request's impl type, so that key is enough.
	 */
	private Hashtable implTypes;
	private DataConnection connection;
	/**
	 * Manifest ID mapped to the URI of the first bundle walked with that manifest, so each
	 * manifest's imports are walked once per request.
	 */
	private Hashtable manifestsProcessed;
	/**
	 * URIs of exporters already added to the list, so each exporter is added and recursed into at
	 * most once per request.
	 */
	private Hashtable bundlesProcessed;
	/**
	 * URI mapped to bundle for every rejected bundle; the exporter lookups skip bundles listed
	 * here.
	 */
	private Hashtable exclusionList;
	private BundleList blist;
	/**
	 * Groups the exporters newly found by one lookup under a shared number; it grows by one per
	 * lookup that finds a new exporter.
	 */
	private int node;
	private Timestamp ts;
	/**
	 * Kept private so every instance is built with a connection, client state and system bundle.
	 */
	private BundlePreInstallation() throws Exception{};
	
	public BundlePreInstallation(DataConnection con, ClientStateImpl cs, BundleInfoImpl sb) throws Exception
	{
		// Supplies a fresh Timestamp when the caller gives none.
		this(con,cs,sb,new Timestamp());
	}
	
	public BundlePreInstallation(DataConnection con, ClientStateImpl cs, BundleInfoImpl sb, Timestamp timestamp) throws Exception
	{
		super();
		level 				= 0;
		clientState			= null;
		installedBundles 	= null;
		systemBundle 		= null;
		implTypes			= null;
		connection 			= con;
		manifestsProcessed 	= null; //<manifestID,bundleURI>
		bundlesProcessed 	= null;
		exclusionList 		= null;
		blist 				= null;
		node				= 0;
		ts 					= null;
		
		clientState			= cs;
		// Reads the client's installed bundles once, at construction.
		installedBundles 	= clientState.getInstalledBundles();
		systemBundle    	= sb;
		ts					= timestamp;
	}
	
	/**
	 * Returns the cached answer when this type was seen before; otherwise asks the database and
	 * caches the result, so each distinct type is queried at most once per request.
	 */
	private boolean areImplTypesCompatible(String itypeA, String itypeB) throws Exception
	{
		if(implTypes.containsKey(itypeB))
		{
			if(((String)implTypes.get(itypeB)).equals("T"))
				return true;
			else
				return false;
		}
		boolean state = DatabaseFactory.getAccess(connection).checkImplTypeCompatibility(itypeA,itypeB);
		if(state)
			implTypes.put(itypeB,"T");
		else	
			implTypes.put(itypeB,"F");
		return state;	

	}
	
	/**
	 * Returns -1 when the candidate cannot satisfy the requirement, else its score from
	 * assessAttributes. Names must be equal; a zero required version accepts any version,
	 * otherwise the candidate's must be equal or later, so a request for 1.2 refuses a candidate
	 * at 1.1.
	 */
	private int assess(BundleInfo mbinfo, BundleInfo bundleRequirement) throws Exception
	{
				if (!mbinfo.getName().equals(bundleRequirement.getName()))
						return -1;
				Version reqVersion = new Version(bundleRequirement.getVersion());
				if (!reqVersion.isZero())
				{
					Version curVersion = new Version(mbinfo.getVersion());
					if (
						!curVersion.equalOrLaterThan(reqVersion)
						)
						return -1;
				}
				// Only bundles of type 2 are checked against the ROM image version the client
				// reports.
				if (mbinfo.getBundleType() == 2)
				{
					if (clientState.getCurrentRomImageVersionSupported() == 0)
					{
							//The device reports no supported rom image version,
							//so any bundle with a minimum rom image
							//requirement cannot be installed on it.
							if (mbinfo.getRomImageVersion() > 0)
									return -1;
					}
							else
							{
									// A rom image version of 0 means no requirement; a non-zero
									// one above the device's supported version is refused.
									if (
											(mbinfo.getRomImageVersion() > 0)
											&&(mbinfo.getRomImageVersion() > clientState.getCurrentRomImageVersionSupported())
											)
											return -1;

							}
				}
				// Passing name, version and ROM checks is not enough; device attributes can still
				// reject the candidate.
				return assessAttributes(mbinfo, bundleRequirement);
	}

	/**
	 * Scores a bundle against a requirement starting from 1; each attribute is compared only when
	 * both sides give a value, and a mismatch returns -1. Matched weights are processor 8192,
	 * address length 4096, endian 2048, OS 1024, OS version 512, VM 256, then impl type, language
	 * and country with smaller weights, so each matched attribute outweighs all later ones
	 * together. Example: only processor and OS given and equal gives 1 + 8192 + 1024 = 9217.
	 */
	private int assessAttributes(BundleInfo curInfo, BundleInfo reqInfo) throws Exception
	{		
			Version reqVersion;
			int score       = 1;
	    int factor      = 1 << 13;
			int fifthFactor   = factor >> 1;
			int sixthFactor   = fifthFactor >> 1;
			int seventhFactor = sixthFactor >> 1;
			int eighthFactor  = seventhFactor >> 1;


	    
	    if (reqInfo.getProcessor().length() > 0 && curInfo.getProcessor().length() > 0)
				{
					 if (!curInfo.getProcessor().equals(reqInfo.getProcessor()))
					     return -1;
					 score += factor;
				}


				factor 		= fifthFactor;
	    
	    if (reqInfo.getAddressLength().length() > 0 && curInfo.getAddressLength().length() > 0)
	    {
	        if (!curInfo.getAddressLength().equals(reqInfo.getAddressLength()))
	            return -1;
	        score += factor;
	    }

			factor = sixthFactor;

	    if (reqInfo.getEndian().length() > 0 && curInfo.getEndian().length() > 0)
	    {
	        if (!curInfo.getEndian().equals(reqInfo.getEndian()))
	            return -1;
	        score += factor;
	    }

			factor = seventhFactor;

	    if (reqInfo.getOS().length() > 0 && curInfo.getOS().length() > 0)
	    {
	        if (!curInfo.getOS().equals(reqInfo.getOS()))
	            return -1;
	        score += factor;
	    }

			factor = eighthFactor;

	    // OS versions count only when both are non-zero; the candidate is refused when its OS
	    // version is later than the required one.
	    reqVersion = new Version(reqInfo.getOSVersion());
	    if (!reqVersion.isZero())
	    {
	        Version curVersion = new Version(curInfo.getOSVersion());
	        if (!curVersion.isZero())
	        { 
	            if (curVersion.laterThan(reqVersion))
	                return -1;
	            score += factor;
	        }
	    }

			// VM weighs 256.
			factor = eighthFactor >> 1;

	    if (reqInfo.getVM().length() > 0 && curInfo.getVM().length() > 0)
	    {
	        if (!curInfo.getVM().equals(reqInfo.getVM()))
	            return -1;
	        score += factor;
	    }

			// Impl type weighs 128 when equal and 64 when the database reports the types
			// compatible; either way language then weighs 32 and country 16.
			factor = eighthFactor >> 2;

	    if (reqInfo.getImplType().length() > 0)
	    {
	        // If the request names an impl type but the candidate has none, factor stays 128, so
	        // language weighs 128 and country 64.
	        if (curInfo.getImplType().length() > 0)
	        {
				if (curInfo.getImplType().equals(reqInfo.getImplType()))
				{
		                score += factor;
		                factor = factor >> 2;
		        } 
		        else if (areImplTypesCompatible(reqInfo.getImplType(), curInfo.getImplType()))
		        {
		                factor = factor >> 1;	
		                score += factor;
		                factor = factor >> 1;
		        } else {
										return -1;
						}
	        }
	    }
			else
			{		
				// With no required impl type, language weighs 32 and country 16.
				factor = factor >> 2;
			}

	    if (reqInfo.getLanguage().length() > 0 && curInfo.getLanguage().length() > 0)
	    {
	        if (!curInfo.getLanguage().equals(reqInfo.getLanguage()))
	            return -1;
	        score += factor;
	    }

			factor = factor >> 1;

	    if (reqInfo.getCountry().length() > 0 && curInfo.getCountry().length() > 0)
	    {
        if (!curInfo.getCountry().equals(reqInfo.getCountry()))
            return -1;
        score += factor;
	    }

	   	return score;
	}

	/**
	 * Finds active bundles that may satisfy the request and adds each one that assess accepts to
	 * the list at node 0, level 0 with its score. A requested version of "0" looks the bundle up
	 * by name alone and throws when nothing is found; any other version goes to the versioned
	 * query, where an empty result simply yields an empty vector.
	 */
	private Vector collectCandidates(BundleInfo mbInfo) throws Exception
	{
		Vector returnValue = null;
		DataAccess dbAccess = null;
		
		returnValue = new Vector();
		
		dbAccess = DatabaseFactory.getAccess(connection);


		Vector candidates = null;
		
		if (mbInfo.isVersion("0"))
		{
			candidates = dbAccess.selectActiveBundleInfoByName(mbInfo.getName());
			if (candidates == null || candidates.size() == 0)
			{
				 	throw new Exception("Bundle Name Not Found: "+mbInfo.getName());
			}
		}
		else
		{
			candidates = dbAccess.selectActiveBundleInfoByNameLaterThanVersion(mbInfo.getName(), mbInfo.getVersion());
		}

		// Resets the shared counters so each request's numbering starts again.
		node = 0;
		level = 0;
		
		
		if (candidates != null)
		{
		    int size = candidates.size();

		    for (int i = 0; i < size ; i ++)
		    {
		        BundleInfoImpl currBundleInfo = (BundleInfoImpl)candidates.elementAt(i);
		   
		        
						int assessment = assess(currBundleInfo, mbInfo);
		        
						if (assessment >= 0)
		        {
		        	returnValue.addElement(currBundleInfo);		
		        	blist.add(currBundleInfo, node, level, assessment);	        	
		        }
		        
		    }
		}
		//Prerequisites collected after the first pass start at level 1.
		level = 1;
		
		return returnValue;
	}
	
	/**
	 * Returns whether every package and service import of the bundle can be met; on failure the
	 * bundle is excluded and removed from the list. The first two loops only check that each
	 * import has a usable exporter, so an unmet import is caught before anything is added. The
	 * next two loops fetch exporters again, add new ones to the list and recurse into each one
	 * that is not a system bundle.
	 */
	private boolean collectPrerequisitesFor(BundleInfoImpl bundle, BundleInfo originalRequest) throws Exception
	{
	    String manifestKey 		= null;
	    Vector packageImports   = null;
	    Vector serviceImports   = null;
	    String bundleURI        = null;
	    		
	    try
	    {
	    	manifestKey = bundle.getManifestID();

	    	// A manifest already walked reuses its answer, even when that walk is still in
	    	// progress higher up the recursion, which stops cycles from recursing forever.
	    	if (manifestsProcessed.containsKey(manifestKey)){
	    		bundleURI = (String)manifestsProcessed.get(manifestKey);
	    		if (exclusionList.containsKey(bundleURI))
	    		{
	    			// The bundle shares a manifest with an excluded bundle, so it is excluded too.
	    			exclusionList.put(bundle.getBundleURI(), bundle);
	    			return false;
	    		}
	    		else
	    		{
	    			return true;
	    		}
	    	}
	    	else
	    	{
	    		// Recorded before the walk so a recursive visit to the same manifest returns true
	    		// instead of walking again.
	    		manifestsProcessed.put(manifestKey, bundle.getBundleURI());

				if (Config.console.getPrintLevel() > 1) 
				{
				}
			
		    	Vector raplPackageExports = new Vector();
		    	Vector raplServiceExports = new Vector();
			
		    	packageImports = bundle.getPackageImports();
		    	serviceImports = bundle.getServiceImports();
						    	
					// First pass: every import needs at least one exporter that is
					// either a regular bundle or this client's own system bundle.
					for (int inCount = 0; inCount < packageImports.size(); inCount++)
		    	{
		    		PackageSpecification packageSpec = (PackageSpecification)packageImports.elementAt(inCount);
	    				    
					    Vector exportingBundles = new Vector();
					    resolveExportersOf(originalRequest, packageSpec, exportingBundles);
					    if (exportingBundles.size() == 0)
	    				{	    								
	    					exclusionList.put(bundle.getBundleURI(), bundle);
	 							blist.remove(bundle);	
					    	return false;
	    				}
					    else
					    {
					    	// An exporter counts if it is not a system bundle or if it is this
					    	// client's own system bundle; another client's system bundle does not
					    	// count.
					    	boolean validExportAvail = false;
					    	for (int expCount =0; expCount<exportingBundles.size(); expCount++)
					    	{
					    		BundleInfoImpl exportingBundle = (BundleInfoImpl)exportingBundles.elementAt(expCount);
					    		if (!exportingBundle.isSystemBundle())
					    		{
					    			validExportAvail = true;
					    			break;	
					    		}
					    		//at this point, the exporting bundle is a management agent.
					    		else if (exportingBundle.getBundleURI().equals(systemBundle.getBundleURI()))
					    		{
					    			validExportAvail = true;
					    			break;	
					    		}	
					    	}
					    	if (!validExportAvail)
	 	    				{	    								
	 	    					exclusionList.put(bundle.getBundleURI(), bundle);
	 	 							blist.remove(bundle);	
								    return false;
	 	    				}
					    }
					}
					for (int inCount = 0; inCount < serviceImports.size(); inCount++)
		    	{
		    		ServiceSpecification serviceSpec = (ServiceSpecification)serviceImports.elementAt(inCount);
	    				    
					    Vector exportingBundles = new Vector();
							Vector adderBundles = new Vector();
					    resolveExportersOf(originalRequest, serviceSpec, exportingBundles);
					    if (exportingBundles.size() == 0)
	    				{	    								
	    					exclusionList.put(bundle.getBundleURI(), bundle);
	  							blist.remove(bundle);
							    return false;
	    				}
					    else
					    {
	 	    				boolean validExportAvail = false;
	 
	 	    				for (int expCount =0; expCount<exportingBundles.size(); expCount++)
	 	    				{
						    		BundleInfoImpl exportingBundle = (BundleInfoImpl)exportingBundles.elementAt(expCount);
						    		if (!exportingBundle.isSystemBundle())
						    		{
						    			validExportAvail = true;
								    	break;	
						    		}
						    		//at this point, the exporting bundle is a management agent.
						    		else if (exportingBundle.getBundleURI().equals(systemBundle.getBundleURI()))
							    	{
						    			validExportAvail = true;
								    	break;	
								    }	
								}	
								if (!validExportAvail)
	     	    				{	    								
									exclusionList.put(bundle.getBundleURI(), bundle);
	 							blist.remove(bundle);	
									return false;
	     	    				    
	     	    				}
	 	    			    }
		    	}
		 
				    
		    	
		    
		    	
		    	// Second pass over package imports: this time new exporters are added to the list
		    	// and handed back in adderBundles.
		    	for (int inCount = 0; inCount < packageImports.size(); inCount++)
		    	{
			    	PackageSpecification packageSpec = (PackageSpecification)packageImports.elementAt(inCount);

			    	Vector exportingBundles = new Vector();
					Vector adderBundles = new Vector();
			    	
					
			    	retrieveExportersOf(originalRequest, packageSpec, exportingBundles, adderBundles);
			    	
			    	if (exportingBundles.size() == 0)
			    	{	    								
			    		exclusionList.put(bundle.getBundleURI(), bundle);
			    		blist.remove(bundle);
					return false;
			    	}
			    	
			    	boolean validExportAvail = false;
			    	
			    	for (int expCount =0; expCount<exportingBundles.size(); expCount++)
			    	{
			    		BundleInfoImpl exportingBundle = (BundleInfoImpl)exportingBundles.elementAt(expCount);
			    		if (!exportingBundle.isSystemBundle())
			    		{
			    			validExportAvail = true;
					    	break;	
			    		}
			    		//at this point, the exporting bundle is a management agent.
			    		else if (exportingBundle.getBundleURI().equals(systemBundle.getBundleURI()))
			    		{
			    			validExportAvail = true;
					    	break;	
					    }
					}
					
					if (!validExportAvail)
					{
						exclusionList.put(bundle.getBundleURI(), bundle);
	 					blist.remove(bundle);
	 					return false;	
					}
					// Only exporters new to this request are recursed into; exporters already
					// processed were judged earlier.
					if (adderBundles.size()>0)
					{
						int subNodeCount 	= 0;
						
						for (int adderCount = 0; adderCount < adderBundles.size(); adderCount++)
						{
							BundleInfoImpl tempBundle = (BundleInfoImpl)adderBundles.elementAt(adderCount);
				
							if (tempBundle.isSystemBundle())
				    		{
				    			continue;
				    		}
							// Prerequisites of a prerequisite are recorded one level deeper.
							level = level + 1;
		
							boolean tempResult = collectPrerequisitesFor(tempBundle, originalRequest);
								   
							level = level - 1;
	
	
							if (!tempResult)
					        		subNodeCount++;
							
						}
								    	
						
						
						
						// The bundle fails only when every new exporter failed; skipped system
						// bundles count toward the size but never as failures, so one of them is
						// enough to keep the bundle.
						if (subNodeCount == adderBundles.size())
						{
								exclusionList.put(bundle.getBundleURI(), bundle);
	     					blist.remove(bundle);
								return false;
						}  
					
					}
					
				}
				
            	
		    	// Same second pass for service imports.
		    	for (int inCount = 0; inCount < serviceImports.size(); inCount++)
		    	{
			    	ServiceSpecification serviceSpec = (ServiceSpecification)serviceImports.elementAt(inCount);
			    	
			    	Vector exportingBundles = new Vector();
					Vector adderBundles = new Vector();
			    	
					
			    	retrieveExportersOf(originalRequest, serviceSpec, exportingBundles, adderBundles);
			    	
			    	if (exportingBundles.size() == 0)
			    	{	    								
			    		exclusionList.put(bundle.getBundleURI(), bundle);
			    		blist.remove(bundle);
					return false;
			    	}
			    	
			    	boolean validExportAvail = false;
			    	
			    	for (int expCount =0; expCount<exportingBundles.size(); expCount++)
			    	{
					BundleInfoImpl exportingBundle = (BundleInfoImpl)exportingBundles.elementAt(expCount);
					if (!exportingBundle.isSystemBundle())
					{
						validExportAvail = true;
					    	break;	
					}
					//at this point, the exporting bundle is a management agent.
					else if (exportingBundle.getBundleURI().equals(systemBundle.getBundleURI()))
					{
						validExportAvail = true;
					    	break;	
					    }
				}
				if (!validExportAvail)
				{
						exclusionList.put(bundle.getBundleURI(), bundle);
	 					blist.remove(bundle);
				    	return false;
				}
				
				if (adderBundles.size()>0)
				{
					int subNodeCount 	= 0;
					
					for (int adderCount = 0; adderCount < adderBundles.size(); adderCount++)
					{
				
						BundleInfoImpl tempBundle = (BundleInfoImpl)adderBundles.elementAt(adderCount);
	
						if (tempBundle.isSystemBundle())
			    		{
			    			continue;
			    		}
						level = level + 1;
	
						boolean tempResult = collectPrerequisitesFor(tempBundle, originalRequest);
							   
						level = level - 1;
	
	
						if (!tempResult)
				        		subNodeCount++;
					}
					
							
							
					
					
					if (subNodeCount == adderBundles.size())
					{
							exclusionList.put(bundle.getBundleURI(), bundle);
	 					blist.remove(bundle);
							return false;
					}  
					  	
					
				}
				
			}
			// Every import had a usable exporter.
			return true;
			}
		}
    	catch (Exception e)
    	{
    		throw e;
    	}

	}

	/**
	 * Returns the installable set for the requested bundle. All per-request tables are recreated
	 * on each call, so an instance can serve several requests, but only one at a time. Errors are
	 * printed and rethrown.
	 */
	public BundleList getAllowableInstallSet(BundleInfo newBundleInfo) throws Exception
	{
		try
		{
			if (Config.console.getPrintLevel() > 1) 
			{	
			}
			blist = new BundleList();
			exclusionList = new Hashtable();
			bundlesProcessed = new Hashtable();
			manifestsProcessed = new Hashtable();
			implTypes = new Hashtable();
			
			Vector candidates = collectCandidates(newBundleInfo);
			
		    	int size = candidates.size();
			for (int i = 0; i < size; i ++)
			{
		   	    BundleInfoImpl currBundleInfo = (BundleInfoImpl)candidates.elementAt(i);

			    // The result is not needed here because a failing candidate removes itself from
			    // the list.
			    collectPrerequisitesFor(currBundleInfo, newBundleInfo);
		    }
			
			return blist;
		}
		catch (Exception e)
		{
			Config.console.println("ERROR - "+e.getMessage());
			throw e;
		}
	}
	
	
	/**
	 * Prints a line indented by the current level.
	 */
	private void println(String pTemp)
	{
		tab();
		Config.console.println(pTemp);
		Config.console.flush();
	}
	
	/**
	 * Collects active exporters of the package whose attributes match the original request, not
	 * the importing bundle; excluded bundles are skipped. It changes neither the list nor the
	 * counters.
	 */
	private void resolveExportersOf(BundleInfo originalRequest, PackageSpecification packageSpec, Vector exportingBundles) throws Exception
	{
		Vector bundleInfos = null;
		
		try
		{
			bundleInfos = DatabaseFactory.getAccess(connection).selectActiveBundleInfoByPackageSpec(packageSpec.getName(), packageSpec.getVersion(),67);
			for (int i = 0; i < bundleInfos.size(); i ++)
			{
			    BundleInfoImpl currBundleInfo = (BundleInfoImpl)bundleInfos.elementAt(i);
				    
			    //if == -1, then the current bundle cannot match the assessment
			    int assessment = 0;

			    if (!(exclusionList.containsKey(currBundleInfo.getBundleURI())))
			    {
	    			assessment = assessAttributes(currBundleInfo, originalRequest);
	    			if (assessment >= 0)
					   exportingBundles.addElement(currBundleInfo);
			    }
				
		    }
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Service form of the same check, querying by service name and spec data.
	 */
	private void resolveExportersOf(BundleInfo originalRequest, ServiceSpecification serviceSpec, Vector exportingBundles) throws Exception
	{
		Vector bundleInfos = null;
		
		try
		{
			bundleInfos = DatabaseFactory.getAccess(connection).selectActiveBundleInfoByServiceSpec(serviceSpec.getName(), serviceSpec.getSpecData(),67);

			for (int i = 0; i < bundleInfos.size(); i ++)
			{
			    BundleInfoImpl currBundleInfo = (BundleInfoImpl)bundleInfos.elementAt(i);
				    
			    //if == -1, then the current bundle cannot match the assessment
			    int assessment = 0;
			    
			    if (!(exclusionList.containsKey(currBundleInfo.getBundleURI())))
			    {
	    			assessment = assessAttributes(currBundleInfo, originalRequest);
	    			if (assessment >= 0)
					   exportingBundles.addElement(currBundleInfo);
			    }
		    }
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Like resolveExportersOf, but each matching exporter not yet processed is also marked
	 * processed, added to the list at the current node and level, and returned in adderBundles.
	 * The node counter rises once per call, on its first new exporter, so with node at 3 two new
	 * exporters are both stored under node 4. Exporters processed earlier appear only in
	 * exportingBundles.
	 */
	private void retrieveExportersOf(BundleInfo originalRequest, PackageSpecification packageSpec, 
		Vector exportingBundles, Vector adderBundles) throws Exception
	{
		Vector bundleInfos = null;
		
		try
		{
			bundleInfos = DatabaseFactory.getAccess(connection).selectActiveBundleInfoByPackageSpec(packageSpec.getName(), packageSpec.getVersion(),67);
			
			for (int i = 0; i < bundleInfos.size(); i ++)
			{
			    BundleInfoImpl currBundleInfo = (BundleInfoImpl)bundleInfos.elementAt(i);
				    
			    //if == -1, then the current bundle cannot match the assessment
			    int assessment = 0;
			    
			    if (!(exclusionList.containsKey(currBundleInfo.getBundleURI())))
			    {
	    			assessment = assessAttributes(currBundleInfo, originalRequest);
	    			if (assessment >= 0)
	    			{
	    				exportingBundles.addElement(currBundleInfo);
	    				 if (!(bundlesProcessed.containsKey(currBundleInfo.getBundleURI())))
	    				 {
	    				 	if (adderBundles.size() == 0)
	    				 	{
	    				 		node = node + 1;
	    				 	}
	    				 	
	    				 	bundlesProcessed.put(currBundleInfo.getBundleURI(),currBundleInfo);
							blist.add(currBundleInfo, node, level, assessment);
							adderBundles.addElement(currBundleInfo);
	 	    			 }	    			
	    			}
			    }
		    }  
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Service form of retrieveExportersOf with the same node and list bookkeeping.
	 */
	private void retrieveExportersOf(BundleInfo originalRequest, ServiceSpecification serviceSpec, 
		Vector exportingBundles, Vector adderBundles) throws Exception
	{
		Vector bundleInfos = null;
		
		try
		{
			bundleInfos = DatabaseFactory.getAccess(connection).selectActiveBundleInfoByServiceSpec(serviceSpec.getName(), serviceSpec.getSpecData(),67);
			for (int i = 0; i < bundleInfos.size(); i ++)
			{
			    BundleInfoImpl currBundleInfo = (BundleInfoImpl)bundleInfos.elementAt(i);
				    
			    //if == -1, then the current bundle cannot match the assessment
			    int assessment = 0;
			   
			    if (!(exclusionList.containsKey(currBundleInfo.getBundleURI())))
			    {
	    			assessment = assessAttributes(currBundleInfo, originalRequest);
	    			if (assessment >= 0)
					{
						exportingBundles.addElement(currBundleInfo);
	    				if (!(bundlesProcessed.containsKey(currBundleInfo.getBundleURI())))
	    				{
	    					if (adderBundles.size() == 0)
	    				 	{
	    				 		node = node + 1;
	    				 	}
	    				 	
	    				 	bundlesProcessed.put(currBundleInfo.getBundleURI(),currBundleInfo);
	 						blist.add(currBundleInfo, node, level, assessment);	
	    					adderBundles.addElement(currBundleInfo);						
	    				}
					}
			    }			
		    }
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Prints four spaces per level of depth.
	 */
	private void tab()
	{
		String tabString = "";
	
	    for (int i = 0; i < level ; i++)
	    {
	        tabString += "    ";	
	    }
	    Config.console.print(tabString);
	}
	
}
