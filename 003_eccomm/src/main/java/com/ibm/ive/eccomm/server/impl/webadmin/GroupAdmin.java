package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;
import com.ibm.ive.eccomm.server.impl.web.WebErrorOutputHandler;

import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 	General class for Group administration.
 * 
 * <P> This class provides specific methods for handling groups.</p>
 * 
 */
public class GroupAdmin implements WebConstants , ServerConstants, WebServerAdminConstants
{
	/** database connection used to manage data*/
	DataConnection connection = null;
	
	/** informational message for groups */
	String infoMessage = null;
	
	/** error message for groups */
	String errorMessage = null;
	
	/** current group of interest */	
	Group group = null;
	
	/** group members for current group */
	Vector groupMembers = new Vector();	
	
	/**
	 * Constructor for the group administration handler. 
	 * 
	 * @param con instance of <code>DataConnection</code> for database communication.
	 */
	public GroupAdmin(DataConnection con)
	{
		// The connection is handed to a new GroupManagerWeb on each request; group, groupMembers
		// and the two messages are instance state shared by successive requests on this object and
		// read back by the callbacks.
		connection = con;
	}
	
	/**
	 * The client has seen user information message.
	 * 
	 * This method is invoked by <code>PageBuilder</code> during processing of
	 * HTML page processing. <code>PageBuilder</code> invokes this method in
	 * order to return the information message for group information.
	 * 
	 * @param w <code>PrintWriter</code> to use for HTML content.
	 * @param id HTML embedded tag designated by the calling page.
	 */
	public void acknowledgeCallback (PrintWriter w, String id)
		throws Exception
	{
		// Only the default message placeholders are filled here, showing whichever of infoMessage
		// or errorMessage the calling handler set.
		WebTools.checkDefaultCallback(w, id, errorMessage, infoMessage);
	}
	
	/**
	 * Construct and add a group.
	 * 
	 * <p> This method is called by <code>PageBuilder</code> to process requests
	 * to add a group. Input form state and variable information is extracted from the 
	 * <code>HttpServletRequest</code> object, and a <code>Group</code> is constructed. This
	 * <code>Group</code> is then added to the appropriate datastore via invoking
	 * the web layer convenience methods to communicate with the database.</p>
	 * 
	 * @param req information from servlet request.
	 * @param out client to be sent response data.
	 */
	public void addGroup(HttpServletRequest req, HttpServletResponse out) 
		throws ServletException
	{
		PageBuilder p = null;
		
		// clear all informational messages
		infoMessage = null;
		// Messages are cleared first so text from an earlier request on this handler is not shown
		// again.
		errorMessage = null;
		
		GroupManagerWeb gw = new GroupManagerWeb(connection);

		try {
			Group g = extractGroup(req);
			// The GROUPID read from the form is replaced by a generated key inside
			// GroupManagerWeb.addGroup, and a group with the same name and type is rejected.
			gw.addGroup(g);

			// group added.. answer
			infoMessage = "Group successfully added to the system.";
			p = new PageBuilder(false, req,out,this,"acknowledgeCallback");
			p.generateResponse("addgroup.html",out);
		}
		catch (Exception e)  {
			
			// redisplay the Add form to the user
			try {
				// create the web error handler passing the exception message
				WebErrorOutputHandler werrorHandler =  new WebErrorOutputHandler (
						"Unable to add group.<br>\r\n"+
						e.getMessage());
				
				// On failure the add form is shown again with the exception text from the error
				// handler.
				p = new PageBuilder(true,req,out,werrorHandler,"errorOutputCallback");
				p.generateResponse("addgroup.html",out);
				
			} catch ( Exception ex ) {
				throw new ServletException("PageBuilder - Exception: " + ex.getMessage());
			} // end of try
			
		} // end of try
	} // end of method call addgroup
	
