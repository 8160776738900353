package com.ibm.ive.eccomm.client.http.client;

import com.ibm.ive.eccomm.client.http.common.EchttpException;
import com.ibm.ive.eccomm.client.http.common.HttpConstants;
import com.ibm.ive.eccomm.client.http.common.NetworkActivityListener;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents and manipulates URLs that are relevant to HTTP clients.  There
 * is a reduced set of protocols used in this class.
 */
public class EJURL implements HttpConstants {
	/**
	 * Keys are stored lower-cased, so lookups are case-insensitive on the extension.
	 */
	private static Hashtable MimeTypeMap = new Hashtable();
	private static Vector Listeners = new Vector();
	private static String DefaultMimeType = "application/octet-stream";
/**
 * URL public variable file.  Note that even in the URL has not path defined
 * file will be "/", not "".
 */
	public String file;
/**
 * URL public variable host
 */
	public String host;
/**
 * URL public variable anchor.  The anchor is rarely used in this 
 * API since the client has no good way to display partial content 
 * anyway.  The anchor when defined affects the file variable as 
 * well.  In particular, it removes the "#" tag and anything after
 * that from the file name.
 */
	public String anchor;
/**
 * URL public variable port.  Note that even when no port is
 * defined, port will be set to 80.  It will maintain the explicitly
 * defined port.
 */
	public int port = 80;
/**
 * URL public variable protocol.  Legal values are "file" and "http".
 */
	public String protocol = "http";
/**
 * EJURL Constructor.
 */
	public EJURL() {
	}
/**
 * Constructs an EJURL object from a URL string that may be either an
 * absolute or a context-specific URL.  An absolute URL defines host,
 * path and protocol.  A context associated URL may define only a partial
 * path, i.e. "MyServlet/Item/a".
 * protocol:// host[:port] [/ filePath]
 * @param baseURL EJURL
 * @param urlString String
 * @exception EchttpException
 */
	public EJURL(EJURL baseURL, String urlString) throws EchttpException {
		// Fields start from the no-argument defaults (port 80, protocol "http") before parsing;
		// parseURL overwrites only what it finds.
		this();
		try {
			// Only exception code 11 (not an absolute URL) falls back to the base URL; any other
			// code is rethrown unchanged.
			parseURL(urlString);
		} catch ( EchttpException e ) {
			// code 11: the string is not an absolute URL
			if ( e.getExceptionCode() == 11 )
			{
				protocol = baseURL.protocol;
				host = baseURL.host;
				port = baseURL.port;
				// A lone "#" has length 1 and is resolved as a relative path, so it yields the
				// base directory plus "#", not an empty anchor.
				if ( urlString.length() > 1 && urlString.charAt( 0 ) == '#' )
				{
					file = baseURL.file;
					anchor = urlString.substring( 1 );
				} else {
					// Relative paths join the base directory, e.g. base file "/a/b.html" and "c/d"
					// give "/a/c/d". Paths starting with '/' replace the base path.
					String path = urlString.startsWith( "/" ) ? urlString : baseURL.getFileContext() + urlString;
					int anchorIndex = path.indexOf( '#' );
					file = ( anchorIndex < 0 ) ? path : path.substring( 0, anchorIndex );
					anchor = ( anchorIndex < 0 ) ? "" : path.substring( anchorIndex + 1 );
				}					
			} else throw e;
		}
	}
/**
 * Constructs an EJURL object from a URL string.  The URL string must be
 * absolute, that is start with a protocol definition.  Legal forms include:
 * protocol:\\/\\/ host[:port] [/ filePath]<br><br>
 * @param urlString java.lang.String
 * @exception EchttpException
 * @see EJURL(com.ibm.ive.eccomm.client.http.client.EJURL, java.lang.String)
 */
	public EJURL( String urlString ) throws EchttpException {
		this();
		parseURL(urlString);
	}
/**
 * Adds a NetworkActivityListener object.
 * @param listener com.ibm.ive.eccomm.client.http.common.NetworkActivityListener
 */
	public static void addListener( NetworkActivityListener listener )
	{
		Listeners.addElement( listener );
	}
/**
 * Makes an association between a particular mime type and a
 * specific file extension.  If an extension is found to have already
 * been used it will be remapped to the new mime type.
 * @param mimeType String mime type, e.g. text/plain
 * @param extension String file extension, e.g. txt
 */
	public static void associateMimeType( String mimeType, String extension )
	{
		MimeTypeMap.put( extension.toLowerCase(), mimeType );
	}
/**
 * Determines whether two URLs refere to the same protocol, host, port,
 * file, and anchor.  This is not the same as two strings that represent the
 * same URL.  The string representations of equivalent URLs can vary.  So
 * their string representations should be tokenized before comparing.
 * @return boolean
 * @param obj The object to compare with this URL
 * @see java.lang.Object#equals(java.lang.Object)
 */
	public boolean equals( Object obj )
	{
		if ( obj == null ) return false;
		try {
			EJURL url = (EJURL)obj;
			// A null field on either side throws NullPointerException here; only a failed cast is
			// turned into false.
			return protocol.equals( url.protocol ) && host.equals( url.host ) && port == url.port &&
			file.equals( url.file ) && anchor.equals( url.anchor );
		} catch ( ClassCastException e )
		{
			return false;
		}
	}
/**
 * Performs an HTTP get on the URL to retrieve the resource it represents.
 * @return HttpClientResponse 
 * @exception com.ibm.ive.eccomm.client.http.common.EchttpException
 */
	public HttpClientResponse get( ) throws EchttpException
	{
		HttpClientResponse response;
		if ( protocol.equals("http") ) {
			// The end notice is sent in finally, so listeners always get one end per begin, even
			// when the request throws.
			notifyListeners( true );
			try {
				response = 
					(new HttpClientRequest( this )).doGet();
			} finally {
				notifyListeners( false );
			}
		} else if ( protocol.equals("file") ) {
			// A "file" URL is read from local storage, with no network activity and so no listener
			// notice.
			response = new HttpClientResponse( file, null );
		} else throw new EchttpException( 1 );
		return response;
	}
/**
 * Returns the current default mime type.  The default mime type is the type
 * applied to a file when the extension of that file has not been mapped to
 * some specific type.
 * @return java.lang.String default mime type, e.g. application/octet-stream
 */
	public static String getDefaultMimeType()
	{
		return DefaultMimeType;
	}
/**
 * Returns the directory part of the file path, including the trailing "/".
 */
	private String getFileContext() {
		String r;
		int i;
		// With no '/' in file the directory is "/", so a relative path is still rooted.
		if ( (i = file.lastIndexOf('/')) >= 0 )
			r = file.substring(0,i+1);
		else r = "/";
		return r;
	}
/**
 * Generates a hash code for this EJURL.
 * @return int hash code
 */
	public int hashCode()
	{
		// Must agree with equals: it uses the same five fields, and null fields throw the same
		// way.
		return protocol.hashCode() ^ host.hashCode() ^ port ^ file.hashCode()
			^ anchor.hashCode();
	}
/**
 * Converts a file extension into the associated mime type.
 * @param extension String, e.g. "txt"
 * @return String, e.g. "text/plain"
 */
	public static String mapToMimeType( String extension )
	{
		String r = (String)MimeTypeMap.get( extension.toLowerCase() );
		return r == null ? DefaultMimeType : r;
	}
/**
 * Notification function to listeners
 */
	private static void notifyListeners( boolean newValue )
	{
		// The size is read on each pass, so a listener added or removed during notice changes how
		// many are reached.
		for ( int i = 0; i < Listeners.size(); i++ )
		{
			try {
				NetworkActivityListener listener = 
					(NetworkActivityListener)Listeners.elementAt( i );
				if ( newValue )
					listener.beginNetworkActivity();
				else listener.endNetworkActivity();
			} catch ( Exception e ) {
				// a failing listener is ignored; the others are still notified
			}
		}
	}
/**
 * Removes a NetworkActivityListener object.
 * @param listener com.ibm.ive.eccomm.client.http.common.NetworkActivityListener
 */
	public static void removeListener( NetworkActivityListener listener )
	{
		Listeners.removeElement( listener );
	}
/**
 * Parses protocol, host, port and path information, up to "#".
 */
	private void parseURL( String urlStr ) throws EchttpException
	{
		// states: 0 protocol, 1 first '/', 2 second '/', 3 host, 4 port,
		// 5 path found, 6 end without path, 7 malformed
		int hostStart = 0;
		int portStart = 0;
		int pathStart = 0;
		int pass = 0;
		int pos = 0;
		file = "/";
		anchor = "";
		// The loop runs until a final state (5, 6 or 7) is reached; '\0' past the end makes every
		// state terminate.
		while ( pass < 5 )
		{
			// '\0' marks the end of the string
			char ch = pos < urlStr.length() ? urlStr.charAt( pos ) : '\0';
			switch ( pass ) {
				case 0:
					// A string with no ':' is not absolute and ends in state 7, which gives code
					// 11.
					if ( ch == '\0' ) { pass = 7; break; }
					if ( ch == ':' )
					{
						pass = 1;
						// The protocol is taken as written and not lower-cased, so "HTTP" does not
						// match "http" later.
						protocol = urlStr.substring( 0, pos );
					}
					break;
				case 1:
					if ( ch == '/' ) { pass = 2; break; }
					pass = 7;
					break;
				case 2:
					if ( ch == '/' )
					{
						pass = 3;
						hostStart = pos + 1;
						break;
					}
					pass = 7;
					break;
				case 3:
					if ( ch == '/' )
					{
						pass = 5;
						pathStart = pos;
					} else if ( ch == ':' )
					{
						pass = 4;
						portStart = pos + 1;
					} else if ( ch == '\0' )
						pass = 6;
					if ( pass != 3 )
						host = urlStr.substring( hostStart, pos );
					break;
				case 4:
					if ( ch == '/' )
					{
						pass = 5;
						pathStart = pos;
					} else if ( ch == '\0' )
						pass = 6;
					else if ( !Character.isDigit( ch ) )
						pass = 7;
					if ( pass != 4 && pass != 7 )
						port = Integer.parseInt( urlStr.substring( portStart, pos ) );
					break;
				default:
					pass = 7;
					break;
			}
			// pos stops at the length, so each further pass sees '\0' again.
			if ( pos < urlStr.length() ) pos++;
		}
		if ( pass == 7 ) throw new EchttpException( 11 );
		if ( pass == 5 )
		{
			file = urlStr.substring( pathStart, urlStr.length() );
			int i;
			if (( i = file.indexOf('#')) < 0 )
			{
				anchor = "";
			} else {
				if ( i < file.length() )
					anchor = file.substring(i+1);
				file = file.substring( 0, i );
			}
		}
	}
/**
 * Performs an HTTP post on the URL by its associated server
 * @param contents byte[] contents of the posted resource
 * @return com.ibm.ive.eccomm.client.http.client.HttpClientResponse
 * @exception com.ibm.ive.eccomm.client.http.common.EchttpException
 */
	public HttpClientResponse post( byte [] contents ) throws EchttpException
	{
		notifyListeners( true );
		try {
			return (new HttpClientRequest( this, contents )).doPost();
		} catch ( IOException e ) {
			// Only IOException from building the body is mapped to code 6; request failures
			// already come as EchttpException.
			throw new EchttpException( 6 );
		} finally {
			notifyListeners( false );
		}
	}
/**
 * Performs an HTTP post on the URL by its associated server
 * @param contents java.lang.String contents of the posted resource
 * @return com.ibm.ive.eccomm.client.http.client.HttpClientResponse
 * @exception com.ibm.ive.eccomm.client.http.common.EchttpException
 */
	public HttpClientResponse post( String contents ) throws EchttpException
	{
		notifyListeners( true );
		try {
			return (new HttpClientRequest( this, contents )).doPost();
		} catch ( IOException e ) {
			throw new EchttpException( 6 );
		} finally {
			notifyListeners( false );
		}
	}
/**
 * Sets the current default mime type.  The default mime type is the type
 * applied to a file when the extension of that file has not been mapped to
 * some specific type.
 * @param type java.lang.String e.g. application/octet-stream
 */
	public static void setDefaultMimeType( String type )
	{
		DefaultMimeType = type;
	}
/**
 * Converts the URL to string form.
 * @return java.lang.String
 */
	public String toString()
	{
		StringBuffer r = new StringBuffer();
		r.append( protocol );
		r.append( "://" );
		r.append( host );
		if ( protocol.equals("http") && port != 80 )
		{
			r.append(':');
			r.append( port );
		} 
		r.append( file );
		if ( anchor.length() > 0 )
		{
			r.append( '#' );
			r.append( anchor );
		}
		return r.toString();
	}
}
