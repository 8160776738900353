/*
 * Serves the station administration web pages: adding, listing, deleting, updating and viewing
 * stations, and editing a station's group membership. Each public handler reads request parameters
 * and calls AdminImplWeb or GroupManagerWeb over the shared DataConnection. It records the outcome
 * in the instance fields and then passes this object to PageBuilder with the name of a callback.
 * That callback receives template lines with the output writer, replaces the $$...$$ markers and
 * prints the result. The callbacks read the fields, so a handler must set them before rendering
 * starts. If rendering the error page also fails, a ServletException is thrown.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.repository.MsgUtil;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.AdminImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;
import com.ibm.ive.eccomm.server.impl.web.WebErrorOutputHandler;

import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StationAdmin implements WebConstants, WebServerAdminConstants {

	/**
	 * Status texts rendered through WebTools.checkDefaultCallback; updateStation clears both,
	 * addStationPage clears only infoMessage, and the other handlers leave earlier values in
	 * place.
	 */
	String infoMessage = null;
	String errorMessage = null;
	/**
	 * Set by viewStationDetails and updateStation and read by viewStationDetailsCallback; when it
	 * is null that callback prints no station details.
	 */
	StationImpl station = null;
	/**
	 * Set by updateGroupMembership, updateGroupMembershipPage and viewStationDetails;
	 * updateGroupMembershipCallback reads it to pick the station whose groups are rendered.
	 */
	String stationID = null;
	DataConnection connection = null;
	
	//
	// Construction
	//
	
	public StationAdmin(DataConnection connection){
		super();
		this.connection = connection;
	}

	//
	// Default callback
	//
		
	public void acknowledgeCallback(PrintWriter out, String line) throws Exception{
		// Used after a delete: only the default markers are handled, and this method itself prints
		// no other template line.
		WebTools.checkDefaultCallback(out, line, errorMessage, infoMessage);
	}

	//
	// Page Handler - Add station
	//
		
	public void addStation(HttpServletRequest req, HttpServletResponse resp) throws ServletException{
		// Checks run in order: extractStation requires STATIONID, an empty ID is rejected, an
		// existing ID is rejected, and only then is the station stored with the checked
		// STATION_GROUPS values (null when none are sent).
		StationImpl stationToAdd = null;
		MsgUtil i18n = new MsgUtil(req);		
		AdminImplWeb server =  new AdminImplWeb(connection);
		try{
			//Prepare the wrapper for the station...
			stationToAdd = extractStation(req);
			//Check if the station already registered, if so, error message...
			if (stationToAdd.getID() == null || stationToAdd.getID().length() == 0)
				throw new Exception("StationID cannot be null.");
			StationImpl existingStation = server.getStation(stationToAdd.getID());
			if (existingStation != null) 
				throw new Exception("Station already exists. StationID = " + stationToAdd.getID());
			//Station does not exist, so we add the station into the DB.
			server.addStation(stationToAdd, req.getParameterValues("STATION_GROUPS"));
			
			//Everything ok...
			infoMessage = i18n.getString("Station_successfully_added._StationID____4") + escapeHTML(stationToAdd.getID());
			new PageBuilder(false, req, resp, this, "addStationCallback").generateResponse("addstation.html", resp);
		} catch(Exception e){
			try{
				// The exception text is escaped because it can carry request input such as the
				// submitted station ID.
				errorMessage = i18n.getString("Unable_to_add_station._6") + "<br>\r\n" + escapeHTML(e.getMessage());
				new PageBuilder(true, req, resp, this, "addStationCallback").generateResponse("addstation.html", resp);
			}catch(Exception e2){
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}	

	public void addStationCallback(PrintWriter out, String line) throws Exception{
		//Check the default callbacks...
		WebTools.checkDefaultCallback(out, line, errorMessage, infoMessage);
		// The default callback has already handled these marker lines, so they are skipped here
		// rather than printed raw.
		if (line.indexOf("$$ERROR_MESSAGE$$") != -1) return;
		if (line.indexOf("$$INFO_MESSAGE$$") != -1)	 	return;
		// The loop line is a row template printed once per station group; an empty or null group
		// list prints nothing for it.
		if (line.startsWith("$$LOOP$$")){
			line = Tools.changeAll("$$LOOP$$", "", line);
			GroupManagerWeb groupManager = new GroupManagerWeb(this.connection);
			Vector groupVector = groupManager.getStationGroups();
			if (groupVector != null && groupVector.size() > 0){
				String originalLine = line;
				for (int i = 0; i < groupVector.size(); i++){
					Group g = (Group)groupVector.elementAt(i);
					line = Tools.changeAll("$$GROUPID$$", g.getID(), line);
					// Group names are escaped before being passed to fillRightHTMLBlanks with
					// width 32.
					String name = WebTools.fillRightHTMLBlanks(32, escapeHTML(g.getName()));
					line = Tools.changeAll("$$GROUP_NAME$$", name, line);
					out.print(line);
					// Restoring the template is needed because the markers are gone after
					// substitution; without it every row would repeat the first group.
					line = originalLine;
				}			
			}
			out.flush();		
			return;	
		}
		out.print(line);
		out.flush();
	}

	public void addStationPage(HttpServletRequest req, HttpServletResponse resp) throws ServletException{
		try{
			infoMessage = null;
			// infoMessage is cleared so a blank form shows no earlier success text.
			new PageBuilder(false, req, resp, this, "addStationCallback").generateResponse("addstation.html", resp);
		}catch(Exception e){
			try{
				MsgUtil i18n = new MsgUtil(req);
				new PageBuilder(false, req, resp, new WebErrorOutputHandler(i18n.getString("Service_not_available.__11") + "<br>\r\n" + escapeHTML(e.getMessage())), "errorOutputCallback").generateResponse("errormessage.html", resp);
			}catch(Exception e2){
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}

	//
	// Page Handler - All station
	//
	
	public void allStation(HttpServletRequest req, HttpServletResponse resp) throws ServletException{
		try{
			new PageBuilder(false, req, resp, this, "allStationCallback").generateResponse("allstation.html", resp);
		}catch(Exception e){
			try{
				MsgUtil i18n = new MsgUtil(req);
				new PageBuilder(false, req, resp, new WebErrorOutputHandler(i18n.getString("Unable_to_show_station.__15") + "<br>\r\n" + escapeHTML(e.getMessage())), "errorOutputCallback").generateResponse("errormessage.html", resp);
			}catch(Exception e2){
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}	
	
	public void allStationCallback(PrintWriter out, String line) throws Exception{
		// There is no checkDefaultCallback call here, so lines with message markers are dropped by
		// the checks below instead of being filled.
		if (line.startsWith("$$LOOP$$")){
			line = Tools.changeAll("$$LOOP$$", "", line);
			AdminImplWeb admin = new AdminImplWeb(connection);
			Vector v = admin.getStations();
			if (v != null && v.size() > 0){
				String originalLine = line;
				for (int i = 0; i < v.size(); i++){
					StationImpl si = (StationImpl)v.elementAt(i);
					// Each ID is used twice: escaped as it is for $$STATIONID$$, and escaped and
					// passed to fillRightHTMLBlanks for the visible text.
					line = Tools.changeAll("$$STATIONID$$", escapeHTML(si.getID()), line);
					// This local variable hides the stationID field, so listing stations leaves
					// the field unchanged.
					String stationID = WebTools.fillRightHTMLBlanks(32, escapeHTML(si.getID()));
					line = Tools.changeAll("$$STATIONID_VIEW$$", stationID, line);
					out.print(line);
					line = originalLine;
				}			
			}
			out.flush();		
			return;	
		}
		if (line.indexOf("$$ERROR_MESSAGE$$") != -1) return;
		if (line.indexOf("$$INFO_MESSAGE$$") != -1)	return;
		out.print(line);
		out.flush();
	}
	
	//
	// Page Handler - Delete station
	//
	
	private void deleteStation(HttpServletRequest req) throws Exception{
		// The station is built from the form fields alone, so STATIONID is required, and
		// removeStation receives that form-built object.
		StationImpl si = extractStation(req);
		AdminImplWeb admin = new AdminImplWeb(connection);
		admin.removeStation(si);
		MsgUtil i18n = new MsgUtil(req);
		infoMessage =	i18n.getString("Station_successfully_deleted._StationID___20") + escapeHTML(si.getID());
	}
	
	public void deleteStation(HttpServletRequest req, HttpServletResponse resp) throws ServletException{
		String button = null;

		try{
			// Only the presence of DELETE is checked; its value is not used.
			button = req.getParameter("DELETE");
			if (button == null)
				throw new Exception("Missing parameter: DELETE");			
			deleteStation(req);
			new PageBuilder(false, req, resp, this, "acknowledgeCallback").generateResponse("showstation.html", resp);
		}catch(Exception e){
			try{
				MsgUtil i18n = new MsgUtil(req);
				String message = i18n.getString("Delete_Station_failure___24") + escapeHTML(e.getMessage());
				// The error page uses a WebErrorOutputHandler instead of this object, so no
				// message fields are involved on this path.
				new PageBuilder(true, req, resp, new WebErrorOutputHandler(message), "errorOutputCallback").generateResponse("showstation.html", resp);
			}catch(Exception e2){
				e2.printStackTrace();
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}	

	//
	// Private utils
	//
	
	private StationImpl extractStation(HttpServletRequest req) throws Exception{
		StationImpl station = new StationImpl();
		// Only the ID is mandatory. The network address may stay null, and an empty ID passes
		// here, which addStation rejects separately.
		String stationID = req.getParameter("STATIONID");
		String networkAddress = req.getParameter("NETWORK_ADDRESS");
		String servicePort = req.getParameter("SERVICE_PORT");
		String serviceName = req.getParameter("SERVICE_NAME");

		if (stationID == null) throw new Exception("Missing Argument: 'StationID'");
		// Normalisation always produces a leading slash and no trailing one, except for "/"
		// itself. For example, null, "" and "/" become "/", "app/" and "app" become "/app", and
		// "/a/b/" becomes "/a/b".
		if (serviceName == null) serviceName = "/"; //Use default service name
		station.setID(stationID);				
		station.setNetworkAddress(networkAddress);				
		if (!serviceName.equals("/")){
			if (serviceName.endsWith("/"))
				serviceName = serviceName.substring(0, serviceName.length()-1); //Clip the ending delimiter
			if (!serviceName.startsWith("/"))
				serviceName = "/" + serviceName; //If service name is not '/', must start with '/'			
		}
		station.setServiceName(serviceName);
		// A non-numeric port makes Integer.valueOf throw NumberFormatException, which the calling
		// handler turns into its error page; an absent or empty port is not set.
		if (servicePort != null && servicePort.length() > 0)
			station.setServicePort(Integer.valueOf(servicePort).intValue());		
		return station;		
	}

	private static String escapeHTML(String s){
		// Null passes through as null. Otherwise the five HTML-significant characters are
		// replaced, so "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
		if (s == null) return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			switch (c){
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Copies only the non-empty editable fields from the form-built station onto the stored one,
	 * so a blank form field keeps the stored value and a port of 0 keeps the stored port. The ID
	 * and everything else come from the stored object. extractStation never yields an empty
	 * service name (at least "/"), so the stored service name is always replaced.
	 */
	private StationImpl mergeStationInfo(StationImpl temp, StationImpl station)throws Exception{
		//For station, only the networkAddress, serviceName and servicePort can be changed.
		if (temp.getNetworkAddress() != null && temp.getNetworkAddress().length() > 0)
			station.setNetworkAddress(temp.getNetworkAddress().trim());
		if (temp.getServiceName() != null && temp.getServiceName().length() > 0)
			station.setServiceName(temp.getServiceName().trim());
		if (temp.getServicePort() != 0)
			station.setServicePort(temp.getServicePort());
		return station;
	}

	//
	// Page Handler - Update group membership
	//

	public void updateGroupMembership(HttpServletRequest req, HttpServletResponse resp) throws ServletException{
		try{
			// Stored in the field so the callback below renders the same station after the update.
			stationID = req.getParameter("StationID");
			if (stationID == null)
				throw new Exception("Missing parameter: StationID");
			GroupManagerWeb groupManager = new GroupManagerWeb(connection);
			// The checked group IDs replace the station's memberships in one call.
			Vector groupIDs = WebTools.extractCheckedElements(req);
			groupManager.updateGroupsForStation(this.stationID, groupIDs);
			// The same template is rendered again so the page shows the membership as just saved.
			new PageBuilder(false, req, resp, this, "updateGroupMembershipCallback").generateResponse("groupsforstation.html", resp);
		} catch(Exception e){
			try{
				MsgUtil i18n = new MsgUtil(req);
				String message = i18n.getString("Unable_to_update_station_groups___40") + escapeHTML(e.getMessage());
				new PageBuilder(true, req, resp, new WebErrorOutputHandler(message), "errorOutputCallback").generateResponse("groupsforstation.html", resp);
			}catch(Exception e2){
				e2.printStackTrace();
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}
	
	public void updateGroupMembershipCallback(PrintWriter out, String line) throws Exception{
		WebTools.checkDefaultCallback(out, line, errorMessage, infoMessage);
		if (line.indexOf("$$ERROR_MESSAGE$$") != -1) return;
		if (line.indexOf("$$INFO_MESSAGE$$") != -1)	return;
		if (line.startsWith("$$LOOP$$")){
			line = Tools.changeAll("$$LOOP$$", "", line);		
			String originalLine = null;
			Group g = null;
			Vector stationGroups = null;
			Vector allGroups = null;
		
			GroupManagerWeb groupManager = new GroupManagerWeb(connection);
			// The station's current groups are read once and compared with every group; a null
			// result leaves every box unchecked.
			stationGroups = groupManager.getGroupsForStation(this.stationID);
			allGroups = groupManager.getStationGroups();
			if (allGroups != null && allGroups.size() > 0){
				originalLine = line;
				for (int i = 0; i < allGroups.size(); i++){
					g = (Group)allGroups.elementAt(i);
					line = Tools.changeAll("$$GROUPID$$", g.getID(), line);
					line = Tools.changeAll("$$GROUP_NAME$$", escapeHTML(g.getName()), line);
					// A row gets CHECKED only when its group is among the station's groups, so the
					// form shows the stored membership.
					if (stationGroups != null && WebTools.isGroupMember(g.getID(), stationGroups))
						line = Tools.changeAll("$$CHECKED$$", "CHECKED", line);
					else
						line = Tools.changeAll("$$CHECKED$$", "", line);
					out.print(line);
					line = originalLine;
				}
			}
			out.flush();		
			return;
		}
		// Every ordinary line can carry the station ID, for example in a hidden field that
		// updateGroupMembership reads back.
		line = Tools.changeAll("$$STATIONID$$", escapeHTML(this.stationID), line);
		out.print(line);
		out.flush();
	}
	
	public void updateGroupMembershipPage(HttpServletRequest req, HttpServletResponse resp) throws ServletException{
		try{
			// Only sets the station and renders; no membership is changed here.
			this.stationID = req.getParameter("StationID");
			if (this.stationID == null)
				throw new Exception("Missing parameter: StationID");
			new PageBuilder(false, req, resp, this, "updateGroupMembershipCallback").generateResponse("groupsforstation.html", resp);
		} catch(Exception e){
			try{
				MsgUtil i18n = new MsgUtil(req);
				String message = i18n.getString("Unable_to_display_station_groups___51") + escapeHTML(e.getMessage());
				new PageBuilder(true, req, resp, new WebErrorOutputHandler(message), "errorOutputCallback").generateResponse("groupsforstation.html", resp);
			}catch(Exception e2){
				e2.printStackTrace();
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}
	
	//
	//Page Handler - Update station
	//

	private void updateStation(HttpServletRequest req) throws Exception{
		AdminImplWeb server = null;
		StationImpl originalStation = null;
		
		//Prepare the temp station object
		station = extractStation(req);
		if (station.getID() == null){
			station = null;
			throw new Exception("Missing Argument: 'StationID'");
		}
		
		//End of the extracting
		server = new AdminImplWeb(connection);
		// The stored record is looked up by the submitted ID so that form fields left blank can
		// fall back to stored values.
		originalStation = server.getStation(station.getID());
		if (originalStation == null) {
			String id = station.getID();
			// station is cleared before throwing so the error render shows no details from this
			// failed request.
			station = null;
			throw new Exception("Station does not exist. StationID: " + id);
		}
		// From here on, station holds the stored object updated with the form values, and that
		// object is what gets saved and shown.
		station = mergeStationInfo(station, originalStation);
		//Everything is fine, store the station into the DB
		server.updateStation(station);
		MsgUtil i18n = new MsgUtil(req);
		infoMessage = i18n.getString("Station_successfully_updated._StationID___56") + escapeHTML(station.getID());
	}
		
	public void updateStation(HttpServletRequest req, HttpServletResponse resp) throws ServletException{
		String button = null;		
		try{
			// All four fields are reset first so values from an earlier request cannot appear in
			// this render.
			station = null;
			stationID = null;
			infoMessage = null;
			errorMessage = null;
			button = req.getParameter("UPDATE");
			if (button == null)
				throw new Exception("Missing parameter: UPDATE");
			updateStation(req);
			new PageBuilder(false, req, resp, this, "viewStationDetailsCallback").generateResponse("showstation.html", resp);
		} catch(Exception e){
			try{
				MsgUtil i18n = new MsgUtil(req);
				errorMessage = i18n.getString("Update_Station_failure___60") + escapeHTML(e.getMessage());
				// The failure page uses the same callback. If extraction or lookup failed, station
				// is null and only the message lines appear; if the save failed, the merged
				// station is still shown.
				new PageBuilder(true, req, resp, this, "viewStationDetailsCallback").generateResponse("showstation.html", resp);
			}catch(Exception e2){
				e2.printStackTrace();
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}
	
	//
	// Page Handler - View station details
	//
	
	public void viewStationDetails(HttpServletRequest req, HttpServletResponse resp) throws ServletException{
		try{
			this.stationID = req.getParameter("StationID");
			if (this.stationID == null)
				throw new Exception("Parameter is missing: StationID");
			AdminImplWeb admin =  new AdminImplWeb(connection);
			station = admin.getStation(this.stationID);
			// A missing station is treated like a missing parameter and sent to the error branch,
			// which renders showstation.html with the message.
			if (station == null)
				throw new Exception("Station does not exist: " + stationID);
		} catch(Exception e){
			try{
				MsgUtil i18n = new MsgUtil(req);
				new PageBuilder(false, req, resp, new WebErrorOutputHandler(i18n.getString("Unable_to_display_station.__66") + "<br>\r\n" + escapeHTML(e.getMessage())), "errorOutputCallback").generateResponse("showstation.html", resp);
				// This return is needed; without it the normal render below would also run and
				// write a second page into the response.
				return;
			}catch(Exception e2){
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
		//Now, because there is such a station object exists...
		try{
			// Rendering happens in its own try so that a template failure falls back to
			// errormessage.html instead of the detail page.
			new PageBuilder(false, req, resp, this, "viewStationDetailsCallback").generateResponse("showstation.html", resp);
		}catch(Exception e){
			try{
				MsgUtil i18n = new MsgUtil(req);
				new PageBuilder(false, req, resp, new WebErrorOutputHandler(i18n.getString("Unable_to_show_station.__70") + "<br>\r\n" + escapeHTML(e.getMessage())), "errorOutputCallback").generateResponse("errormessage.html", resp);
			}catch(Exception e2){
				throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
			}
		}
	}
	
	public void viewStationDetailsCallback(PrintWriter out, String line) throws Exception{
		SessionImpl session = null;
		AdminImpl admin = null;

		//Check the default callbacks...
		WebTools.checkDefaultCallback(out, line, errorMessage, infoMessage);
		//Test extra elements			
		if (station != null && line.startsWith("$$LOOP$$")){
			line = Tools.changeAll("$$LOOP$$", "", line);
			admin = (AdminImpl)new AdminImplWeb(connection);
			session = admin.getStationSession(station);
			if (session != null){
				String originalLine = line;				
				line = Tools.changeAll("$$USERID$$", session.getUserImpl().getID(), line);
				line = Tools.changeAll("$$DATE_CREATED$$", session.getDateCreated().toString(), line);
				line = Tools.changeAll("$$DATE_LAST_ACCESS$$", session.getDateLastAccess().toString(), line);
				out.print(line);				
				line = originalLine;
			}
		} 
		else if (station != null && line.indexOf("$$ERROR_MESSAGE$$") == -1 && line.indexOf("$$INFO_MESSAGE$$") == -1){
			line = Tools.changeAll("$$STATIONID$$", escapeHTML(station.getID()), line);
			// An absent or empty network address is shown as "-".
			String networkAddress = (station.getNetworkAddress() != null && station.getNetworkAddress().length() >= 1) ? station.getNetworkAddress() : "-";
			line = Tools.changeAll("$$NETWORK_ADDRESS$$", escapeHTML(networkAddress), line);
			// String.valueOf turns a null service name into the text "null" rather than failing.
			line = Tools.changeAll("$$SERVICE_NAME$$", escapeHTML(String.valueOf(station.getServiceName())), line);
			// A port of 0 means none was set and is shown as "Not Available".
			if (station.getServicePort() == 0)
				line = Tools.changeAll("$$SERVICE_PORT$$", "Not Available", line);
			else
				line = Tools.changeAll("$$SERVICE_PORT$$", String.valueOf(station.getServicePort()), line);
			line = Tools.changeAll("$$CLIENT_VERSION$$", String.valueOf(station.getClientVersion()), line);
			out.print(line);
		}
		out.flush();		
	}	

}
