/*
 * EServer is a servlet that dispatches each POSTed XML request to an application servlet and turns
 * failures into client replies. doPost parses the body into an InterchangeDocument and takes the
 * application name from the path info, or else from the request's Action via actionTable. It then
 * creates that application's class, gives it a service-manager context and the parsed request, and
 * calls its doPost. Setup and the matching servletStopping run under one static lock, while the
 * delegated work runs outside it. Subclasses read the context and request through getContext and
 * getRequest, and call validateSession to turn a cookie into SessionData.
 */
package com.ibm.ive.eccomm.server;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.common.ApplicationInfo;
import com.ibm.ive.eccomm.server.framework.common.Bakery;
import com.ibm.ive.eccomm.server.framework.common.ClientRequest;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.interfaces.Admin;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.ServiceManager;
import com.ibm.ive.eccomm.server.framework.interfaces.Session;
import com.ibm.ive.eccomm.server.framework.interfaces.Station;
import com.ibm.ive.eccomm.server.framework.interfaces.User;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.AdminImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.ServiceContext;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * Encapsulates servlet for client requests
 */
public class EServer
	extends EmbeddedServer
	implements EConstants, InterfaceConstants, FrameworkConstants
{

	/**
	 * Set to false by the first POST, which records the server path; it is read and written only
	 * while holding lock.
	 */
	private static boolean first = true;
	/**
	 * Shared by all instances, so request setup and servletStopping calls never overlap.
	 */
	private static Object lock = new Object();
	/**
	 * These instance fields are filled on the per-request delegate that doPost creates, not on the
	 * servlet the container calls.
	 */
	private InterchangeDocument interchangeRequest;
	private Object objectContext;

	// Map of actions to application names.
	private static Hashtable actionTable = new Hashtable();

	/**
	 * Consulted only when the request has no path info; lookups use the exact case of the Action
	 * value.
	 */
	static
	{
		actionTable.put("Open", "ADMIN");
		actionTable.put("Resume", "ADMIN");
		actionTable.put("Close", "ADMIN");

		actionTable.put("GetInstallSet", "COMPONENTS");
		actionTable.put("GetUpdateSet", "COMPONENTS");
		actionTable.put("GetBundle", "COMPONENTS");
		actionTable.put("SaveSnapShot", "COMPONENTS");
		actionTable.put("LoadSnapShot", "COMPONENTS");

		actionTable.put("GetQueueLength", "QUEUE");
		actionTable.put("GetQueuedRequest", "QUEUE");
		actionTable.put("JobComplete", "QUEUE");

		actionTable.put("GetAvailableApps", "APPMGR");

		actionTable.put("GetQuote", "STOCKS");
	}

	/**
	 * Servlet clean-up
	 */
	public void destroy()
	{
		// Drops the inherited application registry before the base class cleans up.
		serverApps = null;
		super.destroy();
	}

	/**
	 * Process GET requests
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		try
		{
			res.setContentType("text/xml");
			// GET always gets 405 with no body, and any exception here is ignored.
			res.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Process POST requests
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{

		// Stays STATUS_OK unless one of the two catch blocks below replaces it.
		int status = STATUS_OK;
		ServerException exp = null;
		Object context = null;
		// Empty until the application class is known, so the HALT path passes an empty name to the
		// service manager.
		String servName = "";

		try
		{
			EServer me;

			// Serialize request setup
			synchronized (lock)
			{
				if (first)
				{
					first = false;
					// Built from the first request only: scheme, host, port and servlet path,
					// without the path info.
					String serverPath = "http://"
						+ req.getServerName()
						+ ":"
						+ req.getServerPort()
						+ req.getServletPath();
					Config.setServerPath(serverPath);
				}

				// Create a Interchange Document object from the input
				InterchangeDocument reqDoc = new InterchangeDocument();

				// The body is parsed inside the lock, so only one request is parsed at a time.
				reqDoc.parseInputStream(req.getReader());

				// A missing Request element gives Missing Argument-1, and a Request without an
				// Action gives Missing Argument-2.
				Hashtable attributes = reqDoc.getAttributeTable("Request");
				if (attributes != null)
				{
					String action = (String) attributes.get("Action");
					if (action != null)
					{
						if (action.equalsIgnoreCase("HALT"))
						{
							// Only an administrator (CommonName and Proof) stops the server.
							Object haltContext = EmbeddedServer.serviceManager.servletStarting(servName);
							boolean administrator = false;
							try
							{
								UserImpl user = new UserImpl();
								user.setID((String) attributes.get("CommonName"));
								user.setPassword((String) attributes.get("Proof"));
								AdminImpl admin = new AdminImpl((ServiceContext) haltContext);
								admin.verifyUser(user);
								// Only the low bit of the user type counts: type 3 gives 3 & 1 =
								// 1, an administrator, and type 2 gives 0, which is refused.
								administrator = (admin.getUser(user.getID()).getType() & 1) == 1;
							}
							catch (Exception e)
							{
								// an unknown user, a missing or wrong Proof
							}
							finally
							{
								// Runs in finally so the halt context is released even when
								// verification throws.
								EmbeddedServer.serviceManager.servletStopping(haltContext, servName);
							}
							if (!administrator)
							{
								throw new ServerException(STATUS_AUTHFAILED, "Authorization Failure");
							}
							// Ends the whole JVM while still holding the lock, and writes no
							// response.
							System.exit(0);
						}
					}
					else
					{
						throw new ServerException(
							STATUS_INVALIDREQUEST,
							"Missing Argument-2: 'Request'");
					}

					String appName = null;

					// Path info takes priority over the Action mapping; its slashes are trimmed by
					// the Tools calls before the name is looked up.
					appName = req.getPathInfo();
					if (appName == null)
					{
						appName = (String) actionTable.get(action);
					}
					else
					{
						appName =
							Tools.stripLeft(Tools.stripRight(appName, '/'), '/');
					}

					ApplicationInfo app = null;
					if (appName == null
						|| appName.length() == 0
						|| (app = serverApps.getApplicationInfo(appName)) == null)
					{
						throw new ServerException(
							APPLICATION_NOT_FOUND,
							"Application Not Found: '"
								+ appName
								+ "'");
					}
					Class clazz = app.getApplicationClass();

					// Needs a public no-argument constructor. A class that is not an EServer fails
					// the cast, and that failure falls to the generic catch as
					// STATUS_SYSTEM_ERROR.
					me = (EServer) clazz.newInstance();
					servName = clazz.getName();

					Config.console.println(
						"EServer ("
							+ (new Clock()).getDateTimeAsString(false)
							+ ")  starting "
							+ appName
							+ " : "
							+ action);
					Config.console.flush();

					// Let the service manager do some work
					context =
						EmbeddedServer.serviceManager.servletStarting(servName);

					me.setContext(context);
					me.setRequest(reqDoc);
					// Clears the local reference once the delegate holds the document.
					reqDoc = null;
				}
				else
				{
					throw new ServerException(
						STATUS_INVALIDREQUEST,
						"Missing Argument-1: 'Request'");
				}
			}

			try
			{
				// Runs outside the lock so that applications can serve requests concurrently.
				me.doPost(req, res);
			}
			finally
			{
				// Always releases the context taken during setup, even when the application
				// throws, and does so under the same lock.
				synchronized (lock)
				{
					// Let the service manager do some work
					EmbeddedServer.serviceManager.servletStopping(context, servName);
				}
			}
		}
		catch (ServerException e)
		{
			// General error handling
			if (Config.getDebugOption() > 1)
			{
				e.printStackTrace();
			}

			// If the status is already a client status, the original exception is reused;
			// otherwise it is rewrapped with the resolved status.
			status = resolveExceptionStatus(e.getStatus());

			if (status == e.getStatus())
			{
				exp = e;
			}
			else
			{
				exp = new ServerException(status, e.getMessage());
			}
		}
		catch (Exception e)
		{
			// General error handling
			if (Config.getDebugOption() > 1)
			{
				e.printStackTrace();
			}
			// Any other exception becomes a system error that carries its message.
			status = STATUS_SYSTEM_ERROR;
			exp = new ServerException(status, e.getMessage());
		}

		if (status != STATUS_OK)
		{
			// Log error
			Config.console.println(
				"                               Status: " + status);
			Config.console.println(
				"                               Reason: " + exp.getMessage());
			Config.console.flush();
		}

		if (status == STATUS_OK)
		{
			// On success the delegate has written the body; only the HTTP status is set here.
			res.setStatus(HttpServletResponse.SC_OK);
		}
		else
		{
			// Send error response
			try
			{
				res.setContentType("text/xml");
				EServerOutputStream out = null;

				// Client-range statuses get 400 and an XML body. For example, status 5 with reason
				// No Session produces a Message element wrapping Reply Status="5" Reason="No
				// Session", with the reason escaped by stringToPcData.
				if (status <= LAST_STATUS_CODE)
				{
					res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
					out =
						new EServerOutputStream(
							res.getOutputStream());

					out.println("<Message>");
					out.println(
						"<"
							+ "Reply"
							+ " "
							+ "Status"
							+ "="
							+ '"'
							+ status
							+ '"'
							+ " "
							+ "Reason"
							+ "="
							+ '"'
							+ Tools.stringToPcData(exp.getMessage())
							+ '"'
							+ ">");
					out.println("</" + "Reply" + ">");
					out.println("</Message>");
				}
				else
				{
					// Statuses above the client range send no body: APPLICATION_NOT_FOUND maps to
					// 410 and the rest map to 500.
					out = new EServerOutputStream(res.getOutputStream());

					switch (status)
					{
						case APPLICATION_NOT_FOUND :
							res.setStatus(HttpServletResponse.SC_GONE);
							break;
						default :
							res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					}
				}

				out.flush();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Get the thread association object context.
	 */
	protected Object getContext()
	{
		return objectContext;
	}

	/**
	 * Get the servlet request object.
	 */
	protected InterchangeDocument getRequest()
	{
		return interchangeRequest;
	}

	/**
	 * Servlet set-up
	 */
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}

	/**
	 * Resolve a framework exception status to a client
	 * exception status.
	 * @param status the ServerException status.
	 * @return the resolved status.
	 */
	private int resolveExceptionStatus(int status)
	{
		// Codes up to LAST_STATUS_CODE are already client statuses and pass through unchanged.
		if (status <= LAST_STATUS_CODE)
			return status;

		int result;

		switch (status)
		{
			case EXCEPTION_INSUFFICIENT_RESOURCES :
				result = STATUS_INSUFFICIENTRESOURCES;
				break;

			case EXCEPTION_INVALID_ARGUMENT :
				result = STATUS_INVALIDREQUEST;
				break;

			case EXCEPTION_CONFIGURATION_ERROR :
				result = STATUS_SYSTEM_ERROR;
				break;

			case EXCEPTION_SESSION_INVALID :
				result = STATUS_NOSUCHSESSION;
				break;

			case EXCEPTION_USER_INVALID :
				result = STATUS_AUTHFAILED;
				break;

			case EXCEPTION_STATION_INVALID :
				result = STATUS_FORBIDDEN_STATION;
				break;

			case EXCEPTION_BUNDLE_NOT_FOUND :
				result = STATUS_NOSUCHBUNDLE;
				break;

			case EXCEPTION_SNAPSHOT_EXISTS :
				result = STATUS_SNAPSHOT_EXISTS;
				break;

			case EXCEPTION_SNAPSHOT_NOT_FOUND :
				result = STATUS_SNAPSHOT_NOT_FOUND;
				break;

			case EXCEPTION_JOBQUEUE_EMPTY :
				// The two job-queue cases return the literal codes 121 and 120 instead of named
				// constants.
				result = 121;
				break;

			case EXCEPTION_JOB_NOT_FOUND :
				result = 120;
				break;

			// Any framework code not listed above is reported as a system error.
			default :
				// Server error
				result = STATUS_SYSTEM_ERROR;
				break;
		}

		return result;
	}

	/**
	 * Set the thread association object context.
	 * @param object the thread association object.
	 */
	protected void setContext(Object object)
	{
		objectContext = object;
	}

	/**
	 * Set the servlet request object.
	 * @param req the servlet request object.
	 */
	protected void setRequest(InterchangeDocument req)
	{

		interchangeRequest = req;
	}

	/**
	 * Get the station portion of a session identifier.
	 * @param id the session identifier to extract from.
	 * @return the station id string.
	 */
	private String stationFromID(String id)
	{
		// Returns the first slash-separated token. Both "S1/U1" and "/S1/U1" give "S1", while an
		// empty or all-slash id gives null.
		StringTokenizer strtok = new StringTokenizer(id, "/");
		if (strtok.hasMoreTokens())
		{
			return strtok.nextToken();
		}

		return null;
	}

	/**
	 * Get the user portion of a session identifier
	 * @param id the session identifier to extract from.
	 * @return the user id string.
	 */
	private String userFromID(String id)
	{
		// Returns the second token, so "S1/U1" gives "U1" and "S1" alone gives null.
		StringTokenizer strtok = new StringTokenizer(id, "/");
		if (strtok.hasMoreTokens())
		{
			strtok.nextToken();
			if (strtok.hasMoreTokens())
			{
				return strtok.nextToken();
			}
		}

		return null;
	}

	// Validates a session given a Cookie string
	protected SessionData validateSession(ClientRequest req, String cookie)
		throws ServerException
	{
		String stationID = null;

		try
		{
			ServiceManager smgr = req.getServiceManager();
			Object vCtx = req.getServiceContext();
			String userID = null;

			try
			{
				// A ServerException from decoding the cookie lands in the handler below, as does
				// an id missing either part.
				String accessToken = Bakery.getTokenFromCookie(cookie);

				// Retrieve principal and station context IDs.
				stationID = stationFromID(accessToken);
				userID = userFromID(accessToken);

				if (stationID == null || userID == null)
				{
					throw new ServerException(
						STATUS_NOSUCHSESSION,
						"No Session");
				}
			}
			catch (ServerException se)
			{
				// Invalid token; close the session.
				try
				{
					// Tries to close the session tied to the rejected cookie and ignores any
					// failure, so the client still gets a session status.
					Admin admin =
						(Admin) smgr.resolve(
							vCtx,
							"com.ibm.ive.eccomm.server.framework.interfaces.Admin");
					admin.closeSession(cookie);
				}
				catch (Exception x)
				{
				}

				// An expired cookie is reported as expired only when a session timeout is
				// configured; otherwise it is reported as no session.
				if (se.getStatus() == COOKIE_EXPIRED
					&& Config.getSessionTimeout() > 0)
				{
					throw new ServerException(
						STATUS_SESSIONEXPIRED,
						"Session Expired");
				}

				throw new ServerException(
					STATUS_NOSUCHSESSION,
					"No Session");
			}

			// Admin is resolved by interface name from the request's service manager. The session
			// must pass verifySession for this station and cookie before it is read.
			Admin admin =
				(Admin) smgr.resolve(
					vCtx,
					"com.ibm.ive.eccomm.server.framework.interfaces.Admin");

			//  Verify session; throw ServerException if invalid.
			if (!admin.verifySession(stationID, cookie))
			{
				throw new ServerException(
					STATUS_NOSUCHSESSION,
					"No Session");
			}

			// The session is found by station alone, and the principal in SessionData comes from
			// that session's user, not from the token.
			Session session = admin.getStationSession(stationID);

			User user = session.getUser();
			Station station = session.getStation();

			SessionData sdata = new SessionData();
			sdata.setPrincipalID(user.getID());
			sdata.setStationID(station.getID());
			sdata.setServiceName(station.getServiceName());
			sdata.setServicePort(station.getServicePort());
			sdata.setNetworkAddress(station.getNetworkAddress());
			sdata.setClientVersion(station.getClientVersion());

			return sdata;
		}
		catch (ServerException se)
		{
			// Rethrown so that session statuses such as STATUS_SESSIONEXPIRED reach the caller
			// unchanged.
			throw se;
		}
		catch (Exception e)
		{
			String errMsg = e.getMessage();

			// Any other failure becomes STATUS_AUTHFAILED, using a default reason when the message
			// is null or blank.
			if (null == errMsg || errMsg.trim().length() == 0)
			{
				errMsg = "Authorization Failure";
			}

			throw new ServerException(STATUS_AUTHFAILED, errMsg);
		}
	}
}
