/*
 * Runs a servlet through which a remote bundle server drives bundle installs, updates, starts,
 * stops and uninstalls on this framework. The server can post XML commands to doPost, and a
 * background thread also polls the server's job queue. MessageParser turns incoming or fetched XML
 * into a Request record, and the perform methods act on it by finding the bundle whose bundleKey
 * metadata matches the request URI. Installs and updates are serialised through the
 * performingInstall flag, which obtainInstallLock sets and releaseInstallLock clears. Each
 * exchange with the server starts with establishSession, which stores rbaSession, and must end
 * with releaseSession; job results go back as JobComplete messages posted to the queue URL.
 */
package com.ibm.ive.eccomm.client.rba;

import com.ibm.ive.eccomm.client.xml.DefaultApplication;
import com.ibm.ive.eccomm.client.xml.XmlDocumentElement;
import com.ibm.ive.eccomm.client.xml.XmlException;
import com.ibm.ive.eccomm.client.xml.XmlInvalidException;
import com.ibm.ive.eccomm.client.xml.XmlParser;
import com.ibm.ive.eccomm.common.IVEBMPConstants;
import com.ibm.ive.eccomm.service.framework.IveSMFService;
import com.ibm.ive.eccomm.service.session.Session;
import com.ibm.ive.eccomm.service.session.SessionException;
import com.ibm.ive.eccomm.service.session.SessionReference;
import com.ibm.osg.smf.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Dictionary;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.service.log.LogService;
import org.osgi.service.useradmin.Role;
import org.osgi.service.useradmin.User;
import org.osgi.service.useradmin.UserAdmin;

/**
 * The RemoteBundleAdministration service allows an EServer to "push" remote bundle
 * administration events to bundle dispatcher. This class uses the inherent
 * HTTP daemon abilities of bundle dispatcher to receive commands from an EServer.
 * It tasks the EServer for jobs on a regular basis and executes those jobs.
 */
public class RemoteBundleAdmin extends HttpServlet implements IVEBMPConstants, Constants {
  /**
   * Polling thread. It loops only while it is the object stored here, so setting this field to
   * null, as destroy does, ends its loop after the current pass.
   */
  private RequestProcessingThread queueProcessor;
  /**
   * Optional registry written into inventory replies. While it is null, the Registry element of
   * the reply is left empty.
   */
  private ResourceInventory resourceInventory;
  /**
   * Session reference for the current server exchange. establishSession sets it, releaseSession
   * nulls it, and getSessionKey reads it to fill the SessionID of outgoing messages.
   */
  private SessionReference rbaSession;
  /**
   * Activator that supplies the bundle context, logging, and the session, user admin and framework
   * services.
   */
  private RBAActivator resManager;
  /**
   * True while an install or update holds the lock. It is only changed inside the synchronized
   * obtainInstallLock and releaseInstallLock.
   */
  private boolean performingInstall;
  /**
   * When true, the polling thread sleeps instead of asking for jobs. It starts true and is set
   * from queue lengths, with any length below 1 counting as empty.
   */
  private boolean serverQueueEmpty;

  /**
   * Carries out one server-pushed install or update off the servlet thread and then reports the
   * outcome to the job queue. It expects the caller to already hold the install lock, and it
   * releases that lock in its finally block.
   */
  static class InstallerThread extends Thread {
    private static final String THREAD_NAME = "RBABundleInstaller";
    private Request reqData;
    private final RemoteBundleAdmin admin;

    private InstallerThread(RemoteBundleAdmin admin) {
      this.admin = admin;
    }

    InstallerThread(RemoteBundleAdmin admin, Request reqData) {
      this(admin);
      this.reqData = reqData;
    }

    public void run() {
      setName(THREAD_NAME);
      // These defaults are reported only if an Error escapes the try block, because any Exception
      // overwrites them before the finally block sends the report.
      int status = -1;
      String reason = "Unexpected error";
      try {
        admin.performUpdateOrInstallRequest(reqData);
        status = 0;
        reason = "OK";
      }
      catch (Exception e) {
        admin.resManager.log(LogService.LOG_ERROR, "Error installing bundle at server's request.", e);
        status = -1;
        reason = e.toString();
      }
      finally {
        // The lock is released before the report is sent, so a new install can begin even if
        // contacting the server is slow or fails.
        admin.releaseInstallLock();

        // The report needs a live session because the message carries its key. releaseSession runs
        // whether or not the post succeeds.
        if (admin.establishSession()) {
          try {
            URL url = new URL(admin.getJobServerURL());
            // requestToken is the JobID parsed from the pushed message. It is an empty string
            // rather than null when the message had no JobID element, because beginDocument starts
            // every field empty.
            byte[] b = admin.getServerNotificationMessage(status, reason, reqData.requestToken).getBytes();
            HttpURLConnection l_conn = (HttpURLConnection) url.openConnection();
            l_conn.setRequestMethod("POST");
            l_conn.setRequestProperty("Content-type", "text/xml");
            l_conn.setDoOutput(true);
            OutputStream l_out = l_conn.getOutputStream();
            l_out.write(b);
            l_out.flush();
            l_out.close();
            // Reading the response code makes the request complete; the code itself is not
            // checked.
            l_conn.getResponseCode();
            l_conn.disconnect();
          }
          catch (Exception e) {
            admin.resManager.log(LogService.LOG_ERROR, "Error informing server of install results", e);
          }
          finally {
            admin.releaseSession();
          }
        }
        else
          admin.resManager.log(LogService.LOG_ERROR, "Unable to establish session with server", null);
      }
    }
  }

