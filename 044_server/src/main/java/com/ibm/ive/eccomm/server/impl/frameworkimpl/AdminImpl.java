package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.interfaces.Admin;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.LogEntry;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.Session;
import com.ibm.ive.eccomm.server.framework.interfaces.Station;
import com.ibm.ive.eccomm.server.framework.interfaces.User;
import com.ibm.ive.eccomm.server.impl.common.MsgUtil;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Vector;

public class AdminImpl
	implements Admin,
		InterfaceConstants
{
		
	//data members
	protected DataConnection connection = null;
	
	/**
	 * constructors
	 */
	protected AdminImpl(){}
	

	public AdminImpl( DataConnection conn){
		setConnection( conn);
	}

	public AdminImpl( ServiceContext serviceContext) throws Exception
	{
		this( serviceContext.getConnection());
	}
	
	//methods
		
	/**
	 * Saves the user and station information to the database along with a
	 * session ID.
	 */
	private synchronized void addSession( UserImpl userImpl, StationImpl stationImpl, String sessionID) throws Exception  {
		if (userImpl != null && stationImpl != null && sessionID != null) {
			//purge any existing sessions for this station
			DataAccess dbAccess = DatabaseFactory.getAccess(connection);
			dbAccess.deleteSessionsForStation(stationImpl);
			SessionImpl session = new SessionImpl();
			session.setUser(userImpl);
			session.setStation(stationImpl);
			session.setID(sessionID);
			//save session to the database
			dbAccess.insertSession(session);		
			}
		else {
			throw new Exception( "Invalid parameter for addSession(...) ");
			}

	}


	/**
	 * Invalidate the session in the database associated with this SessionID.
	 */
	public void closeSession( String sessionID) 
		throws ServerException
	{
		try {
			if (sessionID == null) {
				throw new ServerException(EXCEPTION_INVALID_ARGUMENT, "closeSession: Invalid parameter");
				}
			SessionImpl session = getSessionImpl( sessionID);
			if( session == null ){
				throw new ServerException(EXCEPTION_SESSION_INVALID, "Session does not exist.");
			}
			DataAccess dbAccess = DatabaseFactory.getAccess(connection);
			dbAccess.deleteSession( session );
		}		
		catch (Exception e) {
			throw new ServerException(EXCEPTION_SESSION_INVALID, e.getMessage());
			}
		}


	//Get the session object associated with the sessionID
	public Session getSession( String sessionID) 
		throws ServerException
	{
		try {
			return getSessionImpl( sessionID);
		}
		catch (Exception e) {
			throw new ServerException(EXCEPTION_SESSION_INVALID, e.getMessage());
		}
	}


	//Get the session object associated with the sessionID
	public SessionImpl getSessionImpl( String sessionID)
		throws Exception
	{
		DataAccess dbAccess = DatabaseFactory.getAccess(connection);
		if( dbAccess.selectSession( sessionID ) == null ){
			throw new Exception("Session does not exist.");
		} else {
			return dbAccess.selectSession( sessionID );
		}
	}


	//Get the station object associated with the stationID
	public StationImpl getStation( String stationName)
		throws Exception
		{
		//Retrieve the Station object from the database
		return DatabaseFactory.getAccess(connection).selectStation( stationName );
		}
		
	//Get the session object associated with the station
	public SessionImpl getStationSession( StationImpl station)
		throws Exception
	{
		//Retrieve the Session object from the database
		return DatabaseFactory.getAccess(connection).selectStationSession( station );
	}

	//Get the session object associated with the stationID
	public Session getStationSession( String stationName)
		throws ServerException
	{
		StationImpl station = null;
		Session session = null;
		try {
			//Retrieve the Station object from the database
			DataAccess dbAccess = DatabaseFactory.getAccess(connection);
			station = dbAccess.selectStation( stationName );
			//Retrieve the Session object from the database
			session = dbAccess.selectStationSession( station );
			return session;
		}
		catch (Exception e) {
			throw new ServerException(EXCEPTION_STATION_INVALID, e.getMessage());
		}
	}


	//Get the user object associated with the userID
	public UserImpl getUser( String userName)
		throws Exception
	{
		//Retrieve the User object from the database
		return DatabaseFactory.getAccess(connection).selectUser( userName );
	}
	

	//Get the sessions object associated with the user
	public Vector getUserSessions(UserImpl user)
		throws Exception
	{
		//Retrieve the Sessions objects from the database
		return  DatabaseFactory.getAccess(connection).selectUserSessions( user );
	}
	

	/**
	 * Invalidate the session in the database associated with this session.
	 */
	 protected void invalidateSession( SessionImpl session)
				throws Exception
	 {
			DataAccess dbAccess = DatabaseFactory.getAccess(connection);
			dbAccess.deleteSession( session );
	 }
		
	
	/**
	 *  Validate the user and station are known and are authorized to access the session.
	 *  Return a unique sessionID to be used to access the services.
	 */
	public Session login( User user, Station station, String sessionID)
		throws ServerException
	{

		//Log failed login attempts in log
		try {
			return loginImpl((UserImpl)user, (StationImpl) station, sessionID);
			}
		//rethrow the login exception and add log entry with current values.
		catch ( ServerException se )
			{
			LogEntry eventLog = new LogEntry();
			eventLog.setMessageLevel(ERROR);
			eventLog.setEventID("AdminImpl:login");
			eventLog.setStationID( station.getID());
			eventLog.setUserID( user.getID());
			eventLog.setMessageText("Login Failed");
			new LogServiceImpl().logEvent( eventLog );
			throw se;
			}
		//catch any other exceptions, add log entry and throw a ServerException
		catch (Exception e) {
			LogEntry eventLog = new LogEntry();
			eventLog.setMessageLevel(ERROR);
			eventLog.setEventID("AdminImpl:login");
			eventLog.setStationID( station.getID());
			eventLog.setUserID( user.getID());
			eventLog.setMessageText((new MsgUtil()).getString("Login_Failed_8"));
			new LogServiceImpl().logEvent( eventLog );
			throw new ServerException(e.getMessage());
			}			
	}

	/**
	 * Validate the user and station are known and are authorized to access the session.
	 * Return a unique sessionID to be used to access the services.
	 */
	public SessionImpl loginImpl( UserImpl user, StationImpl station, String sessionID)
		throws ServerException
	{
		SessionImpl session = null;
		try {
			//Disable the auto commit so that a rollback can be done on errors
			connection.setAutoCommit( false );

			//Verify the userID and password
			try {
				verifyUser( user );
				}
			catch (Exception e) {
				throw new ServerException(EXCEPTION_USER_INVALID, e.getMessage());
				}
			//Verify the stationID
			try {
				verifyStation( station );
				}
			catch (Exception e) {
				throw new ServerException(EXCEPTION_STATION_INVALID, e.getMessage());
				}
			try {
				//save the current session to the database
				addSession( user, station, sessionID);

				//Update station with new information from session
				StationImpl stationImpl = getStation(station.getID());
				stationImpl.setNetworkAddress( station.getNetworkAddress());
				stationImpl.setServiceName( station.getServiceName());
				stationImpl.setServicePort( station.getServicePort());
				stationImpl.setClientVersion(station.getClientVersion());
				DataAccess dbAccess = DatabaseFactory.getAccess(connection);
				dbAccess.updateStation( stationImpl );
				
				//Commit the changes to the database
				connection.commit();
				}
			catch (Exception e) {
				throw new ServerException(e.getMessage());
				}			

			//Read the stored session record back from the database
			session = getSessionImpl( sessionID);

		}
		catch (Exception e) {

			//If there was an error, rollback the changes to the database
			try { 
				connection.rollback();
			}
			catch( Exception ce){};

			throw new ServerException( "Create Session failed." + "\r\n" + e.getMessage());
		}
		finally {
			//Re-enable the auto commit
			try {
				connection.setAutoCommit( true );
			} catch (Exception e){};
		}
		
		
		return session;
	}
	
	/**
	 * set data service data members
	 */
	protected void setConnection( DataConnection conn){
		connection = conn;
		}

	public void setContext(Object context) throws ServerException
		{
		setConnection( ((ServiceContext) context).getConnection() );
		}
	
	/**
	 * Verify a session by verifying that the ID is associated with this station.
	 */
	public boolean verifySession(String stationID, String sessionID)
			throws ServerException {
				boolean isSessionValid = false;
				try {
					isSessionValid = verifySessionForStation(stationID, sessionID);
					}
				catch (Exception e) {
					throw new ServerException(EXCEPTION_SESSION_INVALID, e.getMessage());
					}
				//Log failed verification in log
				if( !isSessionValid){
					LogEntry eventLog = new LogEntry();
					eventLog.setMessageLevel(WARNING);
					eventLog.setEventID("AdminImpl:verifySession");
					eventLog.setStationID(stationID);
					eventLog.setMessageText((new MsgUtil()).getString( "Session_Verification_Failed_12" ));  //verifySession failed
					eventLog.setExceptionData("SessionID=" + sessionID );
					new LogServiceImpl().logEvent( eventLog );
					}
				return isSessionValid;
			}

	/**
	 * Verify the session is valid for this station by verifying that the ID is associated.
	 */
	
	protected boolean verifySessionForStation(String stationID, String sessionID)
			throws Exception {
				if (stationID != null && sessionID != null) {
					SessionImpl session = getSessionImpl( sessionID);
					if( session == null ){
						throw new Exception("Session does not exist.");
					}
					if (stationID.equals(session.getStationImpl().getID())) {
						session.setDateLastAccess( new Date());
						DataAccess dbAccess = DatabaseFactory.getAccess(connection);
						dbAccess.updateSession( session );
						return true;
					}
					else return false;
					}
				else {
					throw new Exception( "Invalid parameter for verifySessionForStation(..)");
					}
				}
					


	public void verifyStation( StationImpl station)
			throws Exception {
			StationImpl stationImpl = null;
			//Is the station a known ID
			if (station != null) stationImpl = getStation(station.getID());
			else throw new Exception("Invalid parameter in verifyStation(..)");	
			if (stationImpl == null) {
				throw new Exception("StationID Unknown");
				}
		}


	public void verifyUser( UserImpl user)
			throws Exception {
			UserImpl userImpl = null;
			//Is the User a known ID
			if (user != null) {
				userImpl = getUser(user.getID());
				if (userImpl == null ) {
					throw new Exception("User does not exist (1): "+user.getID());
					}
				if (!MessageDigest.isEqual(userImpl.getPassword().getBytes("UTF-8"), user.getPassword().getBytes("UTF-8"))) {
					throw new Exception("Invalid password");
					}
			}
			else throw new Exception("Invalid parameter in verifyUser(..)");
		}

	}
