/*
 * Runs periodic housekeeping on a five-minute timer. Each firing opens a database connection and
 * deletes sessions whose cookies report expiry. At most every fifteen minutes it also purges push
 * install jobs. The work runs under the instance lock, and the connection is dropped in a finally
 * block whatever happens.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.database.DatabaseManager;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.common.Bakery;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.InstallationManager;

import java.util.Date;
import java.util.Vector;

public class SessionCleanup implements EventTimerListener, ServerConstants, EConstants, FrameworkConstants {

	private static DatabaseManager dbManager = null;
	private static final boolean SESSION_TRACE = false;
	private EventTimer eventTimer = null;

	/**
	 * Starts at the epoch, so the first timer firing always purges.
	 */
	private static Date dateLastJobPurge = new Date(0);

	public SessionCleanup() throws Exception {
		dbManager = DatabaseFactory.getDatabaseManager();
		eventTimer = new EventTimer(this, 5 * 60 * 1000L); // wake up every 5 minutes
		eventTimer.start();
	}

	private synchronized void cleanupInstallJobs(DataConnection connection) throws Exception {
		// Captured before the purge, so the fifteen-minute window is measured from when the purge
		// began; if purgePushInstallJobs throws, the stamp is not updated and the next firing
		// retries.
		Date currentDate = new Date();

		// purge push install jobs at most every 15 minutes
		if ( (System.currentTimeMillis() - dateLastJobPurge.getTime()) > (15 * 60 * 1000L)) {
			InstallationManager installationManager = new InstallationManager(connection);
			installationManager.purgePushInstallJobs();
			dateLastJobPurge = currentDate;
		}
	}

	private synchronized void cleanupSessions(DataConnection connection)
		throws Exception {

		DataAccess access = DatabaseFactory.getAccess(connection);
		Vector sessionIDs = null;

		sessionIDs = access.selectAllSessionIDs();

		if (sessionIDs != null) {
			for (int i = 0; i < sessionIDs.size(); i++) {
				verifySession((String) sessionIDs.elementAt(i), access);
			}
		}
	}

	public synchronized void TimerEvent(Object o) {
		DataConnection connection = null;

		try {
			connection = DatabaseFactory.getDatabaseManager().getConnection();
			cleanupSessions(connection);
			cleanupInstallJobs(connection);
		} catch (Exception e) {
			// Failures from either step are swallowed and printed only when the debug option
			// exceeds 1; a session failure also skips the job purge for that firing.
			if (Config.getDebugOption() > 1) {
				e.printStackTrace();
			}
		} finally {
			// Make sure the connection is not left open.
			if (connection != null) {
				try {
					dbManager.dropConnection(connection);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private  synchronized void verifySession(String sessionID, DataAccess access) {
		try {
			// Decoding the ID is only a check; its result is discarded and a normal return keeps
			// the session.
			Bakery.getTokenFromCookie(sessionID);
		} catch (ServerException e) {
			// Only the expired status deletes; any other ServerException status leaves the session
			// in the table.
			try {
				// status 2002: the session has expired
				if (e.getStatus() == COOKIE_EXPIRED) {
					access.deleteSession(sessionID);
				}
			} catch (Exception ex) {
				if (SESSION_TRACE) {
					ex.printStackTrace();
				}
			}
		}
	}
}