  /**
   * Event handler for XmlParser that fills the given Request from one message. Text is appended
   * per element, so content split across several cdata callbacks is joined.
   */
  static class MessageParser extends DefaultApplication {
    private Request requestRecord;
    private String currentTag;
    private final RemoteBundleAdmin admin;

    private MessageParser(RemoteBundleAdmin admin) {
      this.admin = admin;
    }

    MessageParser(RemoteBundleAdmin admin, Request requestRecord) {
      this(admin);
      this.requestRecord = requestRecord;
    }

    /**
     * Every field starts as an empty string so that the cdata handlers can append to it, and
     * fields for absent elements read as empty rather than null.
     */
    public void beginDocument() {
      currentTag = null;
      requestRecord.request = "";
      requestRecord.requestBundleName = "";
      requestRecord.requestToken = "";
      requestRecord.requestURI = "";
      requestRecord.requestQueueLength = "";
      requestRecord.requestBundleVersion = "";
    }

    /**
     * The element name is kept in currentTag until the next element begins; only beginDocument
     * clears it in this class. A Reply element's QueueLength attribute, when present, replaces
     * requestQueueLength. A Name element nulls requestURI and a URI element nulls
     * requestBundleName.
     */
    public void beginElement(XmlDocumentElement tag) throws XmlInvalidException {
      currentTag = tag.getName();
      if (tag.getName().equals("RBARequest") ||
          tag.getName().equals("Request")) {
        // A Request or RBARequest element must carry an Action attribute; without it the whole
        // message is rejected.
        requestRecord.request = tag.getAttributeValue("Action");
        if (requestRecord.request == null)
          throw new XmlInvalidException();
      }
      else if (tag.getName().equals("Reply") && tag.getAttributeValue("QueueLength") != null)
        requestRecord.requestQueueLength = tag.getAttributeValue("QueueLength");
      else if (tag.getName().equals("Name"))
        requestRecord.requestURI = null;
      else if (tag.getName().equals("URI"))
        requestRecord.requestBundleName = null;
    }

    /**
     * Text under Name is appended only while requestBundleName is non-null, and text under URI
     * only while requestURI is non-null. Once beginElement has nulled one of them, text for it
     * reaches the final else and the message is rejected, as is text under any unlisted element or
     * before the first element.
     */
    public void cdata(String data) throws XmlInvalidException {
      if (currentTag != null) {
        if ((currentTag.equals("Name")) && (requestRecord.requestBundleName != null)) {
          // Example: text arriving as "my" and then "Bundle" gives requestBundleName "myBundle".
          requestRecord.requestBundleName = new StringBuffer().append(requestRecord.requestBundleName).append(data).toString();
        }
        else if ((currentTag.equals("URI")) && (requestRecord.requestURI != null)) {
          requestRecord.requestURI = new StringBuffer().append(requestRecord.requestURI).append(data).toString();
        }
        else if (currentTag.equals("JobID")) {
          requestRecord.requestToken = new StringBuffer().append(requestRecord.requestToken).append(data).toString();
        }
        else if (currentTag.equals("Version")) {
          requestRecord.requestBundleVersion = new StringBuffer().append(requestRecord.requestBundleVersion).append(data).toString();
        }
        else if (currentTag.equals("QueueLength")) {
          requestRecord.requestQueueLength = new StringBuffer().append(requestRecord.requestQueueLength).append(data).toString();
        }
        else {
          throw new XmlInvalidException();
        }
      }
      else {
        throw new XmlInvalidException();
      }
    }
  }

  /**
   * Background loop that fetches, performs and reports one queued job per pass while the server
   * queue is believed non-empty. While the queue is believed empty, it sleeps and now and then
   * asks for the queue length again.
   */
  static class RequestProcessingThread extends Thread {
    private static final String THREAD_NAME = "RBARequestProcessor";

    /**
     * Number of empty-queue sleeps between queue-length checks. The counter must pass 60, so the
     * check runs on the 61st sleep of 10000 ms, roughly every ten minutes.
     */
    private static final int SERVER_REQUEST_INTERVAL = 60;
    /**
     * Milliseconds to sleep, used both for empty-queue waits and between install-lock retries.
     */
    private static final int SLEEP_INTERVAL = 10000;

    /**
     * Number of attempts at the install lock before a queued install or update is reported as
     * failed. With a sleep after each failed try, that is up to about 100 seconds of waiting.
     */
    private static final int LOCK_RETRY_LIMIT = 10;
    private final RemoteBundleAdmin admin;

