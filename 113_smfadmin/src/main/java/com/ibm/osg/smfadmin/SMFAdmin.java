/*
 * Serves the bundle administration pages of an OSGi framework over HTTP GET. doGet runs processGet
 * inside a privileged block. With no action parameter, processGet writes either a self-refreshing
 * start-level notice or a two-frame page. With an action, it maps the name through getAction to a
 * numeric code, finds the target bundle by location, and replies with a short localized text
 * result. Install, start, stop, update and uninstall go through Utils, and start-level changes go
 * through SMFAdminBundle.startLevel. Session values "activeSL" and "BundleID" carry state between
 * requests.
 */
package com.ibm.osg.smfadmin;

import com.ibm.pvc.msg.MessageFormat;

import java.io.IOException;
import java.io.PrintWriter;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class SMFAdmin extends HttpServlet {
	/**
	 * Static, so each instance and any static code see the bundle passed to the most recent
	 * constructor.
	 */
	public static SMFAdminBundle adminBundle; // framework through which we get
											  // to bundles
	private BundleContext bc;

	/**
	 * Request character encoding from the latest doGet, later handed to Utils.i18nConvert to
	 * decode the "url" parameter.
	 */
	private String encoding = null;

	public SMFAdmin ( SMFAdminBundle ab ) {
		adminBundle = ab;
		bc = adminBundle.bc;
	}

	public void doGet (final HttpServletRequest req, final HttpServletResponse res) throws IOException, ServletException {
		// Must be read before processGet runs, because the url conversion below depends on it.
		encoding = req.getCharacterEncoding();
		res.setContentType("text/html;charset=utf-8");
		try {
			try {
				// processGet runs with this servlet's own permissions rather than those of the
				// calling code, so bundle and start-level operations are not limited by the
				// caller.
				AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run () throws Exception {
						processGet(req, res);
						return null;
					}
				});
			} catch (PrivilegedActionException e) {
				// Unwraps the checked exception thrown inside run so that the catches below see
				// the real type.
				throw e.getException();
			}
		} catch (IOException e) {
			throw e;
		} catch (ServletException e) {
			throw e;
		} catch (Exception e) {
			// Any other exception is only logged; the client gets whatever was written before the
			// failure.
			SMFAdminBundle.logError("Exception in SMFAdmin servlet", e);
		}
	}

	// process GET requests
	public void processGet (final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
		PrintWriter writer = null;
		String action = request.getParameter("action");
		HttpSession session = request.getSession();
		// Cached per session by Utils.getMessageFormat, so the locale is fixed by the first
		// request of the session.
		MessageFormat resource = Utils.getMessageFormat(request, adminBundle); // get the resource bundle

		if (action == null) {// no operation specified
			Utils.setHeader(response); //sets content and cache-control headers
			writer = response.getWriter();
			// A non-null session value of any kind counts as the start-level-change flag.
			boolean activeSL = (session.getValue("activeSL") == null) ? false : true;
			if (activeSL) { // active startLevel
				// While this session's id is in fwActiveSL, the page reloads itself every 2
				// seconds. Once the id is gone, the flag is removed and the browser is redirected
				// to the normal frame page.
				if (SMFAdminBundle.fwActiveSL.contains(session.getId())) { // framework active SL
					writer.print("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\">");
					writer.print("<HTML lang=\"" + resource.getLocale().getLanguage() + "\"><HEAD><TITLE>" + resource.getString("SMF") + "</TITLE>");
					writer.print("<META HTTP-EQUIV=\"Refresh\" CONTENT=\"2;URL=" + response.encodeURL(Utils.constructURI(request, null)) + "\"> </HEAD>");
					writer.print("<BODY BGCOLOR=\"WHITE\" TEXT=\"BLACK\" LINK=\"BLUE\" VLINK=\"BLUE\">");
					writer.print("<img src=\"/staticcontent/" + "ibmbanner.gif" + "\" ALT=\"\">");
					writer.print("<H1>" + resource.getString("SMF") + "</H1>");
					writer.print("<H2>" + resource.getString("ADMINISTRATION") + "</H2>");
					writer.print("<B>" + resource.getString("ADMIN_SL_UPDATION") + "</B>");
					Utils.closePage(writer, resource);
				}
				else {
					session.removeValue("activeSL");
					response.sendRedirect(response.encodeRedirectURL(Utils.constructURI(request, null)));	
				}
			} 
			else {
				writer.println("<HTML><HEAD><TITLE>" + resource.getString("SMF") + "</TITLE></HEAD>");
				writer.println("<FRAMESET cols=\"100,*\"frameborder=\"NO\">");
				writer.println("<FRAME src=\"" + "/leftframe" + "\" name=\"left\" scrolling=\"AUTO\" title=\"" + resource.getString("MENU") + "\" >");
				// A bundle id left in the session opens that bundle's detail view in the right
				// frame. It is removed after one use, so the next plain request shows the bundle
				// list again.
				Long newBundleId = (Long) session.getValue("BundleID");

				if (newBundleId == null) 
					writer.println("<FRAME src=\"" + "/bundlemain" + "\" name=\"right\" scrolling=\"AUTO\" title=\"" + resource.getString("BUNDLES") + "\">");
				else  {
					writer.println("<FRAME src=\"" + "/bundlemain" + "?bundledetail&bundleid="
							 + newBundleId.longValue() + "\" name=\"right\" scrolling=\"AUTO\" title=\""
							 + resource.getString("IND_BUNDLES") + "\" >");
					session.removeValue("BundleID");
				}
				writer.println("<NOFRAMES><BODY><P>"
						  + resource.getString(
						  resource.getString("ADMIN_NO_FRAMES"), new Object[] { 
						  "<A href=\"" + "/leftframe" + "\">" + resource.getString("MENU") + "</A>",
						  "<A href=\"" + "/bundlemain" + "\">" + resource.getString("BUNDLES") + "</A>" }
						  ) + "</P></BODY></NOFRAMES></FRAMESET></HTML>");
			}
			writer.close();
		}
		else {
			// -1 means an unknown action name, which is rejected below before any bundle is
			// touched.
			int opno = getAction(action);
			response.setHeader("cache-control", "no-cache");
			response.setHeader("cache-control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Expires", "0");
			writer = response.getWriter();
			if (opno == -1) {
				writer.write(resource.getString("ADMIN_INVALID_REQUEST"));
				writer.close();
				return;
			}
			// Re-decodes the parameter with the request encoding; for example, a "url" whose UTF-8
			// bytes were read as ISO-8859-1 is turned back into the intended characters.
			String url = Utils.i18nConvert(request.getParameter("url"), encoding);

			Bundle[] bundlelist = bc.getBundles();
			Bundle mybundle = null;

			// install and install start doesn't need a url parameter intially to find bundle - used only in
			// post action.
			// initialSL and activeSL are framework wide & does not need a
			// parameter
			if (!(opno == INSTALL || opno == INSTALLSTART || opno == ACTIVESL || opno == INITSL)) {

				// Lookup needs an exact, case-sensitive match with the bundle's install location;
				// the first match wins.
				for (int i = 0; i < bundlelist.length; i++) {
					if (bundlelist[i].getLocation().equals(url)) {
						mybundle = bundlelist[i]; // found bundle
						break;
					}
				}

				if (mybundle == null) {
					writer.write(resource.getString("ADMIN_INVALID_URL"));
					writer.close();
					return;
				}
				else if (opno != BUNDLESL && (mybundle.getBundleId() == 0 
					|| mybundle == bc.getBundle() || Utils.isHTTPBundle(mybundle) )) {
					writer.write(resource.getString(resource.getString("BUNDLE_NO_OP"), new Object[] {mybundle.getLocation()}));
					writer.close();
					return;	

				}
			}

			StringBuffer theStringBuffer = new StringBuffer(40);

			switch (opno) {
				case INSTALL:
					Utils.installBundle(bc, url, theStringBuffer, resource);
					writer.print(theStringBuffer.toString());
					break;
				case INSTALLSTART :
					// If the install fails, mybundle is null and bundleAction returns its
					// invalid-bundle text, which is appended after the failure message.
					mybundle = Utils.installBundle(bc, url, theStringBuffer, resource);
					theStringBuffer.append("\n" + Utils.bundleAction(mybundle, START, resource));
					writer.print(theStringBuffer.toString());
					break;
				case INITSL :
					if (SMFAdminBundle.startLevel == null) {
						writer.print(resource.getString("ADMIN_SL_NOT_ACTIVE"));
						break;
					}
					try {
						// A missing or non-numeric "value" throws here and is reported through the
						// catch as an invalid level.
						int sl = new Integer(request.getParameter("value")).intValue();
						SMFAdminBundle.startLevel.setInitialBundleStartLevel(sl);
						writer.print(resource.getString("ADMIN_INITSL_CHANGED"));
						
					} 
					catch (Throwable e) {
						writer.print(resource.getString("ADMIN_INVALID_INITSL"));
					} 
					break;
				case ACTIVESL :
					if (SMFAdminBundle.startLevel == null) {
						writer.print(resource.getString("ADMIN_SL_NOT_ACTIVE"));
						break;
					}
					try {
						int sl = new Integer(request.getParameter("value")).intValue();
						// The framework level is changed only if BundleMain reports that no
						// protected bundle would change state at that level.
						if (! BundleMain.isProtectedBundleStateAffected(sl)) {
							SMFAdminBundle.startLevel.setStartLevel(sl);
							writer.print(resource.getString("ADMIN_ACTIVESL_CHANGED"));			
						}
						else {
							writer.print(resource.getString("BUNDLE_ACTIVE_SL_NOTCHANGED"));		
						}
					}
					catch (Throwable e) {
						writer.print(resource.getString("ADMIN_INVALID_ACTIVESL"));
					}	
					break;
				case BUNDLESL :
					if (SMFAdminBundle.startLevel == null) {
						writer.print(resource.getString("ADMIN_SL_NOT_ACTIVE"));
						break;
					}
					try {
						int sl = new Integer(request.getParameter("value")).intValue();
						if (! BundleMain.isProtectedBundleStateAffected(mybundle, sl)) {
							SMFAdminBundle.startLevel.setBundleStartLevel(mybundle, sl);
							writer.print(resource.getString("ADMIN_BUNDLESL_CHANGED"));			
						}
						else {
							writer.print(resource.getString("BUNDLE_SL_NOTCHANGED"));		
						}					
					}
					catch (Throwable e) {
						writer.print(resource.getString("ADMIN_INVALID_BUNDLESL"));
					}
					break;
				default :
					// Only START, STOP, UPDATE and UNINSTALL reach here. Their numbers must stay
					// equal to the constants in Utils, since bundleAction switches on those.
					writer.print(Utils.bundleAction(mybundle, opno, resource));
			}
			writer.close();
		}
	}

	/**
	 * Action codes returned by getAction; the values 1 to 4 are passed to Utils.bundleAction
	 * unchanged.
	 */
	final static int START = 1;
	final static int STOP = 2;
	final static int UPDATE = 3;
	final static int UNINSTALL = 4;
	final static int INSTALL = 5;
	final static int INSTALLSTART = 6;
	final static int INITSL = 7;
	final static int ACTIVESL = 8;
	final static int BUNDLESL = 9;
	/**
	 * Names are matched case-insensitively, so "Start" and "START" both give START; any other name
	 * or null gives -1.
	 */
	int getAction (String actionStr) {
		if (actionStr == null)
			return -1;
		else if (actionStr.equalsIgnoreCase("install")) {
			return INSTALL;
		} else if (actionStr.equalsIgnoreCase("uninstall")) {
			return UNINSTALL;
		} else if (actionStr.equalsIgnoreCase("start")) {
			return START;
		} else if (actionStr.equalsIgnoreCase("stop")) {
			return STOP;
		} else if (actionStr.equalsIgnoreCase("update"))
			return UPDATE;
		else if (actionStr.equalsIgnoreCase("installstart") ) {
			return INSTALLSTART;
		} else if (actionStr.equalsIgnoreCase("setibsl") ) 
			return INITSL;
		else if (actionStr.equalsIgnoreCase("setfwsl") )
			return ACTIVESL;
		else if (actionStr.equalsIgnoreCase("setbsl") )
			return BUNDLESL;
		else
			return -1;
	}
}
