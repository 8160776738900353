/*
 * Ant task that creates a shortcut on the connected device for cmdLine. It first deletes any file
 * of the shortcut's name unless replace is set to something other than yes.
 */
package com.ibm.ive.wince.rapi.tasks;

import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.rapi.RapiException;

import org.apache.tools.ant.BuildException;

public class RapiCreateShortcutTask extends RapiTask {
	
	String shortcut;
	String cmdLine;
	String replace = "yes"; //$NON-NLS-1$
	
	public RapiCreateShortcutTask(){}
	
	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}
		
	public void setReplace(String replace) {
		this.replace = replace;
	}
	
	public void setCmdLine(String cmdLine) {
		this.cmdLine = cmdLine;
	}
	
	public void execute() throws BuildException {
		super.connect();		
		boolean delete = replace.equalsIgnoreCase("yes"); //$NON-NLS-1$
		try {		
			if (delete) {
				// The return value of the delete is not checked, and creation goes ahead either
				// way.
				connection.deleteFile(shortcut);
			}
			boolean rc = connection.createShortcut(shortcut, cmdLine);
			if (!rc) {
				throw new BuildException(WinCEPlugin.getString("RapiCreateShortcutTask.Create_Shortcut_failed")); //$NON-NLS-1$
			}
		} catch (RapiException e) {
			throw new BuildException(e);
		} finally {
			super.disconnect();
		}		
	}
		
}