    RequestProcessingThread(RemoteBundleAdmin admin) {
      this.admin = admin;
    }

    public void run() {
      // Compared with admin.queueProcessor on every pass; the loop ends once that field no longer
      // refers to this thread.
      Thread l_Thread = Thread.currentThread();

      setName(THREAD_NAME);

      int l_QStatusCounter = 0;
      while (l_Thread == admin.queueProcessor) {
        if (admin.serverQueueEmpty) {
          try {
            Thread.sleep(SLEEP_INTERVAL);
            // The flag is checked again after sleeping because a QueueStatus post may have changed
            // it in the meantime. An interrupted sleep skips the counter increment and simply
            // starts the next pass.
            if (admin.serverQueueEmpty && ++l_QStatusCounter > SERVER_REQUEST_INTERVAL) {
              admin.requestQueueLength();
              l_QStatusCounter = 0;
            }
          }
          catch (InterruptedException e) {
          }
          continue;
        }
        // Reset so that a later empty period waits the full interval before the next queue-length
        // check.
        l_QStatusCounter = 0;

        if (admin.establishSession()) {
          InputStream l_in = null;
          HttpURLConnection l_conn = null;
          OutputStream l_out = null;
          URL url = null;
          Session l_session = null;
          try {
            // The session is held so that a 400 reply can mark it expired and the request can be
            // resent if the session becomes active again.
            l_session = admin.resManager.getSessionService().getSession(admin.rbaSession);
            url = new URL(admin.getJobServerURL());
            l_conn = (HttpURLConnection) url.openConnection();
            l_conn.setRequestMethod("POST");
            l_conn.setRequestProperty("Content-type", "text/xml");
            l_conn.setDoOutput(true);
            l_conn.setDoInput(true);
            // Asks the queue for its next job, identified by the current session key.
            byte[] msg = admin.getQueueMessage().getBytes();
            l_out = l_conn.getOutputStream();
            l_out.write(msg);
            l_out.flush();
            try {
              if (l_conn.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                // An unreadable rejection expires the session and the request is sent again
                try {
                  Request request = admin.new Request();
                  l_in = l_conn.getErrorStream();
                  new XmlParser(new MessageParser(admin, request)).parse(l_in);
                  // A readable 400 body still carries the queue length. The pass ends here, and
                  // continue still runs the finally blocks that close the streams and release the
                  // session.
                  admin.serverQueueEmpty = Integer.parseInt(request.requestQueueLength) < 1;
                  continue;
                }
                catch (Exception e) {
                  if (l_in != null)
                    l_in.close();
                  l_out.close();
                  l_conn.disconnect();
                  l_session.expired();
                  if (l_session.getState() == Session.STATE_ACTIVE) {
                    l_conn = (HttpURLConnection) url.openConnection();
                    l_conn.setRequestMethod("POST");
                    l_conn.setRequestProperty("Content-type", "text/xml");
                    l_conn.setDoOutput(true);
                    l_conn.setDoInput(true);
                    msg = admin.getQueueMessage().getBytes();
                    l_out = l_conn.getOutputStream();
                    l_out.write(msg);
                    l_out.flush();
                  }
                }
              }
              // Reached either with the original response or with the one resent after expiry.
              // HTTP 410 is handled like 200, so its body is also parsed for a job.
              if ((l_conn.getResponseCode() == HttpURLConnection.HTTP_OK) ||
                  (l_conn.getResponseCode() == HttpURLConnection.HTTP_GONE)) {
                Request request = admin.new Request();
                l_in = l_conn.getInputStream();
                new XmlParser(new MessageParser(admin, request)).parse(l_in);
                // A missing or non-numeric queue length makes parseInt throw; the outer catch logs
                // it and the job is skipped.
                admin.serverQueueEmpty = Integer.parseInt(request.requestQueueLength) < 1;
                String requestName = request.request;
                if (requestName != null) {
                  // Status 0 with an empty reason reports success. Any exception from the action
                  // changes this to -1 with the exception text.
                  int status = 0;
                  String reason = "";
                  try {
                    if (requestName.equals("Install") ||
                        requestName.equals("Update")) {
                      int i = 0;
                      // Competes for the same lock with server-pushed installs run by
                      // InstallerThread.
                      for (i = 0; i < RequestProcessingThread.LOCK_RETRY_LIMIT; i++) {
                        if (admin.obtainInstallLock())
                          break;
                        try {
                          Thread.sleep(SLEEP_INTERVAL);
                        }
                        catch (InterruptedException ex) {
                        }
                      }
                      // i reaches the limit only when every attempt failed. For example, success
                      // on the third try breaks out with i equal to 2.
                      if (i < RequestProcessingThread.LOCK_RETRY_LIMIT) {
                        try {
                          admin.performUpdateOrInstallRequest(request);
                        }
                        finally {
                          // Released even when the install throws, so a failure cannot leave later
                          // installs locked out.
                          admin.releaseInstallLock();
                        }
                      }
                      else {
                        status = -1;
                        reason = "Unable to obtain install lock";
                      }
                    }
                    else if (requestName.equals("Start")) {
                      admin.performStartRequest(request);
                    }
                    else if (requestName.equals("Stop")) {
                      admin.performStopRequest(request);
                    }
                    else if (requestName.equals("Uninstall")) {
                      admin.performUninstallRequest(request);
                    }
                    else {
                      // Unknown actions are logged, but their result is still reported with status
                      // 0.
                      admin.resManager.log(LogService.LOG_ERROR, new StringBuffer().append("Unexpected request: ").append(requestName).toString(), null);

                    }
                  }
                  catch (Exception e) {
                    status = -1;
                    reason = e.toString();
                  }
                  // The result is reported on a fresh connection because the current one has
                  // already delivered its response.
                  if (request.requestToken != null) {
                    try {
                      if (l_in != null)
                        l_in.close();
                      l_out.close();
                      l_conn.disconnect();
                      url = new URL(admin.getJobServerURL());
                      l_conn = (HttpURLConnection) url.openConnection();
                      l_conn.setRequestMethod("POST");
                      l_conn.setRequestProperty("Content-type", "text/xml");
                      l_conn.setDoOutput(true);
                      msg = admin.getServerNotificationMessage(status, reason, request.requestToken).getBytes();
                      l_out = l_conn.getOutputStream();
                      l_out.write(msg);
                      l_out.flush();
                      // Makes the post complete; the finally block below closes this connection.
                      l_conn.getResponseCode();
                    }
                    catch (Exception e) {
                      admin.resManager.log(LogService.LOG_ERROR, "Error informing server of install results.", e);
                    }
                  }
                }
              }
              else
                admin.resManager.log(LogService.LOG_ERROR, "Bad HTTP transaction", null);
            }
            finally {
              // l_in is null when no response body was read, for example after a status other than
              // 200, 410 or a readable 400.
              if (l_in != null)
                l_in.close();
              l_out.close();
              l_conn.disconnect();
            }
          }
          catch (Exception e) {
            // Any failure in this pass is logged and the loop continues. serverQueueEmpty keeps
            // its last value, so a queue believed non-empty is tried again at once without
            // sleeping.
            admin.resManager.log(LogService.LOG_ERROR, "Error processing server request", e);
          }
          finally {
            // Each pass takes a new session through establishSession and drops it here.
            admin.releaseSession();
          }
        }
        else
          admin.resManager.log(LogService.LOG_ERROR, "Unable to establish session with server.", null);
      }
    }
  }