   /**	 * Called by PageBuilder to get a list of all groups. 
     * <p>Processing entails sending and parsing the allgroups.html
     * template. Interactive callbacks are invoked to fill in 
     * variables and loop portions of the template file.</p>
     * 
     * @param request connection state for servlet.
     * @param response client to be sent response data.
     * @exception ServletException may be thrown by PageBuilder.
     */	
    public void allGroups( HttpServletRequest request , HttpServletResponse response)
    throws ServletException
    {
	    PageBuilder p = null;

	    infoMessage = null;
	    errorMessage = null;
	    
	    try 
	    {
	        p = new PageBuilder( false, request,response,
	                this,"allGroupsCallback");
	        p.generateResponse("allgroups.html",response);
		}
		catch (Exception e)   
		{
			try 
			{			    
				// get the WebErrorOutputHandler instance
				WebErrorOutputHandler werrorHandler = new WebErrorOutputHandler("Unable to display groups. <br>\r\n" +	e.getMessage());
				
				// Errors while listing fall back to a separate error page rather than to
				// allgroups.html.
				p = new PageBuilder(false,request,response,werrorHandler,"errorOutputCallback");			
				p.generateResponse("errormessage.html",response);
				
			} 
			catch ( Exception ex ) 
			{
				throw new ServletException("PageBuilder - Exception: " + ex.getMessage());
			}
		}
    }
    
	/**
	 * Construct and display all groups defined in the system.
	 * 
	 * <p> This callback is invoked by <code>PageBuilder</code> while processing
	 * the allgroups.html template. Loop sections are repeated once for every
	 * group, with the group ID, name and type filled in.</p>
	 * 
	 * @param out client to be sent response data.
	 * @param id HTML embedded tag designated by the calling page.
	 */
	public void allGroupsCallback(PrintWriter out, String id)throws Exception
	{
		Group g = null;
		Vector allGroups = null;
		String newid = null;
		
		// Template sections tagged $$LOOP$$ are expanded once per group; the marker is stripped
		// first so it never reaches the client.
		if ( id.startsWith("$$LOOP$$") )
		{
		    // repeat the loop section of the template once per group
		    newid = Tools.changeAll("$$LOOP$$","",id);
		    
		    GroupManagerWeb gw = new GroupManagerWeb(connection);
		    
		    allGroups = gw.getAllGroups();
		    
		    // With no groups, or a null result, the loop section produces no output at all.
		    if (allGroups != null && allGroups.size() > 0)
		    {
		        String origid = newid;
		        
		        // only process template if any group(s) exist...
		        for (int i = 0;i<allGroups.size();i++)
		        {
		            g = (Group)allGroups.elementAt(i);
		            // Each group starts from the unexpanded section, so placeholders replaced for
		            // one group are present again for the next.
		            newid = origid;
		            
		            // place group info into HTML template
		            newid = Tools.changeAll("$$GROUPID$$",g.getID(), newid);
		            // Only the name passes through stringToPcData; the ID and type name are
		            // inserted as returned by the group.
		            newid = Tools.changeAll("$$GROUP_NAME$$",Tools.stringToPcData(g.getName()), newid);
		            newid = Tools.changeAll("$$TYPE$$",g.getTypeName(), newid);
		            
		            // display encoded information to user
		            out.print( newid );
		        }
		    }
		    // flush the output stream
		    out.flush();		    
		}
		else
		{
		    // Non-loop sections are copied through unchanged, except sections holding a message
		    // placeholder, which this callback leaves unprinted.
		    if ( id.indexOf("$$ERROR_MESSAGE$$") == -1 &&  id.indexOf("$$INFO_MESSAGE$$") == -1 )
		    {
		        out.print( id );
		        out.flush();
		    }
		} // end of if
	}

