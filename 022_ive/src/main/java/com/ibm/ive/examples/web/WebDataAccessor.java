package com.ibm.ive.examples.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Fetches one resource with a bare HTTP/1.1 GET over a new socket per call.
 */
public class WebDataAccessor {

	/**
	 * getContent() gets the content of the resource found on a well-named server
	 * using HTTP 1.1.
	 * 
	 * @param server the Internet domain name of the server, e.g. "www.eclipse.org"
	 * @param port the target port, e.g. 80
	 * @param url the target resource name, e.g. /images/myhtmlpage.html
	 * @return the String content of the response
	 * @throws java.io.IOException some non-exact error condition
	 * @throws java.net.UnknownHostException the requested server was unknown
	 */
	public String getContent(String server, int port, String url) throws IOException, UnknownHostException {
		
		// Create the connection with the target server
		Socket socket = new Socket(server,port);
		InputStream iStream = socket.getInputStream();
		OutputStream oStream = socket.getOutputStream();
		
		// Perform the request to get the resource
		HttpRequest request = new HttpRequest();
		request.version = "HTTP/1.1";
		request.verb = "GET";
		request.uri = url;
		// HTTP/1.1 requires a Host header.
		request.addHeader("Host", server);
		
		request.write(oStream);
		
		// Get the response
		HttpResponse response = new HttpResponse();
		// The whole response is read before the streams and socket are closed.
		response.read(iStream);
		
		// The streams and socket are not closed if the request or the read throws.
		oStream.close();
		iStream.close();
		socket.close();
		
		// Return the response's contents
		return response.content;
	}
	
	/**
	 * getContent() gets content on the standard HTTP 80 port.
	 * 
	 * @param server the Internet domain name of the server, e.g. "www.eclipse.org"
	 * @param url the target resource name, e.g. /images/myhtmlpage.html
	 * @return the String content of the response
	 * @throws java.io.IOException some non-exact error condition
	 * @throws java.net.UnknownHostException the requested server was unknown
	 */
	public String getContent(String server, String url) throws IOException, UnknownHostException {
		// Port 80 is the standard HTTP port.
		return getContent(server, 80, url);
	}
}
