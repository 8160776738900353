package com.ibm.ive.eccomm.server.impl.common;

import java.util.Vector;

/**
 * Group whose members are users, held as a Vector of IDs.
 */
public class UserGroup extends Group {
	Vector userIDs = null;

	/**
	 * @return a vector of the ids of the members of this group
	 */
	public Vector getUserIDs() {
		return userIDs;

	}

	public void setUserIDs(Vector v) {
			userIDs = v;
	}
}
