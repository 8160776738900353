/*
 * Client for a bundle server's development-tools servlet. Each query or admin operation wraps its
 * parameters in XML and sends them in a Message/Request envelope that carries the user and
 * password. The reply is parsed as XML and rejected unless it has a Reply element with Status
 * zero. Operations that change server state notify BundleServerCore listeners only after
 * sendRequest returns, so a failed request throws before any event fires. List methods turn the
 * children of a named list element into Station, User, BundleName, SnapshotName, Snapshot or
 * ServerBundle objects. Uploads take a separate HttpClient path to a dev-admin servlet, with the
 * credentials placed in the query string.
 */
package com.ibm.ive.eccomm.bde.server.internal;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.XmlBuffer;
import com.ibm.ive.eccomm.bde.http.HttpClient;
import com.ibm.ive.eccomm.bde.http.HttpClientResponse;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.server.IServerBundleInfo;
import com.ibm.ive.eccomm.bde.server.ISnapshot;
import com.ibm.ive.eccomm.bde.server.ISnapshotName;
import com.ibm.ive.eccomm.bde.server.IStation;
import com.ibm.ive.eccomm.bde.server.IUser;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.ive.eccomm.http.EJURL;
import com.ibm.ive.eccomm.http.EchttpException;
import com.ibm.ive.eccomm.http.HttpClientRequest;
import com.ibm.pvc.messaging.Node;
import com.ibm.pvc.nanoxml.XmlException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This object represents a bundle server.
 * 
 */
public class BundleServer extends PlatformObject implements IBundleServer {

    /**
     * The connection parameters are set once in the constructor. Host and port form the request
     * address, user and password go into every message and upload URL, and webApp chooses the
     * servlet path.
     */
    protected String host;
    protected int port;
    protected String user;
    protected String password;
    protected String webApp;
    protected Vector listeners;
    /**
     * Starts true, so safeIsConnectable answers true before any request is made. sendRequest
     * resets it to true and clears it only when getRequestStream throws, so a later XML parse
     * failure or error reply leaves it true.
     */
    private boolean lastRequestSuccessful = true;

    /**
     * File extensions which may be uploaded to the server.
     */
    protected static final String[] SUPPORTED_FILE_TYPES = {"jar", "jxe",}; //$NON-NLS-1$ //$NON-NLS-2$

    /*XML Attribute and value specifications*/
    private static final String TAG_BUNDLE = "Bundle"; //$NON-NLS-1$
    private static final String TAG_URI = "URI"; //$NON-NLS-1$
    private static final String TAG_STATION = "StationID"; //$NON-NLS-1$
    private static final String TAG_SNAPSHOT = "SnapShot"; //$NON-NLS-1$
    private static final String TAG_ENABLED = "ENABLED"; //$NON-NLS-1$
    private static final String TAG_USER = "UserID"; //$NON-NLS-1$
    private static final String TAG_PASSCODE = "Passcode"; //$NON-NLS-1$
    private static final String TAG_FIRSTNAME = "FirstName"; //$NON-NLS-1$
    private static final String TAG_LASTNAME = "LastName"; //$NON-NLS-1$
    private static final String TAG_ADMIN = "Administrator"; //$NON-NLS-1$
    private static final String TAG_DEVELOP = "Developer"; //$NON-NLS-1$
    private static final String TAG_CLIENT = "Client"; //$NON-NLS-1$
    private static final String TAG_CLASS = "Class"; //$NON-NLS-1$
    private static final String TAG_BUNDLENAME = "BundleName"; //$NON-NLS-1$
    private static final String TAG_NAME = "Name"; //$NON-NLS-1$
    private static final String TAG_MESSAGE = "Message"; //$NON-NLS-1$

    /*Interface to the server*/
    private static final String ACTION_GET_BUNDLE_DETAILS = "GetBundleDetail"; //$NON-NLS-1$
    /**
     * Action names placed in the Request Action attribute by buildMessage. Some actions used below
     * are written as inline literals instead.
     */
    private static final String ACTION_ADD_USER = "AddUser"; //$NON-NLS-1$
    private static final String ACTION_ADD_STATION = "AddStation"; //$NON-NLS-1$
    private static final String ACTION_REMOVE_STATION = "RemoveStation"; //$NON-NLS-1$
    private static final String ACTION_REMOVE_BUNDLE = "RemoveBundle"; //$NON-NLS-1$
    private static final String ACTION_REMOVE_USER = "RemoveUser"; //$NON-NLS-1$
    private static final String ACTION_LIST_USERS = "ListUsers"; //$NON-NLS-1$
    private static final String ACTION_LIST_STATIONS = "ListStations"; //$NON-NLS-1$
    private static final String ACTION_LIST_BUNDLE_NAMES = "ListBundleNames"; //$NON-NLS-1$
  
