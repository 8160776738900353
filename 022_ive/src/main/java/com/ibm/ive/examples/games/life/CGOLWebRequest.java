package com.ibm.ive.examples.games.life;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * This runs the connection requests for pages in a Conway's Game of Life
 * simulator from within its own thread.
 * <p>
 * This object is given a <code>Socket</code> through <code>setSocket()</code>,
 * which it will use to process requests. The <code>run()</code> method accepts
 * the request and writes out its result.
 * 
 * @see CGOL
 * @see CGOLServer
 */
class CGOLWebRequest extends Thread {
	private CGOLInterface handler;
	private Socket socket;
	private String contentType = "text/html";
	private String contents = "";
	private String method;
	private String query;
	private String path;
	private int statusCode = 200;

	/**
	 * String getContents() Returns the content of the information requested.
	 */
	String getContents() {
		return contents;
	} // getContents()

	/**
	 * String getContentType() Returns the type of information obtained by the user.
	 */
	String getContentType() {
		return contentType;
	} // getContentType()

	/**
	 * CGOLInterface getHandler() Returns the CGOLInterface object that is handling
	 * the HTTP request.
	 */
	CGOLInterface getHandler() {
		return handler;
	} // getHandler

	/**
	 * String getMethod() Returns the HTTP method that was requested.
	 */
	String getMethod() {
		return method;
	} // getMethod

	/**
	 * String getPath() Returns the path to the file that the user requested.
	 */
	String getPath() {
		return path;
	} // getPath

	/**
	 * String getQuery() Returns the query parameters to pass to the file the user
	 * requested.
	 */
	String getQuery() {
		return query;
	} // getQuery

	/**
	 * Socket getSocket() Returns the socket that this will be writing on.
	 */
	Socket getSocket() {
		return socket;
	} // getSocket

	/**
	 * int getStatusCode() Returns the status code for the request.
	 */
	int getStatusCode() {
		return statusCode;
	} // getStatusCode()

	/**
	 * String getUri() Returns the full URI of the request.
	 */
	String getUri() {
		String result;
		if ((query == null) || query.equals("")) {
			result = path;
		} else {
			result = path + "?" + query;
		} // if
		return result;
	} // getUri

	/**
	 * void htmlError(int errCode, String errMessage) Writes an HTTP error message
	 * into the response.
	 */
	private void htmlError(int errCode, String errMessage) {
		StringBuffer doc = new StringBuffer();
		doc.append("<HTML>\r\n<HEAD>\r\n<TITLE>ERROR: " + errCode + "</TITLE>\r\n");
		doc.append("</HEAD>\r\n");
		doc.append("<BODY>\r\n<H1>Error: " + errCode + "</H1>\r\n");
		doc.append("<P>\r\n" + errMessage + "</P>\r\n");
		doc.append("</BODY>\r\n</HTML>\r\n");
		statusCode = errCode;
		contents = doc.toString();
	} // htmlError()

