package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.impl.common.MsgUtil;

import java.net.Socket;

/**
 * 
 * This class is a sample implementation of the console interface.  It sends the log information
 * to a socket.  This class bypasses any type of encryption and connects to 127.0.0.1, port 2001
 * by default.  If the connection fails, output goes to System.out.
 * 
 */
public class ConsoleImplSocket extends ConsoleImpl {

  private static final String CONSOLE_HOST = "127.0.0.1";
  private static final int    CONSOLE_PORT = 2001;
  
  private String console_host = CONSOLE_HOST; 
  private int    console_port = CONSOLE_PORT;
  private Socket socket = null;
  
  /**
   * Constructor 
   * 
   */  
  public ConsoleImplSocket(){
    super();
    // Connects at construction time; if nothing is listening, every message goes to System.out for
    // this instance's lifetime.
    initialize();
  }
  
  /**
   * Constructor
   * 
   * @param host
   * @param port
   */  
  public ConsoleImplSocket(String host, int port){
    this.console_host = host;
    this.console_port = port;
    initialize();
  }
  
  /*
   * @see com.ibm.ive.eccomm.server.impl.frameworkimpl.ConsoleImpl#close()
   */
  public synchronized void close(){
    // The parent is closed before the socket, so the stream taken from the socket is released
    // first.
    super.close();
    if (socket != null) {
      try {
        socket.close();
      } catch (Exception ex) {}
      // Cleared so a repeated close does not close the socket a second time.
      socket = null;
    }
  }
  
  
  /*
   * @see com.ibm.ive.eccomm.server.impl.frameworkimpl.ConsoleImpl#initialize()
   */
  public void initialize() {  
    try {
      socket = new Socket(console_host,console_port);
      out = socket.getOutputStream(); 
      MsgUtil mu = new MsgUtil();   
      print(mu.getString("***_----_Socket_Ouput_---_Connected_----_***_r_n_2")+"\r\n");    
    } catch (Exception e) {
      // Any failure, including an unknown host or a refused connection, switches output to
      // System.out instead of throwing.
      out = System.out;      
    }
     
  }

}
