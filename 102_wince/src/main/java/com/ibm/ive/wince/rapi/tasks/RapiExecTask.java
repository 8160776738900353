/*
 * Ant task that starts a program on the connected device with a command line, logging the launch
 * and the code it returns.
 */
package com.ibm.ive.wince.rapi.tasks;

import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.rapi.RapiException;
import com.ibm.ive.wince.rapi.RapiProcessInfo;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class RapiExecTask extends RapiTask {
	
	String appName;
	String cmdLine;
	
	public RapiExecTask(){}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}
		
	public void setCmdLine(String cmdLine) {
		this.cmdLine = cmdLine;
	}
	
	public void execute() throws BuildException {
		super.connect();
		try {		
			RapiProcessInfo pinfo = new RapiProcessInfo();
            String msgformat = WinCEPlugin.getString("wince.Launching_{0}_{1}_1"); //$NON-NLS-1$
            String[] msgargs = {appName, cmdLine};
            String msg = MessageFormat.format(msgformat, msgargs);
						
			super.log(msg);
			// pinfo is handed to exec and its error string is read back only when rc is nonzero.
			int rc = connection.exec(appName, cmdLine, pinfo);
			msgformat = WinCEPlugin.getString("wince.Create_a_process,_rc_is_{0}_2"); //$NON-NLS-1$
            msgargs = new String[]{"" + rc}; //$NON-NLS-1$
            msg = MessageFormat.format(msgformat, msgargs);
			super.log(msg);
			// A nonzero rc is logged as a warning and does not fail the build.
			if (rc != 0) {
				super.log(pinfo.getErrorString(), Project.MSG_WARN);
			}
		} catch (RapiException e) {
			throw new BuildException(e);
		} finally {
			super.disconnect();
		}
			
	}	

}
