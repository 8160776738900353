/*
 * Ant task that creates a directory on the connected device, removing any existing one of that
 * name first unless replace says otherwise. It logs the outcome.
 */
package com.ibm.ive.wince.rapi.tasks;

import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.rapi.RapiException;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public class RapiCreateDirTask extends RapiTask {
	
	String dir;	
	String replace = "yes"; //$NON-NLS-1$
	
	public RapiCreateDirTask(){}
	
	public void setDir(String dir) {
		this.dir = dir;
	}
		
	public void setReplace(String replace) {
		this.replace = replace;
	}
	
	public void execute() throws BuildException {
		super.connect();
		// replace defaults to yes, so removal happens unless the build sets another value. The
		// return value of removeDirectory is not checked.
		boolean delete = replace.equalsIgnoreCase("yes"); //$NON-NLS-1$
		try {		
			if (delete) {
				connection.removeDirectory(dir);
			}
			boolean rc = connection.createDirectory(dir);
			if (!rc) { 
                String msgformat = WinCEPlugin.getString("wince.Creating_directory_{0}_failed_1"); //$NON-NLS-1$
                String[] msgargs = {dir};
                String msg = MessageFormat.format(msgformat, msgargs);
				super.log(msg);
				// BuildException is not a RapiException, so it passes the catch below, while
				// finally still disconnects.
				throw new BuildException(msg);
			} else {
                String msgformat = WinCEPlugin.getString("wince.Created_directory_{0}_2"); //$NON-NLS-1$
                String[] msgargs = {dir};
                String msg = MessageFormat.format(msgformat, msgargs);
				super.log(msg);
								
			}
		} catch (RapiException e) {
			throw new BuildException(e);
		} finally {
			super.disconnect();
		}		
	}	
}
