/*
 * Serves session administration over HTTP POST. doPost reads the posted interchange document,
 * takes the Action attribute of its Request element, and routes Open, Resume or Close to a private
 * handler, passing all inputs through one ClientRequest. Each handler checks that its required
 * elements exist and resolves the Admin, User, Station and LogService implementations by interface
 * name from the service manager. It then runs the session operation in an inner try that turns any
 * failure into STATUS_AUTHFAILED. On success it writes an XML Message/Reply with Status 0, closes
 * the stream and logs an INFORMATION event; ServerExceptions pass up unchanged, and anything else
 * becomes STATUS_SYSTEM_ERROR.
 */
package com.ibm.ive.eccomm.server.framework.admin;

import com.ibm.ive.eccomm.server.EServer;
import com.ibm.ive.eccomm.server.EServerOutputStream;
import com.ibm.ive.eccomm.server.EmbeddedServer;
import com.ibm.ive.eccomm.server.SessionData;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.common.Bakery;
import com.ibm.ive.eccomm.server.framework.common.ClientRequest;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.Admin;
import com.ibm.ive.eccomm.server.framework.interfaces.LogEntry;
import com.ibm.ive.eccomm.server.framework.interfaces.LogService;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.ServiceManager;
import com.ibm.ive.eccomm.server.framework.interfaces.Station;
import com.ibm.ive.eccomm.server.framework.interfaces.User;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.net.URL;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * getRequest, getContext, validateSession and the unqualified STATUS_ and INFORMATION constants
 * all come from EServer's type hierarchy.
 */
public class AdminServlet  extends EServer
{

   /**
    * Both fields are set at the start of every doPost from getRequest and getContext and then
    * copied into the ClientRequest, so the handlers read these values from there rather than from
    * the fields.
    */
   private InterchangeDocument	   ireq     = null;
   private Object				            context  = null;

   /**
    * Ends the session named by the SessionID element. The id is validated first, so an unknown or
    * invalid id is reported as STATUS_AUTHFAILED and admin.closeSession is never reached. The
    * SessionData returned by validation supplies the user and station for the log entry, because
    * the request itself carries only the id.
    */
   private void closeSession(ClientRequest request) throws ServerException
   {
      try {
         //get objects

         ServletResponse       hresponse = null;

         request.getHttpRequest();
         hresponse = request.getHttpResponse();

         InterchangeDocument   irequest      = request.getRequestDocument();
         ServiceManager        serviceMgr    = request.getServiceManager();
         Object                serviceCntxt  = request.getServiceContext();

         InterchangeElement    ie1           = null;
         Admin                 admin         = null;
         LogService            logService    = null;
         LogEntry              logEntry      = null;
         SessionData           sessionData   = null;

         String                sessionID     = null;
     
         // firstOccurrenceOf returns null when the element is absent, and that is the only check
         // made, so a SessionID that is present but empty still goes on to validation.
         ie1 = irequest.firstOccurrenceOf("SessionID");
         if (ie1 == null)
            throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'SessionID'");    
         
         admin  = (Admin) serviceMgr.resolve(serviceCntxt, FrameworkConstants.INTERFACE_ADMIN);
         logService = (LogService) serviceMgr.resolve(serviceCntxt, FrameworkConstants.INTERFACE_LOG_SERVICE);

         sessionID   = ie1.getText();
         try {
            sessionData = validateSession(request, sessionID);

            admin.closeSession(sessionID);
         } catch (Exception vse) {
            String tEMessage = vse.getMessage();
            // A blank or whitespace-only message is replaced so the client always gets readable
            // text; for example, an exception whose message is "  " yields "User Authorization
            // Failure".
            if (tEMessage == null || tEMessage.trim().length() == 0) {
               tEMessage = "User Authorization Failure";
            }
            throw new ServerException(STATUS_AUTHFAILED,tEMessage);
         }
      
         // The reply is written and its stream closed before logging, so if logging then fails,
         // the client has already received its Status 0 reply while the caller sees
         // STATUS_SYSTEM_ERROR.
         hresponse.setContentType("text/xml");
         EServerOutputStream out = new EServerOutputStream(hresponse.getOutputStream());

         out.println("<Message>");
         out.println("<Reply Status=\"0\">");
         out.println("</Reply>");
         out.println("</Message>");

         out.close();
         
         logEntry = new LogEntry();
         logEntry.setMessageLevel(INFORMATION);
         logEntry.setEventID("AdminServlet:Close Session");
         logEntry.setUserID(sessionData.getPrincipalID());
         logEntry.setStationID(sessionData.getStationID());
         logEntry.setMessageText("Close Successful: ssession=" + sessionID);
         logService.logEvent(logEntry);
      } catch (ServerException se) {
         throw se;
      } catch (Exception e) {
         throw new ServerException(STATUS_SYSTEM_ERROR,"CloseSession: " + e);
      }
   }

