package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.RightContainer;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.common.SpecVersion;
import com.ibm.ive.eccomm.server.impl.common.Version;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleResourceImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SnapShotImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This is the main representation of the database and all the operations
 * It implements all the interface requirements that are needed to be
 * implemented by a storage accessor.
 */
public class JDBCAccess implements DataAccess, ServerConstants
{
	/** The database connection. */
	protected Connection connection = null;

	
	/**
	 * Insert a new Bundle Resources record into the database.
	 *
	 * @param aBundleResName The bundle resource to insert
	 */
	public synchronized void insertBundleResource(BundleResourceImpl aBundleResName) throws Exception
	{
		// Every method is synchronized on this object so that inserts from several threads never
		// share the one connection at the same time.
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into BundleResource (Bnr_BndKey, BnrName, BnrQuantity) values (?,?,?)");
			lStatement.setString(1, aBundleResName.getAssociatedBundleKey());
			lStatement.setString(2, aBundleResName.getName());
			lStatement.setInt(3, aBundleResName.getQuantity());
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			// The SQL error is printed and rethrown as a plain Exception carrying only the
			// SQLState, so callers cannot catch SQLException here.
			throw new Exception("Database Error - " + "Insert BundleResource failure: " + lSQLException.getSQLState());
		}
		finally
		{
			// The statement was closed on success already; closing again here covers the failure
			// path, and a failure while closing replaces any exception thrown above.
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}
	

