package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.framework.common.Bakery;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.WebException;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * WebTools represents a table of display and use independend funcions and constants
 */
//-------------------------------------------------------------------------------------------------------------------
//------------------------------ class ------------------------------------------------------------------------------
public class WebTools implements WebConstants, WebServerAdminConstants, ServerConstants {
//-------------------------------------------------------------------------------------------------------------------
//------------------------------ methods ----------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------------------------
/**
 * Prints the page with the info or error message filled in, if the page has a place for it
 */
public static void checkDefaultCallback(PrintWriter out, String html, String error, String info) throws Exception {
 // check if a default callback can be called
   if ((html.indexOf("$$INFO_MESSAGE$$") != -1) && (info != null) && (info.length() > 0)) {
      // The info message is checked first, so when both messages are present only the info one is
      // shown.
      html = Tools.changeAll("$$INFO_MESSAGE$$", info, html);
      // The page is written only when a matching placeholder and a non-empty message are both
      // present; otherwise nothing is printed.
      out.print(html); out.flush();
   } else if ((html.indexOf("$$ERROR_MESSAGE$$") != -1) && (error != null) && (error.length() > 0)) {
      html = Tools.changeAll("$$ERROR_MESSAGE$$", error, html);
      out.print(html); out.flush();
   }
}//-------------------------------------------------------------------------------------------------------------------
/**
 * Reads the parameters and collects all parameters with ON which indicates a checkbox that is checked
 */
public static Vector extractCheckedElements(HttpServletRequest request) {
   Vector elements = new Vector();
   Enumeration parameters = request.getParameterNames();
   while (parameters.hasMoreElements()) {
      String parameter = (String) parameters.nextElement();
      // Only the value "ON" counts, compared case-sensitively, so a lowercase "on" is not counted
      // as checked.
      if (request.getParameter(parameter).equals("ON")) {
         elements.addElement(parameter);
      }
   }
   return elements;
}
//-------------------------------------------------------------------------------------------------------------------
/**
 * Reads the parameters and collects the date that is expected as 'year', 'month' and 'day'
 */
public static String extractDateAsString(HttpServletRequest request) throws Exception {
   String year = request.getParameter("year");
   String month = request.getParameter("month");
   String day = request.getParameter("day");
   String hour = request.getParameter("hour");
   String minutes = request.getParameter("minute");
   String seconds = request.getParameter("second");
   // Year, month and day are required; the time fields fall back to zero.
   if ((year == null) || (year.length() == 0) || (month == null) || (month.length() == 0) || (day == null) || (day.length() == 0)) {
      throw new Exception("Uncomplete Date");
   }
   if ((hour == null) || (hour.length() == 0)) {
      hour = "0";
   }      
   if ((minutes == null) || (minutes.length() == 0)) {
      minutes = "0";
   }      
   if ((seconds == null) || (seconds.length() == 0)) {
      seconds = "0";
   }      
   // For example year 2001, month 3, day 7 with no time builds "2001-3-7 0:0:0.000" before Clock
   // parses and reformats it.
   Date date = (new Clock()).getDateTimeFromString(year + "-" + month + "-" + day + " " + hour + ":" + minutes + ":" + seconds + ".000");
   return ((new Clock()).getDateTimeAsString(date));
}
//-------------------------------------------------------------------------------------------------------------------
/**
 * Extracts the UserID from a session.
 */
public static String  extractUserID(HttpServletRequest request) throws Exception {
 // process
   HttpSession session = null;
   String returnedString = null;
   // Passing false means no new session is created, so a request without a session fails.
   session = request.getSession(false);
   try {
      if (session == null) {
         throw new WebException("Invalid Session.");
      }
      String webSessionID = (String) session.getValue("WEB_SESSION_ID");
      if (webSessionID == null) {
         throw new WebException("Missing parameter - WebSessionID.");
      }
      // A leading "./" is removed from the token taken from the cookie, so "./smith" gives
      // "smith".
      returnedString = Bakery.getTokenFromCookie(webSessionID);
      if (returnedString.startsWith("./")) {
         return (returnedString.substring("./".length()));
      } else {
         return (returnedString);
      }
   } catch (Exception exc) {
      // Any failure, including a missing session, comes back as a plain Exception with the cause
      // text added.
      throw new Exception("Unable to extract userID from session. <br>\r\n" + exc.getMessage());
   }
}
//-------------------------------------------------------------------------------------------------------------------
/**
 * Fills a string with blanks on the right
 */
public static String fillRightHTMLBlanks(int length, String string) {
   // This pads with "&nbsp;" until the plain string length reaches length; with length 5 and "ab",
   // three are added. A string that is already long enough stays unchanged.
   for (int i = (length - (string.length())); i > 0; i --) {
      string = string + "&nbsp;";
   }
   return string;
}
//-------------------------------------------------------------------------------------------------------------------
/**
 * Checks if the passed flag indicates an administrator.
 */
public static boolean isAdmin(int flag) {
   // The rights flags are bits: 1 means admin, 2 developer and 4 client. They can be combined, so
   // 5 means admin and client.
   return ((flag & 1) == 1);
}
//-------------------------------------------------------------------------------------------------------------------
/**
 * Checks if the passed flag indicates a client.
 */
public static boolean isClient(int flag) {
   return ((flag & 4) == 4);
}
//-------------------------------------------------------------------------------------------------------------------
/**
 * Checks if the passed flag indicates a developer.
 */
public static boolean isDeveloper(int flag) {
   return ((flag & 2) == 2);
}
//-------------------------------------------------------------------------------------------------------------------
/**
 * Checks if the list of groups contains a group with the given ID.
 */
public static boolean isGroupMember(String groupID, Vector groups) {
   // A null or empty list means the ID is in no group.
   if ((groups == null) || (groups.size() == 0)) {
      return false;
   }
   for (int i = 0; i < groups.size(); i ++) {
      // Every element has to be a Group, or the cast throws.
      if (groupID.equals(((Group) groups.elementAt(i)).getID())) {
         return true;
      }
   }
   return false;
}
//-------------------------------------------------------------------------------------------------------------------
//------------------------------ end of class -----------------------------------------------------------------------
}
//-------------------------------------------------------------------------------------------------------------------
