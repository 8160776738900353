/*
 * Manages stations and users on the shared database connection that the constructor passes to
 * AdminImpl. Each method gets a DataAccess for that connection from DatabaseFactory and issues
 * insert, select, update or delete calls. The two add methods put the main record and its group
 * links in one transaction: they roll back on any failure and always restore auto-commit
 * afterwards. The remove methods first invalidate the matching live sessions through inherited
 * helpers, then delete the record.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.AdminImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;

import java.util.Vector;

/**
 * Type-specific implementation of Admin interface
 */

public class AdminImplWeb extends AdminImpl implements WebServerAdminConstants {

    /** Constructor */
    public AdminImplWeb(DataConnection conn) {
        super(conn);
    }

    /**
     * Inserts the station and then one group link per name, all committed together. A null or
     * empty group array inserts the station alone, and a null station is rejected before the
     * connection is touched.
     */
    public void addStation(StationImpl station, String[] stationGroups) throws Exception {
        if (station == null) {
            throw new Exception("Invalid parameter-addStation()");
        }
        DataAccess db = DatabaseFactory.getAccess(this.connection);

        try {
            // Auto-commit is turned off so the station row and its group links succeed or fail as
            // one unit; with it on, a failed group insert would leave a station with partial
            // links.
            this.connection.setAutoCommit(false);
            db.insertStation(station);

            if (stationGroups != null && stationGroups.length > 0) {
                for (int i = 0; i < stationGroups.length; i++) {
                    // Each array entry becomes its own link, in array order, and duplicate names
                    // are not filtered here.
                    db.insertStationGroup(station.getID(), stationGroups[i]);
                }

            }

            this.connection.commit();
        }
        catch (Exception e) {
            try {
                this.connection.rollback();
            }
            catch (Exception ee) {
                // If the rollback itself fails, this exception replaces the rethrow below: the
                // original message is kept and the rollback error's message is dropped.
                throw new Exception("Rollback for Add Station failed! " + e.getMessage());
            }

            // Only the message is carried over, so callers lose the original exception type and
            // stack trace.
            throw new Exception(e.getMessage());
        }
        finally {
            // Runs on success and failure alike. The other methods issue single statements without
            // managing transactions, so they depend on auto-commit being back on.
            this.connection.setAutoCommit(true);
        }
    }

    /**
     * Same transaction pattern as addStation, applied to a user and its group names.
     */
    public void addUser(UserImpl useri, String[] userGroups) throws Exception {
        if (useri == null) {
            throw new Exception("Invalid parameter-addUser()");
        }
        DataAccess db = DatabaseFactory.getAccess(this.connection);

        try {
            this.connection.setAutoCommit(false);
            db.insertUser(useri);

            if (userGroups != null && userGroups.length > 0) {
                for (int i = 0; i < userGroups.length; i++) {
                    db.insertUserGroup(useri.getID(), userGroups[i]);
                }
            }

            this.connection.commit();
        }
        catch (Exception e) {
            try {
                this.connection.rollback();
            }
            catch (Exception ee) {
                throw new Exception("Rollback for Add User failed! " + e.getMessage());
            }

            throw new Exception(e.getMessage());
        }
        finally {
            this.connection.setAutoCommit(true);
        }
    }

    /**
     * Get a specific station
     * @param id the id of the station to get
     * @return the station
     */
    public StationImpl getStation(String id) throws Exception {
        return (DatabaseFactory.getAccess(this.connection)).selectStation(id);
    }

    /**
     * Get all stations
     * @return Vector all stations
     */
    public Vector getStations() throws Exception {
        return (DatabaseFactory.getAccess(this.connection)).selectAllStations();
    }

    /**
     * Get all users
     * @return Vector all users
     */
    public Vector getUsers() throws Exception {
        return (DatabaseFactory.getAccess(this.connection)).selectAllUsers();
    }

    public void removeStation(StationImpl station) throws Exception {
        if (station == null) {
            throw new Exception("Invalid parameter for removeStation(...) ");
        }
        SessionImpl stationSession = null;
        DataAccess db = DatabaseFactory.getAccess(this.connection);

        // The session lookup and invalidation come before the delete, and the delete is not in a
        // transaction. A null session only skips invalidation, but an exception from
        // invalidateSession prevents the delete.
        stationSession = getStationSession(station);
        if (stationSession != null) {
            invalidateSession(stationSession);
        }
        db.deleteStation(station);

    }

    public void removeUser(UserImpl user) throws Exception {
        if (user == null) {
            throw new Exception("Invalid parameter for removeUser(...) ");
        }
        SessionImpl session = null;
        Vector userSession = null;
        DataAccess db = DatabaseFactory.getAccess(this.connection);

        userSession = getUserSessions(user);
        if (userSession != null) {
            for (int i = 0; i < userSession.size(); i++) {
                session = (SessionImpl) userSession.elementAt(i);

                // Each returned session is checked again against the user's ID, so only sessions
                // whose user ID equals this user's are invalidated and any others in the vector
                // are left open.
                if ((session.getUserImpl().getID()).equals(user.getID())) {
                    invalidateSession(session);
                }
            }
        }

        // Runs only after every matching session has been invalidated without error.
        db.deleteUser(user);
    }

    /**
     * Updates run as a single statement under auto-commit, with no rollback handling.
     */
    public void updateStation(StationImpl station) throws Exception {
        if (station == null) {
            throw new Exception("Invalid parameter-updateStation()");
        }
        DataAccess db = DatabaseFactory.getAccess(this.connection);
        db.updateStation(station);
    }

    public void updateUser(UserImpl user) throws Exception {
        if (user == null) {
            throw new Exception("Invalid parameter-updateUser()");
        }
        DataAccess db = DatabaseFactory.getAccess(this.connection);
        db.updateUser(user);
    }

}
