package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.RightContainer;
import com.ibm.ive.eccomm.server.impl.common.Version;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SnapShotImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class JDBCAccess implements DataAccess, ServerConstants {

	protected DataConnection dataConnection = null;

	protected Connection connection = null;

	/**
	 * Method selectUserRights.
	 * Returns the rights of the given rights-combination type (6 to 9).
	 * @param userRightsType
	 * @return Vector of RightContainer
	 * @throws Exception
	 */

	public synchronized Vector selectUserRights(int userRightsType) throws Exception {

		Vector UserRights = new Vector();
		Statement stmt = null;
		ResultSet rs = null;

		java.lang.String sql = null;

		switch (userRightsType) {

			// Type 7 pairs a single user with a bundle group: the user group and bundle name must
			// both be null, so rows that also set them belong to another type.
			case 7 : 		{
				sql = " select UriID, GrpName, Uri_UsrID from UsrRights, Group where Uri_BndGroupID = GrpID AND Uri_UsrGroupID is null AND UriBndName is null ";
				break;
			}
			// Type 8 pairs a user group with a single bundle name, excluding rows tied to a bundle
			// group or a single user.
			case 8 : 		{
				sql = " select UriID, UriBndName, GrpName from UsrRights, Group where Uri_UsrGroupID = GrpID AND Uri_BndGroupID is null AND Uri_UsrID is null ";		
				break;
			}
			// Type 6 joins Group twice under two aliases, because both the bundle group and the
			// user group names are resolved from the same table.
			case 6 : 		{
				sql = "select UriID,BundleGroup.GrpName, UserGroup.GrpName from UsrRights, Group UserGroup,Group BundleGroup where UserGroup.GrpID = Uri_UsrGroupID AND BundleGroup.GrpID = Uri_BndGroupID AND Uri_UsrID is null AND UriBndName is null";		
				break;		
			}
			// Type 9 pairs a single user with a single bundle name and needs no join, since
			// neither group column is set.
			case 9 : 		{
				sql = " select UriID, UriBndName, Uri_UsrID from UsrRights where Uri_BndGroupID is null AND Uri_UsrGroupID is null ";		

				break;
			}
			// Only types 6 to 9 are accepted; any other value fails before a statement is created,
			// so no database resources are opened.
			default: {
				throw new Exception("Invalid Rights-Combination type in : selectUserRights(..,..)");
			}
		}


		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {

				// Column 2 is always the subject the right is for and column 3 the one it is
				// granted to, so every query above must keep that column order.
				RightContainer Right = new RightContainer();
				Right.setID(rs.getString(1));
				Right.setRightFor(rs.getString(2));
				Right.setRightTo(rs.getString(3));
					
				UserRights.addElement(Right);

			}

			// Resources are nulled after a normal close so the finally block does not close them a
			// second time.
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

		} catch (SQLException e) {
			throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			// Any non-SQL failure, including a null connection before useConnection is called, is
			// rewrapped here, so callers see only Exception with a message.
			throw new Exception("Internal Database Error - selectUserRights():" + e);
		} finally {

			// A close failure thrown here replaces any exception already propagating from the try
			// block.
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}

		}

		return UserRights;

	}

	/**
	 * Method selectUserRightsCount.
	 * @param whereClause appended to the count query
	 * @return number of user rights
	 * @throws Exception
	 */

	private synchronized int selectUserRightsCount(String whereClause) throws Exception {


		java.lang.String sql = "";
		Statement stmt = null;
		ResultSet rs = null;
		int retValue = 0;

		//check if the parametrer has been specified 
		if (whereClause != null && whereClause.length() > 0) {
			sql = whereClause;
		}

		try {
	        // The clause is appended verbatim, so it must begin with its own keyword, for example
	        // "where Uri_UsrID = 'x'", and carry its own quoting.
	        sql = "SELECT count(*) from UsrRights " + sql;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			// count(*) always returns one row, so retValue stays 0 only for an empty table or
			// matching set.
			if (rs.next()) {
				retValue = rs.getInt(1);
			}

			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

		} catch (SQLException e) {
			throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectUserRightsCount():" + e);
		} finally {

			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}

		}

		return retValue;

	}
	
	/**
	 * Method selectUsers.
	 * The given clause is appended after " from User ", e.g. a WHERE clause.
	 * @return Vector
	 * @throws Exception
	 */
	public synchronized Vector selectUsers(String whereClause) throws Exception {

		Vector vUsers = new Vector();
		Statement stmt = null;
		ResultSet rs = null;

		java.lang.String sql = "";

		if (whereClause != null && whereClause.length() > 0) {
			sql = whereClause;
		}

		try {
			// Callers may pass a join fragment starting with a comma as well as a WHERE clause;
			// results are always ordered by UsrID whatever the clause holds.
			sql = "SELECT " + getUserSELECTFields()+ " from User " + sql + " order by UsrID";
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				UserImpl userImpl = getUserFromResult(rs);
				// Rows for which getUserFromResult returns null are skipped instead of added, so
				// the result can be shorter than the row count.
				if (userImpl != null) {
					vUsers.addElement(userImpl);
				}

			}

			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

		} catch (SQLException e) {
			throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectUsers():" + e);
		} finally {

			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}

		}

		return vUsers;

	}

	/**
	 * Method selectUserSessions.
	 *
	 * Returns all sessions for a user
	 *
	 * @throws Exception
	 * @param user
	 */
	public synchronized Vector selectUserSessions(UserImpl user) throws Exception {
		// A null user throws NullPointerException here before any query runs.
		return selectUserSessions(user.getID());
	}


	/**
	 * Method selectUserSessions.
	 *
	 * Returns all sessions for a user
	 *
	 * @throws Exception
	 * @param userID
	 */
	public synchronized Vector selectUserSessions(String userID) throws Exception {

		Vector sessions = new Vector();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SessionImpl session = null;

		try {


			// Each session id triggers a separate selectSession call while this result set is
			// still open; this relies on the driver allowing a second statement on the same
			// connection.
			stmt = connection.prepareStatement("SELECT SesID from Session where Ses_UsrID = ? ");
			stmt.setString(1, userID);
			rs = stmt.executeQuery();

			while (rs.next()) {

				session = selectSession(rs.getString(1));

				// Ids whose session can no longer be loaded are dropped silently.
				if (session != null)
					sessions.addElement(session);

			}


			rs.close();
			rs = null;
			stmt.close();
			stmt = null;


		} catch (java.sql.SQLException e) {
			throw new Exception(
				"Database Error: selectUserSessions() - SQL Exception SQLState: " + e.getSQLState());
		} finally {

			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}

		}

		return sessions;

	}

	/**
	 * Method selectUsersForGroup.
	 * @return Vector
	 * @throws Exception
	 */
	public Vector selectUsersForGroup(String sGroupID) throws Exception {

		// quotes are doubled so the id stays inside the SQL string literal
		return selectUsers(
			", UsrGrpMembership where Ugm_UsrID = UsrID AND Ugm_GrpID = '"
				+ (sGroupID == null ? null : sGroupID.replace("'", "''")) + "' ");
	}


	/**
	 * Method updateBundleInfo.
	 * @param bundleInfo
	 * @throws Exception
	 */
	public synchronized void updateBundleInfo(BundleInfoImpl bundleInfo) throws Exception {

		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update Bundle Set  "
						+ "BndName = ?, BndVersion = ?, BndProcessor = ?, BndAddressLength = ?, "
						+ "BndEndian = ?, BndOS = ?, BndOSVersion = ?, BndImplType = ?, BndVM = ?, "
						+ "BndLanguage = ?, BndCountry = ?, BndReplacesID = ?, BndDateRegistered = ?, BndDateLastAccess = ?, "
						+ "BndDateReleased = ?, BndSize = ?, BndType = ?, BndDescription = ?, BndManifestID = ?, BndRomVersion = ?, "
						+ "BndStatus = ? "
						+ "where BndKey = ?");

			prepStatement.setString(1, bundleInfo.getName());
			// Versions are stored in expanded form so that string comparison in the database
			// orders them consistently; the same conversion is applied in every update that writes
			// a version.
			prepStatement.setString(2, new Version(bundleInfo.getVersion()).asExpandedString());
			prepStatement.setString(3, bundleInfo.getProcessor());
			prepStatement.setString(4, bundleInfo.getAddressLength());
			prepStatement.setString(5, bundleInfo.getEndian());
			prepStatement.setString(6, bundleInfo.getOS());
			prepStatement.setString(7, new Version(bundleInfo.getOSVersion()).asExpandedString());
			prepStatement.setString(8, bundleInfo.getImplType());
			prepStatement.setString(9, bundleInfo.getVM());
			prepStatement.setString(10, bundleInfo.getLanguage());
			prepStatement.setString(11, bundleInfo.getCountry());
			prepStatement.setString(12, bundleInfo.getReplacesID());
			prepStatement.setString(13, bundleInfo.getDateRegisteredAsString());
			prepStatement.setString(14, bundleInfo.getDateLastAccessedAsString());
			prepStatement.setString(15, bundleInfo.getDateReleasedAsString());
			prepStatement.setInt(16, bundleInfo.getBundleSize());
			prepStatement.setInt(17, bundleInfo.getBundleType());
			prepStatement.setString(18, bundleInfo.getDescription());
			prepStatement.setString(19, bundleInfo.getManifestID());
			prepStatement.setString(20, bundleInfo.getRomVersion());
			prepStatement.setInt(21, bundleInfo.getStatus());
			// BndKey selects the row and is not itself updated, so a bundle's key cannot be
			// changed through this method.
			prepStatement.setString(22, bundleInfo.getBundleKey());
			// execute does not report whether any row matched; an unknown key updates nothing and
			// raises no error.
			prepStatement.execute();
			prepStatement.close();


		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(
				"Database Error - Update Bundle failure: " + e.getSQLState());
		} finally {

			try {
				if (prepStatement != null)
					prepStatement.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}
		}

	}

	/**
	 * Method updateBundleRegInfo.
	 * @param bundleRegInfo
	 * @throws Exception
	 */
	public synchronized void updateBundleRegInfo(BundleRegInfo bundleRegInfo) throws Exception {

		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update BundleRegistry Set BnrName = ?, BnrVersion = ?, BnrDateRegistered = ?,"
						+ "BnrStatus = ?, BnrUsrSubmitted = ? where Bnr_BndKey = ?");

			prepStatement.setString(1, bundleRegInfo.getName());
			prepStatement.setString(2, new Version(bundleRegInfo.getVersion()).asExpandedString());
			prepStatement.setString(3, bundleRegInfo.getDateRegisteredAsString());
			prepStatement.setInt(4, bundleRegInfo.getStatus());
			prepStatement.setString(5, bundleRegInfo.getUserSubmitted());
			prepStatement.setString(6, bundleRegInfo.getBndKey());


			prepStatement.execute();
			prepStatement.close();


		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(
				"Database Error - Update BundleRegistry failure: " + e.getSQLState());
		} finally {

			try {
				if (prepStatement != null)
					prepStatement.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}
		}

	}

	/**
	 * Method updateGroup.
	 * @param group
	 * @throws Exception
	 */
	public synchronized void updateGroup(Group group) throws Exception {

		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update GROUP Set "
						+ "GrpName = ?, GrpType = ? where GrpID = ?");

			// Parameters are bound by index, so setting the key first is harmless; each index must
			// still match its placeholder in the SQL text.
			prepStatement.setString(3, group.getID());
			prepStatement.setString(1, group.getName());
			prepStatement.setInt(2, group.getType());
			prepStatement.execute();
			prepStatement.close();


		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(
				"Database Error - Update Group failure: " + e.getSQLState() + "/" + e.getMessage());
		} finally {

			try {
				if (prepStatement != null)
					prepStatement.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}
		}

	}

	/**
	 * Method updatePushInstallTask.
	 * @param pushInstallTask
	 * @throws Exception
	 */
	public synchronized void updatePushInstallTask(PushInstallTask pushInstallTask)
		throws Exception {

		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update PushInstallTask Set "
						+ "PitBndName = ?, PitBndVersion = ?, PitBndURL = ?, Pit_StaID = ?,"
						+ "Pit_PijID = ?, PitDatePlacedInPro = ?, PitStatus = ? where PitID = ?");

			prepStatement.setString(1, pushInstallTask.getBundleName());
			prepStatement.setString(2, new Version(pushInstallTask.getBundleVersion()).asExpandedString());
			prepStatement.setString(3, pushInstallTask.getBundleURL());
			prepStatement.setString(4, pushInstallTask.getStationID());
			prepStatement.setString(5, pushInstallTask.getJobID());
			prepStatement.setString(6, pushInstallTask.getDatePlacedInProcessAsString());
			prepStatement.setInt(7, pushInstallTask.getStatus());
			prepStatement.setString(8, pushInstallTask.getTaskID());


			prepStatement.execute();
			prepStatement.close();


		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(
				"Database Error - Update PushInstallTask failure: " + e.getSQLState());
		} finally {

			try {
				if (prepStatement != null)
					prepStatement.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}
		}

	}

	/**
	 * Method updateSession.
	 * @param session
	 * @throws Exception
	 */
	public synchronized void updateSession(SessionImpl session) throws Exception {

		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update Session Set "
						+ "       Ses_UsrID = ?, Ses_StaID = ?,"
						+ "SesDateCreated = ?, SesDateLastAccess = ? where SesID = ?");

			// The session must hold both a user and a station; a missing one throws
			// NullPointerException, which is not caught here and leaves the finally block to close
			// the statement.
			prepStatement.setString(1, session.getUserImpl().getID());
			prepStatement.setString(2, session.getStationImpl().getID());
			// Dates go through Clock's string form so they match the format other queries read
			// back.
			prepStatement.setString(3, (new Clock()).getDateTimeAsString(session.getDateCreated()));
			prepStatement.setString(4, (new Clock()).getDateTimeAsString(session.getDateLastAccess()));
			prepStatement.setString(5, session.getID());

			prepStatement.execute();
			prepStatement.close();


		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(
				"Database Error - Update Session failure: " + e.getSQLState());
		} finally {

			try {
				if (prepStatement != null)
					prepStatement.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}
		}

	}

	/**
	 * Method updateSnapShot.
	 * @param snapShot
	 * @throws Exception
	 */
	public synchronized void updateSnapShot(SnapShotImpl snapShot) throws Exception {

		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update snapshot Set  "
						+ "SnpName = ?, SnpProcessor = ?, SnpAddressLength = ?, SnpEndian = ?, "
						+ "SnpOS = ?, SnpOSVersion = ?, SnpImplType = ?, SnpVM = ?, "
						+ "SnpLanguage = ?, SnpCountry = ?, SnpDateRegistered = ?, SnpDescription = ?, "
						+ "SnpData = ? where SnpKey = ?");
			// SnpKey at index 14 matches the last placeholder; SnpVersion is not updated here,
			// only the OS version is expanded.
			prepStatement.setString(14, snapShot.getID());
			prepStatement.setString(1, snapShot.getName());
			prepStatement.setString(2, snapShot.getProcessor());
			prepStatement.setString(3, snapShot.getAddressLength());
			prepStatement.setString(4, snapShot.getEndian());
			prepStatement.setString(5, snapShot.getOS());
			prepStatement.setString(6, new Version(snapShot.getOSVersion()).asExpandedString());
			prepStatement.setString(7, snapShot.getImplType());
			prepStatement.setString(8, snapShot.getVM());
			prepStatement.setString(9, snapShot.getLanguage());
			prepStatement.setString(10, snapShot.getCountry());
			prepStatement.setString(11, snapShot.getDateRegisteredAsString());
			prepStatement.setString(12, snapShot.getDescription());
			// The snapshot payload is written as raw bytes; a null array goes to the driver as is.
			prepStatement.setBytes(13, snapShot.getData());


			prepStatement.execute();
			prepStatement.close();


		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(
				"Database Error - Update SnapShot failure: " + e.getSQLState());
		} finally {

			try {
				if (prepStatement != null)
					prepStatement.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}
		}

	}

	/**
	 * Method updateStation.
	 * @param station
	 * @throws Exception
	 */
	public synchronized void updateStation(StationImpl station) throws Exception {

		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update STATION Set "
						+ "StaNetAddress = ?, StaServiceName = ?, StaClientVersion = ?, StaServicePort = ? where StaID = ?");

			prepStatement.setString(5, station.getID());
			prepStatement.setString(1, station.getNetworkAddress());
			prepStatement.setString(2, station.getServiceName());
			prepStatement.setString(3, station.getClientVersion());
			prepStatement.setInt(4, station.getServicePort());

			prepStatement.execute();
			prepStatement.close();


		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(
				"Database Error - Update Station failure: " + e.getSQLState());
		} finally {

			try {
				if (prepStatement != null)
					prepStatement.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}
		}

	}

	/**
	 * Method updateUser.
	 * @param user
	 * @throws Exception
	 */
	public synchronized void updateUser(UserImpl user) throws Exception {

		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update USER Set "
						+ "UsrPassword = ?, UsrFirstName = ?, UsrLastName = ?, UsrType = ? where UsrID = ?");

			// The password is written as the UserImpl returns it; this method does no conversion
			// of its own.
			prepStatement.setString(5, user.getID());
			prepStatement.setString(1, user.getPassword());
			prepStatement.setString(2, user.getFirstName());
			prepStatement.setString(3, user.getLastName());
			prepStatement.setInt(4, user.getType());

			prepStatement.execute();
			prepStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(
				"Database Error - Update User failure: " + e.getSQLState());
		} finally {
			try {
				if (prepStatement != null)
					prepStatement.close();
			} catch (SQLException e1) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e1.getSQLState());
			}
		}

	}

	/**
	 * Method useConnection.
	 * @param dataConnection
	 */
	public void useConnection(DataConnection dataConnection) throws Exception {
		// The connection is taken once and shared by all synchronized methods of this instance, so
		// calls through it are serialized per object, not per connection.
		this.dataConnection = dataConnection;
		this.connection = (Connection) dataConnection.getConnection();
	}

}