  /**
   * Fields filled by MessageParser from one message. requestURI is matched against a bundle's
   * bundleKey, requestBundleName builds the smfbd:/ install location, requestToken is the JobID
   * sent back with results, and requestQueueLength must parse as an int wherever it is read.
   */
  class Request {
    String requestBundleVersion;
    String requestQueueLength;
    String requestBundleName;
    String requestToken;
    String requestURI;
    String request;
  }

  /**
   * The main entry point for the class.
   */
  public RemoteBundleAdmin(RBAActivator bdContext) {
    super();
    // initialize starts the polling thread and asks the server for its queue length before the
    // constructor returns. A failure in that first check is only logged.
    initialize(bdContext);
  }

  /**
   * Terminates this class along with the request processor thread.
   */
  public void destroy() {

    super.destroy();
    // Nulling this field is what stops RequestProcessingThread. A thread that is asleep finishes
    // its current sleep first.
    queueProcessor = null;
  }

  /**
   * Sets the allowed methods header
   */
  protected void doOptions(HttpServletRequest arg1, HttpServletResponse i_response)
    throws ServletException, java.io.IOException {

    // Only the header is set; no body is written.
    i_response.setHeader("Allow", "HEAD, OPTION, TRACE, POST");
  }

  /**
   * Dispatcher for bundle server command channel
   */
  public void doPost(HttpServletRequest i_request, HttpServletResponse i_response)
    throws ServletException, java.io.IOException {

    try {
      Request requestFromServer = new Request();
      // The whole body is parsed before dispatch. An XmlException from parsing becomes a 400
      // response with an XML error reply.
      new XmlParser(new MessageParser(this, requestFromServer)).parse(i_request.getInputStream());

      String requestName = requestFromServer.request;
      // InstallWithPrereqs takes the same path as Install: any action other than Update installs
      // from the smfbd:/ location built from the bundle Name.
      if (requestName.equals("Install") ||
          requestName.equals("InstallWithPrereqs") ||
          requestName.equals("Update"))
        doServerInstall(i_response, requestFromServer);
      else if (requestName.equals("Start"))
        doServerStart(i_response, requestFromServer);
      else if (requestName.equals("Stop"))
        doServerStop(i_response, requestFromServer);
      else if (requestName.equals("Uninstall"))
        doServerUninstall(i_response, requestFromServer);
      else if (requestName.equals("QueueStatus"))
        doServerQStatus(i_response, requestFromServer);
      else if (requestName.equals("Inventory"))
        doServerInventory(i_response);
      else
        genHttpReply(i_response, HttpURLConnection.HTTP_BAD_REQUEST, STATUS_INVALIDREQUEST, new StringBuffer().append("Unexpected request:").append(requestName).toString());
    }
    catch (XmlException e) {
      genHttpReply(i_response, HttpURLConnection.HTTP_BAD_REQUEST, STATUS_INVALIDREQUEST, e.toString());
    }
  }

