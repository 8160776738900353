package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.SpecVersion;
import com.ibm.ive.eccomm.server.impl.common.Version;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements the DataAccess on top of Java Database Connection (JDBC).
 */
public class JDBCAccess implements DataAccess,ServerConstants
{
	protected Connection connection = null;

	/**
	 * Returns false as soon as a rights entry matches the station and bundle,
	 * directly or through station or bundle group membership; true otherwise.
	 */
	public boolean isStationAuthorized(String stationID, String bundlePK) throws Exception
	{
		// Both values are escaped first because every query below puts them straight inside
		// single-quoted SQL literals.
		stationID = escapeLiteral(stationID);
		bundlePK = escapeLiteral(bundlePK);
		int numRightsFound = 0;
		String whereClause = " where SriBndName = '" + bundlePK+"' AND Sri_StaID = '"+stationID+"' ";
		numRightsFound = selectStationRightsCount(whereClause);
		// The four lookups run in a fixed order: direct station rights, rights through the
		// station's groups, rights through the bundle's groups, then rights through both groups.
		// The first non-zero count returns at once, so the later queries only run when the earlier
		// ones found nothing.
		if(numRightsFound != 0)
			return false;
			
		// The leading comma adds StaGrpMembership as a second table to the FROM list this clause
		// is appended to. The join on Sri_StaGroupID matches rights granted to any group the
		// station belongs to.
		whereClause = " ,StaGrpMembership  where Sgm_StaID  = '"+stationID+"' \t\tAND " +
						"SriBndName = '" + bundlePK  +"' AND " +
						"Sri_StaGroupID = Sgm_GrpID";
		numRightsFound = selectStationRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;	
			
		// This variant joins on bundle group membership, so it matches rights given to the station
		// for any group containing the bundle.
		whereClause = " ,BndGrpMembership  where Sri_StaID  = '"+stationID+"' \t\tAND " +
						"BgmBndName = '" + bundlePK  +"' AND " +
						"Sri_BndGroupID = Bgm_GrpID";	
		numRightsFound = selectStationRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;
				
		// Both memberships are joined here, so it matches rights linking any of the station's
		// groups to any group that holds the bundle.
		whereClause = " ,BndGrpMembership, StaGrpMembership  where Sri_StaGroupID = Sgm_GrpID AND\t" +
						"Sri_BndGroupID = Bgm_GrpID " +
						"\t\tAND Sgm_StaID = '" + stationID + 
						"'" + " \tAND " +
						"BgmBndName = '" + bundlePK + "'";
		
		numRightsFound = selectStationRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;

		return true;	
	}

