/*
 * Builds a minimal HTTP/1.1 GET or POST by hand over a plain socket and turns the reply into an
 * EHttpClientResponse. sendRequest writes the request lines, reads every reply line until the
 * server closes the connection, and returns them in order. processRequest then splits those lines
 * into headers and body. A body typed text/xml is parsed into an InterchangeDocument and its Reply
 * element read for status and reason. Any other body is scanned for name=value lines. Failures
 * leave as ServerException with a framework status code, and the public send methods are thin
 * wrappers that only pick the verb.
 */
package com.ibm.ive.eccomm.server.framework.common;

import com.ibm.ive.eccomm.server.EServerBufferedReader;
import com.ibm.ive.eccomm.server.EServerPrintWriter;
import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Vector;

public class EHttpClient implements EConstants, FrameworkConstants
{

    /**
     * Compile-time false, so println below never prints; turning it on echoes every sent and
     * received line to standard output.
     */
    static final boolean trace = false;
    /**
     * Read timeout in milliseconds applied to the socket before any data is read.
     */
    static final int SOCKET_TIMEOUT = 15000;

    private static void println(String s) { if (trace) System.out.println(s); }

    /**
     * Drives one request/response cycle by taking the raw lines from sendRequest and filling a
     * response object in one pass. The header flag switches off at the first blank line, and body
     * lines are accumulated into one string. Checks then run in a fixed order: the XML client
     * status is checked first, then the HTTP status, so a failing XML reply is reported as
     * PARTNER_APPLICATION_ERROR even when the HTTP status is also bad.
     */
    private static EHttpClientResponse processRequest(boolean isPost,
                String atHostName, int atPort, String uriSuffix,
                String bodyContent)
                throws ServerException
    {
        String theLine       = "";
        String status        = "";
        Vector theVector     = null;
        int i_c              = 0;
        int vectorCount      = 0;
        boolean isHeader     = true;
        boolean isXML        = false;

        EHttpClientResponse response = new EHttpClientResponse();

        try
        {
            theVector   = sendRequest(isPost, atHostName, atPort, uriSuffix, bodyContent);
            vectorCount = theVector.size();
    
            String bodyResponse = "";
    
            for (i_c = 0; i_c < vectorCount; i_c++) 
            {
                theLine = (String) theVector.elementAt(i_c);
    
                // Process Header Information
                if (isHeader) {
                    // The first empty or whitespace-only line is the header/body separator and is
                    // not copied into the body.
                    if (theLine.trim().length()==0) {
                        isHeader = false;
                        continue;
                    }
                    String tag = "HTTP/";
                    // Status line parsing takes the text between the first and second spaces, e.g.
                    // "HTTP/1.1 404 Not Found" gives workLine "404 Not Found" and status 404.
                    if (theLine.regionMatches(true,0,tag,0,tag.length())) {
                        String workLine = theLine.substring(theLine.indexOf(' ')+1);
                        status = workLine.substring(0,workLine.indexOf(' '));
                        response.setHttpStatus(Integer.parseInt(status));
    
                    } else {
                        tag = "Content-type: ";
                        // The match is case-insensitive but needs exactly one space after the
                        // colon. The XML switch is on when "text/xml" appears anywhere after the
                        // start of the line.
                        if (theLine.regionMatches(true,0,tag,0,tag.length())) {
                            response.setContentType(theLine.substring(tag.length()));
                            isXML = theLine.indexOf("text/xml") > 0;
                            response.setXMLFlag(isXML);
    
                        } else {
                            tag = "Content-length: ";
                            // The announced length is only recorded; the body is read to end of
                            // stream regardless of this value.
                            if (theLine.regionMatches(true,0,tag,0,tag.length())) {
                                    response.setContentLength(Integer.parseInt(theLine.substring(tag.length())));
                            }
                        }
                    }
    
                // Process Body Information
                } else {
                    if (!isXML) {
                        // A pos greater than 1 needs a name of at least two characters. "status=0"
                        // is uppercased to STATUS and sets client status 0, while "x=1" or a line
                        // starting with "=" is ignored.
                        int pos = theLine.indexOf("=");
                        if (pos>1) {
                            String name = theLine.substring(0,pos).toUpperCase();
                            String value = theLine.substring(pos+1);
                            if (name.equals("STATUS")) {
                                response.setClientStatus(Integer.parseInt(value));
                            } else if (name.equals("REASON")) {
                                response.setReason(value);
                            }
                        }
                    }
                    // Every body line, including the name=value lines just read, is kept with a
                    // CRLF appended, so the stored body always ends in CRLF when non-empty.
                    bodyResponse += theLine+"\r\n";
                }
            }            
            // For XML bodies the document becomes the content. STATUS and REASON attributes on the
            // first Reply element, matched without regard to case, set the client fields; when
            // there is no Reply element the client status stays at its initial value.
            if (isXML) {
                InterchangeDocument doc = new InterchangeDocument();
                doc.parseInputStream(bodyResponse);
                response.setContent(doc);
                InterchangeElement element = doc.firstOccurrenceOf("Reply");
                if (element != null) {
                    String attributeValue;
                    if ((attributeValue = element.getAttributeValueIgnoreCase("STATUS"))!= null) {
                        response.setClientStatus(Integer.parseInt(attributeValue));
                    }
                    if ((attributeValue = element.getAttributeValueIgnoreCase("REASON"))!= null) {
                        response.setReason(attributeValue);
                    }
                }
                if (response.getClientStatus()!=STATUS_OK) {
                    throw new ServerException(PARTNER_APPLICATION_ERROR,"<CS: "+response.getClientStatus()+"> "+response.getReason());
                }

            } else {
                response.setContent(bodyResponse);
            }

            // Checked after the body is handled, so a non-XML reply is judged only by its HTTP
            // status; its parsed client status never causes an exception here.
            if (response.getHttpStatus()!=200) {
                throw new ServerException(PARTNER_SERVER_ERROR,"<HS: "+response.getHttpStatus()+"> Connection Attempt Failed");
            }            
            
        } catch (ServerException e) {
            throw e;
        } catch (Exception e) {
            throw new ServerException(STATUS_SYSTEM_ERROR,"Internal Error");
        }
        
        return response;
    }


