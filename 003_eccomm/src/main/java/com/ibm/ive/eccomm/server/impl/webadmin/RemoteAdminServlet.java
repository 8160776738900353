/*
 * Serves the remote device administration pages, sending both GET and POST through one dispatcher.
 * Once the session check succeeds, the FUNCTION parameter picks a handler built over the service
 * context connection. The handlers cover log entries, device status, bundle status and bundle
 * changes, or a bundle install followed by the bundle status page. A missing or unknown function
 * and any handler exception become a ServletException carrying the message.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.impl.web.WebServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteAdminServlet extends WebServlet {

	public void doGet(HttpServletRequest in, HttpServletResponse out)
		throws ServletException {
		
		processRequest(in, out) ;
	}
	
	public void doPost(HttpServletRequest in, HttpServletResponse out) throws ServletException{
		processRequest(in, out) ;
	}

	/** Dispatches the request to the handler named by the FUNCTION parameter.
	 * 
	 * @param in
	 * @param out
	 * @throws ServletException
	 */
	private void processRequest(HttpServletRequest in, HttpServletResponse out) throws ServletException {

		try {
			// When verifySession returns false, this method writes nothing more and ends the
			// request here.
			if (!verifySession(in, out, 1))
				return;
		} catch (Exception e) {
			throw new ServletException("Unable to verify session.<br>\r\n" + e.getMessage());
		}

		String function = null ;
		DeviceMessageLog dml = null;
		DeviceStatus d = null;
		RemoteInstallation r = null;
		DeviceBundleStatus dbs = null;
		
		try {
			function = in.getParameter("FUNCTION");
			if (function == null)
				throw new Exception("Parameter is missing: Function");

			if (function.equals("ListLogEntries")) {
				dml = new DeviceMessageLog(serviceContext.getConnection());
				dml.listLogEntries(in, out);

			} else if (function.equals("OpenLogEntry")) {
				dml = new DeviceMessageLog(serviceContext.getConnection());
				dml.openLogEntry(in, out);

			} else if (function.equals("ViewDeviceStatus")) {
				d = new DeviceStatus(serviceContext.getConnection());
				d.getStatus(in, out);

			} else if (function.equals("BundleStatus")) {
				dbs = new DeviceBundleStatus(serviceContext.getConnection());
				dbs.getBundleStatus(in, out);

			} else if (	function.equals("StartBundle") 	|| 
						function.equals("StopBundle") 	|| 
						function.equals("UninstallBundle") 	|| 
						function.equals("UpdateBundle")) {
			
				// The four bundle actions share one handler, which receives the function name to
				// choose the action.
				dbs = new DeviceBundleStatus(serviceContext.getConnection());
				dbs.changeBundleStatus(in, out, function);
			} else if (function.equals("InstallBundle")) {
				// An install failure does not abort the request: its message is kept and shown
				// with the bundle status. A successful install passes the empty string.
				String information = "" ;
				try {
					r = new RemoteInstallation(serviceContext.getConnection()) ;
					r.installBundle(in) ;
				} catch(Exception e) {
					information = e.getMessage() ;
				}
				dbs = new DeviceBundleStatus(serviceContext.getConnection());
				dbs.getBundleStatus(in, out, information);
			} else {
				throw new Exception("Invalid Function: " + function);
			}
		} catch (Exception e) {
			// Only the message is kept; the original exception is not attached as the cause.
			throw new ServletException(e.getMessage());
		}

	}

}
