/*
 * Base Ant task that holds one RapiConnection for subclasses. Connect parses the timeout
 * attribute, creates the connection and initializes it with that value; disconnect closes it. RAPI
 * and parse errors both surface as BuildException, and subclasses call connect before using
 * connection.
 */
package com.ibm.ive.wince.rapi.tasks;

import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.rapi.RapiConnection;
import com.ibm.ive.wince.rapi.RapiException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class RapiTask extends Task {
	
	/**
	 * Kept as the raw attribute string and only parsed at connect time.
	 */
	protected String timeout = "5000"; //$NON-NLS-1$
	
	protected RapiConnection connection;
	
	public void setTimeout(String timeout){
		this.timeout = timeout;
	}

	protected int getTimeoutInt() throws BuildException{
		int val = 0;
		try{
			// A value such as "5s" or an empty string fails here and becomes a BuildException.
			val = Integer.parseInt(timeout);
		}
		catch (NumberFormatException e){
			throw new BuildException(WinCEPlugin.getString("RapiTask.Invalid_timeout_value_2")); //$NON-NLS-1$
		}
		return val;
	}
	
	protected void connect() throws BuildException{
		int timeoutVal = getTimeoutInt();
		try{
			connection = new RapiConnection();
			connection.initialize(timeoutVal);
		}
		catch (RapiException e){
			throw new BuildException(e);
		}
	}
	
	protected void disconnect() throws BuildException{
		try {
			// The null check covers disconnect being called when no connection was ever created.
			if (connection != null) {
				connection.close();
			}
		} catch (RapiException e) {
			throw new BuildException(e);
		}
	}
	
}