  /**
   * Synchronized, and the lock is taken before the thread starts, so two concurrent pushes cannot
   * both start installs. The server gets 202 at once and learns the outcome from a later
   * JobComplete message.
   */
  private synchronized void doServerInstall(HttpServletResponse i_response, Request i_data) {

    if (obtainInstallLock()) {
      InstallerThread l_serverReq = new InstallerThread(this, i_data);
      l_serverReq.start();
      genHttpReply(i_response, HttpURLConnection.HTTP_ACCEPTED, 0, "Accepted");
    }
    else
      genHttpReply(i_response, HttpURLConnection.HTTP_CONFLICT, 0, "Resource Already In Use");
  }

  /**
   * Builds the inventory reply by hand: a BundleList of the bundles that have a bundleKey, each
   * with its numeric state, followed by the optional resource Registry.
   */
  private void doServerInventory(HttpServletResponse i_response) {

    try {
      i_response.setStatus(HttpURLConnection.HTTP_OK);
      i_response.setHeader("Content-type", "text/xml");
      PrintWriter l_response = i_response.getWriter();
      l_response.println("<?xml version=\"1.0\" standalone=\"no\"?>");
      l_response.println("<!DOCTYPE Message SYSTEM \"/dtds/RBA/RBA.dtd\"><Message Version=\"1.0\">");
      l_response.println("<Reply Status=\"0\" Reason=\"OK\"><BundleList>");
      Bundle[] l_installedBundles = resManager.getContext().getBundles();
      if (l_installedBundles != null) {
        for (int i = 0; i < l_installedBundles.length; i++) {
          com.ibm.osg.smf.Bundle l_thisBundle = com.ibm.osg.smf.Bundle.of(l_installedBundles[i]);
          // Bundle id 0 is the framework's system bundle, so it is left out of the list, as is any
          // bundle without a bundleKey.
          if (l_thisBundle.getBundleId() > 0) {
            String l_key = (String) ((Dictionary) l_thisBundle.getMetadata()).get("bundleKey");
            if (l_key != null) {
              l_response.println("<Bundle><URI>");
              l_response.print(XmlParser.stringToPcdata(l_key));
              l_response.println("</URI><Status>");
              // getState gives the OSGi state bit, for example 32 for ACTIVE.
              l_response.print(l_thisBundle.getState());
              l_response.println("</Status></Bundle>");
            }
          }
        }
      }
      l_response.println("</BundleList><Registry>");
      if (resourceInventory != null)
        resourceInventory.writeTo(l_response);
      l_response.println("</Registry></Reply></Message>");
      l_response.flush();
    }
    catch (Exception e) {
      // Only the status changes here, because genHttpReply writes a body only for status 0 or 400.
      genHttpReply(i_response, HttpURLConnection.HTTP_INTERNAL_ERROR, 0, e.toString());
    }
  }

  private synchronized void doServerQStatus(HttpServletResponse i_response, Request i_data) {

    try {
      // A queue length below 1, for example 0, marks the queue empty so the polling thread goes
      // back to sleeping. Any positive value makes it fetch on its next pass.
      serverQueueEmpty = Integer.parseInt(i_data.requestQueueLength) < 1;
    }
    catch (NumberFormatException e) {
      // A non-numeric length, including a missing one left as an empty string, leaves the flag
      // unchanged.
      genHttpReply(i_response, HttpURLConnection.HTTP_BAD_REQUEST, STATUS_INVALIDREQUEST, e.toString());
      return;
    }
    genHttpReply(i_response, HttpURLConnection.HTTP_OK, 0, "OK");
  }

  private void doServerStart(HttpServletResponse i_response, Request i_data) {

    try {
      // getBundle returns null when no bundleKey matches. The request then gets 200 OK even though
      // nothing was started.
      performStartRequest(i_data);
    }
    catch (Exception e) {
      genHttpReply(i_response, HttpURLConnection.HTTP_INTERNAL_ERROR, 0, e.toString());
      return;
    }
    genHttpReply(i_response, HttpURLConnection.HTTP_OK, 0, "OK");
  }

  private void doServerStop(HttpServletResponse i_response, Request i_data) {

    try {
      // Same pattern as doServerStart: an unmatched URI is only logged and the reply is still 200.
      performStopRequest(i_data);
    }
    catch (Exception e) {
      genHttpReply(i_response, HttpURLConnection.HTTP_INTERNAL_ERROR, 0, e.toString());
      return;
    }
    genHttpReply(i_response, HttpURLConnection.HTTP_OK, 0, "OK");
  }

