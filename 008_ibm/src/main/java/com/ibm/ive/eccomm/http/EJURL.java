/*
 * Parses and holds a URL as protocol, host, port, file path and anchor, resolves relative
 * references against a context EJURL, and fetches or posts through it. parseURL fills the public
 * fields for absolute URLs, and the two-argument constructor falls back to joining with the
 * context when parsing reports an invalid format. For http, get and post hand the URL to
 * HttpClientRequest; for file, get reads the local file through HttpClientResponse. A class-wide
 * table maps lowercase extensions to MIME types, with a settable default for unmapped ones.
 */
package com.ibm.ive.eccomm.http;

import java.io.IOException;
import java.util.Hashtable;

public class EJURL implements HttpConstants {
	/**
	 * Keyed by lowercase extension, so mapToMimeType ignores case; shared by every instance.
	 */
	private static Hashtable MimeTypeMap = new Hashtable();
	private static String DefaultMimeType = MIME_APPLICATIONOCTETSTREAM;

	public String protocol = HTTP_PROTOCOLID;
	public String host;
	public int port = 80;
	public String file;
	public String anchor;

	public EJURL() {
	}

	public EJURL(EJURL context, String uri) throws EchttpException {
		this();
		try {
			parseURL(uri);
		} catch (EchttpException e) {
			// Only a format failure is taken as a relative reference; any other code propagates.
			// parseURL may already have set protocol (for "c:d" it sets "c"), so the context
			// values below overwrite it.
			if (e.getExceptionCode() != ERROR_INVALIDURLFORMAT)
				throw e;
			protocol = context.protocol;
			host = context.host;
			port = context.port;
			// A lone "#" has length 1 and takes the path branch, giving the context directory with
			// an empty anchor.
			if (uri.length() > 1 && uri.charAt(0) == '#') {
				file = context.file;
				anchor = uri.substring(1);
			} else {
				// Relative paths join the context directory, e.g. context file "/a/b.html" and uri
				// "c.html" give "/a/c.html". Paths starting with '/' replace the context path.
				String path = uri.startsWith("/") ? uri : context.getFileContext() + uri;
				int anchorIndex = path.indexOf('#');
				if (anchorIndex < 0) {
					file = path;
					anchor = NULL_STRING;
				} else {
					file = path.substring(0, anchorIndex);
					anchor = path.substring(anchorIndex + 1);
				}
			}
		}
	}

	public EJURL(String url) throws EchttpException {
		this();
		parseURL(url);
	}

