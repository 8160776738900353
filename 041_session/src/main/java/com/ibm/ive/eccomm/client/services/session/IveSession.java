package com.ibm.ive.eccomm.client.services.session;

import com.ibm.ive.eccomm.client.xml.DefaultApplication;
import com.ibm.ive.eccomm.client.xml.XmlDocumentElement;
import com.ibm.ive.eccomm.client.xml.XmlParser;
import com.ibm.ive.eccomm.service.session.Session;
import com.ibm.ive.eccomm.service.session.SessionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import org.osgi.service.log.LogService;
import org.osgi.service.useradmin.Role;
import org.osgi.service.useradmin.User;
import org.osgi.service.useradmin.UserAdmin;

/**
 * A session between this device and the server's session servlet (the partner URL, its /ADMIN
 * application). authenticate opens it (Action Open, or Resume when a session id is held) with the
 * user's password from the UserAdmin service; the session id the server returns is the key.
 * The session is closed (Action Close) when it is terminated or no reference uses it any more.
 */
public class IveSession implements Session {

	private String cn;
	private String partner;
	private IveSessionManager manager;
	/**
	 * state and sessionID are read and written under the lock of this session.
	 */
	private int state = STATE_INIT;
	private String sessionID;
	/**
	 * The references using this session; reaching 0 in decrementUseCount terminates it.
	 */
	private int useCount = 0;

	public IveSession(String cn, String partner, IveSessionManager manager) {
		this.cn = cn;
		this.partner = partner;
		this.manager = manager;
		// the device's HTTP port is the contact address given to the server
		manager.findHttpService(this);
	}

	public String getCommonName() {
		return cn;
	}

	public String getPartner() {
		return partner;
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized byte[] getKey() throws SessionException {
		if (state != STATE_ACTIVE || sessionID == null)
			throw new SessionException("Session not active");
		// The key is the session id's bytes, and exists only while the session is active.
		return sessionID.getBytes();
	}

	/**
	 * The server refused the key: resume the session, else open a new one. When neither works the
	 * session is ended and the reason is thrown.
	 */
	public synchronized void expired() throws SessionException {
		// Only passing: authenticate sets AUTHENTICATING at once.
		state = STATE_EXPIRED;
		authenticate();
	}

	public synchronized void authenticate() throws SessionException {
		state = STATE_AUTHENTICATING;
		// Resume keeps the server's session when the id is still known; a failed Resume drops the
		// id, so Open starts afresh.
		if (sessionID != null) {
			try {
				sessionID = request("Resume", sessionID);
				state = STATE_ACTIVE;
				return;
			} catch (SessionException e) {
				sessionID = null;
			}
		}
		try {
			sessionID = request("Open", null);
			state = STATE_ACTIVE;
		} catch (SessionException e) {
			// a refused session is ended: the manager makes a new one at the next request
			state = STATE_TERMINATED;
			// Removed before the failure is thrown, so no caller finds the ended session again.
			manager.removeSession(this);
			manager.log(LogService.LOG_ERROR, "Session with " + partner + " for " + cn + " failed: " + e.getMessage());
			throw e;
		}
	}

	public void terminate() {
		String id;
		// Only the state change is locked; Close goes over the network outside the lock, so
		// getState and getKey are not held up meanwhile.
		synchronized (this) {
			// Only an active session is closed on the server.
			id = (state == STATE_ACTIVE) ? sessionID : null;
			state = STATE_TERMINATED;
			sessionID = null;
		}
		if (id != null) {
			try {
				request("Close", id);
			} catch (SessionException e) {
				// A failed Close is only logged; the session has ended here anyway.
				manager.log(LogService.LOG_WARNING, "Close of session with " + partner + " failed: " + e.getMessage());
			}
		}
		manager.removeSession(this);
	}

	protected synchronized void incrementUseCount() {
		useCount++;
	}

	protected void decrementUseCount() {
		boolean unused;
		synchronized (this) {
			// Never below zero; every decrement that ends at zero calls terminate, which then
			// sends nothing more.
			if (useCount > 0)
				useCount--;
			unused = useCount == 0;
		}
		// Outside the lock, since terminate sends the Close request.
		if (unused)
			terminate();
	}

	/**
	 * The password credential of the user named cn, bytes decoded with the default charset;
	 * without UserAdmin or such a credential, the configured initial user password.
	 */
	private String getPassword() {
		UserAdmin ua = manager.getUserAdminService();
		if (ua != null) {
			Role role = ua.getRole(cn);
			if (role instanceof User) {
				Object p = ((User)role).getCredentials().get("password");
				if (p instanceof byte[])
					return new String((byte[])p);
				if (p != null)
					return p.toString();
			}
		}
		return manager.getProperty("com.ibm.osg.smf.bd.initialUserPassword", "password");
	}

	private String getContactURL() {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			// The loopback address when the local address cannot be found.
			host = "127.0.0.1";
		}
		String port = manager.getHttpPort();
		// The text "null" counts as no port too; then the configured HTTP port, else 80.
		if (port == null || port.equals("null"))
			port = manager.getProperty("org.osgi.service.http.port", "80");
		// the device's services (remote bundle admin, job management, log) are under /Services
		return "http://" + host + ":" + port + "/Services";
	}

