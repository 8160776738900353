/*
 * Builds and sends one HTTP/1.0 request to an EJURL's host and port, and returns the parsed reply.
 * The constructors take path, host and port from the URL and can buffer a body with its content
 * type. doGet, doHead or doPost records the method, opens a socket and writes the request line,
 * headers, blank line and body through the inherited writeOn. It then builds an HttpClientResponse
 * that reads from the same socket, and close releases the output stream kept from that exchange.
 */
package com.ibm.ive.eccomm.http;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class HttpClientRequest extends HttpOutgoingMessage {
	private String method, uri;
	private String host;
	private int port;
	private HttpClientResponse response;
	private BufferedOutputStream outStream;
	private Socket requestSocket;

	public HttpClientRequest(EJURL url) throws EchttpException {
		if (!url.protocol.equals(HTTP_PROTOCOLID))
			throw new EchttpException(ERROR_UNSUPPORTEDPROTOCOL);
		else {
			uri = url.file;
			host = url.host;
			port = url.port;
			// -1 is read as no port given and maps to the HTTP default.
			if (port == -1)
				port = 80;
		}
	}

	public HttpClientRequest(EJURL url, byte[] entityContents) throws EchttpException, IOException {
		this(url);
		setContents(entityContents);
		setContentType(MIME_APPLICATIONOCTETSTREAM);
	}

	public HttpClientRequest(EJURL url, String entityContents) throws EchttpException, IOException {
		this(url);
		setContents(entityContents);
		setContentType(MIME_TEXTPLAIN);
	}

	public void close() throws IOException {
		if (outStream != null) {
			outStream.close();
			outStream = null;
		}
		if (requestSocket != null) {
			requestSocket.close();
			requestSocket = null;
		}
	}

	public HttpClientResponse doGet() throws EchttpException {
		return doWithMethod(METHOD_GET);
	}

	public HttpClientResponse doHead() throws EchttpException {
		return doWithMethod(METHOD_HEAD);
	}

	public HttpClientResponse doPost() throws EchttpException {
		return doWithMethod(METHOD_POST);
	}

	protected HttpClientResponse doWithMethod(String method) throws EchttpException {
		this.method = method;
		try {
			Socket connection = new Socket(host, port);
			// Nagle's algorithm is turned off only when the SOCKOPTS system property contains
			// TCP_NODELAY.
			if (System.getProperty("SOCKOPTS", NULL_STRING).indexOf("TCP_NODELAY") >= 0)
				connection.setTcpNoDelay(true);
			this.outStream = new BufferedOutputStream(connection.getOutputStream());
			this.writeOn(this.outStream);
			// Flushing first makes the whole buffered request reach the server before the response
			// constructor blocks reading the status line.
			this.outStream.flush();
			this.response = new HttpClientResponse(connection, this);
		} catch (UnknownHostException e) {
			throw new EchttpException(ERROR_UNKNOWNHOST);
		} catch (IOException e) {
			throw new EchttpException(ERROR_WRITEERROR);
		}
		return this.response;
	}

	public String getMethod() {
		return this.method;
	}

	public String getUri() {
		return this.uri;
	}

	/**
	 * Emits, e.g., "GET /a.html HTTP/1.0" plus CRLF, then the headers; writeOn adds the blank line
	 * and the body.
	 */
	public void writeHeaderOn(OutputStream os) throws IOException {
		StringBuffer sb = new StringBuffer(80);

		sb.append(method);
		sb.append(" ");
		sb.append(uri);
		sb.append(" ");
		sb.append(HTTP_VERSION);
		sb.append(HTTP_LINETERMINATOR);
		os.write(sb.toString().getBytes());
		writeAdditionalHeadersOn(os);
	}
}