  private void doServerUninstall(HttpServletResponse i_response, Request i_data) {

    try {
      // Same pattern as doServerStart: any exception from the uninstall becomes a 500 response
      // with no body.
      performUninstallRequest(i_data);
    }
    catch (Exception e) {
      genHttpReply(i_response, HttpURLConnection.HTTP_INTERNAL_ERROR, 0, e.toString());
      return;
    }
    genHttpReply(i_response, HttpURLConnection.HTTP_OK, 0, "OK");
  }

  /**
   * Picks the user from currentUser, falling back to initialUser and then to guest, and creates
   * that user in UserAdmin if no User role exists. It then gets a session reference for the
   * server's ADMIN URL and registers it with the framework service. Fetching the session key at
   * the end makes a failure to reach the server show up here as false.
   */
  private synchronized boolean establishSession() {

    try {
      String userName = getProperty("com.ibm.osg.smf.bd.currentUser", null);
      if ((userName == null) || (userName.equals("")))
        userName = getProperty("com.ibm.osg.smf.bd.initialUser", "guest");

      UserAdmin l_userAdmin = resManager.getUserAdminService();
      if (l_userAdmin != null) {
        Role l_role = l_userAdmin.getRole(userName);
        if (l_role == null || !(l_role instanceof User)) {
          User l_user = (User) l_userAdmin.createRole(userName, Role.USER);
          // The new user's credentials get a password only when initialUserPassword is set.
          String l_password = getProperty("com.ibm.osg.smf.bd.initialUserPassword", null);
          Dictionary l_prop = l_user.getCredentials();
          if (l_password != null)
            l_prop.put("password", l_password);
        }
      }

      String l_url = getSessionServerURL();
      rbaSession = resManager.getSessionService().getSessionReference(l_url, userName);
      IveSMFService l_fw = resManager.getFrameworkService();
      if (l_fw != null)
        l_fw.changeSessionReference(null, rbaSession);
      resManager.getSessionService().getSession(rbaSession).getKey();
    }
    catch (Exception e) {
      resManager.log(LogService.LOG_ERROR, "Unable to obtain session with server", e);
      return false;
    }
    return true;
  }

  /**
   * Linear search of installed bundles, comparing each bundleKey with requestURI; bundles whose
   * metadata throws are skipped. When nothing matches it logs and returns null, which the callers
   * treat as nothing to do.
   */
  private Bundle getBundle(Request i_req) {

    Bundle[] l_installedBundles = resManager.getContext().getBundles();
    if (l_installedBundles != null) {
      for (int i = 0; i < l_installedBundles.length; i++) {
        com.ibm.osg.smf.Bundle l_thisBundle = com.ibm.osg.smf.Bundle.of(l_installedBundles[i]);
        if (l_thisBundle.getBundleId() > 0) {
          try {
            String l_key = (String) ((Dictionary) l_thisBundle.getMetadata()).get("bundleKey");
            if ((l_key != null) && (l_key.equals(i_req.requestURI)))
              return l_thisBundle;
          }
          catch (BundleException e) {
          }
        }
      }
    }
    resManager.log(LogService.LOG_ERROR, new StringBuffer().append("Bundle in server's request not found ").append(i_req.requestURI).toString(), null);
    return null;
  }

  /**
   * Look up a bundle context property by name, and return it or the default if undefined.
   */
  public String getProperty(String i_name, String i_default) {

    String l_propVal = getProperty(i_name);
    if (l_propVal != null)
      return l_propVal;
    else
      return i_default;
  }

  /**
   * Look up a bundle context property by name, and return it or null if undefined.
   */
  public String getProperty(String i_name) {

    return resManager.getContext().getProperty(i_name);
  }

  /**
   * Returns the base URL of the primary EServer, or an empty string if
   * no server is configured.
   */
  protected String getServerURI() {

    String l_name = null;
    l_name = getProperty("com.ibm.osg.smf.bd.server");
    // An empty base makes the queue and admin URLs bare paths such as /QUEUE, which new URL
    // rejects. Server exchanges then fail and are logged.
    if (l_name == null)
      return "";

    String l_webAppName = null;
    l_webAppName = getProperty("com.ibm.osg.smf.bd.server.webappname");
    if (l_webAppName == null || l_webAppName.equals("$CDSVAME")) {
      l_webAppName = "/servlet";
    }
    String servlet;
    if (l_webAppName.equals("/servlet")) {
      servlet = "/com.ibm.ive.eccomm.server.EServer";
    }
    else {
      servlet = "/EServer";
    }
    StringBuffer l_sb = new StringBuffer(80);
    l_sb.append("http://");
    l_sb.append(l_name);
    l_sb.append(l_webAppName);
    l_sb.append(servlet);
    return l_sb.toString();
  }

  /**
   * Returns the URL of the job queue on the primary EServer.
   */
  protected String getJobServerURL() {

    StringBuffer l_sb = new StringBuffer(80);
    l_sb.append(getServerURI());
    l_sb.append("/QUEUE");
    return l_sb.toString();
  }

  /**
   * Returns the URL of the session administration on the primary EServer.
   */
  protected String getSessionServerURL() {

    StringBuffer l_sb = new StringBuffer(80);
    l_sb.append(getServerURI());
    l_sb.append("/ADMIN");
    return l_sb.toString();
  }

