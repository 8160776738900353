/*
 * Chooses a storage backend, JDBC or file, and creates the matching DatabaseManager and DataAccess
 * by reflection from fixed class names. initialize must run first, since it sets the static jdbc
 * flag that getAccess reads; before that, getAccess builds the file variant. getAccess makes a new
 * DataAccess on each call and binds it to the caller's connection.
 */
package com.ibm.ive.eccomm.server.database;

import java.util.Properties;

public class DatabaseFactory {
	private static final String FILE_MANAGER_JDBC = "com.ibm.ive.eccomm.server.database.jdbc.JDBCManager";

	private static final String FILE_MANAGER_FILE = "com.ibm.ive.eccomm.server.database.file.FILEManager";

	private static final String DATA_ACCESS_JDBC = "com.ibm.ive.eccomm.server.database.jdbc.JDBCAccess";

	private static final String DATA_ACCESS_FILE = "com.ibm.ive.eccomm.server.database.file.FILEAccess";

	private static DatabaseManager databaseManager = null;

	private static boolean initialized = false;

	private static boolean jdbc = false;

	/**
	 * This method is only to be called by the databaseManager implementation
	 */
	public static synchronized DataAccess getAccess(DataConnection dataCon)
			throws Exception {
		String classname = null;
		DataAccess dataAccess = null;

		try {
			if (jdbc) {
				classname = DATA_ACCESS_JDBC;
			} else {
				classname = DATA_ACCESS_FILE;
			}

			Class dataAccessClass = Class.forName(classname);
			// Reflective creation needs a no-argument constructor on the named class.
			dataAccess = (DataAccess) dataAccessClass.newInstance();
		} catch (ClassNotFoundException cnfe) {
			throw new Exception("Class Not Found: " + classname);
		} // end of catch

		// DataAccess requires useConnection before any other call, so the object is bound here
		// before it is handed out.
		dataAccess.useConnection(dataCon);

		return dataAccess;
	}

	public static DatabaseManager getDatabaseManager() {
		return databaseManager;
	}

	public static synchronized void initialize(String dataServer,
			Properties props) throws Exception {
		String classname = null;
		Object instance = null;

		if (initialized) {
			return;
		}
		// Set before the mode check, so after an unknown dataServer throws, later calls return
		// early with databaseManager still null.
		initialized = true;
		// Matching ignores case, so "JDBC" or "File" are accepted.
		if (dataServer.equalsIgnoreCase("jdbc")) {
			jdbc = true;
		} else if (dataServer.equalsIgnoreCase("file")) {
			jdbc = false;
		} else {
			throw new Exception("DatabaseFactory Initialization: "
					+ "Unknown DataServer");
		}

		if (databaseManager == null) {
			try {
				if (jdbc) {
					classname = FILE_MANAGER_JDBC;
				} else {
					classname = FILE_MANAGER_FILE;
				}

				Class classtype = Class.forName(classname);

				instance = classtype.newInstance();
				databaseManager = (DatabaseManager) instance;

				databaseManager.initialize(props);

				if (jdbc) {
					System.out.println("Database Initialized:  Mode=JDBC\n");
				} else {
					System.out.println("Database Initialized:  Mode=FILE\n");
				}
			} // end of try
			catch (ClassNotFoundException cnfe) {
				throw new Exception("Class Not Found: " + classname);
			} catch (Exception e) {
				System.out.println("ERROR: Database Initialization Failed");
				if (jdbc) {
					System.out
							.println(" - SQL/JDBC Database Support unavailable "
									+ e.getMessage());
				} else {
					System.out.println();
				}
				// Any failure in the try, including one from databaseManager.initialize, surfaces
				// with this message, and databaseManager may already be assigned.
				throw new Exception("Class Not Found: " + classname);

			} // end of catch
		} // end of if
	} // end of method
}