	private String getStationID() {
		String id = manager.getProperty("com.ibm.osg.smf.stationid");
		// Without a configured station id, the host name, else "localhost".
		if (id == null) {
			try {
				id = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				id = "localhost";
			}
		}
		return id;
	}

	private static void element(StringBuffer b, String name, String value) {
		b.append('<').append(name).append('>').append(XmlParser.stringToPcdata(value)).append("</").append(name).append(">\r\n");
	}

	/**
	 * Sends one session request to the partner.
	 * @return the session id of the reply
	 */
	private String request(String action, String id) throws SessionException {
		// Open also sends ContactURL; Close sends only the session id; Open and Resume add
		// CommonName, StationID and Proof.
		StringBuffer b = new StringBuffer();
		b.append("<?xml version=\"1.0\"?>\r\n<Message Version=\"1.0\">\r\n<Request Action=\"").append(action).append("\">\r\n");
		if (action.equals("Open"))
			element(b, "ContactURL", getContactURL());
		if (id != null)
			element(b, "SessionID", id);
		if (!action.equals("Close")) {
			element(b, "CommonName", cn);
			element(b, "StationID", getStationID());
			element(b, "Proof", getPassword());
		}
		b.append("</Request>\r\n</Message>\r\n");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection)new URL(partner).openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-type", "text/xml");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			// UTF-8 matches the declaration, which names no encoding and so defaults to UTF-8.
			out.write(b.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// For a status of 400 or more getInputStream throws, so the body is read from
			// getErrorStream, which may be null.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null)
				throw new SessionException("HTTP " + code);
			// Arrays, since the anonymous parser callback can only reach final locals.
			final String[] reply = new String[3];	// Status, Reason, SessionID
			final boolean[] inId = new boolean[1];
			try {
				new XmlParser(new DefaultApplication() {
					public void beginElement(XmlDocumentElement e) {
						if (e.getName().equals("Reply")) {
							reply[0] = (String)e.getAttributes().get("Status");
							reply[1] = (String)e.getAttributes().get("Reason");
						}
						// Set at every element start, so only text directly after a SessionID
						// start is taken as the id.
						inId[0] = e.getName().equals("SessionID");
					}
					public void cdata(String text) {
						if (inId[0])
							reply[2] = XmlParser.pcdataToString(text.trim());
					}
					public void endElement(XmlDocumentElement e) {
						inId[0] = false;
					}
				}).parse(in);
			} finally {
				in.close();
			}
			// Only Status "0" succeeds; a reply without Reply or Status fails too.
			if (!"0".equals(reply[0]))
				throw new SessionException(action + " refused: Status " + reply[0] + " " + (reply[1] == null ? "" : reply[1]));
			// With no SessionID in the reply the id sent is kept, which is null for Open.
			return reply[2] != null ? reply[2] : id;
		} catch (SessionException e) {
			// Passed on as it is, not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new SessionException(action + " failed: " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
