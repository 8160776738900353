package com.ibm.ive.eccomm.server.framework.bundle;

import com.ibm.ive.eccomm.server.EServer;
import com.ibm.ive.eccomm.server.EServerOutputStream;
import com.ibm.ive.eccomm.server.EmbeddedServer;
import com.ibm.ive.eccomm.server.framework.common.ClientRequest;
import com.ibm.ive.eccomm.server.framework.common.DeflateCompression;
import com.ibm.ive.eccomm.server.framework.common.GZIPCompression;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.Bundle;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleDigest;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleManager;
import com.ibm.ive.eccomm.server.framework.interfaces.ClientState;
import com.ibm.ive.eccomm.server.framework.interfaces.LogEntry;
import com.ibm.ive.eccomm.server.framework.interfaces.LogService;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.ServiceManager;
import com.ibm.ive.eccomm.server.framework.interfaces.SnapShot;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *	This Servlet provides Bundle Download Services
 *	to clients.
 *
 *	The Bundle Servlet accepts the following Request/Actions:
 *	<BR>
 *	Request Action="GetInstallSet":
 *		<code>
 *		The server returns a list of URLs and pertinent information
 *		for the requested bundles.  The Bundle Name and Version
 *		and system description are specified in the Request.
 *		Based on the version of the bundle installed and the ClientState
 *		information (Device Hardware, VM, etc), the optimal bundle(s) are
 *		returned.
 *		</code>
 *	Request Action="GetUpdateSet":
 *		<code>
 *		Returns the update for the bundle installed on the client.
 *		</code>
 *	Request Action="GetBundle":
 *		<code>
 *		Returns the actual Bundle data corresponding to the BundleURL
 *		passed to the servlet.
 *		</code>
 *	Request Action="SaveSnapShot":
 *		<code>
 *		Saves the snapshot submitted by the client.
 *		</code>
 *	Request Action="LoadSnapShot":
 *		<code>
 *		Returns the bundles of the requested snapshot.
 *		</code>
 * 
 */
public class BundleServlet extends EServer {

	/**
	 * These fields are per-servlet-instance state set on every doPost. Concurrent requests on one
	 * instance overwrite each other's document and context between these assignments and their
	 * later use.
	 */
	private InterchangeDocument	interchangeRequest		= null;
	private Object				context					= null;

