/*
 * Queues a bundle install for one station as a push install job handed to InstallationManager.
 * installBundle reads the user ID, StationID and BundleName from the request and rejects any that
 * is null or empty. It then builds a job holding one install task and stores the manager's reply
 * in infoMessage. Exceptions propagate to the caller, and in RemoteAdminServlet their message is
 * shown beside the bundle status.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.InstallationManager;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Installation of a bundle on a station. 
 */
public class RemoteInstallation implements WebServerAdminConstants, EConstants, InterfaceConstants , ServerConstants {

	/** Database connection.
	 */
	protected DataConnection connection = null ;
	/** reference of WebAdmin class
	 */
	protected AdminImplWeb webAdmin = null ;
	/** Information message returned by the installation manager.
	 */
	protected String infoMessage = null;
	/** station id
	 */
	protected String stationID = null ;
	/** informations about the client
	 */
	protected ClientStatus clientStatus = null;

	/** Creates reference.
	 *  @param connection
	 */
	public RemoteInstallation(DataConnection connection) {
		this.connection = connection ;
		clientStatus = new ClientStatus() ;
	}

	/** Install a bundle on the station
	 */
	public void installBundle(HttpServletRequest in) throws Exception {
		// The user ID comes through WebTools; station and bundle are plain request parameters.
		String userID = com.ibm.ive.eccomm.server.impl.webadmin.WebTools.extractUserID(in) ;
		if(userID == null || userID.length() == 0 )
			throw new Exception("Missing Parameter: UserID") ;
		String stationId = in.getParameter("StationID");
		if(stationId == null || stationId.length() == 0)
			throw new Exception("Missing Parameter: StationID") ;
		String bundle = in.getParameter("BundleName") ;
		if(bundle == null || bundle.length() == 0)
			throw new Exception("Missing Parameter: BundleName") ;
			
		// The job is stamped with the requesting user and a deadline of now plus 2592000000 ms,
		// which is 30 x 24 x 3600 x 1000.
		PushInstallJob pij = new PushInstallJob() ;
		pij.setUserInitiated(userID) ;
		pij.setDescription("Remote Install") ;
		// job expires after 30 days
		pij.setDateNotLaterThan(new Date(new Date().getTime() + 2592000000L)) ;
			
		PushInstallTask task = new PushInstallTask() ;
		task.setBundleName(bundle) ;
		// An empty version string is passed rather than a specific bundle version.
		task.setBundleVersion("") ;
		task.setStationID(stationId) ; 
			
		// REQUEST_INSTALL_BUNDLE marks the task as an install, and it is the only task added to
		// the job.
		task.setRequestType(REQUEST_INSTALL_BUNDLE) ;
		pij.addTask(task) ;
		// The string the manager returns is kept in infoMessage; installBundle itself returns
		// nothing.
		infoMessage = (new InstallationManager(connection)).addPushInstallJob(pij) ;
	}
}
