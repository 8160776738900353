/*
 * Stores and queries the server's bundles, registry entries, packages, services, resources,
 * snapshots, stations, users, sessions, groups, rights and push-install jobs and tasks, all
 * through the one JDBC connection that useConnection must supply before any other call. Most
 * public readers build a WHERE clause, usually doubling single quotes in text values, and pass it
 * to a select, count or delete helper that appends it after a fixed table name and maps each row
 * by position through a get...FromResult method whose indexes follow the matching
 * get...SELECTFields list. Inserts, updates and some lookups bind values through prepared
 * statements instead. Most methods that run SQL are synchronized on the instance, and nested calls
 * re-enter that lock. A static initializer reads an application list once per class load and turns
 * it into a bundle-name filter, which selectApplications combines with platform, impl-type and
 * station-authorization checks.
 */
package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SnapShotImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.RightContainer;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.common.SpecVersion;
import com.ibm.ive.eccomm.server.impl.common.Version;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleResourceImpl;
import java.sql.PreparedStatement;
import java.util.Enumeration;

/**
 * Each instance works on the connection handed to useConnection, while the application-name filter
 * built in the static block is shared by every instance in the class loader.
 */
public class JDBCAccess implements DataAccess, ServerConstants {

	/**
	 * Kept from useConnection so that BundleImpl, BundleInfoImpl and PushInstallJob objects built
	 * from result rows receive it in their constructors.
	 */
	protected DataConnection dataConnection = null;
	/**
	 * Every statement in this class is created on this connection, so until useConnection has run
	 * it is null and the first createStatement or prepareStatement call fails with a
	 * NullPointerException.
	 */
	protected Connection connection = null;

	/* locks for counter objects */
	protected static Object counter1_lock = new Object();
	protected static Object counter2_lock = new Object();
	protected static Object counter3_lock = new Object();
	
	/* maintain user selectable bundles list */
	protected static Hashtable userSelectableApplications=new Hashtable();
	/**
	 * Parenthesized OR of BndName equalities, or empty when the file yields no usable names or
	 * cannot be opened; selectApplications adds it to its WHERE clause only when it is non-empty.
	 */
	protected static String bundleIsApplication="";
	static {
		try {
			// The resource path is concatenated directly with the file name, so it has to end with
			// a path separator for the file to be found; any failure while opening or reading
			// falls into the empty catch below and leaves whatever was built so far.
			String app_file=Config.getResourcePath()+"applications.txt";
			String entry=null;
			String line=null;
			BufferedReader reader=null;
			reader = new BufferedReader(new FileReader(app_file));
			while ((line = reader.readLine()) != null) {
				// Each line goes through Tools.strip before testing; an empty result or one
				// beginning with '#' is skipped, and a name already in the set is skipped so it
				// appears only once in the SQL filter.
				entry= Tools.strip(line);
				if ((entry.length() > 0) &&
				    (entry.charAt(0) != '#') &&
				    (!userSelectableApplications.containsKey(entry))) {
					// The first accepted name opens the clause and each later one is joined with
					// OR; for the names alpha then beta the finished value is " (BndName = 'alpha'
					// OR BndName = 'beta') ".
					if (userSelectableApplications.size()==0) bundleIsApplication=" (";
					else bundleIsApplication+=" OR ";
					bundleIsApplication+="BndName = '"+entry+"'";
					userSelectableApplications.put(entry,"");
				}
			}

			// The reader is closed only on this normal path; an exception thrown earlier skips the
			// close because the catch below does nothing.
			reader.close();

			// The closing parenthesis is added only when at least one name was accepted, so an
			// empty or all-comment file leaves the filter as the empty string rather than a lone
			// bracket.
			if (userSelectableApplications.size()>0) bundleIsApplication+=") ";
			
		}
		catch (Exception e) { // ignore exception.
		}
	}

	// ImplTypeCompatibility methods

