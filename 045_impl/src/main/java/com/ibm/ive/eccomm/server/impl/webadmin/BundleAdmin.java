/*
 * Serves the bundle-administration pages of a web admin: listing and showing bundles, enabling,
 * disabling, deleting and exporting them, station and user rights, bundle group membership,
 * push-install jobs and tasks, impltype configuration and the bundle registry. Each public request
 * method reads servlet parameters and does its database work through manager objects built on the
 * shared connection. It stores results in instance fields, then hands this object and a callback
 * name to a PageBuilder along with an HTML template. The matching callback receives template
 * fragments, fills $$NAME$$ placeholders from those fields and prints them, so a request method
 * must set its fields before the page is built. Failures become an error page through
 * WebErrorOutputHandler, or set errorMessage for the callback to print.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import static com.ibm.ive.eccomm.server.framework.common.Tools.changeAll;
import static com.ibm.ive.eccomm.server.framework.common.Tools.extractString;
import static com.ibm.ive.eccomm.server.impl.webadmin.WebTools.fillRightHTMLBlanks;
import static com.ibm.ive.eccomm.server.impl.webadmin.WebTools.isGroupMember;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleResource;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.bundlereg.ImplTypeConfigurationManager;
import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.BundleSpecification;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.RightContainer;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.InstallationManager;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import com.ibm.ive.eccomm.server.impl.multipart.MultiPartFileUpload;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;
import com.ibm.ive.eccomm.server.impl.web.WebErrorOutputHandler;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BUNDLE_TYPE_SYSTEM and BUNDLE_TYPE_JXE, used unqualified below, come from the implemented
 * constant interfaces. The fields carry data from a request method to the callback run while that
 * request's page is built.
 */
public class BundleAdmin implements WebConstants, WebServerAdminConstants, ServerConstants, InterfaceConstants {

    /**
     * Every manager object created in this class (BundleManagerWeb, GroupManagerWeb,
     * InstallationManager, AdminImplWeb) is built from this connection, which only the constructor
     * sets.
     */
    protected DataConnection connection = null;

    // For registration/release/delete
    // key = BundleKey
    // value = completion status; null => successful
    protected Hashtable errorTable = new Hashtable();

    /**
     * Taken from the BundleName parameter by bundleByName, updateBundleList and the
     * group-membership methods, then read by their callbacks when the page is filled.
     */
    protected String bundleName = null;
    /**
     * Bundle whose details the detail, resource and specification callbacks print. Those callbacks
     * check it for null before filling any field.
     */
    protected BundleInfoImpl bundleInfo = null;
    /**
     * Both messages are passed to WebTools.checkDefaultCallback by most callbacks. Most request
     * methods reset them to null first, so a message from an earlier request does not reappear.
     */
    protected String infoMessage = null;
    protected String errorMessage = null;
    /**
     * When non-null, registry listing and deletion are limited to this user's registrations. The
     * developer variants set it from the request and the general methods reset it to null.
     */
    protected String developerID = null;
    /**
     * Job whose tasks pushInstallTaskViewCallback lists; it is set from the JobID parameter before
     * the task page is built.
     */
    protected String jobID = null;
    /**
     * Filled by showImpltypeDetails and read by showImpltypeDetailsCallback.
     */
    protected ImplTypeDefinitions impltypeDefinitions = null;

    /**
     * Colours and labels used to build the status labels shown on the bundle detail page.
     */
    protected final String enabledStatusColor = "#0000CC";
    protected final String disabledStatusColor = "#CC0000";

    protected final String enabledStatusText = "ENABLED";
    protected final String disabledStatusText = "DISABLED";

    /**
     * Substituted for $$STATUS$$ by showBundleCallback when the bundle status is 45;
     * disabledMessage is used for any other status.
     */
    protected final String enabledMessage = "<b><small><font face=\"Arial\" color=\"" 
	+ enabledStatusColor
	+ "\">" 
	+ enabledStatusText
	+ "</font></small></b>";

    protected final String disabledMessage = "<b><small><font face=\"Arial\" color=\"" 
	+ disabledStatusColor
	+ "\">" 
	+ disabledStatusText
	+ "</font></small></b>";

    /**
     * Only stores the connection; no database work happens until a request method runs.
     */
    public BundleAdmin(DataConnection connection) {

        this.connection = connection;
    }

    // Encodes plain text for inclusion in an HTML page
    private static String escapeHtml(String s) {

        // Null passes through unchanged, so escaping a missing parameter yields null rather than
        // an exception.
        if (s == null)
            return null;

        // Each of & < > " ' becomes an entity, so a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. The
        // output is never shorter than the input, so the initial capacity is only a lower bound.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Only fills in the error/info message parts of the template
    public void acknowledgeCallback(PrintWriter out, String template) throws Exception {

        // Check errorMessage/infoMessage
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);
    }

