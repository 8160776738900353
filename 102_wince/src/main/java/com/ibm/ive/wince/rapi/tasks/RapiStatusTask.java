/*
 * Ant task that opens a RAPI connection through the inherited connect, logs the device's major and
 * minor version, build number and platform id, then its object store size and free size. Any
 * RapiException from these queries becomes a BuildException, and the finally block disconnects
 * whether or not a query fails.
 */
package com.ibm.ive.wince.rapi.tasks;

import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.rapi.RapiException;
import com.ibm.ive.wince.rapi.RapiStoreInfo;
import com.ibm.ive.wince.rapi.RapiVersionInfo;

import org.apache.tools.ant.BuildException;

public class RapiStatusTask extends RapiTask {

	/* (non-Javadoc)
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException {
		// Connect sits outside the try, so if it fails, disconnect is never reached.
		connect();
		try {
			RapiVersionInfo vinfo = connection.getVersionInfo();
			log(WinCEPlugin.getString("RapiStatusTask.Major_version___1") + vinfo.getMajorVersion()); //$NON-NLS-1$
			log(WinCEPlugin.getString("RapiStatusTask.Minor_version___2") + vinfo.getMinorVersion()); //$NON-NLS-1$
			log(WinCEPlugin.getString("RapiStatusTask.Build_Number___3") + vinfo.getBuildNumber()); //$NON-NLS-1$
			log(WinCEPlugin.getString("RapiStatusTask.Platform_ID___4") + vinfo.getPlatformId()); //$NON-NLS-1$

			RapiStoreInfo sinfo = connection.getStoreInfo();
			log(WinCEPlugin.getString("RapiStatusTask.Object_store_size___5") + sinfo.getStoreSize()); //$NON-NLS-1$
			log(WinCEPlugin.getString("RapiStatusTask.Object_store_free_size___6") + sinfo.getFreeSize()); //$NON-NLS-1$
		} catch (RapiException e) {
			// Wrapping lets Ant report the RAPI failure as a build failure.
			throw new BuildException(e);
		}
		finally {
			disconnect();
		}
	}

}
