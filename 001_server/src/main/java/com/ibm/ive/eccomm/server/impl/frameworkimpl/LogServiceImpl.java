package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.LogEntry;
import com.ibm.ive.eccomm.server.framework.interfaces.LogService;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This is the implementation of the logging service.
 *
 * 
 */
public class LogServiceImpl implements LogService,ServerConstants, InterfaceConstants {

	// Set to true if the write to disk should be done leaving the
	// resource open, or to false if for each line logged the resource
	// should be opened for writing and then closed
	private final static boolean keepOpen = false;

	/**
	 * Static and reopened on every logEvent call, so print/println always write to the stream most
	 * recently opened by logEvent.
	 */
	private static FileOutputStream fout = null;

	// data connection
	private DataConnection con = null;

	
	/**
	 * Constructor for LogServiceImpl.
	 */
	public LogServiceImpl() {
		super();
	}
	


	/**
	 * Constructor used when connection pooling.
	 * @param conx
	 */
	public LogServiceImpl(DataConnection conx) {
		super();
		setConnection(conx);
	}
	
	// log an event to the logging resource
	public synchronized void logEvent(LogEntry logObj){
		synchronized (LogServiceImpl.class) {

		// check log option in registry
		if(Config.getLogOption() == 0 ){
			// Log option 0 disables logging entirely; nothing is opened.
			return;
		}

 		String d = new Clock().getDateTimeAsString(false);
		
		
		
		try{
		// Opens in append mode on each call. If the file cannot be opened, the entry is dropped
		// silently.
		fout = new FileOutputStream(Config.getResourcePath() + "logs" + "/" + "system.log",true);
		
		} catch (IOException e) 
		{
		return;
		}

		String level;
		switch(logObj.getMessageLevel()){
			case 1:
				level = "(I)";
				break;
			case 2:
				level = "(W)";
				break;
			case 3:
				level = "(E)";
				break;
			default:
				// Any level other than 1..3 is logged as "(U)".
				level = "(U)";

		}

		// <timestamp> level [eid] [mid] [sid] [uid] [excode] - text
		String res =  d + " " + level;
		// Empty or whitespace-only IDs are left out of the line instead of printing empty
		// brackets.
		if( logObj.getEventID() != null && logObj.getEventID().trim().length() > 0 ){
			res += " ID(" + logObj.getEventID().trim() + ")";
		}
		if( logObj.getMessageID() != 0  ){
			res += " MID(" + logObj.getMessageID() + ")";
		}
		if( logObj.getStationID() != null && logObj.getStationID().trim().length() > 0 ){
			res += " S(" + logObj.getStationID().trim() + ")";
		}
		if( logObj.getUserID() != null && logObj.getUserID().trim().length() > 0 ){
			res += " U(" + logObj.getUserID().trim() + ")";
		}
		if(logObj.getExceptionCode() != 0  ){
			res += " EXC(" + logObj.getExceptionCode() + ")";
		}

		
		res += "  -  " + logObj.getMessageText();

println(res);
		if( logObj.getExceptionData() != null && logObj.getExceptionData().length() > 0 ){
println("   * Exception-Data: " + logObj.getExceptionData());
		}
		
		if(keepOpen == false)
		{
			try{
			fout.close();
			} catch (IOException e) 
			{
			return;
			}
		}
		}
	}	
	

	// write a message and flush the stream
	private static synchronized void print(String data){
		try{
			// Write errors are swallowed so logging never throws to the caller.
			fout.write(data.getBytes());
			fout.flush();
		} catch (Exception e) {
			
		}
	}
	
	private static synchronized void println(String data){
		print(data + "\n");
	}
	
	protected void setConnection(DataConnection connection) {
		con = connection;
	}
	
	public void setContext(Object context)
		throws ServerException {

		// The context must be a ServiceContext; any other type throws ClassCastException.
		setConnection(((ServiceContext)context).getConnection());
	}
	

}
