/*
 * Holds one user's fields for the User interface; the setters store values unchecked and clone
 * gives a field-by-field copy.
 */
package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.User;

/**
 * A user known to the server: login ID, password, names and user type.
 */
public class UserImpl implements User, Cloneable {
	private String ID = null;
	/**
	 * Password and names start as empty strings but the ID starts as null, so a new user has no ID
	 * until setID is called.
	 */
	private String password = "";
	private String firstName = "";
	private String lastName = "";
	private int type = 0;

	public UserImpl() {
		super();
	}

	/**
	 * Object.clone copies each field; it cannot throw here because the class implements Cloneable,
	 * so the null branch is not reached.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String getFirstName() {
		return firstName;
	}

	public String getID() {
		return ID;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPassword() {
		return password;
	}

	public int getType() {
		return type;
	}

	public void setContext(Object context) throws ServerException {
	}

	public void setFirstName(String value) {
		firstName = value;
	}

	public void setID(String value) {
		ID = value;
	}

	public void setLastName(String value) {
		lastName = value;
	}

	public void setPassword(String value) {
		password = value;
	}

	public void setType(int value) {
		type = value;
	}
}
