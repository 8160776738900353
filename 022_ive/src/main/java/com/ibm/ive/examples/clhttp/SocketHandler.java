/*
 * Serves one accepted connection on its own thread. Each request is read into an HttpRequest, a
 * new RequestHandler fills an HttpResponse, and the reply goes out with its Content-Length. This
 * repeats while the server is persistent, until end of stream (silent) or another IOException
 * (logged). The finally block closes the streams and socket in each case.
 */
package com.ibm.ive.examples.clhttp;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

// handle requests over a socket
public class SocketHandler {
    private Socket socket;
    private ClassLoadingHttpServer server;
    /**
     * Fixed to false here, so the diagnostic printing below stays off.
     */
    private boolean debug;

    public SocketHandler(ClassLoadingHttpServer server, Socket socket) {
	super();
	this.debug = false;
	this.server = server;
	this.socket = socket;
    }

    // handle requests from the specified socket
    public void handle() {
	InetAddress inetAddress = socket.getInetAddress();
	if (debug)
      	    System.out.println("Connection accepted from: " + inetAddress);

	InputStream iStream = null;
	OutputStream oStream = null;
	try {
            iStream = socket.getInputStream();
	    oStream = socket.getOutputStream();

	    do {
	        handleRequest(iStream, oStream);
	    }  while (server.isPersistent());
	    socket.close();
	} catch (EOFException e) {
	    /* ignore */
	} catch (IOException e) {
	    System.out.println("IOException handling request: " + e);
	} finally {
	    try {
		if (iStream != null)
		    iStream.close();
		if (oStream != null)
		    oStream.close();
		socket.close();
	    } catch (IOException e) {
		/* ignored -- connection is being closed down */
	    }
	}
	if (debug)
	    System.out.println("Connection closed.");
    }

    // handle one request/response over the specified streams
    private void handleRequest(InputStream iStream, OutputStream oStream) throws IOException {
	HttpRequest request = new HttpRequest();
        HttpResponse response = new HttpResponse();

	request.read(iStream);

	if (debug) {
	    System.out.println("--- incoming request ---");
	    request.write(System.out);
	    System.out.println("------------------------");
	}

	// Prepare the response
	response.version = "HTTP/1.1";
	response.returnCode = "200";
	response.reason = "OK";
	// Added before handle, so it comes first among the headers; Content-Length is added after
	// handle and so comes last.
	response.addHeader("Last-Modified", "0"); // we always send fresh info
	RequestHandler requestHandler = new RequestHandler();
	requestHandler.handle(request, response);
	// Measured after handle, so a 1234-byte class gives "Content-Length: 1234", and a 404 keeps
	// the empty content array and gives 0.
	response.addHeader("Content-Length", "" + response.content.length); // put in the length of the content
	try {
            response.write(oStream);
        } catch (IOException e) {
	    // For a 404 the write error is dropped and the method returns normally; for any other code
	    // it reaches handle, which logs it and closes the connection.
	    if (!response.returnCode.equals("404"))
		throw e;
	    // write failures for a 404 response are ignored
        }

	if (debug) {
	    System.out.println("--- incoming request ---");
	    // Emptying the content limits the debug dump to the first line and headers; neither object
	    // is used after this.
	    request.content = new byte[0];
	    request.write(System.out);
       	    System.out.println("--- outgoing response ---");
	    response.content = new byte[0];
	    response.write(System.out);
       }
    }
}
