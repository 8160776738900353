package com.ibm.ive.eccomm.bde.server.internal;

import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IUser;

import org.eclipse.core.runtime.PlatformObject;

/**
 * Editable user profile; the setters change only this object, and the server sees nothing until
 * the object is passed back to it.
 */
public class User extends PlatformObject implements IUser {
	private String id = "";
	private String passcode = "";
	private String firstname = "";
	private String lastname = "";
	private boolean admin = false;
	private boolean develop = false;
	private boolean client = false;

	private IBundleServer server;

	private final static String YES = "YES";

	/**
	 * Constructor for User. Creates a user from a server response node.
	 * @param ele   A node containing the user's profile
	 * @param server   The bundle server the user belongs to
	 */	
	public User(com.ibm.pvc.messaging.Node ele, IBundleServer server) {
		this.server = server;
		id = ele.firstOccurrenceOf("UserID").getText();
		firstname = ele.firstOccurrenceOf("FirstName").getText();
		lastname = ele.firstOccurrenceOf("LastName").getText();
		passcode = ele.firstOccurrenceOf("Passcode").getText();
		String temp = ele.firstOccurrenceOf("Administrator").getText();
		if (temp.equals(YES)) {
			admin = true;
		} else {
			admin = false;
		}
		temp = ele.firstOccurrenceOf("Developer").getText();
		if (temp.equals(YES)) {
			develop = true;
		} else {
			develop = false;
		}
		temp = ele.firstOccurrenceOf("Client").getText();
		if (temp.equals(YES)) {
			client = true;
		} else {
			client=false;
		}
	}
	
	public IBundleServer getBundleServer() {
		return server;
	}

	/**
	 * Constructor for User with only an ID set
	 * @param id   A String representing the user's ID
	 */	
	public User(String id){
		this.id = id;
	}
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#getID()
	 */
	public String getID() {
		return id;
	}
	
	

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#getPasscode()
	 */
	public String getPasscode() {
		return passcode;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#getFirstName()
	 */
	public String getFirstName() {
		return firstname;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#getLastName()
	 */
	public String getLastName() {
		return lastname;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#isAdministrator()
	 */
	public boolean isAdministrator() {
		return admin;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#isDeveloper()
	 */
	public boolean isDeveloper() {
		return develop;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#isClient()
	 */
	public boolean isClient() {
		return client;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#setPasscode(java.lang.String)
	 */
	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#setFirstName(java.lang.String)
	 */
	public void setFirstName(String firstname) {
		this.firstname = firstname;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#setLastName(java.lang.String)
	 */
	public void setLastName(String lastname) {
		this.lastname = lastname;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#setAdministrator(boolean)
	 */
	public void setAdministrator(boolean admin) {
		this.admin = admin;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#setDeveloper(boolean)
	 */
	public void setDeveloper(boolean developer) {
		this.develop = developer;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IUser#setClient(boolean)
	 */
	public void setClient(boolean client) {
		this.client = client;
	}

	public int getType() { return USER; }

	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IUser) {
			IUser user = (IUser)obj;
			if (user.getID().equals(getID())) {
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return getID() == null ? 0 : getID().hashCode();
	}
}