    /**
     * Sends the verb GET; a non-empty bodyContent is still written after the headers with a
     * Content-Length, exactly as for POST.
     */
    public static EHttpClientResponse sendGETRequest(String atHostName, int atPort, String uriSuffix, String bodyContent) throws ServerException 
    {
        return processRequest(false, atHostName, atPort, uriSuffix, bodyContent);
    }

    public static EHttpClientResponse sendPOSTRequest(String atHostName, int atPort, String uriSuffix, String bodyContent) throws ServerException 
    {
        return processRequest(true, atHostName, atPort, uriSuffix, bodyContent);
    }

    /**
     * Opens a fresh socket per call, sends the request, and returns every reply line read until
     * end of stream, with headers and body mixed in order. Connection problems map to
     * CONNECTION_FAILED, and I/O errors after connecting map to CONNECTION_LOST.
     */
    private static Vector sendRequest(boolean isPost, String atHostName, int atPort, String uriSuffix, String bodyContent) throws ServerException   
    {
        Socket socketToServer        = null;
        EServerBufferedReader         inFromServer   = null;
        EServerPrintWriter            outToServer    = null;
        String theLine               = null;
        String[] requestLines        = null;
        String CRLF                  = "\r\n";
        int bodyLength               = 0;


        Vector theVector             = new Vector();

        // Content-Length counts the body's bytes in the platform default encoding.
        bodyLength  = bodyContent==null ? 0 : bodyContent.getBytes().length;
        // The Content-Length entry is null when there is no body; it is always last so the send
        // loop can skip it by shortening the count.
        requestLines = new String[] {
            isPost ? "POST " + uriSuffix + " HTTP/1.1" : "GET " + uriSuffix + " HTTP/1.1",
            "Host: " +  atHostName + ":" +atPort,
            "Connection: close",
            bodyLength > 0 ? "Content-Length: " + bodyLength : null,
        };

        try {
            println("\n*-*-*-* About to Send: toHost: " + 
                    atHostName + " atPort: "+atPort+
                    "  URI: " + uriSuffix);
                    
            try {
                // Any failure to resolve or connect becomes CONNECTION_FAILED. The ServerException
                // catch below lets it pass unchanged instead of being turned into CONNECTION_LOST.
                socketToServer = new Socket(atHostName, atPort);
                socketToServer.setSoTimeout(EHttpClient.SOCKET_TIMEOUT);
            } catch (Exception e) {
                throw new ServerException(CONNECTION_FAILED,"Connection Failed");
            }
            

            inFromServer = new EServerBufferedReader(
                new InputStreamReader(socketToServer.getInputStream()));
            outToServer  =
                new EServerPrintWriter(socketToServer.getOutputStream());


            // Send to server
            int cntLines = requestLines.length;
            // Dropping the last entry avoids printing "null" as a header line when the body is
            // empty.
            if (bodyLength == 0) {
                cntLines--;
            }
            for (int i=0; i<cntLines; i++) {
                outToServer.print(requestLines[i] + CRLF);
                println("SENT: "+requestLines[i]);
            }
            // The extra CRLF ends the header block. The flush must happen before reading, or the
            // request could sit in the writer's buffer while the read waits for a reply.
            if (bodyLength > 0) {
                outToServer.print(CRLF);
                println("SENT:  ");
            
                outToServer.print(bodyContent);
                println("SENT: "+bodyContent);
                
                outToServer.flush();
            } else {
                outToServer.print(CRLF);
                println("SENT:  ");
                outToServer.flush();
            }


            // Retrieve response
            while ((theLine=inFromServer.readLine()) != null) {
                println("RECV: "+theLine);
                theVector.addElement(theLine);
            }
            socketToServer.close();
            // Nulling the reference after the normal close stops the finally block from closing
            // the socket a second time.
            socketToServer = null;
            println("--- Socket Closed ---");
            

        } catch (ServerException e) {            
            throw e;

        } catch (IOException e) {
            // The stack trace is printed only when the configured debug option is above 1.
            if (Config.getDebugOption()>1) e.printStackTrace();
            throw new ServerException(CONNECTION_LOST,"Connection Lost");
        
        } finally {
            // On any exception path the socket is still open here and is closed quietly so the
            // original exception propagates.
            if (socketToServer != null){
                try {
                    socketToServer.close();
                } catch ( Exception e1 ) {
                }
            }

        }


        return theVector;
    }

}
