/*
 * A server thread that accepts one connection at a time. For each one it reads a minimal HTTP
 * request and parses the body as XML into a Node tree. It passes that tree to the subclass's
 * handleMessage and then closes the socket. The socket field holds the connection being served,
 * and sendMessage writes to it, so a reply has to be sent from inside handleMessage before run
 * closes it. stopServer sets done and, when the thread is blocked in accept, closes the server
 * socket so the loop can end.
 */
package com.ibm.pvc.messaging;

import com.ibm.pvc.nanoxml.XmlException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * 
 * An http server with an added method for sending a message back to a calling client
 */
public abstract class HttpServer extends Thread {
    
	  //~ Instance variables ===============================================
	  protected int port;
	  protected ServerSocket serverSocket;
	  /**
	   * Current client connection; set by run for each accept and closed in its finally block.
	   */
	  protected Socket socket;
	  protected boolean done = false;
	  /**
	   * True only while run is blocked in accept; stopServer reads it to decide whether the server
	   * socket must be closed to wake the thread.
	   */
	  protected boolean waiting = false;

	  //~ Constructors =====================================================
	  // todo - to and from constructors
	  public HttpServer(int port) {
	    // Ports from 0 to 65535 pass; 0 lets ServerSocket choose a free port, which getPort then
	    // reports.
	    if (port < 0) {
	      throw new IllegalArgumentException(
	        "TCP/IP ports cannot be less than 0");
	    }
	    if (port > 65535) {
	      throw new IllegalArgumentException(
	        "TCP/IP ports cannot be larger than 65535");
	    }
	    this.port = port;
	  }
	  public int getPort(){
		  // Once a port-0 server is bound, the real port comes from the socket; before start, 0 is
		  // returned.
		  if(port == 0 && serverSocket != null)
			  return serverSocket.getLocalPort();
		  else
			  return port;
	  }
	  /**
	   * @see java.lang.Thread#start()
	   */
	  public void start() {
	    try {
	      // Binding happens on the caller's thread before super.start, so a bind failure throws
	      // here and run never begins.
	      serverSocket = new ServerSocket(port);
	      super.start();
	    } catch (IOException exp1) {
	      throw new RuntimeException("Http server would not start on port " + port);
	    }
	  }
	  /**
	   * @see java.lang.Runnable#run()
	   */
	  public void run() {
	    // todo - cleaner shutdown of socket and thread
	    // loop, waiting for connections from clients
	    while (!done) {
	      try {
	        waiting = true;
	        // Blocks until a client connects; when stopServer closes the socket, accept throws a
	        // SocketException that is caught below, and the loop then sees done.
	        socket = serverSocket.accept();
	        waiting = false;
	        
	        if (socket != null) {
	          Node request = null;
	          try {
	            request = getMessage(socket.getInputStream());
	            if (request != null) {
	              // Called while the socket is still open, so the handler can reply through
	              // sendMessage.
	              handleMessage(request);
	            }
	          } catch (MessageException exp2) {
	            exp2.printStackTrace();
	          } catch (Exception exp1) {
	            exp1.printStackTrace();
	          } finally {
	            try {
	              // Each connection carries exactly one request and is closed whether handling
	              // succeeded or threw.
	              socket.close();
	            } catch (IOException e) {
	              // ignore
	            }
	          }
	        }
	      } catch (BindException e) {
	      	// do nothing
	      } catch (SocketException e){
	      	// again, do nothing
	      } catch (IOException e) {
	        // todo - log this??
	      }
	    }
	    // stopServer may already have closed the socket and set it to null, so it is closed here
	    // only if still set.
	    if(serverSocket != null)
	    	try {
				serverSocket.close();
			} catch (IOException e) {
				// ignore
			}
	  }

