/*
 * Holds the parsed result of an HTTP upload: the HTTP status, the client status and reason, the
 * content length and type, and the body. The constructor sets numbers to zero, strings to empty
 * and content to null. display() prints every field to standard output.
 */
package com.ibm.ive.eccomm.bde.http;

/**
 *
 * An object to hold all pertinent info returned from server 
 *
 */
public class HttpClientResponse {
	
	public int		httpStatus;
	public int		clientStatus;
	public String	reason;
	public int		contentLength;
	public String	contentType;
	public Object	content;

	public HttpClientResponse () {
		httpStatus		= 0;
		clientStatus	= 0;
		reason			= "";
		contentLength	= 0;
		contentType		= "";
		content			= null;
	}

	public void display () {
		System.out.println("----------- RESPONSE ------------");
		System.out.println("HttpStatus       = " + httpStatus);
		System.out.println("ClientStatus     = " + clientStatus);
		System.out.println("Reason           = " + reason);
		System.out.println("Content Length   = " + contentLength);
		System.out.println("Content Type     = " + contentType);
		System.out.println("Content          = " + content);
		System.out.flush();
	}
}
