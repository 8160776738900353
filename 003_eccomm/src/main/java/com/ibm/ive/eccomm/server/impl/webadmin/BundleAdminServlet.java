/*
 * Serves web-browser administration of bundles, push installs and type configurations. GET and
 * POST both go to one handler, which first checks the caller's session and then picks an operation
 * from the FUNCTION request parameter. The request and response are handed to a new BundleAdmin,
 * or for one function a MenuCreator, built on the service context's connection, and that object
 * writes the reply. A multipart form upload overrides FUNCTION and is always treated as a type
 * configuration upload. Any failure, including a missing or unknown function, reaches the
 * container as a ServletException that carries only the original message.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.impl.web.WebServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is to manage bundles for users and stations. It allows the administration
 * of bundles using the web browser. 
 *
 */

public class BundleAdminServlet extends WebServlet {
    /**
     * Constructor
     */
	public BundleAdminServlet() {
		super();
	}
	
    /**
     * GET and POST are handled identically, so every FUNCTION value works with either method and
     * the caller chooses by form or link style alone.
     */
    public void doGet(HttpServletRequest req,
            HttpServletResponse resp)
            throws ServletException {

        processRequest(req, resp);

    }
    
    public void doPost(HttpServletRequest req,
            HttpServletResponse resp)
            throws ServletException {

    		processRequest(req, resp);

    }

