package com.ibm.ive.eccomm.client.http.client;

import com.ibm.ive.eccomm.client.http.common.EchttpException;
import com.ibm.ive.eccomm.client.http.common.HttpOutgoingMessage;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This class provides the actual form of an HTTP request.  For a given request URL
 * the form and content of the request varies.  This class is typically constructed
 * and invoked by an EJURL object.
 */
public class HttpClientRequest extends HttpOutgoingMessage
{
	private String method;
	private String uri;
	private String host;
	private int port;
	private BufferedOutputStream outStream;
	private Socket requestSocket;
	private HttpClientResponse response;
/**
 * Creates an HttpClientRequest from the URL associated with an EJURL object
 * @param url com.ibm.ive.eccomm.client.http.client.EJURL
 * @exception com.ibm.ive.eccomm.client.http.common.EchttpException
 */
	public HttpClientRequest( EJURL url ) throws EchttpException
	{
		if ( !url.protocol.equals("http") )
			throw new EchttpException( 1 );
		uri = url.file;
		host = url.host;
		port = url.port;
		// -1 is read as "no port given"; EJURL itself sets 80 by default.
		if ( port == -1 ) port = 80;
	}
/**
 * Creates an HttpClientRequest from the URL associated with an EJURL object.
 * The contents of the request body, and content type, are defined by the caller.
 * @param url com.ibm.ive.eccomm.client.http.client.EJURL
 * @exception com.ibm.ive.eccomm.client.http.common.EchttpException
 */
	public HttpClientRequest(EJURL url, byte [] contents)
		throws EchttpException, IOException
		{
			this(url);
			setContents( contents );
			// A byte body is always sent as application/octet-stream; the caller cannot choose the
			// type here.
			setContentType( "application/octet-stream" );
		}
/**
 * Creates an HttpClientRequest from the URL associated with an EJURL object.
 * The contents of the request body, and content type, are defined by the caller.
 * @param url com.ibm.ive.eccomm.client.http.client.EJURL
 * @exception com.ibm.ive.eccomm.client.http.common.EchttpException
 */
	public HttpClientRequest(EJURL url, String contents) 
		throws EchttpException, IOException
		{
			this(url);
			setContents( contents );
			setContentType( "text/plain" );
		}
/**
 * Closes the output stream and the socket of the request.
 */
	public void close() throws IOException {
		if ( outStream != null )
		{
			outStream.close();
			outStream = null;
		}
		if ( requestSocket != null )
		{
			requestSocket.close();
			requestSocket = null;		
		}
	}
/**
 * Issues a GET request based on the URL associated with this request
 * @return com.ibm.ive.eccomm.client.http.client.HttpClientResponse
 */
	public HttpClientResponse doGet( ) throws EchttpException
	{
		return doWithMethod( "GET" );
	}
/**
 * Issues a HEAD request, servicable in HTTP 1.0.
 */
	public HttpClientResponse doHead() throws EchttpException {
		return doWithMethod( "HEAD" );
	}
/**
 * Issues a POST request based on the URL associated with this request.
 * @return com.ibm.ive.eccomm.client.http.client.HttpClientResponse
 */
	public HttpClientResponse doPost( ) throws EchttpException
	{
		return doWithMethod( "POST" );
	}
/**
 * The main method used to make request OUT
 */
	protected HttpClientResponse doWithMethod( String method ) 
		throws EchttpException {
		this.method = method;
		try
		{
			Socket socket = new Socket( host, port );
			// TCP_NODELAY is turned on only when the SOCKOPTS system property contains that word.
			if (System.getProperty("SOCKOPTS", "").indexOf("TCP_NODELAY") >= 0)
				socket.setTcpNoDelay(true);
			// The socket is kept only through outStream and the response; close() closes
			// requestSocket, which this method never sets.
			outStream = new BufferedOutputStream( socket.getOutputStream() );
			writeOn( outStream );
			// The request must be flushed before the response is read, or the server may wait for
			// more and the read block.
			outStream.flush();
			response = new HttpClientResponse( socket, this );
		}
		catch ( UnknownHostException e )
		{
			throw new EchttpException( 14 );
		}
		catch ( IOException f )
		{
			throw new EchttpException( 6 );
		}
		return response;
	}
/**
 * Returns the HTTP method used by this request
 * @return java.lang.String
 */
	public String getMethod() {
		return method;
	}
/**
 * Returns the URI which this request targets
 * @return java.lang.String
 */
	public String getUri() {
		return uri;
	}
/**
 * Write request header, begin with method, URI, etc
 */
	public void writeHeaderOn( OutputStream out ) 
		throws IOException
	{
		StringBuffer hdr = new StringBuffer( 80 );
		hdr.append( method ); hdr.append( " " );
		hdr.append( uri ); hdr.append (" " );
		// The request line always says HTTP/1.0, and no Host header is written here.
		hdr.append( "HTTP/1.0" ); hdr.append( "\r\n" );	
		out.write(hdr.toString().getBytes());
		writeAdditionalHeadersOn( out );
	}
}
