/*
 * Holds the HTTP/1.0 vocabulary shared by this client as interface constants: protocol ids, the
 * line terminator, request methods, header names, MIME types, status codes, localized reason
 * phrases and numeric error types. The reason-phrase table is indexed first by the status code's
 * hundreds digit and then by its last two digits. Its two empty leading rows pad the 1xx slots so
 * that the row index equals the status class, putting 404 at [4][4] and 503 at [5][3]. The phrases
 * come from Msg.formatter, so first use of this interface triggers Msg's static initializer.
 */
package com.ibm.ive.eccomm.client.http.common;

/**
 * This interface maintains the messages and headers for HTTP communication.
 * 
 */

public interface HttpConstants {
	
	public static final String NULL_STRING = "";	//$NON-NLS-1$
	public static final String HTTP_VERSION = "HTTP/1.0";  //$NON-NLS-1$
	public static final String HTTP_PROTOCOLID = "http";  //$NON-NLS-1$
	public static final String FILE_PROTOCOLID = "file";  //$NON-NLS-1$
	public static final String EHTTP_VERSION = "OTIehttp 1.2";  //$NON-NLS-1$
	/**
	 * Carriage return plus line feed, which HTTP requires at the end of the request or status
	 * line, after each header line, and for the blank line before the body.
	 */
	public static final String HTTP_LINETERMINATOR = "\r\n";  //$NON-NLS-1$
	
	// Request Methods
	public static final String METHOD_GET = "GET";  //$NON-NLS-1$
	public static final String METHOD_HEAD = "HEAD";  //$NON-NLS-1$
	public static final String METHOD_POST = "POST";  //$NON-NLS-1$
	public static final String METHOD_UNDEFINED = "bad";  //$NON-NLS-1$
	
	// Headers
	public static final String HEADER_CONTENTTYPE = "Content-type";  //$NON-NLS-1$
	/**
	 * HTTP header names are case-insensitive, so a peer may send this same header as
	 * Content-Length; matching received headers against these names needs to ignore case.
	 */
	public static final String HEADER_CONTENTLENGTH ="Content-length";  //$NON-NLS-1$
	public static final String HEADER_CONNECTION = "Connection";  //$NON-NLS-1$
	public static final String HEADER_DATE = "Date";  //$NON-NLS-1$
	public static final String HEADER_SERVER = "Server";  //$NON-NLS-1$
	public static final String HEADER_USERAGENT = "User-agent";  //$NON-NLS-1$
	public static final String HEADER_ACCEPT = "Accept";  //$NON-NLS-1$
	
	// Header Tokens
	public static final String TOKEN_KEEPLIVE = "Keep-Alive";  //$NON-NLS-1$
	
	// Mime types
	public static final String MIME_TEXTPLAIN = "text/plain";  //$NON-NLS-1$
	public static final String MIME_TEXTHTML = "text/html";  //$NON-NLS-1$
	public static final String MIME_TEXTXML = "text/xml";  //$NON-NLS-1$
	public static final String MIME_APPLICATIONOCTETSTREAM = "application/octet-stream";  //$NON-NLS-1$
	
	// status codes
	public static final int STATUS_OK = 200;
	/**
	 * Each 2xx code here has its phrase in row 2 of the table, at the column given by its last two
	 * digits, so 201 is at [2][1] and 204 at [2][4].
	 */
	public static final int STATUS_CREATED = 201;
	public static final int STATUS_ACCEPTED = 202;
	public static final int STATUS_NOCONTENT = 204;
	/**
	 * 304 maps to [3][4], the last entry of row 3, which also holds phrases for 300 to 302 that
	 * have no constant here.
	 */
	public static final int STATUS_NOTMODIFIED = 304;
	public static final int STATUS_BADREQUEST = 400;
	public static final int STATUS_UNAUTHORIZED = 401;
	public static final int STATUS_FORBIDDEN = 403;
	public static final int STATUS_NOTFOUND = 404;
	public static final int STATUS_METHODNOTALLOWED = 405;
	public static final int STATUS_INTERNALSERVERERROR = 500;
	public static final int STATUS_NOTIMPLEMENTED = 501;
	/**
	 * 503 is the last entry of row 5, at [5][3]. A status past the end of its row, such as 406 or
	 * 504, or any 1xx code, has no phrase in the table.
	 */
	public static final int STATUS_SERVICEUNAVAILABLE = 503;
		
	// reason phrases
	public static final String[][] HTTP_REASONPHRASES =  {
			{ /* DUMMY TO PAD */},
			{ /* DUMMY TO PAD */},
			{ Msg.formatter.getString("OK_23"), Msg.formatter.getString("Created_24"), Msg.formatter.getString("Accepted_25"),  //$NON-NLS-1$  //$NON-NLS-2$   //$NON-NLS-3$
			"203?", Msg.formatter.getString("No_Content_27")},  //$NON-NLS-1$   //$NON-NLS-2$
			{ (Msg.formatter.getString("Multiple_Choices_28")), Msg.formatter.getString("Moved_Permanently_29"), Msg.formatter.getString("Moved_Temporarily_30"),  //$NON-NLS-1$  //$NON-NLS-2$   //$NON-NLS-3$
			"303", Msg.formatter.getString("Not_Modified_32")},  //$NON-NLS-1$   //$NON-NLS-2$
			{ Msg.formatter.getString("Bad_Request_33"), Msg.formatter.getString("Unauthorized_34"), "402", Msg.formatter.getString("Forbidden_36"),   //$NON-NLS-1$  //$NON-NLS-2$   //$NON-NLS-3$  //$NON-NLS-4$
			Msg.formatter.getString("Not_Found_37"), Msg.formatter.getString("Method_Not_Allowed_38")},  //$NON-NLS-1$   //$NON-NLS-2$
			{ Msg.formatter.getString("Internal_Server_Error_39"), Msg.formatter.getString("Not_Implemented_40"), Msg.formatter.getString("Bad_Gateway_41"),   //$NON-NLS-1$  //$NON-NLS-2$   //$NON-NLS-3$
					Msg.formatter.getString("Service_Unavailable_42")}  //$NON-NLS-1$
	};
				
	// error types		
	public static final int ERROR_UNSUPPORTEDPROTOCOL = 1;
	/**
	 * The error types run from 1, on the line above, to 14 with no gaps or repeats, and none is 0.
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