	public synchronized boolean checkImplTypeCompatibility(
		String implementorType,
		String toBeUpdatedImplType)
		throws Exception {
		// Answers whether ITCompatibility has a row pairing implementorType with
		// toBeUpdatedImplType: true as soon as one row is found, false when none is. A null
		// argument becomes the text null through String.valueOf, so it can only match a row
		// holding that text.
		Statement statement = null;
		ResultSet result = null;
		String query = null;
		boolean compatible = false;

		try {
			// Quotes in both values are doubled so each stays inside its literal; the ORDER BY
			// cannot change the answer because only the existence of a first row is tested.
			query =
				"SELECT ItcCompatType from ITCompatibility where "
					+ "ItcName='"
					+ String.valueOf(implementorType).replace("'", "''")
					+ "'"
					+ " AND ItcCompatType='"
					+ String.valueOf(toBeUpdatedImplType).replace("'", "''")
					+ "' ORDER BY ItcOrder";

			statement = connection.createStatement();
			result = statement.executeQuery(query);
			// notice if there is data...
			if (result.next()) {
				// One row is enough; further rows, if the table holds duplicates of the pair, are
				// never read.
				compatible = true;
			}
			// Closing here and nulling the references lets the finally block skip a second close
			// on the normal path, while on an exception path it still releases whatever had been
			// opened.
			result.close();
			result = null;
			statement.close();
			statement = null;

		} catch (SQLException e) {
			// SQL failures are rethrown as a plain Exception carrying only the SQLState, so
			// callers see neither the driver message nor the original stack trace.
			throw new Exception(
				"Database Error - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			// Any non-SQL exception, including a NullPointerException from an unset connection, is
			// wrapped with its toString text.
			throw new Exception(
				"Internal Database Error - selectCompatibleImplTypes():" + e);
		} finally {
			// If a close here throws, the new Exception replaces whatever exception was already
			// leaving the try or catch blocks, as Java finally semantics dictate; the same holds
			// in every finally block of this class.
			try {
				if (result != null) {
					result.close();
				}
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}
		return compatible;
	}

	public synchronized void deleteAllImplTypeCompatibility() throws Exception {

		// Removes every ITCompatibility row with no WHERE clause; afterwards
		// checkImplTypeCompatibility answers false and selectImplTypeCompatibility returns an
		// empty Vector until rows are added again through insertImplTypeCompatibility.
		Statement statement = null;
		String query = null;

		try {
			query =
				"Delete from ITCompatibility";

			statement = connection.createStatement();
			statement.executeUpdate(query);

			// The statement is closed here but not nulled, so the finally block closes it a second
			// time; JDBC defines close on an already closed Statement as having no effect.
			statement.close();

		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete ImplTypeCompatibility: "
					+ e.getSQLState()
					+ " / "
					+ e.getMessage());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// BndGrpMembership methods

	public synchronized void deleteBndGrpMembership(String bndName)
		throws Exception {

		// Deletes every membership row of the named bundle in one statement, taking it out of all
		// bundle groups at once; membership is keyed by bundle name, so every stored version of
		// the name is affected together.
		Statement statement = null;
		String query = null;

		try {
			query =
				"Delete from BndGrpMembership where BgmBndName = '"
					+ String.valueOf(bndName).replace("'", "''")
					+ "' ";

			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();

		} catch (SQLException e) {
			// Unlike several other deletes, this message includes the driver's message text after
			// the SQLState.
			throw new Exception(
				"Database Error - Delete from GroupMembership failure: "
					+ e.getSQLState()
					+ " / "
					+ e.getMessage());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// Bundle methods

	public synchronized void deleteBundle(String bundleKey) throws Exception {
		// Deletes a Bundle row by BndKey only after confirming that no snapshot refers to it; the
		// reference check and the delete run as separate statements, both while this instance's
		// lock is held.
		Statement statement = null;
		String query = null;

		// cannot delete if bundle is referenced by snapshots.
		Vector snapshot_ref =
			this.selectSnapshotReferencesForBundle(bundleKey);
		// With references from snapshots A and B the message reads "Bundle is Referenced by
		// SnapShots: A AND B": the first name gets the lead text and every later name is prefixed
		// with AND. The exception is thrown before any DELETE runs.
		if (snapshot_ref != null && snapshot_ref.size() > 0) {
			// ok name snapshots and cancel this delete.
			String out_string = "";
			for (int i = 0; i < snapshot_ref.size(); i++) {
				SnapShotImpl current =
					(SnapShotImpl) snapshot_ref.elementAt(i);
				if (i == 0) {
					out_string += "Bundle is Referenced by SnapShots: ";
					out_string += current.getName();
				} else {
					out_string += " AND ";
					out_string += current.getName();
				}
			}

			throw new Exception(out_string);
		}
		try {
			// This statement targets the Bundle table alone; no delete is issued here against the
			// package, service, resource, registry or membership tables that also carry the key or
			// name.
			query =
				"Delete from Bundle where BndKey = '"
					+ String.valueOf(bundleKey).replace("'", "''")
					+ "' ";

			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();

		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete bundle failure: " + e.getSQLState());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// Group methods

	public synchronized void deleteGroup(String grpID) throws Exception {
		// Deletes the group row by its ID; this method issues no delete against the membership or
		// rights tables that may hold the same ID.
		Statement statement = null;
		String query = null;

		try {
			query =
				"Delete from GROUP where GrpID = '"
					+ String.valueOf(grpID).replace("'", "''")
					+ "' ";

			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();

		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete group failure: "
					+ e.getSQLState()
					+ " / "
					+ e.getMessage());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}
	}

	// PushInstallJob methods
	public void deletePushInstallJob(String pijID) throws Exception {
		// Builds the clause for one job ID, quotes doubled, and hands it to the shared helper,
		// which takes the instance lock even though this wrapper does not.
		String query =
			" where PijID = '"
				+ String.valueOf(pijID).replace("'", "''")
				+ "' ";

		deletePushInstallJobs(query);
	}

	/**
	 * The clause is appended verbatim after the table name, so it may begin with WHERE or, as in
	 * purgePushInstallJobs, with the alias " PJ where". A null or empty clause leaves the DELETE
	 * unqualified and removes every job.
	 */
	private synchronized void deletePushInstallJobs(String where)
		throws Exception {
		Statement statement = null;
		String query = null;
		String whereClause = "";
		if (where != null && where.length() > 0)
			whereClause = where;

		try {
			query = "Delete from PushInstallJob " + whereClause;
			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();
		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete PushInstallJobs failure: "
					+ e.getSQLState());
		} finally {
			try {
				if (statement != null) { 
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}
	}

	// PushInstallTask methods

	public void deletePushInstallTask(String pitID) throws Exception {
		// Targets a single task by PitID through the shared helper.
		String query =
			" where PitID = '"
				+ String.valueOf(pitID).replace("'", "''")
				+ "' ";

		deletePushInstallTasks(query);
	}
	
	public void deletePushInstallTasksByBndName(String bndName) throws Exception {
		// Removes every task for the bundle name across all stations and jobs, whatever the task
		// status.
		String query =
			" where PitBndName = '"
				+ String.valueOf(bndName).replace("'", "''")
				+ "' ";

		deletePushInstallTasks(query);
	}

	/**
	 * Same contract as deletePushInstallJobs: the clause follows the table name verbatim, and an
	 * empty one deletes every task.
	 */
	private synchronized void deletePushInstallTasks(String where)
		throws Exception {
		Statement statement = null;
		String query = null;
		String whereClause = "";
		if (where != null && where.length() > 0)
			whereClause = where;

		try {
			query = "Delete from PushInstallTask " + whereClause;
			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();
		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete PushInstallTask failure: "
					+ e.getSQLState());

		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// Session methods

	public synchronized void deleteSession(SessionImpl session)
		throws Exception {

		// Only the session's ID is used; the other fields of the object play no part in the delete
		// and the object is left unchanged.
		String key = session.getID();
		Statement statement = null;
		String query = null;

		try {
			query =
				"Delete from SESSION where SesID = '"
					+ String.valueOf(key).replace("'", "''")
					+ "' ";

			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();
			// Nulling the reference after a successful close tells the finally block there is
			// nothing left to release.
			statement = null;
		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete session failure: " + e.getSQLState());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// Session methods

	public synchronized void deleteSession(String key) throws Exception {

		// Looks the session up first and deletes only when it exists, so an unknown key is a
		// silent no-op. Both nested calls re-enter this object's monitor, which Java allows
		// because synchronized locks are reentrant.
		SessionImpl session = selectSession(key);
		if (session != null)
			deleteSession(session);

	}

	// Session methods

	public synchronized void deleteSessionsForStation(StationImpl sta)
		throws Exception {

		// Removes every session tied to the station in one statement; rows whose Ses_StaID is null
		// never compare equal and stay.
		String stationKey = sta.getID();
		Statement statement = null;
		String query = null;

		try {
			query =
				"Delete from SESSION where Ses_StaID = '"
					+ String.valueOf(stationKey).replace("'", "''")
					+ "' ";

			statement = connection.createStatement();
			statement.executeUpdate(query);

			
			statement.close();
			statement=null;

		} catch (SQLException e) {
			throw new Exception(
				"Database Error - deleteSessionsForStation: "
					+ e.getSQLState());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// SnapShot methods

	public synchronized void deleteSnapShot(SnapShotImpl snapShot)
		throws Exception {

		// Only the snapshot's ID reaches the delete; the nested synchronized call re-enters the
		// lock already held.
		String key = snapShot.getID();
		deleteSnapShot(key);
	}

	// SnapShot methods

	public synchronized void deleteSnapShot(String key) throws Exception {

		// Deletes by SnpKey without the reference check that deleteBundle performs in the other
		// direction.
		Statement statement = null;
		String query = null;

		try {
			query =
				"Delete from SNAPSHOT where SnpKey = '"
					+ String.valueOf(key).replace("'", "''")
					+ "' ";

			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();
			statement=null;

		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete snapshot failure: " + e.getSQLState());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// StaGrpMembership methods

	public synchronized void deleteStaGrpMembership(String sta_id)
		throws Exception {

		// Removes all group memberships of one station at once, so afterwards the station belongs
		// to no station group.
		Statement statement = null;
		String query = null;

		try {
			query =
				"Delete from StaGrpMembership where Sgm_StaID = '"
					+ String.valueOf(sta_id).replace("'", "''")
					+ "' ";

			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();

		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete Station from GroupMembership failure: "
					+ e.getSQLState()
					+ " / "
					+ e.getMessage());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// Station methods

	public synchronized void deleteStation(StationImpl sta) throws Exception {

		// Only the station's ID is used; the delegate holds the lock for the delete itself.
		String key = sta.getID();
		deleteStation(key);

	}

	// Station methods

	public synchronized void deleteStation(String key) throws Exception {

		// Deletes the STATION row by StaID; sessions of the station are removed by
		// deleteSessionsForStation, which this method does not call.
		Statement statement = null;
		String query = null;

		try {
			query =
				"Delete from STATION where StaID = '"
					+ String.valueOf(key).replace("'", "''")
					+ "' ";

			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();

		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete station failure: " + e.getSQLState());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// StationRights methods
	public void deleteStationRight(String sri_id) throws Exception {

		// Targets one station right by SriID through the shared deleteStationRights helper.
		String query =
			" where SriID = '"
				+ String.valueOf(sri_id).replace("'", "''")
				+ "' ";
		deleteStationRights(query);

	}

	public void deleteStationRightsByBndName(String bndName) throws Exception {

		// Matches SriBndName only; rights that insertStationRight stored under relations 6 and 7
		// keep the bundle side in Sri_BndGroupID and are not selected by this clause.
		String query =
			" where SriBndName = '"
				+ String.valueOf(bndName).replace("'", "''")
				+ "' ";
		deleteStationRights(query);

	}

	/**
	 * The clause is appended verbatim after StaRights; a null or empty one removes every station
	 * right.
	 */
	private synchronized void deleteStationRights(String where)
		throws Exception {
		Statement statement = null;
		String query = null;
		String whereClause = "";
		if (where != null && where.length() > 0)
			whereClause = where;

		try {
			query = "Delete from StaRights " + whereClause;
			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();
		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete  from deleteStationRights failure: "
					+ e.getSQLState()
					+ " / "
					+ e.getMessage());
		} finally {
			try {
				if (statement != null) { 
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// User methods

	public void deleteUser(UserImpl user) throws Exception {

		// Not synchronized itself; the String overload it calls holds the lock for the delete.
		String key = user.getID();
		deleteUser(key);
	}

	public synchronized void deleteUser(String key) throws Exception {

		// Deletes the USER row only; this method issues no delete on sessions, group memberships
		// or user rights.
		Statement statement = null;
		String query = null;

		try {
			query =
				"Delete from USER where UsrID = '"
					+ String.valueOf(key).replace("'", "''") + "' ";


			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();

		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete user failure: " + e.getSQLState());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}

	// UserRightsmethods

	public void deleteUserRight(String uri_id) throws Exception {

		// Targets one user right by UriID through deleteUserRights.
		String query =
			" where UriID = '"
				+ String.valueOf(uri_id).replace("'", "''")
				+ "' ";
		deleteUserRights(query);

	}

	public void deleteUserRightsByBndName(String bndName) throws Exception {

		// Matches UriBndName only; rights stored with a bundle group in Uri_BndGroupID are not
		// selected by bundle name here.
		String query =
			" where UriBndName = '"
				+ String.valueOf(bndName).replace("'", "''")
				+ "' ";
		deleteUserRights(query);

	}

	/**
	 * The clause is appended verbatim after UsrRights; a null or empty clause deletes all user
	 * rights.
	 */
	private synchronized void deleteUserRights(String where) throws Exception {
		Statement statement = null;
		String query = null;
		String whereClause = "";
		if (where != null && where.length() > 0)
			whereClause = where;

		try {
			query = "Delete from UsrRights " + whereClause;
			statement = connection.createStatement();
			statement.executeUpdate(query);

			statement.close();
		} catch (SQLException e) {
			throw new Exception(
				"Database Error - Delete  from deleteUserRights failure: "
					+ e.getSQLState()
					+ " / "
					+ e.getMessage());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new Exception(
					"Database Error - SQL Exception SQLState: "
						+ e.getSQLState());
			}
		}

	}




    
	

    /**
     * Binds the user ID as a parameter instead of building a literal, so no quote doubling is
     * needed; every group membership of the user is removed at once.
     */
    public synchronized void deleteUsrGrpMembership(String usrID) throws Exception{
        String query = null;
        PreparedStatement stmt = null;
        try{
            query = "Delete from UsrGrpMembership where Ugm_UsrID = ? ";
            stmt = connection.prepareStatement(query);
            stmt.setString(1,usrID);
            stmt.executeUpdate();
            stmt.close();
        }catch (SQLException e){
            throw new Exception("Database Error - Delete User from GroupMembership failure: "+ e.getSQLState()+" / "+e.getMessage());
        }finally{
            try{
                if (stmt != null){
                	stmt.close();
                }
            }catch(SQLException e){
                throw new Exception("Database Error - SQL Exception SQLState: "+ e.getSQLState());
            }
        }        
    }


	/**
	 * Checks whether a station right exists. Supported combination types:
	 * 6: bundle group / station group
	 * 7: bundle group / station
	 * 8: bundle / station group
	 * 9: bundle / station
	 */
	public boolean doesStationRightExists(int aRightType, RightContainer aContainer ) throws Exception {

		// The right type decides which column must equal rightFor and which must equal rightTo;
		// any type outside 6 to 9 throws before a query is built.
		String field1	    = null;	
		String field2 	    = null;
				
		if (aRightType == 6){
				field1 = " Sri_BndGroupID ";
				field2 = " Sri_StaGroupID ";
			}
		else if (aRightType == 7){
			field1 = " Sri_BndGroupID ";
			field2 = " Sri_StaID ";					
		}
		else if(aRightType == 8){
			field1 = " SriBndName ";
			field2 = " Sri_StaGroupID ";					
		}
		else if(aRightType == 9){
			field1 = " SriBndName ";
			field2 = " Sri_StaID ";			
		}else{			
			throw new Exception("Invalid Rights-Combination type in : doesStationRightExists(..,..)");
		}
		// For type 9 with rightFor b1 and rightTo s7 the clause is " where  SriBndName  = 'b1' AND
		// Sri_StaID  = 's7' "; the padded field strings only add harmless spaces.
		String where = " where "+field1+" = '"+escapeLiteral(aContainer.getRightFor())+"' AND "+
				  field2+" = '"+escapeLiteral(aContainer.getRightTo())+"' ";

		// Existence is derived from a count, so duplicate rights rows for the same pair still give
		// true.
		if (this.selectStationRightsCount(where)==0){
			return false;
		}
		
		return true;		
	}
	/**
	 * Checks whether a user right exists. Supported combination types:
	 * 6: bundle group / user group
	 * 7: bundle group / user
	 * 8: bundle / user group
	 * 9: bundle / user
	 */
	public boolean doesUserRightExists(int aRightType, RightContainer aContainer ) throws Exception {

		// Same mapping as doesStationRightExists, over the UsrRights columns: type 6 pairs bundle
		// group with user group, 7 bundle group with user, 8 bundle with user group, 9 bundle with
		// user.
		String field1	    = null;	
		String field2 	    = null;
		
		if (aRightType == 6){
				field1 = " Uri_BndGroupID ";
				field2 = " Uri_UsrGroupID ";
		}
		else if (aRightType == 7){
			field1 = " Uri_BndGroupID ";
			field2 = " Uri_UsrID ";					
		}
		else if(aRightType == 8){
			field1 = " UriBndName ";
			field2 = " Uri_UsrGroupID ";					
		}
		else if(aRightType == 9){
			field1 = " UriBndName ";
			field2 = " Uri_UsrID ";			
		}else{			
			throw new Exception("Invalid Rights-Combination type in : doesUserRightExists(..,..)");
		}
		// Values are escaped by doubling quotes; the right type alone decides the column names, so
		// no caller text reaches them.
		String where = " where "+field1+" = '"+escapeLiteral(aContainer.getRightFor())+"' AND "+
				  field2+" = '"+escapeLiteral(aContainer.getRightTo())+"' ";

		// A count of one or more returns true, zero returns false.
		if (this.selectUserRightsCount(where)==0){
			return false;
		}
		
		return true;		
	}


    /**
     * Maps one row of a query built from getBundleSELECTFields: columns 1 to 22 follow
     * getBundleInfoSELECTFields and column 23 is BndData. Reordering either field list without
     * changing these indexes would feed values to the wrong setters.
     */
    private BundleImpl getBundleFromResult(ResultSet rs) throws SQLException, Exception{

        BundleImpl bundle = new BundleImpl(this.dataConnection);
        
        bundle.setName(rs.getString(1));
        bundle.setVersion(rs.getString(2));
        bundle.setProcessor(rs.getString(3));
        bundle.setAddressLength(rs.getString(4));
        bundle.setEndian(rs.getString(5));
        bundle.setOS(rs.getString(6));
        bundle.setOSVersion(rs.getString(7));
        bundle.setImplType(rs.getString(8));
        bundle.setVM(rs.getString(9));
        bundle.setLanguage(rs.getString(10));
        bundle.setCountry(rs.getString(11));
        bundle.setReplacesID(rs.getString(12));
        bundle.setDateRegistered(rs.getString(13));
        bundle.setDateLastAccessed(rs.getString(14));
        bundle.setDateReleased(rs.getString(15));
        // BndStatus, BndSize and BndType are read with getInt, which JDBC defines to return 0 for
        // SQL NULL.
        bundle.setStatus(rs.getInt(16));
        bundle.setDescription(rs.getString(17));
        bundle.setBundleSize(rs.getInt(18));
        bundle.setBundleType(rs.getInt(19));
        bundle.setManifestID(rs.getString(20));
        bundle.setRomVersion(rs.getString(21));
        bundle.setBundleKey(rs.getString(22));
        // The stored bundle bytes are read with every row, which is the only difference from
        // getBundleInfoFromResult.
        bundle.setBundleData(rs.getBytes(23));
            
        return bundle;
    }
    
    /**
     * Uses the same positions 1 to 22 as getBundleFromResult without BndData; it serves every
     * query built from getBundleInfoSELECTFields, including those that join BundlePackage,
     * BundleService or BundleResource, since the select list names only Bundle columns.
     */
    private BundleInfoImpl getBundleInfoFromResult(ResultSet rs) throws SQLException, Exception{
        BundleInfoImpl bi = new BundleInfoImpl(this.dataConnection);
        
        bi.setName(rs.getString(1));
        bi.setVersion(rs.getString(2));
        bi.setProcessor(rs.getString(3));
        bi.setAddressLength(rs.getString(4));
        bi.setEndian(rs.getString(5));
        bi.setOS(rs.getString(6));
        bi.setOSVersion(rs.getString(7));
        bi.setImplType(rs.getString(8));
        bi.setVM(rs.getString(9));
        bi.setLanguage(rs.getString(10));
        bi.setCountry(rs.getString(11));
        bi.setReplacesID(rs.getString(12));
        bi.setDateRegistered(rs.getString(13));
        bi.setDateLastAccessed(rs.getString(14));
        bi.setDateReleased(rs.getString(15));
        bi.setStatus(rs.getInt(16));
        bi.setDescription(rs.getString(17));
        bi.setBundleSize(rs.getInt(18));
        bi.setBundleType(rs.getInt(19));
        bi.setManifestID(rs.getString(20));
        bi.setRomVersion(rs.getString(21));
        bi.setBundleKey(rs.getString(22));
            
        return bi;
    }

    /**
     * The BundleInfoImpl constructor that takes a string parses it into attributes, and this
     * method turns them into an eleven-column equality: name, version, processor, address length,
     * endian, OS, OS version, VM, impl type, language and country.
     */
    private String getBundleInfoPK(String bndKey) throws Exception{
        BundleInfoImpl bi = new BundleInfoImpl(bndKey);
        // Both versions pass through Version.asExpandedString because inserts and updates store
        // them in that form; an unexpanded value would not equal the stored text.
        return " BndName             = '"+escapeLiteral(bi.getName())+"' AND "+
            "BndVersion       = '"+escapeLiteral(new Version(bi.getVersion()).asExpandedString())+"' AND "+	    
            "BndProcessor     = '"+escapeLiteral(bi.getProcessor())+"' AND "+
            "BndAddressLength = '"+escapeLiteral(bi.getAddressLength())+"' AND "+
            "BndEndian        = '"+escapeLiteral(bi.getEndian())+"' AND "+
            "BndOS            = '"+escapeLiteral(bi.getOS())+"' AND "+
            "BndOSVersion     = '"+escapeLiteral(new Version(bi.getOSVersion()).asExpandedString())+"' AND "+
            "BndVM            = '"+escapeLiteral(bi.getVM())+"' AND "+
            "BndImplType      = '"+escapeLiteral(bi.getImplType())+"' AND "+
            "BndLanguage      = '"+escapeLiteral(bi.getLanguage())+"' AND "+
            "BndCountry       = '"+escapeLiteral(bi.getCountry())+"' ";
    }
    
    /**
     * Column order here fixes the index every getBundleInfoFromResult read uses; BndKey is last,
     * at position 22.
     */
    private String getBundleInfoSELECTFields(){
        return " BndName,BndVersion, BndProcessor,BndAddressLength,"+
               "BndEndian,BndOS,BndOSVersion,BndImplType,BndVM, BndLanguage, BndCountry,"+
               "BndReplacesID, BndDateRegistered,BndDateLastAccess,BndDateReleased,BndStatus,"+
               "BndDescription,BndSize,BndType,BndManifestID,BndRomVersion,BndKey ";
    }
    
    /**
     * Positions follow getBundlePackageSELECTFields: bundle key, name, spec data, version, type.
     */
    private PackageSpecification getBundlePackageFromResult(ResultSet rs) throws SQLException{
        PackageSpecification ps = new PackageSpecification();
        
        ps.setAssociatedBundleKey(rs.getString(1));
        
        ps.setName(rs.getString(2));
        ps.setSpecData(rs.getString(3));
        ps.setVersion(rs.getString(4));
        ps.setType(rs.getInt(5));
            
        return ps;
    }

    private String getBundlePackageSELECTFields(){
    	return " Bnp_BndKey, BnpName, BnpSpecData, BnpVersion, BnpType ";
    }
    
    /**
     * Positions follow getBundleRegInfoSELECTFields; BnrStatus is read as an int, so a NULL status
     * becomes 0.
     */
    private BundleRegInfo getBundleRegInfoFromResult(ResultSet rs) throws SQLException, Exception{
        BundleRegInfo bri = new BundleRegInfo();
        
        bri.setBndKey(rs.getString(1));
        bri.setName(rs.getString(2));
        bri.setVersion(rs.getString(3));
        bri.setDateRegistered(rs.getString(4));
        bri.setStatus(rs.getInt(5));
        bri.setUserSubmitted(rs.getString(6));
            
        return bri;
    }
    
    private String getBundleRegInfoSELECTFields(){
        return " Bnr_BndKey,BnrName,BnrVersion,BnrDateRegistered,BnrStatus,BnrUsrSubmitted ";
    }

    /**
     * Reads the three BundleResource columns by position; the Bnr prefix is shared with
     * BundleRegistry columns, and the table named in the query decides which is read.
     */
    private BundleResourceImpl getBundleResourceFromResult(ResultSet rs) throws SQLException{
        BundleResourceImpl br = new BundleResourceImpl();
        
        br.setAssociatedBundleKey(rs.getString(1));
        br.setName(rs.getString(2));
        br.setQuantity(rs.getInt(3));
            
        return br;
    }
    
    private String getBundleResourceSELECTFields(){
        return " Bnr_BndKey, BnrName, BnrQuantity ";
    }
    
    /**
     * Appends BndData to the info list, so column 23 exists only in queries built from this
     * method, such as selectBundles.
     */
    private String getBundleSELECTFields(){
        return getBundleInfoSELECTFields()+", BndData ";
    }

    /**
     * Same positional layout as the package mapper, over the BundleService columns.
     */
    private ServiceSpecification getBundleServiceFromResult(ResultSet rs) throws SQLException{
        ServiceSpecification ss = new ServiceSpecification();
        
        ss.setAssociatedBundleKey(rs.getString(1));
        ss.setName(rs.getString(2));
        ss.setSpecData(rs.getString(3));
        ss.setVersion(rs.getString(4));
        ss.setType(rs.getInt(5));

            
        return ss;
    }
    
    private String getBundleServiceSELECTFields(){
        return " Bns_BndKey, BnsName, BnsSpecData, BnsVersion, BnsType ";
    }

    /**
     * Positions follow getGroupSELECTFields; GrpType is read as an int and holds the values 33, 34
     * or 35 that the group selectors filter on.
     */
    private Group getGroupFromResult(ResultSet rs) throws SQLException{
        Group groupInfo = new Group();
        
        groupInfo.setID(rs.getString(1));
        groupInfo.setName(rs.getString(2));
        groupInfo.setType(rs.getInt(3));

            
        return groupInfo;
    }
    
    private String getGroupSELECTFields(){
        return " GrpID, GrpName, GrpType ";
    }
    
    
    /**
     * Builds a PushInstallJob bound to this instance's DataConnection from the five job columns;
     * the date strings are passed to the setters as read.
     */
    private PushInstallJob getPushInstallJobFromResult(ResultSet rs) throws SQLException, Exception{
        PushInstallJob pij = new PushInstallJob(this.dataConnection);
        
        pij.setJobID(rs.getString(1));
        pij.setUserInitiated(rs.getString(2));
        pij.setDescription(rs.getString(3));
        pij.setDateInitiated(rs.getString(4));
        pij.setDateNotLaterThan(rs.getString(5));
            
        return pij;
    }
    
    private String getPushInstallJobSELECTFields(){
        return " PijID,Pij_UsrID,PijDescription,PijDateInitiated,PijDateNotAfter ";
    }
    
    /**
     * Reads only columns 1 to 9, so selectNextPushInstallTaskForStation can append PijDateNotAfter
     * and SortKey after them without disturbing the mapping.
     */
    private PushInstallTask getPushInstallTaskFromResult(ResultSet rs) throws Exception{
        PushInstallTask pit = new PushInstallTask();
        
        pit.setTaskID(rs.getString(1));
        pit.setBundleName(rs.getString(2));
        pit.setBundleVersion(rs.getString(3));
        pit.setBundleURL(rs.getString(4));
        pit.setStationID(rs.getString(5));
        pit.setJobID(rs.getString(6));
        pit.setDatePlacedInProcess(rs.getString(7));
        pit.setRequestType(rs.getInt(8));
        pit.setStatus(rs.getInt(9));

            
        return pit;
    }
    
    /**
     * The nine names here must stay in the order getPushInstallTaskFromResult reads them.
     */
    private String getPushInstallTaskSELECTFields(){
        return " PitID,PitBndName,PitBndVersion,PitBndURL,Pit_StaID,"+
               "Pit_PijID,PitDatePlacedInPro,PitReqType,PitStatus ";
    }

    /**
     * Maps the fourteen snapshot columns; the bytes at position 14 are what
     * selectSnapshotReferencesForBundle searches for bundle keys.
     */
    private SnapShotImpl getSnapShotFromResult(ResultSet rs) throws SQLException, Exception{
        SnapShotImpl snapShot = new SnapShotImpl();
        
        snapShot.setName(rs.getString(1));
        snapShot.setProcessor(rs.getString(2));
        snapShot.setAddressLength(rs.getString(3));
        snapShot.setEndian(rs.getString(4));
        snapShot.setOS(rs.getString(5));
        snapShot.setOSVersion(rs.getString(6));
        snapShot.setImplType(rs.getString(7));
        snapShot.setVM(rs.getString(8));
        snapShot.setLanguage(rs.getString(9));
        snapShot.setCountry(rs.getString(10));
        snapShot.setDateRegistered(rs.getString(11));
        snapShot.setDescription(rs.getString(12));
        snapShot.setID(rs.getString(13));
        snapShot.setData(rs.getBytes(14));
            
        return snapShot;
    }
    
    private String getSnapShotSELECTFields(){
        return " SnpName,SnpProcessor,SnpAddressLength,SnpEndian,SnpOS,SnpOSVersion,"+
               "SnpImplType,SnpVM, SnpLanguage, SnpCountry,SnpDateRegistered,SnpDescription,"+
               "SnpKey,SnpData";
    }

    /**
     * Positions follow getStationSELECTFields; the service port is read as an int, so NULL becomes
     * 0.
     */
    private StationImpl getStationFromResult(ResultSet rs) throws SQLException{
        StationImpl station = new StationImpl();

        station.setID(rs.getString(1));
        station.setNetworkAddress(rs.getString(2));
        station.setServiceName(rs.getString(3));
        station.setClientVersion(rs.getString(4));
        station.setServicePort(rs.getInt(5));            
        
        return station;
    }
    
    
    private String getStationSELECTFields(){
        return " StaID, StaNetAddress, StaServiceName, StaClientVersion, StaServicePort ";
    }
    /**
     * Positions follow getUserSELECTFields; the password column is copied into the UserImpl as
     * stored.
     */
    private UserImpl getUserFromResult(ResultSet rs) throws SQLException{
        UserImpl user = new UserImpl();
        
        user.setID(rs.getString(1));
        user.setPassword(rs.getString(2));
        user.setType(rs.getInt(3));
        user.setFirstName(rs.getString(4));
        user.setLastName(rs.getString(5));
        
        
        return user;
    }
    
    

    /**
     * UsrType is third here but fifth in insertUser's column list; each method's indexes only need
     * to agree with its own list.
     */
    private String getUserSELECTFields(){
        return " UsrID, UsrPassword, UsrType, UsrFirstName, UsrLastName ";
    }
    

    /**
     * Writes one Bundle row with bound parameters, bundle bytes included; version and OS version
     * are stored in Version's expanded form so the equality and comparison queries that use
     * expanded strings find them.
     */
    public synchronized void insertBundle(BundleImpl aBundle)  throws Exception{
        PreparedStatement stmt = null;
        // The column order of this INSERT differs from getBundleSELECTFields, with BndKey first
        // and BndStatus nineteenth, so the parameter indexes below follow this list rather than
        // the select list.
        String query = 
            "Insert into Bundle (BndKey, BndName,BndVersion,BndProcessor,BndAddressLength,"+
            "BndEndian,BndOS,BndOSVersion,BndImplType,BndVM,BndLanguage,BndCountry,"+
            "BndReplacesID,BndDateRegistered,BndDateLastAccess,BndDateReleased,BndSize,"+
            "BndType,BndStatus,BndDescription,BndManifestID,BndRomVersion,BndData)  values "+
            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        try{
            stmt = connection.prepareStatement(query);
            
            stmt.setString(1,aBundle.getBundleKey());        
            stmt.setString(2,aBundle.getName());
            stmt.setString(3,(new Version(aBundle.getVersion()).asExpandedString()));
            
            stmt.setString(4,aBundle.getProcessor());
            stmt.setString(5,aBundle.getAddressLength());
            stmt.setString(6,aBundle.getEndian());
            
            stmt.setString(7,aBundle.getOS());
            stmt.setString(8,(new Version(aBundle.getOSVersion()).asExpandedString()));
            stmt.setString(9,aBundle.getImplType());
            stmt.setString(10,aBundle.getVM());
            stmt.setString(11,aBundle.getLanguage());
            stmt.setString(12,aBundle.getCountry());
            stmt.setString(13,aBundle.getReplacesID());
            stmt.setString(14,aBundle.getDateRegisteredAsString());
            stmt.setString(15,aBundle.getDateLastAccessedAsString());
            stmt.setString(16,aBundle.getDateReleasedAsString());
            stmt.setInt(17,aBundle.getBundleSize());
            stmt.setInt(18,aBundle.getBundleType());
            stmt.setInt(19,aBundle.getStatus());
            stmt.setString(20,aBundle.getDescription());
            stmt.setString(21,aBundle.getManifestID());
            stmt.setString(22,aBundle.getRomVersion());
            stmt.setBytes(23,aBundle.getBundleData());
            // The boolean returned by execute is ignored; a failed insert surfaces only as an
            // SQLException.
            stmt.execute();
            stmt.close();
        }catch (SQLException e){
            // The stack trace goes to standard error before the failure is rethrown with only the
            // SQLState.
            e.printStackTrace();
            throw new Exception("Database Error - Insert Bundle failure: "+ e.getSQLState());
        }finally{
            try{
                if (stmt != null){
                	stmt.close();
                }
            }catch(SQLException e){
                throw new Exception("Database Error - SQL Exception SQLState: "+ e.getSQLState());
            }
        }
    }

    
    /**
     * Adds one bundle-to-group link keyed by bundle name rather than bundle key, so every version
     * of the name shares the membership; the authorization and group queries join on BgmBndName
     * the same way.
     */
    public synchronized void insertBundleGroup(String aBundleName, String aBundleGroupID) throws Exception{
        PreparedStatement stmt = null;
        String query = "Insert into BndGrpMembership (BgmBndName, Bgm_GrpID) values (?,?)";
        try{
            stmt = connection.prepareStatement(query);
            
            stmt.setString(1,aBundleName);
            stmt.setString(2,aBundleGroupID);
            stmt.execute();
            stmt.close();
        }catch (SQLException e){
            e.printStackTrace();
            throw new Exception("Database Error - Insert BndGrpMembership failure: "+ e.getSQLState()+" / "+e.getMessage());
        }finally{
            try{
                if (stmt != null){
                	stmt.close();
                }
            }catch(SQLException e){
                throw new Exception("Database Error - SQL Exception SQLState: "+ e.getSQLState());
            }
        }        
    }
    

    /**
     * Stores a package spec under its bundle key; the version goes through SpecVersion's expanded
     * form because the package queries compare BnpVersion with expanded strings using >= and >.
     */
    public synchronized void insertBundlePackage(PackageSpecification aBundlePackage) throws Exception{
        PreparedStatement stmt = null;
        String query = "Insert into BundlePackage (Bnp_BndKey, BnpName, BnpSpecData, BnpVersion, BnpType) values (?,?,?,?,?)";
        try{
            stmt = connection.prepareStatement(query);
            
            stmt.setString(1,aBundlePackage.getAssociatedBundleKey());
            stmt.setString(2,aBundlePackage.getName());
            stmt.setString(3,aBundlePackage.getSpecData());
            stmt.setString(4,(new SpecVersion(aBundlePackage.getVersion()).asExpandedString()));
            stmt.setInt(5,aBundlePackage.getType());
            stmt.execute();
            stmt.close();
        }catch (SQLException e){
            e.printStackTrace();
            throw new Exception("Database Error - Insert BundlePackage failure: "+ e.getSQLState());
        }finally{
            try{
                if (stmt != null){
                	stmt.close();
                }
            }catch(SQLException e){
                throw new Exception("Database Error - SQL Exception SQLState: "+ e.getSQLState());
            }
        }
    }
    
    /**
     * Writes one BundleRegistry row, storing the version in expanded form like the Bundle table so
     * registry reads ordered by BnrVersion sort the same text format.
     */
    public synchronized void insertBundleRegInfo(BundleRegInfo aBundleInfo)  throws Exception{
        PreparedStatement stmt = null;
        String query = 
            "Insert into BundleRegistry ( Bnr_BndKey,BnrName,BnrVersion,BnrDateRegistered,BnrStatus,BnrUsrSubmitted) "+
            " values (?,?,?,?,?,?)";

        try{
            stmt = connection.prepareStatement(query);
            
            stmt.setString(1,aBundleInfo.getBndKey());        
            stmt.setString(2,aBundleInfo.getName());
            stmt.setString(3,(new Version(aBundleInfo.getVersion()).asExpandedString()));
            
            stmt.setString(4,aBundleInfo.getDateRegisteredAsString());            
            stmt.setInt(5,aBundleInfo.getStatus());
            stmt.setString(6,aBundleInfo.getUserSubmitted());
            
            stmt.execute();
            stmt.close();
        }catch (SQLException e){
            e.printStackTrace();
            throw new Exception("Database Error - Insert BundleRegInfo failure: "+ e.getSQLState());
        }finally{
            try{
                if (stmt != null){
                	stmt.close();
                }
            }catch(SQLException e){
                throw new Exception("Database Error - SQL Exception SQLState: "+ e.getSQLState());
            }
        }
    }



	
	/**
	 * Insert a new Bundle Resources record into the database.
	 *
	 * @param aBundleResName The bundle resource to insert
	 */
	public synchronized void insertBundleResource(BundleResourceImpl aBundleResName) throws Exception
	{
		// Links a named resource and its quantity to a bundle key;
		// selectActiveBundleInfoByResource finds bundles through this table.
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
			throw new Exception("Database Error - " + "Insert BundleResource failure: " + lSQLException.getSQLState());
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
	 * Insert a new Bundle Services record into the database.
	 *
	 * @param aServiceSpec The bundle service specification to insert
	 */
	public synchronized void insertBundleService(ServiceSpecification aServiceSpec) throws Exception
	{
		// The version is expanded with SpecVersion, matching what
		// selectActiveBundleInfoByServiceSpec and the package queries expect of stored versions.
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into BundleService (Bns_BndKey, BnsName, BnsSpecData, BnsVersion, BnsType) values (?,?,?,?,?)");
			lStatement.setString(1, aServiceSpec.getAssociatedBundleKey());
			lStatement.setString(2, aServiceSpec.getName());
			lStatement.setString(3, aServiceSpec.getSpecData());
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
		// GrpType is stored as given; selectUserGroups, selectStationGroups and selectBundleGroups
		// read back groups of type 33, 34 and 35 respectively.
		PreparedStatement lStatement = null;
		try
		{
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
		// aOrdinal lands in ItcOrder, which selectImplTypeCompatibility uses to order the
		// compatible types it returns.
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into ITCompatibility (ItcName, ItcCompatType, ItcOrder) values (?,?,?)");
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
			// The not-later-than date is optional: only a non-null date is formatted, otherwise a
			// null parameter is bound for PijDateNotAfter.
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
		// PitDatePlacedInPro is not among the inserted columns; updatePushInstallTask is the
		// method that writes it.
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
			// The bundle version is stored expanded, like the version columns of the Bundle and
			// registry tables.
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
		// The session must carry both a user and a station, because their IDs are read here; the
		// dates become text through Clock.getDateTimeAsString, which selectSession reverses with
		// getDateTimeFromString.
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into SESSION (SesID, Ses_UsrID, Ses_StaID, SesDateCreated, SesDateLastAccess) values (?,?,?,?,?)");
			lStatement.setString(1, aSession.getID());
			lStatement.setString(2, aSession.getUserImpl().getID());
			lStatement.setString(3, aSession.getStationImpl().getID());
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
		// Only the OS version is expanded; the snapshot table has no version column of its own.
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
			lStatement.setString(7, new Version(aSnapShot.getOSVersion()).asExpandedString());
			lStatement.setString(8, aSnapShot.getImplType());
			lStatement.setString(9, aSnapShot.getVM());
			lStatement.setString(10, aSnapShot.getLanguage());
			lStatement.setString(11, aSnapShot.getCountry());
			lStatement.setString(12, aSnapShot.getDateRegisteredAsString());
			lStatement.setString(13, aSnapShot.getDescription());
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
		// Writes the five station columns in the same order as getStationSELECTFields.
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into Station (StaID, StaNetAddress, StaServiceName, StaClientVersion, StaServicePort) values (?,?,?,?,?)");
			lStatement.setString(1, aStation.getID());
			lStatement.setString(2, aStation.getNetworkAddress());
			lStatement.setString(3, aStation.getServiceName());
			lStatement.setString(4, aStation.getClientVersion());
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
		// One row links a station to a group; isStationAuthorized and selectGroupsForStation join
		// through this table.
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
		// Relation 6 to 9 chooses which two rights columns receive rightFor and rightTo, with
		// SriID always first; for relation 8 the statement reads Insert into StaRights (SriID,
		// SriBndName, Sri_StaGroupID ) values (?,?,?).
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
			String lInsert = "Insert into StaRights (SriID, " + lRelationName + ") values (?,?,?)";
			lStatement = this.connection.prepareStatement(lInsert);
			// String.valueOf turns a null ID or right value into the four-character text null
			// rather than SQL NULL.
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
		// The column order here puts UsrType last, unlike getUserSELECTFields; the indexes follow
		// this statement.
		PreparedStatement lStatement = null;
		try
		{
			lStatement = this.connection.prepareStatement(
				"Insert into User (UsrID, UsrPassword, UsrFirstName, UsrLastName, UsrType) values (?,?,?,?,?)");
			lStatement.setString(1, aUser.getID());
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
		// One row links a user to a group; isUserAuthorized and selectUsersForGroup join through
		// this table.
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
		// Same relation-to-columns mapping as insertStationRight, over the UsrRights columns.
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
			String lInsert = "Insert into UsrRights (UriID, " + lRelationName + ") values (?,?,?)";
			lStatement = this.connection.prepareStatement(lInsert);
			// String.valueOf turns null values into the text null, as in insertStationRight.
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
		// For station s1 the clause is " where Pit_StaID = 's1' AND PitStatus = 40"; any matching
		// row makes the answer true. A null ID is concatenated as the text null.
		String lWhereClause =
			" where Pit_StaID = '" + lStationID +
			"' AND PitStatus = " + 40;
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
		// A job whose tasks are at 37 and 38 counts zero rows and is finished; one task at 39 or
		// 40 makes it unfinished. A job with no tasks at all also counts zero and is reported
		// finished.
		String lWhereClause =
		" where Pit_PijID = '" + lJobID + 
		"' AND (PitStatus = " + 40 +    
		" OR PitStatus = "+ 39 +") ";       
		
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
	// A job whose tasks are all at 40 counts zero and is not started; a job with no tasks is also
	// not started, while isJobFinished reports it finished.
	String lWhereClause =
		" where Pit_PijID = '" + lJobID + 
		"' AND PitStatus != " + 40;       
		
		int lNumberOfRows =	this.selectPushInstallTasksCount(lWhereClause);
		if (lNumberOfRows == 0)
			return false;
		else
			return true;
	}



	/**
	 * Returns false as soon as a rights entry matches the station and bundle,
	 * directly or through station or bundle group membership; true otherwise.
	 */
	public boolean isStationAuthorized(String stationID, String bundlePK) throws Exception
	{
		// Both inputs are escaped once up front and reused in all four clauses; bundlePK is
		// compared with the name columns SriBndName and BgmBndName.
		stationID = escapeLiteral(stationID);
		bundlePK = escapeLiteral(bundlePK);
		int numRightsFound = 0;
		// First check: a right naming this bundle and this station directly.
		String whereClause = " where SriBndName = '" + bundlePK+"' AND Sri_StaID = '"+stationID+"' ";
		numRightsFound = selectStationRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;
			
		// Second check: the clause starts with a comma, so StaGrpMembership joins StaRights in the
		// FROM list, finding rights on the bundle to any station group the station belongs to.
		whereClause = " ,StaGrpMembership  where Sgm_StaID  = '"+stationID+"' \t\tAND " +
						"SriBndName = '" + bundlePK  +"' AND " +
						"Sri_StaGroupID = Sgm_GrpID";
		numRightsFound = selectStationRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;	
			
		// Third check: rights to this station on any bundle group that contains the bundle name.
		whereClause = " ,BndGrpMembership  where Sri_StaID  = '"+stationID+"' \t\tAND " +
						"BgmBndName = '" + bundlePK  +"' AND " +
						"Sri_BndGroupID = Bgm_GrpID";	
		numRightsFound = selectStationRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;
				
		// Fourth check: rights linking a bundle group holding the bundle to a station group
		// holding the station. Any nonzero count at an earlier stage has already returned, so
		// later queries run only while nothing matched.
		whereClause = " ,BndGrpMembership, StaGrpMembership  where Sri_StaGroupID = Sgm_GrpID AND\t" +
						"Sri_BndGroupID = Bgm_GrpID " +
						"\t\tAND Sgm_StaID = '" + stationID + 
						"'" + " \tAND " +
						"BgmBndName = '" + bundlePK + "'";
		
		numRightsFound = selectStationRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;

		// Reached only when all four counts are zero; selectApplications keeps a bundle exactly
		// when this returns true, so rights rows act there as exclusions.
		return true;	
	}

	/**
	 * Returns false as soon as a rights entry matches the user and bundle,
	 * directly or through user or bundle group membership; true otherwise.
	 */
	public boolean isUserAuthorized(String userID, String bundlePK) throws Exception
	{
		// Same four-stage search as isStationAuthorized over UsrRights, UsrGrpMembership and
		// BndGrpMembership, with the same inverted result: any matching rights row gives false.
		userID = escapeLiteral(userID);
		bundlePK = escapeLiteral(bundlePK);
		int numRightsFound = 0;
		String whereClause = " where UriBndName = '" + bundlePK+"' AND Uri_UsrID = '"+userID+"' ";
		numRightsFound = selectUserRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;
			
		// The leading comma joins user group membership, finding rights on the bundle to any group
		// of the user.
		whereClause = " ,UsrGrpMembership  where Ugm_UsrID  = '"+userID+"' \t\tAND " +
						"UriBndName = '" + bundlePK  +"' AND " +
						"Uri_UsrGroupID = Ugm_GrpID";
		numRightsFound = selectUserRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;	
			
			
		// Rights to this user on a bundle group that holds the bundle name.
		whereClause = " ,BndGrpMembership  where Uri_UsrID  = '"+userID+"' \t\tAND " +
						"BgmBndName = '" + bundlePK  +"' AND " +
						"Uri_BndGroupID = Bgm_GrpID";	
		numRightsFound = selectUserRightsCount(whereClause);
		if(numRightsFound != 0)
			return false;
				
		// Rights linking a bundle group holding the bundle to a user group holding the user.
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
		// Null passes through as null, which later string concatenation prints as null; for
		// O'Brien the result is O''Brien. sqlLiteral performs the same transformation.
		if (value == null)
			return null;
		// Capacity is the input length plus a small margin for added quotes; the buffer grows if
		// more are needed.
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
	 
    public synchronized void purgeBundleReg() throws Exception		
    {
    	String closeErrorMessage="";
        
        Statement delStatement = null;
        // Deletes every registry row whose status is not 42 in one statement; rows at 42 stay.
        String deleteQuery = "Delete from BundleRegistry where BnrStatus != 42";
					  
    
        try
        {
        	delStatement= connection.createStatement();
        	delStatement.executeUpdate(deleteQuery);
        	delStatement.close();
        } catch (SQLException e) 
        {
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
               // A close failure is recorded instead of thrown inside the catch, then raised after
               // it.
               closeErrorMessage ="SQL Exception SQLState: " + e.getSQLState();
            }  
        
            if (closeErrorMessage != "")  
                throw new Exception("Database Error - " + closeErrorMessage);

        } /* end finally */ 
    }
    
	/**
	 * Deletes through the alias PJ so the correlated subqueries can refer to PJ.PijID; the
	 * condition is the one selectPurgeablePushInstallJobs reads with, so that method lists the
	 * jobs this one would remove at the same moment.
	 */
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
		
		// A job with tasks at 37 and 41 goes by the first branch; a job past PijDateNotAfter with
		// one task at 40 and none at 39 goes by the second; any task at 39 keeps it. A null
		// PijDateNotAfter makes the second comparison unknown, so only the first branch can remove
		// such a job.
		deletePushInstallJobs(where);
		
	}
    
    public synchronized BundleImpl selectActiveBundleByURL(String bundleURL) throws Exception
    {
        // Combines the eleven-attribute match from getBundleInfoPK with BndStatus 45 and returns
        // the full bundle, bytes included, only when exactly one row matches; none or several give
        // null.
        String where = " where " + getBundleInfoPK(bundleURL) + " AND " + 
						 "BndStatus = " + 45;        
        
        Vector matches = selectBundles(where);
        
        if (matches != null)
        {
            if (matches.size() == 1)
            {
                return (BundleImpl) matches.elementAt(0);
            }
        }       
        return null;
    }
    
    public Vector selectActiveBundleInfoByName(String name) throws Exception
    {
        // All status-45 builds of the name, highest expanded version text first; an unknown name
        // gives an empty Vector, never null.
        String where = " where " + "BndName = '" + escapeLiteral(name) + "' " + 
        				" AND " +
                  		"BndStatus = " + 45 + " " +
                  		"ORDER BY BndVersion DESC";               
        
        Vector matches = selectBundleInfos(where);
              
        return matches;
    }
    
    public Vector selectActiveBundleInfoByNameAndVersion(String name, String version) throws Exception
    {
        // The version is expanded before comparison; the ORDER BY matters only when several
        // platform builds share that exact version.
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
        // BndVersion > compares the stored expanded text with the expanded argument as strings, so
        // the given version itself is excluded.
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
        // The leading comma joins BundlePackage and keeps status-45 bundles whose package of the
        // given type has the name; a bundle with several matching package rows appears once per
        // row.
        String where = " ,BundlePackage where BndKey = Bnp_BndKey AND  " +
        							"BnpName = '" + escapeLiteral(name) + "'" + " AND " +
                  					" BndStatus = " + 45 + 
                  					" AND " +  
                  					" BnpType = " + importOrExport;
        // The version is expanded after the name clause is built, then appended with >= so it
        // compares against stored expanded text.
        SpecVersion version = new SpecVersion(versionStr);
        
        where = where + " AND BnpVersion >= '" + escapeLiteral(version.asExpandedString()) + "' " +
        				"ORDER BY BndVersion DESC";        
        
        return selectBundleInfos(where);
    }
    
    public Vector selectActiveBundleInfoByResource(String name) throws Exception
    {
        // Joins BundleResource on the bundle key and matches only the resource name; the clause
        // adds no ordering.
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
        // specData narrows the match only when it is non-null and non-empty; otherwise any spec
        // data of the named service qualifies.
        if(specData != null && !specData.equals(""))
			where = where + " AND BnsSpecData = '" + escapeLiteral(specData) + "'";
		where = where + " ORDER BY BndVersion DESC";		
        
        Vector matches = selectBundleInfos(where);
        
        return matches;
    }
    
    public synchronized BundleInfoImpl selectActiveBundleInfoByURL(String bundleURL) throws Exception
    {
        // Metadata-only counterpart of selectActiveBundleByURL, with the same exactly-one-row
        // rule.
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
        // Joins group membership on bundle name and returns the distinct names of status-45
        // bundles in the group, sorted by name.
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
    	// BndType 0 here and BndType 1 in selectActiveSystemBundles split the status-45 bundles
    	// into the two sets these methods return.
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
        
        // An empty clause makes selectBundleInfos read the whole Bundle table with no ordering.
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
	
		// Every registry row, sorted by name ascending and then version descending, mapped through
		// getBundleRegInfoFromResult.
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
			
			  if (bundleRegInfoObject != null)
			     allBundleRegInfos.addElement(bundleRegInfoObject);
			}
		getAllResults.close();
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
		// Returns each distinct ItcName once. The array order comes from the Hashtable key
		// enumeration, which is unspecified; an empty table gives a zero-length array.
		String getImplTypes = "";     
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
				uniqueImpls.put(getImplTypesResults.getString(1),"");
			}
			
			getImplTypesResults.close();
			getImplTypesResults = null;	         
			getImplTypesStatement.close();
			getImplTypesStatement = null;
						
			// The array is sized only after the result set is drained, from the number of keys
			// collected.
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
        // Passes only an ORDER BY, which selectDistinctSnapShotNames appends directly after the
        // table name.
        String where = " ORDER BY SnpName";        
        
        return selectDistinctSnapShotNames(where);
    }
              
    public Vector selectAllGroups() throws Exception
    {
        
        // An empty clause still gets selectGroups' own ordering by type and name.
        String where = "";            
      
        return selectGroups(where);
    }
    
    public Vector selectAllPushInstallJobs() throws Exception
    {
        
        // The clause holds only an ORDER BY; selectPushInstallJobs appends it after the table
        // name, giving every job sorted by start date with ties broken by description descending.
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
    
         // Reads only SesID values, without building sessions or running the per-row user and
         // station lookups that selectAllSessions does.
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
   
        // Every row triggers a selectUser query and, when the station column is set, a
        // selectStation query, so n sessions cost up to 2n extra queries, all under the same
        // reentrant lock.
        getSession = "SELECT SesID, Ses_UsrID, Ses_StaID, SesDateCreated, SesDateLastAccess from Session";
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
                                
            session.setUser(selectUser(getAllResults.getString(2)));
            
            ses_StationID = getAllResults.getString(3);
            // A null station ID leaves the session's station unset instead of looking one up.
            if(ses_StationID != null)
              session.setStation(selectStation(ses_StationID));
          
            // Dates are parsed back with Clock.getDateTimeFromString, the counterpart of the
            // formatting used by insertSession and updateSession.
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
           // Any non-SQL exception raised while building sessions is wrapped with the text
           // selectAllSessions.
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
        // An empty clause returns every snapshot with its data bytes.
        String where = "";        
        return selectSnapShots(where);
    }
    
    public Vector selectAllStations() throws Exception
    {
        // selectStations still appends its order by StaID.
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
	
	  // Gives the same result as selectUsers with an empty clause: every user ordered by UsrID.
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




    /**
     * Constructs the list of Applications that are viewable by the client.
     *
     * @param appliance java.lang.String - the name of the Station as known by the client.
     * @param userName java.lang.String - not used.
     * @param bundleInfo BundleInfoImpl - the platform description sent by the client.
     * @return Vector - the BundleInfoImpl objects the station is allowed to see.
     * @exception Exception - thrown from internal methods within.
     */
    public Vector selectApplications(String appliance, String userName, BundleInfoImpl bundleInfo) throws Exception {

		// Initialization
    	Hashtable allowed = null;    // List of packages that are acceptable to the client.
    	Hashtable denied = null;     // List of packages that have been excluded for the client.

    	Vector packageCollection = null;   // Collection of packages matching the client platform.
    	BundleInfoImpl pkg = null;         // Individual package ...
    	BundleInfoImpl pkg2 = null;        // pointer for the vector "packageCollection".
		Vector checkedpackages = new Vector(); // List of checked packages.

    	Vector bundles = null;             // Packages with a compatible impl type, without duplicates.
		// The expanded form of version 0 is the extra OS version value a bundle may carry so that
		// it matches any client OS version.
		String baseVersion = new Version("0").asExpandedString();
    	String crit = "";                  // String used to hold SQL WHERE statement.
		Vector ivCompatibleImplTypes = new Vector(); // a list of compatible impl types if needed

		// The result is built in four stages: a SQL filter on application name, status 45 and
		// platform attributes; an impl-type filter in Java; removal of repeated name and version
		// pairs; and a station authorization check per name.
		if (bundleIsApplication.length() > 0)
			crit = " where " + bundleIsApplication + " AND ";
		else
			crit = " where ";

		// Each platform attribute matches the client's value or an empty column, so a bundle
		// leaving an attribute empty is not restricted on it. For a client reporting OS osA, a
		// bundle with BndOS '' or 'osA' passes and one with 'osB' does not.
		crit += "(BndStatus = " + 45 + ")" + " AND "
					+ "(BndProcessor = '" + String.valueOf(bundleInfo.getProcessor()).replace("'", "''") + "' OR BndProcessor = '')" + " AND "
					+ "(BndAddressLength = '" + String.valueOf(bundleInfo.getAddressLength()).replace("'", "''") + "' OR BndAddressLength = '')" + " AND "
					+ "(BndEndian = '" + String.valueOf(bundleInfo.getEndian()).replace("'", "''") + "' OR BndEndian = '')    AND "
					+ "(BndOS = '" + String.valueOf(bundleInfo.getOS()).replace("'", "''") + "' OR BndOS = '')        AND "
					+ "(BndOSVersion = '" + String.valueOf(new Version(bundleInfo.getOSVersion()).asExpandedString()).replace("'", "''") + "' OR BndOSVersion = ''" + " OR BndOSVersion = '" + baseVersion + "')" + " AND "
					+ "(BndVM = '" + String.valueOf(bundleInfo.getVM()).replace("'", "''") + "' OR BndVM = '')        AND "
					+ "(BndLanguage = '" + String.valueOf(bundleInfo.getLanguage()).replace("'", "''") + "' OR BndLanguage = '')  AND "
					+ "(BndCountry = '" + String.valueOf(bundleInfo.getCountry()).replace("'", "''") + "' OR BndCountry = '') ";

		// Select all the PUBLISHED packages that are viewable to the incoming client.
		packageCollection = this.selectBundleInfos(crit);

		// obtain a list of all ImplTypes that are compatible with the passed in impl type
		// skip the lookup if there is nothing to check
		if(packageCollection.size() > 0  && bundleInfo.getImplType().length() > 0)
			ivCompatibleImplTypes = selectImplTypeCompatibility(bundleInfo.getImplType());

		// Keep only the packages with a compatible impl type, dropping duplicate name/version pairs.
		bundles = new Vector();
		// Keys are name||expandedVersion, so two platform builds of one name and version collapse
		// to whichever came first from selectBundleInfos, an order this unordered query leaves to
		// the database.
		Hashtable unique = new Hashtable();

		for(int index=0; index<packageCollection.size(); index++) {
			boolean use = false;
			pkg2 = (BundleInfoImpl)packageCollection.elementAt(index);
		    String pkg2impl = pkg2.getImplType();

		    // An empty impl type on the bundle, or one equal to the client's, qualifies directly;
		    // otherwise it must appear in the compatibility list, which stays empty when nothing
		    // matched the platform or the client sent no impl type.
		    if(pkg2impl.length() == 0 || pkg2impl.equals(bundleInfo.getImplType()))
				use = true;
            else {
            	for(int index2=0; index2 < ivCompatibleImplTypes.size(); index2++) {
                	if(pkg2impl.equals((String)ivCompatibleImplTypes.elementAt(index2))) {
                    	use = true;
                    	break;
		    		}
			 	}
			}
            if(use) {
				// For name app at version 1.2 the key is app, two bars, then the expanded form of
				// 1.2.
				String name = pkg2.getName() + "||" + new Version(pkg2.getVersion()).asExpandedString();
		        if (!unique.containsKey(name)) {
					bundles.addElement(pkg2);
					unique.put(name, "");
				}
			}
		}

		// The caches are created only when something is left to check; with an empty list the loop
		// below never runs, so they are never read.
		if (bundles.size() > 0) {
	    	allowed = new Hashtable(); // List of packages that are allowed without checking.
	    	denied = new Hashtable();  // List of packages that are are denied without checking.
		} 

	    // Return only the packages the station is authorized for, checking each name once.
	    for(int index=0; index<bundles.size(); index++) {
        	pkg = (BundleInfoImpl)bundles.elementAt(index);

			// First check if this name is known.
			if (allowed.containsKey(pkg.getName()))
				checkedpackages.addElement(pkg);
			else {	// New package
				// Decisions are cached per bundle name, so isStationAuthorized runs at most once
				// for each distinct name even when several versions survive, and a denied name
				// drops all its versions.
				if (denied.containsKey(pkg.getName())) {	// New package --> Not allowed (no need to add to denied again).

				} else {	// New package --> Not yet checked against the StationGroups
					// Authorization depends only on station and bundle name; version and platform
					// were settled in the earlier stages.
					if(isStationAuthorized(appliance, pkg.getName())) {
						allowed.put(pkg.getName(), "");	// New package --> It is allowed
						checkedpackages.addElement(pkg);
					} else
						denied.put(pkg.getName(), "");	// New package --> It is not allowed
				}	// denied
			}	// Allowed hashtable
	    }

		// Packages that passed every stage, in the order they survived deduplication.
		return checkedpackages;
    }



    /**
     * Selects a Bundle from the Database based on the primary key "key".
     *
     * @param key java.lang.String
     * @return BundleImpl - object if found, null if not
     */
    public BundleImpl selectBundleByKey(String key) throws Exception {

    	// String.valueOf keeps a null key from throwing here; it becomes the text null. Exactly
    	// one row must match, otherwise null is returned.
    	Vector v = selectBundles(" where BndKey = '" + String.valueOf(key).replace("'", "''") + "' ");
    	if ((v == null) || (v.size() != 1))
			return null;
    	return (BundleImpl)(v.elementAt(0));
	}


    /**
     * Selects all the bundle groups.
     *
     * @return Vector
     */
    public Vector selectBundleGroups() throws Exception {
        // Only groups with GrpType 35; selectGroups adds ordering by type and name.
        String where = " where GrpType = " + 35;
        return selectGroups(where);
    }


    /**
     * An incoming client is requesting this BundleInfo object as part of the install request.
     *
     * @param key java.lang.String - the key (a URI) sent from the client.
     * @return BundleInfoImpl - the object being returned.
     */
    public synchronized BundleInfoImpl selectBundleInfoByBndURI(String key) throws Exception {

		// Initialization
    	Vector v = null;
    	String bndName = "";
    	String bndKey = "";
	    int questionPoint = -1;

    	// Isolate the bundlename from the bundlekey.
	    questionPoint = key.indexOf("?");
	    // No '?' gives -1 and a leading '?' gives 0; both leave no name before the key, so null is
	    // returned.
	    if (questionPoint <= 0)
			return null;

	    // For /demo?k42 the name becomes demo and the key k42; only one leading slash is removed,
	    // and everything after the first '?' is the key, including any later '?'.
	    bndName = key.substring(0, questionPoint);
	    if (bndName.startsWith("/"))
		  bndName= bndName.substring(1);
	    bndKey = key.substring(questionPoint+1);

    	// Name and key must both match and exactly one row must result.
    	v = selectBundleInfos(" where BndName='" + bndName.replace("'", "''") + "' AND BndKey='" + bndKey.replace("'", "''") + "'");
    	if ((v != null) && (v.size() == 1))
		    return (BundleInfoImpl)(v.elementAt(0));
		return null;
    }


    /**
     * Selects ONLY ONE BundleInfo object from the Database based on the primary key "key".
     *
     * @param key java.lang.String - primary key to the bundle.
     * @return BundleInfoImpl - object if found, null if not
     */
    public BundleInfoImpl selectBundleInfoByKey(String key) throws Exception {

    	// Returns null when the key matches no row or more than one.
    	Vector v = selectBundleInfos(" where BndKey = '" + String.valueOf(key).replace("'", "''") + "' ");
    	if ((v != null) && (v.size() == 1))
			return (BundleInfoImpl)(v.elementAt(0));
    	return null;
	}


    /**
     * Selects ONLY ONE BundleInfo object from the Database based on the primary key "key".
     *
     * @param key java.lang.String - primary URL to the bundle.
     * @return BundleInfoImpl - object if found, null if not
     */
    public synchronized BundleInfoImpl selectBundleInfoByURL(String key) throws Exception {

    	// Same eleven-column match as selectActiveBundleInfoByURL but with no status condition.
    	Vector v = selectBundleInfos(" where " + getBundleInfoPK(key));
		if (v != null) {
		    if (v.size() == 1)
				return (BundleInfoImpl)(v.elementAt(0));
	    }
	    return null;
	}


    /**
     * Selects ONLY those BundleInfo objects that match the "where" statement.
     *
     * @param where java.lang.String - the WHERE clause used during the search.
     * @return java.util.Vector - the vector of selected BundleInfo objects.
     */
    public synchronized Vector selectBundleInfos(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		// The caller's clause, which may begin with WHERE, with a comma adding joined tables, or
		// with ORDER BY, is appended verbatim after from Bundle; since the select list names only
		// Bundle columns, joined tables filter but add no fields.
		ResultSet rs = null;
		String s = null;
		Vector v = new Vector();
		String w = "";

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
			w = where;

		// Select the bundle information
		try {
			// Execute the SQL statement
			s = "SELECT " + getBundleInfoSELECTFields() + " from Bundle " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
				BundleInfoImpl bndInfo = getBundleInfoFromResult(rs);
				if (bndInfo != null)
			    v.addElement(bndInfo);
	    }

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
	    	// The SQL failure's stack trace is printed before it is wrapped with its SQLState.
	    	e.printStackTrace();
			throw new Exception("Database Error - selectBundleInfos() - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			// Any other exception from the mapper is wrapped with its toString text.
			throw new Exception("Internal Database Error - selectBundleInfos():" + e);
		} finally {
	    	// Close some resources
        	try {
	    		if (rs != null) {
	    			rs.close();
	    			rs = null;
	    		}
				if (stmt != null) {
				    stmt.close();
						stmt = null;
				}
			} catch (SQLException e) {
	    		throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
			}
		}
		return v;
	}


    /**
     * Selects ONLY those BundlePackage objects that match the WHERE criteria
     *
     * @param where java.lang.String - the WHERE clause used during the search.
     * @return java.util.Vector - the vector of selected BundlePackage objects.
     */
    private synchronized Vector selectBundlePackages(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		// Same clause handling as selectBundleInfos, over the BundlePackage table.
		ResultSet rs = null;
		String s = null;
		Vector v = new Vector();
		String w = "";

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
			w = where;

		// Select the bundle information
		try {
			// Execute the SQL statement
			s = "SELECT " + getBundlePackageSELECTFields() + " from BundlePackage " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
		    	PackageSpecification bndPkg = getBundlePackageFromResult(rs);
				if (bndPkg != null)
			    	v.addElement(bndPkg);
	    	}

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
	    	e.printStackTrace();
			throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectBundlePackages():" + e);
		} finally {

			// Close some resources
        	try {
	    		if (rs != null) {
	    			rs.close();
	    			rs = null;
	    		}
				if (stmt != null) {
				    stmt.close();
					stmt = null;
				}
			} catch (SQLException e) {
	    		throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
			}
		}
		return v;
	}


    /**
	 * Gets the required/imported/exported packages from the the packages table
	 *
	 * @param key java.lang.String - bundle key
	 * @param type int - the type of the package to get
	 * @return Vector of packageSpecifications.
	 */
    public Vector selectBundlePackagesByBndKey(String key, int type) throws Exception {

		// Returns the bundle's package rows of one type, sorted by package name.
		String selectCriteria =  " where Bnp_BndKey = '" + String.valueOf(key).replace("'", "''") + "' AND BnpType = " + type + " order by BnpName";
		return selectBundlePackages(selectCriteria);
	}


    /**
     * Selects ONLY ONE BundleRegInfo object from database based on key.
     *
     * @return BundleRegInfo - an object containing the registration attributes of a Bundle.
     */
    public synchronized BundleRegInfo selectBundleRegInfo(String key) throws Exception {

		// Initialization
		BundleRegInfo fi = null;
		// Returns the first registry row for the key, or null when there is none; only
		// SQLExceptions are caught and wrapped here, so other exceptions propagate unchanged.
		Statement stmt = null;
		ResultSet rs = null;
		String s = null;

		// Select the registration information
		try {
			// Execute the SQL statement
			s = "SELECT \t" + getBundleRegInfoSELECTFields() + " from BundleRegistry where Bnr_BndKey = '" + String.valueOf(key).replace("'", "''") + "' ";
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the record
			if (rs.next())
			fi = getBundleRegInfoFromResult(rs);

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			throw new Exception("Database Error: selectBundleRegInfo() - SQL Exception SQLState: " + e.getSQLState());
		} finally {

			// Close some resources
        	try {
				if (rs != null) {
			    	rs.close();
			    	rs = null;
				}
				if (stmt != null) {
			    	stmt.close();
				    stmt = null;
				}
			} catch (SQLException e) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		}
	}
    return fi;
}


    /**
     * Selects ONLY the BundleRegInfo objects for the user specified.
     *
     * @param userName java.lang.String
     * @return java.util.Vector
     */
    public synchronized Vector selectBundleRegInfoForUser(String userName) throws Exception {

		// Initialization
		BundleRegInfo regInfo = null;
		// Returns every registry row submitted by the user, sorted by name and then version
		// descending; quotes in the name are doubled.
		Vector v = new Vector();
		Statement stmt = null;
		ResultSet rs = null;
		String s = null;

		// Select the registration information
		try {
			// Execute the SQL statement
			s = "SELECT \t" + getBundleRegInfoSELECTFields() +
		    	" from BundleRegistry " +
		    	"where BnrUsrSubmitted = '" + String.valueOf(userName).replace("'", "''") + "' " +
		    	"ORDER BY BnrName ASC, BnrVersion DESC ";
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
		    	regInfo = getBundleRegInfoFromResult(rs);
				if (regInfo != null)
			    	v.addElement(regInfo);
	    	}

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			throw new Exception("Database Error: selectBundleRegInfoForUser() - SQL Exception SQLState: " + e.getSQLState());
		} finally {

			// Close some resources
        	try {
				if (rs != null) {
			    	rs.close();
			    	rs = null;
				}
				if (stmt != null) {
			    	stmt.close();
			    	stmt = null;
				}
			} catch (SQLException e) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		}
	}
	return v;
}

    /**
     * Selects ONLY the BundleResources objects that match the "where" statement.
     *
     * @param where java.lang.String - the WHERE clause used during the search.
     * @return java.util.Vector - the vector of selected BundleResource objects.
     */
    private synchronized Vector selectBundleResources(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		// Same clause handling as selectBundleInfos, over the BundleResource table.
		ResultSet rs = null;
		String s = null;
		Vector v = new Vector();
		String w = "";

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
			w = where;

		// Select the bundle resource information
		try {
			// Execute the SQL statement
			s = "SELECT " + getBundleResourceSELECTFields() + " from BundleResource " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
		    	BundleResourceImpl bndRes = getBundleResourceFromResult(rs);
				if (bndRes != null)
			    	v.addElement(bndRes);
	    	}

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
	    	e.printStackTrace();
			throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectBundleResources():" + e);
		} finally {

			// Close some resources
        	try {
	    		if (rs != null) {
	    			rs.close();
	    			rs = null;
	    		}
				if (stmt != null) {
				    stmt.close();
					stmt = null;
				}
			} catch (SQLException e) {
	    		throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
			}
		}
		return v;
	}


    /**
	 * Gets the resources of one bundle
	 *
	 * @param key java.lang.String - bundle key
	 * @return Vector of BundleResourceImpls.
	 */
    public Vector selectBundleResourcesByBndKey(String key) throws Exception {

		// All resources of one bundle, sorted by resource name.
		String selectCriteria =  " where Bnr_BndKey = '" + String.valueOf(key).replace("'", "''") + "' order by BnrName";
		return selectBundleResources(selectCriteria);
	}


    /**
     * Selects ONLY those Bundle objects that match the "where" statement.
     *
     * @param where java.lang.String - the WHERE clause used during the search.
     * @return java.util.Vector - the vector of selected Bundle objects.
     */
    public synchronized Vector selectBundles(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		// Like selectBundleInfos but also reads BndData, so each result carries the stored bundle
		// bytes.
		ResultSet rs = null;
		String s = null;
		Vector v = new Vector();
		String w = "";

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
			w = where;

		// Select the bundle information
		try {
			// Execute the SQL statement
			s = "SELECT " + getBundleSELECTFields() + " from Bundle " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
		    	BundleImpl bnd = getBundleFromResult(rs);
				if (bnd != null)
			    	v.addElement(bnd);
	    	}

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
	    	e.printStackTrace();
			throw new Exception("Database Error - selectBundles() - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectBundles():" + e);
		} finally {

			// Close some resources
        	try {
	    		if (rs != null) {
	    			rs.close();
	    			rs = null;
	    		}
				if (stmt != null) {
				    stmt.close();
					stmt = null;
				}
			} catch (SQLException e) {
	    		throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
			}
		}
		return v;
	}


	/**
	 * Gets the number of objects from the database that match the WHERE condition
	 *
	 * @param where java.lang.String - the WHERE clause used during the search.
	 * @return int - the number of bundles that match the WHERE clause
	 */
    private synchronized int selectBundlesCount(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		// Counts Bundle rows matching the clause; returns 0 if the count query yields no row.
		ResultSet rs = null;
		String s = null;
		String w = "";
		int count = 0;

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
	    	w = where;

		// Do the select
		try {
			// Execute the SQL statement
			s = "SELECT count(*) from bundle " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the record
			if (rs.next())
			count = rs.getInt(1);

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			throw new Exception("Database Error - SQL Exception SQLState: " +
								e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectBundlesCount():" +
								e);
		} finally {

	    	// Close some resources
	    	try {
				if (rs != null) {
			    	rs.close();
			    	rs = null;
				}
				if (stmt != null) {
			    	stmt.close();
			    	stmt = null;
				}
			} catch (SQLException e) {
				throw new Exception("Database Error - SQL Exception SQLState: " +
					    			e.getSQLState());
			}
		}
		return count;
	}


    /**
     * Selects ONLY those BundleServices objects that match the "where" statement.
     *
     * @param where java.lang.String - the WHERE clause used during the search.
     * @return java.util.Vector - the vector of selected BundleService objects.
     */
    private synchronized Vector selectBundleServices(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		// Same clause handling as selectBundleInfos, over the BundleService table.
		ResultSet rs = null;
		String s = null;
		Vector v = new Vector();
		String w = "";

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
			w = where;

		// Select the bundle services information
		try {
			// Execute the SQL statement
			s = "SELECT " + getBundleServiceSELECTFields() + " from BundleService " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
		    	ServiceSpecification bndSvc = getBundleServiceFromResult(rs);
				if (bndSvc != null)
			    	v.addElement(bndSvc);
	    	}

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			throw new Exception("Database Error - SQL Exception SQLState: " +
								e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectBundleService():" +
								e);
		} finally {

			// Close some resources
        	try {
	    		if (rs != null) {
	    			rs.close();
	    			rs = null;
	    		}
				if (stmt != null) {
				    stmt.close();
					stmt = null;
				}
			} catch (SQLException e) {
	    		throw new Exception("Database Error - SQL Exception SQLState: " +
					    			e.getSQLState());
			}
		}
		return v;
	}


    /**
	 * Gets the services from a bundle
	 *
	 * @param key java.lang.String - bundle key
	 * @param type int - the type of the service to get
	 * @return Vector of serviceSpecifications.
	 */
    public Vector selectBundleServicesByBndKey(String key, int type) throws Exception {

		// The bundle's service rows of one type, sorted by service name.
		String selectCriteria =  " where Bns_BndKey = '" + String.valueOf(key).replace("'", "''") + "' AND BnsType = " + type + " order by BnsName";
		return selectBundleServices(selectCriteria);
	}


	/**
 	* Selects the published bundles that import a later version of the package,
 	* newest bundle version first.
 	*/
	public Vector selectBundlesImportingLaterVersionsOfPackage(PackageSpecification package2) throws Exception {
		// Initialization
		String where = " ,BundlePackage where BndKey = Bnp_BndKey" +
				   		" AND " + " BnpName = '" + String.valueOf(package2.getName()).replace("'", "''") + "'" +
				   		" AND " + " BndStatus = " + 45 +
				   		" AND " + " BnpType = " + 66;
		//package versions are stored in expanded form
		SpecVersion version = new SpecVersion(package2.getVersion()); 
		// BnpVersion must be strictly greater, so the exact version given is excluded;
		// selectBundlesImportingSameOrLaterVersionsOfPackage uses >= and includes it.
		return selectBundleInfos(where + " AND BnpVersion > '" + String.valueOf(version.asExpandedString()).replace("'", "''") +
				  "' ORDER BY BndVersion DESC");
	}


  
  public Vector selectBundlesImportingSameOrLaterVersionsOfPackage(PackageSpecification packageSpec) throws Exception {
    
    // Same join and filters as the method above, with quotes doubled by sqlLiteral instead of
    // String.replace, which produces the same text for non-null values.
    String optionalClause = " ,BundlePackage where BndKey = Bnp_BndKey AND " +
	                          " BnpName = '" +  sqlLiteral(packageSpec.getName()) + "' AND " +
	                          " BndStatus = " + 45 + " AND " +
	                          " BnpType = " + 66;
    
    SpecVersion version = new SpecVersion(packageSpec.getVersion());
    optionalClause += " AND BnpVersion >= '" + sqlLiteral(version.asExpandedString()) +  "' ORDER BY BndVersion DESC";
    
    return selectBundleInfos(optionalClause);
  }
  
  /**
   * selectCompletedPushInstallJobs
   * 
   */
  public Vector selectCompletedPushInstallJobs() throws Exception {
    // Joins tasks to jobs and keeps jobs with a task at 37 or 38; a job appears once per
    // qualifying task, since nothing removes duplicates, ordered by start date then description
    // descending.
    return selectPushInstallJobs(" ,PushInstallTask where PijID = Pit_PijID AND " + 
                                    " (PitStatus = 37 OR PitStatus = 38) order by PijDateInitiated ASC, PijDescription DESC");
  }
  
  
  
  public synchronized int selectCountBundlesWithName( final String inName ) throws Exception
  {
    // Counts every Bundle row with the name, whatever its status or version.
    final String optionalSql =
        " where BndName = '" + sqlLiteral(inName) + "' ";
      return selectBundlesCount( optionalSql );
  } // end of selectCountBundlesWithName()
  
  /**
   * selectCountNextPushInstallTasksForStation
   * 
   */
  public synchronized int selectCountNextPushInstallTasksForStation(String inStationID ) throws Exception {
    // Counts every task at status 40 for the station, split the same way
    // selectNextPushInstallTaskForStation ranks them.
    int count = 0;

	PreparedStatement statement = null;
	ResultSet results = null;
    
    // The first half counts the station's tasks at 40 in jobs where some task has left 40; the
    // second counts its tasks at 40 in jobs where every task is still 40.
    final String query = " select count(*) from  PushInstallJob PJ, PushInstallTask PT where " +
                         " PijID = Pit_PijID AND " +
                         " Pit_StaID = ? AND" +
                         " PitStatus = " + 40 + " AND " + 
                         " 0 != (select count(*) from PushInstallTask " +
                         " where " +
                         " PitStatus != " + 40 + 
                         "  AND Pit_PijID = PJ.PiJID) " +
                         " UNION ALL " + 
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
    	// The station ID is bound twice, once for each half of the union.
    	statement.setString( 1, inStationID );
    	statement.setString( 2, inStationID );
    	results = statement.executeQuery();
    	// UNION ALL keeps one row per half, even when both counts are equal, so the sum holds
    	// both counts.
    	while ( results.next() ) {
    		// Two qualifying tasks in a started job and one in an untouched job give rows 2 and 1,
    		// so the method returns 3.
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
    
    return count;
  } // end of selectCountNextPushInstallTasksForStation()
  
  
  public synchronized int selectCountSnapShotsWithName( final String inName ) throws Exception
  {
    // Counts snapshots sharing the name; several may exist because SnpKey, not the name,
    // identifies a row.
    final String optionalSql  = " where SnpName = '" + sqlLiteral(inName) + "' ";
    return  selectSnapShotsCount( optionalSql );
  } // end of  selectCountSnapShotsWithName()
  
  
  /**
   * Returns a vector of Distinct bundles based on the given optionalClause
   */
  private synchronized Vector selectDistinctBundleNames(String optionalClause) throws Exception {
    // Runs SELECT distinct BndName with the caller's clause appended; the clause may join tables
    // and must supply any ORDER BY itself.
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
    // Same pattern as selectDistinctBundleNames over the snapshot table.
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
    // Tasks at status 39 for which minute() of the time since PitDatePlacedInPro is above 15; the
    // date written by updatePushInstallTask feeds this test.
    return selectPushInstallTasks(" where PitStatus = " + 39 + " AND " +
                                    "minute(CURRENT TIMESTAMP - PitDatePlacedInPro) > 15");
  }
  
  
  /**
   * Returns a Group based on the GroupID
   */
  public Group selectGroup( final String inGroupID ) throws Exception
  {
      // Returns the single group with the ID, or null when none or several match.
      final String optionalClause = " where GrpID = '" + sqlLiteral(inGroupID) + "' ";
      
      final Vector  theGroups = selectGroups( optionalClause );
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
      // Names are looked up within one type, so the same name may exist under different group
      // types.
      final String optionalClause = " where GrpName = '" + sqlLiteral(inName) +  "'" +
      							" AND GrpType = " + theGroupType;
          
      final Vector  theGroup = selectGroups( optionalClause );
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
    // The clause sits between from Group and the fixed order by GrpType,GrpName, so callers must
    // not pass their own ORDER BY; a clause starting with a comma joins a membership table.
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
    // Every group the bundle name belongs to, through BndGrpMembership.
    final String  optionalClause = ", BndGrpMembership" +
                                      " where Bgm_GrpID = GrpID" +
                                      " AND BgmBndName = '" +   sqlLiteral(inBundleName) + "' ";
    
    return  selectGroups( optionalClause );
    
  } // end of selectGroupsForBundleName()
  
  public Vector selectGroupsForStation( final String inStationID ) throws Exception
  {
    // Every group the station belongs to, through StaGrpMembership.
    final String  optionalClause = ", StaGrpMembership" +
                                      " where Sgm_GrpID = GrpID" +
                                      " AND Sgm_StaID = '" +   sqlLiteral(inStationID) + "' ";
    
    return  selectGroups( optionalClause );
    
  } // end of selectGroupsForStation()
  
  public Vector selectGroupsForUser( final String inUserID ) throws Exception
  {
    // Every group the user belongs to, through UsrGrpMembership.
    final String  optionalClause = ", UsrGrpMembership" +
                                      " where Ugm_GrpID = GrpID" +
                                      " AND Ugm_UsrID = '" + sqlLiteral(inUserID) + "' ";
    
    return  selectGroups( optionalClause );
    
  } // end of selectGroupsForUser()

  
  public synchronized Vector selectImplTypeCompatibility( final String inType )  throws Exception {
    // variables
    Vector                   listOfSpecifications = new Vector();   // temp list to be returned
    // Returns the types listed for inType in ItcOrder order; inType itself is included only if a
    // row lists it, which is why selectApplications also accepts an exact match separately.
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
    // Null is returned when the ID matches no task or more than one.
    final Vector list = selectPushInstallTasks(" where PitID = '" + sqlLiteral(inID) + "' ");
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
    // Matches request type, bundle name and station; more than one matching task gives null, the
    // same as none.
    final Vector list = selectPushInstallTasks( " where PitReqType = " + inRequestType +
                                                  " AND PitBndName = '" + sqlLiteral(inBundleName) + "'" +
                                                  " AND Pit_StaID = '" + sqlLiteral(inStationID) + "' ");
    if (list != null && list.size() == 1) {
      return (PushInstallTask)list.elementAt(0);
    }
    return null;
  }
  
  
  public synchronized PushInstallTask  selectNextPushInstallTaskForStation(String inStationID) throws Exception {
    
    // Candidates are the station's tasks at 40. SortKey 1 marks those whose job already has a task
    // off 40 and SortKey 2 those whose job is untouched; all SortKey 1 rows come first and, within
    // each group, the earliest PijDateNotAfter.
    PushInstallTask nextTask = null;

	PreparedStatement statement = null;
	ResultSet results = null;
    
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
    	// The station ID is bound twice, once for each half of the union.
    	statement.setString( 1, inStationID );
    	statement.setString( 2, inStationID );
    	results = statement.executeQuery();
    	// only the first row is used
    	while ( results.next() )
    	{
    		// A task in a started job due later still comes before a task in an untouched job due
    		// sooner, because SortKey is compared first.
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
    // Like selectInstallTaskByUniqueKey but matches the bundle URL instead of the bundle name.
    final Vector list = selectPushInstallTasks( " where PitReqType = " + inRequestType +
                                                " AND PitBndURL = '" + sqlLiteral(inURL) + "'" +
                                                " AND Pit_StaID = '" + sqlLiteral(instationID) + "' ");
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
    // Uses the same alias-based condition as purgePushInstallJobs, so it returns the jobs that
    // method would delete.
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
    // No ordering is added here; callers that need one pass an ORDER BY, as
    // selectAllPushInstallJobs does.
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
    // Same clause handling as selectPushInstallJobs, over the task table and mapped through
    // getPushInstallTaskFromResult.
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
    // All tasks of one job, ordered by station and then by bundle name.
    return selectPushInstallTasks(" where Pit_PijID = '" + sqlLiteral(inPushInstallJobID) + "' order by " 
                          + "Pit_StaID,PitBndName ");
  }
  
  /**
   * Doubles single quotes so the value can be placed inside a quoted SQL string literal
   */
  private static String sqlLiteral(final String value) {
    // Same transformation as escapeLiteral: for it's the result is it''s, and null stays null.
    if (value == null) {
      return null;
    }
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



    private synchronized int selectPushInstallTasksCount(String theWhereClause) throws Exception {
        // Backs isInstallTaskWaiting, isJobFinished and isJobStarted; returns 0 when the count
        // query yields no row.
        String theSQL = null;
        Statement statement = null;
        ResultSet result = null;
        int aCount = 0;
        String aWhereClause = "";

        if (theWhereClause != null && theWhereClause.length() > 0)
            aWhereClause = theWhereClause;

        try
        {
            theSQL = "SELECT count(*) from PushInstallTask " + aWhereClause;

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            if (result.next())
            {
                aCount = result.getInt(1);
            }

            result.close();
            result = null;
            statement.close();
            statement = null;
        }
        catch (SQLException eSQL)
        {
            throw new Exception("Database Error - SQL Exception SQLState: " + eSQL.getSQLState());
        }
        catch (Exception e)
        {
            throw new Exception ("Internal Database Error - selectPushInstallTasksCount():" + e);
        }
        finally
        {
            try
            {
                if (result != null)
                    result.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException se)
            {
                throw new Exception("Database Error - SQL Exception SQLState: " + se.getSQLState());
            }
        }

        return aCount;
    }

    public Vector selectReleasedBundleInfoByName(String bundleName) throws Exception {
        // Every build of the name whose status is anything other than 42, highest version first.
        String aWhereClause = 
      " where BndName = '" + String.valueOf(bundleName).replace("'", "''") + "' "
      + " AND BndStatus != " + 42
      + " ORDER BY BndName ASC, BndVersion DESC";
        return selectBundleInfos(aWhereClause);
    }

    public Vector selectReleasedBundleInfos() throws Exception {
        // Every bundle not at status 42, sorted by name and then version descending.
        String aWhereClause = 
      " where BndStatus != " + 42
      + " ORDER BY BndName ASC, BndVersion DESC";
        return selectBundleInfos(aWhereClause);
    }

    public Vector selectReleasedDistinctBundleNames() throws Exception {
        // Distinct names of bundles not at status 42, sorted by name.
        String aWhereClause = " where BndStatus != 42 ORDER BY BndName";
        return selectDistinctBundleNames(aWhereClause);
    }

    public Vector selectSchedulablePushInstallTasksByJob(String pijID) throws Exception {
        // Tasks of the job still at status 40, with no ordering.
        String aWhereClause = " where Pit_PijID = '" + String.valueOf(pijID).replace("'", "''") + "'" + " AND PitStatus = " + 40;
        return selectPushInstallTasks(aWhereClause);
    }

    public synchronized SessionImpl selectSession(String theID) throws Exception {
        String theSQL = null;
        SessionImpl aSession = null;
        Statement statement = null;
        ResultSet result = null;

        try
        {
            // Reads one session row and rebuilds the object, taking the ID from the argument
            // rather than the row; a missing session gives null.
            theSQL = "SELECT Ses_UsrID, Ses_StaID, SesDateCreated, SesDateLastAccess from Session where SesID = '" + String.valueOf(theID).replace("'", "''") + "' ";

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            if (result.next())
            {
                aSession = new SessionImpl();
                aSession.setID(theID);
                // User and station come from nested calls that re-enter this object's lock; a user
                // ID with no row leaves the user null because selectUser returns null.
                aSession.setUser(selectUser(result.getString(1)));
                String staID = result.getString(2);
                if (staID != null)
                {
                    aSession.setStation(selectStation(staID));
                }
                aSession.setDateCreated(new Clock().getDateTimeFromString(result.getString(3)));
                aSession.setDateLastAccess(new Clock().getDateTimeFromString(result.getString(4)));
            }

            result.close();
            result = null;
            statement.close();
            statement = null;
        }
        catch (SQLException eSQL)
        {
            throw new Exception("Database Error - SelectSession() failed - SQLState: " + eSQL.getSQLState());
        }
        catch (Exception e)
        {
            // Non-SQL exceptions, including those from the nested lookups, are rethrown unchanged
            // rather than wrapped.
            throw e;
        }
        finally
        {
            try
            {
                if (result != null)
                    result.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException se)
            {
                throw new Exception("Database Error - SQL Exception SQLState: " + se.getSQLState());
            }
        }

        return aSession;
    }

    public synchronized SnapShotImpl selectSnapShotByID(String theID) throws Exception {
        // Null when the key matches no snapshot or more than one.
        Vector theSnapShots = selectSnapShots(" where SnpKey = '" + String.valueOf(theID).replace("'", "''") + "' ");
        if (theSnapShots != null && theSnapShots.size() == 1)
            return (SnapShotImpl) theSnapShots.elementAt(0);
        else
            return null;
    }

    public Vector selectSnapShotByName(String theName) throws Exception {
        // Returns every snapshot with the name, possibly several.
        String aFilterStr = new StringBuffer(" where SnpName = '").append(String.valueOf(theName).replace("'", "''")).append("'").toString();
        return selectSnapShots(aFilterStr);
    }

    public Vector selectSnapshotReferencesForBundle(String theID) throws Exception {
        String theSQL = null;
        Vector theSnpKeyList = new Vector();
        Statement statement = null;
        ResultSet result = null;
        // The token wraps the key in pipes, so key K1 is found in data containing |K1| but not
        // |K10|; a null ID becomes the token |null|.
        String bndKeyRefGroup = new StringBuffer("|")
                .append(theID)
                .append("|")
                .toString();

        try
        {
            // Every snapshot, data included, is read and filtered in Java, since the match is a
            // substring test on the stored bytes.
            theSQL = "SELECT " + getSnapShotSELECTFields() + " from snapshot " ;

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            // keep only snapshots whose data contains the "|id|" reference
            while (result.next())
            {
                SnapShotImpl aSnapShot = getSnapShotFromResult(result);
                if (aSnapShot != null)
                {
                    byte[] snpData = aSnapShot.getData();
                    // The bytes are decoded with the platform default charset before the substring
                    // test.
                    String snpDataString = new String(snpData);
                    if (snpDataString.indexOf(bndKeyRefGroup) >= 0)
                        theSnpKeyList.addElement(aSnapShot);
                }
            }

            result.close();
            result = null;
            statement.close();
            statement = null;
        }
        catch (SQLException eSQL)
        {
            eSQL.printStackTrace();
            throw new Exception("Database Error - selectSnapShots() - SQL Exception SQLState: " + eSQL.getSQLState());
        }
        catch (Exception e)
        {
            throw new Exception("Internal Database Error - selectSnapShots():" + e);
        }
        finally
        {
            try
            {
                if (result != null)
                    result.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException se)
            {
                throw new Exception("Database Error - SQL Exception SQLState: " + se.getSQLState());
            }
        }

        return theSnpKeyList;
    }

    public synchronized Vector selectSnapShots(String theWhereClause) throws Exception {
        // Same clause handling as the other selectors, returning full snapshots with data; no
        // ordering is added.
        String theSQL = null;
        Vector theSnapShots = new Vector();
        Statement statement = null;
        ResultSet result = null;
        String aWhereClause = "";

        if (theWhereClause != null && theWhereClause.length() > 0)
            aWhereClause = theWhereClause;

        try
        {
            theSQL = "SELECT " + getSnapShotSELECTFields() + " from snapshot " + aWhereClause;

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            while (result.next())
            {
                SnapShotImpl aSnapShot = getSnapShotFromResult(result);
                if (aSnapShot != null)
                    theSnapShots.addElement(aSnapShot);
            }
            result.close();
            result = null;
            statement.close();
            statement = null;
        }
        catch (SQLException eSQL)
        {
            eSQL.printStackTrace();
            throw new Exception("Database Error - selectSnapShots() - SQL Exception SQLState: " + eSQL.getSQLState());
        }
        catch (Exception e)
        {
            throw new Exception("Internal Database Error - selectSnapShots():" + e);
        }
        finally
        {
            try
            {
                if (result != null)
                    result.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException se)
            {
                throw new Exception("Database Error - SQL Exception SQLState: " + se.getSQLState());
            }
        }

        return theSnapShots;
    }

    private synchronized int selectSnapShotsCount(String theWhereClause) throws Exception {
        // Counts snapshot rows matching the clause; returns 0 if the count query yields no row.
        String theSQL = null;
        Statement statement = null;
        ResultSet result = null;
        int aCount = 0;
        String aWhereClause = "";

        if (theWhereClause != null && theWhereClause.length() > 0)
            aWhereClause = theWhereClause;

        try
        {
            theSQL = "SELECT count(*) from snapshot " + aWhereClause;

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            if (result.next())
            {
                aCount = result.getInt(1);
            }

            result.close();
            result = null;
            statement.close();
            statement = null;
        }
        catch (SQLException eSQL)
        {
            throw new Exception("Database Error - SQL Exception SQLState: " + eSQL.getSQLState());
        }
        catch (Exception e)
        {
            throw new Exception("Internal Database Error - selectSnapShotsCount():" + e);
        }
        finally
        {
            try
            {
                if (result != null)
                    result.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException se)
            {
                throw new Exception("Database Error - SQL Exception SQLState: " + se.getSQLState());
            }
        }

        return aCount;
    }

    public StationImpl selectStation(String theID) throws Exception {
        // Null when the ID matches no station or more than one.
        Vector theStations = selectStations(" where StaID = '" + String.valueOf(theID).replace("'", "''") + "' ");
        if (theStations != null && theStations.size() == 1)
            return (StationImpl) theStations.elementAt(0);
        else
            return null;
    }

    public Vector selectStationGroups() throws Exception {
        // Only groups with GrpType 34, ordered by selectGroups.
        String aStrStatement = " where GrpType = 34";
        return selectGroups(aStrStatement);
    }

    public synchronized Vector selectStationRights(int rightCase) throws Exception {
        Vector rights = new Vector();
        String theSQL = null;
        Statement statement = null;
        ResultSet result = null;

        if (rightCase == 6)
        {
            // Case 6 joins Group twice under the aliases StationGroup and BundleGroup so both IDs
            // become names; the null checks keep only rows using the group pair and nothing else.
            theSQL =
                    "select SriID,BundleGroup.GrpName, StationGroup.GrpName from StaRights, "
                            + "Group StationGroup," + "Group BundleGroup " + "where StationGroup.GrpID = Sri_StaGroupID "
                            + "AND BundleGroup.GrpID = Sri_BndGroupID " + "AND Sri_StaID is null " + "AND SriBndName is null";
        }
        else if (rightCase == 7)
        {
            // Case 7 returns the bundle group's name and the raw station ID.
            theSQL =
                    " select SriID, GrpName, Sri_StaID from StaRights, Group "
                            + " where Sri_BndGroupID = GrpID AND Sri_StaGroupID is null AND SriBndName is null ";
        }
        else if (rightCase == 8)
        {
            // Case 8 returns the raw bundle name and the station group's name.
            theSQL =
                    " select SriID, SriBndName, GrpName from StaRights, Group "
                            + " where Sri_StaGroupID = GrpID AND Sri_BndGroupID is null AND Sri_StaID is null ";
        }
        else if (rightCase == 9)
        {
            // Case 9 returns both raw values, bundle name and station ID.
            theSQL =
                    " select SriID, SriBndName, Sri_StaID from StaRights "
                            + " where Sri_BndGroupID is null AND Sri_StaGroupID is null ";
        }
        else
        {
            throw new Exception("Invalid Rights-Combination type in : selectUserRights(..,..)");
        }

        try
        {

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            while (result.next())
            {
                // rightFor and rightTo hold group names where a group is involved, whereas
                // insertStationRight and doesStationRightExists take IDs in those positions.
                RightContainer aRight = new RightContainer();
                String theID = result.getString(1);
                aRight.setID(theID);
                aRight.setRightFor(result.getString(2));
                aRight.setRightTo(result.getString(3));

                rights.addElement(aRight);
            }

            result.close();
            result = null;
            statement.close();
            statement = null;
        }
        catch (SQLException eSQL)
        {
            throw new Exception("Database Error - SQL Exception SQLState: " + eSQL.getSQLState());
        }
        catch (Exception e)
        {
            throw new Exception("Internal Database Error - selectStationRights():" + e);
        }
        finally
        {
            try
            {
                if (result != null)
                    result.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException se)
            {
                throw new Exception("Database Error - SQL Exception SQLState: " + se.getSQLState());
            }
        }

        return rights;
    }

    private synchronized int selectStationRightsCount(String theWhereClause) throws Exception {
        // The clause follows from StaRights and may start with a comma to join membership tables,
        // as isStationAuthorized does.
        String theSQL = null;
        Statement statement = null;
        ResultSet result = null;
        int aCount = 0;
        String aWhereClause = "";

        if (theWhereClause != null && theWhereClause.length() > 0)
            aWhereClause = theWhereClause;

        try
        {
            theSQL = "SELECT count(*) from StaRights " + aWhereClause;

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            if (result.next())
            {
                aCount = result.getInt(1);
            }

            result.close();
            result = null;
            statement.close();
            statement = null;
        }
        catch (SQLException eSQL)
        {
            throw new Exception("Database Error - SQL Exception SQLState: " + eSQL.getSQLState());
        }
        catch (Exception e)
        {
            throw new Exception("Internal Database Error - selectStationRightsCount():" + e);
        }
        finally
        {
            try
            {
                if (result != null)
                    result.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException se)
            {
                throw new Exception("Database Error - SQL Exception SQLState: " + se.getSQLState());
            }
        }

        return aCount;
    }

    public synchronized Vector selectStations(String theWhereClause) throws Exception {
        // The clause sits before the fixed order by StaID, so it cannot carry its own ORDER BY.
        String theSQL = null;
        Vector theStations = new Vector();
        Statement statement = null;
        ResultSet result = null;
        String aWhereClause = "";

        if (theWhereClause != null && theWhereClause.length() > 0)
            aWhereClause = theWhereClause;

        try
        {
            theSQL = "SELECT " + getStationSELECTFields() + " from Station " + aWhereClause + " order by StaID";

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            while (result.next())
            {
                StationImpl aStation = getStationFromResult(result);
                if (aStation != null)
                    theStations.addElement(aStation);
            }
            result.close();
            result = null;
            statement.close();
            statement = null;
        }
        catch (SQLException eSQL)
        {
            throw new Exception("Database Error - SQL Exception SQLState: " + eSQL.getSQLState());
        }
        catch (Exception e)
        {
            throw new Exception("Internal Database Error - selectStations():" + e);
        }
        finally
        {
            try
            {
                if (result != null)
                    result.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException se)
            {
                throw new Exception("Database Error - SQL Exception SQLState: " + se.getSQLState());
            }
        }

        return theStations;
    }

    public synchronized SessionImpl selectStationSession(StationImpl theStation) throws Exception {
        // Only the first session row for the station is used; if several sessions share it, which
        // one comes first depends on the database.
        String theSQL = null;
        SessionImpl aSession = null;
        Statement statement = null;
        ResultSet result = null;

        try
        {
            theSQL = "SELECT SesID from Session where Ses_StaID = '" + String.valueOf(theStation.getID()).replace("'", "''") + "' ";

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            if (result.next())
            {
                // The nested selectSession re-enters the lock and runs its own user and station
                // lookups.
                aSession = selectSession(result.getString(1));
            }

            result.close();
            result = null;
            statement.close();
            statement = null;
        }
        catch (SQLException eSQL)
        {
            throw new Exception("Database Error: selectStationSession() - SQL Exception SQLState: " + eSQL.getSQLState());
        }
        finally
        {
            try
            {
                if (result != null)
                    result.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException se)
            {
                throw new Exception("Database Error - SQL Exception SQLState: " + se.getSQLState());
            }
        }

        return aSession;
    }

    public Vector selectStationsForGroup(String groupID) throws Exception {
        // Stations joined through StaGrpMembership for one group, ordered by StaID.
        String aWhereClause = ", StaGrpMembership where Sgm_StaID = StaID AND Sgm_GrpID = '" + String.valueOf(groupID).replace("'", "''") + "' ";
        return selectStations(aWhereClause);
    }

    /**
     * Select one user without it's sessions
     */
    public synchronized UserImpl selectUser(String userID) throws Exception {
        // Returns null when the ID has no row. On success the result set and statement are closed
        // inside the found branch; otherwise the finally block closes them.
        String theSQL = null;
        Statement statement = null;
        ResultSet result = null;
        UserImpl aUser = null;

        try
        {
            theSQL = "SELECT  " + getUserSELECTFields() + " from user where UsrID = '" + String.valueOf(userID).replace("'", "''") + "' ";

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            if(result.next())
            {
                aUser = getUserFromResult(result);
                result.close();
                result = null;
                statement.close();
                statement = null;
            }
        }
        catch (SQLException eSQL)
        {
            throw new Exception("Database Error: SelectUser - SQL Exception SQLState: " + eSQL.getSQLState());
        }
        finally
        {
            try
            {
                if (result != null)
                    result.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException se)
            {
                throw new Exception("Database Error - SQL Exception SQLState: " + se.getSQLState());
            }
        }

        return aUser;
    }

    public Vector selectUserGroups() throws Exception {
        // Only groups with GrpType 33, ordered by selectGroups.
        String aStrStatement = " where GrpType = 33";
        return selectGroups(aStrStatement);
    }





	/**
	 * Method selectUserRights.
	 * Returns the rights of the given rights-combination type (6 to 9).
	 * @param userRightsType
	 * @return Vector of RightContainer
	 * @throws Exception
	 */

	public synchronized Vector selectUserRights(int userRightsType) throws Exception {

		// Same four shapes as selectStationRights on the user tables; the order of cases in the
		// switch does not matter.
		Vector UserRights = new Vector();
		Statement stmt = null;
		ResultSet rs = null;

		java.lang.String sql = null;

		switch (userRightsType) {

			case 7 : 		{
				sql = " select UriID, GrpName, Uri_UsrID from UsrRights, Group where Uri_BndGroupID = GrpID AND Uri_UsrGroupID is null AND UriBndName is null ";
				break;
			}
			case 8 : 		{
				sql = " select UriID, UriBndName, GrpName from UsrRights, Group where Uri_UsrGroupID = GrpID AND Uri_BndGroupID is null AND Uri_UsrID is null ";		
				break;
			}
			case 6 : 		{
				sql = "select UriID,BundleGroup.GrpName, UserGroup.GrpName from UsrRights, Group UserGroup,Group BundleGroup where UserGroup.GrpID = Uri_UsrGroupID AND BundleGroup.GrpID = Uri_BndGroupID AND Uri_UsrID is null AND UriBndName is null";		
				break;		
			}
			case 9 : 		{
				sql = " select UriID, UriBndName, Uri_UsrID from UsrRights where Uri_BndGroupID is null AND Uri_UsrGroupID is null ";		

				break;
			}
			default: {
				throw new Exception("Invalid Rights-Combination type in : selectUserRights(..,..)");
			}
		}


		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {

				RightContainer Right = new RightContainer();
				// Group positions hold names, not IDs, as in selectStationRights.
				Right.setID(rs.getString(1));
				Right.setRightFor(rs.getString(2));
				Right.setRightTo(rs.getString(3));
					
				UserRights.addElement(Right);

			}

			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

		} catch (SQLException e) {
			throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectUserRights():" + e);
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

		return UserRights;

	}

	/**
	 * Method selectUserRightsCount.
	 * @param whereClause appended to the count query
	 * @return number of user rights
	 * @throws Exception
	 */

	private synchronized int selectUserRightsCount(String whereClause) throws Exception {


		// The clause follows from UsrRights and may start with a comma to join membership tables,
		// as isUserAuthorized does.
		java.lang.String sql = "";
		Statement stmt = null;
		ResultSet rs = null;
		int retValue = 0;

		//check if the parametrer has been specified 
		if (whereClause != null && whereClause.length() > 0) {
			sql = whereClause;
		}

		try {
	        sql = "SELECT count(*) from UsrRights " + sql;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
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

		// The clause sits between from User and order by UsrID, so it cannot carry its own ORDER
		// BY; a comma join such as selectUsersForGroup's is allowed.
		Vector vUsers = new Vector();
		Statement stmt = null;
		ResultSet rs = null;

		java.lang.String sql = "";

		if (whereClause != null && whereClause.length() > 0) {
			sql = whereClause;
		}

		try {
			sql = "SELECT " + getUserSELECTFields()+ " from User " + sql + " order by UsrID";
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				UserImpl userImpl = getUserFromResult(rs);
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
		// Uses only the user's ID.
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

		// Collects session IDs with a bound parameter, then rebuilds each through selectSession,
		// so each session costs its own query plus user and station lookups; IDs that no longer
		// resolve are skipped.
		Vector sessions = new Vector();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SessionImpl session = null;

		try {


			stmt = connection.prepareStatement("SELECT SesID from Session where Ses_UsrID = ? ");
			stmt.setString(1, userID);
			rs = stmt.executeQuery();

			while (rs.next()) {

				session = selectSession(rs.getString(1));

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

		// Rewrites every metadata column of the row with the given BndKey; BndData is not in the
		// SET list, so the stored bundle bytes survive. A key with no row updates nothing and
		// raises no error.
		PreparedStatement prepStatement = null;

		try {

			// BndStatus is the last SET column here, at index 21, with the key at 22; the indexes
			// follow this statement, not the select list.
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
			prepStatement.setString(22, bundleInfo.getBundleKey());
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

		// Updates the registry row found by Bnr_BndKey; the key itself is not changed and the
		// version is stored expanded.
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

		// Parameters are bound by index, so setting index 3 first is harmless; the ID only selects
		// the row and is never changed.
		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update GROUP Set "
						+ "GrpName = ?, GrpType = ? where GrpID = ?");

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

		// PitReqType is not in the SET list and keeps its inserted value; the placed-in-process
		// date written here is what selectExpiredInProcessPushInstallTasks measures from.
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

		// The session must carry both user and station, since their IDs are read; dates are
		// formatted with Clock as on insert.
		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update Session Set "
						+ "       Ses_UsrID = ?, Ses_StaID = ?,"
						+ "SesDateCreated = ?, SesDateLastAccess = ? where SesID = ?");

			prepStatement.setString(1, session.getUserImpl().getID());
			prepStatement.setString(2, session.getStationImpl().getID());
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

		// SnpData is rewritten with the metadata, so the bundle references that
		// selectSnapshotReferencesForBundle finds follow the new data.
		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update snapshot Set  "
						+ "SnpName = ?, SnpProcessor = ?, SnpAddressLength = ?, SnpEndian = ?, "
						+ "SnpOS = ?, SnpOSVersion = ?, SnpImplType = ?, SnpVM = ?, "
						+ "SnpLanguage = ?, SnpCountry = ?, SnpDateRegistered = ?, SnpDescription = ?, "
						+ "SnpData = ? where SnpKey = ?");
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

		// The ID, bound at index 5, only selects the row; the other four columns are overwritten.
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

		// Writes password, names and type for the row with the given UsrID; the ID itself is not
		// changed.
		PreparedStatement prepStatement = null;

		try {

			prepStatement =
				connection.prepareStatement(
					"Update USER Set "
						+ "UsrPassword = ?, UsrFirstName = ?, UsrLastName = ?, UsrType = ? where UsrID = ?");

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
		// Must run before any other method; the cast throws ClassCastException if getConnection
		// returns anything other than a java.sql.Connection, and a later call swaps the connection
		// for all subsequent calls on this instance.
		this.dataConnection = dataConnection;
		this.connection = (Connection) dataConnection.getConnection();
	}

}