    /*Possible parse values for boolean values*/
    private static final String VALUE_YES = "YES"; //$NON-NLS-1$
    private static final String VALUE_NO = "NO"; //$NON-NLS-1$

    /*Possible parsable values for non-existent information*/
    private static final String NO_DATA = ""; //$NON-NLS-1$

    /**
     * Constructor for BundleServer.
     */
    public BundleServer(String host, int port, String user, String password, String webApp) {
        // webApp must not be null, because getServerURI and uploadBundle call equals on it before
        // any request can be sent.
        super();
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.webApp = webApp;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#getHost()
     */
    public String getHost() {
        return this.host;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#getPort()
     */
    public int getPort() {
        return this.port;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#getUser()
     */
    public String getUser() {
        return this.user;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#getPasscode()
     */
    public String getPasscode() {
        return this.password;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#getWebApp()
     */
    public String getWebApp() {
        return this.webApp;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IServerObject#getBundleServer()
     */
    public IBundleServer getBundleServer() {
        // The server answers itself, so it is the root that every server object in this tree
        // points back to.
        return this;
    }

    /**
     * Answer the details of a bundle.
     * 
     * @param bundle
     * @return IServerBundleInfo
     * @throws BundleException if the details cannot be retrieved
     */
    public IServerBundleInfo getBundleInfo(IServerBundle bundle) throws BundleException {
        //create the request
        XmlBuffer request = new XmlBuffer();
        // The bundle URI goes inside a Bundle element. Remove, status update, manifest and export
        // requests use the same body shape.
        request.startTag(TAG_BUNDLE);
        request.insertTag(TAG_URI, bundle.getURI());
        request.endTag(TAG_BUNDLE);

        //send request and wait for response
        Node resp = sendRequest(ACTION_GET_BUNDLE_DETAILS, request.toString());

        // The info object is built from the reply's Message element, not from the whole document.
        return new ServerBundleInfo(resp.firstOccurrenceOf(TAG_MESSAGE));
    }

    /**
     * Goes through the BundleServerCore singleton and passes this server with a numeric reason.
     * Each state-changing method here passes a different value (0 to 8), so listeners can tell the
     * operations apart.
     */
    private void fireServerChangedEvent(int reason) {
        BundleServerCore.getInstance().fireServerChangedEvent(this, reason);
    }
    
    
    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#addStation(java.lang.String)
     */
    public void addStation(String station) throws BundleException {

        //create the request
        XmlBuffer request = new XmlBuffer();
        // The station body is a bare StationID element with no wrapper element.
        request.insertTag(TAG_STATION, station);
            
        //send request and wait for response
        sendRequest(ACTION_ADD_STATION, request.toString());
        
        // This point is reached only if sendRequest did not throw, so listeners never hear of a
        // station add that failed.
        fireServerChangedEvent(5);
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#removeStation(java.lang.String)
     */
    public void removeStation(String station) throws BundleException {

        //create the request
        XmlBuffer request = new XmlBuffer();
        request.insertTag(TAG_STATION, station);

        //send request and wait for response
        sendRequest(ACTION_REMOVE_STATION, request.toString());

        // As with adding, the event follows a request that succeeded, and it uses its own reason
        // value.
        fireServerChangedEvent(6);
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#removeBundle(com.ibm.ive.eccomm.bde.server.IServerBundle)
     */
    public void removeBundle(IServerBundle bundle) throws BundleException {

        //create the request
        XmlBuffer request = new XmlBuffer();
        // Same Bundle/URI body as getBundleInfo, sent under the RemoveBundle action.
        request.startTag(TAG_BUNDLE);
        request.insertTag(TAG_URI, bundle.getURI());
        request.endTag(TAG_BUNDLE);

        //send request and wait for response
        sendRequest(ACTION_REMOVE_BUNDLE, request.toString());

        fireServerChangedEvent(0);
        
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#removeSnapshot(com.ibm.ive.eccomm.bde.server.ISnapshot)
     */
    public void removeSnapshot(ISnapshot snapshot) throws BundleException {

        //create the request
        XmlBuffer request = new XmlBuffer();
        // Snapshots are identified by URI inside a SnapShot wrapper, and the action name is an
        // inline literal.
        request.startTag(TAG_SNAPSHOT);
        request.insertTag(TAG_URI, snapshot.getURI());
        request.endTag(TAG_SNAPSHOT);

        //send request and wait for response
        sendRequest("RemoveSnapShot", request.toString()); //$NON-NLS-1$

        fireServerChangedEvent(3);
        
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#listStations()
     */
    public IStation[] listStations() throws BundleException {

        // The body is empty, because the action alone selects the listing.
        Node resp = sendRequest(ACTION_LIST_STATIONS, NO_DATA);
        Node ele = resp.firstOccurrenceOf("StationList"); //$NON-NLS-1$

        // A reply with no StationList element gives an empty array, not an error.
        if (ele == null) {
            return new IStation[0];
        }

        Node[] children = ele.getChildren();

        IStation[] returnValue = new IStation[children.length];

        for (int i = 0; i < children.length; i++) {

            Node child = children[i];

            // Each child element becomes one Station that parses its own fields. Array order
            // follows the reply order.
            returnValue[i] = new Station(child, this);
        }
        return returnValue;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#updateBundleStatus(com.ibm.ive.eccomm.bde.server.IServerBundle,
     *      boolean)
     */
    public void updateBundleStatus(IServerBundle bundle, boolean enabled)
        throws BundleException {

        //create the request
        XmlBuffer request = new XmlBuffer();
        request.startTag(TAG_BUNDLE);
        request.insertTag(TAG_URI, bundle.getURI());
        // The boolean is sent as the text YES or NO, so a call with enabled=false sends ENABLED
        // NO.
        request.insertTag(TAG_ENABLED, enabled ? VALUE_YES : VALUE_NO);
        request.endTag(TAG_BUNDLE);

        //send request and wait for response
        sendRequest("UpdateBundleStatus", request.toString()); //$NON-NLS-1$

        fireServerChangedEvent(7);
    }

    /**
     * Uses the same body as updateUser, so the two actions always send identical user fields.
     */
    public void addUser(IUser user) throws BundleException {

        //create the request
        sendRequest(ACTION_ADD_USER, buildUserString(user));

        fireServerChangedEvent(2);
    }

    /**
     * Writes flat elements for ID, passcode and names, then a Class element with three YES/NO role
     * flags. For example, an administrator-only user gives Administrator YES, Developer NO and
     * Client NO.
     */
    private String buildUserString(IUser user) {
        XmlBuffer buffer = new XmlBuffer();
        buffer.insertTag(TAG_USER, user.getID());
        buffer.insertTag(TAG_PASSCODE, user.getPasscode());
        buffer.insertTag(TAG_FIRSTNAME, user.getFirstName());
        buffer.insertTag(TAG_LASTNAME, user.getLastName());
        buffer.startTag(TAG_CLASS);
        buffer.insertTag(TAG_ADMIN, user.isAdministrator() ? VALUE_YES : VALUE_NO);
        buffer.insertTag(TAG_DEVELOP, user.isDeveloper() ? VALUE_YES : VALUE_NO);
        buffer.insertTag(TAG_CLIENT, user.isClient() ? VALUE_YES : VALUE_NO);
        buffer.endTag(TAG_CLASS);
        return buffer.toString();
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#removeUser(IUser)
     */
    public void removeUser(IUser user) throws BundleException {
        // Both guards run before the RemoveUser request. The last-admin check costs a ListUsers
        // round trip of its own, and because it runs first, removing yourself as the only admin
        // reports the last-admin error.
        if(isLastAdmin(user)) {
            throw new BundleException(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSBundleCoreMessages.getString("BundleServer.error.last_admin"), null)); //$NON-NLS-1$
        }
        // Compares the target ID with the user this server connection logs in as.
        if(user.getID().equals(this.getUser())) {
            String message = CDSBundleCoreMessages.getString("BundleServer.user_cannot_remove_himself"); //$NON-NLS-1$
            IStatus status = new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, message, null);
            throw new BundleException(status);
        }
        //create the request
        XmlBuffer request = new XmlBuffer();
        request.insertTag(TAG_USER, user.getID());

        //send request and wait for response
        sendRequest(ACTION_REMOVE_USER, request.toString());

        // Fires only after the server has accepted the removal.
        fireServerChangedEvent(1);
    }

    /**
     * Answer true if no user other than the given one is an administrator.
     * 
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#isLastAdmin(IUser)
     */
    public boolean isLastAdmin(IUser user) throws BundleException {
        // Users are compared by ID, so the given user's own admin flag plays no part. The result
        // is true whenever no other listed user is an administrator, including when the list is
        // empty. For example, with A as admin and B not: given A the answer is true; given B it is
        // false, because A counts.
        IUser[] list = listUsers();
        boolean last = true;
        for(int i=0; i < list.length; i++) {
            if(!list[i].getID().equals(user.getID()) && list[i].isAdministrator()) {
                last = false;
            }
        }
        return last;
    }
    
    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#safeIsConnectable()
     */
    public boolean safeIsConnectable() {
        // Makes no network call and cannot throw. Calls that use getRequestStream directly
        // (manifest and export) do not update the flag.
        return lastRequestSuccessful;
    }
    
    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#listUsers()
     */
    public IUser[] listUsers() throws BundleException {

        // A failed request throws here, so a missing list is reported as empty only when the reply
        // itself succeeded.
        Node resp = sendRequest(ACTION_LIST_USERS, NO_DATA);
        Node ele = resp.firstOccurrenceOf("UserList"); //$NON-NLS-1$

        if (ele == null) {
            return new IUser[0];
        }

        Node[] children = ele.getChildren();

        IUser[] returnValue = new IUser[children.length];

        for (int i = 0; i < children.length; i++) {

            // Each child node is handed to User, which reads its own fields from it.
            returnValue[i] = new User(children[i], this);
        }
        return returnValue;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#listBundleNames()
     */
    public IBundleName[] listBundleNames() throws BundleException {

        Node resp = sendRequest(ACTION_LIST_BUNDLE_NAMES, NO_DATA);
        Node ele = resp.firstOccurrenceOf("BundleNameList"); //$NON-NLS-1$

        if (ele == null)
            return new IBundleName[0];

        Node[] children = ele.getChildren();

        IBundleName[] returnValue = new IBundleName[children.length];

        for (int i = 0; i < children.length; i++) {

            // Bundle names come from each child's text content, not from attributes.
            returnValue[i] = new BundleName(children[i].getText(), this);
        }
        return returnValue;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#listSnapshotNames()
     */
    public ISnapshotName[] listSnapshotNames() throws BundleException {

        Node resp = sendRequest("ListSnapShotNames", NO_DATA); //$NON-NLS-1$
        Node ele = resp.firstOccurrenceOf("SnapShotList"); //$NON-NLS-1$

        if (ele == null)
            return new ISnapshotName[0];

        Node[] children = ele.getChildren();

        ISnapshotName[] returnValue = new ISnapshotName[children.length];

        for (int i = 0; i < children.length; i++) {

            // Snapshot names are read the same way, from child text.
            returnValue[i] = new SnapshotName(children[i].getText(), this);
        }
        return returnValue;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#listBundlesByName(com.ibm.ive.eccomm.bde.server.IBundleName)
     */
    public IServerBundle[] listBundlesByName(IBundleName name) throws BundleException {

        XmlBuffer buffer = new XmlBuffer();
        // Only the name string is sent. The IBundleName's own server is not consulted, so a name
        // taken from another server still queries this one.
        buffer.insertTag(TAG_BUNDLENAME, name.getName());

        Node resp = sendRequest("ListBundles", buffer.toString()); //$NON-NLS-1$
        return parseBundlesFromDoc(resp);
    }

    /**
     * Shared by the name and snapshot queries. Both replies are read from a BundleList element,
     * and its absence gives an empty array.
     */
    private IServerBundle[] parseBundlesFromDoc(Node resp) {
        Node ele = resp.firstOccurrenceOf("BundleList"); //$NON-NLS-1$

        if (ele == null) {
            return new IServerBundle[0];
        }

        Node[] children = ele.getChildren();

        IServerBundle[] returnValue = new IServerBundle[children.length];

        for (int i = 0; i < children.length; i++) {
            returnValue[i] = new ServerBundle(children[i], this);
        }
        return returnValue;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#listBundlesBySnapshot(com.ibm.ive.eccomm.bde.server.ISnapshot)
     */
    public IServerBundle[] listBundlesBySnapshot(ISnapshot snapshot) throws BundleException {

        //create the request
        XmlBuffer request = new XmlBuffer();
        request.startTag(TAG_SNAPSHOT);
        request.insertTag(TAG_URI, snapshot.getURI());
        request.endTag(TAG_SNAPSHOT);

        //send request and wait for response
        Node resp = sendRequest("ListSnapShotContents", request.toString()); //$NON-NLS-1$

        // A snapshot's contents use the same reply shape as a name query, so the same parser
        // handles them.
        return parseBundlesFromDoc(resp);
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#listSnapshotsByName(java.lang.String)
     */
    public ISnapshot[] listSnapshotsByName(String name) throws BundleException {

        XmlBuffer buffer = new XmlBuffer();
        buffer.insertTag(TAG_NAME, name);

        //send request and wait for response
        Node resp = sendRequest("ListSnapShots", buffer.toString()); //$NON-NLS-1$
        Node ele = resp.firstOccurrenceOf("SnapShotList"); //$NON-NLS-1$

        if (ele == null) {
            return new ISnapshot[0];
        }

        Node[] children = ele.getChildren();

        ISnapshot[] returnValue = new ISnapshot[children.length];

        for (int i = 0; i < children.length; i++) {
            // Each child node becomes a Snapshot that keeps this server as its owner.
            returnValue[i] = new Snapshot(children[i], this);

        }
        return returnValue;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#updateUser(com.ibm.ive.eccomm.bde.server.IUser)
     */
    public void updateUser(IUser user) throws BundleException {
        //send the request

        sendRequest("UpdateUser", buildUserString(user)); //$NON-NLS-1$

        // The event fires only after the UpdateUser request succeeded.
        fireServerChangedEvent(4);
    }

    /**
     * Upload a bundle whose contents come from an InputStream. The file name
     * is sent to the server servlet, along with the other parameters.
     * @param stream input stream whose contents are already open
     * @param fileName name of file for use on server
     * @param replace true if the new bundle should replace an existing bundle
     */
    public void uploadBundle(InputStream stream, String fileName, boolean replace) throws BundleException {
        // Files with unsupported extensions return silently, without contacting the server or
        // firing an event. For example, bundle.zip is ignored.
        if (!isSupportedUploadType(fileName)) {
            return;
        }

        // build the additional servlet url parameters
        StringBuffer buffer = new StringBuffer();
        
        // The default /servlet web app uses a fixed servlet class path. Any other web app is
        // prefixed to the dev-admin alias read from preferences.
        if(getWebApp().equals("/servlet")) { //$NON-NLS-1$
            buffer.append("/servlet/com.ibm.ive.eccomm.server.impl.dev.DevAdminServlet"); //$NON-NLS-1$
        } else {
        	buffer.append(getWebApp() + ((AbstractUIPlugin)CDSPlugin.getDefault()).getPreferenceStore().getString("com.ibm.ive.eccomm.server.alias.devadmin")); //$NON-NLS-1$
        }
        // Builds the query string. For example, user dev with passcode pw and replace=true gives
        // ?UserID=dev&Passcode=pw&Replace=true.
        buffer.append("?"); //$NON-NLS-1$
        buffer.append("UserID="); //$NON-NLS-1$
        buffer.append(user);
        buffer.append("&"); //$NON-NLS-1$
        buffer.append("Passcode="); //$NON-NLS-1$
        buffer.append(password);
        if (replace)
            buffer.append("&Replace=true"); //$NON-NLS-1$
        else
            buffer.append("&Replace=false"); //$NON-NLS-1$

        String uri = buffer.toString();
        uri.replace(' ', '&');

        // send the file to the server
        try {
            // The stream is posted under fileName to the same host and port used for XML requests.
            // A nonzero clientStatus is turned into an exception.
            HttpClient client = new HttpClient();
            HttpClientResponse clientResponse = client.uploadFile(stream, fileName, host, 
            		port, uri);

            if (clientResponse.clientStatus != 0)
                throw new BundleException(clientResponse.reason, new Throwable(clientResponse.content.toString()));
        } catch (Exception exp1) {
            // Every exception from the try block, including the BundleException thrown just above,
            // is rethrown carrying only its message text, or an empty string when the message is
            // null.
            throw new BundleException(exp1.getMessage() == null ? "" : exp1.getMessage()); //$NON-NLS-1$
        }

        // Reached only after an upload with a zero client status.
        fireServerChangedEvent(8);
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#uploadBundle(IPath, boolean)
     */
    public void uploadBundle(IPath path, boolean replace) throws BundleException {
        // The extension check here means an unsupported file is skipped before any FileInputStream
        // is opened.
        File file = path.toFile();
        if (isSupportedUploadType(file.getName())) {
            try {
                uploadBundle(new FileInputStream(file), file.getName(), replace);
            } catch (FileNotFoundException exp1) {
                // The message ends with the file path, so the user can see which file could not be
                // opened.
                throw new BundleException(CDSBundleCoreMessages.getString("BundleServer.error.file_not_found") //$NON-NLS-1$
                    + file, exp1);
            }
        }
    }

    /**
     * Answer true if the file has an extension which matches one of the
     * supported upload types.
     */
    protected boolean isSupportedUploadType(String fileName) {
        // The last dot wins, so a.b.jar gives jar. Lower-casing lets X.JAR match. A name with no
        // dot gives false, and a trailing dot gives an empty extension.
        int index = fileName.lastIndexOf("."); //$NON-NLS-1$
        if (index != -1) {
            String type = fileName.substring(index + 1).toLowerCase();
            return ArrayUtil.contains(SUPPORTED_FILE_TYPES, type);
        }
        return false;
    }

    /**
     * Send the specified message.
     * 
     * @param action
     * @param data
     * @return com.ibm.pvc.messaging.Node
     * @throws BundleException
     */
    protected Node sendRequest(String action, String data) throws BundleException {
        InputStream stream;
        // Reset first, so a success after an earlier failure restores the flag.
        lastRequestSuccessful = true;
        try {
            // Passing xmlExpected=true returns a text/xml reply unparsed, so it is parsed and
            // checked here.
            stream = getRequestStream(action, data, true);
        } catch (BundleException bex) {
            lastRequestSuccessful = false;
            throw bex;
        }

        try {
            // A missing Reply element or a nonzero status makes checkNodeForError throw, and that
            // error propagates unchanged. Only XmlException is wrapped with the parsing-error
            // message.
            Node doc = Node.parseInputStream(stream);
            checkNodeForError(doc);
            return doc;
        } catch (XmlException exp1) {
            throw new BundleException(CDSBundleCoreMessages.getString("BundleServer.error.parsing_message"), exp1); //$NON-NLS-1$
        }
    }

    /**
     * Answer the server URI
     * @return the path of the development tools servlet
     */
    protected String getServerURI() {
        // Same choice as in uploadBundle, but it reads the devtools alias instead of devadmin.
        if(getWebApp().equals("/servlet")) { //$NON-NLS-1$
            return "/servlet/com.ibm.ive.eccomm.server.EServer/DEVTOOLS"; //$NON-NLS-1$
        } else {
        	return getWebApp() + ((AbstractUIPlugin)CDSPlugin.getDefault()).getPreferenceStore().getString("com.ibm.ive.eccomm.server.alias.devtools"); //$NON-NLS-1$
        }
    }
    
    /**
     * Send a message and answer the input stream based on the reply.
     * 
     * @param action
     * @param data
     * @param xmlExpected true to return the control message on success
     * @return InputStream
     * @throws BundleException
     */
    protected InputStream getRequestStream(
        String action,
        String data,
        boolean xmlExpected)
        throws BundleException {
        // The address is http, then host, a colon, the port and the server URI. For example, host
        // h, port 8080 and web app /servlet post to h:8080 followed by the DEVTOOLS servlet path.
        try {
            //create the URL
            EJURL newURL =
                new EJURL(
                    "http://" //$NON-NLS-1$
                        + host
                        + ':'
                        + port
                        + getServerURI());

            //open the connection
            HttpClientRequest request =
                new HttpClientRequest(newURL);
            request.setContentType("text/xml"); //$NON-NLS-1$

            // The envelope adds the credentials to every request.
            String message = buildMessage(action, data);
            request.setContents(message);

            com.ibm.ive.eccomm.http.HttpClientResponse clientResponse = request.doPost();

            //check content type
            String contentType = clientResponse.getContentType();
            // Compared case-insensitively, but it must equal text/xml exactly. A content type that
            // also carries parameters falls through to the status-code check.
            if (contentType != null && contentType.toLowerCase().equals("text/xml")) { //$NON-NLS-1$
                // XML callers get the stream straight away. Status and reply checks are left to
                // sendRequest.
                if (xmlExpected) {
                    return clientResponse.getContentsStream();
                } else {
                    // check for errors and close response
                    try {
                        // A caller that wants raw contents treats an XML reply as the server's
                        // status report. It is checked, and if it passes, null is returned instead
                        // of data.
                        Node node = Node.parseInputStream(clientResponse.getContentsStream());
                        checkNodeForError(node);
                    } catch (XmlException exp1) {
                        throw new BundleException(exp1.getMessage(), exp1);
                    }
                    return null;
                }
            }

            // A non-XML reply returns its body only on status 200. Any other status throws with
            // the HTTP reason phrase.
            if (clientResponse.getStatusCode() == 200) {
                return (clientResponse.getContentsStream());
            } else {
                throw new BundleException(clientResponse.getReasonPhrase());
            }
        } catch (EchttpException exp1) {
            // Transport errors are mapped to localized text by their exception code.
            throw new BundleException(
                getErrorMessage(exp1.getExceptionCode()),
                exp1);
        } catch (IOException exp1) {
            throw new BundleException(
                CDSBundleCoreMessages.getString(
                    "BundleServer.Error_writing_request_contents"), //$NON-NLS-1$
                exp1);
        }
    }

    /**
     * Throw an exception if the reply in the node is missing or reports an error.
     * @param node
     */
    protected void checkNodeForError(Node node) throws BundleException {
        // The Reply element can appear anywhere in the document. A missing or non-numeric Status
        // attribute makes parseInt throw NumberFormatException, which is unchecked.
        Node replyNode = node.firstOccurrenceOf("Reply"); //$NON-NLS-1$
        if (replyNode == null) {
            throw new BundleException(CDSBundleCoreMessages.getString("BundleServer.error_invalid_reply")); //$NON-NLS-1$
        }
        int status =
            Integer.parseInt(replyNode.getAttributeValue("Status")); //$NON-NLS-1$

        // Zero means success. Any other value throws, using the Reason attribute as the message.
        if (status != 0) {
            String reason = replyNode.getAttributeValue("Reason"); //$NON-NLS-1$
            throw new BundleException(reason);
        }
    }

    /**
     * Return the NLS'd description for this code
     */
    protected String getErrorMessage(int code) {

        // Codes 1 to 14 each map to their own message key. Every other value, including 0 and
        // negative values, maps to Unknown_Error.
        switch (code) {
            case 1 :
                return CDSBundleCoreMessages.getString("BundleServer.Unsupported_protocol"); //$NON-NLS-1$
            case 2 :
                return CDSBundleCoreMessages.getString("BundleServer.Bad_close"); //$NON-NLS-1$
            case 3 :
                return CDSBundleCoreMessages.getString("BundleServer.Request_failed"); //$NON-NLS-1$
            case 4 :
                return CDSBundleCoreMessages.getString("BundleServer.Empty_response"); //$NON-NLS-1$
            case 5 :
                return CDSBundleCoreMessages.getString("BundleServer.Line_fault"); //$NON-NLS-1$
            case 6 :
                return CDSBundleCoreMessages.getString("BundleServer.Write_error"); //$NON-NLS-1$
            case 7 :
                return CDSBundleCoreMessages.getString("BundleServer.Bad_escaped_string"); //$NON-NLS-1$
            case 8 :
                return CDSBundleCoreMessages.getString("BundleServer.Empty_request"); //$NON-NLS-1$
            case 9 :
                return CDSBundleCoreMessages.getString("BundleServer.Missing_method"); //$NON-NLS-1$
            case 10 :
                return CDSBundleCoreMessages.getString("BundleServer.Invalid_request_handler"); //$NON-NLS-1$
            case 11 :
                return CDSBundleCoreMessages.getString("BundleServer.Invalid_URL_format"); //$NON-NLS-1$
            case 12 :
                return CDSBundleCoreMessages.getString("BundleServer.Connection_unavailable"); //$NON-NLS-1$
            case 13 :
                return CDSBundleCoreMessages.getString("BundleServer.Lease_extension_rejected"); //$NON-NLS-1$
            case 14 :
                return CDSBundleCoreMessages.getString("BundleServer.Unknown_host"); //$NON-NLS-1$
            default :
                return CDSBundleCoreMessages.getString("BundleServer.Unknown_Error"); //$NON-NLS-1$
        }
    }

    /**
     * Build a message.
     * 
     * @param action
     * @param data
     * @return String
     */
    protected String buildMessage(String action, String data) {

        // For example, action ListUsers with user u, password p and no data gives
        // <Message><Request Action="ListUsers" CommonName="u" Proof="p"></Request></Message>
        // followed by CRLF.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Message>"); //$NON-NLS-1$
        buffer.append("<Request Action=\""); //$NON-NLS-1$
        buffer.append(action);
        buffer.append("\" CommonName=\""); //$NON-NLS-1$
        buffer.append(user);
        buffer.append("\" Proof=\""); //$NON-NLS-1$
        buffer.append(password);
        buffer.append("\">"); //$NON-NLS-1$
        buffer.append(data);
        buffer.append(""); //$NON-NLS-1$
        buffer.append("</Request>"); //$NON-NLS-1$
        buffer.append("</Message>\r\n"); //$NON-NLS-1$

        return buffer.toString();
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IServerObject#getType()
     */
    public int getType() {
        return 1;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#getBundleManifest(com.ibm.ive.eccomm.bde.server.IServerBundle)
     */
    public InputStream getBundleManifest(IServerBundle bundle)
        throws BundleException {
        XmlBuffer request = new XmlBuffer();
        request.startTag(TAG_BUNDLE);
        request.insertTag(TAG_URI, bundle.getURI());
        request.endTag(TAG_BUNDLE);
        // xmlExpected=false means a text/xml reply yields null or an exception, and any other
        // reply yields the raw body on status 200. The caller owns the returned stream.
        InputStream contents = getRequestStream("GetBundleManifest", request.toString(), false); //$NON-NLS-1$
        return contents;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleServer#getBundleBits(com.ibm.ive.eccomm.bde.server.IServerBundle)
     */
    public InputStream getBundleBits(IServerBundle bundle)
        throws BundleException {
        XmlBuffer request = new XmlBuffer();
        request.startTag(TAG_BUNDLE);
        request.insertTag(TAG_URI, bundle.getURI());
        request.endTag(TAG_BUNDLE);
        // Same contract as getBundleManifest: null is possible when the server answers with XML.
        return getRequestStream("ExportBundle", request.toString(), false); //$NON-NLS-1$
    }

    /**
     * String representation of the server.
     */
    public String toString() {
        // For example, user dev on host h, port 8080 and web app /servlet gives
        // dev@h:8080/servlet.
        return new StringBuffer()
            .append(getUser())
            .append('@')
            .append(getHost())
            .append(':')
            .append(getPort())
            .append(getWebApp())
            .toString();
    }
    
    /**
     * Answer true if the server has the same connection parameters as the receiver.
     * <p>
     * This implementation compares the host IP addresses, which means that "localhost" is
     * equal to the "real" host name even if it was used to define the host.
     */
    public boolean same(IBundleServer server) {
    	// Port and web app are compared before any name resolution, so mismatches are rejected
    	// without DNS lookups.
    	if(server == null) {
    		return false;
    	}
    	if(server.getPort() != getPort()) {
    		return false;
    	}
    	if(!server.getWebApp().equals(getWebApp())) {
    		return false;
    	}
    	try {
    		// Both hosts are resolved to all their addresses, and any equal pair makes them the
    		// same. There is one extra match: this server's address equals localhost's while the
    		// other's equals the local host address. So this server defined as localhost matches
    		// another defined by the machine's own name.
    		InetAddress[] addr1 = InetAddress.getAllByName(server.getHost());
    		InetAddress[] addr2 = InetAddress.getAllByName(getHost());
    		for (int i = 0; i < addr1.length; i++) {
    			InetAddress address = addr1[i];
    			for (int j = 0; j < addr2.length; j++) {
    				if(address.equals(addr2[j])) {
    					return true;
    				} else if(addr2[j].equals(InetAddress.getByName("localhost"))  //$NON-NLS-1$
    						&& address.equals(InetAddress.getLocalHost())) {
    					return true;
    				}
    			}			
    		}
    	} catch (UnknownHostException e) {
    		// fall back to comparing the host names when they cannot be resolved
    		if(server.getHost().equals(getHost())) {
    			// When resolution fails, the fallback is an exact, case-sensitive comparison of
    			// the host strings.
    			return true;
    		} else {
    			return false;
    		}
    	}
    	// Both hosts resolved, but no pair of addresses matched.
    	return false;
    }
}