	/**
	 * Entry method called by the Web Server to
	 * process the Bundle Request message.
	 * <br>
	 *
	 * @param	aRequest	HTTP Servlet Request
	 * @param	aResponse	HTTP Servlet Response
	 * @exception	ServerException	thrown on errors
	 */
	public void doPost(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServerException {

		// Attributes of the REQUEST Tag
		Hashtable attrs = null;
		// Error raised while processing the request
		ServerException abort = null;

		try {

			// Dereference the incoming request
			this.interchangeRequest = getRequest();

			// Retrieve the server context, this contains
			// data about the application
			this.context = getContext();

			// Bundle Request Primary Tag is "REQUEST"
			attrs = interchangeRequest.getAttributeTable("Request");

			// Required Arguments
			String action = null;

			// The REQUEST tag and its Action attribute are mandatory. Both failures use status 4,
			// the same status as the other missing-argument errors.
			if (attrs == null)
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'Request'");

			if ((action = (String) attrs.get("Action")) == null)
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'Action'");

			// Initialize a clientRequest holder object
			ClientRequest clientRequest = new ClientRequest();

			// Every action handler reads its inputs only from this holder, so all of these setters
			// must run before dispatch.
			clientRequest.setHttpRequest(aRequest);
			clientRequest.setHttpResponse(aResponse);
			clientRequest.setServiceContext(this.context);
			clientRequest.setRequestDocument(this.interchangeRequest);
			clientRequest.setServiceManager(EmbeddedServer.serviceManager);
			clientRequest.setRequestAttributes(attrs);

			// Process the Request Action
			if (action.equals("GetInstallSet"))
				getInstallSet(clientRequest);
			else if (action.equals("GetUpdateSet"))
				getUpdateSet(clientRequest);
			else if (action.equals("GetBundle"))
				getBundle(clientRequest);
			else if (action.equals("SaveSnapShot"))
				saveSnapShot(clientRequest);
			else if (action.equals("LoadSnapShot"))
				loadSnapShot(clientRequest);
			else
				throw new ServerException(STATUS_INVALIDREQUEST, "Request Action Not Supported: '" + action + "'");

		} catch (ServerException e) {

			// ServerExceptions keep their own status. Anything else becomes status 10 with the
			// exception's text, so the caller only ever sees ServerException.
			abort = e;
		} catch (Exception e) {

			String message = "Bundle doPost: " + e;

			abort = new ServerException(STATUS_SYSTEM_ERROR, message);
		}

		if (abort != null)
			throw abort;
	}

	/**
	 * Get the bundle binary data from the database and
	 * insert it into the output stream.
	 * <br>
	 *
	 * @param	request	Utility object wrapping the Servlet parameters
	 * @exception	ServerException
	 */
	private void getBundle(ClientRequest request) throws ServerException {

		try {

			InterchangeElement bundleURI = null;
			InterchangeElement downloadKey = null;

			// Incoming servlet parameters
			request.getHttpRequest();
			HttpServletResponse httpResponse = request.getHttpResponse();
			InterchangeDocument ixdoc = request.getRequestDocument();
			Hashtable attrs = request.getRequestAttributes();
			ServiceManager services = request.getServiceManager();
			Object servicesContext = request.getServiceContext();

			// Validate bundle requesting criteria
			String sessionID = (String) attrs.get("SessionID");
			// The session ID comes from the Request attributes, not from the Bundle element. It is
			// validated before any download key is checked.
			if (sessionID == null)
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'SessionID'");

			// Request Elements
			InterchangeElement bx = ixdoc.firstOccurrenceOf("Bundle");
			// URI and DownloadKey are searched among the children of the first Bundle element
			// only. When either appears more than once, the last occurrence wins.
			InterchangeElement[] elements = ixdoc.childrenOf(bx);

			for (int i = 0; i < elements.length; i++) {

				if (elements[i].getName().equalsIgnoreCase("URI"))
					bundleURI = elements[i];
				else if (elements[i].getName().equalsIgnoreCase("DownloadKey"))
					downloadKey = elements[i];
			}

			if (bundleURI == null)
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'URI'");
			if (downloadKey == null)
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'DownloadKey'");

			String bundleURL = bundleURI.getText();
			String key = downloadKey.getText();

			// Validate the download key
			String stationID = validateSession(request, sessionID).getStationID();
			BundleDigest testKey = (BundleDigest) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.BundleDigest");
			// The client-supplied key is wrapped in a digest object and handed to retrieveBundle,
			// which decides whether it matches this station, session and URL.
			testKey.setSignature(key);

			// Retrieve the bundle binary data
			BundleManager manager = (BundleManager) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.BundleManager");
			LogService log = (LogService) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.LogService");
			Bundle bundle = null;
			// Any failure, including a null bundle, becomes status 2. The message falls back to a
			// generic text naming the URL when the cause has none.
			try {
				bundle = manager.retrieveBundle(stationID, sessionID, bundleURL, testKey);
				if (bundle == null)
					throw new ServerException(2, "Bundle Not Found");
			} catch (Exception e) {
				String message = e.getMessage();
				if (message == null || message.trim().length() == 0)
					message = "Unable to Retrieve Bundle: " + bundleURL;
				throw new ServerException(2, message);
			}

			byte[] data = null;
			EServerOutputStream out = null;
			String content_type = "application/octet-stream";
			httpResponse.setContentType(content_type);

			// Optionally Compress the byte stream
			if (Config.getCompressionStrategy() == COMPRESSION_TYPE_NONE) {

				data = bundle.getBundleData();
			} else if (Config.getCompressionStrategy() == COMPRESSION_TYPE_GZIP) {

				httpResponse.setHeader("Content-encoding", "x-gzip");
				data = GZIPCompression.compressByteArray(bundle.getBundleData());
			} else if (Config.getCompressionStrategy() == COMPRESSION_TYPE_INFLATER) {

				Boolean zipFormat = new Boolean(DeflateCompression.getZipCompatibility());
				// The header value carries the zip-compatibility flag, for example
				// "x-deflator-true", so the client can pick matching inflater settings.
				httpResponse.setHeader("Content-encoding", "x-deflator-" + zipFormat.toString());
				data = DeflateCompression.compressByteArray(bundle.getBundleData());
			} else {

				throw new ServerException(INTERNAL_ERROR, "Invalid Compression Option Specified in Configuration");
			}

			// The content length is the compressed size, because the header must match the bytes
			// actually written.
			httpResponse.setContentLength(data.length);
			out = new EServerOutputStream(httpResponse.getOutputStream());

			out.write(data);

			out.close();
			//LOG
			LogEntry entry = new LogEntry();
			entry.setMessageLevel(INFORMATION);
			entry.setEventID("BundleServlet:getBundle");
			entry.setStationID(stationID);
			entry.setMessageText("Bundle returned: " + bundleURL);
			log.logEvent(entry);

		} catch (ServerException e) {

			throw e;
		} catch (Exception e) {

			// An unexpected failure with a blank message is reported as an authorization failure
			// with status 10.
			String message = e.getMessage();
			if (message == null || message.trim().length() == 0)
				message = "Unable to Authorize Download";
			throw new ServerException(STATUS_SYSTEM_ERROR, message);
		}
	}

	/**
	 * Returns a list of URLs pointing to the Bundles associated
	 * with Bundle 'name'.  The Bundles returned will be for
	 * compatible Feature Environments.
	 * <br>
	 *
	 * @param request Utility object wrapping the Servlet parameters
	 * @exception ServerException
	 */
	private void getInstallSet(ClientRequest request) throws ServerException {

		// Index of the retrieved bundle, if already installed
		int replaces = -1;

		// Index of the updated version in the list
		int updateIX = -1;

		try {

			// Incoming servlet parameters
			request.getHttpRequest();
			HttpServletResponse httpResponse = request.getHttpResponse();
			InterchangeDocument ixdoc = request.getRequestDocument();
			Hashtable attrs = request.getRequestAttributes();
			ServiceManager services = request.getServiceManager();
			Object servicesContext = request.getServiceContext();

			// Validate session
			String sessionID = (String) attrs.get("SessionID");
			if (sessionID == null)
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'SessionID'");

			// Client Session Information
			String stationID = validateSession(request, sessionID).getStationID();

			// Services for reading/writing/verifying
			BundleManager bundles = (BundleManager) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.BundleManager");
			BundleInfo requestedBundle = (BundleInfo) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo");
			ClientState client = (ClientState) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.ClientState");
			LogService log = (LogService) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.LogService");
			// Initialize Bundle Info and Client State
			setBundleName(requestedBundle, ixdoc);
			setClientStateInfo(client, requestedBundle, ixdoc);

			// Find bundle in list of currently installed bundles
			BundleInfo[] installedBundleList = client.getInstalledBundleArray();

			if (installedBundleList == null)
				installedBundleList = new BundleInfo[0];

			// replaces is set when the requested bundle is already installed but is never read
			// afterwards. The requested bundle is written with a null Replaces.
			for (int i = 0; i < installedBundleList.length; i++)
				if (installedBundleList[i].getName().equals(requestedBundle.getName())) {

					replaces = i;

					break;
				}

			// Dump requested bundle
			if (Config.console.getPrintLevel() > 1)
				requestedBundle.display();

			// Authorize Retrieval
			// Throws a server exception on failure
			try {

				// A false result and a thrown exception both end as status 100, keeping the
				// service's message when it has one.
				if (!bundles.verifyAccessRights(stationID, sessionID, requestedBundle, client))
					throw new Exception("Bundle Access Authorization Failure");

			} catch (Exception e1) {

				String message = e1.getMessage();
				if (message == null || message.trim().length() == 0)
					message = "Bundle Access Authorization Failure";
				throw new ServerException(STATUS_AUTHFAILED, message);
			}

			// Get Bundle Requirements
			BundleInfo[] requirementList;

			try {

				// Obtain list of bundles required for installation
				requirementList = bundles.getBundleRequirements(stationID, sessionID, requestedBundle, client);

				// A null requirement list throws here and is reported as status 110. When the list
				// does not contain the requested name, updateIX stays -1 and only its dependencies
				// are written.
				int length = requirementList.length;

				// Find the updated version in this list
				for (int i = 0; i < length; i++) {

					if (requirementList[i].getName().equals(requestedBundle.getName())) {

						updateIX = i;
						break;
					}
				}
			} catch (Exception e1) {

				String message = e1.getMessage();
				if (message == null || message.trim().length() == 0)
					message = "Unable to Locate A Matching Bundle";
				throw new ServerException(STATUS_NOSUCHBUNDLE, message);
			}

			// Build the Response
			String content_type = "text/xml";
			httpResponse.setContentType(content_type);
			EServerOutputStream out = new EServerOutputStream(httpResponse.getOutputStream());

			out.println("<Message>");
			out.println("<Reply Status=\"0\">");
			out.println("<BundleList>");

			// Build the list of required bundles in reverse order,
			// leaving out the requested bundle itself.
			int length = requirementList.length;

			// Requirements are written from last to first, skipping the requested bundle so it can
			// be written after all of them. This ordering relies on getBundleRequirements listing
			// dependencies after the things that need them.
			for (int i = length - 1; i >= 0; i--) {

				if (i == updateIX)
					continue;

				// Create a signature for this bundle
				BundleDigest tag = bundles.createDigest(stationID, sessionID, requirementList[i].getBundleURI());

				BundleInfo replacedThis = null;

				// Check if this bundle replaces an installed one
				for (int j = 0; j < installedBundleList.length; j++) {

					if (installedBundleList[j].getName().equals(requirementList[i].getName())) {

						replacedThis = installedBundleList[j];
						break;
					}
				}

				outputBundle(out, requirementList[i], replacedThis, tag.getSignature());
			}

			// The requested bundle is written last so the client installs its prerequisites first.
			if (updateIX >= 0) {

				BundleDigest tag = bundles.createDigest(stationID, sessionID, requirementList[updateIX].getBundleURI());

				// Report the requested bundle last
				outputBundle(out, requirementList[updateIX], null, tag.getSignature());
			}

			out.println("</BundleList>");
			out.println("</Reply>");
			out.println("</Message>");
			out.close();

			LogEntry entry = new LogEntry();
			entry.setMessageLevel(INFORMATION);
			entry.setEventID("BundleServlet:getInstallSet '" + requestedBundle.getName() + "'");
			entry.setStationID(stationID);
			// The logged count is the full requirement list length, including the requested bundle
			// and any system bundles that outputBundle skipped.
			entry.setMessageText("URLs Returned: " + length);
			log.logEvent(entry);

		} catch (ServerException e) {

			throw e;
		} catch (Exception e) {

			throw new ServerException(STATUS_SYSTEM_ERROR, "getInstallSet: " + e);
		}
	}

	/**
	 * Returns a list of URLs pointing to the Bundles that update
	 * the installed Bundle 'name'.  The Bundles returned will be for
	 * compatible Feature Environments.
	 * <br>
	 *
	 * @param request Utility object wrapping the Servlet parameters
	 * @exception ServerException
	 */
	private void getUpdateSet(ClientRequest request) throws ServerException {

		// Index of the current bundle
		int installedIX = -1;

		// Index of the updated version in the list
		int updateIX = -1;

		try {

			// Incoming servlet parameters
			request.getHttpRequest();

			ServletResponse httpResponse = request.getHttpResponse();

			InterchangeDocument ixdoc = request.getRequestDocument();

			Hashtable attrs = request.getRequestAttributes();

			ServiceManager services = request.getServiceManager();

			Object servicesContext = request.getServiceContext();

			// Validate session
			String sessionID = (String) attrs.get("SessionID");
			if (sessionID == null)
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'SessionID'");

			// Client Session Information
			String stationID = validateSession(request, sessionID).getStationID();

			// Services for reading/writing/verifying
			BundleManager bundles = (BundleManager) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.BundleManager");
			BundleInfo requestedBundle = (BundleInfo) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo");
			ClientState client = (ClientState) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.ClientState");
			LogService log = (LogService) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.LogService");

			// Initialize Bundle Info and Client State
			setBundleName(requestedBundle, ixdoc);
			setClientStateInfo(client, requestedBundle, ixdoc);

			// Find bundle in list of currently installed bundles
			// Error if not found.
			BundleInfo[] installedBundleList = client.getInstalledBundleArray();
			if (installedBundleList == null)
				installedBundleList = new BundleInfo[0];
			for (int i = 0; i < installedBundleList.length; i++)
				if (installedBundleList[i].getName().equals(requestedBundle.getName())) {
					installedIX = i;
					requestedBundle.setVersion(installedBundleList[i].getVersion());
					break;
				}

			// An update makes sense only for an installed bundle. The installed version replaces
			// any requested version so updateInstalledBundle compares against what the client
			// actually has.
			if (installedIX == -1)
				throw new ServerException(STATUS_CONFLICT, "Update requested for uninstalled Bundle");

			// Dump requested bundle
			if (Config.console.getPrintLevel() > 1)
				requestedBundle.display();

			// Authorize Retrieval
			// Throws a server exception on failure
			try {
				if (!bundles.verifyAccessRights(stationID, sessionID, requestedBundle, client))
					throw new Exception("Bundle Access Authorization Failure");
			} catch (Exception e1) {

				String message = e1.getMessage();
				if (message == null || message.trim().length() == 0)
					message = "Bundle Access Authorization Failure";
				throw new ServerException(STATUS_AUTHFAILED, message);
			}

			// Get Bundle Requirements
			BundleInfo[] requirementList = null;

			try {

				// Obtain list of bundles required for the update
				// Installed Bundle Version Is In bundle Request
				requirementList = bundles.updateInstalledBundle(stationID, sessionID, requestedBundle, client);
				int length = requirementList.length;

				// Find the updated version in this list
				for (int i = 0; i < length; i++)
					if (requirementList[i].getName().equals(requestedBundle.getName())) {
						updateIX = i;
						break;
					}
			} catch (Exception e1) {

				String message = e1.getMessage();

				if (message == null || message.trim().length() == 0)
					message = "Unable to Locate A Matching Bundle";

				throw new ServerException(STATUS_NOSUCHBUNDLE, message);
			}

			httpResponse.setContentType("text/xml");
			EServerOutputStream out = new EServerOutputStream(httpResponse.getOutputStream());

			out.println("<Message>");
			out.println("<Reply Status=\"0\">");
			out.println("<BundleList>");

			// Build the list of required bundles in reverse order,
			// leaving out the updated bundle itself.
			int length = requirementList.length;
			// This uses the same ordering as getInstallSet: dependencies first, in reverse, and
			// the updated bundle written after the loop.
			for (int i = length - 1; i >= 0; i--) {

				// Wait until after for loop
				if (i == updateIX)

					continue;

				// Create a signature for this bundle
				String signature = bundles.createDigest(stationID, sessionID, requirementList[i].getBundleURI()).getSignature();

				BundleInfo replacedThis = null;

				// Check if this bundle replaces an installed one
				for (int j = 0; j < installedBundleList.length; j++) {
					if (installedBundleList[j].getName().equals(requirementList[i].getName())) {

						replacedThis = installedBundleList[j];
						break;
					}
				}

				outputBundle(out, requirementList[i], replacedThis, signature);
			}

			// Now report the replacement bundle
			if (updateIX >= 0) {

				BundleDigest tag = bundles.createDigest(stationID, sessionID, requirementList[updateIX].getBundleURI());

				// The replacement names the installed copy found earlier. installedIX is always
				// valid here because the method fails earlier when no installed copy exists.
				outputBundle(out, requirementList[updateIX], installedBundleList[installedIX], tag.getSignature());
			}

			out.println("</BundleList>");
			out.println("</Reply>");
			out.println("</Message>");
			out.close();

			LogEntry entry = new LogEntry();
			entry.setMessageLevel(INFORMATION);
			entry.setEventID("BundleServlet:getUpdateSet '" + requestedBundle.getName() + "'");
			entry.setStationID(stationID);
			entry.setMessageText("URLs Returned: " + length);
			log.logEvent(entry);

		} catch (ServerException e) {

			throw e;
		} catch (Exception e) {

			throw new ServerException(STATUS_SYSTEM_ERROR, "getUpdateSet: " + e);
		}
	}

	/**
	 * Load the SnapShot requested and respond to the
	 * client.
	 * <br>
	 *
	 * @param request Utility object wrapping the Servlet parameters
	 * @exception ServerException
	 */
	private void loadSnapShot(ClientRequest request) throws ServerException {

		try {
			// Incoming servlet parameters
			request.getHttpRequest();
			HttpServletResponse httpResponse = request.getHttpResponse();
			InterchangeDocument ixdoc = request.getRequestDocument();
			Hashtable attrs = request.getRequestAttributes();
			ServiceManager services = request.getServiceManager();
			Object servicesContext = request.getServiceContext();

			// Required Arguments
			String sessionID = null;

			// Validate session
			sessionID = (String) attrs.get("SessionID");
			if (sessionID == null)
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'SessionID'");
			// Client Session Information
			String stationID = validateSession(request, sessionID).getStationID();

			// Services for reading/writing/verifying
			BundleManager bundles = (BundleManager) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.BundleManager");
			SnapShot requestedSnapShot = (SnapShot) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.SnapShot");
			ClientState client = (ClientState) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.ClientState");
			LogService log = (LogService) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.LogService");

			// Initialize SnapShot Info and Client State
			setSnapshotInfo(requestedSnapShot, ixdoc);
			setClientStateInfo(client, requestedSnapShot, ixdoc);

			// Currently installed bundles
			BundleInfo[] installedBundleList = client.getInstalledBundleArray();

			if (installedBundleList == null)
				installedBundleList = new BundleInfo[0];

			// Dump requested snapShot
			if (Config.console.getPrintLevel() > 1)
				requestedSnapShot.display();

			// Authorize Retrieval
			// Throws a server exception on failure
			try {

				if (!bundles.verifyAccessRights(stationID, sessionID, requestedSnapShot, client))
					throw new Exception("Snapshot Authorization Failure");

			} catch (Exception e1) {

				String message = e1.getMessage();
				if (message == null || message.trim().length() == 0)
					message = "Snapshot Authorization Failure";
				throw new ServerException(STATUS_AUTHFAILED, message);
			}

			// Load snapshot
			BundleInfo[] requirementList = null;
			// Only ServerException is re-wrapped here, keeping its status. Other failures fall
			// through to the outer catch as status 10.
			try {
				requirementList = bundles.getSnapShot(stationID, sessionID, requestedSnapShot, client);
			} catch (ServerException e1) {
				String message = e1.getMessage();
				if (message == null || message.trim().length() == 0)
					message = "Unable to Load Snapshot";
				throw new ServerException(e1.getStatus(), message);
			}

			// Build the Response
			httpResponse.setContentType("text/xml");
			EServerOutputStream out = new EServerOutputStream(httpResponse.getOutputStream());

			out.println("<Message>");
			out.println("<Reply Status=\"0\">");
			out.println("<BundleList>");

			// Report the snapshot's bundles
			int length = requirementList.length;

			// Snapshot bundles are written in list order with no Replaces element, unlike the
			// install and update replies.
			for (int i = 0; i < length; i++) {
				// Create a signature for this bundle
				BundleDigest tag = bundles.createDigest(stationID, sessionID, requirementList[i].getBundleURI());
				outputBundle(out, requirementList[i], null, tag.getSignature());
			}

			out.println("</BundleList>");
			out.println("</Reply>");
			out.println("</Message>");
			out.close();

			//LOG
			LogEntry entry = new LogEntry();
			entry.setMessageLevel(INFORMATION);
			entry.setEventID("BundleServlet:loadSnapShot '" + requestedSnapShot.getName() + "'");
			entry.setStationID(stationID);
			entry.setMessageText("URLs Returned: " + length);
			log.logEvent(entry);

		} catch (ServerException e) {

			throw e;
		} catch (Exception e) {

			throw new ServerException(STATUS_SYSTEM_ERROR, "loadSnapShot: " + e);
		}
	}

	/**
	 * Write the bundle characteristics to the output stream.
	 * <br>
	 *
	 * @param out Response stream
	 * @param info BundleInfo object
	 * @param replaces Installed bundle replaced by this one, or null
	 * @param signature Download key of the bundle
	 */
	private void outputBundle(EServerOutputStream out, BundleInfo info, BundleInfo replaces, String signature) throws IOException {

		// System bundles are never written to the reply, although the caller has already created a
		// digest for them.
		if (info.isSystemBundle())
			return;

		out.println("<Bundle>");

		out.print("<URI>");
		out.print(info.getBundleURI());
		out.println("</URI>");

		out.print("<DownloadKey>");
		out.print(signature);
		out.println("</DownloadKey>");

		out.print("<Size>");
		out.print(info.getBundleSize());
		out.println("</Size>");

		out.print("<BundleFormat>");
		// Bundle type 2 is reported as "jxe"; every other type is reported as "jar".
		if (info.getBundleType() == BUNDLE_TYPE_JXE) {

			out.print("jxe");
		} else {

			out.print("jar");
		}
		out.println("</BundleFormat>");

		// Bundle Replaces tag
		if (replaces != null) {

			out.print("<Replaces>");
			out.print(replaces.getBundleURI());
			out.println("</Replaces>");
		}

		out.println("</Bundle>");
	}

	/**
	 * Save the snapshot submitted by the client.
	 * <br>
	 *
	 * @param request Utility object wrapping the Servlet parameters
	 * @exception ServerException
	 */
	private void saveSnapShot(ClientRequest request) throws ServerException {

		boolean replaceable = false;

		try {
			// Incoming servlet parameters
			request.getHttpRequest();
			HttpServletResponse httpResponse = request.getHttpResponse();
			InterchangeDocument ixdoc = request.getRequestDocument();
			Hashtable attrs = request.getRequestAttributes();
			ServiceManager services = request.getServiceManager();
			Object servicesContext = request.getServiceContext();

			// Required Arguments
			String sessionID = null;

			// Validate session
			sessionID = (String) attrs.get("SessionID");
			if (sessionID == null)
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'SessionID'");

			// Save is replaceable
			String replace = (String) attrs.get("Replace");
			if (replace == null)
				throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'Replace'");
			// Any value other than a case-insensitive "YES" means the existing snapshot must not
			// be replaced. The attribute itself is still required.
			if (replace.equalsIgnoreCase("YES"))
				replaceable = true;

			// Client Session Information
			validateSession(request, sessionID);

			// Services for reading/writing/verifying
			BundleManager bundles = (BundleManager) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.BundleManager");
			SnapShot requestedSnapShot = (SnapShot) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.SnapShot");
			ClientState client = (ClientState) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.ClientState");
			LogService log = (LogService) services.resolve(servicesContext,
					"com.ibm.ive.eccomm.server.framework.interfaces.LogService");

			// Initialize SnapShot Info and Client State
			setSnapshotInfo(requestedSnapShot, ixdoc);
			try {
				setClientStateInfo(client, requestedSnapShot, ixdoc);
			} catch (ServerException e) {
				throw e;
			}

			// Currently installed bundles
			BundleInfo[] installedBundleList = client.getInstalledBundleArray();
			if (installedBundleList == null)
				installedBundleList = new BundleInfo[0];

			// Dump requested snapShot
			if (Config.console.getPrintLevel() > 1)
				requestedSnapShot.display();

			// Save SnapShot
			try {
				bundles.saveSnapShot(requestedSnapShot, client, replaceable);
			} catch (ServerException se) {
				String message = se.getMessage();
				if (message == null || message.trim().length() == 0)
					message = "Unable to Save Client Snapshot";
				throw new ServerException(se.getStatus(), message);
			}

			// Build the Response
			httpResponse.setContentType("text/xml");
			EServerOutputStream out = new EServerOutputStream(httpResponse.getOutputStream());

			// A successful save returns an empty Reply with status 0. Failures propagate as a
			// ServerException instead of a reply document.
			out.println("<Message>");
			out.println("<Reply Status=\"0\">");

			out.println("</Reply>");
			out.println("</Message>");
			out.close();
		} catch (ServerException e) {
			throw e;
		} catch (Exception e) {
			throw new ServerException(STATUS_SYSTEM_ERROR, "saveSnapShot: " + e);
		}
	}

	/**
	 * Set a client machine characteristic on the snapshot.
	 * <br>
	 *
	 * @param info SnapShot object
	 * @param attr Attribute name
	 * @param value Attribute value
	 */
	private void setAttribute(SnapShot info, String attr, String value) {

		if (attr.equals("BundleName"))
			info.setName(value);

		else if (attr.equals("Processor"))
			info.setProcessor(value);

		else if (attr.equals("AddressLength"))
			info.setAddressLength(value);

		else if (attr.equals("Endian"))
			info.setEndian(value);

		else if (attr.equals("OS"))
			info.setOS(value);

		else if (attr.equals("OSVersion"))
			info.setOSVersion(value);

		else if (attr.equals("ImplType"))
			info.setImplType(value);

		else if (attr.equals("VM"))
			info.setVM(value);

		else if (attr.equals("Language"))
			info.setLanguage(value);

		else if (attr.equals("Country"))
			info.setCountry(value);
	}

	/**
	 * Set a client machine characteristic on the bundle info.
	 * <br>
	 *
	 * @param info BundleInfo object
	 * @param attr Attribute name
	 * @param value Attribute value
	 */
	private void setBundleAttribute(BundleInfo info, String attr, String value) {

		if (attr.equals("BundleName"))
			info.setName(value);

		else if (attr.equals("BundleVersion"))
			info.setVersion(value);

		else if (attr.equals("Processor"))
			info.setProcessor(value);

		else if (attr.equals("AddressLength"))
			info.setAddressLength(value);

		else if (attr.equals("Endian"))
			info.setEndian(value);

		else if (attr.equals("OS"))
			info.setOS(value);

		else if (attr.equals("OSVersion"))
			info.setOSVersion(value);

		else if (attr.equals("ImplType"))
			info.setImplType(value);

		else if (attr.equals("VM"))
			info.setVM(value);

		else if (attr.equals("Language"))
			info.setLanguage(value);

		else if (attr.equals("Country"))
			info.setCountry(value);
	}

	/**
	 * Set the name of the requesting bundle.
	 * <br>
	 *
	 * @param info BundleInfo object
	 * @param document Request XML document
	 */
	private void setBundleName(BundleInfo info, InterchangeDocument document) throws ServerException {

		boolean nameSet = false;

		try {

			// The name and version come from Bundle elements directly under the first Request
			// element. A later Bundle element overwrites values set by an earlier one.
			InterchangeElement element = document.firstChildOf(document.firstOccurrenceOf("Request"));
			while (element != null) {

				// Bundle Element
				if (element.getName().equalsIgnoreCase("Bundle")) {

					// Bundle's Children
					InterchangeElement[] children = document.childrenOf(element);

					for (int j = 0; j < children.length; j++) {

						// Name
						if (children[j].getName().equalsIgnoreCase("Name")) {

							// A Name made only of whitespace does not count, so the request still
							// fails with "BundleName Required" unless another non-blank Name
							// appears.
							if (children[j].getText().trim().length() > 0) {

								nameSet = true;
								info.setName(children[j].getText().trim());
							}
						}

						// The version is stored untrimmed and is optional here. getUpdateSet
						// overwrites it later with the installed version.
						if (children[j].getName().equalsIgnoreCase("Version"))
							info.setVersion(children[j].getText());
					}
				}

				// Get next Top-Level element
				element = document.nextSiblingOf(element);
			}

			// Status 4 is raised inside the try and rethrown unchanged by the ServerException
			// catch, so it is not re-wrapped as 999.
			if (!nameSet)
				throw new ServerException(STATUS_INVALIDREQUEST, "BundleName Required");
		} catch (ServerException e) {

			throw e;
		} catch (Exception e) {

			throw new ServerException(999, "setBundleName Failed: " + e.getMessage());
		}
	}

	/**
	 * Adds a client supplied resource name/amount pair to the
	 * bundle info.  The amount may carry a 'K' or 'M' suffix.
	 * <br>
	 *
	 * @param info BundleInfo object
	 * @param resourceName Resource name
	 * @param resourceAmount Available amount of the resource
	 */
	private void setBundleResource(BundleInfo info, String resourceName, String resourceAmount) throws ServerException {

		int multiplier = 1;
		int amount = 0;
		String amountStr;

		amountStr = Tools.stripAll(resourceAmount).toUpperCase();

		// Only one trailing unit is handled, after all whitespace is removed and the text is
		// upper-cased, so "64 k" becomes "64K" and then 64 * 1024 = 65536. "1KM" keeps its 'K',
		// fails the numeric test and is rejected.
		if (amountStr.endsWith("K")) {

			multiplier = 1024;
			amountStr = Tools.stripRight(amountStr, 'K');
		} else if (amountStr.endsWith("M")) {

			multiplier = 1048576;
			amountStr = Tools.stripRight(amountStr, 'M');
		}

		// Tools.isNumeric gates Integer.parseInt, so a non-numeric amount is reported against the
		// resource name. A digit string too long for an int still throws NumberFormatException
		// from parseInt, and the caller wraps that as status 999.
		if (!Tools.isNumeric(amountStr))
			throw new ServerException(999, "Bundle Available Resource Amount is Non-Numeric: " + resourceName);
		else
			amount = Integer.parseInt(amountStr);

		// No overflow check: an int holds at most 2147483647, so "2048M" (2048 * 1048576 = 2^31)
		// wraps to a negative amount, while "2047M" gives 2146435072.
		amount *= multiplier;
		info.addResource(resourceName, amount);
	}

	/**
	 * Set the client machine characteristics.
	 * <br>
	 *
	 * @param state ClientState object
	 * @param info BundleInfo object
	 * @param document Request XML document
	 */
	private void setClientStateInfo(ClientState state, BundleInfo info, InterchangeDocument document) throws ServerException {

		// System Bundle
		String name = "";
		String version = "";

		try {

			// Only direct children of the first ClientState element are walked. Unknown top-level
			// elements are skipped, and any parse failure becomes status 999 with the cause's
			// message.
			InterchangeElement element = document.firstChildOf(document.firstOccurrenceOf("ClientState"));
			while (element != null) {

				//
				// System Bundle
				//
				if (element.getName().equalsIgnoreCase("SystemBundle")) {

					// System Bundle Children
					InterchangeElement[] children = document.childrenOf(element);

					String tag, text;
					for (int j = 0; j < children.length; j++) {

						tag = children[j].getName();
						text = children[j].getText();

						if (tag.equalsIgnoreCase("Name"))
							name = text.trim();
						if (tag.equalsIgnoreCase("Version"))
							version = text.trim();
					}
				} //
				// RomImageVersions
				//
				else if (element.getName().equalsIgnoreCase("RomImageVersion")) {
					InterchangeElement[] children = document.childrenOf(element);
					for (int k = 0; k < children.length; k++) {
						String tag = children[k].getName();
						String StrValue = children[k].getText().trim();
						if (tag.equalsIgnoreCase("CurrentImageVersion")) {
							// ROM image versions that are not numeric are ignored rather than
							// rejected, leaving the client state unchanged for that field.
							if (Tools.isNumeric(StrValue))
								state.setCurrentRomImageVersionSupported(Integer.parseInt(StrValue));
						} else if (tag.equalsIgnoreCase("LowestImageVersion")) {
							if (Tools.isNumeric(StrValue))
								state.setLowestRomImageVersionSupported(Integer.parseInt(StrValue));
						}

					}
				} //
				// Basic Attributes
				//
				else if (element.getName().equalsIgnoreCase("IVEAttrs")) {
					// IVEAttrs children go through setBundleAttribute, so a BundleName or
					// BundleVersion here overrides the values setBundleName took from the Request.
					InterchangeElement[] children = document.childrenOf(element);
					for (int j = 0; j < children.length; j++)
						setBundleAttribute(info, children[j].getName(), children[j].getText());
				} //
				// Resources
				//
				else if (element.getName().equalsIgnoreCase("IVERes")) {
					InterchangeElement[] children = document.childrenOf(element);
					for (int j = 0; j < children.length; j++) {

						// Each IVERes child is expected to hold Name and Available sub-elements.
						// When a name appears twice, the last one wins.
						InterchangeElement[] attrs = document.childrenOf(children[j]);

						String resName = "";
						String resAmt = "";

						for (int k = 0; k < attrs.length; k++) {

							if (attrs[k].getName().equalsIgnoreCase("Name"))
								resName = attrs[k].getText();
							else if (attrs[k].getName().equalsIgnoreCase("Available"))
								resAmt = attrs[k].getText();
						}

						// A resource is added only when both its Name and its Available text are
						// non-empty. An entry missing either one is dropped without error instead
						// of being rejected.
						if (resName.length() > 0 && resAmt.length() > 0)
							setBundleResource(info, resName, resAmt);
					}
				} //
				// BundleList
				//
				else if (element.getName().equalsIgnoreCase("BundleList")) {

					// Archive Children
					InterchangeElement[] children = document.childrenOf(element);

					for (int j = 0; j < children.length; j++) {

						// Bundle Children - {<URI></URI>,< Algorithm></Algorithm>,<Signature></Signature>
						InterchangeElement[] attributes = document.childrenOf(children[j]);

						for (int k = 0; k < attributes.length; k++) {

							String tag = attributes[k].getName();

							// Tag names in BundleList are matched case-sensitively, unlike the
							// case-insensitive element names elsewhere, so "uri" is ignored.
							// Algorithm and Signature children are read past without effect.
							if (tag.equals("URI"))
								state.addBundleID(attributes[k].getText());
							else if (tag.equals("URL"))
								state.addBundleURL(attributes[k].getText());
						}
					}
				}
				//
				// Get next attribute
				//
				element = document.nextSiblingOf(element);
			}
		} catch (Exception e) {

			throw new ServerException(999, "setClientStateInfo Failed: " + e.getMessage());
		}

		//
		// System Bundle Name and Version is required.
		//
		if (name == null || name.length() == 0)
			throw new ServerException(STATUS_INVALIDREQUEST, "System Bundle Name Required");
		if (version == null || version.length() == 0)
			throw new ServerException(STATUS_INVALIDREQUEST, "System Bundle Version Required");
		// The system bundle is recorded only once both values are known. A later Name or Version
		// child inside SystemBundle overwrites an earlier one.
		state.setSystemBundle(name, version);
	}

	/**
	 * Set the client machine characteristics.
	 * <br>
	 *
	 * @param state ClientState object
	 * @param info SnapShot object
	 * @param document Request XML document
	 */
	private void setClientStateInfo(ClientState state, SnapShot info, InterchangeDocument document) throws ServerException {

		try {
			// This SnapShot overload, unlike the BundleInfo one, reads no SystemBundle, ROM image
			// or resource data and requires no system bundle name or version.
			InterchangeElement element = document.firstChildOf(document.firstOccurrenceOf("ClientState"));
			while (element != null) {
				//
				// SnapShot Basic Attributes
				//
				if (element.getName().equalsIgnoreCase("IVEAttrs")) {
					InterchangeElement[] children = document.childrenOf(element);
					for (int j = 0; j < children.length; j++)
						setAttribute(info, children[j].getName(), children[j].getText());
				} //
				// BundleList
				//
				else if (element.getName().equalsIgnoreCase("BundleList")) {

					// Archive Children
					InterchangeElement[] children = document.childrenOf(element);
					for (int j = 0; j < children.length; j++) {

						// Bundle Children - {<URI></URI>,< Algorithm></Algorithm>,<Signature></Signature>
						InterchangeElement[] attributes = document.childrenOf(children[j]);

						for (int k = 0; k < attributes.length; k++) {

							String tag = attributes[k].getName();

							if (tag.equals("URI"))
								state.addBundleID(attributes[k].getText());
							else if (tag.equals("URL"))
								state.addBundleURL(attributes[k].getText());
						}
					}
				}
				//
				// Get next Top-Level element
				//
				element = document.nextSiblingOf(element);
			}
		} catch (ServerException e) {

			throw e;
		} catch (Exception e) {

			throw new ServerException(999, "setClientStateInfo Failed: " + e.getMessage());
		}
	}

	/**
	 * Set the name and description of the SnapShot.
	 * <br>
	 *
	 * @param info SnapShot object
	 * @param document Request XML document
	 */
	private void setSnapshotInfo(SnapShot info, InterchangeDocument document) throws ServerException {

		try {

			// Snapshot name and description are taken verbatim, without trimming, and neither is
			// required by this method.
			InterchangeElement element = document.firstChildOf(document.firstOccurrenceOf("Request"));
			while (element != null) {

				// SnapShot Element
				if (element.getName().equalsIgnoreCase("SnapShot")) {

					// SnapShot's Children
					InterchangeElement[] children = document.childrenOf(element);

					for (int j = 0; j < children.length; j++) {

						// Name
						if (children[j].getName().equalsIgnoreCase("Name"))
							info.setName(children[j].getText());

						// Description
						else if (children[j].getName().equalsIgnoreCase("Description")) {
							info.setDescription(children[j].getText());
						}
					}
				}
				//
				// Get next Top-Level element
				//
				element = document.nextSiblingOf(element);
			}
		} catch (Exception e) {
			throw new ServerException(999, "setSnapshotName Failed: " + e.getMessage());
		}
	}
}
