/*
 * Routes every admin web request, GET or POST alike, through one handler that first checks the
 * caller's session and then dispatches on the FUNCTION request parameter to a user, station, group
 * or menu operation. Each operation gets a fresh UserAdmin, StationAdmin, GroupAdmin or
 * MenuCreator built on serviceContext.getConnection(), and that object writes the response itself;
 * this servlet only selects it. Both stages turn any failure into a ServletException, so a bad
 * session, a missing or unknown FUNCTION and an error inside an operation all reach the container
 * the same way.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.impl.web.WebServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WebAdminServlet facilitates the start of the correct action
 */
//-------------------------------------------------------------------------------------------------------------------
//------------------------------ class ------------------------------------------------------------------------------
public class WebAdminServlet extends WebServlet {
//-------------------------------------------------------------------------------------------------------------------
//------------------------------ methods ----------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------------------------
/**
 * Handle GET requests.
 */
public void doGet(HttpServletRequest request, HttpServletResponse response)
   throws ServletException {
   // GET and POST take the identical path, so a FUNCTION works whether it arrives in the query
   // string or in a posted form, since getParameter reads either.
   processRequest(request, response);
}
//-------------------------------------------------------------------------------------------------------------------
/**
 * Handle POST requests.
 */
public void doPost(HttpServletRequest request, HttpServletResponse response)
   throws ServletException {
   processRequest(request, response);
}   
//-------------------------------------------------------------------------------------------------------------------
/**
 * Processes the request
 */
private void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException {
   // The session check has its own try so that its failures get the prefix "Unable to verify
   // session." and no operation is dispatched. The level passed, 1, is the same bit that
   // WebTools.isAdmin tests for an administrator.
   try {
       // -----------------------------------------------------------------------------------------
      // verify session (requires admin rights)
      if (verifySession(request, response, 1) == false) {
         // A false result ends the request here, and this method writes nothing to the response.
         return; // error verifying session
      }
   } catch (Exception e) {
      // The parts are joined with an HTML line break, so the message is meant for a page. A cause
      // with message "timeout" gives "Unable to verify session.<br>\r\ntimeout", and a cause with
      // no message ends in "null".
      throw new ServletException("Unable to verify session." + "<br>\r\n" + e.getMessage());
   }
   try {
      // -----------------------------------------------------------------------------------------
      // get function
      String function = request.getParameter("FUNCTION");
      // A request without FUNCTION gets no default page; the thrown message reaches the container
      // through the catch at the end.
      if (function == null) {
         throw new Exception("Parameter is missing: Function");
      }
      // Matching is exact and case-sensitive, so "adduser" falls through to the Invalid Function
      // branch. Each name appears once in the chain, so the order of the tests only affects how
      // many comparisons are made.
      if (function.equals("AddUser")) {
         // add user
         UserAdmin admin = new UserAdmin(serviceContext.getConnection());
         // A new UserAdmin is made for this request alone, so no admin object is kept between
         // requests; every branch follows this pattern.
         admin.addUser(request, response);
      } else if (function.equals("AddUserPage")) {
         // add user page
         UserAdmin admin = new UserAdmin(serviceContext.getConnection());
         admin.addUserPage(request, response);
      } else if (function.equals("AllUser")) {
         // list all user
         UserAdmin admin = new UserAdmin(serviceContext.getConnection());
         admin.allUser(request, response);
      } else if (function.equals("ShowUser")) {
         // show details of user
         UserAdmin admin = new UserAdmin(serviceContext.getConnection());
         admin.showUser(request, response);
      } else if (function.equals("UpdateUser")) {
         // update user
         UserAdmin admin = new UserAdmin(serviceContext.getConnection());
         admin.updateUser(request, response);
      } else if (function.equals("UpdateUserGroupMembership")) {
         // update group membership of user
         UserAdmin admin = new UserAdmin(serviceContext.getConnection());
         // Users and stations both have an updateGroupMembership method. Only the FUNCTION value,
         // UpdateUserGroupMembership here versus UpdateStationGroupMembership, decides which class
         // handles the call.
         admin.updateGroupMembership(request, response);
      } else if (function.equals("UpdateUserGroupMembershipPage")) {
         // update group membership of user page
         UserAdmin admin = new UserAdmin(serviceContext.getConnection());
         admin.updateGroupMembershipPage(request, response);
      } else if (function.equals("DeleteUser")) {
         // delete user
         UserAdmin admin = new UserAdmin(serviceContext.getConnection());
         admin.deleteUser(request, response);
      } else if (function.equals("AddStation")) {
         // add station
         StationAdmin admin = new StationAdmin(serviceContext.getConnection());
         admin.addStation(request, response);
      } else if (function.equals("AddStationPage")) {
         // add station page
         StationAdmin admin = new StationAdmin(serviceContext.getConnection());
         admin.addStationPage(request, response);
      } else if (function.equals("AllStation")) {
         // all stations
         StationAdmin admin = new StationAdmin(serviceContext.getConnection());
         admin.allStation(request, response);
      } else if (function.equals("ViewStationDetails")) {
         // show station
         StationAdmin admin = new StationAdmin(serviceContext.getConnection());
         admin.viewStationDetails(request, response);
      } else if (function.equals("DeleteStation")) {
         // delete station
         StationAdmin admin = new StationAdmin(serviceContext.getConnection());
         admin.deleteStation(request, response);
      } else if (function.equals("UpdateStation")) {
         // update station
         StationAdmin admin = new StationAdmin(serviceContext.getConnection());
         admin.updateStation(request, response);
      } else if (function.equals("UpdateStationGroupMembership")) {
         // update group membership of station
         StationAdmin admin = new StationAdmin(serviceContext.getConnection());
         admin.updateGroupMembership(request, response);
      } else if (function.equals("UpdateStationGroupMembershipPage")) {
         // update group membership of station page
         StationAdmin admin = new StationAdmin(serviceContext.getConnection());
         admin.updateGroupMembershipPage(request, response);
      } else if (function.equals("CreateUserDependentMenu")) {
         // create and return a user dependent menu
         MenuCreator menuCreator = new MenuCreator(serviceContext.getConnection());
         // This is the one branch that goes to MenuCreator instead of an admin class.
         menuCreator.createUserDependentMenu(request, response);
      } else if (function.equals("ShowUserSessions")) {
         // display user session information
         UserAdmin admin = new UserAdmin(serviceContext.getConnection());
         // Listing sessions is handled by UserAdmin alongside the other user operations.
         admin.showUserSessions(request, response);
      } else if (function.equals("AddGroup")) {
         // add group
         GroupAdmin admin = new GroupAdmin(serviceContext.getConnection());
         admin.addGroup(request, response);
      } else if (function.equals("AllGroups")) {
         // all groups
         GroupAdmin admin = new GroupAdmin(serviceContext.getConnection());
         admin.allGroups(request, response);
      } else if (function.equals("EditGroup")) {
         // edit group
         GroupAdmin admin = new GroupAdmin(serviceContext.getConnection());
         admin.editGroup(request, response);
      } else if (function.equals("UpdateGroup")) {
         // update group
         GroupAdmin admin = new GroupAdmin(serviceContext.getConnection());
         admin.updateGroup(request, response);
      } else if (function.equals("DeleteGroup")) {
         // delete group
         GroupAdmin admin = new GroupAdmin(serviceContext.getConnection());
         admin.deleteGroup(request, response);
      } else {
         // Any value not matched above ends here, including an empty string, and the value is
         // echoed in the message.
         throw new Exception("Invalid Function: " + function);
      }
   } catch (Exception e) {
      // Every failure from reading FUNCTION or from an operation becomes a ServletException
      // carrying only the message text. The original exception and its stack trace are not
      // attached.
      throw new ServletException(e.getMessage());
   }
}
//-------------------------------------------------------------------------------------------------------------------
//------------------------------ end of class -----------------------------------------------------------------------
}
//-------------------------------------------------------------------------------------------------------------------