	/**
	 * Insert a new Bundle Services record into the database.
	 *
	 * @param aServiceSpec The bundle service specification to insert
	 */
	public synchronized void insertBundleService(ServiceSpecification aServiceSpec) throws Exception
	{
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into BundleService (Bns_BndKey, BnsName, BnsSpecData, BnsVersion, BnsType) values (?,?,?,?,?)");
			lStatement.setString(1, aServiceSpec.getAssociatedBundleKey());
			lStatement.setString(2, aServiceSpec.getName());
			lStatement.setString(3, aServiceSpec.getSpecData());
			// The service version is stored through SpecVersion in its expanded form, so stored
			// values share one layout.
			lStatement.setString(4, new SpecVersion(aServiceSpec.getVersion()).asExpandedString());
			lStatement.setInt(5, aServiceSpec.getType());
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert BundleService failure: " + lSQLException.getSQLState());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}
	

	/**
	 * Insert a new Group record into the database.
	 *
	 * @param aGroup The group to insert.
	 */
	public synchronized void insertGroup(Group aGroup) throws Exception
	{
		PreparedStatement lStatement = null;
		try
		{
			// The table is named Group, a reserved word in SQL, so this statement relies on the
			// database accepting it as written.
			lStatement = this.connection.prepareStatement(
				"Insert into Group (GrpID, GrpName, GrpType) values (?,?,?)");
			lStatement.setString(1, aGroup.getID());
			lStatement.setString(2, aGroup.getName());
			lStatement.setInt(3, aGroup.getType());
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert Group failure: " + lSQLException.getSQLState() + " / " + lSQLException.getMessage());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}


	/**
	 * Insert Implementation type compatibility into the database.
	 *
	 * @param aSerial The implementation type name
	 * @param aCompatibleType The compatible type
	 * @param aOrdinal The order of the compatibility entry
	 */
	public synchronized void insertImplTypeCompatibility(String aSerial, String aCompatibleType, int aOrdinal) throws Exception
	{
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into ITCompatibility (ItcName, ItcCompatType, ItcOrder) values (?,?,?)");
			// aOrdinal fixes the position of this compatible type among the entries for the same
			// implementation type name.
			lStatement.setString(1, aSerial);
			lStatement.setString(2, aCompatibleType);
			lStatement.setInt(3, aOrdinal);
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert ImplTypeCompatibility failure: " + lSQLException.getSQLState());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}


	/**
	 * Insert a new Push Install Job record into the database.
	 *
	 * @param aPushInstallJob The push install job to insert
	 */
	public synchronized void insertPushInstallJob(PushInstallJob aPushInstallJob) throws Exception
	{
		PreparedStatement lStatement = null;
		String lSQLStatement = "Insert into PushInstallJob ( PijID,Pij_UsrID,PijDescription,PijDateInitiated,PijDateNotAfter) values (?,?,?,?,?)";

		try
		{
			lStatement = this.connection.prepareStatement(lSQLStatement);
			lStatement.setString(1, aPushInstallJob.getJobID());
			lStatement.setString(2, aPushInstallJob.getUserInitiated());
			lStatement.setString(3, aPushInstallJob.getDescription());
			lStatement.setString(4, aPushInstallJob.getDateInitiatedAsString());
			// A job without a not-later-than date stores SQL NULL in PijDateNotAfter; the string
			// form is only asked for when the date is present.
			if (aPushInstallJob.getDateNotLaterThan() != null)
			{
				lStatement.setString(5, aPushInstallJob.getDateNotLaterThanAsString());
			}
			else
			{
				lStatement.setString(5, null);
			}
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert PushInstallJob failure: " + lSQLException.getSQLState() + lSQLException.getMessage());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}

	
	/**
	 * Insert a new Push Install Task record into the database.
	 *
	 * @param aPushInstallTask The push install task to insert
	 */
	public synchronized void insertPushInstallTask(PushInstallTask aPushInstallTask) throws Exception
	{
		PreparedStatement lStatement = null;
		String lSQLStatement =
			"Insert into PushInstallTask (" +
			" PitID," +
			"PitBndName,PitBndVersion,PitBndURL," +
			"Pit_StaID,Pit_PijID," +
			"PitReqType,PitStatus)" +
			" values (?,?,?,?,?,?,?,?)";
		
		try
		{
			lStatement = this.connection.prepareStatement(lSQLStatement);
			lStatement.setString(1, aPushInstallTask.getTaskID());
			lStatement.setString(2, aPushInstallTask.getBundleName());
			// The version is stored in its expanded string form, so every stored version has one
			// layout; callers comparing PitBndVersion must use the same form.
			lStatement.setString(3, new Version(aPushInstallTask.getBundleVersion()).asExpandedString());
			lStatement.setString(4, aPushInstallTask.getBundleURL());
			lStatement.setString(5, aPushInstallTask.getStationID());
			lStatement.setString(6, aPushInstallTask.getJobID());
			lStatement.setInt(7, aPushInstallTask.getRequestType());
			lStatement.setInt(8, aPushInstallTask.getStatus());
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert PushInstallTask failure: " + lSQLException.getSQLState() + lSQLException.getMessage());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}


	/**
	 * Insert a new Session record into the database.
	 *
	 * @param aSession The session to insert.
	 */
	public synchronized void insertSession(SessionImpl aSession) throws Exception
	{
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into SESSION (SesID, Ses_UsrID, Ses_StaID, SesDateCreated, SesDateLastAccess) values (?,?,?,?,?)");
			lStatement.setString(1, aSession.getID());
			// The session must already hold a user and a station, otherwise reading their IDs
			// throws before anything is written.
			lStatement.setString(2, aSession.getUserImpl().getID());
			lStatement.setString(3, aSession.getStationImpl().getID());
			// A new Clock formats each date; both timestamps are stored as strings in the same
			// format.
			lStatement.setString(4, new Clock().getDateTimeAsString(aSession.getDateCreated()));
			lStatement.setString(5, new Clock().getDateTimeAsString(aSession.getDateLastAccess()));
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert Session failure: " + lSQLException.getSQLState());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}

	
	/**
	 * Insert a SnapShot into the database.
	 *
	 * @param aSnapShot The SnapShot to insert.
	 */
	public synchronized void insertSnapShot(SnapShotImpl aSnapShot) throws Exception
	{
		PreparedStatement lStatement = null;
		String lSQLStatement =
			"Insert into snapshot (SnpKey, "
				+ "SnpName,SnpProcessor,SnpAddressLength,"
				+ "SnpEndian,SnpOS,SnpOSVersion,SnpImplType,SnpVM,"
				+ "SnpLanguage,SnpCountry,SnpDateRegistered,SnpDescription,SnpData) "
				+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		try
		{
			lStatement = this.connection.prepareStatement(lSQLStatement);
			lStatement.setString(1, aSnapShot.getID());
			lStatement.setString(2, aSnapShot.getName());
			lStatement.setString(3, aSnapShot.getProcessor());
			lStatement.setString(4, aSnapShot.getAddressLength());
			lStatement.setString(5, aSnapShot.getEndian());
			lStatement.setString(6, aSnapShot.getOS());
			// The OS version is stored expanded, matching how other versions are stored.
			lStatement.setString(7, new Version(aSnapShot.getOSVersion()).asExpandedString());
			lStatement.setString(8, aSnapShot.getImplType());
			lStatement.setString(9, aSnapShot.getVM());
			lStatement.setString(10, aSnapShot.getLanguage());
			lStatement.setString(11, aSnapShot.getCountry());
			lStatement.setString(12, aSnapShot.getDateRegisteredAsString());
			lStatement.setString(13, aSnapShot.getDescription());
			// The snapshot data is stored as raw bytes in SnpData.
			lStatement.setBytes(14, aSnapShot.getData());
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert SnapShot failure: " + lSQLException.getSQLState());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}

	
	/**
	 * Insert a new Station record into the database.
	 *
	 * @param aStation The station to insert.
	 */
	public synchronized void insertStation(StationImpl aStation) throws Exception
	{
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into Station (StaID, StaNetAddress, StaServiceName, StaClientVersion, StaServicePort) values (?,?,?,?,?)");
			lStatement.setString(1, aStation.getID());
			lStatement.setString(2, aStation.getNetworkAddress());
			lStatement.setString(3, aStation.getServiceName());
			lStatement.setString(4, aStation.getClientVersion());
			// The service port is stored as an integer, the other station fields as strings.
			lStatement.setInt(5, aStation.getServicePort());
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert Station failure: " + lSQLException.getSQLState());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}


	/**
	 * Insert a record into the StationGrpMembership table in the database.
	 *
	 * @param aStationID The ID of the station.
	 * @param aGroupID The ID of the group.
	 */
	public synchronized void insertStationGroup(String aStationID, String aGroupID) throws Exception
	{
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into StaGrpMembership (Sgm_StaID, Sgm_GrpID) values (?,?)");
			lStatement.setString(1, aStationID);
			lStatement.setString(2, aGroupID);
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert StationGrpMembership failure: " + lSQLException.getSQLState() + " / " + lSQLException.getMessage());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}


	/**
	 * This method inserts the rights given into the database associated with
	 * the stations of the system
	 *
	 * @param aRelation Defines what kind of category the right is (6 to 9),
	 * which selects the pair of columns the right links.
	 * @param aRightContainer The set of rights to insert into the database.
	 */
	public synchronized void insertStationRight(int aRelation, RightContainer aRightContainer) throws Exception
	{
		// Only relations 6 to 9 choose a column pair; any other value leaves this null, the
		// statement then names a column "null" and the insert fails with an SQLException reported
		// as an insert failure.
		String lRelationName = null;
		if (aRelation == 6)
		{
			lRelationName = " Sri_BndGroupID, Sri_StaGroupID ";
		}
		else if (aRelation == 7)
		{
			lRelationName = " Sri_BndGroupID, Sri_StaID ";
		}
		else if (aRelation == 8)
		{
			lRelationName = " SriBndName, Sri_StaGroupID ";
		}
		else if (aRelation == 9)
		{
			lRelationName = " SriBndName, Sri_StaID ";
		}
		PreparedStatement lStatement = null;
		try
		{
			// The column pair is spliced into the SQL text, so it must come from the fixed choices
			// above and never from caller input; the three placeholders match SriID plus the
			// chosen pair.
			String lInsert = "Insert into StaRights (SriID, " + lRelationName + ") values (?,?,?)";
			lStatement = this.connection.prepareStatement(lInsert);
			// All three values are stored as strings through String.valueOf, so a null ID or
			// target is written as the text "null" rather than SQL NULL.
			lStatement.setString(1, String.valueOf(aRightContainer.getID()));
			lStatement.setString(2, String.valueOf(aRightContainer.getRightFor()));
			lStatement.setString(3, String.valueOf(aRightContainer.getRightTo()));
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert StationRight failure: " + lSQLException.getSQLState() + " / " + lSQLException.getMessage());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}


	/**
	 * Insert a new User record into the database.
	 *
	 * @param aUser The user to insert.
	 */
	public synchronized void insertUser(UserImpl aUser) throws Exception
	{
		PreparedStatement lStatement = null;
		try
		{
			// The table is named User, which some databases reserve, so this statement relies on
			// the database accepting it as written.
			lStatement = this.connection.prepareStatement(
				"Insert into User (UsrID, UsrPassword, UsrFirstName, UsrLastName, UsrType) values (?,?,?,?,?)");
			lStatement.setString(1, aUser.getID());
			// The password is stored exactly as the user object returns it.
			lStatement.setString(2, aUser.getPassword());
			lStatement.setString(3, aUser.getFirstName());
			lStatement.setString(4, aUser.getLastName());
			lStatement.setInt(5, aUser.getType());
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert User failure: " + lSQLException.getSQLState());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}
	

	/**
	 * Insert a record into the UserGrpMembership table in the database.
	 *
	 * @param aUserID The ID of the user.
	 * @param aGroupID The ID of the group.
	 */
	public synchronized void insertUserGroup(String aUserID, String aGroupID) throws Exception
	{
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into UsrGrpMembership (Ugm_UsrID, Ugm_GrpID) values (?,?)");
			lStatement.setString(1, aUserID);
			lStatement.setString(2, aGroupID);
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert UserGrpMembership failure: " + lSQLException.getSQLState() + " / " + lSQLException.getMessage());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}


	/**
	 * This method inserts the rights given into the database associated with
	 * the users of the system
	 *
	 * @param aRelation Defines what kind of category the right is (6 to 9),
	 * which selects the pair of columns the right links.
	 * @param aRightContainer The set of rights to insert into the database.
	 */
	public synchronized void insertUserRight(int aRelation, RightContainer aRightContainer) throws Exception
	{
		// Only relations 6 to 9 choose a column pair; any other value leaves this null, the
		// statement then names a column "null" and the insert fails with an SQLException reported
		// as an insert failure.
		String lRelationName = null;
		if (aRelation == 6)
		{
			lRelationName = " Uri_BndGroupID, Uri_UsrGroupID ";
		}
		else if (aRelation == 7)
		{
			lRelationName = " Uri_BndGroupID, Uri_UsrID ";
		}
		else if (aRelation == 8)
		{
			lRelationName = " UriBndName, Uri_UsrGroupID ";
		}
		else if (aRelation == 9)
		{
			lRelationName = " UriBndName, Uri_UsrID ";
		}
		PreparedStatement lStatement = null;
		try
		{
			// The column pair is spliced into the SQL text, so it must come from the fixed choices
			// above; the three placeholders match UriID plus the chosen pair.
			String lInsert = "Insert into UsrRights (UriID, " + lRelationName + ") values (?,?,?)";
			lStatement = this.connection.prepareStatement(lInsert);
			// String.valueOf turns a null value into the text "null", so these columns never
			// receive SQL NULL from here.
			lStatement.setString(1, String.valueOf(aRightContainer.getID()));
			lStatement.setString(2, String.valueOf(aRightContainer.getRightFor()));
			lStatement.setString(3, String.valueOf(aRightContainer.getRightTo()));
			lStatement.execute();
			lStatement.close();
		}
		catch (SQLException lSQLException)
		{
			lSQLException.printStackTrace();
			throw new Exception("Database Error - " + "Insert UserRights failure: " + lSQLException.getSQLState() + " / " + lSQLException.getMessage());
		}
		finally
		{
			try
			{
				if (lStatement != null) lStatement.close();
			}
			catch (SQLException lSQLException)
			{
				throw new Exception("Database Error - " + "SQL Exception SQLState: " + lSQLException.getSQLState());
			}
		}
	}

	/**
	 * A task is waiting for the station if one of its tasks has status 40.
	 **/
	public boolean isInstallTaskWaiting(String aStationID) throws Exception
	{
		// quotes are doubled so the ID stays inside the SQL literal
		String lStationID = (aStationID == null) ? null : aStationID.replace("'", "''");
		// The ID is concatenated into the SQL text, not bound as a parameter, so it must be
		// escaped first; a null ID becomes the literal 'null' and matches only a station whose ID
		// is that text.
		String lWhereClause =
			" where Pit_StaID = '" + lStationID +
			"' AND PitStatus = " + 40;
		// Only the row count matters: any task of this station still at status 40 makes the answer
		// true.
		int lNumberOfRows =	this.selectPushInstallTasksCount(lWhereClause);
		if (lNumberOfRows == 0)
			return false;
		else
			return true;
	}

	/**
	 * The job is finished if none of its tasks has status 40 or 39.
	 **/	
	public boolean isJobFinished(String aJobID) throws Exception
	{
		// quotes are doubled so the ID stays inside the SQL literal
		String lJobID = (aJobID == null) ? null : aJobID.replace("'", "''");
		// The ID is concatenated into the SQL text after quote doubling; a null job ID becomes the
		// literal 'null' and so usually matches no rows, which reports the job as finished.
		String lWhereClause =
		" where Pit_PijID = '" + lJobID + 
		"' AND (PitStatus = " + 40 +    
		" OR PitStatus = "+ 39 +") ";       
		
		// Zero rows means no task of the job is at status 40 or 39, so the job counts as finished;
		// a job with no tasks at all is also reported finished.
		int lNumberOfRows =	this.selectPushInstallTasksCount(lWhereClause);
		if (lNumberOfRows == 0)
			return true;
		else
			return false;
	}

	/**
	 * The job is started if one of its tasks has a status other than 40.
	 **/
	public boolean isJobStarted(String aJobID) throws Exception
	{
	
	// quotes are doubled so the ID stays inside the SQL literal
	String lJobID = (aJobID == null) ? null : aJobID.replace("'", "''");
	// The ID is concatenated into the SQL text after quote doubling; a null job ID becomes the
	// literal 'null'.
	String lWhereClause =
		" where Pit_PijID = '" + lJobID + 
		"' AND PitStatus != " + 40;       
		
		// Any task whose status differs from 40 marks the job as started; a job with no tasks is
		// reported not started. Rows whose PitStatus is SQL NULL do not satisfy != and are not
		// counted.
		int lNumberOfRows =	this.selectPushInstallTasksCount(lWhereClause);
		if (lNumberOfRows == 0)
			return false;
		else
			return true;
	}
	
}