   /**
    * Entry point for every admin request. All failures are collected into serverExcp and rethrown
    * once at the end, so a ServerException keeps its status while anything else becomes
    * STATUS_SYSTEM_ERROR prefixed with "AdminServlet doPost: ".
    */
   public void doPost(HttpServletRequest   hrequest, 
                      HttpServletResponse  hresponse) throws ServerException
   {
      Hashtable             attributes        = null;
      String                action            = null;
      ClientRequest         request           = null;
      ServerException       serverExcp        = null;

      try
      {
         // Read request from client
         ireq = getRequest();
         context   = getContext();         
         // Obtain the Request attributes
         attributes = ireq.getAttributeTable("Request");
         // A missing Request element and a Request without an Action attribute are both rejected
         // as STATUS_INVALIDREQUEST before any handler runs.
         if (attributes == null)
            throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'Request'");
         action = (String) attributes.get("Action");
         if (action == null)
            throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'Action'");
         // The ClientRequest bundles the HTTP request and response, the context, the document, the
         // attributes and the static EmbeddedServer.serviceManager, so each handler gets all its
         // inputs from one object.
         request = new ClientRequest();
         request.setHttpRequest(hrequest);
         request.setHttpResponse(hresponse);
         request.setServiceContext(context);
         request.setRequestDocument(ireq);
         request.setServiceManager(EmbeddedServer.serviceManager);
         request.setRequestAttributes(attributes);
         // Dispatch on the requested action
         if (action.equals("Open"))
            this.openSession(request);
         else if (action.equals("Resume"))
            this.resumeSession(request);
          else if (action.equals("Close"))
            this.closeSession(request);
         else {
            // Action names are compared with equals, so matching is case sensitive: "open" lands
            // here and is echoed back in quotes.
            throw new ServerException(STATUS_INVALIDREQUEST,
                                      "Request Action Not Supported: " + "'" + action + "'");
         }
      } catch (ServerException tServerExcp) {
         serverExcp = tServerExcp;
      } catch (Exception e) {
         serverExcp =  new ServerException (STATUS_SYSTEM_ERROR, "AdminServlet doPost: " + e);
      }
      if (serverExcp != null) {throw serverExcp;}

   } // end doPost

   
   /**
    * Opens a new session. ContactURL, CommonName, StationID and Proof are required, while
    * ClientVersion is optional. The user and station objects are filled from these values, a
    * cookie is made for the station/user pair, admin.login records it, and the cookie is sent back
    * to the client as SessionID.
    */
   private void openSession(ClientRequest request) throws ServerException
   {
      try {
         //get objects

         ServletRequest        hrequest      = null;
         ServletResponse       hresponse = null;

         hrequest = request.getHttpRequest();
         hresponse = request.getHttpResponse();

         InterchangeDocument   irequest      = request.getRequestDocument();
         ServiceManager        serviceMgr    = request.getServiceManager();
         Object                serviceCntxt  = request.getServiceContext();

         InterchangeElement    ie1           = null;
         InterchangeElement    ie2           = null;
         InterchangeElement    ie3           = null;
         InterchangeElement    ie4           = null;
         InterchangeElement    ie5           = null;
         Admin                 admin         = null;
         User                  user          = null;
         Station               station       = null;
         LogService            logService    = null;
         LogEntry              logEntry      = null;
         URL                   dGatewayURL   = null;
         EServerOutputStream   out           = null;

         String                cookie        = null;
         String                principalID   = null;
         String                stationID     = null;
         String                address       = null;
         String                proof         = null;
         String                urlPath       = null;
         String                cVersion      = null;
     
         ie1 = irequest.firstOccurrenceOf("ContactURL");
         if (ie1 == null)
            throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'ContactURL'");
         ie2 = irequest.firstOccurrenceOf("CommonName");
         if (ie2 == null)
            throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'CommonName'");
         
         ie3 = irequest.firstOccurrenceOf("StationID");
         if (ie3 == null)
            throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'StationID'");
         
         ie4 = irequest.firstOccurrenceOf("Proof");
         if (ie4 == null)
            throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'Proof'");
         
         // There is no null check here, because an absent ClientVersion is handled below by
         // falling back to a default.
         ie5 = irequest.firstOccurrenceOf("ClientVersion");
      
         admin  = (Admin) serviceMgr.resolve(serviceCntxt, FrameworkConstants.INTERFACE_ADMIN);
         user  = (User) serviceMgr.resolve(serviceCntxt, FrameworkConstants.INTERFACE_USER);
         station  = (Station) serviceMgr.resolve(serviceCntxt, FrameworkConstants.INTERFACE_STATION);
         logService = (LogService) serviceMgr.resolve(serviceCntxt, FrameworkConstants.INTERFACE_LOG_SERVICE);

         cookie   = null;
         principalID = ie2.getText();
         stationID = ie3.getText();
         urlPath = ie1.getText();
         // An empty ContactURL becomes "http:/", which java.net.URL parses with file part "/" and
         // no port, so the station gets service name "/" and port 80.
         if (urlPath.length() == 0) {
         	urlPath = "http:/";
         }
         address = urlPath;
         proof = ie4.getText();
         // Older clients do not send their version
         if (ie5 == null) {
            cVersion = "2.0.0";
         } else {
            cVersion = ie5.getText();
         }
         // Everything from here up to login runs inside this try, so a ContactURL that
         // java.net.URL rejects is reported as STATUS_AUTHFAILED, not STATUS_INVALIDREQUEST.
         try {
            user.setID(principalID);
            user.setPassword(proof);

            station.setID(stationID);
            dGatewayURL = new URL(address);
            // Normalize the service path to a leading slash and no trailing slash
            String targetService = dGatewayURL.getFile();
            // getFile includes any query string. For example, "/svc/" becomes "/svc", an empty
            // file part becomes "/", and a lone "/" is left untouched.
            if (!targetService.equals("/")) {
               if (targetService.endsWith("/")) {
                  targetService = targetService.substring(0,targetService.length() - 1);
               }
               if (!targetService.startsWith("/")) {
                  targetService = "/" + targetService;
               }
            }
            station.setServiceName(targetService);
            // URL.getPort() returns -1 when the URL names no port, so the scheme's default port
            // is stored (80 for http, 443 for https).
            if (dGatewayURL.getPort() <= 0) {
               station.setServicePort(dGatewayURL.getDefaultPort());
            } else {
               station.setServicePort(dGatewayURL.getPort());
            }
            // The network address stored is the remote address of the HTTP connection, not the
            // host named in ContactURL.
            station.setNetworkAddress(hrequest.getRemoteAddr());
            station.setClientVersion(cVersion);
            // The token is the station id, a slash and the principal id: station "S1" and user
            // "u1" give "S1/u1". The configured session timeout is passed along with it as the
            // duration.
            int duration = Config.getSessionTimeout();
            cookie = Bakery.makeCookieFromToken(stationID + "/" + principalID, duration);
            // login receives the new cookie, and the same value is returned to the client as
            // SessionID below; later Resume and Close requests send that value back.
            admin.login(user, station, cookie);
         } catch (Exception vse) {
            String tEMessage = vse.getMessage();
            if (tEMessage == null || tEMessage.trim().length() == 0) {
               tEMessage = "User Authorization Failure";
            }
            throw new ServerException(STATUS_AUTHFAILED,tEMessage);
         }

         hresponse.setContentType("text/xml");
         out = new EServerOutputStream(hresponse.getOutputStream());

         out.println("<Message>");
         out.println("<Reply Status=\"0\">");
         out.println("<" + "SessionID" + ">" + cookie + "</" + "SessionID" + ">");
         out.println("</Reply>");
         out.println("</Message>");

         out.close();
      
         // The log entry uses the principal and station ids from the request, plus the values just
         // stored on the station object.
         logEntry = new LogEntry();
         logEntry.setMessageLevel(INFORMATION);
         logEntry.setEventID("AdminServlet:Open Session");
         logEntry.setUserID(principalID);
         logEntry.setStationID(stationID);
         logEntry.setMessageText("Open Successful: networkAddress=" + station.getNetworkAddress() + 
                                 "  Service=" + station.getServiceName() + "  Port=" + station.getServicePort());
         logService.logEvent(logEntry);
      } catch (ServerException se) {
         throw se;
      } catch (Exception e) {
         throw new ServerException(STATUS_SYSTEM_ERROR,"OpenSession: " + e);
      }
   }