	  /**
	   * Parses the message from the inputstream and returns the message.
	   *
	   * @return Message an object representing the message we received.
	   */
	  protected Node getMessage(InputStream input) throws MessageException {
	  	if(input != null){
	    try {
	      BufferedReader reader = 
	          new BufferedReader(new InputStreamReader(input));

	      String xmlData = getDataFromStream(reader);

	      // A null result means the first line was missing or lacked "HTTP/"; run then skips
	      // handleMessage.
	      if (xmlData == null) {
	        // todo - log that the clients socket is no longer open
	        return null;
	      }

	      return Node.parseInputString(xmlData);

	    } catch (XmlException exp1) {
	      throw new MessageException(
	        "Error parsing message: " + (exp1.getMessage() == null ? ""
	                                                               : exp1.getMessage()));
	    } catch (IOException exp1) {
	      throw new MessageException(
	        "Error getting message: " + (exp1.getMessage() == null ? ""
	                                                               : exp1.getMessage()));
	    }
	  	}else
	  		throw new MessageException("Error getting message: Null Input Stream");
	  }

	  /**
	   * Reads the request line and headers up to the first blank line, then reads exactly
	   * Content-Length bytes of body. A non-numeric length value throws NumberFormatException,
	   * which getMessage does not wrap.
	   */
	  protected String getDataFromStream(BufferedReader reader)
	      throws IOException {
	    StringBuffer buffer = new StringBuffer();

	    // Get the first line as it must (should?) be of the form
	    // <HTTP method> <path> <http version>
	    //   eg. POST / HTTP/1.1
	    String line = reader.readLine();
	    
	    int contentLength = -1;
	    int size = 0;
	    if ((line != null) && (line.indexOf("HTTP/") != -1)) {
	      line = reader.readLine();

	      while ((line != null) && !line.equals("")) {
	        // Header names match in any case, but the value must follow the colon and one space;
	        // 16 is the length of "CONTENT-LENGTH: ".
	        if (line.toUpperCase().startsWith("CONTENT-LENGTH: ")) {
	          contentLength = Integer.parseInt(line.substring(16));
	        }
	        line = reader.readLine();
	      }
	    } else {
	      return null;
	    }

	    // A missing header leaves the -1 sentinel; getMessage turns this IOException into a
	    // MessageException.
	    if (contentLength == -1) {
	      throw new IOException("No Content-Length was defined");
	    }
	    if (contentLength < 0) {
	      throw new IOException("Invalid Content-Length: " + contentLength);
	    }

	    char[] contentBuffer = new char[4096];
	    
	    int amountRead=0;
	    
	    // Content-Length counts bytes while the reader yields chars, so progress is measured as
	    // the byte length of everything read so far in the default charset. Example: an ASCII body
	    // of 10000 bytes is read as 4096, 4096 and then 1808 chars.
	    while(amountRead<contentLength){
	    	size=reader.read(contentBuffer,0,Math.min(contentBuffer.length,contentLength-amountRead));
	    	if(size==-1)
	    		throw new IOException("End of stream reached before content was done");
	    	buffer.append(contentBuffer,0,size);
	    	amountRead=buffer.toString().getBytes().length;
	    }
	    
	    return buffer.toString();    
	  }

	  protected void sendMessage(String message) throws IOException {
	    StringBuffer messageToSend = new StringBuffer();

	    // HTTP/1.0 status line; Content-Length is the byte count of the message alone, not of the
	    // CRLF appended after it.
	    messageToSend.append("HTTP/1.0 200 OK\r\n");
	    messageToSend.append("Content-type: text/xml\r\n");
	    messageToSend.append("Content-Length: " + message.getBytes().length + "\r\n");
	    messageToSend.append("\r\n");

	    messageToSend.append(message);
	    messageToSend.append("\r\n");
	    // Writes to the connection currently held in socket, so this must run during
	    // handleMessage.
	    socket.getOutputStream().write(messageToSend.toString().getBytes());
	    socket.getOutputStream().flush();
	  }
	  /**
	   * Sets done first. If the thread is not waiting in accept, the loop ends after the current
	   * request finishes.
	   */
	  public synchronized void stopServer(){
	  	done = true;
	  	if(waiting){
	  		interrupt();
			try {
				if(serverSocket == null)
					return;
				serverSocket.close();
			} catch (IOException e) {
				// no biggie
			}
			// Setting the field to null stops run's final close from closing the socket a second
			// time.
			serverSocket = null;
	  	}
	  }
	  /**
	   * Runs on the server thread with the parsed request; an IOException thrown here is caught
	   * and printed by run.
	   */
	  protected abstract void handleMessage(Node message) throws IOException;
}
