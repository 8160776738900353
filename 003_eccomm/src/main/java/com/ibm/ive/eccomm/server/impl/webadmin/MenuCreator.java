/*
 * Renders HTML menu pages whose content is filtered by callbacks. A PageBuilder receives this
 * object and a callback method name, and the callback decides what content to print. One path
 * keeps only content tagged as interpretation dependent. Another keeps only content tagged for the
 * admin, developer or client type of a user loaded through AdminImplWeb. The menu file name gets a
 * .html suffix and must pass a relative path check, and errors go to errormessage.html with the
 * file name and message escaped by Tools.stringToPcData.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.AdminImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;
import com.ibm.ive.eccomm.server.impl.web.WebErrorOutputHandler;

import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

 public class MenuCreator implements WebConstants , ServerConstants, WebServerAdminConstants {
  
   /**
    * Handed to AdminImplWeb to look up the user whose menu is built.
    */
   DataConnection connection = null;

   /** Type of the user the menu is created for.
    */
   int userType = 0 ;

  /**
   * @param connection
   */
  public MenuCreator(DataConnection connection) {
  	super() ;
  	this.connection = connection ;
  }

  /** This function creates a menu dependent on the restriction type currently set.
   *  
   *  @param in
   *  @param out
   *
   *  @throws Exception
   */
  public void createRightsInterpretationDependentMenu(final HttpServletRequest in, final HttpServletResponse out) throws Exception {
	  // Declared outside the try so the error page below can name the file.
	  String menufilename = "" ;
	try {
		menufilename = in.getParameter("file");
		if (menufilename == null || menufilename.length() == 0)
			throw new Exception("Parameter is missing: Menu Filename");
		// Checked before the suffix is added; for example "admin/menu" passes and becomes
		// "admin/menu.html".
		if (!isRelativeFileName(menufilename))
			throw new Exception("Invalid Menu Filename");
		if(!menufilename.endsWith(".html")) 
			menufilename += ".html" ;
		PageBuilder page = new PageBuilder(false, in, out , this, "createRightsInterpretationDependentMenuCallback");
		page.generateResponse(menufilename, out);
	} catch(Exception e) {
		try {
			PageBuilder page = new PageBuilder(true, in , out , new WebErrorOutputHandler("Unable to create menu. Filename: " + Tools.stringToPcData(menufilename) + "<br>\r\n" + Tools.stringToPcData(e.getMessage())), "errorOutputCallback") ;
			page.generateResponse("errormessage.html", out);
		} catch(Exception e1) {
			throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
		}
	}
  }
    
  /** Prints lines marked as interpretation dependent, with the markers replaced.
   *  
   *  @param output
   *  @param contents
   *
   *  @throws Exception
   */
  public void createRightsInterpretationDependentMenuCallback(final PrintWriter output, final String contents) throws Exception {
  	// Content without the marker is dropped. For example, "Edit
  	// $$INTERPRETATION$$$$RIGHT_INTERPRETATION_DEPENDENT$$" prints as "Edit Restrictions".
  	if(contents.indexOf("$$RIGHT_INTERPRETATION_DEPENDENT$$") != -1) {
  		final String line = Tools.changeAll("$$RIGHT_INTERPRETATION_DEPENDENT$$" , "" , contents);
  		output.print(Tools.changeAll("$$INTERPRETATION$$" , "Restrictions" , line));
  	}
  	// Flushes on every call, whether or not anything was printed.
  	output.flush();
  }
    
  /**
   *  
   *  @param in
   *  @param out
   *
   *  @throws Exception
   */
  public void createUserDependentMenu(final HttpServletRequest in, final HttpServletResponse out) throws Exception {
  	// The user ID comes from the request through WebTools, not from a parameter of its own.
  	final String userid = WebTools.extractUserID(in);
  	final String menufilename = in.getParameter("file");
	// This check sits outside any try, so a missing file parameter throws to the caller instead of
	// producing the error page.
	if (menufilename == null || menufilename.length() == 0)
	  throw new Exception("Parameter is missing: Menu Filename");
	createUserDependentMenu(in, out, userid, menufilename);
  }
  	
  /**
   * 
   * @param in
   * @param out
   * @param userid
   * @param menufilename
   * @throws Exception
   */
  public void createUserDependentMenu(final HttpServletRequest in, final HttpServletResponse out , final String userid, String menufilename) throws Exception {
  	// Here the suffix is added before the relative path check, so the check sees the final name. A
  	// null file name fails at this line, before the try.
  	if(!menufilename.endsWith(".html")) 
		menufilename += ".html" ;
	try {
		if (!isRelativeFileName(menufilename))
			throw new Exception("Invalid Menu Filename");
		// A fresh AdminImplWeb over the stored connection looks up the user; a null result becomes
		// an error page naming the ID.
		final UserImpl u = ((AdminImpl) new AdminImplWeb( connection ) ).getUser(userid) ;
		if(u == null)
			throw new Exception("Unknown User. UserID " + userid) ;
		// Must be set before generateResponse, since the callback reads it while the page is
		// produced.
		userType = u.getType() ;

		PageBuilder page = new PageBuilder(false, in, out , this, "createUserDependentMenuCallback");
		page.generateResponse(menufilename, out);
		
	} catch(Exception e) {
		try {
			PageBuilder page = new PageBuilder(true, in , out , new WebErrorOutputHandler("Unable to create menu. Filename: " + Tools.stringToPcData(menufilename) + "<br>\r\n" + Tools.stringToPcData(e.getMessage())), "errorOutputCallback") ;
			page.generateResponse("errormessage.html", out);
		} catch(Exception e1) {
			throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
		}
	}
  }
  
  /** Prints only the lines marked for the type of the current user.
   * 
   * @param output
   * @param contents
   * @throws Exception
   */
  public void createUserDependentMenuCallback(final PrintWriter output, final String contents) throws Exception {
  	// Only the first branch whose marker is present and whose type check passes prints. Content
  	// tagged $$ADM$$ for a non-admin still falls through to the $$DEV$$ and $$CLN$$ checks, and
  	// untagged content is never printed. For example, "Users$$ADM$$" prints as "Users" for an
  	// admin and nothing for a client.
  	if(contents.indexOf("$$ADM$$") != -1 && WebTools.isAdmin(userType) ) {
  		output.print(Tools.changeAll("$$ADM$$" , "" , contents));
  	} else if(contents.indexOf("$$DEV$$") != -1 && WebTools.isDeveloper(userType) ) {
  		output.print(Tools.changeAll("$$DEV$$" , "" , contents));
  	} else if(contents.indexOf("$$CLN$$") != -1 && WebTools.isClient(userType) ) {
  		output.print(Tools.changeAll("$$CLN$$" , "" , contents));
  	}
  	output.flush();
  }

  /** Checks that a file name is relative and does not step out of its folder.
   */
  private static boolean isRelativeFileName(final String name) {
  	// Rejects names starting with a slash or backslash and any name containing a colon. It then
  	// splits on both separators and rejects any ".." segment, so "a/../b.html" fails while
  	// "menus/main.html" passes.
  	if (name.startsWith("/") || name.startsWith("\\") || name.indexOf(':') != -1)
  		return false;
  	final StringTokenizer tokens = new StringTokenizer(name, "/\\");
  	while (tokens.hasMoreTokens()) {
  		if (tokens.nextToken().equals(".."))
  			return false;
  	}
  	return true;
  }
  
}
