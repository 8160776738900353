package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.Session;
import com.ibm.ive.eccomm.server.framework.interfaces.Station;
import com.ibm.ive.eccomm.server.framework.interfaces.User;

import java.util.Date;

/**
 * This is the user session implementation for the server.  It contains
 * object linkages as well as hooks for time measurements during the user
 * session.
 *
 * 
 */
public class SessionImpl implements Session, Cloneable {

	// The session ID and reference objects
	private String ID = null;
	/**
	 * Both references may be null until logon or station registration. Callers must check for
	 * that, as getStation and getUser describe.
	 */
	private UserImpl user = null;
	private StationImpl station = null;

	private java.util.Date dateCreated = null;
	private java.util.Date dateLastAccess = null;


	/**
	 * Constructor for SessionImpl.
	 */
	public SessionImpl() {
		super();

		dateCreated = new java.util.Date();
		dateLastAccess = new java.util.Date();
	}
	
	/**
	 * Creates a shallow copy of the session.
	 * @return Object
	 */
	public Object clone()
	{
		// The shallow copy shares the user, station and Date objects with the original, so
		// mutating a Date through one session affects the other.
		try {
			// Perform a shallow clone
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Should never happen
			return null;
		}
		
	}
	/**
	 * Returns the date the session was setup.
	 * @return Date
	 */
	public java.util.Date getDateCreated() {
		return dateCreated;
	}

	/**
	 * Returns the date of the last access.
	 * @return Date
	 */
	public java.util.Date getDateLastAccess() {
		return dateLastAccess;
	}

	/**
	 * Returns the session ID for the session.
	 * @return String
	 */
	public String getID() {
		return ID;
	}

	/**
	 * Returns the Station object on the other side of the connection.  Will be null
	 * if a station has not been properly registered.
	 * @return Station
	 */
	public Station getStation() {
		return getStationImpl();
	}

	/**
	 * Public accessor to internal reference for station.
	 * @return StationImpl
	 */
	public StationImpl getStationImpl() {
		return station;
	}

	/**
	 * Returns the User object on the other side of the connection.  Will be null
	 * if a logon has not been performed.
	 * @return User
	 */
	public User getUser() {
		return getUserImpl();
	}

	/**
	 * Public accessor to internal reference for user to prevent cast.
	 * @return UserImpl
	 */
	public UserImpl getUserImpl() {
		return user;
	}

	/**
	 * 
	 * @see com.ibm.ive.eccomm.server.framework.interfaces.Pluggable#setContext(Object)
	 */
	public void setContext(Object context) throws ServerException {
	}

	/**
	 * Sets the date when the session object was created.
	 * @param dateCreated The dateCreated to set
	 */
	public void setDateCreated(Date dateCreated) {
		// The Date is stored by reference rather than copied.
		this.dateCreated = dateCreated;
	}

	/**
	 * Sets the date when the session object was last accessed.
	 * @param dateLastAccess The dateLastAccess to set
	 */
	public void setDateLastAccess(Date dateLastAccess) {
		this.dateLastAccess = dateLastAccess;
	}

	/**
	 * Sets the session ID for the current user session.
	 * @param ID The ID to set
	 */
	public void setID(String ID) {
		this.ID = ID;
	}

	/**
	 * Sets the station reference for the session.
	 * @param station The station to set
	 */
	public void setStation(StationImpl station) {
		this.station = station;
	}

	/**
	 * Sets the user reference for the session.
	 * @param user The user to set
	 */
	public void setUser(UserImpl user) {
		this.user = user;
	}

}