  /**
   * Always sets the status, but writes the XML Reply body only for status 0 or 400. Replies with
   * 200, 202, 409 and 500 therefore carry only a status.
   */
  private void genHttpReply(HttpServletResponse i_response, int i_status, int i_code, String i_msg) {

    i_response.setStatus(i_status);
    if ((i_status == 0) || (i_status == HttpURLConnection.HTTP_BAD_REQUEST)) {
      i_response.setHeader("Content-type", "text/xml");
      try {
        PrintWriter out = i_response.getWriter();
        out.println("<?xml version=\"1.0\" standalone=\"no\"?>");
        out.println("<!DOCTYPE Message SYSTEM \"/dtds/RBA/RBA.dtd\"><Message Version=\"1.0\">");
        out.println("<Reply Status=\"");
        out.println(i_code);
        out.println("\" Reason=\"");
        out.println(XmlParser.stringToPcdata(i_msg));
        out.println("\"/></Message>");
        out.flush();
      }
      catch (IOException e) {
        resManager.log(LogService.LOG_ERROR, "Error producing XML message!", e);
      }
    }
  }

  /**
   * Builds the GetQueuedRequest message. Without a session, SessionID is empty because
   * getSessionKey returns an empty string.
   */
  private String getQueueMessage() {

    StringBuffer l_queueMsg = new StringBuffer();
    l_queueMsg.append("<?xml version=\"1.0\" standalone=\"no\"?>\r\n");
    l_queueMsg.append("<!DOCTYPE Message SYSTEM \"/dtds/RBA/JobMgt.dtd\">\r\n<Message Version=\"1.0\">\r\n");
    l_queueMsg.append("<Request Action=\"GetQueuedRequest\" SessionID=\"");
    l_queueMsg.append(XmlParser.stringToPcdata(getSessionKey()));
    l_queueMsg.append("\"/>\r\n</Message>");
    return l_queueMsg.toString();
  }

  /**
   * Same shape as getQueueMessage, but asks only for the queue length.
   */
  private String getQueueStatusMessage() {

    StringBuffer l_queueMsg = new StringBuffer();
    l_queueMsg.append("<?xml version=\"1.0\" standalone=\"no\"?>\r\n");
    l_queueMsg.append("<!DOCTYPE Message SYSTEM \"/dtds/RBA/JobMgt.dtd\">\r\n<Message Version=\"1.0\">\r\n");
    l_queueMsg.append("<Request Action=\"GetQueueLength\" SessionID=\"");
    l_queueMsg.append(XmlParser.stringToPcdata(getSessionKey()));
    l_queueMsg.append("\"/>\r\n</Message>");
    return l_queueMsg.toString();
  }

  /**
   * Builds the JobComplete report: status 0 for success or -1 for failure, plus the reason text
   * and the JobID taken from the job's request.
   */
  private String getServerNotificationMessage(int i_status, String i_reason, String i_jobID) {

    StringBuffer l_queueMsg = new StringBuffer();
    l_queueMsg.append("<?xml version=\"1.0\" standalone=\"no\"?>\r\n");
    l_queueMsg.append("<!DOCTYPE Message SYSTEM \"/dtds/RBA/JobMgt.dtd\">\r\n<Message Version=\"1.0\">\r\n");
    l_queueMsg.append("<Request Action=\"JobComplete\" SessionID=\"");
    l_queueMsg.append(XmlParser.stringToPcdata(getSessionKey()));
    l_queueMsg.append("\">\r\n<JobID>");
    l_queueMsg.append(XmlParser.stringToPcdata(i_jobID));
    l_queueMsg.append("</JobID>\r\n<Status>");
    l_queueMsg.append(i_status);
    l_queueMsg.append("</Status>\r\n<Reason>");
    l_queueMsg.append(XmlParser.stringToPcdata(i_reason));
    l_queueMsg.append("</Reason>\r\n</Request>\r\n</Message>");
    return l_queueMsg.toString();
  }

  /**
   * Returns an empty string when no session is held or the key lookup fails; a failed lookup is
   * also logged.
   */
  private synchronized String getSessionKey() {

    if (rbaSession != null) {
      try {
        return new String(resManager.getSessionService().getSession(rbaSession).getKey());
      }
      catch (SessionException e) {
        resManager.log(LogService.LOG_ERROR, "Error obtaining session key", e);
      }
    }
    return "";
  }

  private void initialize(RBAActivator bdContext) {

    resManager = bdContext;
    // Assuming an empty queue at first means the thread sleeps until requestQueueLength, called
    // next, reports jobs.
    performingInstall = false;
    serverQueueEmpty = true;
    // The thread must be stored in queueProcessor before it starts, because its loop exits as soon
    // as it is not that field.
    queueProcessor = new RequestProcessingThread(this);
    queueProcessor.start();
    // Runs on the constructing thread, so the constructor waits for this network exchange.
    requestQueueLength();
  }