    /**
     * Builds allbundle.html with allBundleCallback. If that fails, a second PageBuilder renders
     * errormessage.html with the failure text, and only a failure of that fallback reaches the
     * container as a ServletException.
     */
    public void allBundle(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            PageBuilder builder = new PageBuilder(false, request, response, this, "allBundleCallback");
            builder.generateResponse("allbundle.html", response);
        } catch (Exception e1) {
            try {
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler("Unable to show bundles. <br>\r\n" + e1.getMessage()), "errorOutputCallback");
                builder.generateResponse("errormessage.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Prints one copy of the row template per distinct bundle name; fragments not starting with
     * $$LOOP$$ produce no output from this callback.
     */
    public void allBundleCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;

        if (template.startsWith("$$LOOP$$")) {
            // Removing the marker leaves the row template that is copied once per bundle.
            loopTemplate = changeAll("$$LOOP$$", "", template);

            BundleManagerWeb bundleManager = new BundleManagerWeb(connection);
            Vector bundleNames = bundleManager.getDistinctBundleNames();

            // A null name list prints no rows.
            if (bundleNames != null) {
                for (int i = 0; i < bundleNames.size(); i++) {

                    // changeAll returns a new string with the placeholders gone, so the unfilled
                    // row is saved here and restored after printing. Without the restore, every
                    // later row would repeat the first bundle's name.
                    String temp = loopTemplate;

                    loopTemplate = changeAll("$$BUNDLE_NAME$$", (String) bundleNames.elementAt(i), loopTemplate);
                    // Spaces become %20 for use inside a link, so My Bundle becomes My%20Bundle;
                    // the display copy keeps its spaces.
                    loopTemplate = changeAll("$$BUNDLE_NAME_REF$$", changeAll(" ", "%20", (String) bundleNames.elementAt(i)), loopTemplate);

                    out.print(loopTemplate);
                    loopTemplate = temp;
                }

                out.flush();
                return;
            }
        }
    }

    /**
     * Stores the BundleName parameter in bundleName for bundleByNameCallback, then builds
     * bundlebyname.html; a missing parameter goes straight to the error page.
     */
    public void bundleByName(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            bundleName = request.getParameter("BundleName");
            if (bundleName == null)
                throw new Exception("Parameter is missing: BundleName");

            PageBuilder builder = new PageBuilder(false, request, response, this, "bundleByNameCallback");
            builder.generateResponse("bundlebyname.html", response);

        } catch (Exception e1) {
            try {
                // bundleName is still null here when the parameter was missing; escapeHtml returns
                // null, and the concatenation then reads null.
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler("Unable to show bundles with bundle name: " + escapeHtml(bundleName) + "<br>\r\n" + e1.getMessage()), "errorOutputCallback");
                builder.generateResponse("errormessage.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Handles two kinds of fragment. A $$LOOP$$ row template is printed once per stored bundle
     * with the name in bundleName. Any other fragment without message placeholders only has
     * $$BUNDLE_NAME$$ filled.
     */
    public void bundleByNameCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;

        if (template.startsWith("$$LOOP$$")) {
            loopTemplate = changeAll("$$LOOP$$", "", template);

            BundleManagerWeb bundleManager = new BundleManagerWeb(connection);
            // Uses the bundleName field, so the request method must have set it before the page is
            // built.
            Vector vBundleInfo = bundleManager.getBundleInfoByName(bundleName);

            if (vBundleInfo != null) {

                for (int i = 0; i < vBundleInfo.size(); i++) {

                    String temp = loopTemplate;

                    // Local variable that hides the bundleInfo field, so this listing leaves the
                    // field unchanged.
                    BundleInfoImpl bundleInfo = (BundleInfoImpl) vBundleInfo.elementAt(i);

                    loopTemplate = changeAll("$$KEY$$", bundleInfo.getBundleKey(), loopTemplate);

                    String str = bundleInfo.getVersion();
                    // A null or empty attribute is shown as a dash; the same rule is repeated for
                    // each attribute below.
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$VERSION$$", str, loopTemplate);

                    str = bundleInfo.getProcessor();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$PROCESSOR$$", str, loopTemplate);

                    str = bundleInfo.getAddressLength();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$ADDRESS_LENGTH$$", str, loopTemplate);

                    str = bundleInfo.getEndian();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$ENDIAN$$", str, loopTemplate);

                    str = bundleInfo.getOS();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$OS$$", str, loopTemplate);

                    str = bundleInfo.getOSVersion();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$OS_VERSION$$", str, loopTemplate);

                    str = bundleInfo.getVM();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$VM$$", str, loopTemplate);

                    str = bundleInfo.getImplType();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$IMPL_TYPE$$", str, loopTemplate);

                    str = bundleInfo.getLanguage();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$LANGUAGE$$", str, loopTemplate);

                    str = bundleInfo.getCountry();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$COUNTRY$$", str, loopTemplate);

                    str = bundleInfo.getRomVersion();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$ROM_VERSION$$", str, loopTemplate);

                    str = bundleInfo.getDateReleasedAsString();
                    str = (str == null || (str.length() < 1)) ? "-" : str;
                    loopTemplate = changeAll("$$DATE_RELEASED$$", str, loopTemplate);

                    // 45 is the status extractBundleStatus yields when STATUS is posted and the
                    // one EnableBundleList sets, so it shows YES; any other status shows NO.
                    if (bundleInfo.getStatus() == 45) {
                        loopTemplate = changeAll("$$ENABLED$$", "YES", loopTemplate);
                    } else {
                        loopTemplate = changeAll("$$ENABLED$$", "NO", loopTemplate);
                    }

                    // Any bundle type other than system or JXE is labelled Jar.
                    if (bundleInfo.getBundleType() == BUNDLE_TYPE_SYSTEM) {
                        loopTemplate = changeAll("$$BUNDLE_TYPE$$", "System", loopTemplate);
                    } else if (bundleInfo.getBundleType() == BUNDLE_TYPE_JXE) {
                        loopTemplate = changeAll("$$BUNDLE_TYPE$$", "Jxe", loopTemplate);
                    } else {
                        loopTemplate = changeAll("$$BUNDLE_TYPE$$", "Jar", loopTemplate);
                    }            

                    out.print(loopTemplate);
                    loopTemplate = temp;
                }

                out.flush();
                return;
            }

        } else if ((template.indexOf("$$ERROR_MESSAGE$$") == -1) && (template.indexOf("$$INFO_MESSAGE$$") == -1)) {
            // Fragments holding $$ERROR_MESSAGE$$ or $$INFO_MESSAGE$$ are not printed by this
            // callback; every other non-loop fragment gets the escaped bundle name.
            template = changeAll("$$BUNDLE_NAME$$", escapeHtml(bundleName), template);
            out.print(template);
            out.flush();
        }
    }

    /**
     * Builds one filled copy of the record per resource and concatenates them. An empty vector
     * yields a single row reading No Resource Requirements Specified, with an empty quantity.
     */
    private String createResourceTable(String record, Vector resources) throws Exception {

        String rtnString = "";
        String tempRecord = null;

        if (resources.size() == 0) {
            tempRecord = changeAll("$$RESNAME$$", "No Resource Requirements Specified", record);
            tempRecord = changeAll("$$RESQUANTITY$$", "", tempRecord);
	    rtnString += tempRecord;

        } else {

            for (int i = 0; i < resources.size(); i++) {

                tempRecord = record;

                BundleResource resource = (BundleResource) resources.elementAt(i);
                String quant = "";
                // A negative quantity leaves the quantity cell blank, so quantities 2 and -1 give
                // cells 2 and an empty string.
                if (resource.getQuantity() >= 0) {
                    quant = "" + resource.getQuantity();
                }
                tempRecord = changeAll("$$RESNAME$$", resource.getName(), tempRecord);
                tempRecord = changeAll("$$RESQUANTITY$$", quant, tempRecord);
		
                rtnString += tempRecord;
            }
        }

        return rtnString;
    }

    /**
     * Concatenates one record per RightContainer, filling $$RIGHT_FOR$$, $$RIGHT_TO$$ and $$ID$$;
     * an empty vector returns the empty string, so the table has no rows.
     */
    private String createRightsTable(String record, Vector rights) throws Exception {

        String rtnString = "";
        String tempRecord = null;

        for (int i = 0; i < rights.size(); i++) {

            tempRecord = record;

            RightContainer item = (RightContainer) rights.elementAt(i);
            tempRecord = changeAll("$$RIGHT_FOR$$", item.getRightFor(), tempRecord);
            tempRecord = changeAll("$$RIGHT_TO$$", item.getRightTo(), tempRecord);
            tempRecord = changeAll("$$ID$$", item.getID(), tempRecord);
	    
            rtnString += tempRecord;
        }

        return rtnString;
    }

    /**
     * Same row-building steps for bundle specifications, filling name, specification data and
     * version; an empty vector gives no rows.
     */
    private String createSpecificationTable(String record, Vector specs) throws Exception {

        String rtnString = "";
        String tempRecord = null;

        for (int i = 0; i < specs.size(); i++) {

            tempRecord = record;

            BundleSpecification spec = (BundleSpecification) specs.elementAt(i);
            tempRecord = changeAll("$$NAME$$", spec.getName(), tempRecord);
            tempRecord = changeAll("$$DATA$$", spec.getSpecData(), tempRecord);
            tempRecord = changeAll("$$VERSION$$", spec.getVersion(), tempRecord);

            rtnString += tempRecord;
        }

        return rtnString;
    }

    // BundleKey==null  ==> Exception  (handled in calling method)
    private void deleteBundle(HttpServletRequest request) throws Exception {

        // A missing key and an empty key raise different messages; both exceptions are reported by
        // the public deleteBundle.
        String key = request.getParameter("BundleKey");
        if (key == null)
	    throw new Exception("Parameter is missing: BundleKey! ");

        if (key != null && key.length() > 0) {

	    // infoMessage is set only after removeBundle returns without throwing.
	    new BundleManagerWeb(connection).removeBundle(key);

            // Bundle successfully deleted.
            infoMessage = "Bundle successfully deleted. ";

        } else {
	    throw new Exception("Invalid Parameter value: BundleKey! ");
        }
    }

    /**
     * The DELETE parameter must be present before anything is deleted. On success
     * bundledetail.html is built with acknowledgeCallback, which fills only the message parts.
     */
    public void deleteBundle(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            if (request.getParameter("DELETE") == null) {
                throw new Exception("Missing parameter: DELETE");
            }

            deleteBundle(request);
            PageBuilder builder = new PageBuilder(false, request, response, this, "acknowledgeCallback");
            builder.generateResponse("bundledetail.html", response);

        } catch (Exception e1) {
            try {
                // Delete failure: 
		String templateName = "bundledetail.html";
                // Local variable that hides the errorMessage field; the text goes to
                // WebErrorOutputHandler and the field is left as it was.
                String errorMessage = "Delete Bundle failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse(templateName, response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    // populates the errorTable
    private void deleteRegBundle(HttpServletRequest request) {

        // Every checked element of the form is taken as a bundle key.
        Vector bundleKeys = WebTools.extractCheckedElements(request);

        for (int i = 0; i < bundleKeys.size(); i++) {

	    String bundleKey = (String) bundleKeys.elementAt(i);

	    try 
	    {
		// A failure for one key is recorded in errorTable and the loop goes on, so one bad key
		// does not stop the others.
		BundleManagerWeb bMgr = new BundleManagerWeb(connection);
		// Only the developer's own registered bundles may be deleted
		if (developerID != null && !isDevBundleKey(bMgr, bundleKey)) continue;
		// The stored bundle is removed before its registration record; if removeBundle throws,
		// deleteBundleRegInfo is not reached for that key.
		bMgr.removeBundle(bundleKey);
		bMgr.deleteBundleRegInfo(bundleKey);
	    } 
	    catch (Exception e) 
	    {
                errorTable.put(bundleKey,"Bundle could not be deleted completely.<br>\r\n" + e.getMessage());
            }
        }
    }

    // true if the bundle key is one of the current developer's registered bundles
    private boolean isDevBundleKey(BundleManagerWeb bMgr, String bundleKey) throws Exception {
        // Reloads the developer's registrations on every call, so deleting n keys runs this lookup
        // n times; a null list means the key is not the developer's.
        Vector regInfo = bMgr.getBundleRegInfoForDev(developerID);
        for (int i = 0; regInfo != null && i < regInfo.size(); i++)
            if (bundleKey.equals(((BundleRegInfo) regInfo.elementAt(i)).getBndKey())) return true;
        return false;
    }

    /**
     * Streams the raw bundle bytes as application/octet-stream with an exact Content-Length. Only
     * when a step fails is bundledetail.html built with the error text instead.
     */
    public void exportBundle(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

            if (request.getParameter("EXPORT") == null) {
                throw new Exception("Missing parameter: EXPORT");
            }

            // A missing, empty or unknown BundleKey throws here, before any header or byte is
            // written.
            BundleImpl bundle = getBundleForExport(request);

            response.setContentType("application/octet-stream");
            byte bundleData[] = bundle.getBundleData();
            // getBundleData is read once, so the declared length matches the bytes written.
            response.setContentLength(bundleData.length);
            OutputStream out = response.getOutputStream();
            out.write(bundleData);
            out.close();

        } catch (Exception e1) {
            try {
                // Export failure: 
		String templateName = "bundledetail.html";
                String errorMessage = "Export Bundle failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse(templateName, response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Writes an HTML page listing every defined impltype as a bracketed heading, followed by one
     * isCompatibleWith= line per compatible type, for the user to select and copy.
     */
    public void exportImpltypeConfiguration(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

            String impltype,
		implString = "",
                excludedImpltypes[] = null;

            BundleManagerWeb bundleManager = new BundleManagerWeb(connection);
            // Each name returned here is looked up again below with getImpltypeDetails.
            String impltypes[] = bundleManager.getDistinctImpltypesDefined();            

            response.setContentType("text/html");
            ServletOutputStream out = response.getOutputStream();
	    out.println("<html><body bgcolor=\"#E0EBEB\">");
	    out.println("<center><font face=\"Arial\" color=\"#000080\">");
	    out.println("<small><strong>Select and Copy text you wish to Save</strong></small>");
	    out.println("</font></center><br><br>");

            for (int i = 0; i < impltypes.length; i++) {

                impltype = impltypes[i];
                ImplTypeDefinitions implDefs = bundleManager.getImpltypeDetails(impltype);

	        // For impltype A compatible with B and C the page shows [A], isCompatibleWith=B and
	        // isCompatibleWith=C, each followed by a <br>.
	        out.println("\n<br>["+impltype+"]\n<br>");  // Impltype
		
		Vector strCompTypes = implDefs.getCompatibleTypes();   
		
		for (int j=0; j < strCompTypes.size(); j++) // For each String entry
		    out.println("isCompatibleWith="+(String)strCompTypes.elementAt(j)+"\n<br>");
            }
	    
	    out.println("</body></html>\n<br>");
            // Closing the servlet stream ends the response here.
            out.close();

	} catch (Exception e1) {
	    try {
		// Export failure: 
		String templateName = "bundledetail.html";
		// Reuses the Export Bundle failure text and the bundledetail.html template of
		// exportBundle.
		String errorMessage = "Export Bundle failure: " + e1.getMessage();
		PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
		builder.generateResponse(templateName, response);
	    } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
	}
    }

    // Mechanism to filter out selected bundle name/version
    // Throws exception:
    // - problem occurs: Missing Parameter, Missing version
    //
    // Return - Hashtable with bundle name/version pairs:
    // key = bundle name
    // value = version
    //
    // Comprised of:
    // 1. bundles extracted from any group element
    // 2. bundle data associated with regular individual elements
    private Hashtable extractBundleData(HttpServletRequest request) throws Exception {

        // Individual bundles entered as key/data elements
        Hashtable hBundles = new Hashtable();

        // Complete bundle listing
        Hashtable allBundles = new Hashtable();

        // Groups are expanded into their active bundle names through this manager.
        GroupManagerWeb gMgrWeb = new GroupManagerWeb(connection);

        String version;
        Vector gBundles;
        // Each ticked element is either a bundle group, written as @Grp plus its id, or a plain
        // bundle name.
        Vector checkedElements = WebTools.extractCheckedElements(request);

        // No selection at all is reported as a missing parameter.
        if (checkedElements == null || checkedElements.size() == 0) {
            throw new Exception("Missing Parameter: BundleNames or BundleGroup");
        }

        // JobExpiration is a checkbox on the same form and not a bundle, so it is removed before
        // the loop; removeElement does nothing when it is absent.
        checkedElements.removeElement("JobExpiration");

        for (int i = 0; i < checkedElements.size(); i++) {

            String element = (String) checkedElements.elementAt(i);

            if (element.startsWith("@Grp")) {  // indicates group of bundles
                // For element @Grp7 the group id passed is 7, and every bundle of that group gets
                // an empty version.
                gBundles = gMgrWeb.getActiveBundleNamesForGroup(element.substring("@Grp".length()));
                for (int j = 0; j < gBundles.size(); j++) {
                    allBundles.put((String) gBundles.elementAt(j), "");
                }
            }
            else    // Should be regular individual bundle element
            {
                // A bundle's version selector is posted under the bundle name plus the literal
                // suffix $$VERSION$$, the field name written by pushInstallCallback. The choice
                // Any is stored as the empty string.
                version = request.getParameter(element + "$$VERSION$$");
                if (version == null)
                    throw new Exception("No associated version for BundleName: " + escapeHtml(element));
                else
                    hBundles.put(element, (version.equals("Any")) ? "" : version);
            }
        }

        // Accumulate all specified bundles into single table
        Enumeration e = hBundles.keys();
        String name;

        // Individual entries are copied after the group entries, so a bundle chosen both ways
        // keeps its individual version: group gives A="" and an individual pick gives A="2.0", and
        // the result is A="2.0".
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            allBundles.put(name, (String) hBundles.get(name));
        }
        
        return allBundles;
    }

    // Enabled status if the STATUS parameter is present, disabled otherwise
    private int extractBundleStatus(HttpServletRequest request) {

        // Only the presence of STATUS matters, not its value: present gives 45 and absent gives
        // 46, the same two values updateBundleList writes for enable and disable.
        int status;

        if (request.getParameter("STATUS") == null) {
            status = 46;
        } else {
            status = 45;
        }

        return status;
    }

    // Mechanism to filter out selected stationIDs
    // Throws exception:
    // - problem occurs: Missing Parameter
    //
    // Return - Vector of distinct StationIDs
    private Vector extractStationIDs(HttpServletRequest request) throws Exception {

        String station;
        // Values are either station ids or GROUP followed by a station group id.
        String[] checkedElements = request.getParameterValues("StationIDs");

        if ((checkedElements == null) || (checkedElements.length == 0)) {
            throw new Exception("Missing Parameter: StationIDs");
        }

        Vector finalStations = new Vector();
        // Used as a set keyed by station id, so a station chosen directly and through a group
        // appears once.
        Hashtable validStations = new Hashtable();
        GroupManagerWeb gMgrWeb = new GroupManagerWeb(connection);
        Vector allStations;

        String stationGroupTag = "GROUP"; // Precedes those groups of stations

        for (int i = 0; i < checkedElements.length; i++) {

	    // Indicates group of stations
	    if (checkedElements[i].startsWith(stationGroupTag)) {

		// Strips the prefix, so GROUP12 becomes group id 12; the array element itself is
		// overwritten.
		checkedElements[i] = checkedElements[i].substring(new String(stationGroupTag).length());
		allStations = gMgrWeb.getStationsForGroup(checkedElements[i]);

		for (int j = 0; j < allStations.size(); j++) {

		    // Group members are StationImpl objects, so the id is read from each one.
		    station = ((StationImpl) allStations.elementAt(j)).getID();  // Must reference via ID

		    if (!validStations.containsKey(station))
			validStations.put(station, "");
		}
	    }
	    else 
		validStations.put(checkedElements[i], "");
        }

        // Accumulate all specified stationIDs into single vector
        Enumeration e = validStations.keys();
        // Hashtable key order is unspecified, so the returned order need not match the order of
        // selection.
        while (e.hasMoreElements()) {
            finalStations.addElement((String) e.nextElement());
        }

        return finalStations;
    }

    // BundleKey==null  ==> Exception  (handled by calling method)
    // If bundle exists:
    //		*Sets bundleInfo for subsequent access (RESPONSE callbacks)
    //		*Sets infoMessage (RESPONSE callbacks)
    //
    // Return - bundle
    // - problem occurs: Missing Parameter, bundle does not exist
    //
    private BundleImpl getBundleForExport(HttpServletRequest request) throws Exception {

        // Missing and empty keys give different messages; both are reported by exportBundle.
        String key = request.getParameter("BundleKey");
        if (key == null) {
            throw new Exception("Parameter is missing: BundleKey! ");
        }

        BundleImpl bundle = null;

        if (key != null && key.length() > 0) {

            BundleManagerWeb bManagerWeb = new BundleManagerWeb(connection);
            // A null result is treated as an unknown key.
            bundle = bManagerWeb.getBundle(key);
            if (bundle == null) {
                throw new Exception("Bundle does not exist.");
            } else {
                // A BundleImpl is stored in the bundleInfo field, which is typed BundleInfoImpl.
                bundleInfo = bundle;
                // Bundle successfully exported.
                infoMessage = "Bundle successfully exported. ";
            }
        } else {
            throw new Exception("Invalid Parameter value: BundleKey! ");
        }

        return bundle;
    }

    /**
     * Builds impltypelist.html with listImplTypesCallback, falling back to errormessage.html on
     * failure.
     */
    public void listImpltypes(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            PageBuilder builder = new PageBuilder(false, request, response, this, "listImplTypesCallback");
            builder.generateResponse("impltypelist.html", response);

        } catch (Exception e1) {
            try {
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler("Unable to list impltypes. <br>\r\n" + e1.getMessage()), "errorOutputCallback");
                builder.generateResponse("errormessage.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Prints the row template once per defined impltype, using the same save, fill, print and
     * restore steps as the other list callbacks.
     */
    public void listImplTypesCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;

        if (template.startsWith("$$LOOP$$")) {
            loopTemplate = changeAll("$$LOOP$$", "", template);

            BundleManagerWeb bundleManager = new BundleManagerWeb(connection);
            String implTypes[] = bundleManager.getDistinctImpltypesDefined();

            for (int i = 0; i < implTypes.length; i++) {
                String temp = loopTemplate;
                loopTemplate = changeAll("$$IMPL_TYPE$$", implTypes[i], loopTemplate);
                out.print(loopTemplate);
                loopTemplate = temp;
            }

            out.flush();
            return;
        }
    }

    /**
     * Clears errorTable and developerID, then runs at most one of refresh, delete or release,
     * chosen by which button parameter is present. It then shows bundlerelease.html listing all
     * registrations; a request with none of these buttons just shows the list.
     */
    public void processRegBundles(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            // errorTable must be empty before deleteRegBundle or releaseRegBundle fills it, or
            // failures from an earlier request would be shown again.
            errorTable.clear();  // for refresh
            // A null developerID makes viewRegBundlesCallback list every registration and lets
            // deleteRegBundle delete any key.
            developerID = null;  // for refresh

            // Refresh registered bundles...
            if (request.getParameter("REFRESH") != null) {
                refreshBundleRegistry();
            }
            // Delete registered bundles...
            else if (request.getParameter("DELETE") != null) {
                deleteRegBundle(request);
            }
            // Release registered bundles...
            else if (request.getParameter("RELEASE") != null) {
                releaseRegBundle(request);
            }

            // The page is built before the purge below, so bundles just released or deleted, and
            // their error rows, still appear in this response.
            PageBuilder builder = new PageBuilder(false, request, response, this, "viewRegBundlesCallback");
            builder.generateResponse("bundlerelease.html", response);

            // purge registry entries of deleted/released bundles
            if ((request.getParameter("RELEASE") != null) || (request.getParameter("DELETE") != null)) {
                // The purge runs again only after changes; a plain refresh already purged above.
                refreshBundleRegistry();
            }
        } catch (Exception e1) {
            try {
                String errorMessage = "Unable to release/delete/refresh bundles. <br>\r\n" + e1.getMessage();
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("errormessage.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Developer variant: developerID comes from the request's user id and only REFRESH or DELETE
     * is accepted. The page is bundleregview.html, listing that user's registrations.
     */
    public void processRegBundlesForDev(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            errorTable.clear();  // for refresh

            developerID = WebTools.extractUserID(request);

            // Refresh registered bundles...
            if (request.getParameter("REFRESH") != null) {
                refreshBundleRegistry();
            }
            // Delete registered bundles...
            else if (request.getParameter("DELETE") != null) {
                deleteRegBundle(request);
            }
            else {
                // Any other button, including RELEASE, is refused and reported through the error
                // page.
                throw new Exception("Execution processRegBundlesForDev(..) failed");
            }

            PageBuilder builder = new PageBuilder(false, request, response, this, "viewRegBundlesCallback");
            builder.generateResponse("bundleregview.html", response);

            if (request.getParameter("DELETE") != null) {
                refreshBundleRegistry();
            }
        } catch (Exception e1) {
            try {
                String errorMessage = "Unable to delete/refresh bundles. <br>\r\n" + e1.getMessage();
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("errormessage.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    // Throws exception:
    // - problem occurs: Missing Parameter
    // infoMessage gets set
    private void pushInstall(HttpServletRequest request) throws Exception {

        // A missing or empty user id stops the job before stations or bundles are read.
        String userID = WebTools.extractUserID(request);
        if (userID == null || userID.length() == 0) {
            throw new Exception("Missing Parameter: UserID");
        }

        // Stations are resolved before bundles, so when both selections are missing the station
        // error is the one reported.
        Vector stationIDs = extractStationIDs(request);
        Hashtable bundleNames = extractBundleData(request);  // Hashtable name/version pairs

        PushInstallJob pushInstallJob = new PushInstallJob(connection);
        pushInstallJob.setUserInitiated(userID);
        // TITLE may be null; pushInstallJobViewCallback then shows a dash for the description.
        pushInstallJob.setDescription(request.getParameter("TITLE"));

        // Without JobExpiration the deadline defaults to 30 days: (long) 30 * 24 * 3600 * 1000 =
        // 2,592,000,000 ms. That exceeds Integer.MAX_VALUE (2,147,483,647), so casting the first
        // factor to long keeps the product from overflowing.
        if (request.getParameter("JobExpiration") != null) {
            String expirationTime = request.getParameter("ExpirationTime");
            if ((expirationTime == null) || (expirationTime.length() == 0)) {
                throw new Exception("Missing Parameter: Expiration Time");
            }
            // ExpirationTime is added to the current time in milliseconds, so 3600000 gives a
            // deadline one hour ahead. A non-numeric value throws NumberFormatException, which the
            // public pushInstall reports.
            pushInstallJob.setDateNotLaterThan(new Date(new Date().getTime() + Long.parseLong(expirationTime)));
        } else {
            // 30 Days
            pushInstallJob.setDateNotLaterThan(new Date(new Date().getTime() + (long) 30 * 24 * 3600 * 1000));
        }

        // The very least, a single valid tasks must be created
        boolean createdTask = false;

        // Create all tasks for job
        for (int i = 0; i < stationIDs.size(); i++) {
            // One task is made for each station and bundle pair, so 2 stations and 3 bundles give
            // 6 tasks; the bundle enumeration is restarted for every station.
            Enumeration e = bundleNames.keys();
            while (e.hasMoreElements()) {
                String bundleName = (String) e.nextElement();
                // Each task carries the name, the version (empty for Any and for bundles taken
                // from a group), the station id and request type 1.
                PushInstallTask installTask = new PushInstallTask();
                installTask.setBundleName(bundleName);
                installTask.setBundleVersion((String) bundleNames.get(bundleName));
                installTask.setStationID((String) stationIDs.elementAt(i));
                installTask.setRequestType(1);
                pushInstallJob.addTask(installTask);
                createdTask = true;
            }
        }

        // createdTask stays false only when the station list or the bundle table is empty, for
        // example when every selected group has no members.
        if (createdTask) {

            // Access Datastore based on connection in BundleAdmin
            String key = new InstallationManager(connection).addPushInstallJob(pushInstallJob);
            // Job successfully created.
            //
            infoMessage = key;
        } else {
            throw new Exception("No Station-BundleName combinations found! Selected group(s) might be empty.");
        }
    }

    /**
     * On success pushinstall.html is rebuilt with the new job key as infoMessage. On failure the
     * same page is rebuilt with errorMessage set, so the form stays usable after an error.
     */
    public void pushInstall(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

            // Commit push install to Datastore
            pushInstall(request);

            PageBuilder builder = new PageBuilder(false, request, response, this, "pushInstallCallback");
            builder.generateResponse("pushinstall.html", response);

        } catch (Exception e1) {  // exception occurs from either pushInstall() methods
            try {
                errorMessage = "PushInstall failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, this, "pushInstallCallback");
                builder.generateResponse("pushinstall.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Handles four fragment kinds on the push-install page: the bundle-group loop, the bundle-name
     * loop with its version sub loop, and the station loop. Any remaining fragment is printed with
     * $$NO$$ filled unless it holds a message placeholder.
     */
    public void pushInstallCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;   // for base layer table
        String subLoopTemplate = null; // sub version loop
        String subTemp = null;         // last saved sub loop template

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

        ///////////////////////////////
        // Extract Groups-BundleGroups
        ///////////////////////////////
        if (template.startsWith("$$LOOP$$") && (template.indexOf("$$GROUPID$$") != -1)) {
            // Bundle groups get the value @Grp plus the id, which extractBundleData recognises,
            // and an asterisk after the name.
            loopTemplate = changeAll("$$LOOP$$", "", template);

            GroupManagerWeb groupManWeb = new GroupManagerWeb(connection);
            Vector bundlesAll = groupManWeb.getBundleGroups();

            if (bundlesAll != null && bundlesAll.size() != 0) {

                for (int i = 0; i < bundlesAll.size(); i++) {

                    String temp = loopTemplate;

                    Group grp = (Group) bundlesAll.elementAt(i);
                    loopTemplate = changeAll("$$GROUPID$$", "@Grp" + grp.getID(), loopTemplate);
                    loopTemplate = changeAll("$$GROUP_NAME$$", escapeHtml(grp.getName()) + " *", loopTemplate);

                    out.print(loopTemplate);
                    loopTemplate = temp;
                }
            }

            out.flush();
            // Emptying template stops the later sections, which test its start and contents, from
            // handling this fragment again; the final block then prints just the empty string.
            template = "";
        }

        ///////////////////////////////
        // Extract BundleNames-Versions
        ///////////////////////////////
        if (template.startsWith("$$LOOP$$") && (template.indexOf("$$BUNDLE_NAME$$") != -1)) {
            loopTemplate = changeAll("$$LOOP$$", "", template);
            // The text between $$SUB_LOOP_START$$ and $$SUB_LOOP_END$$ is the per-version option
            // repeated inside each bundle row.
            subLoopTemplate = extractString("$$SUB_LOOP_START$$", "$$SUB_LOOP_END$$", loopTemplate);

            BundleManagerWeb bundleManager = new BundleManagerWeb(connection);
            Vector bundleNames = bundleManager.getActiveDistinctBundleNames();
            Vector bundleInfoByName;
            String version;
            String prevVersion;
            String name;
            int j;
            String temp, subLoop; // needed to build sub loop

            if (bundleNames != null && bundleNames.size() != 0) {
                for (int i = 0; i < bundleNames.size(); i++) {
                    // temp keeps the unfilled row, so each bundle starts again from the
                    // placeholders.
                    temp = loopTemplate;

		    boolean systemBundleExists = false;		    
                    name = (String) bundleNames.elementAt(i);
		    
		    // Exclude bundle names that have a system bundle
		    bundleInfoByName = bundleManager.getActiveBundleInfoByName(name);
		    // If any active bundle with this name is a system bundle, the whole name is left off
		    // the list.
		    for (int k=0; k < bundleInfoByName.size(); k++)
			if (((BundleInfoImpl) bundleInfoByName.elementAt(k)).isSystemBundle()) {
			    systemBundleExists = true;
			    break;  // no need to continue
			}

		    if (!systemBundleExists) {
			loopTemplate = changeAll("$$BUNDLE_NAME$$", name, loopTemplate);
			loopTemplate = changeAll("$$BUNDLE_NAME_REF$$", changeAll(" ", "%20", name), loopTemplate);
			// The posted field name is the encoded bundle name plus the literal $$VERSION$$, the
			// same suffix extractBundleData looks up.
			loopTemplate = changeAll("$$BUNDLE_NAME_REF_VERS$$", changeAll(" ", "%20", name) + "$$VERSION$$", loopTemplate);
			
			// prepare sub loop
			prevVersion = "*NONE*"; //bogus start
			// Each version list starts with an Any option, which extractBundleData stores as an
			// empty version.
			subLoop = changeAll("$$VERSION$$", "Any", subLoopTemplate);

			for (j = 0; j < bundleInfoByName.size(); j++) {
			    
			    version = ((BundleInfoImpl) bundleInfoByName.elementAt(j)).getVersion();
			    // A version is added only when it differs from the previous one, so adjacent
			    // duplicates collapse: versions 1.0, 1.0 and 2.0 give Any, 1.0 and 2.0.
			    if (!version.equals(prevVersion)) {
				prevVersion = version;
				
				subTemp = subLoopTemplate;  // save off
				// version is reused to hold the filled option, while subTemp keeps the unfilled
				// sub-template so the marker block can be rebuilt below.
				version = changeAll("$$VERSION$$", version, subLoopTemplate);
				subLoop += version;
				subLoopTemplate = subTemp;
			    }
			}
			
			// The marker block, rebuilt from the saved sub-template, is replaced by the options
			// built above.
			loopTemplate = changeAll("$$SUB_LOOP_START$$" + subTemp + "$$SUB_LOOP_END$$", subLoop, loopTemplate);
			
			out.print(loopTemplate);
			loopTemplate = temp;
		    }
                }
            }

            out.flush();
            template = "";
        }

        ///////////////////////////////
        // Extract Groups-Stations
        ///////////////////////////////
        if (template.startsWith("$$LOOP$$") && (template.indexOf("$$STATIONID$$") != -1)) {
            String temp; // needed to build sub loop
            Group stationGrp;
            StationImpl stationImpl;
            loopTemplate = changeAll("$$LOOP$$", "", template);

            // Station groups are listed first, then individual stations, both from the same row
            // template.
            Vector stationGroups = new GroupManagerWeb(connection).getStationGroups();

            if (stationGroups != null && stationGroups.size() > 0) {

                temp = loopTemplate;  // save off

                for (int i = 0; i < stationGroups.size(); i++) {
                    stationGrp = (Group) stationGroups.elementAt(i);
                    // Group entries get the value GROUP plus the id, the prefix extractStationIDs
                    // strips to expand the group.
                    loopTemplate = changeAll("$$STATIONID$$", "GROUP" + stationGrp.getID(), loopTemplate);
                    loopTemplate = changeAll("$$STATIONID_VIEW$$", fillRightHTMLBlanks(38, escapeHtml(stationGrp.getName()) + " *"), loopTemplate);
                    out.print(loopTemplate);
                    loopTemplate = temp; // reset for next iteration
                }
            }

            Vector stations = new AdminImplWeb(connection).getStations();

            if (stations != null && stations.size() > 0) {

                // The row was restored after the group loop, so this also holds the unfilled row
                // when there were no groups.
                temp = loopTemplate;  // reset

                for (int i = 0; i < stations.size(); i++) {
                    stationImpl = (StationImpl) stations.elementAt(i);
                    loopTemplate = changeAll("$$STATIONID$$", escapeHtml(stationImpl.getID()), loopTemplate);
                    loopTemplate = changeAll("$$STATIONID_VIEW$$", fillRightHTMLBlanks(32, escapeHtml(stationImpl.getID())), loopTemplate);
                    out.print(loopTemplate);
                    loopTemplate = temp; // reset for next iteration
                }
            }

            out.flush();
            template = "";
        }

        if ((template.indexOf("$$ERROR_MESSAGE$$") != -1) || (template.indexOf("$$INFO_MESSAGE$$") != -1)) {
            // Do nothing
        } else {
            // $$NO$$ becomes the number of active distinct bundle names plus one, or 1 when there
            // are none, so 3 names give 4.
            if (template.indexOf("$$NO$$") != -1) {
                Vector bundleNames = new BundleManagerWeb(connection).getActiveDistinctBundleNames();
                String result = "1";
                if (bundleNames != null && bundleNames.size() != 0)
                    result = "" + (bundleNames.size() + 1);
                template = changeAll("$$NO$$", result, template);
            }

            out.print(template);
            out.flush();
        }
    }

    /**
     * Deletes each checked job together with its tasks, then rebuilds the job list; with nothing
     * checked it only rebuilds the page.
     */
    public void pushInstallJobDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

	    InstallationManager iMgr = new InstallationManager(connection);
	    Vector jobIDs = WebTools.extractCheckedElements(request);
	    
	    if (jobIDs != null && jobIDs.size() > 0) {
		for (int i = 0; i < jobIDs.size(); i++)
		    iMgr.deletePushInstallJob((String) jobIDs.elementAt(i));  // delete the associated tasks and job
	    }

            PageBuilder builder = new PageBuilder(false, request, response, this, "pushInstallJobViewCallback");
            builder.generateResponse("pushinstalljob.html", response);

        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                String errorMessage = "PushInstallJobDelete failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("pushinstalljob.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    // Fetch all pushinstall jobs after purging
    public void pushInstallJobView(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

            InstallationManager iMgr = new InstallationManager(connection);
            // The purge runs before the list is read, so jobs it removes do not appear on the
            // page.
            iMgr.purgePushInstallJobs();  // Purge backlog of stale jobs

            PageBuilder builder = new PageBuilder(false, request, response, this, "pushInstallJobViewCallback");
            builder.generateResponse("pushinstalljob.html", response);

        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                String errorMessage = "PushInstallJobView failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("pushinstalljob.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Prints one row per push-install job with created date, deadline, user, id, title and whether
     * it has started; a missing deadline or title shows a dash.
     */
    public void pushInstallJobViewCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;   // for base layer table

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

        if (template.startsWith("$$LOOP$$")) {

            loopTemplate = changeAll("$$LOOP$$", "", template);

            InstallationManager iMgr = new InstallationManager(connection);
            Vector pushInstallJobs = iMgr.getPushInstallJobs();
            PushInstallJob pushInstallJob; // holds Vector entries

            if (pushInstallJobs != null && pushInstallJobs.size() != 0) {

                String temp = loopTemplate;  // save off

                for (int i = 0; i < pushInstallJobs.size(); i++) {

                    pushInstallJob = (PushInstallJob) pushInstallJobs.elementAt(i);

                    loopTemplate = changeAll("$$DATE_CREATED$$", pushInstallJob.getDateInitiatedAsString(), loopTemplate);

                    String strDate = pushInstallJob.getDateNotLaterThanAsString();
                    strDate = (strDate != null && strDate.length() != 0) ? strDate : "-";
                    loopTemplate = changeAll("$$DATE$$", strDate, loopTemplate);

                    loopTemplate = changeAll("$$USERID$$", pushInstallJob.getUserInitiated(), loopTemplate);
                    loopTemplate = changeAll("$$ID$$", pushInstallJob.getJobID(), loopTemplate);

                    String strDescription = pushInstallJob.getDescription();
                    strDescription = (strDescription != null && strDescription.length() != 0) ? strDescription : "-";
                    // The title comes from the TITLE form field and is HTML-escaped before
                    // display.
                    loopTemplate = changeAll("$$TITLE$$", escapeHtml(strDescription), loopTemplate);

                    loopTemplate = changeAll("$$STATUS$$", pushInstallJob.isStarted() ? "Yes" : "No", loopTemplate);

                    out.print(loopTemplate);

                    loopTemplate = temp; // reset
                }
            }

            out.flush();
            return;
        }
    }

    /**
     * Shows the push-install form, clearing any earlier messages first.
     */
    public void pushInstallPage(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

            PageBuilder builder = new PageBuilder(false, request, response, this, "pushInstallCallback");
            builder.generateResponse("pushinstall.html", response);

        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                String errorMessage = "PushInstallPage failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("pushinstall.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * JobID is needed so the callback can rebuild that job's task list; each checked element is a
     * task id that is deleted first.
     */
    public void pushInstallTaskDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

	    // jobID is stored before the check, so on failure the field already holds the empty or
	    // null value.
	    jobID = request.getParameter("JobID");
	    if (jobID == null || jobID.length() == 0) {
                throw new Exception("Missing Parameter: jobID");
            }

	    InstallationManager iMgr = new InstallationManager(connection);
	    Vector taskIDs = WebTools.extractCheckedElements(request);

	    if (taskIDs != null && taskIDs.size() > 0) {
		for (int i = 0; i < taskIDs.size(); i++)
		    iMgr.deletePushInstallTask((String) taskIDs.elementAt(i));
	    }

	    PageBuilder builder = new PageBuilder(false, request, response, this, "pushInstallTaskViewCallback");
            builder.generateResponse("pushinstalltask.html", response);

        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                String errorMessage = "PushInstallTaskDelete failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("pushinstalltask.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Stores JobID for pushInstallTaskViewCallback, then shows that job's tasks.
     */
    public void pushInstallTaskView(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

            jobID = request.getParameter("JobID");
            if (jobID == null || jobID.length() == 0) {
                throw new Exception("Missing Parameter: jobID");
            }

            PageBuilder builder = new PageBuilder(false, request, response, this, "pushInstallTaskViewCallback");
            builder.generateResponse("pushinstalltask.html", response);

        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                String errorMessage = "PushInstallTaskView failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("pushinstalltask.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Loop fragments list the tasks of the job in jobID, and message fragments are left to
     * checkDefaultCallback. Any other fragment gets $$JOBID$$ filled with the escaped job id.
     */
    public void pushInstallTaskViewCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;   // for base layer table

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

        if (template.startsWith("$$LOOP$$")) {
            loopTemplate = changeAll("$$LOOP$$", "", template);

            InstallationManager iMgr = new InstallationManager(connection);
            // jobID must have been set by pushInstallTaskView or pushInstallTaskDelete before the
            // page is built.
            Vector pushInstallTasks = iMgr.getPushInstallTasksByJob(jobID);
            PushInstallTask pushInstallTask; // holds Vector entries

            if (pushInstallTasks != null && pushInstallTasks.size() != 0) {

                String temp = loopTemplate;  // save off

                for (int i = 0; i < pushInstallTasks.size(); i++) {

                    pushInstallTask = (PushInstallTask) pushInstallTasks.elementAt(i);

                    loopTemplate = changeAll("$$ID$$", pushInstallTask.getTaskID(), loopTemplate);
                    loopTemplate = changeAll("$$BUNDLE_NAME$$", pushInstallTask.getBundleName(), loopTemplate);

                    String strVersion = pushInstallTask.getBundleVersion();
                    strVersion = (strVersion != null && strVersion.length() != 0) ? strVersion : "-";
                    loopTemplate = changeAll("$$VERSION$$", strVersion, loopTemplate);

                    loopTemplate = changeAll("$$STATIONID$$", escapeHtml(pushInstallTask.getStationID()), loopTemplate);
                    loopTemplate = changeAll("$$STATUS$$", pushInstallTask.getStatusName(), loopTemplate);

                    String strDate = pushInstallTask.getDatePlacedInProcessAsString();
                    strDate = (strDate != null && strDate.length() != 0) ? strDate : "-";
                    loopTemplate = changeAll("$$DATE$$", strDate, loopTemplate);

                    out.print(loopTemplate);

                    loopTemplate = temp; // reset
                }
            }

            out.flush();
        } else if ((template.indexOf("$$ERROR_MESSAGE$$") != -1) || (template.indexOf("$$INFO_MESSAGE$$") != -1)) {
            // Do nothing
        } else {
            template = changeAll("$$JOBID$$", escapeHtml(jobID), template);
            out.print(template);
            out.flush();
        }
    }

    // Purge registry entries of bundles that have been released
    private void refreshBundleRegistry() throws Exception {

	// Which entries count as released is decided by purgeBundleReg; every registry method in this
	// class purges through this method.
	BundleManagerWeb bMgr = new BundleManagerWeb(connection);
	bMgr.purgeBundleReg(); // purge any bundles which have been released
    }

    // Populates errorTable
    private void releaseRegBundle(HttpServletRequest request) throws Exception {

	// Each checked key is released on its own; a failure is stored in errorTable and the remaining
	// keys are still tried.
	Vector bundleKeys = WebTools.extractCheckedElements(request);
	
	for (int i = 0; i < bundleKeys.size(); i++) {
        
	    String bundleKey = (String) bundleKeys.elementAt(i);
	    
	    try {
		BundleManagerWeb bundleMngr = new BundleManagerWeb(connection);
		bundleMngr.releaseBundle(bundleKey);
		
	    } 
	    catch (Exception e){
		errorTable.put(bundleKey, "Bundle could not be released. <br>\r\n" + e.getMessage());
            }
        }
    }

    /**
     * Removes the rights whose ids are checked, then rebuilds stationrights.html; on failure the
     * same page is rebuilt with errorMessage set.
     */
    public void removeStationRights(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

            new BundleManagerWeb(connection).removeStationRights(WebTools.extractCheckedElements(request));

            PageBuilder builder = new PageBuilder(false, request, response, this, "stationRightsCallback");
            builder.generateResponse("stationrights.html", response);

        } catch (Exception e1) {
            try {
                errorMessage = "RemoveStationRights failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, this, "stationRightsCallback");
                builder.generateResponse("stationrights.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * User-rights counterpart of removeStationRights, rebuilding userrights.html.
     */
    public void removeUserRights(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

            new BundleManagerWeb(connection).removeUserRights(WebTools.extractCheckedElements(request));

            PageBuilder builder = new PageBuilder(false, request, response, this, "userRightsCallback");
            builder.generateResponse("userrights.html", response);

        } catch (Exception e1) {
            try {
                errorMessage = "RemoveUserRights failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, this, "userRightsCallback");
                builder.generateResponse("userrights.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Splits a registry row template at the markers $$REGISTERED$$, $$NON_REGISTERED$$ and
     * $$MESSAGE$$, in that order, into a registered row, a non-registered row and a message row;
     * text before the first marker is dropped.
     */
    private String[] separateTag(String loopTemplate) {

	int startTag = -1,
	    endTag = -1;
	String[] tags = null;

	if (loopTemplate == null) {
	    return null;  // signal that substitution isn't required
	}

	tags = new String[3];  // reset

	startTag = loopTemplate.indexOf("$$REGISTERED$$");
	// Each search starts after the previous marker, so
	// A$$REGISTERED$$B$$NON_REGISTERED$$C$$MESSAGE$$D yields B, C and D. All three markers must
	// appear in this order, or substring throws StringIndexOutOfBoundsException.
	endTag = loopTemplate.indexOf("$$NON_REGISTERED$$", startTag + "$$REGISTERED$$".length());
	tags[0] = loopTemplate.substring((startTag + "$$REGISTERED$$".length()), endTag);

	startTag = endTag;
	endTag = loopTemplate.indexOf("$$MESSAGE$$", startTag + "$$NON_REGISTERED$$".length());
	tags[1] = loopTemplate.substring((startTag + "$$NON_REGISTERED$$".length()),endTag);

	startTag = endTag;
	// The message part runs to the end of the template.
	tags[2] = loopTemplate.substring((startTag + "$$MESSAGE$$".length()));  // push to end

	return tags;
    }

    // Store into StationRights in Datastore
    private void setStationRights(HttpServletRequest request) throws Exception {

        // The posted values are passed on unchanged, so group entries keep their GROUP prefix.
        String[] stations = request.getParameterValues("StationID");
        if ((stations == null) || (stations.length == 0))
	    throw new Exception("Missing Parameter: StationID/Group");

        String[] bundles = request.getParameterValues("BundleName");
        if ((bundles == null) || (bundles.length == 0))
	    throw new Exception("Missing Parameter: BundleName/Group");

	BundleManagerWeb bMgr = new BundleManagerWeb(connection);
	// All chosen bundles and stations go to a single addStationRights call.
	bMgr.addStationRights(bundles, stations);

	infoMessage = "Rights successfully assigned.";
    }

    // From certain element names in request derive station info, bundle info and
    // finally store app rights
    // non-null infoMessage gets set
    public void setStationRights(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

            // Commit BundleNames and Stations
            setStationRights(request);

            PageBuilder builder = new PageBuilder(false, request, response, this, "setStationRightsCallback");
            builder.generateResponse("setstationrights.html", response);

        } catch (Exception e1) {
            try {
                errorMessage = "SetStationRights failure: " + e1.getMessage(); 
                PageBuilder builder = new PageBuilder(true, request, response, this, "setStationRightsCallback");
                builder.generateResponse("setstationrights.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Fills the two pick lists of the station-rights form. The station loop lists station groups,
     * then stations, and the bundle loop lists bundle groups, then active bundle names. Other
     * fragments are printed unless they hold a message placeholder.
     */
    public void setStationRightsCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;   // for base layer table

        Group grp;

        StationImpl stationImpl;

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

        ///////////////////////////////
        // Extract Groups-Stations
        ///////////////////////////////
        if (template.startsWith("$$LOOP$$") && (template.indexOf("$$STATIONID$$") != -1)) {
            String temp; // needed to build sub loop

            loopTemplate = changeAll("$$LOOP$$", "", template);

            Vector stationGroups = new GroupManagerWeb(connection).getStationGroups();

            if (stationGroups != null && stationGroups.size() > 0) {

                temp = loopTemplate;  // save off

                for (int i = 0; i < stationGroups.size(); i++) {
                    grp = (Group) stationGroups.elementAt(i);
                    // The GROUP prefix marks a station group; the form posts these values in the
                    // StationID parameter read by setStationRights.
                    loopTemplate = changeAll("$$STATIONID$$", "GROUP" + grp.getID(), loopTemplate);
                    loopTemplate = changeAll("$$STATIONID_VIEW$$", fillRightHTMLBlanks(38, escapeHtml(grp.getName()) + " *"), loopTemplate);
                    out.print(loopTemplate);
                    loopTemplate = temp; // reset for next iteration
                }
            }

            Vector stations = new AdminImplWeb(connection).getStations();

            if (stations != null && stations.size() > 0) {

                temp = loopTemplate;

                for (int i = 0; i < stations.size(); i++) {
                    stationImpl = (StationImpl) stations.elementAt(i);
                    loopTemplate = changeAll("$$STATIONID$$", escapeHtml(stationImpl.getID()), loopTemplate);
                    loopTemplate = changeAll("$$STATIONID_VIEW$$", fillRightHTMLBlanks(39, escapeHtml(stationImpl.getID())), loopTemplate);
                    out.print(loopTemplate);
                    loopTemplate = temp; // reset for next iteration
                }
            }

            out.flush();
            template = "";
        }

        ///////////////////////////////
        // Extract Groups-BundleNames
        ///////////////////////////////
        if (template.startsWith("$$LOOP$$") && (template.indexOf("$$BUNDLE_NAME_REF$$") != -1)) {
            String temp;
            loopTemplate = changeAll("$$LOOP$$", "", template);

            Vector bundleGroups = new GroupManagerWeb(connection).getBundleGroups();

            if (bundleGroups != null && bundleGroups.size() > 0) {

                temp = loopTemplate;  // save off

                for (int i = 0; i < bundleGroups.size(); i++) {
                    grp = (Group) bundleGroups.elementAt(i);
                    // Bundle groups get GROUP plus the id here, while the push-install page uses
                    // @Grp for the same groups.
                    loopTemplate = changeAll("$$BUNDLE_NAME_REF$$", "GROUP" + grp.getID(), loopTemplate);
		    loopTemplate = changeAll("$$BUNDLE_NAME$$", fillRightHTMLBlanks(38, escapeHtml(grp.getName()) + " *"), loopTemplate);
		    
                    out.print(loopTemplate);
                    loopTemplate = temp; // reset for next iteration
                }
            }

	    Vector bundleNames = null;
            bundleNames = new BundleManagerWeb(connection).getActiveDistinctBundleNames();
            String name = null;

            if (bundleNames != null && bundleNames.size() > 0) {
                temp = loopTemplate;  // save off
                for (int i = 0; i < bundleNames.size(); i++) {
		    
                    name = (String) bundleNames.elementAt(i);
                    loopTemplate = changeAll("$$BUNDLE_NAME$$", name, loopTemplate);
                    // Bundle names are posted with spaces encoded as %20.
                    loopTemplate = changeAll("$$BUNDLE_NAME_REF$$", changeAll(" ", "%20", name), loopTemplate);

                    out.print(loopTemplate);
                    loopTemplate = temp; // reset
                }
            }

            out.flush();
            template = "";
        }

        if ((template.indexOf("$$ERROR_MESSAGE$$") != -1) || (template.indexOf("$$INFO_MESSAGE$$") != -1)) {
            // Do nothing
        } else {
            out.print(template);
            out.flush();
        }
    }

    /**
     * Shows the station-rights form without changing anything; if building fails, an error handler
     * is used on the same template.
     */
    public void setStationRightsPage(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            PageBuilder builder = new PageBuilder(false, request, response, this, "setStationRightsCallback");
            builder.generateResponse("setstationrights.html", response);

        } catch (Exception e1) {
            try {
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler("Unable to display page: " + e1.getMessage()), "errorOutputCallback");
                builder.generateResponse("setstationrights.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    // Store into UserRights in Datastore
    private void setUserRights(HttpServletRequest request) throws Exception {

        // Named stations, but the array holds the UserID values.
        String[] stations = request.getParameterValues("UserID");
        if ((stations == null) || (stations.length == 0))
	    throw new Exception("Missing Parameter: UserID/Group");

        String[] bundles = request.getParameterValues("BundleName");
        if ((bundles == null) || (bundles.length == 0))
            throw new Exception("Missing Parameter: BundleName/Group");

	BundleManagerWeb bMgr = new BundleManagerWeb(connection);
	// addUserRights receives the chosen bundles and the chosen users or user groups.
	bMgr.addUserRights(bundles, stations);

	infoMessage = "Rights successfully assigned.";
    }

    // From certain element names in request derive user info, bundle info and
    // finally store app rights
    // non-null infoMessage gets set
    public void setUserRights(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

            // Commit BundleNames and Users
            setUserRights(request);

            PageBuilder builder = new PageBuilder(false, request, response, this, "setUserRightsCallback");
            builder.generateResponse("setuserrights.html", response);

        } catch (Exception e1) {
            try {
                errorMessage = "SetUserRights failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, this, "setUserRightsCallback");
                builder.generateResponse("setuserrights.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Same two-list layout as setStationRightsCallback, but the first loop lists user groups, then
     * users.
     */
    public void setUserRightsCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;   // for base layer table

        Group grp;

        UserImpl userImpl;

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

        ///////////////////////////////
        // Extract Groups-Users
        ///////////////////////////////
        if (template.startsWith("$$LOOP$$") && (template.indexOf("$$USERID$$") != -1)) {
            String temp; // needed to build sub loop

            loopTemplate = changeAll("$$LOOP$$", "", template);

            Vector userGroups = new GroupManagerWeb(connection).getUserGroups();

            if (userGroups != null && userGroups.size() > 0) {

                temp = loopTemplate;  // save off

                for (int i = 0; i < userGroups.size(); i++) {
                    grp = (Group) userGroups.elementAt(i);
                    loopTemplate = changeAll("$$USERID$$", "GROUP" + grp.getID(), loopTemplate);
                    loopTemplate = changeAll("$$USERID_VIEW$$", fillRightHTMLBlanks(38, escapeHtml(grp.getName()) + " *"), loopTemplate);
                    out.print(loopTemplate);
                    loopTemplate = temp; // reset for next iteration
                }
            }

            Vector users = new AdminImplWeb(connection).getUsers();

            if (users != null && users.size() > 0) {

                temp = loopTemplate;

                for (int i = 0; i < users.size(); i++) {
                    userImpl = (UserImpl) users.elementAt(i);
                    loopTemplate = changeAll("$$USERID$$", userImpl.getID(), loopTemplate);
                    loopTemplate = changeAll("$$USERID_VIEW$$", fillRightHTMLBlanks(39, userImpl.getID()), loopTemplate);
                    out.print(loopTemplate);
                    loopTemplate = temp; // reset for next iteration
                }
            }

            out.flush();
            template = "";
        }

        ///////////////////////////////
        // Extract Groups-BundleNames
        ///////////////////////////////
        if (template.startsWith("$$LOOP$$") && (template.indexOf("$$BUNDLE_NAME_REF$$") != -1)) {
            String temp;
            loopTemplate = changeAll("$$LOOP$$", "", template);

            Vector bundleGroups = new GroupManagerWeb(connection).getBundleGroups();

            if (bundleGroups != null && bundleGroups.size() > 0) {

                temp = loopTemplate;  // save off

                for (int i = 0; i < bundleGroups.size(); i++) {
                    grp = (Group) bundleGroups.elementAt(i);
                    loopTemplate = changeAll("$$BUNDLE_NAME_REF$$", "GROUP" + grp.getID(), loopTemplate);
		    loopTemplate = changeAll("$$BUNDLE_NAME$$", fillRightHTMLBlanks(38, escapeHtml(grp.getName()) + " *"), loopTemplate);
		    
                    out.print(loopTemplate);
                    loopTemplate = temp; // reset for next iteration
                }
            }

	    Vector bundleNames = null;
            bundleNames = new BundleManagerWeb(connection).getActiveDistinctBundleNames();
            String name = null;

            if (bundleNames != null && bundleNames.size() > 0) {
                temp = loopTemplate;  // save off
                for (int i = 0; i < bundleNames.size(); i++) {
		    
                    name = (String) bundleNames.elementAt(i);
                    loopTemplate = changeAll("$$BUNDLE_NAME$$", name, loopTemplate);
                    loopTemplate = changeAll("$$BUNDLE_NAME_REF$$", changeAll(" ", "%20", name), loopTemplate);

                    out.print(loopTemplate);
                    loopTemplate = temp; // reset
                }
            }

            out.flush();
            template = "";
        }

        if ((template.indexOf("$$ERROR_MESSAGE$$") != -1) || (template.indexOf("$$INFO_MESSAGE$$") != -1)) {
            // Do nothing
        } else {
            out.print(template);
            out.flush();
        }
    }

    /**
     * Shows the user-rights form without changing anything.
     */
    public void setUserRightsPage(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            PageBuilder builder = new PageBuilder(false, request, response, this, "setUserRightsCallback");
            builder.generateResponse("setuserrights.html", response);

        } catch (Exception e1) {
            try {
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler("Unable to display page: " + e1.getMessage()), "errorOutputCallback");
                builder.generateResponse("setuserrights.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    // BundleKey==null  ==> Exception  (shown as error page)
    // Sets bundleInfo for subsequent access (RESPONSE callbacks)
    //
    public void showBundle(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        // Messages are cleared outside the try, so they are reset even when the key is missing.
        infoMessage = null;  // clear plumbing
        errorMessage = null;

        try {
            String key = request.getParameter("BundleKey");
            if (key == null)
                throw new Exception("Parameter is missing: bundleKey");

	    // A key with no stored bundle leaves bundleInfo null, and showBundleCallback then prints
	    // no detail fragment.
	    bundleInfo = new BundleManagerWeb(connection).getBundleInfo(key);

            PageBuilder builder = new PageBuilder(false, request, response, this, "showBundleCallback");
            builder.generateResponse("bundledetail.html", response);

        } catch (Exception e1) {
            try {
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler("Unable to access requested bundle. <br>\r\n" + e1.getMessage()), "errorOutputCallback");
                builder.generateResponse("bundledetail.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Fills a detail fragment from bundleInfo. Message fragments are handled by
     * checkDefaultCallback, and nothing else is printed while bundleInfo is null.
     */
    public void showBundleCallback(PrintWriter out, String template) throws Exception {

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

	    // The placeholder tests keep this block from printing a message fragment a second time.
	    if (bundleInfo != null && (template.indexOf("$$ERROR_MESSAGE$$") == -1) && (template.indexOf("$$INFO_MESSAGE$$") == -1)) {
        // Enter strings into the template
        template = changeAll("$$STATUS$$", (bundleInfo.getStatus() == 45) ? enabledMessage: disabledMessage, template);  // for status
        // Status 45 both ticks the Enabled box and picks the ENABLED label; the form posts STATUS
        // only when ticked, which extractBundleStatus maps back to 45.
        template = changeAll("$$CHECKED$$", (bundleInfo.getStatus() == 45) ? "CHECKED" : "", template);  // for the Enabled box

        String str = bundleInfo.getBundleKey();
        template = changeAll("$$KEY$$", str, template);

        String name = bundleInfo.getName();
        str = (name == null || (name.length() < 1)) ? "-" : name;
        template = changeAll("$$BUNDLE_NAME$$", str, template);
        // The link copy is built from the raw name, not from the dash substitute.
        template = changeAll("$$BUNDLE_NAME_REF$$", changeAll(" ", "%20", name), template);  // for bundle resource

            if (bundleInfo.getBundleType() == BUNDLE_TYPE_SYSTEM)
                template = changeAll("$$BUNDLE_TYPE$$", "System", template);
            else if (bundleInfo.getBundleType() == BUNDLE_TYPE_JXE)
                template = changeAll("$$BUNDLE_TYPE$$", "Jxe", template);   
            else 
                template = changeAll("$$BUNDLE_TYPE$$", "Jar", template);

        str = bundleInfo.getVersion();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$VERSION$$", str, template);

        str = bundleInfo.getProcessor();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$PROCESSOR$$", str, template);

        str = bundleInfo.getAddressLength();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$ADDRESS_LENGTH$$", str, template);

        str = bundleInfo.getEndian();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$ENDIAN$$", str, template);

        str = bundleInfo.getOS();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$OS$$", str, template);

        str = bundleInfo.getOSVersion();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$OS_VERSION$$", str, template);

        str = bundleInfo.getVM();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$VM$$", str, template);

        str = bundleInfo.getImplType();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$IMPL_TYPE$$", str, template);

        str = bundleInfo.getLanguage();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$LANGUAGE$$", str, template);

        str = bundleInfo.getCountry();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$COUNTRY$$", str, template);

        str = bundleInfo.getDateRegisteredAsString();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$DATE_REGISTERED$$", str, template);

        str = bundleInfo.getDateReleasedAsString();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$DATE_RELEASED$$", str, template);

        str = bundleInfo.getDateLastAccessedAsString();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$DATE_LAST_ACCESS$$", str, template);

        // The size is an int joined to an empty string, so the dash test here always sees a
        // number.
        str = "" + bundleInfo.getBundleSize();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$SIZE$$", str, template);

        str = bundleInfo.getReplacesID();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$REPLACES_ID$$", str, template);

        str = bundleInfo.getRomVersion();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$ROM_VERSION$$", str, template);

        str = bundleInfo.getDescription();
        str = (str == null || (str.length() < 1)) ? "-" : str;
        template = changeAll("$$DESCRIPTION$$", str, template);

        out.print(template);
        out.flush();
		}
    }

    /**
     * Resets bundleInfo first so a failed lookup cannot show an earlier bundle; an unknown key
     * raises an error and the page is rebuilt with errorMessage.
     */
    public void showBundleResources(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;
            bundleInfo = null;   // reset

            String key = request.getParameter("BundleKey");
            if (key == null) {
                throw new Exception("Parameter is missing: bundleKey");
            }

	    bundleInfo = new BundleManagerWeb(connection).getBundleInfo(key);
            if (bundleInfo == null) {
                throw new Exception("Bundle does not exist");
            }

            PageBuilder builder = new PageBuilder(false, request, response, this, "showBundleResourcesCallback");
            builder.generateResponse("bundleresources.html", response);
        } catch (Exception e1) {
            try {
                errorMessage = "Show Bundle Resource failure: " + e1.getMessage();
                // Clearing bundleInfo again makes the callback print only the message, since it
                // fills nothing without a bundle.
                bundleInfo = null;   // reset Exception occurred during parsing
                PageBuilder builder = new PageBuilder(true, request, response, this, "showBundleResourcesCallback");
                builder.generateResponse("bundleresources.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * A fragment starting with $$LOOP$$BUNDLE_RESOURCES becomes one row per resource before the
     * key, name and version placeholders are filled from bundleInfo.
     */
    public void showBundleResourcesCallback(PrintWriter out, String template) throws Exception {

        String resourceTemplate = "$$LOOP$$BUNDLE_RESOURCES";

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

	    //update element fields on page
        if (bundleInfo != null && (template.indexOf("$$ERROR_MESSAGE$$") == -1) && (template.indexOf("$$INFO_MESSAGE$$") == -1))  {

            if (template.startsWith(resourceTemplate)) {
                template = changeAll(resourceTemplate, "", template);
                // The marker is removed first, so the rest of the fragment serves as the row
                // record.
                template = createResourceTable(template, bundleInfo.getResources());
            }

            String str = bundleInfo.getBundleKey();
            template = changeAll("$$KEY$$", str, template);

            String name = bundleInfo.getName();
            str = (name == null || (name.length() < 1)) ? "-" : name;
            template = changeAll("$$BUNDLE_NAME$$", str, template);

            str = bundleInfo.getVersion();
            str = (str == null || (str.length() < 1)) ? "-" : str;
            template = changeAll("$$BUNDLE_VERSION$$", str, template);

            template = changeAll("$$BUNDLE_NAME_REF$$", changeAll(" ", "%20", name), template);  // for bundle resource

            out.print(template);
            out.flush();
        }
    }

    /**
     * Same steps as showBundleResources, for bundlespec.html and showBundleSpecificationCallback.
     */
    public void showBundleSpecification(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;
            bundleInfo = null;   // reset

            String key = request.getParameter("BundleKey");
            if (key == null) {
                throw new Exception("Parameter is missing: bundleKey");
            }

	    bundleInfo = new BundleManagerWeb(connection).getBundleInfo(key);

            if (bundleInfo == null) {
                throw new Exception("Bundle does not exist");
            }

            PageBuilder builder = new PageBuilder(false, request, response, this, "showBundleSpecificationCallback");
            builder.generateResponse("bundlespec.html", response);
        } catch (Exception e1) {
            try {
                errorMessage = "Show Bundle Specification failure: " + e1.getMessage();
                bundleInfo = null;   // reset Exception occurred during parsing
                PageBuilder builder = new PageBuilder(true, request, response, this, "showBundleSpecificationCallback");
                builder.generateResponse("bundlespec.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Four table markers choose which specification list fills the fragment: service imports,
     * service exports, package imports or package exports. Because of the else-if chain, one
     * fragment gets at most one table.
     */
    public void showBundleSpecificationCallback(PrintWriter out, String template) throws Exception {

        String serviceImportTemplate = "$$LOOP$$SERVICE_IMPORT";
        String serviceExportTemplate = "$$LOOP$$SERVICE_EXPORT";
        String packageImportTemplate = "$$LOOP$$PACKAGE_IMPORT";
        String packageExportTemplate = "$$LOOP$$PACKAGE_EXPORT";

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

	    //update element fields on page
        if (bundleInfo != null && (template.indexOf("$$ERROR_MESSAGE$$") == -1) && (template.indexOf("$$INFO_MESSAGE$$") == -1))  {
            // Call generate table for each of the 4 types
            if (template.startsWith(serviceImportTemplate)) {
                template = changeAll(serviceImportTemplate, "", template);
                template = createSpecificationTable(template, bundleInfo.getServiceImports());
            } else if (template.startsWith(serviceExportTemplate)) {
                template = changeAll(serviceExportTemplate, "", template);
                template = createSpecificationTable(template, bundleInfo.getServiceExports());
            } else if (template.startsWith(packageImportTemplate)) {
                template = changeAll(packageImportTemplate, "", template);
                template = createSpecificationTable(template, bundleInfo.getPackageImports());
            } else if (template.startsWith(packageExportTemplate)) {
                template = changeAll(packageExportTemplate, "", template);
                template = createSpecificationTable(template, bundleInfo.getPackageExports());
            }

            String str = bundleInfo.getBundleKey();
            template = changeAll("$$KEY$$", str, template);

            String name = bundleInfo.getName();
            str = (name == null || (name.length() < 1)) ? "-" : name;
            template = changeAll("$$BUNDLE_NAME$$", str, template);

	    str = bundleInfo.getVersion();
            str = (str == null || (str.length() < 1)) ? "-" : str;
            template = changeAll("$$BUNDLE_VERSION$$", str, template);

            template = changeAll("$$BUNDLE_NAME_REF$$", changeAll(" ", "%20", name), template);  // for bundle resource

            out.print(template);
            out.flush();
        }
    }

    /**
     * Loads impltype details for the Impltype parameter; a failure is reported with the
     * bundle-access text on bundledetail.html.
     */
    public void showImpltypeDetails(HttpServletRequest request, HttpServletResponse response) throws ServletException {

	infoMessage = null;  // clear plumbing
        errorMessage = null;

        try 
        {
            String key = request.getParameter("Impltype");
            if (key == null) 
                throw new Exception("Parameter is missing: Impltype");

	    // If this lookup throws, impltypeDefinitions keeps its previous value; the error page does
	    // not read it.
	    impltypeDefinitions = new BundleManagerWeb(connection).getImpltypeDetails(key);

            PageBuilder builder = new PageBuilder(false, request, response, this, "showImpltypeDetailsCallback");
            builder.generateResponse("impltypedetails.html", response);
        } 
        catch (Exception e1) 
        {
            try 
            {
                String errorMessage = "Unable to access requested bundle. <br>\r\n" + e1.getMessage();
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("bundledetail.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Compares whole trimmed fragments: $$IMPL_TYPE$$ prints the impltype name and
     * $$IMPLTYPE_COMPATIBILITY$$ prints each compatible type on its own line. Any other fragment
     * prints nothing.
     */
    public void showImpltypeDetailsCallback(PrintWriter out, String template) throws Exception 
    {
	// Write to java stream:  
	// Return IMPL_TYPE value
	if (template.trim().equals("$$IMPL_TYPE$$")) 
	    out.println(impltypeDefinitions.getImpltype());
	else
	    if (template.trim().equals("$$IMPLTYPE_COMPATIBILITY$$")) 
	    {
		Vector strCompTypes = impltypeDefinitions.getCompatibleTypes();
		for (int j=0; j < strCompTypes.size(); j++) // For each String entry
		    out.println((String)strCompTypes.elementAt(j));
	    }
	
	out.flush();
    }

    /**
     * Fills the four rights tables of stationrights.html, each marker choosing a category passed
     * to getStationRights. A fragment with no table marker only has $$INTERPRETATION$$ set to
     * Restrictions.
     */
    public void stationRightsCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

        if ((template.indexOf("$$ERROR_MESSAGE$$") != -1) || (template.indexOf("$$INFO_MESSAGE$$") != -1)) {
            // Do nothing
        } else {

            BundleManagerWeb bundleManager = new BundleManagerWeb(connection);
            Vector stationRights;

            if (template.startsWith("$$LOOP$$GROUP-GROUP")) {
                loopTemplate = changeAll("$$LOOP$$GROUP-GROUP", "", template);
                // Code 6 pairs with the GROUP-GROUP table, 7 with GROUP-STATION, 8 with
                // BUNDLE_NAME-GROUP and 9 with BUNDLE_NAME-STATION; userRightsCallback uses the
                // same codes.
                stationRights = bundleManager.getStationRights(6);
                template = createRightsTable(loopTemplate, stationRights);
            } else if (template.startsWith("$$LOOP$$GROUP-STATION")) {
                loopTemplate = changeAll("$$LOOP$$GROUP-STATION", "", template);
                stationRights = bundleManager.getStationRights(7);
                template = createRightsTable(loopTemplate, stationRights);
            } else if (template.startsWith("$$LOOP$$BUNDLE_NAME-GROUP")) {
                loopTemplate = changeAll("$$LOOP$$BUNDLE_NAME-GROUP", "", template);
                stationRights = bundleManager.getStationRights(8);
                template = createRightsTable(loopTemplate, stationRights);
            } else if (template.startsWith("$$LOOP$$BUNDLE_NAME-STATION")) {
                loopTemplate = changeAll("$$LOOP$$BUNDLE_NAME-STATION", "", template);
                stationRights = bundleManager.getStationRights(9);
                template = createRightsTable(loopTemplate, stationRights);
            } else  // all table elements have been substituted
                template = changeAll("$$INTERPRETATION$$", "Restrictions", template);
 
            out.print(template); //template substituted with retrieved rights
	    out.flush();
        }
    }

    /**
     * Shows the station rights page without changing anything.
     */
    public void stationRightsPage(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            PageBuilder builder = new PageBuilder(false, request, response, this, "stationRightsCallback");
            builder.generateResponse("stationrights.html", response);

        } catch (Exception e1) {
            try {
                String errorMessage = "Unable to display page: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("stationrights.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Requires UPDATE, saves the Enabled box state, then rebuilds bundledetail.html with
     * showBundleCallback so the page shows the saved status and the success message.
     */
    public void updateBundle(HttpServletRequest request, HttpServletResponse response) throws ServletException {

	infoMessage = null;  // clear plumbing
        errorMessage = null;

        try 
        {
            if (request.getParameter("UPDATE") == null) {
                throw new Exception("Missing parameter: UPDATE");
            }

            updateBundleInfo(request);
            PageBuilder builder = new PageBuilder(false, request, response, this, "showBundleCallback");
            builder.generateResponse("bundledetail.html", response);
        } catch (Exception e1) {
            try {
                // Update failure: 
                String errorMessage = "Update Bundle failure: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("bundledetail.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    // BundleKey==null  ==> Exception  (handled by calling method)
    // If bundle exists:
    //		*Sets bundleInfo for subsequent access (RESPONSE callbacks)
    //		*Sets infoMessage (RESPONSE callbacks)
    //
    private void updateBundleInfo(HttpServletRequest request) throws Exception {

        String key = request.getParameter("BundleKey");
        if (key == null) {
            throw new Exception("Parameter is missing: BundleKey! ");
        }

        if (key != null && key.length() > 0) {

            BundleManagerWeb bManagerWeb = new BundleManagerWeb(connection);
	    // bundleInfo is assigned before the null check, so an unknown key leaves the field null.
	    bundleInfo = bManagerWeb.getBundleInfo(key);

	    if (bundleInfo == null)
                throw new Exception("Bundle does not exist.");

	    // The new status depends only on whether STATUS was posted; the other fields are written
	    // back as they were read.
	    bundleInfo.setStatus(extractBundleStatus(request));
	    bManagerWeb.updateBundleInfo(bundleInfo);

	    infoMessage = "Bundle successfully updated. ";
	
        } else {
            throw new Exception("Invalid Parameter value: BundleKey! ");
        }
    }

    // Enables, disables or deletes the bundles listed in BundleList
    public void updateBundleList(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        // Applies FUNCTION to every key in BundleList, then shows the bundle-by-name list again
        // for BundleName.
        try {

            infoMessage = null;  // clear plumbing
            errorMessage = null;
	    BundleManagerWeb bundleManager = new BundleManagerWeb(connection);

            String function = request.getParameter("FUNCTION");
            bundleName = request.getParameter("BundleName");
            if (bundleName == null)
                throw new Exception("Parameter is missing: BundleName");
	    String bundleList = request.getParameter("BundleList");
            if (bundleList == null)
		throw new Exception("Parameter is missing: BundleList");

	    // Parse out individual keys
	    StringTokenizer st = new StringTokenizer(bundleList, "&");
	    // Keys are separated by &, so k1&k2 gives k1 then k2; StringTokenizer skips empty tokens
	    // between adjacent separators.
	    while (st.hasMoreTokens()) {

		String bundleKey = st.nextToken();

		// The first unknown key ends the loop; keys handled before it keep their change.
		bundleInfo = bundleManager.getBundleInfo(bundleKey);
		if (bundleInfo == null)
		    throw new Exception("Bundle does not exist.");

		// A missing FUNCTION parameter makes this equals call throw a NullPointerException, which
		// the catch below reports.
		if (function.equals("EnableBundleList")) {

		    // The status is written only when it differs, so enabling an already enabled bundle
		    // does nothing.
		    if (bundleInfo.getStatus() != 45) 
			bundleManager.updateBundleStatus(bundleInfo, 45);

		} else if (function.equals("DisableBundleList")) {

		    if (bundleInfo.getStatus() != 46) 
			bundleManager.updateBundleStatus(bundleInfo, 46);
			
		} else if (function.equals("DeleteBundleList")) {
		    bundleManager.removeBundle(bundleKey);
        } else 
		    throw new Exception("Function Not UnderStood: " + escapeHtml(function));
	    }
                   
            // The list is built after the changes, so disabled or deleted bundles show their new
            // state.
            PageBuilder builder = new PageBuilder(false, request, response, this, "bundleByNameCallback");
            builder.generateResponse("bundlebyname.html", response);

        } catch (Exception e1) {
            try {
		PageBuilder builder;
		// An exception with a message is shown as it is; only one without a message gets the
		// generic text naming the bundle.
		if (e1.getMessage() != null && e1.getMessage().length() > 0)
		    builder = new PageBuilder(false, request, response, new WebErrorOutputHandler(e1.getMessage()), "errorOutputCallback");
		else
		    builder = new PageBuilder(false, request, response, new WebErrorOutputHandler("Unable to show bundles with bundle name: " + escapeHtml(bundleName) + "<br>\r\n" + e1.getMessage()), "errorOutputCallback");
                builder.generateResponse("errormessage.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    // Work with bundleGroups for bundleName
    public void updateGroupMembership(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            bundleName = request.getParameter("BundleName");
            if (bundleName == null)
                throw new Exception("Missing parameter: BundleName");

	    GroupManagerWeb grpMgrWeb = new GroupManagerWeb(connection);

	    // The ticked group ids are passed to updateGroupsForBundleName as one list.
	    Vector bundleGroups = WebTools.extractCheckedElements(request);

            // UPDATE
            grpMgrWeb.updateGroupsForBundleName(bundleName, bundleGroups);

            PageBuilder builder = new PageBuilder(false, request, response, this, "updateGroupMembershipCallback");
            builder.generateResponse("groupsforbundle.html", response);
        } catch (Exception e1) {
            try {
                String errorMessage = "Unable update Bundle groups: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("groupsforbundle.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Loop fragments list every bundle group and tick those that already contain bundleName. Other
     * non-message fragments get the escaped bundle name in both display and link form.
     */
    public void updateGroupMembershipCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

        if ((template.indexOf("$$ERROR_MESSAGE$$") != -1) || (template.indexOf("$$INFO_MESSAGE$$") != -1)) {
            // Do nothing
        } else {
            if (template.startsWith("$$LOOP$$")) {
                loopTemplate = changeAll("$$LOOP$$", "", template);

                Vector groupsForBundleName = null;
                Vector bundleGroups = null;
                GroupManagerWeb grpMgrWeb = new GroupManagerWeb(connection);

                groupsForBundleName = grpMgrWeb.getGroupsForBundleName(bundleName);
                bundleGroups = grpMgrWeb.getBundleGroups();

                if (bundleGroups != null && bundleGroups.size() > 0) {

                    String temp = loopTemplate;  // reset

                    for (int i = 0; i < bundleGroups.size(); i++) {

                        Group grp = (Group) bundleGroups.elementAt(i);
                        loopTemplate = changeAll("$$GROUPID$$", grp.getID(), loopTemplate);
                        loopTemplate = changeAll("$$GROUP_NAME$$", escapeHtml(grp.getName()), loopTemplate);

                        // A null membership list leaves every box unticked.
                        if ((groupsForBundleName != null) && (isGroupMember(grp.getID(), groupsForBundleName)))
                            loopTemplate = changeAll("$$CHECKED$$", "CHECKED", loopTemplate);
                        else
                            loopTemplate = changeAll("$$CHECKED$$", "", loopTemplate);
                        out.print(loopTemplate);
                        loopTemplate = temp; // reset
                    }
                }
                out.flush();
            } else {
                // Bundle
                String temp = changeAll("$$BUNDLE_NAME_REF$$", escapeHtml(changeAll(" ", "%20", bundleName)), template);  // for bundle resource
                temp = changeAll("$$BUNDLE_NAME$$", escapeHtml(bundleName), temp);

                out.print(temp);
                out.flush();
            }
        }
    }

    /**
     * Shows the group-membership page for BundleName without changing anything.
     */
    public void updateGroupMembershipPage(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            bundleName = request.getParameter("BundleName");
            if (bundleName == null) {
                throw new Exception("Missing parameter: BundleName");
            }

            PageBuilder builder = new PageBuilder(false, request, response, this, "updateGroupMembershipCallback");
            builder.generateResponse("groupsforbundle.html", response);
        } catch (Exception e1) {
            try {
                String errorMessage = "Unable to display bundle groups: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("groupsforbundle.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    // If something goes wrong, send error back so browser can print it.
    public void uploadImpltypeConfiguration(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try 
        {
            // Copy file contents into data byte array
	    MultiPartFileUpload uploadFile = new MultiPartFileUpload(request);
            // The upload is parsed from the multipart request; a null byte array is reported as no
            // data submitted.
            byte data[] = uploadFile.getData();

            if (data == null) {
                throw new Exception("No data submitted");
            }

            // The configuration manager gets the uploaded file name, and the bytes are loaded
            // next.
            ImplTypeConfigurationManager configManager = new ImplTypeConfigurationManager(connection, uploadFile.getFileName());
	    configManager.loadImplTypes(data);
            infoMessage = "Impltype Configuration has been uploaded and installed";
            PageBuilder builder = new PageBuilder(false, request, response, this, "uploadImpltypeConfigurationCallback");
            builder.generateResponse("uploadimpltypes.html", response);

        } catch (Exception e1) {
            try {
                // errorMessage is global variable, defined from Exception Occurrence
                errorMessage = e1.getMessage();
                // errorMessage is set, but this page is built from WebErrorOutputHandler rather
                // than the upload callback.
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler("Impltype Configuration failed!<br>\r\n" + e1.getMessage()), "errorOutputCallback");
                builder.generateResponse("uploadimpltypes.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Fills and prints only the fragment holding $$INFO_MESSAGE$$, and only once infoMessage is
     * set; every other fragment produces nothing here.
     */
    public void uploadImpltypeConfigurationCallback(PrintWriter out, String template) throws Exception {

        if ((infoMessage != null) && (template.indexOf("$$ERROR_MESSAGE$$") == -1) && (template.indexOf("$$INFO_MESSAGE$$") != -1)) {
            template = changeAll("$$INFO_MESSAGE$$", infoMessage, template);
            out.print(template);
            out.flush();
        }
    }

    /**
     * Same four-table layout as stationRightsCallback, for user rights, with USER in place of
     * STATION in the markers.
     */
    public void userRightsCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;

        ///////////////////////////////
        // Check errorMessage/infoMessage
        ///////////////////////////////
        WebTools.checkDefaultCallback(out, template, errorMessage, infoMessage);

        if ((template.indexOf("$$ERROR_MESSAGE$$") != -1) || (template.indexOf("$$INFO_MESSAGE$$") != -1)) {
            // Do nothing
        } else {

            BundleManagerWeb bundleManager = new BundleManagerWeb(connection);
            Vector userRights;

            if (template.startsWith("$$LOOP$$GROUP-GROUP")) {
                loopTemplate = changeAll("$$LOOP$$GROUP-GROUP", "", template);
                userRights = bundleManager.getUserRights(6);
                template = createRightsTable(loopTemplate, userRights);
            } else if (template.startsWith("$$LOOP$$GROUP-USER")) {
                loopTemplate = changeAll("$$LOOP$$GROUP-USER", "", template);
                userRights = bundleManager.getUserRights(7);
                template = createRightsTable(loopTemplate, userRights);
            } else if (template.startsWith("$$LOOP$$BUNDLE_NAME-GROUP")) {
                loopTemplate = changeAll("$$LOOP$$BUNDLE_NAME-GROUP", "", template);
                userRights = bundleManager.getUserRights(8);
                template = createRightsTable(loopTemplate, userRights);
            } else if (template.startsWith("$$LOOP$$BUNDLE_NAME-USER")) {
                loopTemplate = changeAll("$$LOOP$$BUNDLE_NAME-USER", "", template);
                userRights = bundleManager.getUserRights(9);
                template = createRightsTable(loopTemplate, userRights);
            } else
                template = changeAll("$$INTERPRETATION$$", "Restrictions", template);

            out.print(template); //template substituted with retrieved rights
            out.flush();
        }
    }

    public void userRightsPage(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            PageBuilder builder = new PageBuilder(false, request, response, this, "userRightsCallback");
            builder.generateResponse("userrights.html", response);

        } catch (Exception e1) {
            try {
                String errorMessage = "Unable to display page: " + e1.getMessage();
                PageBuilder builder = new PageBuilder(true, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("userrights.html", response);
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    // Purges released bundles, then shows all registered bundles
    public void viewRegBundles(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try {
            infoMessage = null;  // clear plumbing
            errorMessage = null;

	    // Released entries are purged before the list is shown. errorTable and developerID are
	    // reset after the purge so that every registration is listed without old error rows.
	    refreshBundleRegistry(); // purge releases bundles
            errorTable.clear();  // prepare for updates of table
            developerID = null;
        } catch (Exception e1) {
            try {
                String errorMessage = "Unable to purge released bundles. <br>\r\n" + e1.getMessage();
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                // A purge failure shows the error on swmenu.html and ends the request without
                // listing.
                builder.generateResponse("swmenu.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }

            return;
        }

        try {
            PageBuilder builder = new PageBuilder(false, request, response, this, "viewRegBundlesCallback");
            builder.generateResponse("bundlerelease.html", response);
        } catch (Exception e1) {
            try {
                String errorMessage = "Unable to display registered bundles. <br>\r\n" + e1.getMessage();
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("errormessage.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }

    /**
     * Prints one registry row per registration, picking the row shape by status and adding a
     * message row for keys recorded in errorTable.
     */
    public void viewRegBundlesCallback(PrintWriter out, String template) throws Exception {

        String loopTemplate = null;

        if (template.startsWith("$$LOOP$$")) {
            String rowRegistered = "";     // row type for Registered Status
            String rowNonRegistered = "";  // row type for Non Registered
            String rowMessage = "";        // row type for Message ie row that indicates non reg status
            String tagStr[] = null; // individual tag sets
            loopTemplate = changeAll("$$LOOP$$", "", template);

            // Separate LoopTemplate into multiple tags:
            // Tag1: REGISTERED
            // Tag2: NON_REGISTERED
            // Tag3: MESSAGE

            if ((tagStr = separateTag(loopTemplate)) != null) {
                // The three parts from separateTag replace the loop template when each row is
                // built.
                rowRegistered = tagStr[0];
                rowNonRegistered = tagStr[1];
                rowMessage = tagStr[2];
            }

            BundleManagerWeb bundleManager = new BundleManagerWeb(connection);
            Vector vBundleReg;
	    
	    //if no developer id, get all bundle reg info
	    if (developerID == null)
		vBundleReg = bundleManager.getAllBundleRegInfo();
	    else
	        vBundleReg = bundleManager.getBundleRegInfoForDev(developerID);

            // A null or empty registry prints nothing.
            if (vBundleReg != null && vBundleReg.size() > 0) {

                for (int i = 0; i < vBundleReg.size(); i++) {
                    String temp = loopTemplate;

                    // update status color and specific template layout
                    BundleRegInfo brInfo = (BundleRegInfo) vBundleReg.elementAt(i);

                    // Status 42 selects the registered row. Any other status uses the
                    // non-registered row with $$COLOR$$ set to #00FFFF for 43 and #FF00FF for 44;
                    // for other values $$COLOR$$ is left unfilled.
                    if (brInfo.getStatus() == 42)
                        loopTemplate = rowRegistered;
                    else {
                        loopTemplate = rowNonRegistered;

			if (brInfo.getStatus() == 43)
                            loopTemplate = changeAll("$$COLOR$$", "#00FFFF", loopTemplate);
			else if (brInfo.getStatus() == 44)
			    loopTemplate = changeAll("$$COLOR$$", "#FF00FF", loopTemplate);
                    }
                    
		    // Check problem table for bundle whose release/delete failed
                    if (errorTable.containsKey(brInfo.getBndKey())) {
                        // The message row is appended after the bundle row, and $$REG_MESSAGE$$ is
                        // filled only for keys whose release or delete failed in this request.
                        loopTemplate += rowMessage; // Set Message
                        loopTemplate = changeAll("$$REG_MESSAGE$$", (String) errorTable.get(brInfo.getBndKey()), loopTemplate); 
                    }

                    // The shared placeholders are filled after the message row is appended, so the
                    // message row can use them too.
                    loopTemplate = changeAll("$$KEY$$", brInfo.getBndKey(), loopTemplate);
                    loopTemplate = changeAll("$$USERID$$", brInfo.getUserSubmitted(), loopTemplate);
                    loopTemplate = changeAll("$$BUNDLE_NAME$$", brInfo.getName(), loopTemplate);
                    loopTemplate = changeAll("$$VERSION$$", brInfo.getVersion(), loopTemplate);
                    loopTemplate = changeAll("$$DATE_REGISTERED$$", brInfo.getDateRegisteredAsString(), loopTemplate);
                    loopTemplate = changeAll("$$STATUS$$", brInfo.getStatusName(), loopTemplate);

                    out.print(loopTemplate);
                    out.flush();

                    loopTemplate = temp; // reset
                }

                return;
            }
        }
    }

    // Show Registered Bundles for particular developer
    public void viewRegBundlesForDev(HttpServletRequest request, HttpServletResponse response) throws ServletException {

        try 
        {
            refreshBundleRegistry(); // purge releases bundles
            errorTable.clear();  // prepare for updates of table
            // developerID is taken from the request after the purge, so viewRegBundlesCallback
            // lists only that user's registrations.
            developerID = WebTools.extractUserID(request);
        } 
        catch (Exception e1) 
        {
            try {
                String errorMessage = "Unable to purge released bundles. <br>\r\n" + e1.getMessage();
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("swmenu.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }

            return;
        }

        try 
        {
            PageBuilder builder = new PageBuilder(false, request, response, this, "viewRegBundlesCallback");
            builder.generateResponse("bundleregview.html", response);
        } 
        catch (Exception e1) 
        {
            try 
            {
                String errorMessage = "Unable to display registered bundles. <br>\r\n" + e1.getMessage();
                PageBuilder builder = new PageBuilder(false, request, response, new WebErrorOutputHandler(errorMessage), "errorOutputCallback");
                builder.generateResponse("errormessage.html", response);
            } catch (Exception e2) {
                throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
            }
        }
    }
}
