/*
 * Shared protocol constants: version strings, method and header names, MIME types, status codes,
 * reason phrases and error codes. HttpHeader, HttpMessage and their subclasses implement this
 * interface, so they use these names without qualification. The reason-phrase table is laid out so
 * that the row is the hundreds digit of a status and the column is its last two digits. For
 * example, 404 selects row 4, column 4, which is "Not Found". The rows for 0xx and 1xx are empty.
 */
package com.ibm.ive.eccomm.client.http.common;

/**
 * Defines the constants used in communication between a client and a server
 */
public interface HttpConstants {
	// Defaults
	public static final String NULL_STRING = "";
	public static final String HTTP_VERSION = "HTTP/1.0";

	// Backend Protocols
	public static final String HTTP_PROTOCOLID = "http";
	public static final String FILE_PROTOCOLID = "file";

	// OTIehttp extensions to HTTP 1.0
	public static final String EHTTP_VERSION = "OTIehttp 1.2";
	/**
	 * CR LF ends each content line in addLine and each header in HttpHeader.writeOn.
	 * HttpOutgoingMessage.writeOn writes one extra terminator to end the header block. When
	 * reading, nextLineFrom stops at either CR or LF, and after a CR it discards one more byte.
	 */
	public static final String HTTP_LINETERMINATOR = "\r\n";

	// Standard HTTP-related strings

	// Methods
	public static final String METHOD_GET = "GET";
	public static final String METHOD_HEAD = "HEAD";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_UNDEFINED = "bad";
		
	// Header names
	public static final String HEADER_CONTENTTYPE = "Content-type";
	/**
	 * HttpHeader.equals and hashCode compare names in lower case, so a peer's "content-length"
	 * still matches these spellings. getContentLength reads this header and returns 0 when it is
	 * absent, not an integer, or negative.
	 */
	public static final String HEADER_CONTENTLENGTH = "Content-length";
	public static final String HEADER_CONNECTION = "Connection";
	public static final String HEADER_DATE = "Date";
	public static final String HEADER_SERVER = "Server";
	public static final String HEADER_USERAGENT = "User-agent";
	public static final String HEADER_ACCEPT = "Accept";
	
	// Tokens
	public static final String TOKEN_KEEPLIVE = "Keep-Alive";
	
	// Mime types
	public static final String MIME_TEXTPLAIN = "text/plain";
	public static final String MIME_TEXTHTML = "text/html";
	public static final String MIME_TEXTXML = "text/xml";
	public static final String MIME_APPLICATIONOCTETSTREAM = "application/octet-stream";

	// Status codes
	public static final int STATUS_OK = 200;
	/**
	 * Every code here has a phrase in HTTP_REASONPHRASES at row code/100, column code%100. For
	 * example, 503 is row 5, column 3, which is "Service Unavailable".
	 */
	public static final int STATUS_CREATED = 201;
	public static final int STATUS_ACCEPTED = 202;
	public static final int STATUS_NOCONTENT = 204;
	public static final int STATUS_NOTMODIFIED = 304;
	public static final int STATUS_BADREQUEST = 400;
	public static final int STATUS_UNAUTHORIZED = 401;
	public static final int STATUS_FORBIDDEN = 403;
	public static final int STATUS_NOTFOUND = 404;
	public static final int STATUS_METHODNOTALLOWED = 405;
	public static final int STATUS_INTERNALSERVERERROR = 500;
	public static final int STATUS_NOTIMPLEMENTED = 501;
	public static final int STATUS_SERVICEUNAVAILABLE = 503;
	
	// Reason phrases
	public static final String [][] HTTP_REASONPHRASES = {
		// Class 0xx : this shouldn't happen
		{ },
		// Class 1xx : these aren't used
		{ },
		// Class 2xx : for success
		{ "OK",                          // <- 200
		  "Created",                     // <- 201
		  "Accepted",                    // <- 202
		  "203?",                        // <- 203!
		  "No Content"                   // <- 204
		},
		// Class 3xx : for redirection
		{ "Multiple Choices",            // <- 300
		  "Moved Permanently",           // <- 301
		  "Moved Temporarily",           // <- 302
		  "303",                         // <- 303!
		  "Not Modified",                // <- 304
		},
		// Class 4xx : for client errors
		{ "Bad Request",                 // <- 400
		  "Unauthorized",                // <- 401
		  "402",                         // <- 402!
		  "Forbidden",                   // <- 403
		  "Not Found",                   // <- 404
		  "Method Not Allowed",          // <- 405
		},
		// Class 5xx :  for server-side errors
		{ "Internal Server Error",       // <- 500
		  "Not Implemented",             // <- 501
		  "Bad Gateway",                 // <- 502
		  "Service Unavailable"          // <- 503
		}
	};

	// Exception Codes
	public static final int ERROR_UNSUPPORTEDPROTOCOL = 1;
	/**
	 * Each failure kind has its own distinct small integer and is identified by that value, so
	 * every number must stay unique.
	 */
	public static final int ERROR_BADCLOSE = 2;
	public static final int ERROR_REQUESTFAILED = 3;
	public static final int ERROR_EMPTYRESPONSE = 4;
	public static final int ERROR_LINEFAULT = 5;
	public static final int ERROR_WRITEERROR = 6;
	public static final int ERROR_BADESCAPEDSTRING = 7;
	public static final int ERROR_EMPTYREQUEST = 8;
	public static final int ERROR_MISSINGMETHOD = 9;
	public static final int ERROR_INVALIDREQUESTHANDLER = 10;
	public static final int ERROR_INVALIDURLFORMAT = 11;
	public static final int ERROR_CONNECTIONUNAVAILABLE = 12;
	public static final int ERROR_LEASEEXTENSIONREJECTED = 13;
	public static final int ERROR_UNKNOWNHOST = 14;
}