  /**
   * Test-and-set under the object's monitor. It returns false without waiting if an install is
   * already running.
   */
  private synchronized boolean obtainInstallLock() {

    if (performingInstall)
      return false;
    performingInstall = true;
    return true;
  }

  private void performUpdateOrInstallRequest(Request i_req) throws Exception {
    try {
      // Update replaces the bundle found by URI and does nothing if none matches. Every other
      // action installs from smfbd:/ followed by the bundle Name; for example, Name foo gives
      // smfbd:/foo.
      if (i_req.request.equals("Update")) {
        Bundle l_bundleToUpdate = getBundle(i_req);
        if (l_bundleToUpdate != null)
          l_bundleToUpdate.update();
      }
      else {
        resManager.getContext().installBundle(new StringBuffer().append("smfbd:/").append(i_req.requestBundleName).toString());
      }
    }
    catch (BundleException e) {
      // Logged here and rethrown, so the callers can also report the failure.
      resManager.log(LogService.LOG_ERROR, "Error installing bundle at server's request", e);
      throw e;
    }
  }

  private void performStartRequest(Request i_req) throws Exception {

    // An unmatched URI is only logged by getBundle, and the start is skipped.
    Bundle l_bundleToStart = getBundle(i_req);
    if (l_bundleToStart != null)
      l_bundleToStart.start();
  }

  private void performStopRequest(Request i_req) throws Exception {

    Bundle l_bundleToStop = getBundle(i_req);
    if (l_bundleToStop != null)
      l_bundleToStop.stop();
  }

  private void performUninstallRequest(Request i_req) throws Exception {

    // An unmatched URI is only logged by getBundle, and the uninstall is skipped.
    Bundle l_bundleToUninstall = getBundle(i_req);
    if (l_bundleToUninstall != null)
      l_bundleToUninstall.uninstall();
  }

  private synchronized void releaseInstallLock() {

    // Cleared under the same monitor as obtainInstallLock, so a retry loop waiting for the lock
    // sees the change.
    performingInstall = false;
  }

  /**
   * Reverses establishSession: it ungets the session and detaches it from the framework service.
   * Nulling rbaSession makes getSessionKey return an empty string until the next establishSession.
   */
  private synchronized void releaseSession() {

    if (rbaSession != null) {
      resManager.getSessionService().ungetSession(rbaSession);
      IveSMFService l_fw = resManager.getFrameworkService();
      if (l_fw != null)
        l_fw.changeSessionReference(rbaSession, null);
      rbaSession = null;
    }
  }

  /**
   * Asks the queue for its length and updates serverQueueEmpty. Unlike the polling loop, a 400
   * here is never parsed; it always leads to the expire step.
   */
  private void requestQueueLength() {

    if (establishSession()) {
      InputStream l_in = null;
      HttpURLConnection l_conn = null;
      OutputStream l_out = null;
      URL l_url = null;
      try {
        Session l_session = resManager.getSessionService().getSession(rbaSession);
        l_url = new URL(getJobServerURL());
        l_conn = (HttpURLConnection) l_url.openConnection();
        l_conn.setRequestMethod("POST");
        l_conn.setRequestProperty("Content-type", "text/xml");
        l_conn.setDoOutput(true);
        l_conn.setDoInput(true);
        byte[] msg = getQueueStatusMessage().getBytes();
        l_out = l_conn.getOutputStream();
        l_out.write(msg);
        l_out.flush();
        try {
          if (l_conn.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            l_out.close();
            l_conn.disconnect();
            // The request is resent only if the session is active again after being marked
            // expired.
            l_session.expired();
            if (l_session.getState() == Session.STATE_ACTIVE) {
              l_conn = (HttpURLConnection) l_url.openConnection();
              l_conn.setRequestMethod("POST");
              l_conn.setRequestProperty("Content-type", "text/xml");
              l_conn.setDoOutput(true);
              l_conn.setDoInput(true);
              msg = getQueueStatusMessage().getBytes();
              l_out = l_conn.getOutputStream();
              l_out.write(msg);
              l_out.flush();
            }
          }
          // Only 200 is accepted here; 410 is not.
          if (l_conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            Request requestFromServer = new Request();
            l_in = l_conn.getInputStream();
            new XmlParser(new MessageParser(this, requestFromServer)).parse(l_in);
            serverQueueEmpty = Integer.parseInt(requestFromServer.requestQueueLength) < 1;
          }
          else
            resManager.log(LogService.LOG_ERROR, "Unable to sync: Bad HTTP transaction", null);
        }
        finally {
          if (l_in != null)
            l_in.close();
          l_out.close();
          l_conn.disconnect();
        }
      }
      catch (Exception e) {
        resManager.log(LogService.LOG_ERROR, "Error syncing with server queue", e);
      }
      finally {
        // The session is dropped whatever the outcome of the exchange.
        releaseSession();
      }
    }
    else
      resManager.log(LogService.LOG_ERROR, "Unable to establish session with server", null);
  }

  void setResourceInventory(ResourceInventory i_inventory) {

    // Package-private setter; until it is called, inventory replies have an empty Registry.
    resourceInventory = i_inventory;
  }
}
