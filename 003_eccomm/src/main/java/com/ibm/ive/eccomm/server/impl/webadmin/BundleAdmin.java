package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.repository.MsgUtil;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Tools;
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
 * This Class provides the web implementation of the
 * Bundle Administrative functionality:
 * <ol>
 * <li> Interface to Data Base interface (BundleManagerWeb)
 * <li> Interface to Server Web Framework (PageBuilder callbacks)
 * </ol>
 */
public class BundleAdmin implements
    WebConstants,
    WebServerAdminConstants,
    ServerConstants,
    InterfaceConstants {

  // server data base connection
  protected DataConnection connection = null;

  // Hashtable of errors
  protected Hashtable errorTable = new Hashtable();

  // name under which a bundle exist
  protected String bundleName = null;

  // Target Bundle Profile
  protected BundleInfoImpl bundleInfo = null;

  // Informational message
  protected String infoMessage = null;

  // Error message
  protected String errorMessage = null;

  // Developer under which all bundles are to be presented/managed
  protected String developerID = null;

  // Job under which all tasks are to be presented/managed
  protected String jobID = null;

  // Target Implementation Type Profile
  protected ImplTypeDefinitions impltypeDefinitions = null;

  // Bundle Status Elements/Representation
  protected final String enabledStatusColor = "#0000CC";
  protected final String disabledStatusColor = "#CC0000";
  protected final String enabledStatusText = "ENABLED";
  protected final String disabledStatusText = "DISABLED";
  /**
   * Ready-made HTML fragments for $$STATUS$$ on bundledetail.html. They are built once from the
   * color and text fields above.
   */
  protected final String enabledMessage
      = "<b><small><font face=\"Arial\" color=\"" + enabledStatusColor + "\">"
          + enabledStatusText + "</font></small></b>";
  protected final String disabledMessage
      = "<b><small><font face=\"Arial\" color=\"" + disabledStatusColor + "\">"
          + disabledStatusText + "</font></small></b>";

  /**
   * Basic Constructor of the Website Administration
   * specifying the <code>DataConnection</code> that
   * is used.
   * @param DataConnection <code>connection</code>
   */
  public BundleAdmin(DataConnection connection) {
    // Only the connection is set here. bundleName, bundleInfo, jobID, developerID,
    // impltypeDefinitions, errorTable and both messages are written by the request handlers and
    // read later by the callbacks named in the PageBuilder calls. A handler must therefore set
    // them before it builds its page.
    this.connection = connection;
  }

  /**
   * URL Callback function handling the default
   * acknowledgement message, which requires only
   * update of message notification. It is used
   * for a number of different exit screens which
   * are rather similar in their responses.<br>
   * @param  PrintWriter <code>writer</code> - Output Writer
   * @param  String <code>template</code> - Representation
   * @throws Exception
   */
  public void acknowledgeCallback(PrintWriter writer, String template)
      throws Exception {

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);
  } // acknowledgeCallback

  /**
   * Shows the distinct names of all bundles using
   * the template <code>allbundle.html</code>.
   * @param  HttpServletRequest <code>request</code> - HTTP Request
   * @param  HttpServletResponse <code>response</code> - HTTP Response
   * @throws ServletException
   */
  public void allBundle(HttpServletRequest request, HttpServletResponse response)
      throws ServletException {

    try {
      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "allBundleCallback")).generateResponse("allbundle.html", response);
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        (new PageBuilder(false, request, response, new WebErrorOutputHandler(
            msg.getString("Unable_to_show_bundles.__12") + "<br>\r\n"
                + e.getMessage()), "errorOutputCallback"))
            .generateResponse("errormessage.html", response);
      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // allBundle

  /**
   * URL Callback function handling the Set-Up of the main templates
   * for viewing bundles.
   * @param  PrintWriter <code>writer</code> - Output Writer
   * @param  String <code>template</code> - Representation
   * @throws Exception
   */
  public void allBundleCallback(PrintWriter writer, String template)
      throws Exception {

    String loopTemplate = null;
    String singleTemplate = null;

    // Only the loop segment produces output here; other segments of allbundle.html are not written
    // by this callback.
    if (template.startsWith("$$LOOP$$")) {

      // Extract Table Template and display existing Bundles
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      // A null result writes nothing at all, not even a flush.
      Vector distinctNames = new BundleManagerWeb(connection).getDistinctBundleNames();

      if (distinctNames != null) {

        for (int i = 0; i < distinctNames.size(); i++) {

          singleTemplate = loopTemplate;

          // The same name fills both the visible text and the reference placeholder.
          singleTemplate = Tools.changeAll("$$BUNDLE_NAME$$", (String) distinctNames.elementAt(i), singleTemplate);

          singleTemplate = Tools.changeAll("$$BUNDLE_NAME_REF$$", (String) distinctNames
              .elementAt(i), singleTemplate);

          writer.print(singleTemplate);

          singleTemplate = null;
        } // for

        writer.flush();

        singleTemplate = null;
        loopTemplate = null;
      } // if
    } // if
  } // allBundleCallback

  /**
   * Shows all bundles with the name given by the parameter 'BundleName'
   * using the template <code>bundlebyname.html</code>.
   * @param  HttpServletRequest <code>request</code> - HTTP Request
   * @param  HttpServletResponse <code>response</code> - HTTP Response
   * @throws ServletException
   */
  public void bundleByName(HttpServletRequest request, HttpServletResponse response)
      throws ServletException {

    try {

      bundleName = request.getParameter("BundleName");

      // bundleName is already stored at this point, so the error text below shows the escaped
      // name, or "null" when the parameter is missing.
      if (bundleName == null) throw new Exception("Parameter is missing: BundleName");

      // Shows the Bundles in the Server Bundle Repository with the
      // information regarding each bundle
      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "bundleByNameCallback")).generateResponse("bundlebyname.html", response);

    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        (new PageBuilder(false, request, response, new WebErrorOutputHandler(
            msg.getString("Unable_to_show_bundles_with_bundle_name___19")
                + escapeHTML(bundleName) + "<br>\r\n" + e.getMessage()), "errorOutputCallback"))
            .generateResponse("errormessage.html", response);
      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // bundleByName

  /**
   * URL Callback function handling the Set-Up of the main templates
   * for viewing bundles by name.
   * @param  PrintWriter <code>writer</code> - Output Writer
   * @param  String <code>template</code> - Representation
   * @throws Exception
   */
  public void bundleByNameCallback(PrintWriter writer, String template)
      throws Exception {

    String loopTemplate = null;
    String singleTemplate = null;
    String fixString = null;

    // Loop segments get one row per bundle of the name; plain segments get the escaped name.
    // Segments with message tags are not written here.
    if (template.startsWith("$$LOOP$$")) {

      // Extract Table Template and display existing Bundles
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      BundleManagerWeb bundleMan = new BundleManagerWeb(connection);

      Vector bundles = bundleMan.getBundleInfoByName(bundleName);

      if (bundles != null) {

        for (int i = 0; i < bundles.size(); i++) {

          singleTemplate = loopTemplate;

          BundleInfoImpl bundle = (BundleInfoImpl) bundles.elementAt(i);

          singleTemplate = Tools.changeAll("$$KEY$$", bundle
              .getBundleKey(), singleTemplate);

          // Assigning fix string value
          fixString = bundle.getVersion().toString();

          // Removing "null" string such that they a empty templates are
          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$VERSION$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getProcessor();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$PROCESSOR$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getAddressLength();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$ADDRESS_LENGTH$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getEndian();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$ENDIAN$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getOS();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$OS$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getOSVersion();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$OS_VERSION$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getVM();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$VM$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getImplType();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$IMPL_TYPE$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getLanguage();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$LANGUAGE$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getCountry();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$COUNTRY$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getRomVersion();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$ROM_VERSION$$", fixString,
                                           singleTemplate);

          // Assigning fix string value
          fixString = bundle.getDateReleasedAsString();

          // Removing "null" string such that they a empty templates are

          // represented by a "-"
          if (fixString == null || fixString.length() < 1) fixString = "-";

          // Replace
          singleTemplate = Tools.changeAll("$$DATE_RELEASED$$", fixString,
                                           singleTemplate);

          // ENABLED
          if (bundle.getStatus() == 45) {
            // Status 45 is shown as YES and every other status as NO, matching how
            // showBundleCallback treats 45.
            singleTemplate = Tools.changeAll("$$ENABLED$$", "YES",
                                             singleTemplate);
          } // if
          else {
            singleTemplate = Tools.changeAll("$$ENABLED$$", "NO",
                                             singleTemplate);
          } // else

          // Bundle Type
          if (bundle.getBundleType() == 1) {
            // Same type mapping as showBundleCallback: 1 is "System", 2 is "Jxe", anything else is
            // "Jar".
            singleTemplate = Tools.changeAll("$$BUNDLE_TYPE$$", "System",
                                             singleTemplate);
          } // if
          else if (bundle.getBundleType() == 2) {
            singleTemplate = Tools.changeAll("$$BUNDLE_TYPE$$", "Jxe",
                                             singleTemplate);
          } // else
          else {
            singleTemplate = Tools.changeAll("$$BUNDLE_TYPE$$", "Jar",
                                             singleTemplate);
          } // else

          writer.print(singleTemplate);

          fixString = null;
          singleTemplate = null;
        } // for

        writer.flush();

        fixString = null;
        singleTemplate = null;
        loopTemplate = null;
      } // if
    } // if
    else if (template.indexOf("$$ERROR_MESSAGE$$") == -1
        && template.indexOf("$$INFO_MESSAGE$$") == -1) {

      // The name comes from the request, so it is escaped before it goes into the page.
      template = Tools.changeAll("$$BUNDLE_NAME$$", escapeHTML(bundleName), template);

      writer.print(template);
      writer.flush();

      template = null;
    } // else if
  } // bundleByNameCallback

  /**
   * Creates the list of resources to be used as
   * custom template replacements in a <code>BundleInfo</code>
   * @param String <code>template</code> - Template
   * @param Vector <code>rData</code> - Required Resources
   * @return String representing Bundle Resource table
   * @throws Exception
   */
  private String createResourceTable(String template, Vector rData)
      throws Exception {

    String table = "";
    String stemplate = null;
    BundleResource resource = null;
    String fixString = null;
    MsgUtil msg = null;

    stemplate = template;

    // With no requirements a single row is produced: the localized notice as the name and an empty
    // quantity.
    if (rData.size() == 0) {

      msg = new MsgUtil();

      stemplate = Tools.changeAll("$$RESNAME$$", msg.getString("No_Resource_Requirements_Specified_42"), stemplate);

      stemplate = Tools.changeAll("$$RESQUANTITY$$", "", stemplate);

      table += stemplate;

      stemplate = template;
    } // if
    else {

      for (int i = 0; (i < rData.size()); i++) {
        resource = (BundleResource) rData.elementAt(i);

        fixString = "";

        // A negative quantity leaves the quantity column empty, while 0 and above are printed.
        // Quantity 3 gives "3".
        if (resource.getQuantity() >= 0) {
          fixString = "" + resource.getQuantity();
        } // if

        stemplate = Tools.changeAll("$$RESNAME$$", resource.getName(), stemplate);
        stemplate = Tools.changeAll("$$RESQUANTITY$$", fixString, stemplate);

        table += stemplate;

        // The copy is reset to the pristine template after every row, so each row starts with all
        // placeholders still present.
        stemplate = template;
      } // for
    } // else

    stemplate = null;
    resource = null;
    template = null;
    fixString = null;

    return table;
  } // createResourceTable

  /**
   * Creates the list of rights to be used as
   * custom template replacements.
   * @param String <code>template</code> - Template
   * @param Vector <code>rData</code> - Rights
   * @return String representing the rights table
   * @throws Exception
   */
  private String createRightsTable(String template, Vector rData)
      throws Exception {

    String table = "";
    String stemplate = null;
    RightContainer container = null;

    stemplate = template;

    // An empty vector gives "", so the segment disappears from the page.
    for (int i = 0; (i < rData.size()); i++) {
      container = (RightContainer) rData.elementAt(i);

      stemplate = Tools.changeAll("$$RIGHT_FOR$$", container.getRightFor(), stemplate);
      stemplate = Tools.changeAll("$$RIGHT_TO$$", container.getRightTo(), stemplate);
      stemplate = Tools.changeAll("$$ID$$", container.getID(), stemplate);

      table += stemplate;

      stemplate = template;
    } // for

    stemplate = null;
    container = null;
    template = null;

    return table;
  } // createRightsTable

  /**
   * Creates the list of specifications to be used as
   * custom template replacements in a <code>BundleInfo</code>
   * @param String <code>template</code> - Template
   * @param Vector <code>rData</code> - Service or Package Specifications
   * @return String representing the specification table
   * @throws Exception
   */
  private String createSpecificationTable(String template, Vector rData)
      throws Exception {

    String table = "";
    String stemplate = null;
    BundleSpecification sData = null;

    stemplate = template;

    // An empty vector gives "", so no specification row is written.
    for (int i = 0; (i < rData.size()); i++) {
      sData = (BundleSpecification) rData.elementAt(i);

      stemplate = Tools.changeAll("$$NAME$$", sData.getName(), stemplate);
      stemplate = Tools.changeAll("$$DATA$$", sData.getSpecData(), stemplate);
      stemplate = Tools.changeAll("$$VERSION$$", sData.getVersion()
          .toString(), stemplate);

      table += stemplate;

      stemplate = template;
    } // for

    stemplate = null;
    sData = null;
    template = null;

    return table;
  } // createSpecificationTable

  /**
   * Deletes the bundle as specified by 'BundleKey'.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @throws Exception
   */
  private void deleteBundle(HttpServletRequest request)
      throws Exception {

    String bundleKey = request.getParameter("BundleKey");

    // parameter is missing
    if (bundleKey == null) {
      throw new Exception("Parameter is missing: BundleKey! ");
    } // if

    // parameter is invalid
    else if (bundleKey == null || bundleKey.length() <= 0) {
      throw new Exception("Invalid Parameter value: BundleKey! ");
    } // else if

    // Only a non-empty key reaches this point.
    BundleManagerWeb bundlesMan = new BundleManagerWeb(connection);
    bundlesMan.removeBundle(bundleKey);
    // acknowledgeCallback shows this message on bundledetail.html.
    infoMessage = (new MsgUtil(request)).getString("Bundle_successfully_deleted.__59");

    bundleKey = null;
    bundlesMan = null;
  } // deleteBundle

  /**
   * Deletes the bundle as specified by 'BundleKey' and answers
   * with <code>bundledetail.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void deleteBundle(HttpServletRequest request,
                           HttpServletResponse response)
      throws ServletException {

    try {

      // parameter is not specified
      if (request.getParameter("DELETE") == null)
        throw new Exception("Missing parameter: DELETE");

      // The DELETE parameter only has to be present; its value is not used.
      deleteBundle(request);

      // After Deletion Screen change
      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "acknowledgeCallback")).generateResponse("bundledetail.html", response);
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        // This local shadows the field, so the text reaches the page only through
        // WebErrorOutputHandler.
        String errorMessage = msg.getString("Delete_Bundle_failure___64") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("bundledetail.html",
                                                     response);
      } catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // deleteBundle

  /**
   * Deletes the Bundles and Bundle Registry entries of the checked bundle keys.
   * Failures are collected in <code>errorTable</code>.<br>
   * <b>Called by:</b> <code>processRegBundles(..)</code>,
   * <code>processRegBundlesForDev(..)</code><br>
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   */
  private void deleteRegBundle(HttpServletRequest request) {

    // Each checked element is taken as a bundle key. One failing key does not stop the others; its
    // message goes into errorTable under that key.
    Vector bundleKeys = WebTools.extractCheckedElements(request);
    BundleManagerWeb bundleMan = null;

    for (int i = 0; i < bundleKeys.size(); i++) {

      String bundleKey = (String) bundleKeys.elementAt(i);

      try {

        bundleMan = new BundleManagerWeb(connection);

        // Only the developer's own registered bundles may be deleted
        if (developerID != null && !isDevBundleKey(bundleMan, bundleKey)) continue;

        // Only reached for keys that pass the developer check above. A key filtered out there is
        // skipped without an errorTable entry, so its row gets no message.
        bundleMan.removeBundle(bundleKey);
        // The bundle is removed before its registry entry. If removeBundle fails, the registry
        // entry stays and the failure is recorded for this key only; the loop goes on with the
        // next key.
        bundleMan.deleteBundleRegInfo(bundleKey);

      } catch (Exception e) {

        MsgUtil msg = new MsgUtil(request);
        errorTable.put(bundleKey, msg.getString("Bundle_could_not_be_deleted_completely._67") + "<br>\r\n"
                           + e.getMessage());
      } // catch
    } // for

    bundleKeys = null;
    bundleMan = null;
  } // deleteRegBundle

  /**
   * Checks whether the bundle key belongs to a registry entry of the
   * current developer.
   * @param BundleManagerWeb <code>bundleMan</code> - Bundle Manager
   * @param String <code>bundleKey</code> - Bundle Key
   * @return true if the bundle is registered by the developer
   * @throws Exception
   */
  private boolean isDevBundleKey(BundleManagerWeb bundleMan, String bundleKey)
      throws Exception {

    // The developer's complete registry list is read again on every call, so deleting n keys means
    // n lookups. A null list means no key matches and the result is false.
    Vector regInfo = bundleMan.getBundleRegInfoForDev(developerID);

    for (int i = 0; regInfo != null && i < regInfo.size(); i++) {
      if (bundleKey.equals(((BundleRegInfo) regInfo.elementAt(i)).getBndKey())) return true;
    } // for

    return false;
  } // isDevBundleKey

  /**
   * Exports the bundle as specified by 'BundleKey' by writing its
   * data as binary response.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void exportBundle(HttpServletRequest request,
                           HttpServletResponse response)
      throws ServletException {

    try {

      // Both messages are cleared so text from an earlier request does not leak into this one.
      infoMessage = null;
      errorMessage = null;

      // parameter is not specified
      if (request.getParameter("EXPORT") == null)
        throw new Exception("Missing parameter: EXPORT");

      // Binary Data is streamed directly to the Servlet Output Stream
      BundleImpl jar = getBundleForExport(request);

      response.setContentType("application/octet-stream");

      // The content length is set from the array before any byte is written, because headers have
      // to be in place before the body starts.
      byte[] jxeBytes = jar.getBundleData();

      // Content length of the bundle data
      response.setContentLength(jxeBytes.length);

      // Creating Output Stream from response
      OutputStream out = response.getOutputStream();

      out.write(jxeBytes);

      // Closing the stream ends the response. No page is built after a successful export.
      out.close();

    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        // Local variable like in deleteBundle; the field errorMessage stays null here.
        String errorMessage = msg.getString("Export_Bundle_failure___71") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("bundledetail.html",
                                                     response);
      } catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // exportBundle

  /**
   * Writes all defined implementation types together with their
   * "isCompatibleWith" entries as an HTML page, from which the
   * configuration can be copied.
   * @param  HttpServletRequest <code>request</code> - HTTP Request
   * @param  HttpServletResponse <code>response</code> - HTTP Response
   * @throws ServletException - Write Output failed
   */
  public void exportImpltypeConfiguration(HttpServletRequest request,
                                          HttpServletResponse response)
      throws ServletException {
    // Created before the try block so the catch block can use it for the error text.
    MsgUtil msg = new MsgUtil(request);

    try {
      infoMessage = null;
      errorMessage = null;

      String implType = null;

      BundleManagerWeb bundleMan = null;
      // This local variable shadows the field, so the field read by showImpltypeDetailsCallback is
      // left as it is.
      ImplTypeDefinitions impltypeDefinitions = null;

      bundleMan = new BundleManagerWeb(connection);

      String[] implTypes = bundleMan.getDistinctImpltypesDefined();

      response.setContentType("text/html");

      ServletOutputStream out = response.getOutputStream();
      out.println("<html><body bgcolor=\"#E0EBEB\">");
      out.println("<center><font face=\"Arial\" color=\"#000080\">");
      out.println("<small><strong>" + msg.getString("Select_and_Copy_text_you_wish_to_Save_78") + "</strong></small>");
      out.println("</font></center><br><br>");

      for (int i = 0; i < implTypes.length; i++) {

        implType = implTypes[i];
        impltypeDefinitions = bundleMan.getImpltypeDetails(implType);

        // Each impltype is written as a bracketed header followed by one line per compatible type.
        // X compatible with Y and Z gives "[X]", "isCompatibleWith=Y", "isCompatibleWith=Z".
        out.println("\n<br>[" + implType + "]\n<br>");

        Vector compImpltypes = impltypeDefinitions.getCompatibleTypes();

        for (int j = 0; j < compImpltypes.size(); j++) {
          String isCompatibleWith = (String) compImpltypes.elementAt(j);

          out.println("isCompatibleWith=" + isCompatibleWith + "\n<br>");
        } // for

      } // for

      out.println("</body></html>\n<br>");
      out.close();

    } // try
    catch (Exception e) {
      try {
        String errorMessage = msg.getString("Export_Bundle_failure___71")
            + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("bundledetail.html",
                                                     response);
      } catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: "
                                       + e1.getMessage());
      } // catch
    } // catch
  } // exportImpltypeConfiguration

  /**
   * Extracts the Bundle Data from the checked bundle names and bundle groups.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @return Hashtable of &lt;bundleName, bundleVersion&gt;.
   *  An empty bundleVersion indicates all versions.
   * @throws Exception if no bundle or group is checked or a version is missing
   */
  private Hashtable extractBundleData(HttpServletRequest request)
      throws Exception {

    // Hashtable holding Bundle Entries
    Hashtable bTable = new Hashtable();
    Hashtable allBundleData = new Hashtable();

    GroupManagerWeb groupMan = new GroupManagerWeb(connection);
    Vector groupBundles = null;

    String bundleName = null;

    // Bundle groups are checked with the prefix "@Grp" before the group ID
    Vector bundleNames = WebTools.extractCheckedElements(request);

    // At least one bundle or bundle group must be checked; otherwise the whole push install fails.
    if ((bundleNames == null) || (bundleNames.size() == 0))
      throw new Exception("Missing Parameter: BundleNames or BundleGroup");

    // if JobExpiration exists as an element the element has to be deleted
    // otherwise it will be treated as a bundleName parameter
    bundleNames.removeElement("JobExpiration");

    for (int i = 0; i < bundleNames.size(); i++) {

      bundleName = (String) bundleNames.elementAt(i);

      if (bundleName.startsWith("@Grp")) {
        // The prefix is stripped before the lookup: "@Grp12" asks for the active bundle names of
        // group "12".
        groupBundles = groupMan.getActiveBundleNamesForGroup(bundleName
            .substring("@Grp".length()));

        // Put named element with an empty version (all versions)
        for (int j = 0; j < groupBundles.size(); j++) {
          // A group member always gets "" (all versions). Names found in several groups collapse
          // into one entry because the table is keyed by name.
          allBundleData.put((String) groupBundles.elementAt(j), "");
        } // for
      } // if
      else {

        // The version selector of a bundle is named after the bundle itself. For the bundle "foo"
        // the parameter is "foo$$VERSION$$", which is the field name pushInstallCallback writes
        // into $$BUNDLE_NAME_REF_VERS$$.
        String version = request.getParameter(bundleName
            + "$$VERSION$$");

        // Parameter is missing
        if (version == null) {
          // The name is escaped because the exception text ends up in the HTML error message.
          throw new Exception("No associated version for BundleName: "
              + escapeHTML(bundleName));
        } // if
        else {
          // The choice "Any" is stored as "", the same value group members get, so both mean all
          // versions. Any other value is kept as the version string.
          bTable.put(bundleName, (version.equals("Any"))
                           ? ""
                           : version);
        } // else
      } // else
    } // for

    // Named bundles are merged after the group members on purpose, so an explicit version replaces
    // the "" (all versions) that a group put in for the same name. Example: a group with A and B
    // plus A checked with 1.2 gives {A="1.2", B=""}.
    Enumeration hashEnum = bTable.keys();

    while (hashEnum.hasMoreElements()) {
      bundleName = (String) hashEnum.nextElement();
      allBundleData.put(bundleName, (String) bTable.get(bundleName));
    } // while

    return allBundleData;
  } // extractBundleData

  /**
   * Extracts the Bundle Status from the 'STATUS' parameter.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @return Status
   */
  private int extractBundleStatus(HttpServletRequest request) {

    // Bundle Status
    int status = 0;

    String sc = request.getParameter("STATUS");

    // Any value of STATUS, even an empty one, yields 45; only a missing parameter yields 46.
    // showBundleCallback shows 45 as enabledMessage and every other value as disabledMessage.
    if (sc == null) status = 46;
    else status = 45;

    return status;
  } // extractBundleStatus

  /**
   * Extracts the Station IDs from the 'StationIDs' parameter.
   * Station groups are resolved into their stations.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @return Vector of Station ids without duplicates
   * @throws Exception if no station is given
   */
  private Vector extractStationIDs(HttpServletRequest request)
      throws Exception {

    String[] rawStationIDs = request.getParameterValues("StationIDs");

    // At least one station or station group has to be selected.
    if ((rawStationIDs == null) || (rawStationIDs.length == 0))
      throw new Exception("Missing Parameter: StationIDs");

    Vector validStationIDs = new Vector();
    Hashtable eliminate = new Hashtable();
    GroupManagerWeb groupMan = new GroupManagerWeb(connection);
    Vector groupStations = null;
    StationImpl station = null;

    for (int i = 0; i < rawStationIDs.length; i++) {
      if (rawStationIDs[i].startsWith("GROUP")) {

        // Entries prefixed with "GROUP" are station groups, as written by pushInstallCallback. For
        // example "GROUP7" is looked up as group "7" and stands for all of its stations.
        rawStationIDs[i] = rawStationIDs[i].substring(new String("GROUP").length());
        groupStations = groupMan.getStationsForGroup(rawStationIDs[i]);

        for (int j = 0; j < groupStations.size(); j++) {

          station = (StationImpl) groupStations.elementAt(j);
          String stationID = station.getID();

          if (!eliminate.containsKey(stationID))
            eliminate.put(stationID, "");
        } // for
      } // if
      else {
        // A plain station ID is taken as given. The hashtable keys drop duplicates, whether a
        // station is checked directly, appears in a group, or both.
        eliminate.put(rawStationIDs[i], "");
      } // else
    } // for

    // Hashtable enumeration order is unspecified, so the returned station order need not follow
    // the request.
    Enumeration eliminateEnum = eliminate.keys();
    String stationID = null;

    while (eliminateEnum.hasMoreElements()) {
      stationID = (String) eliminateEnum.nextElement();
      validStationIDs.addElement(stationID);
    } // while

    return validStationIDs;
  } // extractStationIDs

  /**
   * Gets the bundle to be exported as specified by 'BundleKey' parameter.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @return Bundle Data
   * @throws Exception
   */

  private BundleImpl getBundleForExport(HttpServletRequest request)
      throws Exception {

    // Both a missing and an empty key are rejected before the lookup.
    String bundleKey = request.getParameter("BundleKey");

    // parameter is missing
    if (bundleKey == null) throw new Exception("Parameter is missing: BundleKey! ");

    // parameter is invalid
    if (bundleKey == null || bundleKey.length() <= 0) {
      throw new Exception("Invalid Parameter value: BundleKey! ");
    } // if

    BundleImpl internalBundleInfo = null;

    BundleManagerWeb bundleMan = new BundleManagerWeb(connection);

    // will get back 'null' if the bundle isn't there
    internalBundleInfo = bundleMan.getBundle(bundleKey);

    // Doesn't exist in the server database
    if (internalBundleInfo == null) {
      // A null from getBundle means the key has no stored bundle.
      throw new Exception("Bundle does not exist.");
    } // if
    else {
      // Stores the bundle and a success message on the instance, even though the export answer is
      // binary data only.
      bundleInfo = internalBundleInfo;

      MsgUtil msg = new MsgUtil(request);
      String message = msg.getString("Bundle_successfully_exported.__104");
      infoMessage = message;
    } // else

    // Dropping the manager reference has no effect on the returned bundle.
    bundleMan = null;

    return internalBundleInfo;
  } // getBundleForExport

  /**
   * Lists all defined implementation types using the template
   * <code>impltypelist.html</code>.
   * @param  HttpServletRequest <code>request</code> - HTTP Request
   * @param  HttpServletResponse <code>response</code> - HTTP Response
   * @throws ServletException
   */
  public void listImpltypes(HttpServletRequest request,
                            HttpServletResponse response)
      throws ServletException {

    try {

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "listImplTypesCallback")).generateResponse("impltypelist.html", response);
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        (new PageBuilder(false,
                         request,
                         response,
                         new WebErrorOutputHandler(msg.getString("Unable_to_list_impltypes.__107") + "<br>\r\n"
                                                       + e.getMessage()), "errorOutputCallback")).generateResponse("errormessage.html", response);
      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // listImpltypes

  /**
   * URL Callback function handling the Set-Up of the main templates
   * for viewing impltypes.
   * @param  PrintWriter <code>writer</code> - Output Writer
   * @param  String <code>template</code> - Representation
   * @throws Exception
   */
  public void listImplTypesCallback(PrintWriter writer, String template)
      throws Exception {

    String loopTemplate = null;

    // Only the loop segment is written; each impltype gets one copy of it.
    if (template.startsWith("$$LOOP$$")) {

      // Extract Table Template and display existing impltypes
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      BundleManagerWeb bundleMan = new BundleManagerWeb(connection);

      String[] implTypes = bundleMan.getDistinctImpltypesDefined();

      for (int i = 0; i < implTypes.length; i++) {

        template = Tools.changeAll("$$IMPL_TYPE$$", implTypes[i], loopTemplate);

        writer.print(template);

        template = null;

      } // for

      writer.flush();

      loopTemplate = null;

    } // if
  } // listImplTypesCallback

  /**
   * Refreshes the bundle registry, or deletes or releases the checked
   * registered bundles, and shows the result on <code>bundlerelease.html</code>.
   * @param  HttpServletRequest <code>request</code> - HTTP Request
   * @param  HttpServletResponse <code>response</code> - HTTP Response
   * @throws ServletException
   */
  public void processRegBundles(HttpServletRequest request,
                                HttpServletResponse response)
      throws ServletException {

    try {
      // Errors from a previous request would otherwise show up next to rows of this one.
      errorTable.clear();

      // No developer restriction: all registered bundles
      developerID = null;

      // Only one action runs per request. REFRESH wins over DELETE, and DELETE wins over RELEASE.
      // Without any of the three, the list is shown unchanged.
      if (request.getParameter("REFRESH") != null) {
        refreshBundleRegistry();
      } // if
      else if (request.getParameter("DELETE") != null) {
        deleteRegBundle(request);
      } // else if
      else if (request.getParameter("RELEASE") != null) {
        releaseRegBundle(request);
      } // else if

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "viewRegBundlesCallback")).generateResponse("bundlerelease.html", response);

      // For RELEASE and DELETE the registry purge runs only after the page has been generated. The
      // page therefore shows the registry as it was before this purge, together with any
      // errorTable messages.
      if ((request.getParameter("RELEASE") != null)
          || (request.getParameter("DELETE") != null)) {
        refreshBundleRegistry();
      } // if
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        (new PageBuilder(false,
                         request,
                         response,
                         new WebErrorOutputHandler(msg.getString("Unable_to_release/delete/refresh_bundles.__117")
                                                       + "<br>\r\n" + e.getMessage()), "errorOutputCallback")).generateResponse("errormessage.html", response);
      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // processRegBundles

  /**
   * Refreshes the bundle registry or deletes the checked registered
   * bundles of the requesting developer, and shows the result on
   * <code>bundleregview.html</code>.
   * @param  HttpServletRequest <code>request</code> - HTTP Request
   * @param  HttpServletResponse <code>response</code> - HTTP Response
   * @throws ServletException
   */
  public void processRegBundlesForDev(HttpServletRequest request,
                                      HttpServletResponse response)
      throws ServletException {

    try {
      // Same reset as processRegBundles, because errorTable lives on the instance across requests.
      errorTable.clear();

      // Restrict the view to the bundles of the requesting user
      developerID = WebTools.extractUserID(request);

      // Developers can only refresh or delete. Any other request, RELEASE included, ends in the
      // exception below.
      if (request.getParameter("REFRESH") != null) {
        refreshBundleRegistry();
      } // if
      else if (request.getParameter("DELETE") != null) {
        deleteRegBundle(request);
      } // else if
      else
        throw new Exception("Execution processRegBundlesForDev(..) failed");

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "viewRegBundlesCallback")).generateResponse("bundleregview.html", response);

      // As in processRegBundles, the purge after a delete runs only once the page is built.
      if (request.getParameter("DELETE") != null) {
        refreshBundleRegistry();
      } // if
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        (new PageBuilder(false,
                         request,
                         response,
                         new WebErrorOutputHandler(msg.getString("Unable_to_delete/refresh_bundles.__125")
                                                       + "<br>\r\n" + e.getMessage()), "errorOutputCallback")).generateResponse("errormessage.html", response);
      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // processRegBundlesForDev

  /**
   * Creates a push install job with one task for each combination
   * of selected station and bundle.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @throws Exception
   */

  private void pushInstall(HttpServletRequest request)
      throws Exception {

    String userID = WebTools.extractUserID(request);

    // A job needs an initiating user; the stations and bundles are only read after this check.
    if (userID == null || userID.length() == 0)
      throw new Exception("Missing Parameter: UserID");

    // Entire List of StationIDs (vector)
    Vector stationIDs = extractStationIDs(request);

    // Hashtable of <bundleName, version>
    Hashtable bundleData = extractBundleData(request);

    // Job Entity
    PushInstallJob job = new PushInstallJob();

    job.setUserInitiated(userID);
    // TITLE may be absent, in which case the description is null; the job list shows such a title
    // as "-".
    job.setDescription(request.getParameter("TITLE"));

    // an expiration time in milliseconds may be given for this job;
    // if no expiration param, set it to 30 days from now
    if (request.getParameter("JobExpiration") != null) {

      // ExpirationTime is only read when the JobExpiration box is checked. Without that box, any
      // ExpirationTime value is ignored.
      String expirationTime = request.getParameter("ExpirationTime");
      if (expirationTime == null || expirationTime.length() == 0)
        throw new Exception("Missing Parameter: Expiration Time");
      // ExpirationTime is a span in milliseconds added to the current time. 86400000 sets the
      // deadline one day from now. A non-numeric value throws NumberFormatException, which the
      // calling method reports as a push install failure.
      job.setDateNotLaterThan(new Date((new Date()).getTime()
          + Long.parseLong(expirationTime)));
    } // if

    else {
      // 2592000000 ms = 30 * 24 * 60 * 60 * 1000, which is 30 days from now.
      job.setDateNotLaterThan(new Date((new Date()).getTime()
          + 2592000000L));
    }

    // Add Tasks for each Station and bundle
    PushInstallTask task = null;
    String bundleName = null;
    boolean isNotEmpty = false;
    // One task is created for every station and bundle pair. Two stations and three bundles give
    // six tasks.
    for (int i = 0; i < stationIDs.size(); i++) {
      Enumeration bundleEnum = bundleData.keys();
      while (bundleEnum.hasMoreElements()) {
        isNotEmpty = true;

        bundleName = (String) bundleEnum.nextElement();

        task = new PushInstallTask();
        task.setBundleName(bundleName);
        task.setBundleVersion((String) bundleData.get(bundleName));
        task.setStationID((String) stationIDs.elementAt(i));
        task.setRequestType(1);
        job.addTask(task);

      } // while
    } // for

    // Stays false when no pair was produced, for example when the checked groups have no stations
    // or no active bundles.
    if (!isNotEmpty)
      throw new Exception("No Station-BundleName combinations found! "
          + "Selected group(s) might be empty.");

    // The info message shown on the result page is whatever addPushInstallJob returns.
    infoMessage = (new InstallationManager(connection)).addPushInstallJob(job);
  }

  /**
   * Initiates a push install job and answers with
   * <code>pushinstall.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */

  public void pushInstall(HttpServletRequest request,
                          HttpServletResponse response)
      throws ServletException {

    try {

      // Messages left on this instance by an earlier request are cleared before the job is built.
      infoMessage = null;
      errorMessage = null;

      pushInstall(request);

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "pushInstallCallback")).generateResponse("pushinstall.html", response);

    } catch (Exception e) { // pushInstall

      try {

        MsgUtil msg = new MsgUtil(request);
        // Set on the field, not as a local, so checkDefaultCallback can show it on the rebuilt
        // pushinstall.html.
        errorMessage = msg.getString("PushInstall_failure___135")
            + e.getMessage();

        // push installation failed, reset PageBuilder
        (new PageBuilder(true,
                         request,
                         response,
                         this,
                         "pushInstallCallback")).generateResponse("pushinstall.html", response);
      } // try
      catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch

    } // catch
  } // pushInstall

  /**
   * URL Callback function handling the Set-Up of the main templates
   * for viewing pushInstall.
   * @param  PrintWriter <code>writer</code> - Output Writer
   * @param  String <code>template</code> - Representation
   * @throws Exception
   */
  public void pushInstallCallback(PrintWriter writer, String template)
      throws Exception {

    String loopTemplate = null;
    String usedVersionTemplate = null;
    AdminImplWeb adminImpl = null;
    Group group = null;
    Vector groups = null;
    BundleManagerWeb bundleMan = null;
    Vector bundleNames = null;
    StationImpl station = null;
    Vector stations = null;

    // Runs for every segment; the message segments are handled there and nowhere else in this
    // callback.
    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    // Bundle Groups
    if (template.startsWith("$$LOOP$$") && template.indexOf("$$GROUPID$$") != -1) {

      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      GroupManagerWeb groupMan = new GroupManagerWeb(connection);
      groups = groupMan.getBundleGroups();

      if (groups != null && groups.size() != 0) {
        for (int i = 0; i < groups.size(); i++) {

          group = (Group) groups.elementAt(i);
          // Bundle groups are offered under "@Grp" plus the group ID, the prefix extractBundleData
          // looks for when it expands a group.
          template = Tools.changeAll("$$GROUPID$$", "@Grp" + group.getID(), loopTemplate);

          template = Tools.changeAll("$$GROUP_NAME$$", group.getName() + " *", template);

          writer.print(template);

          template = null;
        } // for
      } // if
      // Once the group rows are written, template is set to "" below, so the later blocks skip
      // this segment and the final print writes nothing.
      writer.flush();

      // template is fully handled
      template = "";
      groups = null;

    } // if

    // Create the options for the bundle versions
    if (template.startsWith("$$LOOP$$") && template.indexOf("$$BUNDLE_NAME$$") != -1) {

      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);
      // The replacement further down rebuilds the two markers around this text, so it has to be
      // the exact text between $$SUB_LOOP_START$$ and $$SUB_LOOP_END$$ for that replacement to
      // find anything.
      String loopVersionTemplate = Tools.extractString("$$SUB_LOOP_START$$",
                                                       "$$SUB_LOOP_END$$",
                                                       loopTemplate);

      bundleMan = new BundleManagerWeb(connection);
      bundleNames = bundleMan.getActiveDistinctBundleNames();

      // Bundle Names
      if (bundleNames != null && bundleNames.size() != 0) {
        for (int i = 0; i < bundleNames.size(); i++) {

          // Used as a flag: null means no system bundle was found among the versions of this name.
          String systemBundleFound = null;
          String bundleName = (String) bundleNames.elementAt(i);
          // Every active version of the name is read; the same list feeds the system bundle check
          // and the version options.
          Vector bundleData = bundleMan.getActiveBundleInfoByName(bundleName);

          for (int j = 0; j < bundleData.size(); j++) {

            // One system bundle among the versions is enough to leave the whole name out of the
            // push install list.
            if (((BundleInfoImpl) bundleData.elementAt(j)).isSystemBundle()) {

              systemBundleFound = "true";
              break;
            } // if
          } // for

          // system bundles are not offered for push installation
          if (systemBundleFound == null) {

            template = Tools.changeAll("$$BUNDLE_NAME$$", bundleName, loopTemplate);

            template = Tools.changeAll("$$BUNDLE_NAME_REF$$", bundleName, template);

            // This field name must match the one extractBundleData reads: bundle name followed by
            // "$$VERSION$$".
            String fieldName = bundleName + "$$VERSION$$";

            template = Tools.changeAll("$$BUNDLE_NAME_REF_VERS$$", fieldName, template);

            // "*NONE*" only serves as a start value, so that the first real version always counts
            // as new and is listed.
            String fieldValue = "*NONE*";
            String tempVersionTemplate = "";

            // The first option is always "Any", which extractBundleData turns into "" (all
            // versions). The real versions are appended after it.
            String defaultVarName = Tools.changeAll("$$VERSION$$", "Any", loopVersionTemplate);

            tempVersionTemplate = defaultVarName;

            // Skip a version equal to the previous one
            for (int j = 0; j < bundleData.size(); j++) {

              // Only a version equal to the one right before it is skipped. Versions 1.0, 1.0, 2.0
              // give the options Any, 1.0, 2.0; versions 1.0, 2.0, 1.0 list 1.0 twice.
              String version = ((BundleInfoImpl) bundleData.elementAt(j))
                  .getVersion().asCondensedString();

              // Not a Duplicate
              if (!version.equals(fieldValue)) {

                fieldValue = version;
                usedVersionTemplate = loopVersionTemplate;

                // Add another version entry
                String varName = Tools.changeAll("$$VERSION$$", fieldValue,
                                                 loopVersionTemplate);

                tempVersionTemplate += varName;

                varName = null;
              } // if
            } // for

            // Replace the version sub loop by the collected entries
            String fillInTemplate = "$$SUB_LOOP_START$$"
                + usedVersionTemplate + "$$SUB_LOOP_END$$";

            // Replaces the whole sub loop, markers included, with the collected option entries.
            // usedVersionTemplate is only set once at least one version was added.
            template = Tools.changeAll(fillInTemplate,
                                       tempVersionTemplate,
                                       template);

            writer.print(template);

            template = null;
            tempVersionTemplate = null;
          } // if
        } // for
      } // if
      writer.flush();

      // template is fully handled
      template = "";

    } // if

    // Station Groups and Stations
    if (template.startsWith("$$LOOP$$") && template.indexOf("$$STATIONID$$") != -1) {
      // Extract Table Element Template
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      GroupManagerWeb groupManWeb = new GroupManagerWeb(connection);
      stations = groupManWeb.getStationGroups();

      // Station Groups
      if (stations != null && stations.size() > 0) {
        for (int i = 0; i < stations.size(); i++) {

          group = (Group) stations.elementAt(i);
          // Station groups get the prefix "GROUP", which extractStationIDs strips to expand the
          // group into its stations.
          template = Tools.changeAll("$$STATIONID$$", "GROUP" + group.getID(), loopTemplate);

          // Group labels are padded to 38 and marked with " *"; station IDs below are padded to
          // 32.
          template = Tools.changeAll("$$STATIONID_VIEW$$", WebTools.fillRightHTMLBlanks(38, group
              .getName()
              + " *"), template);

          writer.print(template);

          template = null;
        } // for
      } // if
      stations = null;

      adminImpl = new AdminImplWeb(connection);
      stations = adminImpl.getStations();

      // Stations
      if (stations != null && stations.size() > 0) {
        for (int i = 0; i < stations.size(); i++) {

          station = (StationImpl) stations.elementAt(i);
          template = Tools.changeAll("$$STATIONID$$", station.getID(), loopTemplate);

          template = Tools.changeAll("$$STATIONID_VIEW$$", WebTools.fillRightHTMLBlanks(32, station.getID()), template);

          writer.print(template);

          template = null;

        } // for
      } // if
      writer.flush();

      // template is fully handled
      template = "";
      stations = null;

    } // if

    // Reached by every segment. Segments already handled are "" by now and print nothing. Segments
    // carrying the message tags are left to checkDefaultCallback.
    if (template.indexOf("$$ERROR_MESSAGE$$") == -1
        && template.indexOf("$$INFO_MESSAGE$$") == -1) {

      // Number of the next bundle entry
      if ((template.indexOf("$$NO$$")) != -1) {
        bundleMan = new BundleManagerWeb(connection);
        Vector activeDistBundleNames = bundleMan
            .getActiveDistinctBundleNames();

        // if no bundles exist set no = 1
        String number = (activeDistBundleNames == null) ? "1"
            : String.valueOf(activeDistBundleNames.size() + 1);
        // The next entry number is the count of active bundle names plus one. Four names give "5";
        // null or empty gives "1".
        template = Tools.changeAll("$$NO$$", number, template);
      } // if

      writer.print(template);
      writer.flush();
      template = null;
    } // if

  } // pushInstallCallback

  /**
   * Deletes the checked push install jobs and shows
   * <code>pushinstalljob.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */

  public void pushInstallJobDelete(HttpServletRequest request,
                                   HttpServletResponse response)
      throws ServletException {

    try {

      infoMessage = null;
      errorMessage = null;

      InstallationManager installMan = new InstallationManager(
          connection);

      Vector pushInstallJobIDs = WebTools.extractCheckedElements(request);

      // With nothing checked, no job is deleted and the job list is simply shown again.
      if (pushInstallJobIDs != null && pushInstallJobIDs.size() > 0) {
        for (int i = 0; i < pushInstallJobIDs.size(); i++) {
          String pushInstallJobID = (String) pushInstallJobIDs.elementAt(i);

          installMan.deletePushInstallJob(pushInstallJobID);
        } // for
      } // if

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "pushInstallJobViewCallback")).generateResponse("pushinstalljob.html", response);

    } // try
    catch (Exception e) {
      e.printStackTrace();

      try {

        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg.getString("PushInstallJobDelete_failure___152") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("pushinstalljob.html",
                                                     response);

      } // try
      catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // pushInstallJobDelete

  /**
   * Purges the push install jobs and shows the remaining ones on
   * <code>pushinstalljob.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */

  public void pushInstallJobView(HttpServletRequest request,
                                 HttpServletResponse response)
      throws ServletException {

    try {

      infoMessage = null;
      errorMessage = null;

      InstallationManager installMan = new InstallationManager(
          connection);

      // Every call to the view purges first, so the list shows only what remains after the purge.
      installMan.purgePushInstallJobs();

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "pushInstallJobViewCallback")).generateResponse("pushinstalljob.html", response);

    } // try
    catch (Exception e) {
      e.printStackTrace();

      try {

        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg.getString("PushInstallJobView_failure___156") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("pushinstalljob.html",
                                                     response);

      } // try
      catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // pushInstallJobView

  /**
   * URL Callback function handling the replacement tags of
   * pushInstallJobView page <code>pushinstalljob.html</code>
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception
   */
  public void pushInstallJobViewCallback(PrintWriter writer, String template) throws Exception {

    String loopTemplate = null;
    Vector pushInstallJobs = null;
    PushInstallJob pushInstallJob = null;
    PushInstallJob pushInstallJobDup = null;

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    // One row per push install job
    if (template.startsWith("$$LOOP$$")) {
      // Extract Table Element Template
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      InstallationManager installMan = new InstallationManager(connection);
      pushInstallJobs = installMan.getPushInstallJobs();

      if (pushInstallJobs != null && pushInstallJobs.size() != 0) {

        for (int i = 0; i < pushInstallJobs.size(); i++) {

          pushInstallJob = (PushInstallJob) pushInstallJobs.elementAt(i);

          // Each row is filled from a copy built with the connection, not from the listed job
          // itself; the started state is read from the copy too.
          pushInstallJobDup = new PushInstallJob(connection);

          String pushInstallJobID = pushInstallJob.getJobID();
          String userInitiated = pushInstallJob.getUserInitiated();
          String description = pushInstallJob.getDescription();
          String dateInitiated = pushInstallJob.getDateInitiatedAsString();
          String dateNotLaterThan = pushInstallJob.getDateNotLaterThanAsString();

          pushInstallJobDup.setDateInitiated(dateInitiated);
          pushInstallJobDup.setDateNotLaterThan(dateNotLaterThan);
          pushInstallJobDup.setJobID(pushInstallJobID);
          pushInstallJobDup.setDescription(description);
          pushInstallJobDup.setUserInitiated(userInitiated);

          template = loopTemplate;
          template = Tools.changeAll("$$DATE_CREATED$$", pushInstallJobDup.getDateInitiatedAsString(), template);

          String expirationDate = pushInstallJobDup.getDateNotLaterThanAsString();
          // An empty or missing expiration date is shown as "-".
          if (expirationDate == null || expirationDate.length() == 0) {
            expirationDate = "-";
          } // if

          template = Tools.changeAll("$$DATE$$", expirationDate, template);
          template = Tools.changeAll("$$USERID$$", pushInstallJobDup.getUserInitiated(), template);
          template = Tools.changeAll("$$ID$$", pushInstallJobDup.getJobID(), template);

          String title = pushInstallJobDup.getDescription();
          if (title == null || title.length() == 0) {
            title = "-";
          } // if

          template = Tools.changeAll("$$TITLE$$", title, template);
          // The started flag is shown as "Yes" or "No".
          template = Tools.changeAll("$$STATUS$$", (pushInstallJobDup.isStarted()) ? "Yes" : "No", template);

          writer.print(template);
          template = null;

        } // for
        pushInstallJobs = null;

      } // if

      writer.flush();
      loopTemplate = null;

    } // if
  } // pushInstallJobViewCallback

  /**
   * Shows the push install page <code>pushinstall.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */

  public void pushInstallPage(HttpServletRequest request,
                              HttpServletResponse response)
      throws ServletException {

    try {

      infoMessage = null;
      errorMessage = null;

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "pushInstallCallback")).generateResponse("pushinstall.html", response);

    } // try
    catch (Exception e) {
      e.printStackTrace();

      try {

        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg.getString("PushInstallPage_failure___165") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("pushinstall.html",
                                                     response);

      } // try
      catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // pushInstallPage

  /**
   * Deletes the checked tasks of the job given by 'JobID' and shows
   * <code>pushinstalltask.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */

  public void pushInstallTaskDelete(HttpServletRequest request,
                                    HttpServletResponse response)
      throws ServletException {

    try {

      infoMessage = null;
      errorMessage = null;

      // Kept in the field because pushInstallTaskViewCallback lists the tasks of this job and
      // writes it into $$JOBID$$.
      this.jobID = request.getParameter("JobID");
      if (jobID == null || jobID.length() == 0)
        throw new Exception("Missing Parameter: jobID");

      InstallationManager installMan = new InstallationManager(
          connection);

      Vector pushInstallTaskIDs = WebTools.extractCheckedElements(request);

      if (pushInstallTaskIDs != null && pushInstallTaskIDs.size() > 0) {
        for (int i = 0; i < pushInstallTaskIDs.size(); i++) {
          String pushInstallTaskID = (String) pushInstallTaskIDs.elementAt(i);

          installMan.deletePushInstallTask(pushInstallTaskID);
        } // for
      } // if

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "pushInstallTaskViewCallback")).generateResponse("pushinstalltask.html", response);

    } // try
    catch (Exception e) {
      e.printStackTrace();

      try {

        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg.getString("PushInstallTaskDelete_failure___171") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("pushinstalltask.html",
                                                     response);

      } // try
      catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // pushInstallTaskDelete

  /**
   * Shows the tasks of the job given by 'JobID' on
   * <code>pushinstalltask.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */

  public void pushInstallTaskView(HttpServletRequest request,
                                  HttpServletResponse response)
      throws ServletException {

    try {

      infoMessage = null;
      errorMessage = null;

      this.jobID = request.getParameter("JobID");
      // An empty JobID is rejected just like a missing one.
      if (jobID == null || jobID.length() == 0)
        throw new Exception("Missing Parameter: jobID");

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "pushInstallTaskViewCallback")).generateResponse("pushinstalltask.html", response);

    } // try
    catch (Exception e) {
      e.printStackTrace();

      try {

        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg.getString("PushInstallTaskView_failure___177") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("pushinstalltask.html",
                                                     response);

      } // try
      catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // pushInstallTaskView

  /**
   * URL Callback function handling the replacement tags of
   * the task page <code>pushinstalltask.html</code>
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception
   */
  public void pushInstallTaskViewCallback(PrintWriter writer, String template)
      throws Exception {

    String loopTemplate = null;
    Vector pushInstallTasks = null;
    PushInstallTask pushInstallTask = null;

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    if (template.startsWith("$$LOOP$$")) {
      // Extract Table Element Template
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      InstallationManager installMan = new InstallationManager(connection);
      // Uses the jobID stored by pushInstallTaskView or pushInstallTaskDelete.
      pushInstallTasks = installMan.getPushInstallTasksByJob(jobID);

      if (pushInstallTasks != null && pushInstallTasks.size() != 0) {
        for (int i = 0; i < pushInstallTasks.size(); i++) {
          pushInstallTask = (PushInstallTask) pushInstallTasks.elementAt(i);

          // Task ID
          template = Tools.changeAll("$$ID$$", pushInstallTask.getTaskID(),
                                     loopTemplate);

          template = Tools.changeAll("$$BUNDLE_NAME$$", pushInstallTask
              .getBundleName(), template);

          String version = pushInstallTask.getBundleVersion();

          // Removing "null" string such that they a empty templates are
          // represented by a "-"
          if (version == null || version.length() == 0) {
            // A task without a version is shown with "-".
            version = "-";
          } // if

          template = Tools.changeAll("$$VERSION$$", version, template);

          // Now the name of the associated station
          template = Tools.changeAll("$$STATIONID$$", pushInstallTask
              .getStationID(), template);

          // Status
          template = Tools.changeAll("$$STATUS$$", pushInstallTask
              .getStatusName(), template);

          // Date Placed in Process
          String dateCompleted = pushInstallTask
              .getDatePlacedInProcessAsString();

          // Removing "null" string such that they a empty templates are
          // represented
          // by a "-"
          if (dateCompleted == null || dateCompleted.length() == 0) {
            // A missing placement date is shown as "-".
            dateCompleted = "-";
          } // if

          template = Tools.changeAll("$$DATE$$", dateCompleted, template);

          writer.print(template);
          template = null;

        } // for
        pushInstallTasks = null;

      } // if

      writer.flush();
      loopTemplate = null;
    } // if
    else if (template.indexOf("$$ERROR_MESSAGE$$") == -1
        && template.indexOf("$$INFO_MESSAGE$$") == -1) {
      // Non-loop, non-message segments only get the job ID filled in.
      template = Tools.changeAll("$$JOBID$$", jobID, template);

      writer.print(template);
      writer.flush();

      template = null;
    } // else if
  } // pushInstallTaskViewCallback

  /**
   * Calls for a purge of the bundle registry.
   * @throws Exception
   */
  private void refreshBundleRegistry()
      throws Exception {

    (new BundleManagerWeb(connection)).purgeBundleReg();
  } // refreshBundleRegistry

  /**
   * Releases the checked set of bundles. Failures are collected
   * in <code>errorTable</code>.<br>
   * <b>Called by:</b> <code>processRegBundles(..)</code><br>
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   */
  private void releaseRegBundle(HttpServletRequest request)
      throws Exception {

    Vector bundleKeys = WebTools.extractCheckedElements(request);

    // Each key is released separately. A failure is stored in errorTable under the key, and the
    // loop goes on.
    for (int i = 0; i < bundleKeys.size(); i++) {

      String bundleKey = (String) bundleKeys.elementAt(i);

      try {
        (new BundleManagerWeb(connection)).releaseBundle(bundleKey);
      } catch (Exception e) {
        errorTable.put(bundleKey, "Bundle could not be released. <br>\r\n"
                           + e.getMessage());
      } // catch
    } // for
  } // releaseRegBundle

  /**
   * Removes the checked station rights and shows
   * <code>stationrights.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void removeStationRights(HttpServletRequest request,
                                  HttpServletResponse response)
      throws ServletException {

    // Messages are cleared so the rebuilt page shows only the outcome of this removal.
    try {
      infoMessage = null;
      errorMessage = null;

      BundleManagerWeb bundleMan = new BundleManagerWeb(connection);
      Vector rightIDs = WebTools.extractCheckedElements(request);

      // The checked elements are taken as right IDs, as written into $$ID$$ by createRightsTable.
      bundleMan.removeStationRights(rightIDs);

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "stationRightsCallback")).generateResponse("stationrights.html", response);
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        errorMessage = msg.getString("RemoveStationRights_failure___186") + e.getMessage();

        (new PageBuilder(true,
                         request,
                         response,
                         this,
                         "stationRightsCallback")).generateResponse("stationrights.html", response);
      } // try
      catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // removeStationRights

  /**
   * Removes the checked user rights and shows
   * <code>userrights.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void removeUserRights(HttpServletRequest request,
                               HttpServletResponse response)
      throws ServletException {

    try {
      infoMessage = null;
      errorMessage = null;

      BundleManagerWeb bundleMan = new BundleManagerWeb(connection);
      Vector rightIDs = WebTools.extractCheckedElements(request);

      // The checked elements are taken as right IDs, as written into $$ID$$ by createRightsTable.
      bundleMan.removeUserRights(rightIDs);

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "userRightsCallback")).generateResponse("userrights.html", response);
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        errorMessage = msg.getString("RemoveUserRights_failure___190") + e.getMessage();

        (new PageBuilder(true,
                         request,
                         response,
                         this,
                         "userRightsCallback")).generateResponse("userrights.html", response);
      } // try
      catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // removeUserRights

  /**
   * Separates a string into the parts following the tags
   * $$REGISTERED$$, $$NON_REGISTERED$$ and $$MESSAGE$$.
   * @param String <code>tag</code> - Line consisting of various $$..$$ tags
   */
  private String[] separateTag(String tag) {
    // The line must hold all three tags in this order: each search starts just past the tag before
    // it, so a missing or misplaced tag gives an index of -1 and a failing or wrong substring.
    // Example: "x$$REGISTERED$$A$$NON_REGISTERED$$B$$MESSAGE$$C" gives {"A", "B", "C"}, and any
    // text before $$REGISTERED$$ is dropped.
    String[] message;

    if (tag == null) return null;

    message = new String[3];

    int index, index2, index3;

    index = tag.indexOf("$$REGISTERED$$");

    // The search for the second tag starts after the first one, so a $$NON_REGISTERED$$ that
    // appears earlier in the text is not found.
    index2 = tag.indexOf("$$NON_REGISTERED$$", index + "$$REGISTERED$$".length());

    index3 = tag.indexOf("$$MESSAGE$$", index2 + "$$NON_REGISTERED$$".length());

    // Element 0 is the text between $$REGISTERED$$ and $$NON_REGISTERED$$, element 1 the text
    // between $$NON_REGISTERED$$ and $$MESSAGE$$, and element 2 everything after $$MESSAGE$$ up to
    // the end of the line.
    message[0] = tag.substring(index + "$$REGISTERED$$".length(), index2);
    message[1] = tag.substring(index2 + "$$NON_REGISTERED$$".length(), index3);
    message[2] = tag.substring(index3 + "$$MESSAGE$$".length());

    return message;
  } // separateTag

  /**
   * Encodes the HTML special characters of a plain text value.
   * @param String <code>text</code> - Plain text
   * @return HTML representation of the text
   */
  private static String escapeHTML(String text) {
    // null stays null. Where the result is concatenated, as in the error messages, it shows up as
    // the text "null".
    if (text == null) return null;

    // Encodes &, <, >, double quote and single quote. Example: a<b&"c" becomes
    // a&lt;b&amp;&quot;c&quot;. All other characters are copied unchanged.
    StringBuffer buf = new StringBuffer(text.length());

    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      } // switch
    } // for

    return buf.toString();
  } // escapeHTML

  /**
   * Assigns rights of the given bundles (or bundle groups) to the given
   * stations (or station groups).
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @throws Exception
   */
  private void setStationRights(HttpServletRequest request)
      throws Exception {

    String[] stationIDs;
    String[] bundleNames;

    // The values can mix station groups ("GROUP" plus the ID) and station IDs, as listed by
    // setStationRightsCallback; they are passed on unchanged.
    stationIDs = request.getParameterValues("StationID");

    if ((stationIDs == null) || (stationIDs.length == 0))
      throw new Exception("Missing Parameter: StationID/Group");

    // Bundle names and bundle groups arrive in the same parameter, and both lists must be
    // non-empty.
    bundleNames = request.getParameterValues("BundleName");

    if ((bundleNames == null) || (bundleNames.length == 0))
      throw new Exception("Missing Parameter: BundleName/Group");

    BundleManagerWeb bundleMan = new BundleManagerWeb(connection);
    bundleMan.addStationRights(bundleNames, stationIDs);

    // The info message is set only after addStationRights returns without throwing.
    infoMessage = (new MsgUtil(request)).getString("Rights_successfully_assigned._197");
  } // setStationRights

  /**
   * Sets Rights from <code>setstationrights.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void setStationRights(HttpServletRequest request,
                               HttpServletResponse response)
      throws ServletException {

    try {
      infoMessage = null;
      errorMessage = null;

      setStationRights(request);

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "setStationRightsCallback")).generateResponse("setstationrights.html", response);

    } // try
    catch (Exception e1) { // setStationRights

      try {
        MsgUtil msg = new MsgUtil(request);
        errorMessage = msg.getString("SetStationRights_failure___199") + e1.getMessage();

        (new PageBuilder(true,
                         request,
                         response,
                         this,
                         "setStationRightsCallback")).generateResponse("setstationrights.html", response);
      } catch (Exception e2) { // PageBuilder
        e2.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
      } // catch
    } // catch
  } // setStationRights

  /**
   * URL Callback function handling the content templates of the
   * Station Rights Assignment page <code>setstationrights.html</code>
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception
   */
  public void setStationRightsCallback(PrintWriter writer, String template)
      throws Exception {

    String loopTemplate = null;

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    // The station loop is only recognized when its segment contains $$STATIONID$$, and the bundle
    // loop only when it contains $$BUNDLE_NAME_REF$$.
    if (template.startsWith("$$LOOP$$") && template.indexOf("$$STATIONID$$") != -1) {
      // Extract Table Element Template
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      GroupManagerWeb groupMan = new GroupManagerWeb(connection);
      Vector stationGroups = groupMan.getStationGroups();

      // Station Groups
      if (stationGroups != null && stationGroups.size() > 0) {
        for (int i = 0; i < stationGroups.size(); i++) {

          Group group = (Group) stationGroups.elementAt(i);
          template = Tools.changeAll("$$STATIONID$$", "GROUP" + group.getID(), loopTemplate);

          template = Tools.changeAll("$$STATIONID_VIEW$$", WebTools.fillRightHTMLBlanks(38, group
              .getName()
              + " *"), template);

          writer.print(template);
          template = null;
        } // for
      } // if

      AdminImplWeb adminImpl = new AdminImplWeb(connection);
      Vector stations = adminImpl.getStations();

      // Stations
      if (stations != null && stations.size() > 0) {
        for (int i = 0; i < stations.size(); i++) {

          StationImpl station = (StationImpl) stations.elementAt(i);
          template = Tools.changeAll("$$STATIONID$$", station.getID(), loopTemplate);

          // Station IDs are padded to 39 here; group labels are padded to 38.
          template = Tools.changeAll("$$STATIONID_VIEW$$", WebTools.fillRightHTMLBlanks(39, station
              .getID()), template);

          writer.print(template);
          template = null;
        } // for
      } // if
      template = null;

      writer.flush();
      loopTemplate = null;
    } // if
    else if (template.startsWith("$$LOOP$$") && template.indexOf("$$BUNDLE_NAME_REF$$") != -1) {
      // Extract Table Element Template
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      GroupManagerWeb groupMan = new GroupManagerWeb(connection);
      Vector bundleGroups = groupMan.getBundleGroups();

      // Bundle Groups
      if (bundleGroups != null && bundleGroups.size() > 0) {
        for (int i = 0; i < bundleGroups.size(); i++) {

          Group group = (Group) bundleGroups.elementAt(i);
          // On the rights pages bundle groups also carry the prefix "GROUP", not the "@Grp" used
          // on the push install page. The values go to addStationRights and addUserRights
          // unchanged.
          template = Tools.changeAll("$$BUNDLE_NAME_REF$$", "GROUP" + group.getID(), loopTemplate);

          template = Tools.changeAll("$$BUNDLE_NAME$$", WebTools.fillRightHTMLBlanks(38, group
              .getName()
              + " *"), template);

          writer.print(template);
          template = null;
        } // for
      } // if

      BundleManagerWeb bundleMan = new BundleManagerWeb(connection);
      Vector bundleNames = bundleMan.getActiveDistinctBundleNames();

      // Bundle Names
      if (bundleNames != null && bundleNames.size() > 0) {
        for (int i = 0; i < bundleNames.size(); i++) {

          String bundleName = (String) bundleNames.elementAt(i);

          template = Tools.changeAll("$$BUNDLE_NAME_REF$$", bundleName, loopTemplate);

          template = Tools.changeAll("$$BUNDLE_NAME$$", bundleName, template);

          writer.print(template);
          template = null;
        } // for
      } // if
      template = null;

      writer.flush();
      loopTemplate = null;
    } // if
    else if (template.indexOf("$$ERROR_MESSAGE$$") == -1
        && template.indexOf("$$INFO_MESSAGE$$") == -1) {

      // Every other non-message segment is printed unchanged.
      writer.print(template);
      writer.flush();

      template = null;
    } // if
  } // setStationRightsCallback

  /**
   * Prompts the Assignments for Stations Rights
   * <code>setstationrights.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void setStationRightsPage(HttpServletRequest request,
                                   HttpServletResponse response)
      throws ServletException {

    try {

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "setStationRightsCallback")).generateResponse("setstationrights.html", response);
    } catch (Exception e) { // setStationRights
      try {
        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg.getString("Unable_to_display_page___213") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("setstationrights.html",
                                                     response);
      } catch (Exception e2) { // PageBuilder
        e2.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
      } // catch
    } // catch
  } // setStationRightsPage

  /**
   * Assigns rights of the given bundles (or bundle groups) to the given
   * users (or user groups).
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @throws Exception
   */
  private void setUserRights(HttpServletRequest request)
      throws Exception {

    String[] userIDs;
    String[] bundleNames;

    // User IDs and user groups ("GROUP" plus the ID) arrive in the same parameter, as listed by
    // setUserRightsCallback.
    userIDs = request.getParameterValues("UserID");

    if ((userIDs == null) || (userIDs.length == 0))
      throw new Exception("Missing Parameter: UserID/Group");

    bundleNames = request.getParameterValues("BundleName");

    if ((bundleNames == null) || (bundleNames.length == 0))
      throw new Exception("Missing Parameter: BundleName/Group");

    BundleManagerWeb bundleMan = new BundleManagerWeb(connection);
    bundleMan.addUserRights(bundleNames, userIDs);

    // The info message is set only after addUserRights returns without throwing.
    infoMessage = (new MsgUtil(request)).getString("Rights_successfully_assigned._197");
  } // setUserRights

  /**
   * Sets Rights from <code>setuserrights.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void setUserRights(HttpServletRequest request,
                            HttpServletResponse response)
      throws ServletException {

    try {
      infoMessage = null;
      errorMessage = null;

      setUserRights(request);

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "setUserRightsCallback")).generateResponse("setuserrights.html", response);

    } // try
    catch (Exception e1) { // setUserRights

      try {
        MsgUtil msg = new MsgUtil(request);
        errorMessage = msg.getString("SetUserRights_failure___222") + e1.getMessage();

        (new PageBuilder(true,
                         request,
                         response,
                         this,
                         "setUserRightsCallback")).generateResponse("setuserrights.html", response);
      } catch (Exception e2) { // PageBuilder
        e2.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
      } // catch
    } // catch
  } // setUserRights

  /**
   * URL Callback function handling the content templates of the
   * User Rights Assignment page <code>setuserrights.html</code>
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception
   */
  public void setUserRightsCallback(PrintWriter writer, String template)
      throws Exception {

    String loopTemplate = null;

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    // Users are listed after the user groups; the groups carry the prefix "GROUP" and the marker "
    // *".
    if (template.startsWith("$$LOOP$$") && template.indexOf("$$USERID$$") != -1) {
      // Extract Table Element Template
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      GroupManagerWeb groupMan = new GroupManagerWeb(connection);
      Vector userGroups = groupMan.getUserGroups();

      // User Groups
      if (userGroups != null && userGroups.size() > 0) {
        for (int i = 0; i < userGroups.size(); i++) {

          Group group = (Group) userGroups.elementAt(i);
          template = Tools.changeAll("$$USERID$$", "GROUP" + group.getID(), loopTemplate);

          template = Tools.changeAll("$$USERID_VIEW$$", WebTools.fillRightHTMLBlanks(38, group
              .getName()
              + " *"), template);

          writer.print(template);
          template = null;
        } // for
      } // if

      AdminImplWeb adminImpl = new AdminImplWeb(connection);
      Vector users = adminImpl.getUsers();

      // Users
      if (users != null && users.size() > 0) {
        for (int i = 0; i < users.size(); i++) {

          UserImpl user = (UserImpl) users.elementAt(i);
          template = Tools.changeAll("$$USERID$$", user.getID(), loopTemplate);

          template = Tools.changeAll("$$USERID_VIEW$$", WebTools.fillRightHTMLBlanks(39, user
              .getID()), template);

          writer.print(template);
          template = null;
        } // for
      } // if
      template = null;

      writer.flush();
      loopTemplate = null;
    } // if
    else if (template.startsWith("$$LOOP$$") && template.indexOf("$$BUNDLE_NAME_REF$$") != -1) {
      // Extract Table Element Template
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      GroupManagerWeb groupMan = new GroupManagerWeb(connection);
      Vector bundleGroups = groupMan.getBundleGroups();

      // Bundle Groups
      if (bundleGroups != null && bundleGroups.size() > 0) {
        for (int i = 0; i < bundleGroups.size(); i++) {

          Group group = (Group) bundleGroups.elementAt(i);
          template = Tools.changeAll("$$BUNDLE_NAME_REF$$", "GROUP" + group.getID(), loopTemplate);

          template = Tools.changeAll("$$BUNDLE_NAME$$", WebTools.fillRightHTMLBlanks(38, group
              .getName()
              + " *"), template);

          writer.print(template);
          template = null;
        } // for
      } // if

      BundleManagerWeb bundleMan = new BundleManagerWeb(connection);
      Vector bundleNames = bundleMan.getActiveDistinctBundleNames();

      // Bundle Names
      if (bundleNames != null && bundleNames.size() > 0) {
        for (int i = 0; i < bundleNames.size(); i++) {

          String bundleName = (String) bundleNames.elementAt(i);

          template = Tools.changeAll("$$BUNDLE_NAME_REF$$", bundleName, loopTemplate);

          template = Tools.changeAll("$$BUNDLE_NAME$$", bundleName, template);

          writer.print(template);
          template = null;
        } // for
      } // if
      template = null;

      writer.flush();
      loopTemplate = null;
    } // if
    else if (template.indexOf("$$ERROR_MESSAGE$$") == -1
        && template.indexOf("$$INFO_MESSAGE$$") == -1) {

      // Every other non-message segment is printed unchanged.
      writer.print(template);
      writer.flush();

      template = null;
    } // if
  } // setUserRightsCallback

  /**
   * Prompts the Assignments for Users Rights
   * <code>setuserrights.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void setUserRightsPage(HttpServletRequest request,
                                HttpServletResponse response)
      throws ServletException {

    try {
      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "setUserRightsCallback")).generateResponse("setuserrights.html", response);
    } catch (Exception e) { // setUserRights
      try {
        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg.getString("Unable_to_display_page___236") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("setuserrights.html",
                                                     response);
      } catch (Exception e2) { // PageBuilder
        e2.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
      } // catch
    } // catch
  } // setUserRightsPage

  /**
   * Show the Profile of the bundle as specified by 'BundleKey' using
   * the custom HTML template <code>bundledetail.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void showBundle(HttpServletRequest request,
                         HttpServletResponse response)
      throws ServletException {

    // Response Message Entries (Errors, Info)
    infoMessage = null;
    errorMessage = null;

    try {

      String bundleKey = request.getParameter("BundleKey");

      // parameter is missing
      if (bundleKey == null) throw new Exception("Parameter is missing: bundleKey");
      // getBundleInfo can return null. The callback then prints only the message parts, because it
      // checks bundleInfo first.
      bundleInfo = (new BundleManagerWeb(connection)).getBundleInfo(bundleKey);

      // Successful extraction
      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "showBundleCallback")).generateResponse("bundledetail.html", response);
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);

        (new PageBuilder(false,
                         request,
                         response,
                         new WebErrorOutputHandler(msg
                             .getString("Unable_to_access_requested_bundle.__242")
                                 + "<br>\r\n" + e.getMessage()), "errorOutputCallback")).generateResponse("bundledetail.html", response);
      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: "
                                       + e1.getMessage());
      } // catch
    } // catch
  } // showBundle

  /**
   * URL Callback function handling the content templates of the
   * Bundle Profile <code>bundledetail.html</code>
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception
   */
  public void showBundleCallback(PrintWriter writer, String template)
      throws Exception {

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    // Without a bundle, or for a message segment, nothing is written here. After a failed lookup
    // the page then shows only what checkDefaultCallback writes.
    if ((bundleInfo != null)
        && (template.indexOf("$$ERROR_MESSAGE$$") == -1)
        && (template.indexOf("$$INFO_MESSAGE$$") == -1)) {

      // Status
      if (bundleInfo.getStatus() == 45) {
        template = Tools.changeAll("$$STATUS$$", enabledMessage, template);
      } // if
      else {
        template = Tools.changeAll("$$STATUS$$", disabledMessage, template);
      } // else

      // Assigning Key
      template = Tools.changeAll("$$KEY$$", bundleInfo.getBundleKey(), template);

      // Assigning Name String
      String bundleName = bundleInfo.getName();
      // The display value and the raw name are kept apart so the reference placeholder keeps the
      // original.
      String fixString = bundleName;

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$BUNDLE_NAME$$", fixString, template);
      // The reference placeholder gets the raw name, while the visible name above gets "-" when
      // the name is null or empty.
      template = Tools.changeAll("$$BUNDLE_NAME_REF$$", bundleName,
                                 template);

      // Bundle Type
      if (bundleInfo.getBundleType() == 1) {
        // Bundle type 1 is shown as "System" and 2 as "Jxe"; every other value is shown as "Jar".
        template = Tools.changeAll("$$BUNDLE_TYPE$$", "System",
                                   template);
      } // if
      else if (bundleInfo.getBundleType() == 2) {
        template = Tools.changeAll("$$BUNDLE_TYPE$$", "Jxe", template);
      } // else
      else {
        template = Tools.changeAll("$$BUNDLE_TYPE$$", "Jar", template);
      } // else

      // Assigning Version String
      fixString = bundleInfo.getVersion().toString();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$VERSION$$", fixString, template);

      // Assigning fix string value
      fixString = bundleInfo.getProcessor();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$PROCESSOR$$", fixString, template);

      // Assigning fix string value
      fixString = bundleInfo.getAddressLength();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$ADDRESS_LENGTH$$", fixString,
                                 template);

      // Assigning fix string value
      fixString = bundleInfo.getEndian();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$ENDIAN$$", fixString, template);

      // Assigning fix string value
      fixString = bundleInfo.getOS();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$OS$$", fixString, template);

      // Assigning fix string value
      fixString = bundleInfo.getOSVersion();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$OS_VERSION$$", fixString, template);

      // Assigning fix string value
      fixString = bundleInfo.getVM();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$VM$$", fixString, template);

      // Assigning fix string value
      fixString = bundleInfo.getImplType();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$IMPL_TYPE$$", fixString, template);

      // Assigning fix string value
      fixString = bundleInfo.getLanguage();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$LANGUAGE$$", fixString, template);

      // Assigning fix string value
      fixString = bundleInfo.getCountry();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$COUNTRY$$", fixString, template);

      // Assigning fix string value
      fixString = bundleInfo.getDateRegisteredAsString();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$DATE_REGISTERED$$", fixString,
                                 template);

      // Assigning fix string value
      fixString = bundleInfo.getDateReleasedAsString();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$DATE_RELEASED$$", fixString,
                                 template);

      // Assigning fix string value
      fixString = bundleInfo.getDateLastAccessedAsString();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$DATE_LAST_ACCESS$$", fixString,
                                 template);

      // Assigning fix string value
      fixString = String.valueOf(bundleInfo.getBundleSize());

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$SIZE$$", fixString, template);

      // Assigning fix string value
      fixString = bundleInfo.getReplacesID();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$REPLACES_ID$$", fixString,
                                 template);

      // Assigning fix string value
      fixString = bundleInfo.getRomVersion();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$ROM_VERSION$$", fixString,
                                 template);

      // Assigning fix string value
      fixString = bundleInfo.getDescription();

      // Removing "null" string such that they a empty templates are
      // represented by a "-"
      if (fixString == null || fixString.length() < 1) fixString = "-";

      // Replace
      template = Tools.changeAll("$$DESCRIPTION$$", fixString,
                                 template);

      writer.print(template);
      writer.flush();

      fixString = null;
      template = null;
    } // if
  } // showBundleCallback

  /**
   * Show the resource requirements of the bundle as specified by 'BundleKey' using
   * the custom HTML template <code>bundleresources.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void showBundleResources(HttpServletRequest request,
                                  HttpServletResponse response)
      throws ServletException {

    try {
      infoMessage = null;
      errorMessage = null;
      // Cleared first, so a failed lookup cannot leave the bundle of an earlier request on the
      // page.
      bundleInfo = null;

      String bundleKey = request.getParameter("BundleKey");

      // parameter is missing
      if (bundleKey == null) throw new Exception("Parameter is missing: bundleKey");
      bundleInfo = (new BundleManagerWeb(connection)).getBundleInfo(bundleKey);

      // Bundle Doesn't Exist
      if (bundleInfo == null) throw new Exception("Bundle does not exist");

      // Bundle Exists
      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "showBundleResourcesCallback")).generateResponse("bundleresources.html", response);

    } // try
    catch (Exception e1) {

      try {
        MsgUtil msg = new MsgUtil(request);
        errorMessage = msg.getString("Show_Bundle_Resource_failure___271") + e1.getMessage();

        // Show Resources of Non-Existent bundle
        bundleInfo = null;

        (new PageBuilder(true,
                         request,
                         response,
                         this,
                         "showBundleResourcesCallback")).generateResponse("bundleresources.html", response);
      } // try
      catch (Exception e2) { // PageBuilder
        e2.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
      } // catch
    } // catch
  } // showBundleResources

  /**
   * URL Callback function handling the content templates of the
   * Bundle Resources page <code>bundleresources.html</code>
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception
   */
  public void showBundleResourcesCallback(PrintWriter writer, String template)
      throws Exception {

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    if ((bundleInfo != null)
        && (template.indexOf("$$ERROR_MESSAGE$$") == -1)
        && (template.indexOf("$$INFO_MESSAGE$$") == -1)) {

      // First get resource Table
      if (template.startsWith("$$LOOP$$BUNDLE_RESOURCES")) {
        // Extract Table Element Template
        String loopTemplate = Tools.changeAll("$$LOOP$$BUNDLE_RESOURCES", "", template);

        // The segment is replaced by the generated rows. The replacements below then also run on
        // those rows.
        template = createResourceTable(loopTemplate, bundleInfo.getResources());
      } // if

      // Bundle Key
      template = Tools.changeAll("$$KEY$$", bundleInfo.getBundleKey(), template);

      // Bundle Name - not editable
      String fixString = bundleInfo.getName();

      // A missing or empty name is shown as "-".
      if (fixString == null || fixString.length() < 1) {
        fixString = "-";
      } // if

      // Replace
      template = Tools.changeAll("$$BUNDLE_NAME$$", fixString,
                                 template);

      // Assigning Version String
      fixString = bundleInfo.getVersion().asCondensedString();

      // Specify String
      if (fixString == null || fixString.length() < 1) {
        // A missing or empty version is shown as "-".
        fixString = "-";
      } // if

      template = Tools.changeAll("$$BUNDLE_VERSION$$", fixString, template);
      // The reference placeholder gets the raw name, not the "-" used for the visible name.
      template = Tools.changeAll("$$BUNDLE_NAME_REF$$", bundleInfo
          .getName(), template);

      writer.print(template);
      writer.flush();

      fixString = null;
      template = null;
    } // if
  } // showBundleResourcesCallback

  /**
   * Show the service and package specifications of the bundle as specified
   * by 'BundleKey' using the custom HTML template <code>bundlespec.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void showBundleSpecification(HttpServletRequest request,
                                      HttpServletResponse response)
      throws ServletException {

    try {
      infoMessage = null;
      errorMessage = null;
      // Cleared first, for the same reason as in showBundleResources.
      bundleInfo = null;

      String bundleKey = request.getParameter("BundleKey");

      // parameter is missing
      if (bundleKey == null) throw new Exception("Parameter is missing: bundleKey");
      bundleInfo = (new BundleManagerWeb(connection)).getBundleInfo(bundleKey);

      // Bundle Doesn't Exist
      if (bundleInfo == null) throw new Exception("Bundle does not exist");

      // Bundle Exists
      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "showBundleSpecificationCallback")).generateResponse("bundlespec.html", response);

    } // try
    catch (Exception e1) {

      try {
        MsgUtil msg = new MsgUtil(request);
        errorMessage = msg.getString("Show_Bundle_Specification_failure___283") + e1.getMessage();

        // Show Specification of Non-Existent bundle
        bundleInfo = null;

        (new PageBuilder(true,
                         request,
                         response,
                         this,
                         "showBundleSpecificationCallback")).generateResponse("bundlespec.html", response);
      } // try
      catch (Exception e2) { // PageBuilder
        e2.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
      } // catch
    } // catch
  } // showBundleSpecification

  /**
   * URL Callback function handling the content templates of the
   * Bundle Specification page <code>bundlespec.html</code>
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception
   */
  public void showBundleSpecificationCallback(PrintWriter writer,
                                              String template)
      throws Exception {

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    if ((bundleInfo != null)
        && (template.indexOf("$$ERROR_MESSAGE$$") == -1)
        && (template.indexOf("$$INFO_MESSAGE$$") == -1)) {

      // First get specification Table
      if (template.startsWith("$$LOOP$$SERVICE_IMPORT")) {
        // Extract Table Element Template
        String loopTemplate = Tools.changeAll("$$LOOP$$SERVICE_IMPORT", "", template);

        // Each loop tag selects its own list: service imports, service exports, package imports or
        // package exports. Other segments only get the key, name and version replacements.
        String imports = createSpecificationTable(loopTemplate, bundleInfo.getServiceImports());

        template = imports;
      } // if
      else if (template.startsWith("$$LOOP$$SERVICE_EXPORT")) {
        // Extract Table Element Template
        String loopTemplate = Tools.changeAll("$$LOOP$$SERVICE_EXPORT", "", template);

        template = createSpecificationTable(loopTemplate, bundleInfo.getServiceExports());
      } // else if
      else if (template.startsWith("$$LOOP$$PACKAGE_IMPORT")) {
        // Extract Table Element Template
        String loopTemplate = Tools.changeAll("$$LOOP$$PACKAGE_IMPORT", "", template);

        template = createSpecificationTable(loopTemplate, bundleInfo.getPackageImports());
      } // else if
      else if (template.startsWith("$$LOOP$$PACKAGE_EXPORT")) {
        // Extract Table Element Template
        String loopTemplate = Tools.changeAll("$$LOOP$$PACKAGE_EXPORT", "", template);

        template = createSpecificationTable(loopTemplate, bundleInfo.getPackageExports());
      } // else if

      // Bundle Key
      template = Tools.changeAll("$$KEY$$", bundleInfo.getBundleKey(), template);

      // Assigning Name - not editable
      String bundleName = bundleInfo.getName();

      // A missing or empty name becomes "-" before it is inserted.
      if (bundleName == null || bundleName.length() < 1) bundleName = "-";
      // From here on bundleName holds the whole segment with the name filled in. The version
      // replacement below reads from it, so the two steps must stay in this order.
      bundleName = Tools.changeAll("$$BUNDLE_NAME$$", bundleName,
                                   template);

      // Assigning Version String
      String bundleVersion = bundleInfo.getVersion().asCondensedString();

      // Specify String
      if (bundleVersion == null || bundleVersion.length() < 1) bundleVersion = "-";

      // The source is bundleName, the segment after the name replacement, not the original
      // template.
      template = Tools.changeAll("$$BUNDLE_VERSION$$", bundleVersion, bundleName);

      template = Tools.changeAll("$$BUNDLE_NAME_REF$$", bundleInfo.getName(), template);

      writer.print(template);
      writer.flush();

      template = null;
    } // if
  } // showBundleSpecificationCallback

  /**
   * Shows the details of the implementation type given by the parameter
   * 'Impltype' using the template <code>impltypedetails.html</code>.
   * @param  HttpServletRequest <code>request</code> - HTTP Request
   * @param  HttpServletResponse <code>response</code> - HTTP Response
   * @throws ServletException
   */
  public void showImpltypeDetails(HttpServletRequest request,
                                  HttpServletResponse response)
      throws ServletException {

    // Response Message Entries (Errors, Info)
    infoMessage = null;
    errorMessage = null;

    try {

      String impltypeName = request.getParameter("Impltype");

      // parameter is missing
      if (impltypeName == null) throw new Exception("Parameter is missing: " + "Impltype");
      // Stored in the field for showImpltypeDetailsCallback, which writes its impltype and
      // compatible types.
      impltypeDefinitions
          = (new BundleManagerWeb(connection)).getImpltypeDetails(impltypeName);

      // Successful extraction
      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "showImpltypeDetailsCallback")).generateResponse("impltypedetails.html", response);

    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);

        (new PageBuilder(false,
                         request,
                         response,
                         new WebErrorOutputHandler(msg
                             .getString("Unable_to_access_requested_bundle.__242")
                                 + "<br>\r\n" + e.getMessage()), "errorOutputCallback")).generateResponse("bundledetail.html", response);
      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: "
                                       + e1.getMessage());
      } // catch
    } // catch
  } // showImpltypeDetails

  /**
   * Fills the implementation type details page <code>impltypedetails.html</code>.
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   */
  public void showImpltypeDetailsCallback(PrintWriter writer, String template)
      throws Exception {

    // The segment must consist of the tag alone; a segment with surrounding text matches neither
    // branch and writes nothing.
    if (template.equals("$$IMPL_TYPE$$")) {

      writer.println(impltypeDefinitions.getImpltype());

    } // if
    else if (template.equals("$$IMPLTYPE_COMPATIBILITY$$")) {
      Vector compatibleTypes = impltypeDefinitions.getCompatibleTypes();

      for (int i = 0; i < compatibleTypes.size(); i++) {

        writer.println((String) compatibleTypes.elementAt(i));
      } // for
    } // if

    // The flush runs for every segment, including those that wrote nothing.
    writer.flush();
  } // showImpltypeDetailsCallback

  /**
   * URL Callback function handling the content templates of the
   * Station Rights page <code>stationrights.html</code>
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception
   */
  public void stationRightsCallback(PrintWriter writer, String template)
      throws Exception {

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    // Segments with the message tags are skipped here, so only checkDefaultCallback writes them.
    if (template.indexOf("$$ERROR_MESSAGE$$") == -1
        && template.indexOf("$$INFO_MESSAGE$$") == -1) {

      BundleManagerWeb bundleMan = new BundleManagerWeb(connection);

      if (template.startsWith("$$LOOP$$GROUP-GROUP")) {
        String loopTemplate = Tools.changeAll("$$LOOP$$GROUP-GROUP", "", template);
        // The loop tag decides which rights are fetched: GROUP-GROUP passes 6, GROUP-STATION 7,
        // BUNDLE_NAME-GROUP 8 and BUNDLE_NAME-STATION 9. userRightsCallback uses the same numbers
        // for its user tags.
        template = createRightsTable(loopTemplate, bundleMan.getStationRights(6));
      } // if
      else if (template.startsWith("$$LOOP$$GROUP-STATION")) {
        String loopTemplate = Tools.changeAll("$$LOOP$$GROUP-STATION", "", template);
        template = createRightsTable(loopTemplate, bundleMan.getStationRights(7));
      } // if
      else if (template.startsWith("$$LOOP$$BUNDLE_NAME-GROUP")) {
        String loopTemplate = Tools.changeAll("$$LOOP$$BUNDLE_NAME-GROUP", "", template);
        template = createRightsTable(loopTemplate, bundleMan.getStationRights(8));
      } // else if
      else if (template.startsWith("$$LOOP$$BUNDLE_NAME-STATION")) {
        String loopTemplate = Tools.changeAll("$$LOOP$$BUNDLE_NAME-STATION", "", template);
        template = createRightsTable(loopTemplate, bundleMan
            .getStationRights(9));
      } // else if
      else {
        // Segments without a rights loop only get $$INTERPRETATION$$ replaced by "Restrictions"
        // and are printed otherwise unchanged.
        String loopTemplate = Tools.changeAll("$$INTERPRETATION$$", "Restrictions", template);
        template = loopTemplate;
      } // else

      writer.print(template);
      writer.flush();

      template = null;
    } // if
  } // stationRightsCallback

  /**
   * Prompts the Station Rights page
   * <code>stationrights.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void stationRightsPage(HttpServletRequest request,
                                HttpServletResponse response)
      throws ServletException {

    try {

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "stationRightsCallback")).generateResponse("stationrights.html", response);
    } catch (Exception e) { // stationRightsPage
      try {
        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg.getString("Unable_to_display_page___323") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("stationrights.html",
                                                     response);
      } catch (Exception e2) { // PageBuilder
        e2.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
      } // catch
    } // catch
  } // stationRightsPage

  /**
   * Initiates Update of a target Bundle. The Bundle profile is updated which includes
   * the following: status.<br>
   * <b>Left By Screen:</b> <code>bundledetail.html</code><br>
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void updateBundle(HttpServletRequest request,
                           HttpServletResponse response)
      throws ServletException {

    try {
      infoMessage = null;
      errorMessage = null;

      // parameter is not specified
      if (request.getParameter("UPDATE") == null)
        throw new Exception("Missing parameter: UPDATE");

      // updateBundleInfo leaves the updated bundle in bundleInfo, and showBundleCallback then
      // renders it.
      updateBundleInfo(request);

      // After Updating, show the bundle profile
      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "showBundleCallback")).generateResponse("bundledetail.html", response);
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg.getString("Update_Bundle_failure___329") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("bundledetail.html",
                                                     response);
      } catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // updateBundle

  /**
   * Updates the status of the bundle as specified by 'BundleKey'.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @throws Exception
   */
  private void updateBundleInfo(HttpServletRequest request)
      throws Exception {

    // Both a missing and an empty key are rejected before the lookup.
    String bundleKey = request.getParameter("BundleKey");

    // parameter is missing
    if (bundleKey == null) {
      throw new Exception("Parameter is missing: BundleKey! ");
    }

    // parameter is invalid
    else if (bundleKey == null || bundleKey.length() <= 0) {
      throw new Exception("Invalid Parameter value: BundleKey! ");
    }

    BundleManagerWeb bundleMan = new BundleManagerWeb(connection);
    bundleInfo = bundleMan.getBundleInfo(bundleKey);

    // Doesn't exist in the server database
    if (bundleInfo == null) {
      // Reported before any status change is attempted.
      throw new Exception("Bundle does not exist.");
    }

    else {
      // The status comes from the presence of the STATUS checkbox; see extractBundleStatus.
      bundleInfo.setStatus(extractBundleStatus(request));

      // Store the new status
      bundleMan.updateBundleInfo(bundleInfo);

      MsgUtil msg = new MsgUtil(request);
      String message = msg.getString("Bundle_successfully_updated.__335");
      infoMessage = message;
    } // else
  } // updateBundleInfo

  /**
   * Enables, disables or deletes all bundles as listed in the parameter
   * <code>BundleList</code>, depending on the parameter <code>FUNCTION</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */

  public void updateBundleList(HttpServletRequest request,
                               HttpServletResponse response)
      throws ServletException {

    String bundleKey = null;
    BundleManagerWeb bundleMan = null;

    try {
      infoMessage = null;
      errorMessage = null;

      bundleMan = new BundleManagerWeb(connection);

      String function = request.getParameter("FUNCTION");

      // Kept in the field because bundleByNameCallback reads it to list the bundles again after
      // the update.
      bundleName = request.getParameter("BundleName");

      if (bundleName == null) {
        throw new Exception("Parameter is missing: BundleName");
      }

      String bundleList = request.getParameter("BundleList");

      if (bundleList == null) {
        throw new Exception("Parameter is missing: BundleList");
      }

      // first convert bundleKeys String into a StringTokenizer
      StringTokenizer bundleListTokenizer = new StringTokenizer(bundleList,
          "&");

      // parse through all the bundle keys of the list
      while (bundleListTokenizer.hasMoreTokens()) {

        // StringTokenizer skips empty tokens, so "a&&b&" yields only "a" and "b".
        bundleKey = bundleListTokenizer.nextToken();
        // The first key that matches no bundle stops the loop. Changes already made for earlier
        // keys in the list are kept.
        bundleInfo = bundleMan.getBundleInfo(bundleKey);

        // first check if the specified bundle exists in the database
        // if it doesn't, then throw an exception
        if (bundleInfo == null)
          throw new Exception("Bundle does not exist.");

        // now we know the bundle exists
        // check what the admin wants to do
        // check if enable
        if (function.equals("EnableBundleList")) {

          // check to see if this bundle is already enabled
          // if it is, then don't worry about it
          // if it isn't then enable it
          if (bundleInfo.getStatus() != 45) {
            // A bundle already in the target status is not written again. The same holds for the
            // disable branch.
            bundleMan.updateBundleStatus(bundleInfo, 45);
          } // if
        } // if

        // check if disable
        else if (function.equals("DisableBundleList")) {

          // check to see if this bundle is already disabled
          // if it is then this should do nothing
          // if it isn't then disabled it
          if (bundleInfo.getStatus() != 46) {
            bundleMan.updateBundleStatus(bundleInfo, 46);
          } // if
        } // else if

        // check if delete
        else if (function.equals("DeleteBundleList")) {
          // Delete removes the bundle without a status check. A key that appears twice in the list
          // then fails at the lookup, because the bundle no longer exists.
          bundleMan.removeBundle(bundleKey);
        } // else if

        else {
          throw new Exception("Function Not UnderStood: "
              + escapeHTML(function));
        } // else
      } // while

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "bundleByNameCallback")).generateResponse("bundlebyname.html", response);
      return;
    } // try
    catch (Exception e) {

      PageBuilder pageBuilder = null;

      try {

        // the exception message alone is shown if there is one
        if (e.getMessage() != null && e.getMessage().length() > 0) pageBuilder
            = new PageBuilder(false, request, response,
                              new WebErrorOutputHandler(e.getMessage()), "errorOutputCallback");

        else {
          MsgUtil msg = new MsgUtil(request);
          pageBuilder = new PageBuilder(false,
                                        request,
                                        response,
                                        new WebErrorOutputHandler(msg
                                            .getString("Unable_to_show_bundles_with_bundle_name___349")
                                                + escapeHTML(bundleName) + "<br>\r\n" + e.getMessage()), "errorOutputCallback");
        }
        // generate a response
        pageBuilder.generateResponse("errormessage.html", response);
      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: "
                                       + e1.getMessage());
      } // catch
    } // catch
  } // updateBundleList

  /**
   * Updates Group Membership of associated bundle name. Bundle name
   * is specified by the parameter 'BundleName'.<br>
   * <b>Left by Screen:</b> <code>groupsforbundle.html</code>
   * @param  HttpServletRequest <code>request</code> - HTTP Request
   * @param  HttpServletResponse <code>response</code> - HTTP Response
   * @throws ServletException
   */
  public void updateGroupMembership(HttpServletRequest request,
                                    HttpServletResponse response)
      throws ServletException {

    try {

      // Kept in the field because updateGroupMembershipCallback shows the groups of this name
      // afterwards.
      bundleName = request.getParameter("BundleName");

      // parameter is missing
      if (bundleName == null) throw new Exception("Missing parameter: BundleName");

      GroupManagerWeb groupMan = new GroupManagerWeb(connection);

      Vector groups = WebTools.extractCheckedElements(request);

      // The checked group IDs are all this request sends. A request with no boxes checked passes
      // the empty result from extractCheckedElements.
      groupMan.updateGroupsForBundleName(bundleName, groups);

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "updateGroupMembershipCallback")).generateResponse("groupsforbundle.html", response);

    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg
            .getString("Unable_update_Bundle_groups___355") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("groupsforbundle.html",
                                                     response);
      } catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // updateGroupMembership

  /**
   * Fills the Group Membership page <code>groupsforbundle.html</code>.
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception - Write Output failed
   */
  public void updateGroupMembershipCallback(PrintWriter writer, String template)
      throws Exception {

    String loopTemplate = null;

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    if (template.indexOf("$$ERROR_MESSAGE$$") == -1
        && template.indexOf("$$INFO_MESSAGE$$") == -1) {

      // One row per bundle group
      if (template.startsWith("$$LOOP$$")) {

        // Extract Table Element Template
        loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

        GroupManagerWeb groupMan = new GroupManagerWeb(connection);

        // May be null, in which case no group is pre-checked.
        Vector groupsForBundle = groupMan.getGroupsForBundleName(bundleName);

        Vector groups = groupMan.getBundleGroups();

        if (groups != null && groups.size() > 0) {
          for (int i = 0; i < groups.size(); i++) {

            Group group = (Group) groups.elementAt(i);

            // Changing Group ID
            template = Tools.changeAll("$$GROUPID$$", group.getID(), loopTemplate);

            // Changing Group Name
            template = Tools.changeAll("$$GROUP_NAME$$", group.getName(), template);

            // Groups the bundle name already belongs to are pre-checked, so resubmitting the form
            // without changes keeps the same membership.
            if (groupsForBundle != null && WebTools.isGroupMember(group.getID(), groupsForBundle)) {
              template = Tools.changeAll("$$CHECKED$$", "CHECKED", template);
            } // if
            else {
              template = Tools.changeAll("$$CHECKED$$", "", template);
            } // else

            writer.print(template);

            template = null;
          } // for

        } // if
        template = null;
        groupsForBundle = null;
        groups = null;

        writer.flush();

        loopTemplate = null;

      } // if
      else {

        // Non-loop segments get the escaped bundle name for both the reference and the visible
        // name.
        template = Tools.changeAll("$$BUNDLE_NAME_REF$$", escapeHTML(bundleName), template);
        template = Tools.changeAll("$$BUNDLE_NAME$$", escapeHTML(bundleName), template);

        writer.print(template);
        writer.flush();
        template = null;

      } // else
    } // if
  } // updateGroupMembershipCallback

  /**
   * Prompts the Group Membership of a bundle on the
   * <code>groupsforbundle.html</code> page.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void updateGroupMembershipPage(HttpServletRequest request,
                                        HttpServletResponse response)
      throws ServletException {

    try {

      // Kept in the field because updateGroupMembershipCallback reads it for every segment.
      bundleName = request.getParameter("BundleName");

      // parameter is missing
      if (bundleName == null) throw new Exception("Missing parameter: BundleName");

      // Shows Content Page View of Groups
      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "updateGroupMembershipCallback")).generateResponse("groupsforbundle.html", response);
    } catch (Exception e) { // updateGroupMembershipPage
      try {
        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg
            .getString("Unable_to_display_bundle_groups___366")
                + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("groupsforbundle.html",
                                                     response);
      } catch (Exception e1) { // PageBuilder
        e1.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // updateGroupMembershipPage

  /**
   * Reads in an uploaded Impltype configuration
   * and updates the Data Base with it.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void uploadImpltypeConfiguration(HttpServletRequest request,
                                          HttpServletResponse response)
      throws ServletException {

    try {

      // The upload is parsed from the multipart request body; a request without file data fails at
      // the check below.
      MultiPartFileUpload mp = new MultiPartFileUpload(request);
      byte data[] = mp.getData();

      if (data == null) {

        throw new Exception("No data submitted");

      } // if
      else {

        // The uploaded file name is handed to the manager together with the raw bytes.
        ImplTypeConfigurationManager manager = new ImplTypeConfigurationManager(connection, mp
            .getFileName());
        manager.loadImplTypes(data);

        MsgUtil msg = new MsgUtil(request);
        this.infoMessage = msg
            .getString("Impltype_Configuration_has_been_uploaded_and_installed_370");

        (new PageBuilder(false,
                         request,
                         response,
                         this,
                         "uploadImpltypeConfigurationCallback")).generateResponse("uploadimpltypes.html", response);

      } // else
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        // Stored in the field, but the error page is built with WebErrorOutputHandler and gets its
        // text from there.
        this.errorMessage = e.getMessage();
        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(msg.getString("Impltype_Configuration_failed_!_372")
            + "<br>\r\n" + e.getMessage()), "errorOutputCallback")).generateResponse("uploadimpltypes.html",
                                                                                    response);
      } catch (Exception e1) {
        throw new ServletException("PageBuilder - Exception: " + e1.getMessage());
      } // catch
    } // catch
  } // uploadImpltypeConfiguration

  /**
   * Fills the info message of the upload page <code>uploadimpltypes.html</code>.
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception - Write Output failed
   */
  public void uploadImpltypeConfigurationCallback(PrintWriter writer,
                                                  String template)
      throws Exception {

    // This callback writes only the segment with $$INFO_MESSAGE$$, and only when infoMessage is
    // set. All other segments of the page are not printed by it.
    if (infoMessage != null && template.indexOf("$$ERROR_MESSAGE$$") == -1
        && template.indexOf("$$INFO_MESSAGE$$") != -1) {

      template = Tools.changeAll("$$INFO_MESSAGE$$", infoMessage,
                                 template);
      writer.print(template);
      writer.flush();

      template = null;
    } // if
  } // uploadImpltypeConfigurationCallback

  /**
   * URL Callback function handling the content templates of the
   * User Rights page <code>userrights.html</code>
   * @param  PrintWriter <code>writer</code>  - Output routine
   * @param  String <code>template</code> - The entire HTML-Page
   * @throws Exception
   */
  public void userRightsCallback(PrintWriter writer, String template)
      throws Exception {

    WebTools.checkDefaultCallback(writer, template, errorMessage, infoMessage);

    if (template.indexOf("$$ERROR_MESSAGE$$") == -1
        && template.indexOf("$$INFO_MESSAGE$$") == -1) {

      BundleManagerWeb bundleMan = new BundleManagerWeb(connection);

      if (template.startsWith("$$LOOP$$GROUP-GROUP")) {
        String loopTemplate = Tools.changeAll("$$LOOP$$GROUP-GROUP", "", template);
        template = createRightsTable(loopTemplate, bundleMan.getUserRights(6));
      } // if
      else if (template.startsWith("$$LOOP$$GROUP-USER")) {
        String loopTemplate = Tools.changeAll("$$LOOP$$GROUP-USER", "", template);
        template = createRightsTable(loopTemplate, bundleMan.getUserRights(7));
      } // if
      else if (template.startsWith("$$LOOP$$BUNDLE_NAME-GROUP")) {
        String loopTemplate = Tools.changeAll("$$LOOP$$BUNDLE_NAME-GROUP", "", template);
        template = createRightsTable(loopTemplate, bundleMan.getUserRights(8));
      } // else if
      else if (template.startsWith("$$LOOP$$BUNDLE_NAME-USER")) {
        String loopTemplate = Tools.changeAll("$$LOOP$$BUNDLE_NAME-USER", "", template);
        template = createRightsTable(loopTemplate, bundleMan.getUserRights(9));
      } // else if
      else {
        String loopTemplate = Tools.changeAll("$$INTERPRETATION$$", "Restrictions", template);
        template = loopTemplate;
      } // else

      writer.print(template);
      writer.flush();

      template = null;
    } // if
  } // userRightsCallback

  /**
   * Prompts the User Rights page
   * <code>userrights.html</code>.
   * @param HttpServletRequest <code>request</code> - HTTP-Request
   * @param HttpServletResponse <code>response</code> - HTTP-Response
   * @throws ServletException
   */
  public void userRightsPage(HttpServletRequest request,
                             HttpServletResponse response)
      throws ServletException {

    try {

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "userRightsCallback")).generateResponse("userrights.html", response);
    } catch (Exception e) { // userRightsPage
      try {
        MsgUtil msg = new MsgUtil(request);
        String errorMessage = msg.getString("Unable_to_display_page___213") + e.getMessage();

        (new PageBuilder(true, // Reset PageBuilder
        request, response, new WebErrorOutputHandler(errorMessage),
            "errorOutputCallback")).generateResponse("userrights.html",
                                                     response);
      } catch (Exception e2) { // PageBuilder
        e2.printStackTrace();
        throw new ServletException("PageBuilder - Exception: " + e2.getMessage());
      } // catch
    } // catch
  } // userRightsPage

  /**
   * Purges the bundle registry and shows all registered bundles on
   * <code>bundlerelease.html</code>.
   * @param  HttpServletRequest <code>request</code> - HTTP Request
   * @param  HttpServletResponse <code>response</code> - HTTP Response
   * @throws ServletException
   */
  public void viewRegBundles(HttpServletRequest request,
                             HttpServletResponse response)
      throws ServletException {

    // Two separate try blocks: a failed refresh leads to swmenu.html, while a failed listing leads
    // to errormessage.html.
    try {
      // Messages of an earlier request are cleared before the registry is refreshed.
      infoMessage = null;
      errorMessage = null;

      // Initially Update Status for all Bundles
      refreshBundleRegistry();
      // Cleared only after a successful refresh. If the refresh throws, errorTable and developerID
      // keep the values of the previous request.
      errorTable.clear();

      // No developer restriction: all registered bundles
      developerID = null;
    } // try
    catch (Exception e) {

      try {
        // Had to Exit
        MsgUtil msg = new MsgUtil(request);
        (new PageBuilder(false,
                         request,
                         response,
                         new WebErrorOutputHandler(msg.getString("Unable_to_purge_released_bundles.__395")
                                                       + "<br>\r\n" + e.getMessage()), "errorOutputCallback")).generateResponse("swmenu.html", response);

      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: "
                                       + e1.getMessage());
      } // catch

      // Stops here, so no second page is generated after the error page.
      return;
    } // catch

    try {

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "viewRegBundlesCallback")).generateResponse("bundlerelease.html", response);
    } // try
    catch (Exception e) {
      try {
        MsgUtil msg = new MsgUtil(request);
        (new PageBuilder(false,
                         request,
                         response,
                         new WebErrorOutputHandler(msg.getString("Unable_to_display_registered_bundles.__399")
                                                       + "<br>\r\n" + e.getMessage()), "errorOutputCallback")).generateResponse("errormessage.html", response);
      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: "
                                       + e1.getMessage());
      } // catch
    } // catch
  } // viewRegBundles

  /**
   * URL Callback function handling the Set-Up of the main templates
   * for viewing registered bundles.
   * @param  PrintWriter <code>writer</code> - Output Writer
   * @param  String <code>template</code> - Representation
   * @throws Exception
   */
  public void viewRegBundlesCallback(PrintWriter writer, String template)
      throws Exception {

    String activeTemplate = "";
    String finishedTemplate = "";
    String messageTemplate = "";
    String loopTemplate = null;
    String[] strMessage;
    Vector registeredInfo = null;
    BundleRegInfo bundleRegInfo = null;

    // One row per registered bundle
    if (template.startsWith("$$LOOP$$")) {
      // Extract Table Element Template
      loopTemplate = Tools.changeAll("$$LOOP$$", "", template);

      // If separateTag returns null, all three row templates stay empty strings and the rows print
      // only the appended message text.
      strMessage = separateTag(loopTemplate);
      if (strMessage != null) {
        activeTemplate = strMessage[0];
        finishedTemplate = strMessage[1];
        messageTemplate = strMessage[2];
      } // if

      strMessage = null;

      // Get BundleRegInfo Data
      BundleManagerWeb bundleMan = new BundleManagerWeb(connection);

      // A null developerID lists every registry entry. The developer handlers set it to the
      // requesting user, so only that user's entries are listed.
      if (developerID == null) {
        registeredInfo = bundleMan.getAllBundleRegInfo();
      } // if
      else {
        registeredInfo = bundleMan.getBundleRegInfoForDev(developerID);
      } // else

      if (registeredInfo != null && registeredInfo.size() > 0) {
        for (int i = 0; i < registeredInfo.size(); i++) {

          bundleRegInfo = (BundleRegInfo) registeredInfo.elementAt(i);

          // Assigning Proper Representations
          template = null;

          // Depending on the status if is colored a certain way
          if (bundleRegInfo.getStatus() == 42) {
            // Status 42 uses the first row template as it is. Any other status uses the second
            // one: 43 and 44 get their own $$COLOR$$ value, and for other values $$COLOR$$ stays
            // in the text.
            template = activeTemplate;
          } // if
          else {
            template = finishedTemplate;

            // Status 43 and 44 each get their own color on the second template.
            if (bundleRegInfo.getStatus() == 43) {
              template = Tools.changeAll("$$COLOR$$", "#00FFFF", template);
            } // if
            else if (bundleRegInfo.getStatus() == 44) {
              template = Tools.changeAll("$$COLOR$$", "#FF00FF", template);
            } // else if

          } // else

          // If an error entry is registered for this bundle, let the user
          // know
          if (errorTable.containsKey(bundleRegInfo.getBndKey())) {
            // A row with an entry in errorTable gets the message template appended before the
            // placeholders are filled, so $$KEY$$ and the others inside it are replaced as well.
            template += messageTemplate;
            template = Tools.changeAll("$$REG_MESSAGE$$",
                                       (String) errorTable.get(bundleRegInfo.getBndKey()),
                                       template);
          } // if

          // Change Bundle Key
          template = Tools.changeAll("$$KEY$$", bundleRegInfo.getBndKey(),
                                     template);

          // Change User ID
          template = Tools.changeAll("$$USERID$$", bundleRegInfo.getUserSubmitted(), template);

          // Change Bundle Name
          template = Tools.changeAll("$$BUNDLE_NAME$$",
                                     bundleRegInfo.getName(),
                                     template);

          // Change Bundle Version
          template = Tools.changeAll("$$VERSION$$", bundleRegInfo
              .getVersion()
              .asCondensedString(), template);

          // Change Date Registered
          template = Tools.changeAll("$$DATE_REGISTERED$$",
                                     bundleRegInfo.getDateRegisteredAsString(),
                                     template);

          template = Tools.changeAll("$$STATUS$$", bundleRegInfo.getStatusName(), template);

          writer.print(template);
          // Every row is flushed on its own, so rows already written stay in the output even if a
          // later row fails.
          writer.flush();
        } // for
        registeredInfo = null;
      } // if
      loopTemplate = null;

    } // if
  } // viewRegBundlesCallback

  /**
   * Purges the bundle registry and shows the registered bundles of the
   * requesting developer on <code>bundleregview.html</code>.
   * @param  HttpServletRequest <code>request</code> - HTTP Request
   * @param  HttpServletResponse <code>response</code> - HTTP Response
   * @throws ServletException
   */
  public void viewRegBundlesForDev(HttpServletRequest request,
                                   HttpServletResponse response)
      throws ServletException {

    // Created outside both try blocks, so both error branches can use it.
    MsgUtil msg = new MsgUtil(request);

    try {
      // Initially Update Status for all Bundles
      refreshBundleRegistry();
      // Same order as viewRegBundles: refresh first, then clear the errors and set the developer
      // restriction.
      errorTable.clear();

      // Restrict the view to the bundles of the requesting user
      developerID = WebTools.extractUserID(request);

    } // try
    catch (Exception e) {

      try {
        // Had to Exit
        (new PageBuilder(false,
                         request,
                         response,
                         new WebErrorOutputHandler(msg.getString("Unable_to_purge_released_bundles.__395")
                                                       + "<br>\r\n" + e.getMessage()), "errorOutputCallback")).generateResponse("swmenu.html", response);

      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: "
                                       + e1.getMessage());
      } // catch

      return;
    } // catch

    try {

      (new PageBuilder(false,
                       request,
                       response,
                       this,
                       "viewRegBundlesCallback")).generateResponse("bundleregview.html", response);
    } // try
    catch (Exception e) {
      try {

        (new PageBuilder(false,
                         request,
                         response,
                         new WebErrorOutputHandler(msg.getString("Unable_to_display_registered_bundles.__399")
                                                       + "<br>\r\n" + e.getMessage()), "errorOutputCallback")).generateResponse("errormessage.html", response);

      } catch (Exception e1) { // PageBuilder
        throw new ServletException("PageBuilder - Exception: "
                                       + e1.getMessage());
      } // catch
    } // catch
  } // viewRegBundlesForDev

} // BundleAdmin
