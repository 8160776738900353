package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.RightContainer;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SnapShotImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class JDBCAccess implements DataAccess, ServerConstants {
    /**
     * A connection to the database.
     */
    protected Connection connection = null;

    private synchronized int selectPushInstallTasksCount(String theWhereClause) throws Exception {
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
        String aWhereClause = 
      " where BndName = '" + String.valueOf(bundleName).replace("'", "''") + "' "
      + " AND BndStatus != " + 42
      + " ORDER BY BndName ASC, BndVersion DESC";
        return selectBundleInfos(aWhereClause);
    }

    public Vector selectReleasedBundleInfos() throws Exception {
        String aWhereClause = 
      " where BndStatus != " + 42
      + " ORDER BY BndName ASC, BndVersion DESC";
        return selectBundleInfos(aWhereClause);
    }

    public Vector selectReleasedDistinctBundleNames() throws Exception {
        String aWhereClause = " where BndStatus != 42 ORDER BY BndName";
        return selectDistinctBundleNames(aWhereClause);
    }

    public Vector selectSchedulablePushInstallTasksByJob(String pijID) throws Exception {
        String aWhereClause = " where Pit_PijID = '" + String.valueOf(pijID).replace("'", "''") + "'" + " AND PitStatus = " + 40;
        return selectPushInstallTasks(aWhereClause);
    }

    public synchronized SessionImpl selectSession(String theID) throws Exception {
        String theSQL = null;
        SessionImpl aSession = null;
        Statement statement = null;
        ResultSet result = null;
        int rowsCount = 0;

        try
        {
            theSQL = "SELECT Ses_UsrID, Ses_StaID, SesDateCreated, SesDateLastAccess from Session where SesID = '" + String.valueOf(theID).replace("'", "''") + "' ";

            statement = connection.createStatement();
            result = statement.executeQuery(theSQL);

            if (result.next())
            {
                aSession = new SessionImpl();
                aSession.setID(theID);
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
        Vector theSnapShots = selectSnapShots(" where SnpKey = '" + String.valueOf(theID).replace("'", "''") + "' ");
        if (theSnapShots != null && theSnapShots.size() == 1)
            return (SnapShotImpl) theSnapShots.elementAt(0);
        else
            return null;
    }

    public Vector selectSnapShotByName(String theName) throws Exception {
        String aFilterStr = new StringBuffer(" where SnpName = '").append(String.valueOf(theName).replace("'", "''")).append("'").toString();
        return selectSnapShots(aFilterStr);
    }

    public Vector selectSnapshotReferencesForBundle(String theID) throws Exception {
        String theSQL = null;
        Vector theSnpKeyList = new Vector();
        Statement statement = null;
        ResultSet result = null;
        String aWhereClause = "";
        int rowsCount = 0;
        String bndKeyRefGroup = new StringBuffer("|")
                .append(theID)
                .append("|")
                .toString();

        try
        {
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
        String theSQL = null;
        Vector theSnapShots = new Vector();
        Statement statement = null;
        ResultSet result = null;
        String aWhereClause = "";
        int rowsCount = 0;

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
        Vector theStations = selectStations(" where StaID = '" + String.valueOf(theID).replace("'", "''") + "' ");
        if (theStations != null && theStations.size() == 1)
            return (StationImpl) theStations.elementAt(0);
        else
            return null;
    }

    public Vector selectStationGroups() throws Exception {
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
            theSQL =
                    "select SriID,BundleGroup.GrpName, StationGroup.GrpName from StaRights, "
                            + "Group StationGroup," + "Group BundleGroup " + "where StationGroup.GrpID = Sri_StaGroupID "
                            + "AND BundleGroup.GrpID = Sri_BndGroupID " + "AND Sri_StaID is null " + "AND SriBndName is null";
        }
        else if (rightCase == 7)
        {
            theSQL =
                    " select SriID, GrpName, Sri_StaID from StaRights, Group "
                            + " where Sri_BndGroupID = GrpID AND Sri_StaGroupID is null AND SriBndName is null ";
        }
        else if (rightCase == 8)
        {
            theSQL =
                    " select SriID, SriBndName, GrpName from StaRights, Group "
                            + " where Sri_StaGroupID = GrpID AND Sri_BndGroupID is null AND Sri_StaID is null ";
        }
        else if (rightCase == 9)
        {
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
        String theSQL = null;
        Vector theStations = new Vector();
        Statement statement = null;
        ResultSet result = null;
        String aWhereClause = "";
        int rowsCount = 0;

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
        String aWhereClause = ", StaGrpMembership where Sgm_StaID = StaID AND Sgm_GrpID = '" + String.valueOf(groupID).replace("'", "''") + "' ";
        return selectStations(aWhereClause);
    }

    /**
     * Select one user without it's sessions
     */
    public synchronized UserImpl selectUser(String userID) throws Exception {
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
        String aStrStatement = " where GrpType = 33";
        return selectGroups(aStrStatement);
    }
}