	/**
	 * void parseRequest(InputStream inStream) loads the method, path and query
	 * variables of this object from the request line read from inStream, and
	 * skips the remaining header lines.
	 */
	private void parseRequest(InputStream inStream) {
		BufferedReader rdr = null;
		String request;
		int firstSpace = -1;
		int secondSpace = -1;
		int questionMark = -1;
		StringBuffer requestBuf;

		try {
			rdr = new BufferedReader(new InputStreamReader(inStream));
			String linein = rdr.readLine();
			// readLine returns null at end of stream; the StringBuffer constructor then throws
			// NullPointerException, which is caught below and reported as a 500 error.
			requestBuf = new StringBuffer(linein);

			// Only the first two spaces and the first '?' are recorded. For "GET /a?b=1 HTTP/1.0",
			// method is GET, path is /a and query is b=1.
			for (int i = 0; i < requestBuf.length(); i++) {
				switch (requestBuf.charAt(i)) {
					case ' ' :
						if (firstSpace < 0) {
							firstSpace = i;
						} else if (secondSpace < 0) {
							secondSpace = i;
						}
						break;
					case '?' :
						if (questionMark < 0) {
							questionMark = i;
						} // if
						break;
				} // switch
			} // for i
			request = requestBuf.toString();
			// Header lines are read up to the blank line that ends them; if the stream ends first,
			// readLine returns null and the NullPointerException handler catches it.
			while (linein.length() != 0)
				linein = rdr.readLine();
			// A space at index 0 or no space at all means there is no method, so the request is
			// rejected with a 400 error.
			if (firstSpace > 0) {
				method = request.substring(0, firstSpace);
				if (secondSpace > 0) {
					if (questionMark < 0) {
						// A '?' found after the second space is left out of the path and query.
						path = request.substring(firstSpace + 1, secondSpace);
						query = "";
					} else {
						path = request.substring(firstSpace + 1, questionMark);
						query = request.substring(questionMark + 1, secondSpace);
					} // if
				} else {
					htmlError(400, "Bad Request");
					return;
				} // if
			} else {
				htmlError(400, "Bad Request");
				return;
			} // if
		} catch (IOException ioe) {
			htmlError(500, "Internal Server Error");
			// The path is set to empty after an error, so run does not call the handler and no
			// response is written.
			path = "";
			query = "";

		} catch (NullPointerException npe) {
			htmlError(500, "Internal Server Error - Null Pointer Exception");
			path = "";
			query = "";
		} // try
	} // parseRequest()

	/**
	 * Establishes the handler, if any, for the web page request.
	 * <p>
	 * The steps for running this method are:
	 * <ul>
	 * <li>Read request from Socket's InputStream,
	 * <li>call the Request's handler <code>handleRequest()</code>,
	 * <li>send the response to the socket's OutputStream.
	 * </ul>
	 * 
	 * @require socket != null
	 * @see Thread#run()
	 * @see CGOLInterface#handleRequest(CGOLWebRequest)
	 */
	public void run() {
		InputStream inStream;
		OutputStream outStream;

		try {
			inStream = socket.getInputStream();
			outStream = socket.getOutputStream();
			parseRequest(inStream);
			// path stays null after a bad request line
			if (path != null && !path.equals("")) {
				handler.handleRequest(this);
				System.out.println("\tGenerating HTML document...");
				// The status line carries only the code, without a reason phrase.
				outStream.write(("HTTP/1.0 " + statusCode + "\r\n").getBytes());
				outStream.write(("Content-type: " + contentType + "\r\n").getBytes());
				// The Content-length is the string's character count, which matches the byte count
				// sent below only when every character encodes to a single byte.
				outStream.write(("Content-length: " + contents.length() + "\r\n").getBytes());
				outStream.write("Server: CGOL Server 1.01\r\n\r\n".getBytes());
				outStream.write(contents.getBytes());
				outStream.flush();
			} // if
			inStream.close();
			outStream.close();
			socket.close();
		} catch (IOException ioe) {
			// the page could not be sent; the connection is dropped
		} // try
	} // run()

	/**
	 * void setContents(String newValue) Sets the contents of the file requested.
	 */
	void setContents(String newValue) {
		contents = newValue;
	} // setContents()

	/**
	 * void setContentType(String newValue) Sets the Content-type returned to the
	 * user.
	 */
	void setContentType(String newValue) {
		contentType = newValue;
	} // setContentType()

	/**
	 * void setHandler(CGOLInterface newValue) Sets the CGOLInterface that will do the
	 * CGOL processing.
	 */
	void setHandler(CGOLInterface newValue) {
		handler = newValue;
	} // setHandler()

	/**
	 * void setSocket(Socket newValue) Sets the socket that this will be
	 * writing on.
	 */
	void setSocket(Socket newValue) {
		socket = newValue;
	} // setSocket()

	/**
	 * void setStatusCode(int newValue) Sets the status code for the request.
	 */
	void setStatusCode(int newValue) {
		statusCode = newValue;
	} // setStatusCode()

} // CGOLWebRequest
