package com.ibm.ive.eccomm.server.impl.common;

/**
 * A named group of users, stations or bundles; the type tells which.
 */
public class Group implements Cloneable {
	private String ID = null;
	private String name = null;
	private int type = 0;

	public Group() {
		super();
	}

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
