/*
 * Shared constants for the HTTP classes, which implement this interface to use them unqualified,
 * including a reason-phrase table and the error codes carried by EchttpException.
 */
package com.ibm.ive.eccomm.http;

/**
 * 
 * This file contains many of the common values used in processing HTTP
 * messages.
 */
public interface HttpConstants {
	public final static String NULL_STRING = "";
	// HTTP protocol issues
	public final static String HTTP_VERSION = "HTTP/1.0";
	public final static String HTTP_PROTOCOLID = "http";	
	public final static String FILE_PROTOCOLID = "file";	
	public final static String EHTTP_VERSION = "OTIehttp 1.2";
	/**
	 * Ends the request line, each header line and the blank line before the body.
	 */
	public final static String HTTP_LINETERMINATOR = "\r\n";
	
	// Method Types
	public final static String METHOD_GET = "GET";
	public final static String METHOD_HEAD = "HEAD";
	public final static String METHOD_POST = "POST";
	public final static String METHOD_UNDEFINED = "bad";
	
	//Header Types
	public final static String HEADER_CONTENTTYPE = "Content-type";
	/**
	 * Header names are matched case-insensitively by HttpHeader, so a reply's "Content-Length"
	 * still matches this name.
	 */
	public final static String HEADER_CONTENTLENGTH = "Content-length";
	/**
	 * A reply whose Connection value equals Keep-Alive in any case stops HttpClientResponse.close
	 * from closing anything.
	 */
	public final static String HEADER_CONNECTION = "Connection";
	public final static String HEADER_DATE = "Date";
	public final static String HEADER_SERVER = "Server";
	public final static String HEADER_USERAGENT = "User-agent";
	public final static String HEADER_ACCEPT = "Accept";
	
	// HEADER TOKENS
	public final static String TOKEN_KEEPLIVE = "Keep-Alive";
	
	// MIME Types
	public final static String MIME_TEXTPLAIN = "text/plain";
	public final static String MIME_TEXTHTML = "text/html";
	public final static String MIME_TEXTXML = "text/xml";
	public final static String MIME_APPLICATIONOCTETSTREAM = "application/octet-stream";

	// Status Codes
	public final static int STATUS_OK = 200;
	public final static int STATUS_CREATED = 201;
	public final static int STATUS_ACCEPTED = 202;
	public final static int STATUS_NOCONTENT = 204;
	public final static int STATUS_NOTMODIFIED = 304;
	public final static int STATUS_BADREQUEST = 400;
	public final static int STATUS_UNAUTHORIZED = 401;
	public final static int STATUS_FORBIDDEN = 403;
	public final static int STATUS_NOTFOUND = 404;
	public final static int STATUS_METHODNOTALLOWED = 405;
	public final static int STATUS_INTERNALSERVERERROR = 500;
	public final static int STATUS_NOTIMPLEMENTED = 501;
	public final static int STATUS_SERVICEUNAVAILABLE = 503;
	
	/**
	 * Indexed as [status / 100][status % 100], e.g. 201 gives "Created"; codes past a row, or any
	 * 1xx since row 1 is empty, fall back to "Unknown Status Code".
	 */
	public final static String[][] HTTP_REASONPHRASES = new String[][] {
		new String[] {},
		new String[] {},
		new String[] {
		"OK", "Created", "Accepted", "203?", "No Content"
	}, new String[]{
		"Multiple Choices", "Moved Permanently", "Moved Temporarily", "303", "Not Modified"},
	new String[]{
	"Bad Request", "Unauthorized", "402", "Forbidden", "Not Found", "Method Not Allowed"},
	new String[]{"Internal Server Error", "Not Implemented",
	"Bad Gateway", "Service Unavailable"}};
	
	// Errors (eccomm-defined)
	public final static int ERROR_UNSUPPORTEDPROTOCOL = 1;
	public final static int ERROR_BADCLOSE = 2;
	public final static int ERROR_REQUESTFAILED = 3;
	public final static int ERROR_EMPTYRESPONSE = 4;
	public final static int ERROR_LINEFAULT = 5;
	public final static int ERROR_WRITEERROR = 6;
	public final static int ERROR_BADESCAPEDSTRING = 7;
	public final static int ERROR_EMPTYREQUEST = 8;
	public final static int ERROR_MISSINGMETHOD = 9;
	public final static int ERROR_INVALIDREQUESTHANDLER = 10;
	/**
	 * EJURL's two-argument constructor treats this code, and only this one, as a sign of a
	 * relative reference.
	 */
	public final static int ERROR_INVALIDURLFORMAT = 11;
	public final static int ERROR_CONNECTIONUNAVAILABLE = 12;
	public final static int ERROR_LEASEEXTENSIONREJECTED = 13;
	public final static int ERROR_UNKNOWNHOST = 14;

}
