/*
 * Serves the web-admin pages that add, list, show, update and delete user accounts, list a user's
 * sessions and edit a user's group membership. Each public handler reads request parameters and
 * calls AdminImplWeb or GroupManagerWeb on the shared DataConnection. It then gives PageBuilder a
 * template name, this object and the name of one of its `(PrintWriter, String)` callback methods,
 * which fill `$$...$$` markers in the template text. Handlers pass data to those callbacks only
 * through the instance fields, so they must set `user`, `userID` and the messages before calling
 * `generateResponse`. Contents that start with `$$LOOP$$` are a row template written once per
 * record.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.AdminImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;
import com.ibm.ive.eccomm.server.impl.web.WebErrorOutputHandler;

import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserAdmin implements WebConstants, WebServerAdminConstants, ServerConstants {

	/**
	 * The record that showUserCallback and showUserSessionsCallback render; null means no user
	 * fields are written.
	 */
	UserImpl user = null;
	/**
	 * Success text for WebTools.checkDefaultCallback; any user ID inside it passes through
	 * encodeHTML first.
	 */
	String infoMessage = null;
	/**
	 * Failure text for WebTools.checkDefaultCallback; it may already contain markup such as
	 * `<br>`.
	 */
	String errorMessage = null;
	/**
	 * Raw UserID request value, read by updateGroupMembershipCallback for membership lookup and ID
	 * markers.
	 */
	String userID = null;
	DataConnection connection = null;
	/**
	 * Set by extractUser and read once by mergeUserInfo, which decides from it whether a stored
	 * password is replaced.
	 */
	boolean passwordSupplied = false;
	
	public UserAdmin(DataConnection conn) {
		connection = conn;
	}

	/**
	 * Escapes the five HTML-special characters so request and database values can be written into
	 * pages, e.g. `a<b` becomes `a&lt;b`; null stays null.
	 */
	private static String encodeHTML(String s) {
		if ( s == null )
			return null;
		// The capacity is only a starting size; the buffer grows when entities make the result
		// longer.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i=0;i<s.length();i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Handle addUser
	 */
	public void addUser(HttpServletRequest req, HttpServletResponse res) throws ServletException {
		// Form values are parsed and checked first, and only a complete, non-duplicate user is
		// written.
		UserImpl newUser = null;
		AdminImplWeb adminImpl = new AdminImplWeb(connection);
		try {
			newUser = extractUser(req);
			// extractUser leaves the password null when the form gives no password and no
			// NOPASSWORD flag; NOPASSWORD=TRUE gives an empty password, which passes this check.
			if ( newUser.getID() == null )
				throw new Exception("Missing Argument: 'UserID'");
			if ( newUser.getPassword() == null )
				throw new Exception("Missing Argument: 'Password'");
			// The duplicate check must come before `addUser` so an existing account is reported
			// rather than written again.
			if ( adminImpl.getUser(newUser.getID()) != null )
				throw new Exception("User does already exist. UserID = " + encodeHTML(newUser.getID()));
			// `getParameterValues` returns every checked USER_GROUPS value, or null when none was
			// sent.
			adminImpl.addUser(newUser,req.getParameterValues("USER_GROUPS") );
			infoMessage = "User successfully added to the system. UserID = " + encodeHTML(newUser.getID());
			PageBuilder pb = new PageBuilder(false,req,res,this,"addUserCallback");
			pb.generateResponse("adduser.html",res);
		} catch (Exception e) {
			try {
				// The message is HTML, so the line break is markup; the exception text is appended
				// as is.
				errorMessage = "Unable to add user.<br>\r\n";
				errorMessage += e.getMessage();
				PageBuilder pb = new PageBuilder(true,req,res,this,"addUserCallback");
				pb.generateResponse("adduser.html",res);
			} catch (Exception tmpe) {
				tmpe.printStackTrace();
				throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
			}
		}
	}
	
	
	public void addUserCallback(PrintWriter out, String pageContents) throws Exception {
		Group group = null;
		String txt = null;
		
		// checkDefaultCallback handles the message markers; sections containing them get no
		// further processing here.
		WebTools.checkDefaultCallback(out, pageContents, errorMessage, infoMessage);
		if ( pageContents.indexOf("$$ERROR_MESSAGE$$")!=-1 || pageContents.indexOf("$$INFO_MESSAGE$$")!=-1 )
			return;
			
		if ( pageContents.startsWith("$$LOOP$$") ) {
			//
			//	Process LOOP
			//
			Vector groups = null;
			// Each group row starts again from `original`, so values from the previous group never
			// carry over into the next.
			String original = Tools.changeAll("$$LOOP$$","",pageContents);
			txt = original;
			groups = new GroupManagerWeb(connection).getUserGroups();
			if ( groups != null && groups.size()>0 ) {
				for (int i=0;i<groups.size();i++) {
					group = (Group)groups.elementAt(i);
					txt = Tools.changeAll("$$GROUPID$$",encodeHTML(group.getID()),original);
					// The encoded name is padded to width 32 with WebTools.fillRightHTMLBlanks.
					txt = Tools.changeAll("$$GROUP_NAME$$",WebTools.fillRightHTMLBlanks(32,encodeHTML(group.getName())),txt);
					out.print(txt);
				}
			}
			out.flush();
		} else {
			// Sections without the loop prefix are echoed unchanged.
			out.print(pageContents);
			out.flush();
		}
	}
	
	public void addUserPage(HttpServletRequest req, HttpServletResponse res) throws ServletException {
		PageBuilder pb = null;
		try {
			// Clearing the success text keeps a fresh form from showing the result of an earlier
			// add.
			infoMessage = null;
			pb = new PageBuilder(false,req,res,this,"addUserCallback");
			pb.generateResponse("adduser.html",res);
		} catch (Exception e) {
			try {
				pb = new PageBuilder(false,req,res,new WebErrorOutputHandler("Service not available. <br>\r\n"+e.getMessage()),"errorOutputCallback");
				pb.generateResponse("errormessage.html",res);
			} catch (Exception tmpe) {
				throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
			}
		}
	}
	
	public void allUser(HttpServletRequest req, HttpServletResponse res) throws ServletException {
		PageBuilder pb = null;
		try {
			pb = new PageBuilder(false,req,res,this,"allUserCallback");
			pb.generateResponse("alluser.html",res);
		} catch (Exception e) {
			try {
				pb = new PageBuilder(false,req,res,new WebErrorOutputHandler("Unable to show user. <br>\r\n"+e.getMessage()),"errorOutputCallback");
				pb.generateResponse("errormessage.html",res);
			} catch (Exception tmpe) {
				throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
			}
		}
	}
	public void allUserCallback(PrintWriter out, String pageContents) throws Exception {
		Vector v = null;
		UserImpl u = null;
		String txt = null;
		
		// Only loop sections produce output; other contents are not printed by this callback.
		if ( pageContents.startsWith("$$LOOP$$") ) {
			//
			//	Process LOOP
			//
			String original = Tools.changeAll("$$LOOP$$","",pageContents);
			AdminImplWeb admin = new AdminImplWeb(connection);
			v = admin.getUsers();
			txt = original;
			if ( v != null && v.size()>0 ) {
				for (int i=0;i<v.size();i++) {
					u = (UserImpl)v.elementAt(i);
					// The URL marker gets a URL-encoded ID for links, while the display marker
					// gets the HTML-encoded ID.
					txt = Tools.changeAll("$$URL-USERID$$",Tools.urlEncode(u.getID()),original);
					txt = Tools.changeAll("$$USERID$$",encodeHTML(u.getID()),txt);
					// A null or empty name is shown as "-".
					txt = Tools.changeAll("$$FIRST_NAME$$",((u.getFirstName()==null || u.getFirstName().length()<1) ? "-" : encodeHTML(u.getFirstName())),txt);
					txt = Tools.changeAll("$$LAST_NAME$$",((u.getLastName()==null || u.getLastName().length()<1) ? "-" : encodeHTML(u.getLastName())),txt);

					// The user type is a bit set from extractClassMembership, tested by the
					// WebTools helpers and shown as Yes or No.
					txt = Tools.changeAll("$$ADM$$",((WebTools.isAdmin(u.getType()) ? "Yes" : "No")),txt);
					txt = Tools.changeAll("$$DEV$$",(WebTools.isDeveloper(u.getType()) ? "Yes" : "No"),txt);
					txt = Tools.changeAll("$$CLN$$",(WebTools.isClient(u.getType()) ? "Yes" : "No"),txt);
					out.print(txt);
				}
			}
		out.flush();
		}
	}
	

/**
 * Handle deleteUser
 */
public void deleteUser(HttpServletRequest req, HttpServletResponse res) throws ServletException {
	try {
		// Resetting the shared fields keeps a previous request's user or messages from appearing
		// on this page.
		user = null;
		userID = null;
		infoMessage = null;
		errorMessage = null;
		// Only the presence of DELETE is checked, not its value.
		if ( req.getParameter("DELETE") == null )
			throw new Exception("Missing parameter: DELETE");
		processDelete(req);

		// `user` is still null here, so showUserCallback writes only the success message, not user
		// fields.
		PageBuilder pb = new PageBuilder(false,req,res,this,"showUserCallback");
		pb.generateResponse("showuser.html",res);
	} catch (Exception e) {
		try {
			PageBuilder pb = null;
			String msg = "Delete User failure: "+e.getMessage();

			// Errors go through WebErrorOutputHandler on the same template instead of through
			// errorMessage.
			pb = new PageBuilder(true,req,res,new WebErrorOutputHandler(msg),"errorOutputCallback");
			pb.generateResponse("showuser.html",res);
		} catch (Exception tmpe) {
			tmpe.printStackTrace();
			throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
		}
	}
}


/**
 * ORs the numeric values of the checked form elements into one type mask, e.g. checked "1" and "4"
 * give 5; nothing checked gives 0, and a non-numeric value throws NumberFormatException.
 */
private int extractClassMembership(HttpServletRequest req) throws Exception {
	Vector v = WebTools.extractCheckedElements(req);
	int result = 0;
	
	if ( v == null || v.size()<=0 )
		return result;
	for (int i=0;i<v.size();i++) {
		result |= Integer.parseInt((String)v.elementAt(i));
	}
	return result;
}

	private UserImpl extractUser(HttpServletRequest req) throws Exception {
		UserImpl u = new UserImpl();
		String defaultPass = req.getParameter("NOPASSWORD");
		
		// Assumes a password is given until the branch below finds otherwise.
		passwordSupplied = true;
		u.setID(Tools.urlDecode(req.getParameter("USERID")));
		// NOPASSWORD=TRUE sets an empty password on purpose.
		if ( defaultPass != null && defaultPass.equals("TRUE") ) {
			u.setPassword("");
		} else {
			// With no NOPASSWORD parameter and an empty PASSWORD, the password stays null and
			// passwordSupplied becomes false; if NOPASSWORD is present but not TRUE, PASSWORD is
			// used even when empty.
			if ( defaultPass==null && req.getParameter("PASSWORD").length()==0 )
				passwordSupplied = false;
			else
				u.setPassword(req.getParameter("PASSWORD"));
		}
		u.setFirstName(req.getParameter("FIRST_NAME"));
		u.setLastName(req.getParameter("LAST_NAME"));
		// The type always comes from the checkboxes, so an update sets the mask from the form.
		u.setType(extractClassMembership(req));
		return u;
	}

	/**
	 * Copies form values from u1 onto the stored record u2 and returns u2.
	 */
	private UserImpl mergeUserInfo(UserImpl u1, UserImpl u2) throws Exception {
		//	Handle password, if we have one to update
		if ( u1.getPassword() != null && passwordSupplied ) {
			// The password is taken only when extractUser saw one, and the flag is cleared so it
			// is used once.
			u2.setPassword(u1.getPassword());
			passwordSupplied = false;
		}
		// A blank form name keeps the stored name; a given one is trimmed.
		if ( u1.getFirstName() != null && u1.getFirstName().length()>0 )
			u2.setFirstName(u1.getFirstName().trim());
		if ( u1.getLastName() != null && u1.getLastName().length()>0 )
			u2.setLastName(u1.getLastName().trim());
		// The type is always replaced, so a form with no boxes checked sets it to 0.
		u2.setType(u1.getType());
		return u2;
	}


	private void processDelete(HttpServletRequest req) throws Exception {
		UserImpl u = null;
		
		// The whole form is parsed, but only the user ID is checked before removal.
		u = extractUser(req);
		if ( u.getID() == null ) {
			throw new Exception("Missing Argument: 'UserID'");
		}
		AdminImplWeb admin = new AdminImplWeb(connection);
		admin.removeUser(u);
		infoMessage = "User successfully deleted. UserID: " + encodeHTML(u.getID());
	}

	private void processUpdate(HttpServletRequest req) throws Exception {
		UserImpl u = null;
		String uid = null;
		
		// Kept in the field so the result page can show the merged record.
		user = extractUser(req);
		if ( user.getID() == null ) {
			// Cleared before throwing so the error page shows no half-built user.
			user = null;
			throw new Exception("Missing Argument: 'UserID'");
		}
		AdminImplWeb admin = new AdminImplWeb(connection);
		u = admin.getUser(user.getID());
		if ( u == null ) {
			uid = user.getID();
			user = null;
			throw new Exception("User does not exist: (5): "+encodeHTML(uid));
		}
		// `user` now refers to the stored record updated with the form values, which is what gets
		// saved and then shown.
		user = mergeUserInfo(user,u);

		// Only a non-blank password is length-checked after trimming: "ab " trims to 2 and is
		// rejected, while an empty password passes.
		if ( (user.getPassword()!=null) && (user.getPassword().trim().length()>0) ) {
			if ( (user.getPassword().trim().length()<4)  )
				throw new Exception("Passwords must be a minimum 4 characters in length!");
		}
		admin.updateUser(user);
		infoMessage = "User successfully updated. UserID: " + encodeHTML(user.getID());
	}



/**
 * Handle showUser
 */
public void showUser(HttpServletRequest req, HttpServletResponse res) throws ServletException {
	try {
		// The parameter name here is "UserID", not the form field USERID used by extractUser.
		String userid = req.getParameter("UserID");
		if ( userid == null )
			throw new Exception("Parameter is missing: UserID");
		AdminImplWeb admin = new AdminImplWeb(connection);
		user = admin.getUser(userid);
		if ( user == null )
			throw new Exception("User does not exist (4): "+encodeHTML(userid));
	} catch (Exception e) {
		try {
			PageBuilder pb = null;
			// Lookup failures render on the user template through the error handler.
			pb = new PageBuilder(false,req,res,new WebErrorOutputHandler("Unable to display user. <br>\r\n"+e.getMessage()),"errorOutputCallback");
			pb.generateResponse("showuser.html",res);
		} catch (Exception tmpe) {
			throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
		}
		// Returning skips the rendering block below.
		return;
	}
	// Rendering failures fall back to the generic error template.
	try {
		PageBuilder pb = new PageBuilder(false,req,res,this,"showUserCallback");
		pb.generateResponse("showuser.html",res);
	} catch (Exception e) {
		try {
			PageBuilder pb = new PageBuilder(false,req,res,new WebErrorOutputHandler("Unable to show user. <br>\r\n"+e.getMessage()),"errorOutputCallback");
			pb.generateResponse("errormessage.html",res);
		} catch (Exception tmpe) {
			throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
		}
	}
}



public void showUserCallback(PrintWriter out, String pageContents) throws Exception {
	String txt = null;
	
	WebTools.checkDefaultCallback(out, pageContents, errorMessage, infoMessage);
	
	//
	//		Specify the user only if no error occured
	//
	if (user!=null && pageContents.indexOf("$$ERROR_MESSAGE$$")==-1 && pageContents.indexOf("$$INFO_MESSAGE$$")==-1 ) {	// Process Variables
		txt = Tools.changeAll("$$URL-USERID$$",Tools.urlEncode(user.getID()),pageContents);
		txt = Tools.changeAll("$$USERID$$",encodeHTML(user.getID()),txt);
		txt = Tools.changeAll("$$FIRST_NAME$$",((user.getFirstName()==null || user.getFirstName().length()<1) ? "-" : encodeHTML(user.getFirstName())),txt);
		txt = Tools.changeAll("$$LAST_NAME$$",((user.getLastName()==null || user.getLastName().length()<1) ? "-" : encodeHTML(user.getLastName())),txt);

		// "CHECKED" pre-ticks the role checkboxes in the edit form.
		txt = Tools.changeAll("$$ADM$$",((WebTools.isAdmin(user.getType()) ? "CHECKED" : "")),txt);
		txt = Tools.changeAll("$$DEV$$",(WebTools.isDeveloper(user.getType()) ? "CHECKED" : ""),txt);
		txt = Tools.changeAll("$$CLN$$",(WebTools.isClient(user.getType()) ? "CHECKED" : ""),txt);
		out.print(txt);
	}
	out.flush();
}


/**
 * Handle userSessions
 */
public void showUserSessions(HttpServletRequest req, HttpServletResponse res) throws ServletException {
	try {
		String userid = req.getParameter("UserID");
		if ( userid == null )
			throw new Exception("Parameter is missing: UserID");
		AdminImplWeb admin = new AdminImplWeb(connection);
		// Stored for the callback, which loads the sessions of this user.
		user = admin.getUser(userid);
		if ( user == null )
			throw new Exception("User does not exist (3): "+encodeHTML(userid));
	} catch (Exception e) {
		try {
			PageBuilder pb = null;
			pb = new PageBuilder(false,req,res,new WebErrorOutputHandler("Unable to display user sessions. <br>\r\n"+e.getMessage()),"errorOutputCallback");
			pb.generateResponse("usersessions.html",res);
		} catch (Exception tmpe) {
			throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
		}
		return;
	}
	try {
		PageBuilder pb = new PageBuilder(false,req,res,this,"showUserSessionsCallback");
		pb.generateResponse("usersessions.html",res);
	} catch (Exception e) {
		try {
			PageBuilder pb = new PageBuilder(false,req,res,new WebErrorOutputHandler("Unable to display user sessions. <br>\r\n"+e.getMessage()),"errorOutputCallback");
			pb.generateResponse("errormessage.html",res);
		} catch (Exception tmpe) {
			throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
		}
	}
}



	public void showUserSessionsCallback(PrintWriter out, String pageContents) throws Exception {
	String txt = null;
	Vector sessions = null;
	SessionImpl se = null;
	int counter = 0;
	
	WebTools.checkDefaultCallback(out, pageContents, errorMessage, infoMessage);

	if ( pageContents.startsWith("$$LOOP$$") ) {
		//
		//	Process LOOP
		//
		String original = Tools.changeAll("$$LOOP$$","",pageContents);
		txt = original;
		// Sessions are loaded for the `user` set by showUserSessions.
		sessions = (new AdminImplWeb(connection)).getUserSessions(user);
		if ( sessions != null && sessions.size()>0 ) {
			for (int i=0;i<sessions.size();i++) {
				se = (SessionImpl)sessions.elementAt(i);
				// Rows are numbered from 1, e.g. the third session gets $$NO$$ = 3.
				counter++;
				txt = Tools.changeAll("$$NO$$",String.valueOf(counter),original);
				txt = Tools.changeAll("$$STATIONID$$",encodeHTML(se.getStationImpl().getID()),txt);
				// Dates are written with their `toString` form.
				txt = Tools.changeAll("$$DATE_CREATED$$",se.getDateCreated().toString(),txt);
				txt = Tools.changeAll("$$DATE_LAST_ACCESS$$",se.getDateLastAccess().toString(),txt);
				out.print(txt);
			}
		}
	} else {
		//
		//	Specify the user only if no error occured
		//
		if ( pageContents.indexOf("$$ERROR_MESSAGE$$")==-1 && pageContents.indexOf("$$INFO_MESSAGE$$")==-1 ) {	// Process Variables
			// Outside the loop, only the ID markers are filled, and only for a loaded user.
			if (user!=null) {
				txt = Tools.changeAll("$$URL-USERID$$",Tools.urlEncode(user.getID()),pageContents);
				txt = Tools.changeAll("$$USERID$$",encodeHTML(user.getID()),txt);
				out.print(txt);
			}
		}
	}
	out.flush();
}

public void updateGroupMembership(HttpServletRequest req, HttpServletResponse res) throws ServletException {
	try {
		// Stored so the callback can show the membership that was just saved.
		userID = req.getParameter("UserID");
		if ( userID == null )
			throw new Exception("Missing parameter: UserID");
		GroupManagerWeb manager = new GroupManagerWeb(connection);
		// The checked elements are the group IDs passed to `updateGroupsForUser`.
		Vector groups = WebTools.extractCheckedElements(req);
		manager.updateGroupsForUser(userID,groups);

		PageBuilder pb = new PageBuilder(false,req,res,this,"updateGroupMembershipCallback");
		pb.generateResponse("groupsforuser.html",res);
	} catch (Exception e) {
		try {
			PageBuilder pb = null;
			String msg = "Unable update user groups: "+e.getMessage();

			// Failures are shown through the error handler on the membership template.
			pb = new PageBuilder(true,req,res,new WebErrorOutputHandler(msg),"errorOutputCallback");
			pb.generateResponse("groupsforuser.html",res);
		} catch (Exception tmpe) {
			tmpe.printStackTrace();
			throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
		}
	}
}

public void updateGroupMembershipCallback(PrintWriter out, String pageContents) throws Exception {
	Group group = null;
	String txt = null;
	
	WebTools.checkDefaultCallback(out, pageContents, errorMessage, infoMessage);
	if ( pageContents.indexOf("$$ERROR_MESSAGE$$")!=-1 || pageContents.indexOf("$$INFO_MESSAGE$$")!=-1 )
		return;
		
	if ( pageContents.startsWith("$$LOOP$$") ) {
		//
		//	Process LOOP
		//
		Vector groups = null;
		Vector userGroups = null;
		String original = Tools.changeAll("$$LOOP$$","",pageContents);
		txt = original;
		GroupManagerWeb manager = new GroupManagerWeb(connection);
		// `groups` is the user's current membership; `userGroups` is every group offered as a row.
		groups = manager.getGroupsForUser(userID);
		userGroups = manager.getUserGroups();
		if ( userGroups != null && userGroups.size()>0 ) {
			for (int i=0;i<userGroups.size();i++) {
				group = (Group)userGroups.elementAt(i);
				txt = Tools.changeAll("$$GROUPID$$",encodeHTML(group.getID()),original);
				txt = Tools.changeAll("$$GROUP_NAME$$",encodeHTML(group.getName()),txt);
				// A row is checked only when its group is in the user's membership; a null
				// membership list checks no row.
				if ( groups != null ) {
					if ( WebTools.isGroupMember(group.getID(),groups) )
						txt = Tools.changeAll("$$CHECKED$$","CHECKED",txt);
					else
						txt = Tools.changeAll("$$CHECKED$$","",txt);
				} else
					txt = Tools.changeAll("$$CHECKED$$","",txt);
				out.print(txt);
			}
		}
		out.flush();
	} else {
		// Non-loop sections get the user ID, URL-encoded for links and HTML-encoded for display.
		txt = Tools.changeAll("$$URL-USERID$$",Tools.urlEncode(userID),pageContents);
		txt = Tools.changeAll("$$USERID$$",encodeHTML(userID),txt);
		out.print(txt);
		out.flush();
	}
}

public void updateGroupMembershipPage(HttpServletRequest req, HttpServletResponse res) throws ServletException {
	try {
		// Same page as updateGroupMembership, rendered without saving anything first.
		userID = req.getParameter("UserID");
		if ( userID == null )
			throw new Exception("Missing parameter: UserID");
		PageBuilder pb = new PageBuilder(false,req,res,this,"updateGroupMembershipCallback");
		pb.generateResponse("groupsforuser.html",res);
	} catch (Exception e) {
		try {
			PageBuilder pb = null;
			String msg = "Unable to display user groups: "+e.getMessage();

			pb = new PageBuilder(true,req,res,new WebErrorOutputHandler(msg),"errorOutputCallback");
			pb.generateResponse("groupsforuser.html",res);
		} catch (Exception tmpe) {
			tmpe.printStackTrace();
			throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
		}
	}
}


/**
 * Handle updateUser
 */
public void updateUser(HttpServletRequest req, HttpServletResponse res) throws ServletException {
	try {
		// The shared fields are reset so only this update's result and messages appear.
		user = null;
		userID = null;
		infoMessage = null;
		errorMessage = null;
		if ( req.getParameter("UPDATE") == null )
			throw new Exception("Missing parameter: UPDATE");
		// On success processUpdate leaves the merged record in `user` and sets infoMessage for the
		// callback.
		processUpdate(req);
		PageBuilder pb = new PageBuilder(false,req,res,this,"showUserCallback");
		pb.generateResponse("showuser.html",res);
	} catch (Exception e) {
		try {
			PageBuilder pb = null;
			// Unlike deleteUser, errors go through errorMessage so showUserCallback renders them
			// on the user page.
			errorMessage = "Update User failure: "+e.getMessage();

			pb = new PageBuilder(true,req,res,this,"showUserCallback");
			pb.generateResponse("showuser.html",res);
		} catch (Exception tmpe) {
			tmpe.printStackTrace();
			throw new ServletException("PageBuilder - Exception: "+tmpe.getMessage());
		}
	}
}


}
