/*
 * Acts as a client model of a remote bundle server. Each operation builds a small XML body and
 * wraps it in a Message/Request envelope that carries the action name and the stored user and
 * password. The envelope is POSTed over HTTP and the XML reply is parsed. sendRequest is the
 * common path: getRequestStream performs the POST, Node parses the reply, and checkNodeForError
 * rejects replies whose Reply element is missing or whose Status is nonzero. List operations turn
 * the children of one list element into model objects that keep a reference back to this server,
 * and most state-changing operations then notify listeners through BundleServerCore. Uploads use a
 * separate HTTP client with the credentials in the query string, and same() decides by resolving
 * host names whether two configurations reach one server.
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
import com.ibm.pvc.messaging.Node;
import com.ibm.pvc.nanoxml.XmlException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This is the default model implementation of IBundleServer.
 */

public class BundleServer extends PlatformObject implements IBundleServer {
	/**
	 * Connection settings fixed at construction; user and password go with every request, in the
	 * envelope built by buildMessage and in the query string of uploads.
	 */
	protected String host;
	protected int port;
	protected String user;
	protected String password;
	protected String webApp;

	protected Vector listeners;
	
	/**
	 * Reflects only the most recent sendRequest: it is true before any request and reset to true
	 * at the start of each, and it becomes false only when opening or sending the request fails; a
	 * reply that fails to parse or reports an error leaves it true.
	 */
	private boolean lastRequestSuccessful = true;
	
