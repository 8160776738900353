package com.ibm.ive.eccomm.server.impl.common;

/**
 * A named group of users (type 33), stations (34) or bundles (35).
 */
public class Group implements Cloneable {
	private String ID = null;
	private String name = null;
	/**
	 * 0 until set, which getTypeName reports as "".
	 */
	private int type = 0;

	public Group() {
		super();
	}

	/**
	 * Shallow copy; the ID and name strings are shared.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	/**
	 * The name of the group's type: 33 user, 34 station, 35 bundle group.
	 */
	public String getTypeName() {
		switch (type) {
			case 33 :
				return "User";
			case 34 :
				return "Station";
			case 35 :
				return "Bundle";
			default :
				// Any unknown type, including the initial 0, gives an empty string, never null.
				return "";
		}
	}

	public void setID(String value) {
		ID = value;
	}

	public void setName(String value) {
		name = value;
	}

	public void setType(int value) {
		type = value;
	}
}
