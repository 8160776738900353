/*
 * Serves the device status page. getStatus finds the station's open session and fetches its
 * inventory through DeviceAdministration.getInventory. It then copies the XML reply into the
 * shared clientStatus with DeviceInventory.setClientStatus and renders devicestatus.html.
 * getStatusCallback fills the template from clientStatus and stationID, so getStatus must run
 * first on the same instance.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.EHttpClientResponse;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.AdminImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;
import com.ibm.ive.eccomm.server.impl.web.WebErrorOutputHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeviceStatus implements WebConstants, WebServerAdminConstants, EConstants
{
	protected DataConnection		connection = null;
	protected AdminImplWeb			webAdmin = null;
	protected String				stationID = null;
	protected ClientStatus			clientStatus = null;
	protected StationImpl			station = null;
	protected SessionImpl			session = null;
	
	public DeviceStatus(DataConnection connection)
	{
		this.connection = connection;
		// Created once here and refilled by each getStatus, so the callback never sees a null
		// status object.
		clientStatus	= new ClientStatus();
	}

	public void getStatus(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		InterchangeDocument document;
		EHttpClientResponse rsvp;

		document = null;
		rsvp = null;
		
		try
		{
			webAdmin	= new AdminImplWeb(connection);
			stationID	= req.getParameter("StationID");
			if (stationID == null)
				throw new ServletException("StationID is Required");
			station = webAdmin.getStation(stationID);
			session = ((AdminImpl)webAdmin).getStationSession(station);
			// A station without a session is reported as a connection failure before any request
			// is sent.
			if (session == null)
				throw new ServerException("Unable to Connect to Device");
			
			rsvp = DeviceAdministration.getInventory(session);
			// A non-XML reply with a non-200 status reports the code, e.g. "<500> Unable to
			// Connect to Device"; otherwise the plain message is thrown.
			if (rsvp.isXML() == false)
			{
				if (rsvp.getHttpStatus() != HttpURLConnection.HTTP_OK)
					throw new ServletException("<" + rsvp.getHttpStatus() + "> Unable to Connect to Device");
				else
					throw new ServerException("Unable to Connect to Device");
			} 
			// A nonzero client status carries the device's own reason into the error page.
			if (rsvp.getClientStatus() != 0)						// Does the Rsvp have an Error?
				throw new ServerException("Unable to Get Device Status: Reason=" + rsvp.getReason());
			
			document = (InterchangeDocument)rsvp.getContent();
			DeviceInventory.setClientStatus(clientStatus, document);
			PageBuilder pageBuilder = new PageBuilder(false, req, res, this, "getStatusCallback");
			pageBuilder.generateResponse("devicestatus.html", res);
		}
		catch(Exception e)
		{
			try
			{
				// Any failure, including missing StationID, renders the same template with the
				// error text; a ServletException is thrown only if that rendering fails too.
				PageBuilder pageBuilder = new PageBuilder(true, req, res, new WebErrorOutputHandler("Unable to get Status.<br>\r\n" + e.getMessage()), "errorOutputCallback");
				pageBuilder.generateResponse("devicestatus.html", res);
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}

	/**
	 * Skips chunks holding error or info markers. Elsewhere each placeholder gets its status
	 * value, escaped with Tools.stringToPcData, and a null or empty value shows as "-" (an empty
	 * host name prints "-").
	 */
	public void getStatusCallback(PrintWriter writer, String data) throws Exception
	{
		String regMsg;

		if ((data.indexOf("$$ERROR_MESSAGE$$") != -1) || (data.indexOf("$$INFO_MESSAGE$$") != -1))
			return;
		regMsg = Tools.changeAll("$$STATIONID$$", Tools.stringToPcData(stationID), data);
		String str = null;
		str = clientStatus.getHostName();
		if ((str == null) || (str.length() == 0))
			str = "-";
		regMsg = Tools.changeAll("$$HOSTNAME$$", Tools.stringToPcData(str), regMsg);
		str = clientStatus.getIPAddress();
		if ((str == null) || (str.length() == 0))
			str = "-";
		regMsg = Tools.changeAll("$$IP$$", Tools.stringToPcData(str), regMsg);	
		str = clientStatus.getDeviceType();
		if ((str == null) || (str.length() == 0))
			str = "-";
		regMsg = Tools.changeAll("$$HWTYPE$$", Tools.stringToPcData(str), regMsg);	
		str = clientStatus.getDeviceModel();
		if ((str == null) || (str.length() == 0))
			str = "-";
		regMsg = Tools.changeAll("$$HWMODEL$$", Tools.stringToPcData(str), regMsg);	
		str = clientStatus.getDeviceID();
		if ((str == null) || (str.length() == 0))
			str = "-";
		regMsg = Tools.changeAll("$$HWID$$", Tools.stringToPcData(str), regMsg);	
		str = clientStatus.getTotalRAM();
		if ((str == null) || (str.length() == 0))
			str = "-";
		regMsg = Tools.changeAll("$$RAMINST$$", Tools.stringToPcData(str), regMsg);	
		str = clientStatus.getTotalROM();
		if ((str == null) || (str.length() == 0))
			str = "-";
		regMsg = Tools.changeAll("$$FLASHINST$$", Tools.stringToPcData(str), regMsg);	
		str = clientStatus.getAvailableRAM();
		if ((str == null) || (str.length() == 0))
			str = "-";
		regMsg = Tools.changeAll("$$RAMAVL$$", Tools.stringToPcData(str), regMsg);	
		str = clientStatus.getAvailableROM();
		if ((str == null) || (str.length() == 0))
			str = "-";
		regMsg = Tools.changeAll("$$FLASHAVL$$", Tools.stringToPcData(str), regMsg);	
		writer.print(regMsg);
		writer.flush();
	}
}