	public static void associateMimeType(String mimeType, String fileExtension) {
		MimeTypeMap.put(fileExtension.toLowerCase(), mimeType);
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		try {
			EJURL objAsURL = (EJURL) obj;
			if (!(protocol.equals(objAsURL.protocol)) || !(host.equals(objAsURL.host)) || port != objAsURL.port || !(file.equals(objAsURL.file)) || !(anchor.equals(objAsURL.anchor)))
				return false;
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public HttpClientResponse get() throws EchttpException {
		HttpClientResponse response;
		if (protocol.equals(HTTP_PROTOCOLID))
			response = (new HttpClientRequest(this)).doGet();
		else if (protocol.equals(FILE_PROTOCOLID)) {
			response = new HttpClientResponse(file, null);
		} else
			throw new EchttpException(ERROR_UNSUPPORTEDPROTOCOL);
		return response;
	}

	public static String getDefaultMimeType() {
		return DefaultMimeType;
	}

	/**
	 * Returns the directory including its trailing slash, e.g. "/a/b.html" gives "/a/"; a file
	 * with no slash gives "/".
	 */
	private String getFileContext() {
		String result;
		int indexOfLastSlash;
		if ((indexOfLastSlash = file.lastIndexOf('/')) >= 0)
			result = file.substring(0, indexOfLastSlash + 1);
		else
			result = "/";
		return result;
	}

	public int hashCode() {
		return protocol.hashCode() ^ host.hashCode() ^ port ^ file.hashCode() ^ anchor.hashCode();
	}

	public static String mapToMimeType(String fileExtension) {
		String result;
		if ((result = (String) MimeTypeMap.get(fileExtension.toLowerCase())) == null) {
			result = DefaultMimeType;
		}
		return result;
	}

	private void parseURL(String url) throws EchttpException {
		final int stateStart = 0, stateProtocol = 1, stateDoubleSlash = 2, stateHost = 3, statePort = 4, stateFile = 5, stateComplete = 6, stateError = 7;
		char c;
		char eot = 0;

		int state = stateStart;
		final int numberOfStates = 5;

		int indexOfStartOfHost = 0, indexOfStartOfPort = 0, indexOfStartOfFile = 0, i = 0;

		file = "/";
		anchor = NULL_STRING;

		// States 5 and above (file, complete, error) end the loop, so the path is not scanned here
		// but taken whole afterwards.
		while (state < numberOfStates) {
			c = (i < url.length() ? url.charAt(i) : eot);
			switch (state) {
				case stateStart :
					if (c == eot)
						state = stateError;
					else if (c == ':') {
						state = stateProtocol;
						protocol = url.substring(0, i);
					}
					break;

				case stateProtocol :
					if (c == '/')
						state = stateDoubleSlash;
					else
						state = stateError;
					break;

				case stateDoubleSlash :
					if (c == '/') {
						state = stateHost;
						indexOfStartOfHost = i + 1;
					} else
						state = stateError;
					break;

				// When the host ends at '/', ':' or end of input, the text since the double slash
				// becomes the host.
				case stateHost :
					if (c == '/') {
						state = stateFile;
						indexOfStartOfFile = i;
					} else if (c == ':') {
						state = statePort;
						indexOfStartOfPort = i + 1;
					} else if (c == eot)
						state = stateComplete;
					if (state != stateHost) {
						host = url.substring(indexOfStartOfHost, i);
					}
					break;

				// Only digits may follow ':'; at '/' or end of input they become the port.
				case statePort :
					if (c == '/') {
						state = stateFile;
						indexOfStartOfFile = i;
					} else if (c == eot)
						state = stateComplete;
					else if (!Character.isDigit(c))
						state = stateError;
					if ((state != statePort) && (state != stateError)) {
						port = new Integer(url.substring(indexOfStartOfPort, i));
					}
					break;

				default :
					state = stateError;
					break;
			}
			if (i < url.length())
				i++;
		}
		if (state == stateError)
			throw new EchttpException(ERROR_INVALIDURLFORMAT);
		// The path runs from its '/' to the end; text after the first '#' becomes the anchor.
		if (state == stateFile) {
			file = url.substring(indexOfStartOfFile, url.length());
			int anchorIndex;
			if ((anchorIndex = file.indexOf('#')) < 0)
				anchor = NULL_STRING;
			else {
				if (anchorIndex < file.length()) {
					anchor = file.substring(anchorIndex + 1);
				}
				file = file.substring(0, anchorIndex);
			}
		}
	}

	/**
	 * An IOException while buffering the body becomes ERROR_WRITEERROR.
	 */
	public HttpClientResponse post(byte[] data) throws EchttpException {
		try {
			return (new HttpClientRequest(this, data)).doPost();
		} catch (IOException e) {
			throw new EchttpException(ERROR_WRITEERROR);
		}
	}

	public HttpClientResponse post(String data) throws EchttpException {
		try {
			return (new HttpClientRequest(this, data)).doPost();
		} catch (IOException e) {
			throw new EchttpException(ERROR_WRITEERROR);
		}
	}

	public static void setDefaultMimeType(String newValue) {
		DefaultMimeType = newValue;
	}

	public String toString() {
		StringBuffer url = new StringBuffer();
		url.append(protocol);
		url.append("://");
		url.append(host);
		if (protocol.equals(HTTP_PROTOCOLID) && port != 80) {
			url.append(":");
			url.append(port);
		}
		url.append(file);
		if (anchor.length() > 0) {
			url.append("#");
			url.append(anchor);
		}
		return url.toString();
	}

}
