package com.ibm.ive.eccomm.client.http.client;

import com.ibm.ive.eccomm.client.http.common.EchttpException;
import com.ibm.ive.eccomm.client.http.common.HttpConstants;
import com.ibm.ive.eccomm.client.http.common.HttpHeader;
import com.ibm.ive.eccomm.client.http.common.HttpIncomingMessage;
import com.ibm.ive.eccomm.client.http.common.HttpInputStream;
import com.ibm.ive.eccomm.client.http.common.LengthLimitedInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * This class represents an HTTP response that is constructed by an
 * EchttpClient method in response to a get operation.  It provides access
 * to a response stream that may be read to obtain the contents of the 
 * URL requested by the EchttpClient methods.
 * 
 * <br>Note that the contents of the response are transferred from the 
 * response stream to caller storage as they are read.  They are not
 * stored locally.
 */
public class HttpClientResponse extends HttpIncomingMessage
{
	private int statusCode;
	private String reasonPhrase;
	private Socket connection;
	private HttpClientRequest request;
/**
 * Package reserved constructor
 */
	HttpClientResponse( Socket socket, HttpClientRequest request )
		throws EchttpException
	{
		this.connection = socket;
		this.request = request;
		try {
			InputStream in = socket.getInputStream();
			String firstLine = nextLineFrom( in );
			if ( firstLine.length() == 0 )
				throw new EchttpException( 4 );
			String [] pieces = breakIntoTokens( firstLine );
			// A status line with no second token gives "" and so NumberFormatException, reported
			// as code 5.
			statusCode = Integer.parseInt( (pieces.length > 1 ? pieces[1] : "") );
			reasonPhrase = "";
			for ( int i = 2; i < pieces.length; i++ ) 
				reasonPhrase += " " + pieces[i];
			String line;
			// Headers end at the first empty or blank line, which separates them from the body.
			while ((line = nextLineFrom( in )).length() > 0 && !line.trim().equals("")) {
				getHeaders().addElement( new HttpHeader( line ) );
			}
			int contentLen = getIntValueOfHeader( "Content-length", -1 );
			// With a Content-length the body stream stops at that count; without it reading runs
			// to the end of the connection.
			if ( contentLen >= 0 )
				this.in = new LengthLimitedInputStream( in, this, contentLen );
			else this.in = new HttpInputStream( in, this );
		} catch ( NumberFormatException e )
		{
			throw new EchttpException( 5 );
		} catch ( IOException f ) {
			throw new EchttpException( 5 );
		}
	}
/**
 * Pseudo-http response.  Used when dealing with local files.  Much of the
 * details of a response need to be synthesized in this case.
 */
	HttpClientResponse( String url, HttpClientRequest request ) 
	{
		this.request = request;
		int lastDot = -1;
		StringBuffer sb = new StringBuffer();
		// Index 0 is skipped because file always begins with '/'.
		for ( int i = 1; i < url.length(); i++ )
		{
			char ch = url.charAt(i);
			if ( ch == '#' ) break;
			switch ( ch ) {
				case '/': sb.append(File.separator);
					lastDot = -1; break;
				// '|' stands for ':' in a path, e.g. "/c|/x.txt" becomes "c:" + separator +
				// "x.txt".
				case '|': sb.append(':'); lastDot = -1; break;
				// Falls through to default so the '.' is still appended; lastDot is the index just
				// after it.
				case '.': lastDot = sb.length()+1;
				default: sb.append(ch); break;
			}
		}
		String fileStr = sb.toString();
		try {
			in = new HttpInputStream( new FileInputStream( fileStr ), this );
			statusCode = HttpConstants.STATUS_OK;
			setValueOfHeader( "Content-length", 
				Long.toString( (new File(fileStr)).length() ) );
			if ( lastDot >= 0 && lastDot < fileStr.length() )
				setValueOfHeader( "Content-type", 
					EJURL.mapToMimeType(
						fileStr.substring( lastDot, 
						fileStr.length() )));
			else setValueOfHeader( "Content-type", EJURL.getDefaultMimeType() );
		} catch ( IOException e )
		{
			// A missing file gives status 404 with no stream and no headers set.
			statusCode = HttpConstants.STATUS_NOTFOUND;
		}
	}
/**
 * Closes the response stream, and then closes the response itself.
 */
	public void close() throws IOException {
		String connVal = getValueOfHeader( "Connection" );
		// With "Connection: keep-alive" (any case) nothing is closed, so the socket stays open.
		if ( !(connVal != null && connVal.toLowerCase().equals( "Keep-Alive".toLowerCase() )) )
		{
			if ( request != null ) {
				request.close();
				request = null;
			}
			if ( in != null )
			{
				in.basicClose();
				in = null;
			}
			if ( connection != null )
			{
				connection.close();
				connection = null;
			}
		}
	}
/**
 * Gets contents input stream
 * @return java.io.InputStream
 */
	public InputStream getContentsStream() {
		return in;
	}
/**
 * Gets the reason phrase returned on the HTTP response status line
 * @return java.lang.String
 */
	public String getReasonPhrase() {
		try {
			if ( reasonPhrase == null )
				reasonPhrase = HttpConstants.HTTP_REASONPHRASES[statusCode / 100][statusCode % 100];
		} catch ( IndexOutOfBoundsException e ) {
			return "Unknown Status Code";
		}
		return reasonPhrase;
	}
/**
 * Gets the status code returned on the HTTP response status line
 * @return int
 */
	public int getStatusCode() {
		return statusCode;
	}
}
