package com.ibm.ive.nokia.builder;

import com.nokia.phone.tools.midp.component.deployment.device.OBEXDeployer;
import com.nokia.phone.tools.midp.component.deployment.device.event.ConnectionLayerEvent;
import com.nokia.phone.tools.midp.component.deployment.device.event.TerminalEvent;
import com.nokia.phone.tools.midp.component.deployment.device.event.TerminalListener;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Main class for the Nokia device deployer - launches with three arguments:
 *		1- Path to Jad file
 *		2- Path to Jar file
 *		3- Port number this application should use to communicate to the 
 *		   WSDD
 */
public class NokiaDeviceDeployer implements TerminalListener
{
	private static NokiaDeviceDeployer instance;
	private static Socket connection;
	private static BufferedReader in;
	private static PrintStream out;
	
	private File _jarFile;
	private File _jadFile;
	
	public NokiaDeviceDeployer(File jadFile, File jarFile)
	{
		_jadFile = jadFile;
		_jarFile = jarFile;

		// The current device list is sent before the listener is registered, so the client has a
		// list even if no terminal event ever arrives.
		sendResponse(IDeployerResponses.TERMINAL_LIST, 
				OBEXDeployer.getOBEXDeployer().getTerminals());
		OBEXDeployer.getOBEXDeployer().addTerminalListener(this);
	}
	
	private void shutdown()
	{
		try
		{
			connection.close();
		}
		catch (IOException ex) {}
		
		OBEXDeployer.getOBEXDeployer().removeTerminalListener(this);
		OBEXDeployer.getOBEXDeployer().shutdown();
	}
	
	private void deploy(String deviceName)
	{
		try
		{
			OBEXDeployer.getOBEXDeployer().deploy(_jadFile, _jarFile, deviceName);
		}
		catch (IOException ex)
		{
			// Both an I/O failure and a missing native library are reported as error 201, and the
			// process exits.
			abort(IDeployerResponses.DEPLOYERROR);
		}
		catch (UnsatisfiedLinkError ex)
		{
			abort(IDeployerResponses.DEPLOYERROR);
		}
	}
	
	public void connectionLayerEventOccurred(ConnectionLayerEvent e)
	{
		// Ids with no mapping are ignored, and nothing is sent for them.
		Integer eventCode = (Integer)eventMap.get(new Integer(e.getID()));
		if (eventCode != null)
		{
			sendEvent(eventCode);
			
			// Close the connection after these events so the deployer
			// shuts itself down
			if (e.getID() == 11 ||
				e.getID() == 12)
			{
				// Give other threads a chance to run before closing
				Thread.yield();
				
				try
				{
					connection.close();
				}
				catch (IOException ex)	{}
			}
		}
	}
	
	public void terminalConnected(TerminalEvent e)
	{
		sendResponse(IDeployerResponses.TERMINAL_LIST, 
				OBEXDeployer.getOBEXDeployer().getTerminals());

	}
	
	public void terminalDisconnected(TerminalEvent e)
	{
		sendResponse(IDeployerResponses.TERMINAL_LIST, 
				OBEXDeployer.getOBEXDeployer().getTerminals());
	}
	
    public static void main(String[] args) 
    {
        if (args.length < 3) 
        {
        	// Exactly three arguments are expected: the jad path, the jar path, and the local
        	// port. Any failure before the socket is usable exits with status 1 and sends nothing.
        	System.exit(1);
        }
        
        File jadFile = new File(args[0]);
        File jarFile = new File(args[1]);
        
        try
        {
	        connection = new Socket(InetAddress.getLocalHost(), 
	        		Integer.parseInt(args[2]));
        }
        catch (IOException ex)
        {
        	System.exit(1);
        }
        
        try
        {
			in = new BufferedReader(new InputStreamReader(
					new DataInputStream(connection.getInputStream())));
			out = new PrintStream(
					new DataOutputStream(connection.getOutputStream()));
        }
        catch (IOException ex)
        {
        	System.exit(1);
        }

        // If we're not running on 1.4.X then abort
        if (!is14Vm())
        {
        	// Error 200 is sent and the process exits before any device listing happens.
        	NokiaDeviceDeployer.abort(IDeployerResponses.BADVM);
        }
        
        String cmd = "";
        // The instance must be created only after out is set, because the constructor immediately
        // sends the device list.
        instance = new NokiaDeviceDeployer(jadFile, jarFile);
        
        // Loop/handle commands, until input stream breaks
        while (cmd != null)
        {
			try
			{
				cmd = in.readLine();
				handleCommand(cmd);
			}
			catch (IOException ex)
			{
				break;
			}
        }
        
		instance.shutdown();
    }
    
