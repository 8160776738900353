/*
 * Wraps a TCP client connection. The constructor connects to the host and port at once and wraps
 * the socket's byte streams for typed reads and writes. The getters hand out those same streams,
 * and close shuts the socket.
 */
package com.ibm.ive.examples.jni.com;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * This class is a specific sample implementation of a TCP socket client.
 */

public class TCPClientSocket
{
  private Socket sock;
  private String host;
  private int port;
  private DataInputStream inputStream;
  private DataOutputStream outputStream;

       public TCPClientSocket(String hostName, int portNumber) throws IOException
       {
  sock = null;
  host = null;
  port = 0;
  inputStream = null;
  outputStream = null;
  host = hostName;
  port = portNumber;
  
  try
  {
      // The connection is made here, so a constructed object is always connected. On failure the
      // error is printed and then rethrown to the caller.
      sock = new Socket (host, port);
  
  inputStream = new DataInputStream (sock.getInputStream());
  outputStream = new DataOutputStream (sock.getOutputStream());
  }
  catch (IOException e)
  {
  System.err.println ("Socket connection to "
          + hostName + " on port "
          + portNumber + " failed ("
          + e + ")!");
  e.printStackTrace();
  throw e;
  }
    }

      public void close ()
      {
  try
  {
  sock.close();
  }
  catch (Exception e)
  {
      System.err.println ("Socket close failed");
  }
      }

      public DataInputStream getInputStream ()
      {
  return (inputStream);
      }

      public DataOutputStream getOutputStream ()
      {
  return (outputStream);
      }

  }
