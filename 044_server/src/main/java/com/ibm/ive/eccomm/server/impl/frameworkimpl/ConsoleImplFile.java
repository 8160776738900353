package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.common.MsgUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 
 * This class is the implementation of the console interface for logging to a file.  The file name
 * used can be specified on the constuctor. The default file name is "console.log".
 * 
 * The file is appended to in the "logs" directory below the configured resource path.
 * If the file cannot be opened, output goes to System.out.
 * 
 */
public class ConsoleImplFile extends ConsoleImpl {

  /**
   * Used by the no-argument constructor, which does not call initialize; with that constructor the
   * file is never opened.
   */
  private String filename = "console.log";
  
  /**
   * Constructor
   */  
  public ConsoleImplFile(){
    super();
  }
  
  /**
   * Constructor
   * @param filename
   */  
  public ConsoleImplFile(String filename){
    this.filename = filename;
    // Opens the file in append mode, so earlier log content is kept across restarts.
    initialize();
  }
  
  /*
   * @see com.ibm.ive.eccomm.server.impl.frameworkimpl.ConsoleImpl#initialize()
   */
  public void initialize() {  
    try {    
      // Path to Log File relative to the configured resource path
      out = new FileOutputStream(Config.getResourcePath()+"logs"+"/"+filename,true);  
      MsgUtil mu = new MsgUtil();   
      print("\r\n\r\n***------- "+mu.getString("_OPENED/APPENDED___2")+new Date().toString()+" --------***\r\n"); 
    } catch (IOException e) {
      // A missing logs directory or an unwritable file does not fail construction; output falls
      // back to the process console.
      out = System.out;      
    }
  }

}
