package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.SpecVersion;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 *
 * JDBC Database access implementation
 */
public class JDBCAccess implements DataAccess, ServerConstants
{
  /**
   * Every query in this class runs on this single connection. Queries fail if it is still null.
   */
  protected Connection connection = null;
  
  public Vector selectBundlesImportingSameOrLaterVersionsOfPackage(PackageSpecification packageSpec) throws Exception {
    
    // The leading comma adds BundlePackage to the FROM list of selectBundleInfos, so this clause
    // must start with the comma and the join condition. The ORDER BY appended below has to stay
    // last.
    String optionalClause = " ,BundlePackage where BndKey = Bnp_BndKey AND " +
	                          " BnpName = '" +  sqlLiteral(packageSpec.getName()) + "' AND " +
	                          " BndStatus = " + 45 + " AND " +
	                          " BnpType = " + 66;
    
    SpecVersion version = new SpecVersion(packageSpec.getVersion());
    // The version is compared in its expanded string form because BnpVersion is compared as a
    // string with >=. Both sides need the same layout for the string order to match the version
    // order.
    optionalClause += " AND BnpVersion >= '" + sqlLiteral(version.asExpandedString()) +  "' ORDER BY BndVersion DESC";
    
    return selectBundleInfos(optionalClause);
  }
  
  /**
   * selectCompletedPushInstallJobs
   * 
   */
  public Vector selectCompletedPushInstallJobs() throws Exception {
    // The leading comma joins PushInstallTask into the FROM list that selectPushInstallJobs
    // builds. A job appears once for each of its tasks with status 37 or 38, so the same job can
    // appear more than once.
    return selectPushInstallJobs(" ,PushInstallTask where PijID = Pit_PijID AND " + 
                                    " (PitStatus = 37 OR PitStatus = 38) order by PijDateInitiated ASC, PijDescription DESC");
  }
  
  
  
  /**
   * synchronized makes calls that share the one connection field run one after another on this
   * object.
   */
  public synchronized int selectCountBundlesWithName( final String inName ) throws Exception
  {
    final String optionalSql =
        " where BndName = '" + sqlLiteral(inName) + "' ";
      return selectBundlesCount( optionalSql );
  } // end of selectCountBundlesWithName()
  
