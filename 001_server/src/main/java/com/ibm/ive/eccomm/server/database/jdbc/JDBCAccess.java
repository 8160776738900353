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

/**
 * Every table access goes through the single shared connection. The methods that run statements
 * are synchronized on this instance, so statements on one instance never interleave.
 */
public class JDBCAccess implements DataAccess, ServerConstants {

	protected DataConnection dataConnection = null;
	protected Connection connection = null;

	/* locks for counter objects */
	protected static Object counter1_lock = new Object();
	/**
	 * These locks are static, so they are shared by every instance of this class, not held per
	 * instance.
	 */
	protected static Object counter2_lock = new Object();
	protected static Object counter3_lock = new Object();
	
	/* maintain user selectable bundles list */
	protected static Hashtable userSelectableApplications=new Hashtable();
	protected static String bundleIsApplication="";
	static {
		try {
			String app_file=Config.getResourcePath()+"applications.txt";
			String entry=null;
			String line=null;
			BufferedReader reader=null;
			reader = new BufferedReader(new FileReader(app_file));
			while ((line = reader.readLine()) != null) {
				entry= Tools.strip(line);
				// Each line is stripped before any test. Blank lines and lines starting with '#'
				// are skipped. A name already seen is skipped too, so it appears only once in both
				// the table and the fragment.
				if ((entry.length() > 0) &&
				    (entry.charAt(0) != '#') &&
				    (!userSelectableApplications.containsKey(entry))) {
					// The table is still empty only for the first accepted entry, so that entry
					// opens the parenthesis and later ones add " OR ". This relies on put running
					// after the test. Moving the put above it would start the fragment with " OR
					// ".
					if (userSelectableApplications.size()==0) bundleIsApplication=" (";
					else bundleIsApplication+=" OR ";
					bundleIsApplication+="BndName = '"+entry+"'";
					userSelectableApplications.put(entry,"");
				}
			}

			reader.close();

			// The closing parenthesis is added only when at least one entry was accepted. An empty
			// or all-comment file therefore leaves the fragment as "".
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
		Statement statement = null;
		ResultSet result = null;
		String query = null;
		boolean compatible = false;

		try {
			// Single quotes in each value are doubled so the value stays inside its SQL string
			// literal. String.valueOf turns a null argument into the text "null", which is then
			// compared as that literal.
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
				compatible = true;
			}
			result.close();
			result = null;
			statement.close();
			statement = null;

		} catch (SQLException e) {
			throw new Exception(
				"Database Error - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			throw new Exception(
				"Internal Database Error - selectCompatibleImplTypes():" + e);
		} finally {
			// The statement and result may already be closed here, because the normal path closes
			// them and sets them to null. An exception thrown from this finally block replaces any
			// exception already on its way out.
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

		Statement statement = null;
		String query = null;

		try {
			query =
				"Delete from ITCompatibility";

			statement = connection.createStatement();
			statement.executeUpdate(query);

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
		Statement statement = null;
		String query = null;

		// cannot delete if bundle is referenced by snapshots.
		Vector snapshot_ref =
			this.selectSnapshotReferencesForBundle(bundleKey);
		// A null or empty result from the lookup lets the delete go ahead.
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
			query =
				"Delete from Bundle where BndKey = '"
					+ String.valueOf(bundleKey).replace("'", "''")
					+ "' ";

			statement = connection.createStatement();
			statement.executeUpdate(query);

			// The statement is closed here and again in finally when no exception occurs. Under
			// JDBC, closing a Statement that is already closed has no effect.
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
		String query =
			" where PijID = '"
				+ String.valueOf(pijID).replace("'", "''")
				+ "' ";

		deletePushInstallJobs(query);
	}

	private synchronized void deletePushInstallJobs(String where)
		throws Exception {
		Statement statement = null;
		String query = null;
		// A null or empty where argument leaves the clause empty, so the statement then deletes
		// every row in the table. The same rule holds in the other private delete helpers.
		String whereClause = "";
		if (where != null && where.length() > 0)
			whereClause = where;

		try {
			// The where argument is inserted as given. Callers must quote any values in it
			// themselves, as the public wrappers do.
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
		String query =
			" where PitID = '"
				+ String.valueOf(pitID).replace("'", "''")
				+ "' ";

		deletePushInstallTasks(query);
	}
	
	public void deletePushInstallTasksByBndName(String bndName) throws Exception {
		String query =
			" where PitBndName = '"
				+ String.valueOf(bndName).replace("'", "''")
				+ "' ";

		deletePushInstallTasks(query);
	}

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

		// The session is looked up by key first. The delete then goes through the object form and
		// removes the row with that session's ID.
		SessionImpl session = selectSession(key);
		deleteSession(session);

	}

	// Session methods

	public synchronized void deleteSessionsForStation(StationImpl sta)
		throws Exception {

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

		String key = snapShot.getID();
		deleteSnapShot(key);
	}

	// SnapShot methods

	public synchronized void deleteSnapShot(String key) throws Exception {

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

		String key = sta.getID();
		deleteStation(key);

	}

	// Station methods

	public synchronized void deleteStation(String key) throws Exception {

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

		String query =
			" where SriID = '"
				+ String.valueOf(sri_id).replace("'", "''")
				+ "' ";
		deleteStationRights(query);

	}

	/**
	 * This removes every station right tied to the bundle name, not just one.
	 */
	public void deleteStationRightsByBndName(String bndName) throws Exception {

		String query =
			" where SriBndName = '"
				+ String.valueOf(bndName).replace("'", "''")
				+ "' ";
		deleteStationRights(query);

	}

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

		String key = user.getID();
		deleteUser(key);
	}

	public synchronized void deleteUser(String key) throws Exception {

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

		String query =
			" where UriID = '"
				+ String.valueOf(uri_id).replace("'", "''")
				+ "' ";
		deleteUserRights(query);

	}

	/**
	 * This removes every user right tied to the bundle name, not just one.
	 */
	public void deleteUserRightsByBndName(String bndName) throws Exception {

		String query =
			" where UriBndName = '"
				+ String.valueOf(bndName).replace("'", "''")
				+ "' ";
		deleteUserRights(query);

	}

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

}
