/*
 * Serves the admin pages that list a device's message log and show one entry of it. listLogEntries
 * and openLogEntry read StationID (and Key) from the request and find the station's open session
 * through AdminImplWeb. They then POST an XML request to the device's log service and parse the
 * XML reply into the listEntries array or the deviceLogEntry field. Each then hands PageBuilder
 * this object and a callback name, and listLogEntriesCallback or openLogEntryCallback fills the
 * template's $$...$$ placeholders from those fields. A request method must therefore run on the
 * same instance before its callback.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.EHttpClient;
import com.ibm.ive.eccomm.server.framework.common.EHttpClientResponse;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.datastream.ElementAttribute;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.AdminImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;
import com.ibm.ive.eccomm.server.impl.web.WebErrorOutputHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeviceMessageLog implements WebConstants, WebServerAdminConstants, EConstants
{
	protected DataConnection	connection = null;
	protected AdminImplWeb		webAdmin = null;
	/**
	 * Sized and filled by listLogEntries and read by listLogEntriesCallback; stays null until a
	 * reply has been parsed.
	 */
	protected DeviceListEntry[]	listEntries = null;
	/**
	 * Built by openLogEntry and read by openLogEntryCallback, which dereferences it without a null
	 * check.
	 */
	protected DeviceLogEntry	deviceLogEntry = null;
	/**
	 * Taken from the request by both page methods and written, escaped, into every $$STATIONID$$
	 * placeholder.
	 */
	protected String			stationID = null;

	public DeviceMessageLog(DataConnection connection)
	{
		this.connection = connection;
	}

	/**
	 * Sends a GetEntry request carrying the entry Key and the session ID to the station's log
	 * service, and returns the raw HTTP response for the caller to check.
	 */
	private EHttpClientResponse getEntryDetail(SessionImpl session, String key) throws Exception
	{
		EHttpClientResponse		rsvp;
		String					msg, msgEnd, newLine, nullStr;
		StationImpl				station;

		nullStr = "";
		newLine = "\r\n";
		station	= session.getStationImpl();

		msg = nullStr + "<Message>" + newLine;

		msg += "  <Request Action=" + Tools.quoted("GetEntry");
		msg += " Key=" + Tools.quoted(key);
		msg += " SessionID=" + Tools.quoted(session.getID()) + "/>" + newLine;
		msg += "</Message>" + newLine;	

		// Ensures one slash between the service name and the log service class, so "svc" and
		// "svc/" both give "svc/com.ibm.ive.eccomm.client.services.log.LogService".
		msgEnd = station.getServiceName();
		if (msgEnd.endsWith("/") == false)
			msgEnd += "/";
		rsvp = EHttpClient.sendPOSTRequest(station.getNetworkAddress(), station.getServicePort(), msgEnd + "com.ibm.ive.eccomm.client.services.log.LogService", msg);
		return(rsvp);
	}

	/**
	 * Like getEntryDetail but asks for the whole log; listLogEntries only ever passes 1 to 4.
	 */
	private EHttpClientResponse getLogEntries(SessionImpl session, int severityLevel) throws Exception
	{
		EHttpClientResponse		rsvp;
		String					msg, msgEnd, newLine, nullStr;
		StationImpl				station;

		nullStr = "";
		newLine = "\r\n";
		station	= session.getStationImpl();

		msg = nullStr + "<Message>" + newLine;

		msg += "  <Request Action=" + Tools.quoted("GetLog");

		// A level of zero or below sends no Level attribute at all.
		if (severityLevel > 0)
			msg += " Level=" + Tools.quoted("" + severityLevel);
		msg += " SessionID=" + Tools.quoted(session.getID()) + "/>" + newLine;
		msg += "</Message>" + newLine;	

		msgEnd = station.getServiceName();
		if (msgEnd.endsWith("/") == false)
			msgEnd += "/";
		rsvp = EHttpClient.sendPOSTRequest(station.getNetworkAddress(), station.getServicePort(), msgEnd + "com.ibm.ive.eccomm.client.services.log.LogService", msg);
		return(rsvp);
	}
	
	/**
	 * Used by callers only as a check: it throws "No Session Exists" when the station has no
	 * session, and the returned user is ignored.
	 */
	private UserImpl getUserAtStation(StationImpl station) throws Exception
	{
		UserImpl	user;
		SessionImpl	clientSession;

		clientSession = ((AdminImpl)webAdmin).getStationSession(station);
		if (clientSession == null)
			throw new Exception("No Session Exists");
		user = clientSession.getUserImpl();
		return(user);
	}
	
	public void listLogEntries(HttpServletRequest req, HttpServletResponse res) throws ServletException
	{
		EHttpClientResponse		logData;
		ElementAttribute[]		attrs;
		InterchangeDocument		document;
		InterchangeElement		element, element2;
		StationImpl				station;
		SessionImpl				clientSession;
		int						sev, numEntries, i, entryIndex;
		String					severityLevelStr;

		document				= null;
		attrs					= null;
		station					= null;
		clientSession			= null;
		logData					= null;
		numEntries				= 0;
		severityLevelStr		= null;
		i						= 0;
		entryIndex				= 0;
		element					= null;
		element2				= null;
		// Default severity 4, kept when the SeverityLevel parameter is missing.
		sev						=  4;

		webAdmin= new AdminImplWeb(connection);
			
		try
		{
			stationID = req.getParameter("StationID");
			if (stationID == null)
				throw new ServletException("StationID is Required");

			station = webAdmin.getStation(stationID);
			// Called only for its exception; a missing session jumps to the catch block and an
			// error page.
			getUserAtStation(station);
			clientSession = ((AdminImpl)webAdmin).getStationSession(station);

			severityLevelStr = req.getParameter("SeverityLevel");
			// Only "1" to "4" change the level; any other value, such as "7" or "abc", leaves 4.
			if (severityLevelStr == null)
				sev = 4;
			else if (severityLevelStr.equals("1"))
				sev = 1;
			else if (severityLevelStr.equals("2"))
				sev = 2;
			else if (severityLevelStr.equals("3"))
				sev = 3;
			else if (severityLevelStr.equals("4"))
				sev = 4;

			logData = getLogEntries(clientSession, sev);
			// A non-XML reply with a non-200 status reports the code, e.g. "<404> Unable to
			// Connect to Device"; a 200 with a non-XML body gives the plain message.
			if (logData.isXML() == false)
			{
				if (logData.getHttpStatus() != HttpURLConnection.HTTP_OK)
					throw new ServletException("<" + logData.getHttpStatus() + "> Unable to Connect to Device");
				else
					throw new ServerException("Unable to Connect to Device");
			} 
			// A nonzero client status means the device itself refused, and its reason is shown.
			if (logData.getClientStatus() != 0)
				throw new ServerException("Unable to Retrieve Log: Reason=" + logData.getReason());
			document = (InterchangeDocument)logData.getContent();
	
			// First pass only counts LogEntry elements so the array can be sized before the second
			// pass fills it.
			element = document.firstOccurrenceOf("LogEntry");
			while(element != null)
			{
				numEntries++;
				element = document.nextOccurrenceOf(element, "LogEntry");
			}
			listEntries = new DeviceListEntry[numEntries];
			// Every slot gets an empty entry, so slots left unfilled by skipped entries still hold
			// objects when the callback reads them.
			for(i = 0; i < listEntries.length; i++)
				listEntries[i] = new DeviceListEntry();
				
			int year, month, day, hour, minute, second;
			second = minute = hour = day = month = year = 0;
			element = document.firstOccurrenceOf("LogEntry");		// Get <LogEntry>
			while(element != null)
			{
				// Entries without a TimeStamp, or later without an EntryMessage, are skipped and
				// entryIndex does not advance.
				element2 = document.nextOccurrenceOf(element, "TimeStamp");			// Get <TimeStamp>

				if (element2 != null)
				{
					for(element2 = element2.firstChild(); element2 != null; element2 = element2.nextSibling())
					{
						// Every child must hold an integer; non-numeric text throws
						// NumberFormatException and the page shows the error instead.
						int value = Integer.parseInt(element2.getText());
						if (element2.getName().equalsIgnoreCase("Year"))
							year = value;
						else if (element2.getName().equalsIgnoreCase("Month"))
							month = value;
						else if (element2.getName().equalsIgnoreCase("Day"))
							day = value;
						else if (element2.getName().equalsIgnoreCase("Hour"))
							hour = value;
						else if (element2.getName().equalsIgnoreCase("Minute"))
							minute = value;
						else if (element2.getName().equalsIgnoreCase("Second"))
						{
							second = value;
						}
					}
					element2 = document.nextOccurrenceOf(element, "EntryMessage");	// Get <EntryMessage>
					if (element2 != null)
					{
						String dateStamp = "";

						// Put zeroes in front of numbers < 10 for proper sorting of entries
						dateStamp += Tools.padLeft(year+"", '0', 4);
						dateStamp += "-";
						// Month 3 becomes "03" and hour 5 becomes "05", so stamps of equal length
						// compare as text in time order.
						dateStamp += Tools.padLeft(month+"", '0', 2);
						dateStamp += "-";
						dateStamp += Tools.padLeft(day+"", '0', 2);
						dateStamp += " ";
						dateStamp += Tools.padLeft(hour+"", '0', 2);
						dateStamp += ":";
						dateStamp += Tools.padLeft(minute+"", '0', 2);
						dateStamp += ":";
						dateStamp += Tools.padLeft(second+"", '0', 2);
						listEntries[entryIndex].setDate(dateStamp);
						
						listEntries[entryIndex].setMessage(Tools.stringToPcData(element2.getText()));

						// Key and Level come from the LogEntry's attributes; a non-numeric Level
						// throws like a bad timestamp field.
						attrs = element.getAttributes();
						for(i = 0; i < attrs.length; i++)
						{
							if (attrs[i].getName().equalsIgnoreCase("Key"))
								listEntries[entryIndex].setKey(Tools.stringToPcData(attrs[i].getValueAsString()));
							if (attrs[i].getName().equalsIgnoreCase("Level"))
								listEntries[entryIndex].setSeverity(Integer.parseInt(attrs[i].getValueAsString()));
						}
						entryIndex++;
					}
				}
				element = document.nextOccurrenceOf(element, "LogEntry");
			}
			// Rendered only after parsing, because the callback reads listEntries.
			PageBuilder pageBuilder = new PageBuilder(false, req, res, this, "listLogEntriesCallback");
			pageBuilder.generateResponse("messagelog.html", res);
		}
		catch(Exception e)
		{
			// Any failure above, including a ServletException for missing StationID, still renders
			// messagelog.html with the error text; a ServletException reaches the container only
			// if that rendering fails too.
			e.printStackTrace();
			try
			{
				PageBuilder pageBuilder = new PageBuilder(false, req, res, new WebErrorOutputHandler("Unable to list entries.<br>\r\n" + e.getMessage()), "errorOutputCallback");
				pageBuilder.generateResponse("messagelog.html", res);
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}

	/**
	 * Template chunks starting with $$LOOP$$ are repeated once per entry with the marker removed
	 * and placeholders filled from that entry. Chunks with $$ERROR_MESSAGE$$ or $$INFO_MESSAGE$$
	 * are dropped, and all other chunks get only the station ID.
	 */
	public void listLogEntriesCallback(PrintWriter writer, String data) throws Exception
	{
		String regMsg;

		if (data.startsWith("$$LOOP$$"))
		{
			data = Tools.changeAll("$$LOOP$$", "", data);
			// With no parsed entries the loop chunk writes nothing.
			if (listEntries != null)
			{
				String tmp = data;
				for(int i = 0; i < listEntries.length; i++)
				{
					// Each pass substitutes into the unchanged loop chunk, giving one filled copy
					// per entry.
					regMsg = Tools.changeAll("$$KEY$$", listEntries[i].getKey(), data);
					regMsg = Tools.changeAll("$$REG_MESSAGE$$", listEntries[i].getMessage(), regMsg);
					regMsg = Tools.changeAll("$$TIMESTAMP$$", listEntries[i].getDate(), regMsg);
					regMsg = Tools.changeAll("$$SEVERITY$$", listEntries[i].getSeverityText(), regMsg);
					regMsg = Tools.changeAll("$$STATIONID$$", Tools.stringToPcData(stationID), regMsg);
					writer.print(regMsg);
					data = tmp;
				}
				writer.flush();
			}
		}
		else if ((data.indexOf("$$ERROR_MESSAGE$$") == -1) && (data.indexOf("$$INFO_MESSAGE$$") == -1))
		{
			regMsg = Tools.changeAll("$$STATIONID$$", Tools.stringToPcData(stationID), data);
			writer.print(regMsg);
			writer.flush();
		}
	}

	/**
	 * Requires StationID and Key, asks the device for that single entry, and fills deviceLogEntry
	 * from the first LogEntry in the reply.
	 */
	public void openLogEntry(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		InterchangeDocument		document;
		InterchangeElement		element, element2, element3, element4;
		EHttpClientResponse		rsvp;
		StationImpl				station;
		SessionImpl				clientSession;
		InterchangeElement[]	children;
		String					key;
		int						year, month, day, hour, minute, second;
		String					entryDate;

		element			= null;
		element2		= null;
		element3		= null;
		element4		= null;
		rsvp			= null;
		station			= null;
		clientSession	= null;
		children		= null;
		key				= null;
		entryDate		= null;
		document		= null;
		
		try
		{
			webAdmin 	= new AdminImplWeb(connection);
			stationID 	= req.getParameter("StationID");
			if (stationID == null)
				throw new ServletException("StationID is Required");

			key = req.getParameter("Key");
			if (key == null)
				throw new ServletException("Missing Argument: 'Key'");

			station 		= webAdmin.getStation(stationID);
			getUserAtStation(station);
			clientSession 	= ((AdminImpl)webAdmin).getStationSession(station);

			rsvp = getEntryDetail(clientSession, key);
			if (rsvp.isXML() == false)
			{
				if (rsvp.getHttpStatus() != HttpURLConnection.HTTP_OK)
					throw new ServletException("<" + rsvp.getHttpStatus() + "> Unable to Connect to Device");
				else
					throw new ServerException("Unable to Connect to Device");
			} 
			if (rsvp.getClientStatus() != 0)
				throw new ServerException("Unable to Retrieve Log Entry: Reason=" + rsvp.getReason());

			year = month = day = hour = minute = second = 0;

			document 	= (InterchangeDocument)rsvp.getContent();
			// A reply without a LogEntry leaves element null, so getAttributes below throws and
			// the catch renders the error page.
			element 	= document.firstOccurrenceOf("LogEntry");
			element2 	= document.nextOccurrenceOf(element, "TimeStamp");

			deviceLogEntry = new DeviceLogEntry();
			ElementAttribute[] attrs = element.getAttributes();
			// Only Level is read here; the key is the one taken from the request.
			for(int i = 0; i < attrs.length; i++)
			{
				if (attrs[i].getName().equalsIgnoreCase("Level"))
					deviceLogEntry.setSeverity(Integer.parseInt(attrs[i].getValueAsString()));
			}
			
			// Extract Date Stamp Information
			entryDate 	= "";
			// Without a TimeStamp the date stays the empty string.
			if (element2 != null)
			{
				children = document.childrenOf(element2);
		
				int numChildren = children.length;
				for(int i = 0; i < numChildren; i++)
				{
					int value = Integer.parseInt(children[i].getText());
					if (children[i].getName().equalsIgnoreCase("Year"))
						year = value;
					else if (children[i].getName().equalsIgnoreCase("Month"))
						month = value;
					else if (children[i].getName().equalsIgnoreCase("Day"))
						day = value;
					else if (children[i].getName().equalsIgnoreCase("Hour"))
						hour = value;
					else if (children[i].getName().equalsIgnoreCase("Minute"))
						minute = value;
					else if (children[i].getName().equalsIgnoreCase("Second"))
						second = value;
				}	

				// Put zeroes in front of numbers < 10 for proper sorting of entries
				entryDate += Tools.padLeft(year+"", '0', 4);
				entryDate += "-";
				entryDate += Tools.padLeft(month+"", '0', 2);
				entryDate += "-";
				entryDate += Tools.padLeft(day+"", '0', 2);
				entryDate += " ";
				entryDate += Tools.padLeft(hour+"", '0', 2);
				entryDate += ":";
				entryDate += Tools.padLeft(minute+"", '0', 2);
				entryDate += ":";
				entryDate += Tools.padLeft(second+"", '0', 2);
			}
			deviceLogEntry.setEntryDate(entryDate);
			// EntryMessage, Exception and StackTrace are each optional; a missing one leaves that
			// field of deviceLogEntry unset.
			element2 = document.nextOccurrenceOf(element, "EntryMessage");
			if (element2 != null)
				deviceLogEntry.setEntryMessage(Tools.stringToPcData(element2.getText()));
			element3 = document.nextOccurrenceOf(element, "Exception");
			if (element3 != null)
				deviceLogEntry.setEntryException(Tools.stringToPcData(element3.getText()));
			element4 = document.nextOccurrenceOf(element, "StackTrace");
			if (element4 != null)
			{
				// Escaping happens before the replacements, so the inserted <br> and &nbsp; reach
				// the page as markup; only "\r\n" pairs become breaks.
				String str = Tools.stringToPcData(element4.getText());
				
				// Turn line breaks and spaces into their HTML forms
				str = Tools.changeAll("\r\n", "<br>", str);
				str = Tools.changeAll(" ", "&nbsp;", str);
				
				deviceLogEntry.setEntryStackTrace(str);
			}
				
			PageBuilder pageBuilder = new PageBuilder(false, req, res, this, "openLogEntryCallback");
			pageBuilder.generateResponse("logentry.html", res);
		}
		catch(Exception e)
		{
			try
			{
				// Failures render logentry.html with the error text instead of the entry.
				PageBuilder pageBuilder = new PageBuilder(true, req, res, new WebErrorOutputHandler("Unable to list entries.<br>\r\n" + e.getMessage()), "errorOutputCallback");
				pageBuilder.generateResponse("logentry.html", res);
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}
	
	/**
	 * Chunks holding the error or info markers are skipped, and every other chunk gets all entry
	 * placeholders, so openLogEntry must have built deviceLogEntry first.
	 */
	public void openLogEntryCallback(PrintWriter writer, String data) throws Exception
	{
		String regMsg;

		if ((data.indexOf("$$ERROR_MESSAGE$$") != -1) || (data.indexOf("$$INFO_MESSAGE$$") != -1))
			return;
		regMsg = Tools.changeAll("$$TIMESTAMP$$", deviceLogEntry.getEntryDate(), data);
		regMsg = Tools.changeAll("$$SEVERITY$$", deviceLogEntry.getSeverityText(), regMsg);
		regMsg = Tools.changeAll("$$REG_MESSAGE$$", deviceLogEntry.getEntryMessage(), regMsg);
		regMsg = Tools.changeAll("$$EXCEPTION$$", deviceLogEntry.getEntryException(), regMsg);
		regMsg = Tools.changeAll("$$STACKTRACE$$", deviceLogEntry.getEntryStackTrace(), regMsg);
		regMsg = Tools.changeAll("$$STATIONID$$", Tools.stringToPcData(stationID), regMsg);
		writer.print(regMsg);
		writer.flush();
	}
}
