/*
 * Serves the station pages of the web administration interface. Each public request handler reads
 * request parameters, works through AdminImplWeb or GroupManagerWeb on the shared DataConnection,
 * and stores results in instance fields (infoMessage, errorMessage, station, stationID). It then
 * passes this object and a callback name to PageBuilder, which calls that callback with template
 * fragments. The callbacks read those fields to fill the $$…$$ placeholders, so a handler must set
 * the fields before it builds the page. The fields stay on the instance between requests:
 * updateStation clears all four and addStationPage clears only infoMessage.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.AdminImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;
import com.ibm.ive.eccomm.server.impl.web.WebErrorOutputHandler;

import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the user-interface for administrators. This is the class that handles servlet
 * requests.
 */
public class StationAdmin implements WebConstants, WebServerAdminConstants {
	/**
	 * Status texts shown in message fragments through WebTools.checkDefaultCallback; they may hold
	 * HTML such as <br>, so user-supplied parts are escaped before being joined in.
	 */
	String infoMessage = null;
	String errorMessage = null;
	/**
	 * Station shown by viewStationDetailsCallback, set by viewStationDetails and updateStation;
	 * while it is null that callback prints no station fields.
	 */
	StationImpl station = null;
	/**
	 * Station id taken from the "StationID" request parameter and read later by
	 * updateGroupMembershipCallback to mark member groups and fill $$STATIONID$$.
	 */
	String stationID = null;
	
	DataConnection connection = null;
	
	public StationAdmin(DataConnection connection) {
		super();
		this.connection = connection;
	}
	
