/*
 * Backs the web admin page that lists one device's bundles. changeBundleStatus first queues a push
 * job that uninstalls, starts, stops or updates one bundle. getBundleStatus only shows the page,
 * and also works out which active bundles the device lacks. Both read the station from the
 * request, fetch the device inventory over its session, and fill clientStatus through
 * DeviceInventory.setClientStatus. They then replace its bundle list with database records and
 * hand this object to PageBuilder, which calls getBundleStatusCallback with template lines. The
 * request methods store results in instance fields that the callback reads later, so the callback
 * only sees what the preceding method left there.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.common.EHttpClientResponse;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.AdminImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.InstallationManager;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;
import com.ibm.ive.eccomm.server.impl.web.WebErrorOutputHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeviceBundleStatus implements WebConstants,WebServerAdminConstants, EConstants,InterfaceConstants, ServerConstants
{
    /**
     * Database connection given at construction and shared by AdminImplWeb, DatabaseFactory and
     * InstallationManager in every request method.
     */
    protected DataConnection connection = null;
    protected AdminImplWeb webAdmin = null;
    /**
     * Passed with errorMessage to WebTools.checkDefaultCallback for every template line.
     * changeBundleStatus sets it to the job response, and the three-argument getBundleStatus may
     * set it.
     */
    protected String infoMessage = null;
    protected String errorMessage = null;
    /**
     * Taken from the StationID request parameter and substituted, HTML-encoded, for $$STATIONID$$
     * in plain template lines.
     */
    protected String stationID = null;
    /**
     * Created once in the constructor. setClientStatus fills its status list, the request methods
     * replace its bundle list, and the callback reads both plus getSortedKeys.
     */
    protected ClientStatus clientStatus = null;
    /**
     * Set only by the three-argument getBundleStatus, together with statusFollowsInstall.
     */
    protected String installationStatusMessage = null;
    protected boolean statusFollowsInstall = false;
    /**
     * Names of active, non-system bundles from the database minus those installed on the device.
     * Only getBundleStatus fills it; after changeBundleStatus it keeps whatever it held, starting
     * empty.
     */
    protected Vector  availableBundles = new Vector();
    /**
     * Makes the first $$LOOP$$ line print the available bundles and later $$LOOP$$ lines print
     * installed bundles. Nothing resets it, so a second render by the same instance skips the
     * available list.
     */
    protected boolean availableBundlesProcessed = false;

    public DeviceBundleStatus(DataConnection con)
    {
        connection = con;
        clientStatus = new ClientStatus();
    }

    /**
     * Escapes the five HTML-significant characters so device and request values cannot inject
     * markup into the page. Null passes through as null. Example: a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;.
     */
    private static String htmlEncode(String text)
    {
        if(text == null)
            return null;
        StringBuffer buf = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch(c)
            {
                case '<':  buf.append("&lt;");   break;
                case '>':  buf.append("&gt;");   break;
                case '&':  buf.append("&amp;");  break;
                case '"':  buf.append("&quot;"); break;
                case '\'': buf.append("&#39;");  break;
                default:   buf.append(c);
            }
        }
        return buf.toString();
    }
    
    /**
     * Queues one operation for one bundle on the station, then shows the refreshed status page.
     * Only the strings UninstallBundle, StartBundle, StopBundle and UpdateBundle set a request
     * type and description on the job. Every failure is shown as an error page rather than thrown,
     * unless rendering that page fails too.
     */
    public void changeBundleStatus(HttpServletRequest req, HttpServletResponse res, String operation) throws ServletException, IOException
    {

        DataAccess db = null;
        EHttpClientResponse response = null;
        InterchangeDocument inv = null;
        PushInstallJob       pushJob = null;
        PushInstallTask      pushTask = null;
        BundleInfoImpl       bundleInfo = null;
        StationImpl          station = null;
        SessionImpl          session = null;

        try
        {
        	// A missing user ID is raised as a plain Exception, which the outer catch turns into
        	// the error page.
        	String userID = WebTools.extractUserID(req);
            if((userID == null)|| (userID.length() == 0))
                throw new Exception("Missing Parameter: UserID");

            webAdmin = new AdminImplWeb(connection);

            stationID = req.getParameter("StationID");
            if(stationID == null)
                throw new ServletException("StationID is Required");

            
            //
            // Prepare the Bundle Install Job and Tasks
            //

            String bundleURI = req.getParameter("BundleURI");
            if(bundleURI == null)
                throw new ServletException("BundleURI is Required");

            pushJob = new PushInstallJob();
            pushJob.setUserInitiated(userID);
            // The URI arrives with ~ in place of &, and this restores it before the database
            // lookup. For example, /b~v=1 becomes /b&v=1.
            bundleURI = Tools.changeAll("~","&",bundleURI);                // Invalid char
            // The deadline is 30 days ahead: 30*24*60*60*1000 = 2,592,000,000 ms. The L suffix
            // keeps the product in long arithmetic, since it exceeds the int maximum of
            // 2,147,483,647.
            pushJob.setDateNotLaterThan(new Date( (new Date()).getTime() + 30L*24*60*60*1000));

            pushTask = new PushInstallTask();
            db = DatabaseFactory.getAccess(connection);
            // The database record for the URI supplies the name and version copied into the task.
            bundleInfo =  db.selectBundleInfoByBndURI(bundleURI);
            pushTask.setBundleURL(bundleURI);
            pushTask.setBundleName(bundleInfo.getName());
            
            pushTask.setBundleVersion(bundleInfo.getVersion());
            pushTask.setStationID(stationID);
            //
            // Set the operation in the push task
            //
            if(operation.equals("UninstallBundle"))
            {
                pushTask.setRequestType(REQUEST_UNINSTALL_BUNDLE);
                pushJob.setDescription("Uninstall Bundle");
            }
            else
            if(operation.equals("StartBundle"))
            {
                pushTask.setRequestType(REQUEST_START_BUNDLE);
                pushJob.setDescription("Start Bundle");
            }
            else
            if(operation.equals("StopBundle"))
            {
                pushTask.setRequestType(REQUEST_STOP_BUNDLE);
                pushJob.setDescription("Stop Bundle");
            }
            else
            if (operation.equals("UpdateBundle"))
            {
            	pushTask.setRequestType(REQUEST_UPDATE_BUNDLE);
                pushJob.setDescription("Update Bundle");
            }
			// The job carries this single task and goes to addPushUninstallJob for all four
			// operations. The returned text becomes the info message shown on the page.
			pushJob.addTask(pushTask);
			InstallationManager instManager = new InstallationManager(connection);
			String jobResponse = instManager.addPushUninstallJob(pushJob);
			this.infoMessage = jobResponse;
            //
            // Get Device Software Inventory
                       
            station = webAdmin.getStation(stationID);
            session = ((AdminImpl)webAdmin).getStationSession(station);
            try
            {
                
            response = DeviceAdministration.getInventory(session);
            }
            catch(ServerException se)
            {
                // Maps the session failure to a short message for the error page.
                // CONNECTION_FAILED gives Device Not Connected, the three session codes give
                // Device Session Failure, and any other status gives Internal Error.
                switch (se.getStatus())
                {
                case CONNECTION_FAILED:
                    throw new Exception("Device Not Connected");
                case CONNECTION_LOST:
                case PARTNER_SERVER_ERROR:
                case PARTNER_APPLICATION_ERROR:
                    throw new Exception("Device Session Failure");
                default:
                    throw new Exception("Internal Error");
                }
            }

            // The reply content is parsed into clientStatus, which leaves the device's bundle
            // statuses keyed by the URI or name the device reported.
            inv = (InterchangeDocument) response.getContent();
            DeviceInventory.setClientStatus(clientStatus,inv);
            Hashtable installedBundles = clientStatus.getBundleStatusList();

            // Builds a bundle list keyed by each database record's bundle URI. A key starting with
            // / is treated as a URI, and any other key as a bundle name. Keys containing & or
            // yielding no bundle key are skipped. If the status list is null or empty, the bundle
            // list is left as it was.
            if(installedBundles != null  && installedBundles.size() != 0)
            {
                String             key = null;
                Hashtable          bundles = new Hashtable();
                bundleInfo = null;

                for(Enumeration e = installedBundles.keys(); e.hasMoreElements();)
                {
                    key = (String) e.nextElement();
                    if(key.startsWith("/"))                            // Pull URI
                        bundleInfo = new BundleInfoImpl(key);
                    else                                               // Alternate URI (Name)
                    {
                        bundleInfo = new BundleInfoImpl();
                        bundleInfo.setName(key);
                    }

                    if((key.indexOf("&") < 0 )&& (bundleInfo.getBundleKey() != null) && (bundleInfo.getBundleKey().length() > 0))
                    {
                        bundleInfo = db.selectBundleInfoByKey(bundleInfo.getBundleKey());
                        bundles.put(bundleInfo.getBundleURI(),bundleInfo);
                    }
                }
                clientStatus.setBundleList(bundles);
            }
        
            //
            // Display the information
            //

            PageBuilder pageBuilder = new PageBuilder(false,
                                                      req,
                                                      res,
                                                      this,
                                                      "getBundleStatusCallback");

            // PageBuilder gets this object and the callback's name as a string, so renaming
            // getBundleStatusCallback requires changing this string too.
            pageBuilder.generateResponse("devicebundlestatus.html",res);
        }
        catch(Exception e)
        {
            // Renders the same template in error mode with a handler carrying the failure text
            // after a line break. A failure here surfaces as a ServletException after its stack
            // trace is printed.
            try
            {
                PageBuilder pageBuilder = new PageBuilder(true,
                                                          req,
                                                          res,
                                                          new WebErrorOutputHandler("Unable to get Bundle Status.<br>\r\n" + e.getMessage()),
                                                          "errorOutputCallback");
                pageBuilder.generateResponse("devicebundlestatus.html",res);
            }
            catch(Exception pe)
            {
            	pe.printStackTrace();
                throw new ServletException("PageBuilder - Exception: "+pe.getMessage());
            }
        }
        
    }

    /**
     * Shows the status page without queuing any job. Unlike changeBundleStatus, it rejects an
     * unknown station or a station without a session, and it also computes availableBundles.
     */
    public void getBundleStatus(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        DataAccess db = null;
        EHttpClientResponse response = null;
        InterchangeDocument inv = null;
        BundleInfoImpl       bundleInfo = null;
        StationImpl          station = null;
        SessionImpl          session = null;

        try
        {
            webAdmin = new AdminImplWeb(connection);

            stationID = req.getParameter("StationID");
            if(stationID == null)
                throw new ServletException("StationID is Required");

            //
            // Get Device Software Inventory
            //
            
            station = webAdmin.getStation(stationID);
            // The station ID comes from the request and ends up in the HTML error page, so it is
            // encoded first.
            if(station == null)
                throw new ServletException("Invalid stationID: "+htmlEncode(stationID));
            
            session = ((AdminImpl)webAdmin).getStationSession(station);
            if(session == null)
                throw new ServletException("No Session established for: "+htmlEncode(stationID));
            
            try
            {
                
            response = DeviceAdministration.getInventory(session);
            }
            catch(ServerException se)
            {
                switch (se.getStatus())
                {
                case CONNECTION_FAILED:
                    throw new Exception("Device Not Connected");
                case CONNECTION_LOST:
                case PARTNER_SERVER_ERROR:
                case PARTNER_APPLICATION_ERROR:
                    throw new Exception("Device Session Failure");
                default:
                    throw new Exception("Internal Error");
                }
            }

            inv = (InterchangeDocument) response.getContent();
            DeviceInventory.setClientStatus(clientStatus,inv);
            Hashtable installedBundles = clientStatus.getBundleStatusList();

            //
            // Determine what bundles are active and which are not
            //

            db = DatabaseFactory.getAccess(connection);
            // Replaces the previous vector. The loop below removes the name of each installed
            // bundle it resolves, leaving only the bundles the device does not have.
            availableBundles = db.selectActiveDistinctNonSystemBundleNames();
            
            if(installedBundles != null  && installedBundles.size() != 0)
            {
                String             key = null;
                String             status = null;
                Hashtable          bundles = new Hashtable();
                bundleInfo = null;

                for(Enumeration e = installedBundles.keys(); e.hasMoreElements();)
                {
                    key = (String) e.nextElement();
                    status = (String) installedBundles.get(key);
                    if(key.startsWith("/"))                            // Pull URI
                        bundleInfo = new BundleInfoImpl(key);
                    else                                               // Alternate URI (Name)
                    {
                        bundleInfo = new BundleInfoImpl();
                        bundleInfo.setName(key);
                    }

                    if( (key.indexOf("&") < 0) &&   // & is invalid character in a URI
                        (bundleInfo.getBundleKey() != null) && (bundleInfo.getBundleKey().length() > 0))
                    {
                        bundleInfo = db.selectBundleInfoByKey(bundleInfo.getBundleKey());
                        bundles.put(bundleInfo.getBundleURI(),bundleInfo);
                        // removeElement drops only the first equal name, which is enough for a
                        // list of distinct names.
                        availableBundles.removeElement(bundleInfo.getName());
                    }
                }
                clientStatus.setBundleList(bundles);
            }
        
            //
            // Display the information
            //

            PageBuilder pageBuilder = new PageBuilder(false,
                                                      req,
                                                      res,
                                                      this,
                                                      "getBundleStatusCallback");

            pageBuilder.generateResponse("devicebundlestatus.html",res);
        }
        catch(Exception e)
        {
            try
            {
                PageBuilder pageBuilder = new PageBuilder(true,
                                                          req,
                                                          res,
                                                          new WebErrorOutputHandler("Unable to get Bundle Status.<br>\r\n" + e.getMessage()),
                                                          "errorOutputCallback");
                pageBuilder.generateResponse("devicebundlestatus.html",res);
            }
            catch(Exception pe)
            {
            	pe.printStackTrace();
                throw new ServletException("PageBuilder - Exception: "+pe.getMessage());
            }
        }
        
    }

    /**
     * Shows the page after an installation request. A non-empty installMessage is shown as an
     * error, while a null or empty one is replaced by Bundle Installation Initiated and shown as
     * info. Both message fields must be set before delegating, because the callback reads them
     * while the page renders.
     */
    public void getBundleStatus(HttpServletRequest req,
                                HttpServletResponse res,
                                String installMessage) throws ServletException, IOException
    {        
        statusFollowsInstall = true;
        installationStatusMessage = installMessage;

        if((installationStatusMessage != null) && (installationStatusMessage.length() != 0))
            errorMessage = installationStatusMessage;
        else
        {
            installationStatusMessage = "Bundle Installation Initiated";
            infoMessage = installationStatusMessage;
        }
        getBundleStatus(req, res);
    }

    /**
     * Handles each template line. Lines starting with $$LOOP$$ are row templates: the first prints
     * one row per available bundle, and any later one prints one row per installed bundle with its
     * fields filled in. Other lines are printed with $$STATIONID$$ replaced, except lines holding
     * the error or info placeholders, which are not printed here.
     */
    public void getBundleStatusCallback(PrintWriter out, String line) throws Exception
    {
        String             statusMessage = null;
        Hashtable          bundleList = null;
        Hashtable          statusList = null;
        String[]           keys = null;
        BundleInfoImpl     bundleInfo = null;
        String             value = null;

        WebTools.checkDefaultCallback(out, line, errorMessage,infoMessage);

        if(line.startsWith("$$LOOP$$"))
        {
            // Removing the marker leaves the bare row template that is copied for each bundle.
            line = Tools.changeAll("$$LOOP$$", "",line);
            

            if( availableBundlesProcessed == false)
            {
               availableBundlesProcessed = true; 
               for(int i = 0; i < availableBundles.size(); i++)
               {
                   value = (String) availableBundles.elementAt(i);
                   // Prints one copy of the row per name. An empty vector prints nothing but still
                   // uses up the first loop line.
                   out.print(Tools.changeAll("$$AVAILABLE_BUNDLE_NAME$$",htmlEncode(value),line));
               }
               out.flush();
               return;               
            }

            bundleList = clientStatus.getBundleList();
            statusList = clientStatus.getBundleStatusList();
            // With no resolved bundles, the loop line produces no output.
            if((bundleList == null) || (bundleList.size() == 0))
                return;

            keys = clientStatus.getSortedKeys();
            String         key = null;
            // Each substitution overwrites line, so every row restarts from this saved template.
            String         original = line;
            
            for(int i = 0, endi = keys.length; i < endi; i++)
            {
                line = original;
                key = keys[i];
                bundleInfo = (BundleInfoImpl) bundleList.get(key);
                // Looks up the status by the same key as the bundle record. A missing entry shows
                // as "-".
                statusMessage = (String) statusList.get(key);
                value = null;


                //
                // Bundle URI
                //

                value = bundleInfo.getBundleURI();
                // Every field follows the same rule: null or empty shows as "-", and anything else
                // is HTML-encoded. For example, a null version turns $$VERSION$$ into "-".
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$BUNDLE_URI$$",htmlEncode(value),line);

                //
                // Bundle Status Message
                //

                value = statusMessage;
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$BUNDLE_STATUS$$",htmlEncode(value),line);

                //
                // Name
                //

                value = bundleInfo.getName();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$BUNDLE_NAME$$",htmlEncode(value),line);

                //
                // Version
                //

                value = bundleInfo.getVersion();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$VERSION$$",htmlEncode(value),line);

                //
                // Processor
                //

                value = bundleInfo.getProcessor();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$PROCESSOR$$",htmlEncode(value),line);

                //
                // AddressLength
                //

                value = bundleInfo.getAddressLength();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$ADDRESS_LENGTH$$",htmlEncode(value),line);

                //
                // Endian
                //

                value = bundleInfo.getEndian();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$ENDIAN$$",htmlEncode(value),line);

                //
                // OS
                //

                value = bundleInfo.getOS();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$OS$$",htmlEncode(value),line);

                //
                // OSVersion
                //

                value = bundleInfo.getOSVersion();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$OS_VERSION$$",htmlEncode(value),line);

                //
                // VM
                //

                value = bundleInfo.getVM();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$VM$$",htmlEncode(value),line);

                //
                // ImplType
                //

                value = bundleInfo.getImplType();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$IMPL_TYPE$$",htmlEncode(value),line);

                //
                // Language
                //

                value = bundleInfo.getLanguage();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$LANGUAGE$$",htmlEncode(value),line);

                //
                // Country
                //

                value = bundleInfo.getCountry();
                if(value == null || value.length() < 1)
                    value = "-";
                line = Tools.changeAll("$$COUNTRY$$",htmlEncode(value),line);



                // Prints one filled row per sorted key, without a separator between rows.
                out.print(line);
            }

            out.flush();
            return;
        }
        
        // These two placeholders are left to checkDefaultCallback, so such lines are not printed
        // again here.
        if((line.indexOf("$$ERROR_MESSAGE$$") == -1) && (line.indexOf("$$INFO_MESSAGE$$") == -1))
        {
            line = Tools.changeAll("$$STATIONID$$",htmlEncode(stationID),line);        
            out.print(line);
            out.flush();
        }
        
    }

}