	/**
	 * Returns false as soon as a rights entry matches the user and bundle,
	 * directly or through user or bundle group membership; true otherwise.
	 */
	public boolean isUserAuthorized(String userID, String bundlePK) throws Exception
	{
		// Same escaping as for stations; both values end up inside quoted literals.
		userID = escapeLiteral(userID);
		bundlePK = escapeLiteral(bundlePK);
		int numRightsFound = 0;
		String whereClause = " where UriBndName = '" + bundlePK+"' AND Uri_UsrID = '"+userID+"' ";
		numRightsFound = selectUserRightsCount(whereClause);
		// Same four-step order as isStationAuthorized, using user rights and user group membership
		// instead.
		if(numRightsFound != 0)
			return false;
			
		whereClause = " ,UsrGrpMembership  where Ugm_UsrID  = '"+userID+"' \t\tAND " +
						"UriBndName = '" + bundlePK  +"' AND " +
						"Uri_UsrGroupID = Ugm_GrpID";
		numRightsFound = selectUserRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;	
			
			
		whereClause = " ,BndGrpMembership  where Uri_UsrID  = '"+userID+"' \t\tAND " +
						"BgmBndName = '" + bundlePK  +"' AND " +
						"Uri_BndGroupID = Bgm_GrpID";	
		numRightsFound = selectUserRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;
				
		whereClause = " ,BndGrpMembership, UsrGrpMembership  where Uri_UsrGroupID = Ugm_GrpID AND\t" +
						"Uri_BndGroupID = Bgm_GrpID " +
						"\t\tAND Ugm_UsrID = '" + userID + 
						"'" + " \tAND " +
						"BgmBndName = '" + bundlePK + "'";
		
		numRightsFound = selectUserRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;

		return true;	
		
	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
	 */
	private static String escapeLiteral(String value)
	{
		// A null value is returned as null, not as an empty string.
		if (value == null)
			return null;
		// The extra capacity leaves room for a few doubled quotes; the buffer still grows if more
		// are needed. For example, O'Neil becomes O''Neil.
		StringBuffer buffer = new StringBuffer(value.length() + 8);
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\'')
				buffer.append('\'');
			buffer.append(c);
		}
		return buffer.toString();
	}
	 
    /**
     * Removes every registry row whose BnrStatus is not 42. It is synchronized on this instance,
     * like the other methods that share the connection.
     */
    public synchronized void purgeBundleReg() throws Exception		
    {
    	String closeErrorMessage="";
        
        Statement delStatement = null;
        String deleteQuery = "Delete from BundleRegistry where BnrStatus != 42";
					  
    
        try
        {
        	delStatement= connection.createStatement();
        	delStatement.executeUpdate(deleteQuery);
        	delStatement.close();
        } catch (SQLException e) 
        {
            // Only the SQLState is carried into the new exception; the driver's message text and
            // cause are not kept.
            throw new Exception("Database Error - PurgeBundleReg() failure: " + e.getSQLState());
        }finally
        {
            try
            {
                if (delStatement != null)
                	delStatement.close();
            }
            catch (SQLException e)
            {
               closeErrorMessage ="SQL Exception SQLState: " + e.getSQLState();
            }  
        
            // closeErrorMessage changes from its initial literal only when a close in the finally
            // block fails, so this check raises an error only for close failures.
            if (closeErrorMessage != "")  
                throw new Exception("Database Error - " + closeErrorMessage);

        } /* end finally */ 
    }
    
	public void purgePushInstallJobs() throws Exception    	
	{
			// jobs with no active or executing task, or expired jobs with no active task
			String where = " PJ where (0 = ( select count(*) from Pushinstalltask where (PitStatus = " +
					 39 +
					 " OR " +
					 "PitStatus = " + 
					 40 +
					 ") AND " +
					 " Pit_PijID = PJ.PijID )) OR " +
					 "(PijDateNotAfter < CURRENT TIMESTAMP AND " +
					 "0 = ( select count(*) from Pushinstalltask where PitStatus = "+
					 39 +
					 " AND  Pit_PijID = PJ.PijID))" ;
		
		// The correlated subqueries refer to PJ, so the clause relies on deletePushInstallJobs
		// putting it right after the table name.
		deletePushInstallJobs(where);
		
	}
    
    public synchronized BundleImpl selectActiveBundleByURL(String bundleURL) throws Exception
    {
        // getBundleInfoPK supplies the key condition for the URL, and the status condition narrows
        // it further.
        String where = " where " + getBundleInfoPK(bundleURL) + " AND " + 
						 "BndStatus = " + 45;        
        
        Vector matches = selectBundles(where);
        
        if (matches != null)
        {
            // Exactly one match is required. Zero or several matches both give null.
            if (matches.size() == 1)
            {
                return (BundleImpl) matches.elementAt(0);
            }
        }       
        return null;
    }
    
    public Vector selectActiveBundleInfoByName(String name) throws Exception
    {
        // Results come newest version first, in the string order of BndVersion.
        String where = " where " + "BndName = '" + escapeLiteral(name) + "' " + 
        				" AND " +
                  		"BndStatus = " + 45 + " " +
                  		"ORDER BY BndVersion DESC";               
        
        Vector matches = selectBundleInfos(where);
              
        return matches;
    }
    
    public Vector selectActiveBundleInfoByNameAndVersion(String name, String version) throws Exception
    {
        // The version is stored and compared in its expanded string form, so equality only holds
        // against rows written in that same form.
        Version version_ = new Version(version);        
        String where = " where " + "BndName = '" + escapeLiteral(name) + "'" + 
        				" AND " +
        				"BndVersion = '" + escapeLiteral(version_.asExpandedString()) + "'" +
                  		" AND " +
                  		"BndStatus = " + 45 + " " +
                        "ORDER BY BndVersion DESC";              
        
        Vector matches = selectBundleInfos(where);
             
        return matches;
    }
    
    public Vector selectActiveBundleInfoByNameLaterThanVersion(String name, String version) throws Exception
    {
    	Version version_ = new Version(version);        
        // Here ">" compares strings, so it gives version order only as far as the expanded form
        // sorts that way.
        String where = " where " + "BndName = '" + escapeLiteral(name) + "'" + 
        				" AND " +
        				"BndVersion > '" + escapeLiteral(version_.asExpandedString()) + "'" +
                  		" AND " +
                  		"BndStatus = " + 45 + " " +
                        "ORDER BY BndVersion DESC";                
        Vector matches = selectBundleInfos(where);
             
        return matches;
    }    
  
    public Vector selectActiveBundleInfoByPackageSpec(String name, String versionStr, int importOrExport) throws Exception
    {
        String where = " ,BundlePackage where BndKey = Bnp_BndKey AND  " +
        							"BnpName = '" + escapeLiteral(name) + "'" + " AND " +
                  					" BndStatus = " + 45 + 
                  					" AND " +  
                  					" BnpType = " + importOrExport;
        // Only the spec version is expanded; BnpVersion >= keeps packages at or above the
        // requested version.
        SpecVersion version = new SpecVersion(versionStr);
        
        where = where + " AND BnpVersion >= '" + escapeLiteral(version.asExpandedString()) + "' " +
        				"ORDER BY BndVersion DESC";        
        
        Vector matches = selectBundleInfos(where);
        return matches;
    }
    
    public Vector selectActiveBundleInfoByResource(String name) throws Exception
    {
        // This query has no BndStatus condition, so bundles of any status that own the resource
        // are returned.
        String where = " ,BundleResource where BndKey = Bnr_BndKey AND  " +
        							"BnrName = '" + escapeLiteral(name) + "'";            
        
        Vector matches = selectBundleInfos(where);
       
        return matches;
    }
    
    public Vector selectActiveBundleInfoByServiceSpec(String serviceName, String specData, int providerType) throws Exception
    {
        String where = " ,BundleService where BndKey = Bns_BndKey AND  " +
						"BnsName = '" + escapeLiteral(serviceName) + "'" + " AND " +
						" BndStatus = " + 45 + 
						" AND " +  
						" BnsType = " + providerType;
        // A null or empty specData adds no BnsSpecData filter, so every provider of the service
        // name matches.
        if(specData != null && !specData.equals(""))
			where = where + " AND BnsSpecData = '" + escapeLiteral(specData) + "'";
		where = where + " ORDER BY BndVersion DESC";		
        
        Vector matches = selectBundleInfos(where);
        
        return matches;
    }
    
    public synchronized BundleInfoImpl selectActiveBundleInfoByURL(String bundleURL) throws Exception
    {
        String where = " where " + getBundleInfoPK(bundleURL) + " AND " + 
						 "BndStatus = " + 45;        
        
        Vector matches = selectBundleInfos(where);
        
        if (matches != null)
        {
            if (matches.size() == 1)
            {
                return (BundleInfoImpl) matches.elementAt(0);
            }
        }       
        return null;
    }
    
    public Vector selectActiveBundleNamesForGroup(String groupID) throws Exception
    {
        String where = " , BndGrpMembership where BgmBndName = BndName AND " + 
        					"Bgm_GrpID = '" + escapeLiteral(groupID) + "'" +
        					" AND " + 
        					"BndStatus = " + 45 +
                            " ORDER BY BndName";        
      
        return selectDistinctBundleNames(where);
    }
    
    public Vector selectActiveDistinctBundleNames() throws Exception
    {
    	String where = " where BndStatus = " + 45 +
    							" ORDER BY BndName";
        return selectDistinctBundleNames(where);
    }
    
    public Vector selectActiveDistinctNonSystemBundleNames() throws Exception
    {
    	String where = " where BndStatus = " + 45 +
    							" AND BndType = " + 0 + " " +
    							" ORDER BY BndName";                        
        return selectDistinctBundleNames(where);
    }
    
     public Vector selectActiveSystemBundles() throws Exception
     {
         String where = " WHERE BndStatus = " + 45 +
         				" AND " + "BndType = " + 1;                            

         Vector matches =selectBundleInfos(where);

         return matches;
     }

    public Vector selectAllBundleInfos() throws Exception
    {
        
        // An empty clause applies no filter and returns every bundle info.
        String where = "";             

        Vector matches =selectBundleInfos(where);
        
        return matches;
    }
    	
	public synchronized Vector selectAllBundleRegInfo() throws Exception
	{
		String getStation;

		Vector allBundleRegInfos = new Vector();
		BundleRegInfo bundleRegInfoObject = null;
	
		String closeErrorMessage="";
	
		Statement getAllStatement = null;
		ResultSet getAllResults = null;
	
		// Rows are sorted by name, and within a name by highest version first. Callers get them in
		// that order.
		getStation = "SELECT \t" +
					getBundleRegInfoSELECTFields()+
					" from BundleRegistry ORDER BY BnrName ASC, BnrVersion DESC ";					
		
		try
		{
	      getAllStatement = connection.createStatement();
		   getAllResults = getAllStatement.executeQuery(getStation);
	      
	
			while (getAllResults.next())
			{
			 bundleRegInfoObject = getBundleRegInfoFromResult(getAllResults);
			
			  // Rows that getBundleRegInfoFromResult turns into null are skipped, not added.
			  if (bundleRegInfoObject != null)
			     allBundleRegInfos.addElement(bundleRegInfoObject);
			}
		getAllResults.close();
		// Nulling after a successful close stops the finally block from closing the same objects
		// again.
		getAllResults = null;
		getAllStatement.close();
		getAllStatement = null;
		} catch (SQLException e) 
		{
			throw new Exception("Database Error: "+ "selectAllBundleRegInfo() - SQL Exception SQLState: " + e.getSQLState());
		} finally
		{
			try
			{
				if (getAllResults != null)
				 getAllResults.close();
	    
	   
				if (getAllStatement != null)
					getAllStatement.close();
		    
			}
			catch (SQLException e)
			{
				closeErrorMessage ="SQL Exception SQLState: " + e.getSQLState();
			}
		
			if (closeErrorMessage != "")  
				throw new Exception("Database Error - " + closeErrorMessage);
		}
		
		return allBundleRegInfos;
	}
     
    public synchronized String[] selectAllDistinctImplTypesDefined() throws Exception
    {                  
		String getImplTypes = "";     
		// Only the keys are used; the empty-string values just fill the Hashtable slots.
		Hashtable uniqueImpls = new Hashtable();     
		String[] implTypes = new String[0];
		
		Statement getImplTypesStatement = null;
		ResultSet getImplTypesResults = null;
     
		String closeErrorMessage = "";
     
		getImplTypes = "SELECT distinct ItcName from ITCompatibility";
     
		try
		{
			getImplTypesStatement = connection.createStatement();
			getImplTypesResults = getImplTypesStatement.executeQuery(getImplTypes);     
			
			// the hashtable keys keep each name once
			while(getImplTypesResults.next() )
			{
				// A null ItcName would make Hashtable.put throw NullPointerException, which the
				// generic catch turns into an internal database error.
				uniqueImpls.put(getImplTypesResults.getString(1),"");
			}
			
			getImplTypesResults.close();
			getImplTypesResults = null;	         
			getImplTypesStatement.close();
			getImplTypesStatement = null;
						
			// The array is sized from the key count. Its order follows Hashtable enumeration, not
			// the query's order.
			implTypes = new String[uniqueImpls.size()];
			int i = 0;
			for(Enumeration e = uniqueImpls.keys();e.hasMoreElements();)
			{
				implTypes[i] = (String)e.nextElement();
				i++;
			}
		
		}catch (SQLException e) 
		{
			throw new Exception("Database Error - " +
				"SQL Exception SQLState: " + e.getSQLState());
		}
		catch(Exception e)
		{
			// This catch also wraps non-SQL failures such as the one above, putting the original
			// exception's text into the message.
			throw new Exception("Internal Database Error - selectAllDistinctImplTypesDefined():" + e);
		}   finally
		{
			try
			{
				if (getImplTypesResults != null)
					getImplTypesResults.close();
					 
				if (getImplTypesStatement != null)
					getImplTypesStatement.close();
            
			}
			catch (SQLException e)
			{
				closeErrorMessage ="SQL Exception SQLState: " + e.getSQLState();
			}
		
			if (closeErrorMessage != "")  
				throw new Exception("Database Error - " + closeErrorMessage);
		}
		
		return implTypes;
  	}
    
    public Vector selectAllDistinctSnapShotNames() throws Exception
    {
        String where = " ORDER BY SnpName";        
        
        return selectDistinctSnapShotNames(where);
    }
              
    public Vector selectAllGroups() throws Exception
    {
        
        String where = "";            
      
        return selectGroups(where);
    }
    
    public Vector selectAllPushInstallJobs() throws Exception
    {
        
        String orderBy = " order by" +				        				
				        				" PijDateInitiated ASC, PijDescription DESC"; 
      
        return selectPushInstallJobs(orderBy );
    }
  
    public synchronized Vector selectAllSessionIDs() throws Exception
     {
         String getSession;
         Vector allSessions = new Vector();
         
        
          String closeErrorMessage="";
        
          Statement getAllStatement = null;
          ResultSet getAllResults = null;             
    
         getSession = "SELECT SesID from Session";
         
         
         try
         {
           getAllStatement = connection.createStatement();
           getAllResults = getAllStatement.executeQuery(getSession);
         
           while (getAllResults.next())
           {
             allSessions.addElement(getAllResults.getString(1));            
           }            
           getAllResults.close();
           getAllResults = null;
           getAllStatement.close();
           getAllStatement = null;
         }catch (SQLException e) 
         {
           throw new Exception("Database Error - " +
             "SQL Exception SQLState: " + e.getSQLState());
         }
         catch (Exception e)
         {
            throw new Exception("Internal Database Error - " +
              "selectAllSessions():" + e);
         } finally
         {
             try
             {
               if (getAllResults != null)
                    getAllResults.close();
             
               if (getAllStatement != null)
                     getAllStatement.close();
             }
             catch (SQLException e)
             {
                 closeErrorMessage ="SQL Exception SQLState: " + e.getSQLState();
             }   
         
             if (closeErrorMessage != "")  
                 throw new Exception("Database Error - " + closeErrorMessage);
    
         }  
         
        return allSessions;
    }
    
    public synchronized Vector selectAllSessions() throws Exception
    {
        String getSession;
        Vector allSessions = new Vector();
        
       
         String closeErrorMessage="";
       
         Statement getAllStatement = null;
         ResultSet getAllResults = null;             
   
        getSession = "SELECT SesID, Ses_UsrID, Ses_StaID, SesDateCreated, SesDateLastAccess from Session";
        // One SessionImpl is built per row; the variable is reused across iterations.
        SessionImpl session = null;
        String ses_StationID = "";
        
        try
        {
          getAllStatement = connection.createStatement();
          getAllResults = getAllStatement.executeQuery(getSession);
        
          while (getAllResults.next())
          {
            session = new SessionImpl();
          
            session.setID(getAllResults.getString(1));
                                
            // selectUser and selectStation run further queries on the same connection while this
            // result set is still open.
            session.setUser(selectUser(getAllResults.getString(2)));
            
            ses_StationID = getAllResults.getString(3);
            // A session may have no station; a null Ses_StaID leaves the station unset.
            if(ses_StationID != null)
              session.setStation(selectStation(ses_StationID));
          
            // Both dates are read as strings and converted by Clock, so their stored text must be
            // in the format Clock parses.
            session.setDateCreated(new Clock().getDateTimeFromString(getAllResults.getString(4)));
            session.setDateLastAccess(new Clock().getDateTimeFromString(getAllResults.getString(5)));
          
            allSessions.addElement(session);
          
          }            
          getAllResults.close();
          getAllResults = null;
          getAllStatement.close();
          getAllStatement = null;
        }catch (SQLException e) 
        {
          throw new Exception("Database Error - " +
            "SQL Exception SQLState: " + e.getSQLState());
        }
        catch (Exception e)
        {
           // Failures from the nested selects or the date parsing come out here as internal errors
           // carrying the original text.
           throw new Exception("Internal Database Error - " +
             "selectAllSessions():" + e);
        } finally
        {
            try
            {
              if (getAllResults != null)
                   getAllResults.close();
            
              if (getAllStatement != null)
                    getAllStatement.close();
            }
            catch (SQLException e)
            {
                closeErrorMessage ="SQL Exception SQLState: " + e.getSQLState();
            }   
        
            if (closeErrorMessage != "")  
                throw new Exception("Database Error - " + closeErrorMessage);
   
        }  
        
       return allSessions;
    }
    
    public Vector selectAllSnapShots() throws Exception
    {
        String where = "";        
        return selectSnapShots(where);
    }
    
    public Vector selectAllStations() throws Exception
    {
        String where = "";        
        return selectStations(where);
    }
    
	public synchronized Vector selectAllUsers() throws Exception
	{
	   String getUser;
	   Vector allUsers = new Vector();
	   UserImpl user = null;
	   
	  
	    String closeErrorMessage="";
	  
	    Statement getAllStatement = null;
	    ResultSet getAllResults = null;             
	
	  // Rows come sorted by UsrID; getUserSELECTFields sets the column order that
	  // getUserFromResult reads.
	  getUser = "SELECT  " + 
	  				getUserSELECTFields() + 
	  				" from User order by UsrID";       
	  
	  try
	  {
	    getAllStatement = connection.createStatement();
	    getAllResults = getAllStatement.executeQuery(getUser);
       
	 
     while (getAllResults.next())
		  {
		   user = getUserFromResult(getAllResults);
		  
		    // Rows that getUserFromResult returns as null are left out of the list.
		    if (user != null)
		       allUsers.addElement(user);       
		  } 					                  
			    
	    getAllResults.close();
	    getAllResults = null;
	    getAllStatement.close();
	    getAllStatement = null;
		
	  }catch (SQLException e) 
	  {
		 throw new Exception("Database Error - " +
	       "SQL Exception SQLState: " + e.getSQLState());
	  }
	  catch (Exception e)
	  {
	      throw new Exception("Internal Database Error - " +
		    "selectAllUser():" + e);
	  } finally
	  {
		  try
		  {
		    if (getAllResults != null)
		         getAllResults.close();
		  
		    if (getAllStatement != null)
		          getAllStatement.close();
		  }
		  catch (SQLException e)
		  {
		      closeErrorMessage ="SQL Exception SQLState: " + e.getSQLState();
		  }   
		
		  if (closeErrorMessage != "")  
		      throw new Exception("Database Error - " + closeErrorMessage);
			 
	  }            
	
		return allUsers;
	}
}