	/**
	 * Handle request to delete group information
	 * 
	 * <p> This method is called by <code>PageBuilder</code> to process requests
	 * to delete of a group. The <code>GroupManagerWeb</code> is used to communicate
	 * with the <code>DataAccess</code> class to allow database access via the 
	 * instance of <code>DataConnection</code> for manupulating group information.</p>
	 * 
	 * <p> A <code>PageBuilder</code> instance is created in order to process and display
	 * the HTML page refered by the information extracted from the <code>HttpServletRequest</code>
	 * object user selection (group ID).  
	 * </p>
	 * 
	 * @param req information from servlet request.
	 * @param out client to be sent response data.
	 */
	public void deleteGroup(HttpServletRequest req, HttpServletResponse out) 
		throws ServletException
	{
		PageBuilder p = null;
		infoMessage = null;
		errorMessage = null;

		try {
			// The DELETE parameter must be present, whatever its value, before anything is
			// removed.
			if (req.getParameter("DELETE") == null) 
				throw new Exception("Missing parameter: DELETE");

			String groupId = req.getParameter("GroupID");			
			if (groupId == null)
				throw new Exception ("Missing parameter: GroupID");
			
			GroupManagerWeb gmw = new GroupManagerWeb(connection);
			gmw.removeGroup(groupId);

			// group removed..answer 
			infoMessage = 
				"Group successfully deleted.";
			p = new PageBuilder(false,req,out,this,"acknowledgeCallback");
			p.generateResponse("editgroup.html",out);
		} catch (Exception e) {
			// redisplay the edit page with an error message 
			try {
			    String errMsg = "Delete Group failure: " + e.getMessage();
			    WebErrorOutputHandler conErrorHandler = 
			        new WebErrorOutputHandler( errMsg );
				// A failed delete shows editgroup.html again with the failure text prefixed by
				// "Delete Group failure:".
				p = new PageBuilder(true,req,out,conErrorHandler,"errorOutputCallback");
				p.generateResponse("editgroup.html",out);		
			} catch (Exception ex)  {
			    ex.printStackTrace();
				throw new ServletException("PageBuilder - Exception: " +
				 ex.getMessage());
			} // end of try
			
		} // end of try
	} // end of deleteGroup()

	/**
	 * Construct and view group information for requested ID.
	 * 
	 * <p> This method is called by <code>PageBuilder</code> to process requests
	 * to view group information. Input form state and variable information is 
	 * extracted from the <code>HttpServletRequest</code> object, and an appropriate 
	 * update page based on the group type is invoked and constructed. 
	 * </p>
	 * 
     * <p>Processing continues to define client-side event script for the template
     * for editgroup.html. Invokes the corrasponding <code>PageBuilder</code> 
     * dependent/callback object for processing the variables and loop sections 
     * embedded within the client template.</p>
     * 
	 * @param req information from servlet request.
	 * @param out client to be sent response data.
	 */
	public void editGroup(HttpServletRequest req, HttpServletResponse out)
	throws ServletException
	{
		PageBuilder p = null;
		
		try {
			String groupId = req.getParameter("GroupID");
			
			if (groupId == null)
				throw new Exception("Parameter is missing: groupID");

            GroupManagerWeb gmw = new GroupManagerWeb(connection);
            
            // The group and its members are stored in fields because showGroupCallback reads them
            // while PageBuilder renders editgroup.html.
            group = gmw.getGroup(groupId);
            // If no group has the requested ID the page is still rendered, and showGroupCallback
            // writes only the default message content. groupMembers keeps its previous value when
            // the type is not 33, 34 or 35.
            if (group != null)
            {
		   
                // Member lookup depends on the type code: 33 loads users, 34 stations and 35
                // active bundle names, matching the element types cast in showGroupCallback.
                if (group.getType() == 33)
                {
                    groupMembers = gmw.getUsersForGroup(groupId);
                }                
                else if (group.getType() == 34)
                {
                    groupMembers = gmw.getStationsForGroup(groupId);							
                }               
                else if (group.getType() == 35)
                {
                    groupMembers = gmw.getActiveBundleNamesForGroup(groupId);
                }               
            }        
			p = new PageBuilder(false,req,out,this,"showGroupCallback");
			p.generateResponse("editgroup.html",out);
		} catch (Exception e) {
			// redisplay the edit page with an error message 
			try {
			    String errMsg = "Unable to access requested group. <br>\r\n" + e.getMessage();
			    WebErrorOutputHandler conErrorHandler =	new WebErrorOutputHandler( errMsg );   			    				
				p = new PageBuilder(false,req,out,conErrorHandler,"errorOutputCallback");
				p.generateResponse("editgroup.html",out);
			} catch (Exception ex) {
				throw new ServletException("PageBuilder - Exception: " +
				ex.getMessage());
			} // end of try
			
		} // end of try
	} // end of editgroup