  /**
   * selectCountNextPushInstallTasksForStation
   * 
   */
  public synchronized int selectCountNextPushInstallTasksForStation(String inStationID ) throws Exception {
    int count = 0;

	PreparedStatement statement = null;
	ResultSet results = null;
    
    // This uses the same two-part split as selectNextPushInstallTaskForStation, but each half
    // returns a single count row. The loop below adds the rows, so the total covers pending tasks
    // from both kinds of job.
    final String query = " select count(*) from  PushInstallJob PJ, PushInstallTask PT where " +
                         " PijID = Pit_PijID AND " +
                         " Pit_StaID = ? AND" +
                         " PitStatus = " + 40 + " AND " + 
                         " 0 != (select count(*) from PushInstallTask " +
                         " where " +
                         " PitStatus != " + 40 + 
                         "  AND Pit_PijID = PJ.PiJID) " +
                         " UNION " + 
                         " select count(*) from  PushInstallJob PJ, PushInstallTask PT where " +
                         " PijID = Pit_PijID AND " +
                         " Pit_StaID = ? AND" +
                         " PitStatus = " + 40 + " AND " + 
                         " 0 = (select count(*) from PushInstallTask " +
                         " where " +
                         " PitStatus != " + 40 +
                         "  AND Pit_PijID = PJ.PiJID) ";
    
	 // run the query
    try
    {
    	statement = connection.prepareStatement( query );
    	statement.setString( 1, inStationID );
    	statement.setString( 2, inStationID );
    	results = statement.executeQuery();
    	// A UNION yields one row per distinct count. If both halves give the same count there is
    	// only one row, and the sum holds that count once.
    	while ( results.next() ) {
    		count += results.getInt(1);
    	}
    	
   		// cleanup
   		results.close();
   		results = null;
   		statement.close();
   		statement = null;
    }
    catch( SQLException dbErr )
    {
        // The SQLException is wrapped in a plain Exception that carries only its SQL state and
        // message. Callers cannot catch SQLException from this method.
        throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr.getSQLState() + dbErr.getMessage());
    }
    catch( Exception err )
    {
        // This block also catches exceptions thrown from the try above. An SQLException turned
        // into an Exception is not caught again here, because each exception passes through only
        // one catch clause.
        throw new Exception( "Internal Database Error - selectPushInstallTasks():" + err );
    }
    finally
    {
        try
        {
          // Reaching here with a non-null handle means the try did not finish. The normal path
          // sets both handles to null after closing them, so nothing is closed twice.
          if (results != null)
          {
            results.close();
            results = null;
          }
          if (statement != null)
          {
            statement.close();
            statement = null;
          }
          
        }
        catch( SQLException dbErr2 )
        {
          // If closing fails, this exception replaces any exception thrown earlier in the try.
          throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr2.getSQLState());
        }
    }
    
    return count;
  } // end of selectCountNextPushInstallTasksForStation()
  
  
  public synchronized int selectCountSnapShotsWithName( final String inName ) throws Exception
  {
    final String optionalSql  = " where SnpName = '" + sqlLiteral(inName) + "' ";
    return  selectSnapShotsCount( optionalSql );
  } // end of  selectCountSnapShotsWithName()
  
  
  /**
   * Returns a vector of Distinct bundles based on the given optionalClause
   */
  private synchronized Vector selectDistinctBundleNames(String optionalClause) throws Exception {
    Vector distinctBundles = new Vector();
    Statement statement = null;
    ResultSet results = null;
    String condition = null;
    
    // Construct the condition
    if (optionalClause != null && optionalClause.length() > 0){
      condition = optionalClause;
    } else {
      condition = "";
    }
    
    // build the query
    final String query = "SELECT distinct BndName from Bundle " + condition;
    
    try
    {
      // run the query
      statement = connection.createStatement();
      results = statement.executeQuery( query );
      
      // process the temp list
      while ( results.next() )
      {
        String name         =  results.getString(1);
        distinctBundles.addElement( name);
      } // end of while loop
      
      // cleanup
      results.close();
      results = null;
      statement.close();
      statement = null;
    }
    catch( SQLException dbErr )
    {
      throw new Exception("Database Error: selectDistinctBundleNames() - SQL Exception SQLState: " +  dbErr.getSQLState());
    }
    finally
    {
      try
      {
        if (results != null)
        {
          results.close();
          results = null;
        }
        if (statement != null)
        {
          statement.close();
          statement = null;
        }
        
      }
      catch( SQLException dbErr2 )
      {
        throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr2.getSQLState());
      }
    }
    return distinctBundles;
  }
  
  /**
   * Returns a vector of Distinct snapshot names based on the given optionalClause
   */
  private synchronized Vector selectDistinctSnapShotNames(String optionalClause) throws Exception {
    Vector distinctSnapshots = new Vector();
    Statement statement = null;
    ResultSet results = null;
    String condition = null;
    
    // Construct the condition
    if (optionalClause != null && optionalClause.length() > 0){
      condition = optionalClause;
    } else {
      condition = "";
    }
    
    // build the query
    final String query = "SELECT distinct SnpName from snapshot " + condition;
    
    try
    {
      // run the query
      statement = connection.createStatement();
      results = statement.executeQuery( query );
      
      // process the temp list
      while ( results.next() )
      {
        String name         =  results.getString(1);
        distinctSnapshots.addElement( name);
      } // end of while loop
      
      // cleanup
      results.close();
      results = null;
      statement.close();
      statement = null;
    }
    catch( SQLException dbErr )
    {
      throw new Exception("Database Error: selectDistinctSnapShotNames() - SQL Exception SQLState: " +  dbErr.getSQLState());
    }
    finally
    {
      try
      {
        if (results != null)
        {
          results.close();
          results = null;
        }
        if (statement != null)
        {
          statement.close();
          statement = null;
        }
        
      }
      catch( SQLException dbErr2 )
      {
        throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr2.getSQLState());
      }
    }
    return distinctSnapshots;
  }  // end of selectDistinctSnapShotNames()
  
  /**
   * selectExpiredInProcessPushInstallTasks
   * 
   */
  public Vector selectExpiredInProcessPushInstallTasks() throws Exception {
    // Keeps tasks with status 39 whose minute part of the time since PitDatePlacedInPro is over
    // 15. The value comes from the database's MINUTE function on the timestamp difference.
    return selectPushInstallTasks(" where PitStatus = " + 39 + " AND " +
                                    "minute(CURRENT TIMESTAMP - PitDatePlacedInPro) > 15");
  }
  
  
  /**
   * Returns a Group based on the GroupID
   */
  public Group selectGroup( final String inGroupID ) throws Exception
  {
      final String optionalClause = " where GrpID = '" + sqlLiteral(inGroupID) + "' ";
      
      final Vector  theGroups = selectGroups( optionalClause );
      // Returns a group only when exactly one row matches. No match, or more than one, gives null.
      if (theGroups != null && theGroups.size() == 1)
      {
          return (Group) theGroups.elementAt( 0 );
      }
      
      return null;
  } // end of selectGroup()
    
    /**
     * Returns a Group based on the GroupName
     */
  public Group selectGroup( final String inName, final int theGroupType ) throws Exception
  {
      final String optionalClause = " where GrpName = '" + sqlLiteral(inName) +  "'" +
      							" AND GrpType = " + theGroupType;
          
      final Vector  theGroup = selectGroups( optionalClause );
      // Returns a group only when exactly one group has this name and type. Otherwise it returns
      // null.
      if (theGroup != null && theGroup.size() == 1) {
          return (Group) theGroup.elementAt( 0 );
      }
              
      return null;
    } // end of selectGroup()

  /**
   * selectGroups
   * @param optionalClause String could add join for Group Membership
   * @return Vector
   */
  private synchronized Vector selectGroups(final String optionalClause) throws Exception {
    Vector                   listOfGroups         = new Vector();
    Statement                statement            = null;
    ResultSet                results              = null;
    String                   condition            = null;
    
    // Construct the condition
    if (optionalClause != null && optionalClause.length() > 0) {
      condition = optionalClause;
    } else {
      condition = "";
    }
    
    // build the query
    final String query = "SELECT " + getGroupSELECTFields() +
                         " from Group " +
                         condition +
                         " order by GrpType,GrpName";
      
      try
      {
        // run the query
        statement = connection.createStatement();
        results = statement.executeQuery( query );
        
        // process the temp list
        while ( results.next() ) {
          final Group theGroup = getGroupFromResult( results );
          // Rows that getGroupFromResult turns into null are skipped, so the list can be shorter
          // than the result set.
          if (theGroup != null) {
            // add it to the list of Groups
            listOfGroups.addElement( theGroup );
          }
        } // end of while loop
        
        // cleanup
        results.close();
        results = null;
        statement.close();
        statement = null;
      }
      catch( SQLException dbErr )
      {
        throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr.getSQLState());
      }
      catch( Exception err )
      {
        throw new Exception( "Internal Database Error - selectAllGroups():" + err );
      }
      finally
      {
        try
        {
          if (results != null)
          {
            results.close();
            results = null;
          }
          if (statement != null)
          {
            statement.close();
            statement = null;
          }
          
        }
        catch( SQLException dbErr2 )
        {
          throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr2.getSQLState());
        }
      }
      
    return listOfGroups;
  } // end of selectGroups()
  
  public Vector selectGroupsForBundleName( final String inBundleName ) throws Exception
  {
    // The leading comma joins the membership table into selectGroups' FROM list. Groups with no
    // membership row for this bundle are left out.
    final String  optionalClause = ", BndGrpMembership" +
                                      " where Bgm_GrpID = GrpID" +
                                      " AND BgmBndName = '" +   sqlLiteral(inBundleName) + "' ";
    
    return  selectGroups( optionalClause );
    
  } // end of selectGroupsForBundleName()
  
  public Vector selectGroupsForStation( final String inStationID ) throws Exception
  {
    // The leading comma joins the station membership table, so only groups that list this station
    // are returned.
    final String  optionalClause = ", StaGrpMembership" +
                                      " where Sgm_GrpID = GrpID" +
                                      " AND Sgm_StaID = '" +   sqlLiteral(inStationID) + "' ";
    
    return  selectGroups( optionalClause );
    
  } // end of selectGroupsForStation()
  
  public Vector selectGroupsForUser( final String inUserID ) throws Exception
  {
    // The leading comma joins the user membership table, so only groups that list this user are
    // returned.
    final String  optionalClause = ", UsrGrpMembership" +
                                      " where Ugm_GrpID = GrpID" +
                                      " AND Ugm_UsrID = '" + sqlLiteral(inUserID) + "' ";
    
    return  selectGroups( optionalClause );
    
  } // end of selectGroupsForUser()

  
  public synchronized Vector selectImplTypeCompatibility( final String inType )  throws Exception {
    // variables
    Vector                   listOfSpecifications = new Vector();   // temp list to be returned
    PreparedStatement        statement            = null;
    ResultSet                results              = null;
    
    try
    {
      // build the query
      final String query = "SELECT ItcCompatType" +
                           " from ITCompatibility" +
                           " where ItcName=?" +
                           " ORDER BY ItcOrder";

      // run the query
      statement = connection.prepareStatement( query );
      statement.setString( 1, inType );
      results = statement.executeQuery();
      
      // process the temp list
      while ( results.next() )
      {
        // Values come back in ItcOrder, and callers get them in that order. An unknown type gives
        // an empty vector.
        String                s           = results.getString(1);
        listOfSpecifications.addElement( s );
      } // end of while loop
      
      // cleanup
      results.close();
      results = null;
      statement.close();
      statement = null;
    }
    catch( SQLException dbErr )
    {
      throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr.getSQLState());
    }
    catch( Exception err )
    {
      throw new Exception( "Internal Database Error - selectCompatibleImplTypes():" + err );
    }
    finally
    {
      try
      {
        if (results != null)
        {
          results.close();
          results = null;
        }
        if (statement != null)
        {
          statement.close();
          statement = null;
        }
        
      }
      catch( SQLException dbErr2 )
      {
        throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr2.getSQLState());
      }
    }
    
    return listOfSpecifications;
  } // end of selectImplTypeCompatibility()
  
  
  
  // now the push management methods
  // * * * * * * * * * * * * * * * *
  
  /**
   * selectInstallTaskByID
   * @param inID
   */
  public PushInstallTask selectInstallTaskByID(final String inID) throws Exception {
    final Vector list = selectPushInstallTasks(" where PitID = '" + sqlLiteral(inID) + "' ");
    // Returns a task only when exactly one task has this ID. Zero or several matches give null.
    if (list != null && list.size() == 1) {
      return (PushInstallTask)list.elementAt(0);
    }
    return null;
  }
  
  /**
   * selectInstallTaskByUniqueKey
   * @param inRequestType
   * @param inBundleName
   * @param inStationID
   */
  public PushInstallTask selectInstallTaskByUniqueKey( final int    inRequestType,
                                                 final String inBundleName,
                                                 final String inStationID ) throws Exception {
    final Vector list = selectPushInstallTasks( " where PitReqType = " + inRequestType +
                                                  " AND PitBndName = '" + sqlLiteral(inBundleName) + "'" +
                                                  " AND Pit_StaID = '" + sqlLiteral(inStationID) + "' ");
    // The request type, bundle name and station are expected to pick out at most one task. If more
    // than one matches, null is returned, the same as when none match.
    if (list != null && list.size() == 1) {
      return (PushInstallTask)list.elementAt(0);
    }
    return null;
  }
  
  
  public synchronized PushInstallTask  selectNextPushInstallTaskForStation(String inStationID) throws Exception {
    
    PushInstallTask nextTask = null;

	PreparedStatement statement = null;
	ResultSet results = null;
    
    // The two halves of the UNION split this station's pending (status 40) tasks by whether their
    // job still has any task in another status. SortKey 1 marks jobs with such a task and SortKey
    // 2 jobs whose tasks are all still 40, so tasks of already started jobs come first, then by
    // earliest PijDateNotAfter.
    final String query = " select " + getPushInstallTaskSELECTFields() + ",PijDateNotAfter, 1 as SortKey from  PushInstallJob PJ, PushInstallTask PT where " +
                         " PijID = Pit_PijID AND " +
                         " Pit_StaID = ? AND" +
                         " PitStatus = " + 40 + " AND " + 
                         " 0 != (select count(*) from PushInstallTask " +
                         " where " +
                         " PitStatus != " + 40 + 
                         "  AND Pit_PijID = PJ.PiJID) " +
                         " UNION " + 
                         " select " + getPushInstallTaskSELECTFields() + ",PijDateNotAfter, 2 as SortKey from  PushInstallJob PJ, PushInstallTask PT where " +
                         " PijID = Pit_PijID AND " +
                         " Pit_StaID = ? AND" +
                         " PitStatus = " + 40 + " AND " + 
                         " 0 = (select count(*) from PushInstallTask " +
                         " where " +
                         " PitStatus != " + 40 +
                         "  AND Pit_PijID = PJ.PiJID) " +
                         " ORDER BY SortKey, PijDateNotAfter";
    
	 // run the query
    try
    {
    	statement = connection.prepareStatement( query );
    	// The same station ID fills both placeholders, one in each half of the UNION, so both
    	// halves look at the same station.
    	statement.setString( 1, inStationID );
    	statement.setString( 2, inStationID );
    	results = statement.executeQuery();
    	// only the first row is used
    	while ( results.next() )
    	{
    		nextTask = getPushInstallTaskFromResult( results );
    		break;
    	}
    	
   		// cleanup
   		results.close();
   		results = null;
   		statement.close();
   		statement = null;
    }
    catch( SQLException dbErr )
    {
        throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr.getSQLState() + dbErr.getMessage());
    }
    catch( Exception err )
    {
        throw new Exception( "Internal Database Error - selectPushInstallTasks():" + err );
    }
    finally
    {
        try
        {
          if (results != null)
          {
            results.close();
            results = null;
          }
          if (statement != null)
          {
            statement.close();
            statement = null;
          }
          
        }
        catch( SQLException dbErr2 )
        {
          throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr2.getSQLState());
        }
    }
    
    return nextTask;
    
  }
  
  
  public PushInstallTask  selectNonInstallTaskByUniqueKey( final int    inRequestType,
                                                    final String inURL,
                                                    final String instationID ) throws Exception {
    final Vector list = selectPushInstallTasks( " where PitReqType = " + inRequestType +
                                                " AND PitBndURL = '" + sqlLiteral(inURL) + "'" +
                                                " AND Pit_StaID = '" + sqlLiteral(instationID) + "' ");
    // The request type, URL and station must match exactly one task. Otherwise null is returned.
    if (list != null && list.size() == 1) {
      return (PushInstallTask)list.elementAt(0);
    }
    return null;
  }
 
  
  /**
   * selectPurgeablePushInstallJobs
   * A PushInstallJob is Purgeable if:
   *   1) None of its PITs is in process or pending, or
   *   2) The PIJ has expired and none of its PITs is in process.
   */
  public Vector  selectPurgeablePushInstallJobs() throws Exception {
    // The " PJ" alias is written before "where" because selectPushInstallJobs appends this clause
    // straight after the table name, and the subqueries refer to PJ.PijID. A job qualifies if none
    // of its tasks has status 39 or 40, or if it is past PijDateNotAfter and none of its tasks has
    // status 39.
    return selectPushInstallJobs(" PJ where " + 
                                    "(0 = ( select count(*) from Pushinstalltask where (PitStatus = " + 39 + " OR PitStatus = " + 40 + ") AND " +
                                    " Pit_PijID = PJ.PijID )) " +
                                    "OR (" +
                                    "PijDateNotAfter < CURRENT TIMESTAMP AND " +
                                    "0 = ( select count(*) from Pushinstalltask where " +
                                    "PitStatus = " + 39 + " AND " +
                                    " Pit_PijID = PJ.PijID))");
  }
  
  
  // internal SELECT methods (by table)
  // * * * * * * * * * * * * * * * * * 
  
  
  /**
   * selectPushInstallJobs
   * @param optionalClause
   * @return
   * @throws Exception
   */
  private synchronized Vector selectPushInstallJobs(String optionalClause) throws Exception {
    // variables
    Vector                   listOfPushInstallJobs         = new Vector();
    Statement                statement            = null;
    ResultSet                results              = null;
    String                   condition            = null;
    
    // Construct the condition
    if (optionalClause != null && optionalClause.length() > 0) {
      condition = optionalClause;
    } else {
      condition = "";
    }
    
    try
    {
      // build the query
      final String query = "SELECT " + getPushInstallJobSELECTFields()  
                                     + " from PushInstallJob " + condition;

      // run the query
      statement = connection.createStatement();
      results = statement.executeQuery( query );
      
      // process the temp list
      while ( results.next() )
      {
        // Rows that give a null job are skipped, not added to the list.
        final PushInstallJob task = getPushInstallJobFromResult( results );
        if (task != null) {
          listOfPushInstallJobs.addElement( task );
        }
      } // end of while loop
      
      // cleanup
      results.close();
      results = null;
      statement.close();
      statement = null;
    }
    catch( SQLException dbErr )
    {
	    throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr.getSQLState());
    }
    catch( Exception err )
    {
	    throw new Exception( "Internal Database Error - selectPushInstallJobs():" + err );
    }
    finally
    {
        try
        {
          if (results != null)
          {
            results.close();
            results = null;
          }
          if (statement != null)
          {
            statement.close();
            statement = null;
          }
          
        }
        catch( SQLException dbErr2 )
        {
          throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr2.getSQLState());
        }
    }
    
    return listOfPushInstallJobs;
  }

  /**
   * selectPushInstallTasks
   * @param optionalClause
   * @return
   * @throws Exception
   */
  private synchronized Vector selectPushInstallTasks(String optionalClause) throws Exception {
    
    // variables
    Vector                   listOfPushInstallTasks    = new Vector();
    Statement                statement            = null;
    ResultSet                results              = null;
    String                   condition            = null;
    
    // Construct the condition
    if (optionalClause != null && optionalClause.length() > 0) {
      condition = optionalClause;
    } else {
      condition = "";
    }
    
    try
    {
      // build the query
      final String query = "SELECT " + getPushInstallTaskSELECTFields()  
                                     + " from PushInstallTask " + condition;

      // run the query
      statement = connection.createStatement();
      results = statement.executeQuery( query );
      
      // process the temp list
      while ( results.next() )
      {
        // Rows that give a null task are skipped, not added to the list.
        final PushInstallTask task = getPushInstallTaskFromResult( results );
        if (task != null) {
          listOfPushInstallTasks.addElement( task );
        }
      } // end of while loop
      
      // cleanup
      results.close();
      results = null;
      statement.close();
      statement = null;
    }
    catch( SQLException dbErr )
    {
	    throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr.getSQLState());
    }
    catch( Exception err )
    {
	    throw new Exception( "Internal Database Error - selectPushInstallTasks():" + err );
    }
    finally
    {
        try
        {
          if (results != null)
          {
            results.close();
            results = null;
          }
          if (statement != null)
          {
            statement.close();
            statement = null;
          }
          
        }
        catch( SQLException dbErr2 )
        {
          throw new Exception("Database Error - SQL Exception SQLState: " +  dbErr2.getSQLState());
        }
    }
    
    return listOfPushInstallTasks;
  }
  
  public Vector selectPushInstallTasksByJob(final String inPushInstallJobID) throws Exception {
    // The ORDER BY goes inside the clause because selectPushInstallTasks adds nothing after the
    // condition.
    return selectPushInstallTasks(" where Pit_PijID = '" + sqlLiteral(inPushInstallJobID) + "' order by " 
                          + "Pit_StaID,PitBndName ");
  }
  
  /**
   * Doubles single quotes so the value can be placed inside a quoted SQL string literal
   */
  private static String sqlLiteral(final String value) {
    if (value == null) {
      return null;
    }
    // The 8 extra characters leave room for a few doubled quotes before the buffer has to grow.
    final StringBuffer buffer = new StringBuffer(value.length() + 8);
    for (int i = 0; i < value.length(); i++) {
      final char c = value.charAt(i);
      if (c == '\'') {
        buffer.append('\'');
      }
      buffer.append(c);
    }
    return buffer.toString();
  }
  
  } // end of JDBCAccess
