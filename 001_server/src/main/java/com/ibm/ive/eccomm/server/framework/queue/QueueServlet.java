/*
 * Serves a station's queue requests over HTTP POST and replies with small XML messages. doPost
 * takes the "Action" attribute from the request document's "Request" attributes and packs the HTTP
 * request and response, service context, document, service manager and attributes into a
 * ClientRequest. It then dispatches to one of three handlers. Each handler reads "SessionID", gets
 * the station ID from validateSession, and resolves the BundleManager through the service manager.
 * It then reads the queue length, takes the next queued job, or reports a job result. Failures
 * reach the caller as ServerException, and any other exception is wrapped with
 * STATUS_SYSTEM_ERROR.
 */
package com.ibm.ive.eccomm.server.framework.queue;

import com.ibm.ive.eccomm.server.EServer;
import com.ibm.ive.eccomm.server.EServerOutputStream;
import com.ibm.ive.eccomm.server.EmbeddedServer;
import com.ibm.ive.eccomm.server.framework.common.ClientRequest;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleManager;
import com.ibm.ive.eccomm.server.framework.interfaces.QueuedRequest;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.ServiceManager;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QueueServlet extends EServer {

	/**
	 * Holds the request document for the post in progress; doPost overwrites it at the start of
	 * every call.
	 */
	private InterchangeDocument ireq = null;
	/**
	 * Service context of the post in progress, also overwritten at the start of every doPost and
	 * handed on through the ClientRequest.
	 */
	private Object context = null;
	
	// override
	public void doPost (HttpServletRequest req, HttpServletResponse res) 
	  throws ServerException {
		String action	    			= null;
		ClientRequest creq				= null;
		Hashtable reqatts				= null;
		// Any failure is stored here so that doPost has a single throw point after the try block.
		ServerException serr 			= null;
		
		try {
			ireq=getRequest();
			context=getContext();
			// A missing "Request" element gives a null table, which is reported as
			// STATUS_INVALIDREQUEST rather than failing later with a NullPointerException.
			reqatts=ireq.getAttributeTable("Request");
			if (reqatts==null) {
				throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'Request'");
			}
			action = (String)reqatts.get("Action");
			if (action==null) {
				throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'Action'");
			}
			
			// The handlers read everything from this object instead of the fields, so it must be
			// fully filled before the dispatch below.
			creq = new ClientRequest();
			creq.setHttpRequest(req);
			creq.setHttpResponse(res);
			creq.setServiceContext(context);
			creq.setRequestDocument(ireq);
			creq.setServiceManager(EmbeddedServer.serviceManager);
			creq.setRequestAttributes(reqatts);
			
			// Action names are matched exactly and case-sensitively; any other value is rejected
			// as STATUS_INVALIDREQUEST.
			if (action.equals("GetQueueLength")) {
				getQueueStatus(creq);
			} else if (action.equals("GetQueuedRequest")) {
				getQueuedRequest(creq);
			} else if (action.equals("JobComplete")) {
				jobComplete(creq);
			} else {
				throw new ServerException(STATUS_INVALIDREQUEST,
					"Request Action Not Supported: '" + action + "'");
			}
		} catch (ServerException ex) {
			serr = ex;
		} catch (Exception ex) {
			serr = new ServerException(STATUS_SYSTEM_ERROR, 
				"Queue doPost: "+ex);
		}
		if (serr != null) {
			throw (serr);
		}
	}
	
	/**
	 * Takes the next queued bundle job for the session's station and writes it as an RBARequest
	 * reply, or a "No Items Available" reply when nothing is queued.
	 */
	private void getQueuedRequest (ClientRequest creq)
	  throws ServerException {
		try {
			EServerOutputStream	ostream	= null;
			int						idx=0;
			String					action="";
			int						qsize=-1;
			HttpServletRequest	hreq		= null;
			HttpServletResponse	hres		= null;
			InterchangeDocument		ireq		= null;
			Hashtable				reqatts		= null;
			ServiceManager		svcmgr		= null;
			Object					svcctx		= null;
			String					sessionid	= null;
			String					stationID	= null;
			QueuedRequest 			qreq		= null;
			BundleManager 			bm 			= null;
			String					msg 	= null;
			hreq=creq.getHttpRequest();
			hres=creq.getHttpResponse();
			ireq=creq.getRequestDocument();
			reqatts=creq.getRequestAttributes();
			svcmgr=creq.getServiceManager();
			svcctx=creq.getServiceContext();

			// Get Session ID and Station ID
			sessionid = (String)reqatts.get("SessionID");
			if (sessionid == null) {
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'SessionID'");
			}
			stationID = validateSession(creq,sessionid).getStationID();
			
			bm=(BundleManager)svcmgr.resolve(svcctx,"com.ibm.ive.eccomm.server.framework.interfaces.BundleManager");
			try {
				// A negative size is turned into an exception so that the inner catch below
				// reports it with the queue message.
				qsize = bm.getQueueSize(stationID);
				if (qsize < 0) {
					throw new Exception("Invalid Queue Size returned for Station");
				}
				qreq = bm.getQueuedRequest(stationID);
				if (qreq == null) {
					qsize = 0;
				} else {
					// Only bundle install, install-with-prerequisites, update, uninstall, start
					// and stop jobs can be sent; any other type aborts with "Invalid Request
					// Queued".
					if (qreq.getRequestType() != REQUEST_INSTALL_BUNDLE &&
						qreq.getRequestType() != REQUEST_INSTALL_BUNDLE_WITHPREREQS &&
						qreq.getRequestType() != REQUEST_UPDATE_BUNDLE &&
						qreq.getRequestType() != REQUEST_UNINSTALL_BUNDLE &&
						qreq.getRequestType() != REQUEST_UPDATE_BUNDLE && 
						qreq.getRequestType() != REQUEST_START_BUNDLE && 
						qreq.getRequestType() != REQUEST_STOP_BUNDLE ) 
					{
						throw new Exception("Invalid Request Queued");
					}
					// If the reported size is 0 but a request was returned, it is raised to 1 so
					// that the decrement below reports 0 and not -1. Example: a size of 3 yields
					// QueueLength 2, and a size of 0 with a request yields 0.
					if (qsize == 0) {
						qsize += 1;
					}
				}
			} catch (Exception ex) {
				msg = ex.getMessage();
				if ((msg == null) || (msg.trim().length() == 0)) {
					msg = "Unable to Get Queued Request for Station";
				}
				// The exception's message is kept when it has text; a null or blank message is
				// replaced with a default.
				throw new ServerException(2, msg);
			}
			
			// Setup response mime type
			hres.setContentType("text/xml");
			ostream =new EServerOutputStream(hres.getOutputStream());
			ostream.println("<Message>");
			// --- response ----------------
			if (qreq == null) {
				qsize=0;
				hres.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				ostream.println("<Reply"
					+" Status="+Tools.quoted("120")
					+" Reason="+Tools.quoted("No Items Available")
					+" QueueLength="+Tools.quoted(qsize+"")
					+"/>");
			} else {
				hres.setStatus(HttpServletResponse.SC_OK);
				idx = qreq.getRequestType();
				// The reported length excludes the job being returned now.
				qsize--;
				if (idx == REQUEST_INSTALL_BUNDLE) {
					action="Install";
				} else if (idx == REQUEST_INSTALL_BUNDLE_WITHPREREQS) {
					action="InstallWithPrereqs";
				} else if (idx == REQUEST_UPDATE_BUNDLE) {
					action="Update";
				} else if (idx == REQUEST_UNINSTALL_BUNDLE) {
					action="Uninstall";
				} else if (idx == REQUEST_STOP_BUNDLE) {
					action="Stop";
				} else if (idx == REQUEST_START_BUNDLE) {
					action="Start";
				}
				ostream.println("<Reply"
					+" Status="+Tools.quoted("0")
					+">");
					ostream.println("<RBARequest"
						+" Action="+Tools.quoted(action)	
						+">");
					// Name or URI
					ostream.println("<Bundle>");
					// For request types 3, 4, 5 and 6 the bundle is identified by its URL; for
					// every other type it is identified by name and version.
					if ((idx == 4) || (idx == 3)
							 || (idx == 6) || (idx == 5)) 
					{
						ostream.println("<URI>"+qreq.getBundleURL()+"</"+"URI"+">");
					} else {
						ostream.println("<Name>"+qreq.getBundleName()+"</"+"Name"+">");
						ostream.println("<Version>"+qreq.getBundleVersion()+"</"+"Version"+">");										
					}
					ostream.println("</Bundle>");
					// The installation ID is sent as JobID, the same element that jobComplete
					// reads from an incoming document.
					ostream.println("<JobID>"+qreq.getInstallationID()+"</"+"JobID"+">");
					ostream.println("</RBARequest>");										
					ostream.println("<QueueLength>"+qsize+"</"+"QueueLength"+">");											
				ostream.println("</Reply>");
			}
			ostream.println("</Message>");
			ostream.close();
		} catch (ServerException ex) {
			throw ex;
		} catch (Exception ex) {
			// ServerExceptions raised above pass through unchanged; any other failure, such as an
			// I/O error while writing, becomes STATUS_SYSTEM_ERROR.
			throw new ServerException(STATUS_SYSTEM_ERROR, "getQueueStatus: "+ex);
		}
	}	

	/**
	 * Reports only the current queue length for the session's station and leaves the queue itself
	 * untouched.
	 */
	private void getQueueStatus (ClientRequest creq)
	  throws ServerException {
		try {
			EServerOutputStream	ostream	= null;
			HttpServletRequest	hreq		= null;
			HttpServletResponse	hres		= null;
			InterchangeDocument		ireq		= null;
			Hashtable				reqatts		= null;
			ServiceManager		svcmgr		= null;
			Object					svcctx		= null;
			String					sessionid	= null;
			String					stationID	= null;
			BundleManager 			bm 			= null;
			int						qsize = -1;
			String					msg 	= null;
			hreq=creq.getHttpRequest();
			hres=creq.getHttpResponse();
			ireq=creq.getRequestDocument();
			reqatts=creq.getRequestAttributes();
			svcmgr=creq.getServiceManager();
			svcctx=creq.getServiceContext();

			// Get Session ID and Station ID
			sessionid = (String)reqatts.get("SessionID");
			if (sessionid == null) {
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'SessionID'");
			}
			stationID = validateSession(creq,sessionid).getStationID();
			
			bm=(BundleManager)svcmgr.resolve(svcctx,"com.ibm.ive.eccomm.server.framework.interfaces.BundleManager");
			try {
				// A negative size is treated like a lookup failure and reported as a
				// ServerException with status 2.
				qsize = bm.getQueueSize(stationID);
				if (qsize < 0) {
					throw new Exception("Invalid Queue Size returned for Station");
				}
			} catch (Exception ex) {
				msg = ex.getMessage();
				if ((msg == null) || (msg.trim().length() == 0)) {
					msg = "Unable to Get Queue Size for Station";
				}
				throw new ServerException(2, msg);
			}
			
			// Setup response mime type
			hres.setContentType("text/xml");
			ostream =new EServerOutputStream(hres.getOutputStream());
			ostream.println("<Message>");
			// --- response ----------------
			ostream.println("<Reply"
				+" Status="+Tools.quoted("0")
				+">");
			ostream.println("<QueueLength>"+qsize+"</"+"QueueLength"+">");											
			ostream.println("</Reply>");
			ostream.println("</Message>");
			ostream.close();
		} catch (ServerException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ServerException(STATUS_SYSTEM_ERROR, "getQueueStatus: "+ex);
		}
	}	
	
	/**
	 * Passes a station's report on a finished job to the BundleManager and answers with an empty
	 * successful reply.
	 */
	private void jobComplete (ClientRequest creq)
	  throws ServerException {
		try {
			EServerOutputStream		ostream= null;
			HttpServletRequest	hreq		= null;
			HttpServletResponse	hres		= null;
			InterchangeDocument		ireq		= null;
			InterchangeElement		iele	= null;
			Hashtable				reqatts	= null;
			ServiceManager		svcmgr		= null;
			Object					svcctx		= null;
			String					sessionid	= null;
			String					stationID	= null;
			BundleManager 			bm 			= null;
			String					msg 	= null;
			String					jobID = null;
			boolean 				completionStatus 	= false;
			hreq=creq.getHttpRequest();
			hres=creq.getHttpResponse();
			ireq=creq.getRequestDocument();
			reqatts=creq.getRequestAttributes();
			svcmgr=creq.getServiceManager();
			svcctx=creq.getServiceContext();

			// Get Session ID and Station ID
			sessionid = (String)reqatts.get("SessionID");
			if (sessionid == null) {
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'SessionID'");
			}
			stationID = validateSession(creq,sessionid).getStationID();
			// JobID and Status are read from the first matching elements in the document, not from
			// the "Request" attributes. An absent JobID is passed on as null.
			iele=ireq.firstOccurrenceOf("JobID");
			if (iele!=null) {
				jobID = iele.getText();
			}
			iele=ireq.firstOccurrenceOf("Status");
			if (iele!=null) {
				// The default of 99 means that a missing, empty or non-numeric status counts as
				// failure. Only a text that parses to exactly 0 sets success, so "0" gives true
				// and "abc" gives false.
				int	iStatus = 99;
				if ((iele.getText().length() > 0) && Tools.isNumeric(iele.getText())) {
					iStatus = Integer.parseInt(iele.getText());
				}
				if (iStatus == 0) {
					completionStatus = true;
				}
			}
			bm=(BundleManager)svcmgr.resolve(svcctx,"com.ibm.ive.eccomm.server.framework.interfaces.BundleManager");
			try {
				// The notification must succeed before any reply is written; if it fails, nothing
				// is sent in the response body.
				bm.installationStatusNotification(jobID, stationID, completionStatus);
			} catch (Exception ex) {
				msg = ex.getMessage();
				if ((msg == null) || (msg.trim().length() == 0)) {
					msg = "Job Completion Confirmation Failed";
				}
				throw new ServerException(STATUS_SYSTEM_ERROR, msg);
			}
			
			// Setup response mime type
			hres.setContentType("text/xml");
			ostream =new EServerOutputStream(hres.getOutputStream());
			ostream.println("<Message>");
			// --- response ----------------
			ostream.println("<Reply Status=\"0\">");
			ostream.println("</Reply>");
			ostream.println("</Message>");
			ostream.close();
		} catch (ServerException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ServerException(STATUS_SYSTEM_ERROR, "confirm: "+ex);
		}
	}	

	/**
	 * Copies one named attribute onto a BundleInfo through the matching setter. Names that match
	 * none of the cases are ignored, and a null name throws a NullPointerException.
	 */
	private void setBundleAttribute (BundleInfo attr,String name,String value) {
		if (name.equals("BundleName")) {
			attr.setName(value);
		} else if (name.equals("BundleVersion")) {
			attr.setVersion(value);
		} else if (name.equals("Processor")) {
			attr.setProcessor(value);
		} else if (name.equals("AddressLength")) {
			attr.setAddressLength(value);
		} else if (name.equals("Endian")) {
			attr.setEndian(value);
		} else if (name.equals("OS")) {
			attr.setOS(value);
		} else if (name.equals("OSVersion")) {
			attr.setOSVersion(value);
		} else if (name.equals("ImplType")) {
			attr.setImplType(value);
		} else if (name.equals("VM")) {
			attr.setVM(value);
		} else if (name.equals("Language")) {
			attr.setLanguage(value);
		} else if (name.equals("Country")) {
			attr.setCountry(value);
		} 
	}

}