	/**
	 * Construct the group information from the request.
	 * 
	 * <p> Used when adding or updating group information. The group name, ID
	 * and type are extracted from the <code>HttpServletRequest</code> object.</p>
	 * 
	 * @param req HTTP request yeilding group data.
	 * 
	 */
	private Group extractGroup(HttpServletRequest req)
	throws Exception
	{
		Group g = new Group();
		
		g.setName(req.getParameter("GROUP_NAME"));
		g.setID(req.getParameter("GROUPID"));

		// determine type for group creation (33 = user, 34 = station, 35 = bundle)
		String szGroupType = req.getParameter("GROUP_TYPE");
		// A missing or unrecognised GROUP_TYPE leaves setType uncalled, so the Group keeps its
		// initial type.
		if (szGroupType != null) {
			if (szGroupType.equals("USER")) g.setType(33);
			else if (szGroupType.equals("STATION")) g.setType(34);
			else if (szGroupType.equals("BUNDLE")) g.setType(35);
		}

		// The name is the only required field; an empty string still passes here.
		if (g.getName() == null) throw new Exception ("Missing Argument: 'Group Name'");

		return g;
	}
	
	
	/** 
	 * Complete HTML response with group information.
	 * 
	 * <p>This call back is invoked by the <code>PageBuilder</code> to
	 * complete the HTML response to the user.</p>
	 * 
	 * @param out <code>PrintWriter</code> to use when writing response info to user.
	 * @param id HTML embedded tagged extracted from user response.
	 */
	public void showGroupCallback(PrintWriter out, String id)
		throws Exception
	{
		
		// The default message placeholders are handled before any group content, and run even when
		// no group is loaded.
		WebTools.checkDefaultCallback(out,id,errorMessage,infoMessage);
		
		// content to display depends on the current group
		if (group != null)
		{
			if (id.indexOf("$$ERROR_MESSAGE$$") == -1 && id.indexOf("$$INFO_MESSAGE$$") == -1)
			{
				// $$GROUP_MEMBERS$$ must be the whole section after trimming; it writes one member
				// ID or bundle name per line.
				if (id.trim().equals("$$GROUP_MEMBERS$$"))
				{
					Object checked = null;
					
					for(int i=0;i<groupMembers.size();i++)
					{
					    checked = groupMembers.elementAt(i);

					    // display each group member					    
					    String val = "";
					    
					    // Casts follow the vector loaded for the type: StationImpl for 34,
					    // UserImpl for 33, String for 35; an element of another class raises
					    // ClassCastException.
					    if (group.getType() == 34)
					    {
					        StationImpl station = (StationImpl)checked;
					        val = station.getID();
					    }
					    else if (group.getType() == 33)
					    {
					        UserImpl user = (UserImpl)checked;
					        val = user.getID();
					    }
					    else if (group.getType() == 35)
					    {
					        	val = (String) checked;
					    }
					    
						out.println(val);													
					}
				}
				else
				{
					// set default variable values
					String tempid = id; // preserve original
					
					// Other sections get the group name, type name and ID substituted; only the
					// name passes through stringToPcData.
					tempid = Tools.changeAll("$$GROUP_NAME$$", Tools.stringToPcData(group.getName()), tempid);
					tempid = Tools.changeAll("$$TYPE$$", group.getTypeName(), tempid);
					tempid = Tools.changeAll("$$GROUPID$$",group.getID(), tempid);
				
					out.print(tempid);
				}

				out.flush();
			}
		}
	}
	