   /**
    * Re-establishes a session the client already holds. The SessionID must validate, and the
    * principal and station stored with it must equal the CommonName and StationID sent; otherwise
    * the result is STATUS_AUTHFAILED with a mismatch message. Unlike Open, no ContactURL is read:
    * the service name and port come from the stored session data, and the existing id is reused
    * for both login and the reply.
    */
   private void resumeSession(ClientRequest request) throws ServerException
   {
      try {
         //get objects

         ServletRequest        hrequest      = null;
         ServletResponse       hresponse = null;

         hrequest = request.getHttpRequest();
         hresponse = request.getHttpResponse();

         InterchangeDocument   irequest      = request.getRequestDocument();
         ServiceManager        serviceMgr    = request.getServiceManager();
         Object                serviceCntxt  = request.getServiceContext();

         InterchangeElement    ie1           = null;
         InterchangeElement    ie2           = null;
         InterchangeElement    ie3           = null;
         InterchangeElement    ie4           = null;
         Admin                 admin         = null;
         User                  user          = null;
         Station               station       = null;
         LogService            logService    = null;
         LogEntry              logEntry      = null;

         String                principalID   = null;
         String                stationID     = null;
         String                sessionID     = null;
         String                proof         = null;
     
         ie1 = irequest.firstOccurrenceOf("SessionID");
         if (ie1 == null)
            throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'SessionID'");
         
         ie2 = irequest.firstOccurrenceOf("CommonName");
         if (ie2 == null)
            throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'CommonName'");
         
         ie3 = irequest.firstOccurrenceOf("StationID");
         if (ie3 == null)
            throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'StationID'");
         
         ie4 = irequest.firstOccurrenceOf("Proof");
         if (ie4 == null)
            throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'Proof'");
         
         admin  = (Admin) serviceMgr.resolve(serviceCntxt, FrameworkConstants.INTERFACE_ADMIN);
         user  = (User) serviceMgr.resolve(serviceCntxt, FrameworkConstants.INTERFACE_USER);
         station  = (Station) serviceMgr.resolve(serviceCntxt, FrameworkConstants.INTERFACE_STATION);
         logService = (LogService) serviceMgr.resolve(serviceCntxt, FrameworkConstants.INTERFACE_LOG_SERVICE);

         principalID = ie2.getText();
         stationID = ie3.getText();
         sessionID = ie1.getText();
         proof = ie4.getText();
         try {
            SessionData sData = validateSession(request, sessionID);
            // Both ids must match exactly; a session opened by user "u1" on station "S1" cannot be
            // resumed as "u1" on "S2".
            if (sData.getPrincipalID().equals(principalID) && sData.getStationID().equals(stationID)) {
               
               user.setID(principalID);
               user.setPassword(proof);
               station.setID(stationID);
               station.setServiceName(sData.getServiceName());
               station.setServicePort(sData.getServicePort());
               // Only the network address is refreshed from the current connection, so a client
               // resuming from a new address is recorded at that new address.
               station.setNetworkAddress(hrequest.getRemoteAddr());
               int duration = Config.getSessionTimeout();
               Bakery.makeCookieFromToken(stationID + "/" + principalID, duration);
               // The existing session id is kept for the resumed session
               admin.login(user, station, sessionID);
            } else {
               throw new Exception("Principal or Station differ from Session being Resumed");
            }
         } catch (Exception vse) {
            String tEMessage = vse.getMessage();
            if (tEMessage == null || tEMessage.trim().length() == 0) {
               tEMessage = "User Authorization Failure";
            }
            throw new ServerException(STATUS_AUTHFAILED,tEMessage);
         }

         hresponse.setContentType("text/xml");
         EServerOutputStream out = new EServerOutputStream(hresponse.getOutputStream());

         out.println("<Message>");
         out.println("<Reply Status=\"0\">");
         // The reply echoes the session id that was sent, so the client keeps using the same id.
         out.println("<" + "SessionID" + ">" + sessionID + "</" + "SessionID" + ">");
         out.println("</Reply>");
         out.println("</Message>");

         out.close();

         logEntry = new LogEntry();
         logEntry.setMessageLevel(INFORMATION);
         logEntry.setEventID("AdminServlet:Resume Session");
         logEntry.setUserID(principalID);
         logEntry.setStationID(stationID);
         logEntry.setMessageText("Resume Successful: networkAddress=" + station.getNetworkAddress() + 
                                 "  Service=" + station.getServiceName() + "  Port=" + station.getServicePort());
         logService.logEvent(logEntry);
      } catch (ServerException se) {
         throw se;
      } catch (Exception e) {
         throw new ServerException(STATUS_SYSTEM_ERROR,"ResumeSession: " + e);
      }
   }

}