    // Returns true if we're running on 1.4 or higher
    private static boolean is14Vm()
    {
    	String vmVersion = System.getProperty("java.version");
    	// This is a plain string comparison. "1.4.2" sorts after "1.4" and passes, while exactly
    	// "1.4" compares equal and fails.
    	if ((vmVersion != null) && (vmVersion.compareTo(
    			"1.4") > 0))
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    // Abort the loop with a given error
	private static void abort(int errorCode)
	{
		sendResponse(IDeployerResponses.ABORT, 
				new String[] { Integer.toString(errorCode) });
		try
		{
			connection.close();
		}
		catch (IOException ex) {}
		
		// The process exits with status 1, so shutdown is never reached on this path.
		System.exit(1);
	}
	
	// Log an error
	private static void logError(String message)
	{
		sendResponse(IDeployerResponses.LOG, new String[] { message });
	}
	
	// Sends an event
	private static void sendEvent(Integer eventCode)
	{
		sendResponse(IDeployerResponses.DEPLOY_EVENT, 
				new String[] { eventCode.toString() });
	}
	
	// Send a response to the client.  The separator is a comma,
	// the message is of the following format:
	// response type, parm_1, parm_2, parm_3, ..., parm_n
	// Examples for the structure for the different message types:
	//		0 (error), errorNumber
	//		1 (log), logMessage
	//		2 (devices), device_1, device_2, device_3, ..., device_n
	//		3 (event), eventCode
	private static void sendResponse(int respCode, String[] args)
	{
		// Parameters are written unescaped. A device name or log message that contains a comma
		// shows up to the client as extra fields, so "2,a,b" could be either two devices or one.
		StringBuffer buff = new StringBuffer(Integer.toString(respCode));
		for (int i = 0; i < args.length; i++)
		{
			buff.append(",");
			buff.append(args[i]);
		}
		
		// The flush matters because PrintStream was created without autoflush. Without it, replies
		// could stay buffered.
		out.println(buff.toString());
		out.flush();
	}
	
	private static void handleCommand(String cmd)
	{
		String[] command = parseCommand(cmd);
    	if ((command != null) && (command.length > 0))
    	{
	    	try
	    	{
	    		// Command codes other than 0 and 1 are ignored without any reply.
	    		switch (Integer.parseInt(command[0]))
	    		{
	    		case IDeployerCommands.DEPLOY:
	    			// A deploy command needs a device name, as in "0,deviceName". StringTokenizer
	    			// drops empty tokens, so "0," has only one token, and the missing index is
	    			// reported through logError.
	    			instance.deploy(command[1]);
	    			break;
	    		
	    		case IDeployerCommands.SHUTDOWN:
	    			// Closing the socket here makes the next readLine throw, so main breaks out
	    			// and calls shutdown a second time.
	    			instance.shutdown();
	    			break;
	    		}
	    	}
	    	catch (NumberFormatException ex)
	    	{
	    		logError("NumberFormatException in command: " + cmd);
	    	}
	    	catch (ArrayIndexOutOfBoundsException ex)
	    	{
	    		logError("Got an invalid command: " + cmd);
	    	}
    	}
	}
    
    // Parse a command into its tokens broken up by a comma
    private static String[] parseCommand(String cmd)
    {
    	if (cmd == null)
    	{
    		return null;
    	}
    	
    	List cmdList = new ArrayList();
    	StringTokenizer tokenizer = new StringTokenizer(cmd, ",");
    	while (tokenizer.hasMoreTokens())
    	{
    		cmdList.add(tokenizer.nextToken());
    	}
    	
    	return (String[])cmdList.toArray(new String[cmdList.size()]);
    }
    
    public static Map eventMap = new HashMap();
    
    // Maps Nokia connection layer event ids to WSDD event codes
    static
    {
		// Each WSDD code is the Nokia id plus 100; for example, 11 maps to 111.
		mapEvent(18, 118);
		mapEvent(17, 117);
		mapEvent(9, 109);
		mapEvent(10, 110);
		mapEvent(12, 112);
		mapEvent(0, 100);
		mapEvent(11, 111);
		mapEvent(15, 115);
		mapEvent(4, 104);
		mapEvent(14, 114);
		mapEvent(13, 113);
		mapEvent(7, 107);
		mapEvent(16, 116);
		mapEvent(1, 101);
		mapEvent(2, 102);
		mapEvent(8, 108);
		mapEvent(3, 103);
    }
    
    private static void mapEvent(int nokiaEvent, int wsddEvent)
    {
		eventMap.put(new Integer(nokiaEvent), new Integer(wsddEvent));	
    }
}