	/**
	 * Only renders the info or error message fragments; deleteStation uses it after the private
	 * overload has set infoMessage.
	 */
	public void acknowledgeCallback(java.io.PrintWriter out, String template) throws Exception {
      WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);
	}
	
	public void addStation(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		StationImpl newStation = null;
		String[] groups = null;
	
		AdminImplWeb admin = new AdminImplWeb(connection);
		
		try {
			newStation = extractStation(request);
			// extractStation already throws when STATIONID is absent, so this check also catches
			// an empty value such as "STATIONID=".
			if(newStation.getID()== null || newStation.getID().length()==0)
				throw new Exception ("StationID cannot be null.");
			// Rejects duplicates by looking the id up before inserting, so an existing station is
			// never overwritten here.
			if (admin.getStation(newStation.getID()) != null)
				throw new Exception ("Station already exists. StationID = "+escapeHtml(newStation.getID()));
			
			// adding station to groups 
			groups = request.getParameterValues("STATION_GROUPS");			
	
			// groups holds every checked STATION_GROUPS value and is null when none was checked;
			// it is passed on as it is.
			admin.addStation(newStation, groups);	
			
			infoMessage = "Station successfully added. StationID = "+escapeHtml(newStation.getID());
			
			new PageBuilder(false, request, response, this, "addStationCallback").generateResponse("addstation.html", response);
		} catch (Exception e) {
			try {
				errorMessage = "Unable to add station.<br>\r\n"+e.getMessage();
				new PageBuilder(true, request, response, this, "addStationCallback" ).generateResponse("addstation.html", response);
			} catch (Exception e2) {
				throw new ServletException ("PageBuilder - Exception: "+e2.getMessage());			
			}			
		}
	}
	
	/**
	 * Fills addstation.html. Fragments containing $$ERROR_MESSAGE$$ or $$INFO_MESSAGE$$ are left
	 * to checkDefaultCallback. A fragment starting with $$LOOP$$ is printed once per station
	 * group, and any other fragment is printed unchanged.
	 */
	public void addStationCallback(java.io.PrintWriter out, String template) throws Exception {
		Vector groups = null;        
		Group tmpGroup = null;
		String LOOP = "$$LOOP$$";
		int index = 0;     
      
		GroupManagerWeb groupMgr = null;

		WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);
               
      if ( template.indexOf("$$ERROR_MESSAGE$$") == -1 &&(template.indexOf("$$INFO_MESSAGE$$") == -1)) {                        
			if(template.startsWith(LOOP)){
				template = Tools.changeAll(LOOP, "", template);				
	         groupMgr = new GroupManagerWeb(connection);
			   groups = groupMgr.getStationGroups();            				
            
      		// With no station groups, the loop fragment prints nothing, so the form shows no group
      		// choices.
      		if( groups != null && groups.size() > 0) {                        
                  String templateCopy = template;            
               for (index = 0; index < groups.size(); index++)
               {
                  tmpGroup = (Group)groups.elementAt(index);
                  template = Tools.changeAll("$$GROUPID$$", tmpGroup.getID(), template);
                  // The group name is escaped and then passed with width 32 to
                  // WebTools.fillRightHTMLBlanks before it replaces $$GROUP_NAME$$.
                  template = Tools.changeAll("$$GROUP_NAME$$", WebTools.fillRightHTMLBlanks(32, escapeHtml(tmpGroup.getName())), template);
                  out.print(template);  
                  // changeAll replaced the placeholders in template, so the clean copy is
                  // restored. Without this, with groups A and B, the second pass would find no
                  // $$GROUPID$$ left and print A's row again.
                  template = templateCopy;            
               }
            }              			
				out.flush();
			} else {
				out.print(template);
				out.flush();
         }
      }
	}

	public void addStationPage(HttpServletRequest request, HttpServletResponse response) throws ServletException {		
				
		try {
			// Clears a success message left by an earlier addStation, so the empty form does not
			// repeat it.
			infoMessage = null;
			new PageBuilder(false, request, response, this, "addStationCallback").generateResponse("addstation.html", response);
		} catch (Exception e) {
			try {
				// A failure here goes to the generic errormessage.html with its own handler
				// instead of this object's message fields.
				new PageBuilder(false, request, response, new WebErrorOutputHandler("Service not available. <br>\r\n"+e.getMessage()), "errorOutputCallback").generateResponse("errormessage.html", response);
			} catch (Exception e2) {
				throw new ServletException ("PageBuilder - Exception: "+e2.getMessage());			
			}			
		}		
	}
	
	public void allStation(HttpServletRequest request, HttpServletResponse response) throws ServletException {
	
		try {
			new PageBuilder(false, request, response, this, "allStationCallback").generateResponse("allstation.html", response);
		} catch (Exception e) {
			try {
				new PageBuilder(false, request, response, new WebErrorOutputHandler("Unable to show station. <br>\r\n"+e.getMessage()), "errorOutputCallback").generateResponse("errormessage.html", response);
			} catch (Exception e2) {
				throw new ServletException ("PageBuilder - Exception: "+e2.getMessage());			
			}
		}	
		
	}
	
	/**
	 * Unlike the other callbacks, this one does not call checkDefaultCallback, so fragments with
	 * message placeholders print nothing. Each $$LOOP$$ fragment yields one row per station from
	 * AdminImplWeb.getStations.
	 */
	public void allStationCallback(java.io.PrintWriter out, String template) throws Exception {
		Vector stations = null;        
		StationImpl tmpStation = null;
		String LOOP = "$$LOOP$$";
		int index = 0;        
	
		if(template.startsWith(LOOP)){
			template = Tools.changeAll(LOOP, "", template);				            
            stations = (new AdminImplWeb(connection) ).getStations();            
            if( stations != null && stations.size() > 0)
            {                        
                String templateCopy = template;            
                for (index = 0; index < stations.size(); index++)
                {
                    tmpStation = (StationImpl)stations.elementAt(index);
                    // The id is escaped into $$STATIONID$$, and $$STATIONID_VIEW$$ receives the
                    // same escaped id passed with width 32 through fillRightHTMLBlanks.
                    template = Tools.changeAll("$$STATIONID$$", escapeHtml(tmpStation.getID()), template);
                    template = Tools.changeAll("$$STATIONID_VIEW$$", WebTools.fillRightHTMLBlanks(32, escapeHtml(tmpStation.getID())), template);
                    out.print(template);  
                    // Restores the unfilled fragment so the next station's values replace fresh
                    // placeholders.
                    template = templateCopy;            
                }
            }              			
			out.flush();
		} else if ( template.indexOf("$$ERROR_MESSAGE$$") == -1 &&(template.indexOf("$$INFO_MESSAGE$$") == -1)) {
			out.print(template);
			out.flush();
		}
				
	}
	
	/*
	 * deletes an existing station using information
	 * extracted from the request
	 */
	private void deleteStation(HttpServletRequest request) throws Exception {
		// The station passed to removeStation is built only from request parameters, so STATIONID
		// must be present; the other fields come along as extractStation normalises them.
		StationImpl basis = null;
	
		basis = extractStation(request);
		
		AdminImplWeb admin = new AdminImplWeb(connection);		
		admin.removeStation(basis);			
	
		// Set only after removeStation returns, so a failed removal leaves infoMessage untouched.
		infoMessage = "Station successfully deleted. StationID: "+escapeHtml(basis.getID());
	}

	public void deleteStation(HttpServletRequest request, HttpServletResponse response) throws ServletException {
	
		try {
			// Only the presence of DELETE is checked; its value is never read.
			if(request.getParameter("DELETE") == null)
				throw new Exception("Missing parameter: DELETE");							
			deleteStation(request);
			
			// The success page reads infoMessage, which was written by the private deleteStation
			// just before.
			new PageBuilder(false, request, response, this, "acknowledgeCallback").generateResponse("showstation.html", response);
		} catch (Exception e) {
			try {
				String errorMsg = "Delete Station failure: "+e.getMessage();
				// Failure output comes from a separate WebErrorOutputHandler, so errorMessage on
				// this object is not changed.
				new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMsg), "errorOutputCallback" ).generateResponse("showstation.html", response);
			} catch (Exception e2) {
				e2.printStackTrace();
				throw new ServletException ("PageBuilder - Exception: "+e2.getMessage());			
			}
		}		

	}			
	
	/**
	 * Builds an unsaved StationImpl from the STATIONID, NETWORK_ADDRESS, SERVICE_PORT and
	 * SERVICE_NAME parameters. Only a missing STATIONID or a non-numeric port makes it fail.
	 */
	private StationImpl extractStation(HttpServletRequest request) throws Exception {
		StationImpl basis = new StationImpl();
		String stationidParam = null;
		String networkAddressParam = null;
		String servicePortParam = null;
		String serviceNameParam = null;
		
		stationidParam = request.getParameter("STATIONID");
		networkAddressParam = request.getParameter("NETWORK_ADDRESS");
		servicePortParam = request.getParameter("SERVICE_PORT");
		serviceNameParam = request.getParameter("SERVICE_NAME");
		
		if (stationidParam == null){
			throw new Exception("Missing Argument: 'StationID'");
		}
		if( serviceNameParam == null) {
			// A missing service name becomes "/", so getServiceName on the result is never null or
			// empty.
			serviceNameParam = "/";
		}
		basis.setID(stationidParam);
		basis.setNetworkAddress(networkAddressParam);
		
		// Normalises the service name to one leading slash and no trailing slash, removing at most
		// one trailing slash. For example "svc/" becomes "svc" and then "/svc", and "" becomes
		// "/".
		if ( !serviceNameParam.equals("/")) {
			if( serviceNameParam.endsWith("/")) {
				// trim end
				serviceNameParam = serviceNameParam.substring(0,serviceNameParam.length()-1);
			}
	
			if( !serviceNameParam.startsWith("/")) {
				// prepend leading slash
				serviceNameParam = "/"+serviceNameParam;
			}
		}
				
		basis.setServiceName(serviceNameParam);
		
		// A missing or empty port leaves the port unset on the new station.
		if (servicePortParam != null && servicePortParam.length() > 0) {
			try {
				// Text that Integer.valueOf cannot parse, such as "80x" or a number beyond the int
				// range, is rethrown with the escaped input in the message.
				basis.setServicePort(Integer.valueOf(servicePortParam));
			} catch (NumberFormatException nfe) {
				throw new Exception("Invalid service port: "+escapeHtml(servicePortParam));
			}
		}
		
		return basis;
	}
	
	/*
	 * assign the contents of update to basis
	 * if a field of update is not set, then the contents corresponding
	 * field of basis is not modified
	 */
	private StationImpl mergeStationInfo(StationImpl update, StationImpl basis) throws Exception {				
	
		// Network address and service name are copied only when non-empty and are trimmed as they
		// are copied. A port of 0 counts as not given, so the stored port is kept.
		if (update.getNetworkAddress() != null && update.getNetworkAddress().length()>0) {
			basis.setNetworkAddress(update.getNetworkAddress().trim());
		}
		
		if (update.getServiceName() != null && update.getServiceName().length()>0) {
			// When update comes from extractStation, its service name is always at least "/". A
			// request without SERVICE_NAME therefore resets the stored name to "/".
			basis.setServiceName(update.getServiceName().trim());
		}
		
		if (update.getServicePort() != 0) {
			basis.setServicePort(update.getServicePort());
		}
					
		return basis;
	}

	
	public void updateGroupMembership( HttpServletRequest request, HttpServletResponse response) throws ServletException {
   
		try {
			// This handler reads the mixed-case "StationID" parameter, not the "STATIONID" used by
			// extractStation, and keeps it in the field for the callback.
			stationID = request.getParameter("StationID");
         if (stationID == null)
            throw new Exception ("Missing parameter: StationID");
					      
			GroupManagerWeb groupMgr = new GroupManagerWeb(connection);            
         Vector groups = WebTools.extractCheckedElements(request);
         // Group membership is replaced with the checked elements before the page is built, so the
         // page reflects the update.
         groupMgr.updateGroupsForStation(stationID, groups);
			new PageBuilder(false, request, response, this, "updateGroupMembershipCallback").generateResponse("groupsforstation.html", response);
		} catch (Exception e) {
			try {
				String errorMsg = "Unable to update station groups: "+e.getMessage();
				new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMsg), "errorOutputCallback" ).generateResponse("groupsforstation.html", response);
			} catch (Exception e2) {
				e2.printStackTrace();
				throw new ServletException ("PageBuilder - Exception: "+e2.getMessage());			
			}			
		}
	}
	
	/*
	 * 	Used by PageBuilder in updateGroupMembership and  
	 *	updateGroupMembershipPage
	 */
	public void updateGroupMembershipCallback(java.io.PrintWriter out, String template) throws Exception {     
		String LOOP = "$$LOOP$$";
		int index = 0;      	
		
		WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);
      
      if ( template.indexOf("$$ERROR_MESSAGE$$") == -1 &&(template.indexOf("$$INFO_MESSAGE$$") == -1)) {                        
			if(template.startsWith(LOOP)){
				template = Tools.changeAll(LOOP, "", template);
				
            Vector groups = null;
            Vector stationGroups = null;
            Group tmpGroup = null;
            GroupManagerWeb groupMgr =  new GroupManagerWeb(connection);
   			groups=groupMgr.getGroupsForStation(stationID);			
            stationGroups=groupMgr.getStationGroups();          
            
      		if( stationGroups != null && stationGroups.size() > 0) {                        
                  String templateCopy = template;            
               for (index = 0; index < stationGroups.size(); index++)
               {
                  tmpGroup = (Group)(stationGroups.elementAt(index));            
      			   template = Tools.changeAll("$$GROUPID$$", tmpGroup.getID(), template);					
      			   template = Tools.changeAll("$$GROUP_NAME$$", escapeHtml(tmpGroup.getName()), template);
					
                  
                  // If getGroupsForStation returns null, every group is printed unchecked.
                  if (groups != null && WebTools.isGroupMember(tmpGroup.getID(), groups))
                  {
                     template = Tools.changeAll("$$CHECKED$$", "CHECKED", template);
                  } else {
                     template = Tools.changeAll("$$CHECKED$$", "", template);                 
                  }  
                  out.print(template);  
                  // Restores the unfilled fragment so each group's id, name and check state
                  // replace fresh placeholders.
                  template = templateCopy;            
               }
            }              			
				out.flush();
			} else {
				
				out.print(Tools.changeAll("$$STATIONID$$", escapeHtml(stationID), template));
				
				out.flush();				         
         }
      }
	}
	
	public void updateGroupMembershipPage( HttpServletRequest request, HttpServletResponse response) throws ServletException {
   
		try {
			// Only stores the id and renders the page; the membership data is loaded later inside
			// updateGroupMembershipCallback.
			stationID = request.getParameter("StationID");
         if (stationID == null)
            throw new Exception ("Missing parameter: StationID"); 
			
			new PageBuilder(false, request, response, this, "updateGroupMembershipCallback" ).generateResponse("groupsforstation.html", response);
		} catch (Exception e) {
			try {
				String errorMsg = "Unable to display station groups: "+e.getMessage();				
				new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMsg), "errorOutputCallback").generateResponse("groupsforstation.html", response);
			} catch (Exception e2) {
				e2.printStackTrace();
				throw new ServletException ("PageBuilder - Exception: "+e2.getMessage());			
			}			
		}
	}
		
	/*
	 * updates an existing station using information
	 * extracted from the request
	 */
	private void updateStation(HttpServletRequest request) throws Exception {
		StationImpl temp = null;
		
		// The request's station carries only the fields the form sent; it is merged onto the
		// stored record below.
		temp = extractStation(request);
		
		this.station = temp;		
		if (this.station.getID() == null) {
			// Clearing station on each failure keeps viewStationDetailsCallback from printing
			// details of a station that was not loaded.
			this.station = null;
			throw new Exception("Missing Argument: 'StationID'");
		}
		
		AdminImplWeb admin = new AdminImplWeb(connection);		
		
		temp = admin.getStation(this.station.getID());
		if (temp == null) {
			String id = this.station.getID();
			this.station = null;
			throw new Exception ("Station does not exist. StationID: "+escapeHtml(id));
		}
								
		// After the merge, station refers to the stored record with the non-empty request fields
		// applied; that record is both saved and shown.
		this.station = mergeStationInfo(this.station, temp);
		
		admin.updateStation(this.station);			
		
		this.infoMessage = "Station successfully updated. StationID: "+escapeHtml(this.station.getID());
	}

	public void updateStation(HttpServletRequest request, HttpServletResponse response) throws ServletException {

		// Resets all shared fields first so messages or a station left by an earlier request on
		// this instance do not appear.
		this.station = null;
		this.stationID = null;
		this.infoMessage = null;
		this.errorMessage = null;
		
		try {
			// Only the presence of UPDATE is checked; its value is never read.
			if(request.getParameter("UPDATE") == null)
				throw new Exception("Missing parameter: UPDATE");
			updateStation(request);
			
			new PageBuilder(false, request, response, this, "viewStationDetailsCallback").generateResponse("showstation.html", response);
		} catch (Exception e) {
			try {
				this.errorMessage = "Update Station failure: "+e.getMessage();
				// The error path uses the same callback so errorMessage appears in the page.
				// Station details are printed only if station is still set.
				new PageBuilder(true, request, response, this, "viewStationDetailsCallback").generateResponse("showstation.html", response);
			} catch (Exception e2) {
				e2.printStackTrace();
				throw new ServletException ("PageBuilder - Exception: "+e2.getMessage());			
			}
		}		
		
	}
	
	public void viewStationDetails( HttpServletRequest request, HttpServletResponse response) throws ServletException {
				   
		try {
			stationID = request.getParameter("StationID");
			if (stationID == null)
				throw new Exception("Parameter is missing: StationID");			
            
			// Stores the loaded station for viewStationDetailsCallback. A missing id or unknown
			// station is reported by the error page below.
			this.station = (new AdminImplWeb(connection)).getStation(stationID);
			if (this.station == null)
				throw new Exception ("Station does not exist: "+escapeHtml(stationID));
		} catch (Exception e) {
			try {
				new PageBuilder(false, request, response, new WebErrorOutputHandler("Unable to display station. <br>\r\n"+e.getMessage()), "errorOutputCallback").generateResponse("showstation.html", response);
			} catch (Exception e2) {
				throw new ServletException ("PageBuilder - Exception: "+e2.getMessage());			
			}
			// Stops after the error page so the second PageBuilder does not write a second
			// response.
			return;
		}			
	
		try {
			new PageBuilder(false, request, response, this, "viewStationDetailsCallback").generateResponse("showstation.html", response);
		} catch (Exception e) {
			try {
				new PageBuilder(false, request, response, new WebErrorOutputHandler("Unable to show station. <br>\r\n"+e.getMessage()), "errorOutputCallback").generateResponse("errormessage.html", response);
			} catch (Exception e2) {
				throw new ServletException ("PageBuilder - Exception: "+e2.getMessage());			
			}
		}		
	}
	
	public void viewStationDetailsCallback(java.io.PrintWriter out, String template) throws Exception {
		String LOOP = "$$LOOP$$";
		AdminImpl admin = null;
		SessionImpl session = null;				
		
      WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);
      
      // A $$LOOP$$ fragment is printed only when the station has a session from getStationSession,
      // filled with its user id and its creation and last-access dates. With no session, the
      // fragment produces nothing.
      if ((this.station != null)&&(template.startsWith(LOOP))){
			template = Tools.changeAll(LOOP,"", template);				
			
			admin = new AdminImplWeb(connection);
			session = admin.getStationSession(station);
			if (session != null) {
				template = Tools.changeAll( "$$USERID$$", session.getUserImpl().getID(), template);
				template = Tools.changeAll( "$$DATE_CREATED$$", session.getDateCreated().toString(), template);
				template = Tools.changeAll( "$$DATE_LAST_ACCESS$$", session.getDateLastAccess().toString(), template);
				out.print(template);
			}				
		} else if (( this.station != null)&&(template.indexOf("$$ERROR_MESSAGE$$") == -1 &&(template.indexOf("$$INFO_MESSAGE$$") == -1))) {
			template = Tools.changeAll("$$STATIONID$$", escapeHtml(this.station.getID()), template);
			// An empty or missing network address shows as "-". The service name passes through
			// String.valueOf, so a null name would appear as "null", and the port and client
			// version are printed as their string values.
			template = Tools.changeAll("$$NETWORK_ADDRESS$$", (this.station.getNetworkAddress() == null || this.station.getNetworkAddress().length()<1) ? "-" : escapeHtml(this.station.getNetworkAddress()), template );
			template = Tools.changeAll("$$SERVICE_NAME$$", escapeHtml(String.valueOf(this.station.getServiceName())), template );
			template = Tools.changeAll("$$SERVICE_PORT$$", String.valueOf(this.station.getServicePort()), template );	
			template = Tools.changeAll("$$CLIENT_VERSION$$", String.valueOf(this.station.getClientVersion()), template );
			out.print(template);
		}
		out.flush();
	}	

	/**
	 * Replaces the five characters & < > " ' with their HTML entities and returns null for null.
	 * For example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		// The buffer starts at the input length and grows when entities make the output longer.
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
}