	/**
	 * Complete update of group postion.
	 * 
	 * <p>Invokes <code>GroupManagerWeb</code> to carryout actual changes to existing group.</p>
	 * 
	 * @param req <code>HTTPServletRequest</code> containing request information.
	 */
	private void updateGroup(HttpServletRequest req) throws Exception
	{
	
		String groupID = req.getParameter("GroupID");
		
		Group g = null;
		
		if (groupID  == null || groupID.length() == 0) 
			throw new Exception("Parameter is missing: GroupID! ");

		GroupManagerWeb gmw = new GroupManagerWeb(connection);
		
		// The stored group is loaded into the field first, so the error page rendered by
		// showGroupCallback can still show it if a later step fails.
		group = gmw.getGroup(groupID);
		
		if (group == null)
			throw new Exception ("Group does not exist.");

		// now get values as they are
		g = extractGroup(req);

		// Only the name is taken from the form; the submitted type and ID are ignored.
		// extractGroup has already thrown on a missing name, and an empty name leaves the stored
		// name unchanged and skips the database update.
		if (g.getName()!= null && g.getName().length() > 0)
		{
			group.setName(g.getName());
			gmw.updateGroup(group);
		}

		// Members are reloaded after the update so the page lists the current membership.
		if (group.getType() == 33)
		{
			groupMembers = gmw.getUsersForGroup(groupID);
		}                
		else if (group.getType() == 34)
		{
			groupMembers = gmw.getStationsForGroup(groupID);							
		}               
		else if (group.getType() == 35)
		{
			groupMembers = gmw.getActiveBundleNamesForGroup(groupID);
		}

		infoMessage = "Group successfully updated. ";
	}
	
	/**
	 * Handle update of group information.
	 * 
	 * <p> This method is called by <code>PageBuilder</code> to process requests
	 * to update of a group. The <code>GroupManagerWeb</code> is used to communicate
	 * with the <code>DataAccess</code> class to allow database access via the 
	 * instance of <code>DataConnection</code> for manupulating group information.</p>
	 * 
	 * <p> A <code>PageBuilder</code> instance is created in order to process and display
	 * the HTML page refered by the information extracted from the <code>HttpServletRequest</code>
	 * object user selection (group ID). Update appropriate database tables and create web page
	 * to signal updated condition of group.</p>
	 * 
	 * @param req information from servlet request.
	 * @param out client to be sent response data.
	 */
	public void updateGroup(HttpServletRequest req, HttpServletResponse out) 
		throws ServletException
	{
		PageBuilder p = null;
        
		try {			

		    infoMessage = null;
		    errorMessage = null;
		    
			// The UPDATE parameter must be present before any change is attempted.
			if (req.getParameter("UPDATE") == null) 
				throw new Exception("Missing parameter: UPDATE");

			updateGroup(req);
	
			// group updated.. answer
			p = new PageBuilder(false,req,out,this,"showGroupCallback");
			p.generateResponse("editgroup.html",out);
			
		} catch (Exception e) {
			// redisplay the edit page with an error message 
			try {
			    // The failure is reported through errorMessage and showGroupCallback, so the edit
			    // form keeps whatever group was loaded before the failure.
			    errorMessage = "Update Group failure: " + e.getMessage();
				p = new PageBuilder(true,req,out,this,"showGroupCallback");
				p.generateResponse("editgroup.html",out);
			} catch (Exception ex)  {
			    ex.printStackTrace();
				throw new ServletException("PageBuilder - Exception: " +
				 ex.getMessage());
			} // end of try			
		} // end of try
	} // end of updateGroup()


}
