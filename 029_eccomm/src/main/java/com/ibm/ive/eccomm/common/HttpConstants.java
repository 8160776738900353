package com.ibm.ive.eccomm.common;

/**
 * This class contains constants relevant for HTTP.
 */
public interface HttpConstants {

	/** The version of HTTP under which HTTP requests are wrapped. */
	public final static String HTTP_VERSION = "HTTP/1.0";

	/** The HTTP method GET */
	public final static String METHOD_GET = "GET";
	/** The HTTP method head */
	public final static String METHOD_HEAD = "HEAD";
	/** The HTTP method post */
	public final static String METHOD_POST = "POST";
	/** Not a valid HTTP method */
	public final static String METHOD_UNDEFINED = "bad";

	/** Information of type of content in request or response. */
	public final static String HEADER_CONTENTTYPE = "Content-type";
	/** Size of content in request or response. */
	public final static String HEADER_CONTENTLENGTH = "Content-length";
	/** Connection control. */
	public final static String HEADER_CONNECTION = "Connection";
	/** Date of the message. */
	public final static String HEADER_DATE = "Date";
	/** Server information. */
	public final static String HEADER_SERVER = "Server";
	/** Browser information. */
	public final static String HEADER_USERAGENT = "User-agent";
	/** Accepted content types. */
	public final static String HEADER_ACCEPT = "Accept";
	/** Connection should be kept alive. */
	public final static String TOKEN_KEEPLIVE = "Keep-Alive";

	/** MIME header */
	public final static String MIME_TEXTPLAIN = "text/plain";
	/** MIME header */
	public final static String MIME_TEXTHTML = "text/html";
	/** MIME header */
	public final static String MIME_TEXTXML = "text/xml";
	/** MIME header */
	public final static String MIME_APPLICATIONOCTETSTREAM = "application/octet-stream";
}
