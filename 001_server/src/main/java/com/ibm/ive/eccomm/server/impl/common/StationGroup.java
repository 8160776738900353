package com.ibm.ive.eccomm.server.impl.common;

import java.util.Vector;

/**
 * Group whose members are stations, held as a Vector of IDs.
 */
public class StationGroup extends Group {
	Vector stationIDs = null;

	/**
	 * @return a vector of the ids of the members of this group
	 */
	public Vector getStationIDs() {

		return stationIDs;
	}

	public void setStationIDs(Vector v) {
			stationIDs = v;
	}
}