    /**
     * The order of steps matters: the session is verified before any parameter is read, so an
     * unverified caller never reaches a handler. After that, the content type may override
     * FUNCTION, and then exactly one branch of the chain runs.
     */
    private void processRequest(HttpServletRequest request,
		HttpServletResponse resp) throws ServletException {
    	
        String function = null;

        try {
            // verifySession comes from WebServlet. A false result ends the request here with no
            // dispatch, and this method writes nothing further to the response.
            if (!verifySession(request, resp, 1)) { // session could not be verified
                return;
            }
        }
        catch (Exception ignore) {
            // An exception from the session check is turned into a ServletException whose message
            // puts an HTML line break and CRLF before the cause's message.
            throw new ServletException("Unable to verify session.<br>\r\n" + ignore.getMessage());
        }
  
        try {

            // The standard getParameter does not read fields from a multipart/form-data body, so
            // for uploads the content type, not FUNCTION, selects the handler.
            function = request.getParameter("FUNCTION");
            String contentType=request.getContentType();

			// multipart requests are always configuration uploads
			if ((contentType!=null) && 
				(contentType.toLowerCase().startsWith("multipart/form-data"))) {
				// The comparison is made on the lowercased header, so a value such as
				// "Multipart/Form-Data; boundary=xyz" still matches and any FUNCTION value on such
				// a request is ignored.
				function="UploadImpltypeConfiguration"; //$NON-NLS-1$
			}
            
            // Reached only for non-multipart requests without FUNCTION. The message becomes the
            // ServletException message in the catch below.
            if (function == null) {
                throw new Exception("Parameter is missing: Function");
            }

            // Names are compared with equals, so matching is exact and case-sensitive:
            // "setuserrights" falls through to the invalid-function branch. Each branch builds a
            // new BundleAdmin per request, so no handler state survives between requests, and the
            // first matching branch wins.
            if (function.equals("SetUserRights")) { // assign bundle to user //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.setUserRights(request,resp);
            }
            else if (function.equals("SetUserRightsPage")) { // show page to assign bundle to user //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.setUserRightsPage(request,resp);
            }
            else if (function.equals("RemoveUserRights")) { // remove bundle from user //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.removeUserRights(request,resp);
            }
            else if (function.equals("UserRightsPage")) { // show user rights page //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.userRightsPage(request,resp);
            }
            else if (function.equals("StationRightsPage")) { // show station rights page //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.stationRightsPage(request,resp);
            }
            else if (function.equals("SetStationRights")) { // assign bundle to station //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.setStationRights(request,resp);
            }
            else if (function.equals("SetStationRightsPage")) { // show page to assign bundle to station //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.setStationRightsPage(request,resp);
            }
            else if (function.equals("RemoveStationRights")) { // remove bundle from station //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.removeStationRights(request,resp);
            }
            else if (function.equals("StationRightsPage")) { // show station rights page //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.stationRightsPage(request,resp);
            }
            else if (function.equals("DeleteBundle")) { // delete specified bundle //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.deleteBundle(request, resp);
            }
            else if (function.equals("UpdateBundle")) { // update bundle //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.updateBundle(request, resp);
            }
            else if (function.equals("EnableBundleList")) { // update list of bundles //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.updateBundleList(request, resp);
            }
            else if (function.equals("DisableBundleList")) { // update list of bundles //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.updateBundleList(request, resp);
            }
            else if (function.equals("DeleteBundleList")) { // update list of bundles //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.updateBundleList(request, resp);
            }
            else if (function.equals("ExportBundle")) { // export bundle //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.exportBundle(request, resp);
            }
            else if (function.equals("ShowBundle")) { // show bundle details //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.showBundle(request, resp);
            }
            else if (function.equals("ShowBundleSpecification")) { // show bundle specification //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.showBundleSpecification(request, resp);
            }
            else if (function.equals("ShowBundleResources")) { // show bundle resources //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.showBundleResources(request, resp);
            }
            else if (function.equals("AllBundle")) { // all bundles //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.allBundle(request, resp);
            }
            else if (function.equals("BundleByName")) { // bundle by name //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.bundleByName(request, resp);
            }
            else if (function.equals("ProcessRegBundles")) { // process registered bundles //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.processRegBundles(request, resp);
            }
            else if (function.equals("ViewRegBundles")) { // view registered bundles //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.viewRegBundles(request, resp);
            }
            else if (function.equals("UpdateBundleGroupMembership")) { // bundle group membership //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.updateGroupMembership(request, resp);
            }
            else if (function.equals("UpdateBundleGroupMembershipPage")) { // show bundle group page //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.updateGroupMembershipPage(request, resp);
            }
            else if (function.equals("PushInstallPage")) { // show the push install page //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.pushInstallPage(request, resp);
            }
            else if (function.equals("PushInstall")) { // issue a push install //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.pushInstall(request, resp);
            }
            else if (function.equals("PushInstallJobView")) { // view a push install job details //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.pushInstallJobView(request, resp);
            }
            else if (function.equals("PushInstallTaskView")) { // view a push install task details //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.pushInstallTaskView(request, resp);
            }
            else if (function.equals("PushInstallJobDelete")) { // delete a push install job //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.pushInstallJobDelete(request, resp);
            }
            else if (function.equals("PushInstallTaskDelete")) { // delete a push install task //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.pushInstallTaskDelete(request, resp);
            }
            else if (function.equals("ListImpltypes")) { // show the type configurations //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.listImpltypes(request, resp);
            }
            else if (function.equals("ImpltypeDetails")) { // show type configuration details //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.showImpltypeDetails(request, resp);
            }
            else if (function.equals("UploadImpltypeConfiguration")) { // upload a type configuration //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.uploadImpltypeConfiguration(request, resp);
            }
            else if (function.equals("ExportImpltypeConfiguration")) { // export a type configuration //$NON-NLS-1$
                BundleAdmin bundleAdmin = new BundleAdmin(this.serviceContext.getConnection());
                bundleAdmin.exportImpltypeConfiguration(request, resp);
            }
            else if (function.equals("CreateRightsInterpretationDependentMenu")) { // create the menus for rights interp. config.
                MenuCreator menuCreator = new MenuCreator(this.serviceContext.getConnection());
                menuCreator.createRightsInterpretationDependentMenu(request, resp);
            }
            else {
                // Any value not matched above, for example FUNCTION=Foo, yields the message
                // "Invalid Function: Foo".
                throw new Exception("Invalid Function: " + function);
            }
        }
        catch (Exception e) {
            // Every exception from dispatch or a handler, including ServletExceptions the handlers
            // throw, is rewrapped here with only its message. The original type and stack trace
            // are not chained to the new exception.
            throw new ServletException(e.getMessage());
        }
        
    }    
}
