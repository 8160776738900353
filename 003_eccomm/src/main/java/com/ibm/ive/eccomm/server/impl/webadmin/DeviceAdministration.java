/*
 * Builds a small XML inventory request for the session's station and posts it over HTTP to that
 * station's RemoteBundleAdmin path, returning the raw response.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.common.EHttpClient;
import com.ibm.ive.eccomm.server.framework.common.EHttpClientResponse;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;

public class DeviceAdministration implements EConstants, InterfaceConstants {

	/**
	 * The session must carry a station, since the station supplies the network address, port and
	 * service name used below.
	 */
	public static EHttpClientResponse getInventory(SessionImpl session) throws Exception {

		String indentStr = "";
		String newLine = "\r\n";
		StationImpl station = session.getStationImpl();

		// ------------------
		//   Build Request
		// -------------------
		String request = indentStr + "<Message>" + newLine;
		// The session's ID goes into the request so the station can tie the inventory reply to
		// this session.
		request = request+ "  <Request Action=" + Tools.quoted("Inventory") + " " + "SessionID" + "=" + Tools.quoted(session.getID()) + "/>" + newLine;
		request = request+ "</Message>" + newLine;

		// ------------------
		//   Ship It!
		// ------------------
		String URI = station.getServiceName() + ((station.getServiceName().endsWith("/")) ? "" : "/") + "RemoteBundleAdmin";
		EHttpClientResponse response = null;

		// The path appends a slash only when the service name lacks one, so "svc" and "svc/" both
		// give "svc/RemoteBundleAdmin".
		response = EHttpClient.sendPOSTRequest(station.getNetworkAddress(), station.getServicePort(), URI, request);

		// The response is returned as it came back, so any status check is left to the caller.
		return response;

	}

}
