package com.ibm.ive.eccomm.server.framework.common;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/***************************************************************************************************
 * EHttpClient
 * 
 * Implements an interface which allow a client to invoke an HTTP
 * request and parse the server response.  The interface is defined by 
 * sendGETRequest and sendPOSTRequest functions.
 **************************************************************************************************/
public class EHttpClient implements EConstants, FrameworkConstants {

    /************************************************************************************************
     * Data Section
     ***********************************************************************************************/
    static final boolean    trace          = false;
    /**
     * In milliseconds; nothing in this class passes it to the connection, so the connection keeps
     * its default timeouts.
     */
    static final int        SOCKET_TIMEOUT = 15000;

    /************************************************************************************************
     * println
     ***********************************************************************************************/
    private static void println(String string) { if (trace) System.err.println(string); }

    /************************************************************************************************
     * processRequest
     * 
     * This function processes a generic HTTP request (of either GET or POST) type.  The "post"
     * argument determines the type of request, setting "post" to false sends a "GET", setting "post"
     * to true sends a "POST" command.  The "host" and "port" parameters define the server.
     * The "command" and "data" strings are what get sent to the server.  Note the "command"
     * command string should start with a "/" eg:
     * 
     * EHttpClientResponse response = 
     *    sendPOSTRequest("server.example", 80, "/dart/BundleServer", postData);
     * 
     * Returns an EHttpClientResponse object which contains information about the server response
     * and responseData.
     **********************************************************************************************/
    private static EHttpClientResponse processRequest(boolean post, String host, int port, String command, String data) 
         throws ServerException
        {
        URL                  url          = null;
        HttpURLConnection    connection   = null;
        OutputStream         dataOut      = null;
        EHttpClientResponse  response     = null;
        InputStreamReader    irdr         = null;
        BufferedReader       rdr          = null;
        String               tmp          = null;
        StringBuffer         sbuf         = null;
        boolean              contentIsXML;
        InterchangeDocument  responseDoc;
        InterchangeElement   replyElement;
        
        response = new EHttpClientResponse();
        
        try
            {
            url        = new URL("http://" + host + ":" + port + command);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(post ? "POST" : "GET");
            connection.setRequestProperty("Host", host + ":" + port);
            // Asks the server to close the socket after one exchange, matching the disconnect in
            // finally.
            connection.setRequestProperty("Connection", "close");
            
            // setDoOutput must come before connect(); getOutputStream fails on a connection
            // already opened without it.
            connection.setDoOutput(post);
            connection.setDoInput(true);
            connection.connect();
            
            // send the client request up
            if (post)
                {
                dataOut = connection.getOutputStream();
                // The body is written only for POST; a null data string throws
                // NullPointerException here. getBytes uses the platform default charset.
                dataOut.write(data.getBytes());
                dataOut.flush();
                }
       
            // grab the response data
            response.setHttpStatus(connection.getResponseCode());
            
            // get the content type to see if we have XML
            tmp = connection.getContentType();
            // Only a content type containing "text/xml" switches to the XML path; a missing
            // Content-Type header yields null here and is read as plain text.
            contentIsXML = (tmp == null) ? false : (tmp.indexOf("text/xml") >= 0);
            response.setXMLFlag(contentIsXML);
            
            // get the content length
            response.setContentLength( connection.getContentLength() );
           
           
            // if we don't have XML, look for the client status (otherwise it is in the XML)
            if (contentIsXML == false)
                {
                // On the plain-text path the client status and reason travel as STATUS and REASON
                // headers; a non-numeric STATUS throws NumberFormatException, which neither catch
                // below handles.
                tmp = connection.getHeaderField("STATUS");
                if (tmp != null) response.setClientStatus(Integer.parseInt(tmp));
                tmp = connection.getHeaderField("REASON");
                if (tmp != null) response.setReason(tmp);
                }
            
            // read in the client response
            if (contentIsXML == false)
                {
                irdr = new InputStreamReader( connection.getInputStream() );
                rdr  = new BufferedReader( irdr );
                tmp  = null;
                sbuf = new StringBuffer();
                while ( (tmp = rdr.readLine()) != null) sbuf.append( tmp ).append("\r\n");
                response.setContent(sbuf.toString());
                }
            else // parse the XML
                {
                responseDoc = new InterchangeDocument();
                responseDoc.parseInputStream(connection.getInputStream());
                response.setContent(responseDoc);
            
                // extract the Reply element from the data
                replyElement = responseDoc.firstOccurrenceOf("Reply");
                if (replyElement != null)
                    {
                    tmp = null;
                    
                    if ((tmp = replyElement.getAttributeValueIgnoreCase("STATUS")) != null) response.setClientStatus(Integer.parseInt(tmp));
            
                    if ((tmp = replyElement.getAttributeValueIgnoreCase("REASON")) != null) response.setReason(tmp);                    
                    }
        
                // A nonzero client status from the Reply element aborts with 2004 before the HTTP
                // status check, so an XML error reply wins over a bad HTTP code. An empty XML
                // reply leaves the status at whatever EHttpClientResponse starts with.
                if ( response.getClientStatus() != 0 ) throw new ServerException(2004, "<CS: " + response.getClientStatus() + "> " + response.getReason());
                }
                    
            // verify that the connection was successful
            if ( response.getHttpStatus() != HttpURLConnection.HTTP_OK ) throw new ServerException(2003, "<HS: " + response.getHttpStatus() + "> Connection Attempt Failed" );
            }
        
        // catch any errors that might occur
        catch (MalformedURLException e) { throw new ServerException(2001,   "Connection Failed - Malformed URL http://" + host + ":" + port + command); }   
        catch (IOException           e) { throw new ServerException(2002,    "Connection Lost"); }   
           
        // make sure we disconnect
        finally
            {
            // Runs on success and on every exception, so the connection is released even when a
            // ServerException is thrown above.
            if (connection != null) connection.disconnect();
            }
        
        // return the response data
        return(response);
        }
    
    
    /************************************************************************************************
     * Post Request
     * 
     * These function execute either a GET or POST HTML request using the URL class to a server
     * designated by host address and port
     ***********************************************************************************************/
    public static EHttpClientResponse sendGETRequest(String host, int port, String command, String data) throws ServerException { return(processRequest(false, host, port, command, data)); }
    /**
     * Same contract as sendGETRequest; only the request method differs.
     */
    public static EHttpClientResponse sendPOSTRequest(String host, int port, String command, String data) throws ServerException { return(processRequest(true , host, port, command, data)); }
    }
