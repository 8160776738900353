/*
 * Listens on one port and serves one client at a time. The constructor binds the listening socket,
 * and acceptClientConnection blocks for a client and wraps its streams. The getters return those
 * streams, closeClientConnection drops only the client, and close drops both sockets. The stream
 * getters return null until the first accept.
 */
package com.ibm.ive.examples.jni.com;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This class is a specific sample implementation of a TCP socket server.
 */

public class TCPServerSocket
{
    private ServerSocket sock;
    private Socket clientSocket;
    private DataInputStream inputStream;
    private DataOutputStream outputStream;
    private int port;

       public TCPServerSocket(int portNumber)
       {
  sock = null;
  clientSocket = null;
  inputStream = null;
  outputStream = null;
  port = 0;
  port = portNumber;
  
  try            
  {
      // A bind failure is printed but not thrown, which leaves sock null.
      sock = new ServerSocket (portNumber);
  }
  catch (Exception e)
  {
    System.err.println ("ServerSocket on port " + portNumber + " failed (" + e + ")!");
  }

    }

      public void acceptClientConnection() throws IOException 
      {
    // Each accept replaces clientSocket and both streams with those of the newest client.
    clientSocket = sock.accept();  // stall until connect occurs
  
  inputStream = new DataInputStream(clientSocket.getInputStream());
  outputStream = new DataOutputStream(clientSocket.getOutputStream());
      }
  
      public void close ()
      {
        try
        {
      if(clientSocket!=null)
      	clientSocket.close();
      if (sock!=null)
      	sock.close();
          clientSocket = null;
          sock = null;
        }
  catch (Exception e)
  {
      System.err.println ("Socket close failed");
  }
      }

      /**
       * Leaves the listening socket open, so acceptClientConnection can be called again.
       */
      public void closeClientConnection ()
      {
        try
        {
      if(clientSocket!=null)
      	clientSocket.close();
          clientSocket = null;
        }
  catch (Exception e)
  {
      System.err.println ("Client Socket close failed");
  }
      }

      public DataInputStream getInputStream ()
      {
  return inputStream;
      }

      public DataOutputStream getOutputStream ()
      {
  return outputStream;
      }

  }
