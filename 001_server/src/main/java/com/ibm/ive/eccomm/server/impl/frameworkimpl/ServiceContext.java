package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.database.DatabaseManager;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;

/**
 * This provides the service context for services, including
 * obtaining the database connection and releasing it at
 * the end of the service.
 *
 * 
 */
public class ServiceContext implements ServerConstants {

	private DatabaseManager dbManager = null;
	private DataConnection dbConnection = null;

	/**
	 * Destroys the connection to the database resource.  Called
	 * when the servlet is stopped.
	 */
	public synchronized void destroy() {

		// Release connection to database
		if(dbManager != null)
		{
			try {
				if (dbConnection != null) {
					// The field is cleared before dropping, so a failed drop never leaves a
					// released connection cached for getConnection to return.
					DataConnection c = dbConnection;
					dbConnection = null;
					dbManager.dropConnection(c);
				}
			} catch(Exception e) {
				if (Config.getDebugOption() > 1) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Gets a connection to the database resource.  If one is not
	 * already aquired then one is obtained, otherwise the existing
	 * one is returned if it already has been acquired.
	 * @return DataConnection
	 */
	public synchronized DataConnection getConnection() throws ServerException {

		// One connection is cached per context and reused until destroy releases it.
		if (dbConnection != null) {
			return dbConnection;
		}

		if(dbManager == null) dbManager = DatabaseFactory.getDatabaseManager();

		try { 
			dbConnection = dbManager.getConnection();
		} catch(Exception e) {
			// Only the message survives the wrap; the original exception type and stack are lost.
			throw new ServerException(e.getMessage());
		}
		
		return dbConnection;
	}
}