	/**
	 * Compared against the lowercased text after the last dot of a file name, so entries must stay
	 * lowercase.
	 */
	protected static final String[] SUPPORTED_FILE_TYPES = {"jar", "jxe", "wab"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	// Xml tags and values.
	private static final String TAG_BUNDLE = "Bundle"; //$NON-NLS-1$
	private static final String TAG_URI = "URI"; //$NON-NLS-1$
	private static final String TAG_URL = "URL"; //$NON-NLS-1$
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
	private static final String TAG_PLATFORM = "Platform"; //$NON-NLS-1$
			
	private static final String ACTION_GET_BUNDLE_DETAILS = "GetBundleDetail"; //$NON-NLS-1$
	private static final String ACTION_ADD_USER = "AddUser"; //$NON-NLS-1$
	private static final String ACTION_ADD_STATION = "AddStation"; //$NON-NLS-1$
	private static final String ACTION_REMOVE_STATION = "RemoveStation"; //$NON-NLS-1$
	private static final String ACTION_REMOVE_BUNDLE = "RemoveBundle"; //$NON-NLS-1$
	private static final String ACTION_REMOVE_USER = "RemoveUser"; //$NON-NLS-1$
	private static final String ACTION_LIST_USERS = "ListUsers"; //$NON-NLS-1$
	private static final String ACTION_LIST_STATIONS = "ListStations"; //$NON-NLS-1$
	private static final String ACTION_LIST_BUNDLE_NAMES = "ListBundleNames"; //$NON-NLS-1$
	private static final String ACTION_ADD_BUNDLE_PLATFORM = "AddBundlePlatform"; //$NON-NLS-1$
	
	private static final String VALUE_YES = "YES"; //$NON-NLS-1$
	private static final String VALUE_NO = "NO"; //$NON-NLS-1$
	private static final String NO_DATA = ""; //$NON-NLS-1$
	
	/**
	 * Constructor for BundleServer
	 */
	public BundleServer(String host, int port, String user, String password, String webApp) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		this.webApp = webApp;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getPasscode() {
		return password;
	}

	public String getWebApp() {
		return webApp;
	}

	public IBundleServer getBundleServer() {
		return this;
	}

	/**
	 * @see IBundleServer#getBundleInfo
	 */
	public IServerBundleInfo getBundleInfo(IServerBundle bundle) throws BundleException {
		// Asks for one bundle's details by its URI (a Bundle element holding URI) and builds the
		// info from the first Message element of the reply.
		XmlBuffer request = new XmlBuffer();
		request.startTag(TAG_BUNDLE);
		request.insertTag(TAG_URI, bundle.getURI());
		request.endTag(TAG_BUNDLE);
		Node doc = sendRequest(ACTION_GET_BUNDLE_DETAILS, request.toString());
		return new ServerBundleInfo(doc.firstOccurrenceOf(TAG_MESSAGE));
	}

	/**
	 * When a change occurs, fire an event, via BundleServerCore, out to all listeners
	 */
	private void fireServerChangedEvent(int reason) {
		// Notifications go through the BundleServerCore singleton with this server as the source;
		// callers fire only after sendRequest returned, so a failed request raises its exception
		// and sends no event.
		BundleServerCore.getInstance().fireServerChangedEvent(this, reason);
	}

	/**
	 * @see IBundleServer#addStation
	 */
	public void addStation(String station) throws BundleException {
		XmlBuffer request = new XmlBuffer();
		request.insertTag(TAG_STATION, station);
		sendRequest(ACTION_ADD_STATION, request.toString());
		// Each state-changing method passes its own reason code; removeBundle and
		// addPlatformToBundle send no event at all.
		fireServerChangedEvent(5);
	}

	/**
	 * @see IBundleServer#removeStation
	 */
	public void removeStation(String station) throws BundleException {
		XmlBuffer request = new XmlBuffer();
		request.insertTag(TAG_STATION, station);
		sendRequest(ACTION_REMOVE_STATION, request.toString());
		fireServerChangedEvent(6);
	}

	/**
	 * @see IBundleServer#removeBundle
	 */
	public void removeBundle(IServerBundle bundle) throws BundleException {
		XmlBuffer request = new XmlBuffer();
		request.startTag(TAG_BUNDLE);
		request.insertTag(TAG_URI, bundle.getURI());
		request.endTag(TAG_BUNDLE);
		sendRequest(ACTION_REMOVE_BUNDLE, request.toString());
	}

	/**
	 * @see IBundleServer#removeSnapshot
	 */
	public void removeSnapshot(ISnapshot snapshot) throws BundleException {
		XmlBuffer request = new XmlBuffer();
		request.startTag(TAG_SNAPSHOT);
		request.insertTag(TAG_URI, snapshot.getURI());
		request.endTag(TAG_SNAPSHOT);
		sendRequest("RemoveSnapShot", request.toString()); //$NON-NLS-1$
		fireServerChangedEvent(3);
	}

	/**
	 * @see IBundleServer#listStations
	 */
	public IStation[] listStations() throws BundleException {
		// List pattern shared by the list methods: take the first StationList element, return an
		// empty array when the reply has none rather than failing, and otherwise wrap each child
		// node in reply order.
		Node doc = sendRequest(ACTION_LIST_STATIONS, NO_DATA);
		Node ele = doc.firstOccurrenceOf("StationList"); //$NON-NLS-1$
		if (ele == null) {
			return new IStation[0];
		}
		Node[] children = ele.getChildren();
		IStation[] returnValue = new IStation[children.length];
		for (int i = 0; i < children.length; i++) {
			Node child = children[i];
			returnValue[i] = new Station(child, this);
		}
		return returnValue;
	}

	/**
	 * @see IBundleServer#updateBundleStatus
	 */
	public void updateBundleStatus(IServerBundle bundle, boolean enabled) throws BundleException {
		XmlBuffer request = new XmlBuffer();
		request.startTag(TAG_BUNDLE);
		request.insertTag(TAG_URI, bundle.getURI());
		// The enabled state travels as the text YES or NO.
		request.insertTag(TAG_ENABLED, enabled ? VALUE_YES : VALUE_NO);
		request.endTag(TAG_BUNDLE);
		sendRequest("UpdateBundleStatus", request.toString()); //$NON-NLS-1$
		fireServerChangedEvent(7);
	}

	/**
	 * @see IBundleServer#addUser
	 */
	public void addUser(IUser user) throws BundleException {
		sendRequest(ACTION_ADD_USER, buildUserString(user));
		fireServerChangedEvent(2);
	}

	/**
	 * Shared by addUser and updateUser so both send the same layout: ID, passcode and names, then
	 * a Class element holding the three role flags as YES or NO.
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
	 * @see IBundleServer#removeUser
	 */
	public void removeUser(IUser user) throws BundleException {
		// Both checks run before any removal request is sent: first that another administrator
		// would remain, then that the user is not the one this server connects as. isLastAdmin
		// makes its own ListUsers request, so a removal costs two round trips.
		if (isLastAdmin(user)) {
			throw new BundleException(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSBundleCoreMessages.getString("BundleServer.error.last_admin"), null)); //$NON-NLS-1$
		}
		if (user.getID().equals(getUser())) {
			String message = CDSBundleCoreMessages.getString("BundleServer.user_cannot_remove_himself"); //$NON-NLS-1$
			IStatus status = new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, message, null);
			throw new BundleException(status);
		}
		XmlBuffer request = new XmlBuffer();
		request.insertTag(TAG_USER, user.getID());
		sendRequest(ACTION_REMOVE_USER, request.toString());
		fireServerChangedEvent(1);
	}

	/**
	 * @see IBundleServer#isLastAdmin
	 */
	public boolean isLastAdmin(IUser user) throws BundleException {
		// Returns true unless some other listed user is an administrator; it does not check
		// whether the given user is one. With alice (admin) and bob, asking about bob gives false
		// and asking about alice gives true, and an empty list gives true.
		IUser[] list = listUsers();
		boolean last = true;
		for (int i = 0; i < list.length; i++) {
			if (!list[i].getID().equals(user.getID()) && list[i].isAdministrator()) {
				last = false;
			}
		}
		return last;
	}

	/**
	 * @see IBundleServer#safeIsConnectable
	 */
	public boolean safeIsConnectable() {
		// Reports the flag left by the last request without contacting the server.
		return lastRequestSuccessful;
	}

	/**
	 * @see IBundleServer#listUsers
	 */
	public IUser[] listUsers() throws BundleException {
		Node doc = sendRequest(ACTION_LIST_USERS, NO_DATA);
		Node ele = doc.firstOccurrenceOf("UserList"); //$NON-NLS-1$
		if (ele == null) {
			return new IUser[0];
		}
		Node[] children = ele.getChildren();
		IUser[] returnValue = new IUser[children.length];
		for (int i = 0; i < children.length; i++) {
			returnValue[i] = new User(children[i], this);
		}
		return returnValue;
	}

	/**
	 * @see IBundleServer#listBundleNames
	 */
	public IBundleName[] listBundleNames() throws BundleException {
		Node doc = sendRequest(ACTION_LIST_BUNDLE_NAMES, NO_DATA);
		Node ele = doc.firstOccurrenceOf("BundleNameList"); //$NON-NLS-1$
		if (ele == null) {
			return new IBundleName[0];
		}
		Node[] children = ele.getChildren();
		IBundleName[] returnValue = new IBundleName[children.length];
		for (int i = 0; i < children.length; i++) {
			// Bundle names come from each child's text, not from a structured node.
			returnValue[i] = new BundleName(children[i].getText(), this);
		}
		return returnValue;
	}

	/**
	 * @see IBundleServer#listSnapshotNames
	 */
	public ISnapshotName[] listSnapshotNames() throws BundleException {
		Node doc = sendRequest("ListSnapShotNames", NO_DATA); //$NON-NLS-1$
		Node ele = doc.firstOccurrenceOf("SnapShotList"); //$NON-NLS-1$
		if (ele == null) {
			return new ISnapshotName[0];
		}
		Node[] children = ele.getChildren();
		ISnapshotName[] returnValue = new ISnapshotName[children.length];
		for (int i = 0; i < children.length; i++) {
			returnValue[i] = new SnapshotName(children[i].getText(), this);
		}
		return returnValue;
	}

	/**
	 * @see IBundleServer#listBundlesByName
	 */
	public IServerBundle[] listBundlesByName(IBundleName name) throws BundleException {
		XmlBuffer buffer = new XmlBuffer();
		buffer.insertTag(TAG_BUNDLENAME, name.getName());
		Node doc = sendRequest("ListBundles", buffer.toString()); //$NON-NLS-1$
		return parseBundlesFromDoc(doc);
	}
	
	/**
	 * Shared by listBundlesByName and listBundlesBySnapshot, whose replies both carry their
	 * bundles under a BundleList element.
	 */
	private IServerBundle[] parseBundlesFromDoc(Node doc) {
		Node ele;
		ele = doc.firstOccurrenceOf("BundleList"); //$NON-NLS-1$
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
	 * @see IBundleServer#listBundlesBySnapshot
	 */
	public IServerBundle[] listBundlesBySnapshot(ISnapshot snapshot) throws BundleException {
		XmlBuffer request = new XmlBuffer();
		request.startTag(TAG_SNAPSHOT);
		request.insertTag(TAG_URI, snapshot.getURI());
		request.endTag(TAG_SNAPSHOT);
		Node doc = sendRequest("ListSnapShotContents", request.toString()); //$NON-NLS-1$
		return parseBundlesFromDoc(doc);
	}

	/**
	 * @see IBundleServer#listSnapshotsByName
	 */
	public ISnapshot[] listSnapshotsByName(String name) throws BundleException {
		XmlBuffer buffer = new XmlBuffer();
		buffer.insertTag(TAG_NAME, name);
		Node doc = sendRequest("ListSnapShots", buffer.toString()); //$NON-NLS-1$
		Node ele = doc.firstOccurrenceOf("SnapShotList"); //$NON-NLS-1$
		if (ele == null) {
			return new ISnapshot[0];
		}
		Node[] children = ele.getChildren();
		ISnapshot[] returnValue = new ISnapshot[children.length];
		for (int i = 0; i < children.length; i++) {
			returnValue[i] = new Snapshot(children[i], this);
		}
		return returnValue;
	}

	/**
	 * @see IBundleServer#updateUser
	 */
	public void updateUser(IUser user) throws BundleException {
		sendRequest("UpdateUser", buildUserString(user)); //$NON-NLS-1$
		fireServerChangedEvent(4);
	}

	/**
	 * @see IBundleServer#uploadBundle
	 */
	public void uploadBundle(InputStream stream, String fileName, boolean replace) throws BundleException {
		// upload the bundle to the server
		
		// check to see if we support this type of file
		if (!isSupportedUploadType(fileName)) {
			// Unsupported file types return without error, without a request and without a change
			// event.
			return;	
		}
		
		// Upload path: a webApp of exactly /servlet selects a fixed servlet path, and any other
		// webApp is prefixed to the devadmin alias from the plugin preferences.
		StringBuffer buffer = new StringBuffer();
		if (getWebApp().equals("/servlet")) //$NON-NLS-1$
			buffer.append("/servlet/com.ibm.ive.eccomm.server.impl.dev.DevAdminServlet"); //$NON-NLS-1$
		else
			buffer.append(getWebApp() + CDSPlugin.getDefault().getPreferenceStore().getString("com.ibm.ive.eccomm.server.alias.devadmin")); //$NON-NLS-1$
		// Credentials and the replace flag go in the query string, e.g.
		// ?UserID=u&Passcode=p&Replace=true, with the values appended as they are.
		buffer.append("?UserID="); //$NON-NLS-1$
		buffer.append(user);
		buffer.append("&Passcode="); //$NON-NLS-1$
		buffer.append(password);
		if (replace)
			buffer.append("&Replace=true"); //$NON-NLS-1$
		else
			buffer.append("&Replace=false"); //$NON-NLS-1$
		String uri = buffer.toString();
		uri.replace(' ', '&');
		try {
			HttpClient client = new HttpClient();
			HttpClientResponse clientResponse = client.uploadFile(stream, fileName, host, port, uri);
			// A nonzero clientStatus from HttpClient means the upload did not succeed.
			if (clientResponse.clientStatus != 0) {
				throw new BundleException(clientResponse.reason, new Throwable(clientResponse.content.toString()));
			}
		} catch (Exception exp) {
			// Any exception from the upload lands here and is rethrown carrying only its message,
			// or an empty message when there is none; this includes the BundleException raised
			// just above. The change event fires only after a successful upload.
			throw new BundleException(exp.getMessage() == null ? "" : exp.getMessage()); //$NON-NLS-1$
		}
		fireServerChangedEvent(8);
	}
	
	/**
	 * @see IBundleServer#uploadBundle
	 */
	public void uploadBundle(IPath path, boolean replace) throws BundleException {
		// check to see what type of files we support for upload
		File file = path.toFile();
		// The type check comes before the file is opened, so a path with an unsupported extension
		// is skipped silently even if the file does not exist.
		if (isSupportedUploadType(file.getName())) {
			try {
				uploadBundle(new FileInputStream(file), file.getName(), replace);
			} catch (FileNotFoundException exp) {
				throw new BundleException(CDSBundleCoreMessages.getString("BundleServer.error.file_not_found") + file, exp); //$NON-NLS-1$
			}
		}		
	}
	
	protected boolean isSupportedUploadType(String fileName) {
		// Takes the text after the last dot, lowercased: Foo.JAR gives jar and is accepted,
		// a.tar.gz gives gz and is rejected, and a name with no dot or ending in a dot is
		// rejected.
		int index = fileName.lastIndexOf("."); //$NON-NLS-1$
		if (index != -1) {
			String type = fileName.substring(index + 1).toLowerCase();
			return ArrayUtil.contains(SUPPORTED_FILE_TYPES, type);
		}
		return false;
	}

	protected Node sendRequest(String action, String data) throws BundleException {
		// Sends the action and parses the reply as XML. An unparsable reply becomes a
		// BundleException with the parsing message, and checkNodeForError turns a server-reported
		// error into one carrying the server's reason.
		lastRequestSuccessful = true;
		InputStream stream;
		try {
			stream = getRequestStream(action, data, true);
		} catch (BundleException bex) {
			// Only failures while building, sending or receiving the request mark the server as
			// not connectable.
			lastRequestSuccessful = false;
			throw bex;
		}
		try {
			Node doc = Node.parseInputStream(stream);
			checkNodeForError(doc);
			return doc;
		} catch (XmlException exp) {
			throw new BundleException(CDSBundleCoreMessages.getString("BundleServer.error.parsing_message"), exp); //$NON-NLS-1$
		}
	}

	protected String getServerURI() {
		// Example: webApp /app with a devtools alias preference of /dev gives /app/dev; webApp
		// /servlet ignores the preference entirely.
		if (getWebApp().equals("/servlet")) //$NON-NLS-1$
			return "/servlet/com.ibm.ive.eccomm.server.EServer/DEVTOOLS"; //$NON-NLS-1$
		else 
			return getWebApp() + CDSPlugin.getDefault().getPreferenceStore().getString("com.ibm.ive.eccomm.server.alias.devtools"); //$NON-NLS-1$
	}

	protected InputStream getRequestStream(String action, String data, boolean xmlExpected) throws BundleException {
		try {
			byte messagebytes [] = buildMessage(action, data).getBytes();
			URL newURL = new URL("http://" + host + ':' + port + getServerURI()); //$NON-NLS-1$
			HttpURLConnection httpConn = (HttpURLConnection) newURL.openConnection();
			httpConn.setRequestMethod("POST"); //$NON-NLS-1$
			httpConn.setRequestProperty("Content-type", "text/xml"); //$NON-NLS-1$ //$NON-NLS-2$
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);

			OutputStream httpOut = httpConn.getOutputStream();
			httpOut.write(messagebytes);
			httpOut.flush();

			// The reply's content type decides the handling: an XML reply is either returned for
			// parsing or, when the caller expects non-XML data, checked for an error and answered
			// with null.
			String contentType = httpConn.getContentType();
			if (contentType != null && contentType.toLowerCase().equals("text/xml")) { //$NON-NLS-1$
				// sendRequest passes true. getBundleManifest and getBundleBits pass false, so for
				// them an XML reply means the server answered with a status message rather than
				// data.
				if (xmlExpected)
					return httpConn.getInputStream();
				try {
					Node node = Node.parseInputStream(httpConn.getInputStream());
					checkNodeForError(node);
					// A non-error XML reply still yields null for callers expecting data, so those
					// callers must handle a null stream.
					return null;
				} catch (XmlException exp) {
					throw new BundleException(exp.getMessage(), exp);
				}
			}

			// A non-XML reply is returned only for HTTP 200; any other code becomes an exception
			// carrying the server's response message.
			if (httpConn.getResponseCode() == 200) {
				return httpConn.getInputStream();
			}
			throw new BundleException(httpConn.getResponseMessage());
		} catch (IOException exp) {
			// Connection and I/O failures, including those raised while reading the content type
			// or status, are wrapped with a fixed message and the original cause.
			throw new BundleException(CDSBundleCoreMessages.getString("BundleServer.Error_writing_request_contents"), exp); //$NON-NLS-1$
		}

	}

	protected void checkNodeForError(Node node) throws BundleException {
		// Every reply must contain a Reply element. Its Status attribute is parsed as an integer,
		// where 0 means success; any other value raises an exception whose message is the Reason
		// attribute.
		Node replyNode = node.firstOccurrenceOf("Reply"); //$NON-NLS-1$
		if (replyNode == null) {
			throw new BundleException(CDSBundleCoreMessages.getString("BundleServer.error_invalid_reply")); //$NON-NLS-1$
		}

		int status = Integer.parseInt(replyNode.getAttributeValue("Status")); //$NON-NLS-1$
		if (status != 0) {
			String reason = replyNode.getAttributeValue("Reason"); //$NON-NLS-1$
			throw new BundleException(reason);
		}

	}

	protected String buildMessage(String action, String data) {
		StringBuffer buffer = new StringBuffer();
		// Example: action ListUsers, user u, password p and empty data give <Message><Request
		// Action="ListUsers" CommonName="u" Proof="p"></Request></Message> followed by CR LF.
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
	 * @see IBundleServer#getType()
	 */
	public int getType() {
		return SERVER;
	}

	/**
	 * @see IBundleServer#getBundleManifest(IServerBundle)
	 */
	public InputStream getBundleManifest(IServerBundle bundle) throws BundleException {
		XmlBuffer request = new XmlBuffer();
		request.startTag(TAG_BUNDLE);
		request.insertTag(TAG_URI, bundle.getURI());
		request.endTag(TAG_BUNDLE);
		// Passing false lets a non-XML manifest body through as the returned stream.
		return getRequestStream("GetBundleManifest", request.toString(), false); //$NON-NLS-1$
	}

	/**
	 * @see IBundleServer#getBundleBits(IServerBundle)
	 */
	public InputStream getBundleBits(IServerBundle bundle) throws BundleException {
		XmlBuffer request = new XmlBuffer();
		request.startTag(TAG_BUNDLE);
		request.insertTag(TAG_URI, bundle.getURI());
		request.endTag(TAG_BUNDLE);
		return getRequestStream("ExportBundle", request.toString(), false); //$NON-NLS-1$
	}

	/**
	 * @see IBundleServer#addPlatformToBundle(String, String)
	 */
	public void addPlatformToBundle(String url, String platformId) throws BundleException {
		XmlBuffer request = new XmlBuffer();
		request.startTag(TAG_BUNDLE);
		// Unlike the other bundle requests, this one names the bundle by URL rather than URI and
		// adds the platform ID beside it.
		request.insertTag(TAG_URL, url);
		request.insertTag(TAG_PLATFORM, platformId);
		request.endTag(TAG_BUNDLE);
		sendRequest(ACTION_ADD_BUNDLE_PLATFORM, request.toString());
	}
	
	public String toString() {
		// Example: user admin, host h, port 8080 and webApp /servlet give admin@h:8080/servlet.
		return getUser() + '@' + getHost() + ':' + getPort() + getWebApp();
	}

	public boolean same(IBundleServer server) {
		// Port and web application must match exactly before any name resolution, so these cheap
		// checks spare DNS lookups for servers that differ.
		if (server == null)
			return false;
			
		if (server.getPort() != getPort())
			return false;

		if (!server.getWebApp().equals(getWebApp()))
			return false;
			
		try {
			// Both host names are resolved to all their addresses, and any address they share
			// means the same server; resolution can block on the network.
			InetAddress serverAddr[] = InetAddress.getAllByName(server.getHost());
			InetAddress myAddr[] = InetAddress.getAllByName(getHost());
			for (int i = 0; i < serverAddr.length; i++) {
				InetAddress thisAddr = serverAddr[i];
				for (int j = 0; j < myAddr.length; j++) {
					if (thisAddr.equals(myAddr[j]))
						return true;
					// Treat "localhost" and the machine's local address as the same
					if (myAddr[j].equals(InetAddress.getByName("localhost"))) //$NON-NLS-1$
						if (thisAddr.equals(InetAddress.getLocalHost()))
							return true;
				}
			}

		} catch (UnknownHostException e) {
			// If one or both hosts can't be found, compare their names
			if (server.getHost().equals(getHost()))
				return true;
		}

		// Reached when both names resolve but no address pair matched, or when resolution failed
		// and the host strings differ.
		return false;
	}	
}
