/*
 * Represents a reply that is either parsed from a socket or built from a local file. The socket
 * constructor reads the status line and headers, then wraps the rest of the stream as the body,
 * limited by Content-length when that header is present. The file constructor maps a file: path to
 * a local path and opens it, setting status, length and a type from the extension, or status 404
 * if opening fails. close tears down request, stream and socket unless the reply asked for
 * Keep-Alive.
 */
package com.ibm.ive.eccomm.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class HttpClientResponse extends HttpIncomingMessage {
	private int statusCode;
	private String reasonPhrase;
	private HttpClientRequest request;
	private Socket connection;

	HttpClientResponse(Socket inSock, HttpClientRequest req) throws EchttpException {
		connection = inSock;
		request = req;
		try {
			String line;
			InputStream input = inSock.getInputStream();
			line = nextLineFrom(input);
			if (line.length() == 0)
				throw new EchttpException(ERROR_EMPTYRESPONSE);
			String[] tokens = breakIntoTokens(line);
			// For "HTTP/1.0 404 Not Found" the code is "404" and the phrase becomes " Not Found"
			// with a leading space; a missing code leaves an empty string, which parseInt rejects,
			// giving ERROR_LINEFAULT.
			String rc = tokens.length > 1 ? tokens[1] : NULL_STRING;
			this.statusCode = Integer.parseInt(rc);
			this.reasonPhrase = NULL_STRING;
			for (int i = 2; i < tokens.length; i++)
				this.reasonPhrase = reasonPhrase + ' ' + tokens[i];
			// Headers end at an empty or whitespace-only line.
			while ((line = nextLineFrom(input)).length() > 0) {
				if (line.trim().equals(NULL_STRING))
					break;
				getHeaders().addElement(new HttpHeader(line));
			}
			int contentLength = getIntValueOfHeader(HEADER_CONTENTLENGTH, -1);
			if (contentLength >= 0)
				this.in = new LengthLimitedInputStream(input, this, contentLength);
			else
				this.in = new HttpInputStream(input, this);
		} catch (NumberFormatException e) {
			throw new EchttpException(ERROR_LINEFAULT);
		} catch (IOException f) {
			throw new EchttpException(ERROR_LINEFAULT);
		}
	}

	HttpClientResponse(String localPath, HttpClientRequest req) {
		char c;
		int i = 1, extensionStart = -1;
		StringBuffer buf = new StringBuffer();
		request = req;
		// Skips the leading '/' and stops at '#'; "/c|/d/a.txt" becomes "c:", separator, "d",
		// separator, "a.txt". A '.' records the index after it, and '/' or '|' reset it, so dots
		// in directory names are ignored.
		while (i < localPath.length() && (c = localPath.charAt(i)) != '#') {
			switch (c) {
				case '.' :
					extensionStart = buf.length() + 1;
				default :
					buf.append(c);
					break;

				case '/' :
					buf.append(File.separator);
					extensionStart = -1;
					break;

				case '|' :
					buf.append(':');
					extensionStart = -1;
					break;
			}
			i++;
		}
		String convertedPath = buf.toString();
		try {
			this.in = new HttpInputStream(new FileInputStream(convertedPath), this);
			this.statusCode = STATUS_OK;
			setValueOfHeader(HEADER_CONTENTLENGTH, Long.toString(new File(convertedPath).length()));
			if ((extensionStart >= 0) && (extensionStart < convertedPath.length()))
				setValueOfHeader(HEADER_CONTENTTYPE, EJURL.mapToMimeType(convertedPath.substring(extensionStart, convertedPath.length())));
			else
				setValueOfHeader(HEADER_CONTENTTYPE, EJURL.getDefaultMimeType());
		} catch (IOException e) {
			this.statusCode = STATUS_NOTFOUND;
		}
	}

	public void close() throws IOException {
		String headerValue = getValueOfHeader(HEADER_CONNECTION);
		// basicClose is used because the stream's own close would call back into this method.
		if (headerValue == null || !headerValue.toLowerCase().equals(TOKEN_KEEPLIVE.toLowerCase())) {
			if (request != null) {
				request.close();
				request = null;
			}
			if (in != null) {
				in.basicClose();
				in = null;
			}
			if (connection != null) {
				connection.close();
				connection = null;
			}
		}
	}

	public InputStream getContentsStream() {
		return in;
	}

	public String getReasonPhrase() {
		try {
			// Only the file constructor leaves reasonPhrase null; for 404 the table gives row 4,
			// entry 4.
			if (reasonPhrase == null)
				reasonPhrase = HTTP_REASONPHRASES[statusCode / 100][statusCode % 100];
		} catch (IndexOutOfBoundsException e) {
			return "Unknown Status Code";
		}
		return reasonPhrase;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
