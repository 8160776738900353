package com.ibm.ive.eccomm.server.impl.bundlereg;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.common.Tools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Loads an implementation type configuration into the implementation type
 * compatibility table. The configuration is the one the export writes: a line
 * naming an implementation type, then a line for each type a client of that type
 * can run, in order of preference:
 * <pre>  [&lt;impltype&gt;]
 *   isCompatibleWith=&lt;compatible type&gt;
 *   isCompatibleWith=&lt;compatible type&gt;</pre>
 * Blank lines and lines starting with '#' are skipped. Loading replaces the
 * whole table, in one transaction.
 */
public class ImplTypeConfigurationManager {
	private DataConnection connection = null;
	private String fileName = null;

	public ImplTypeConfigurationManager(DataConnection connection, String fileName) {
		this.connection = connection;
		this.fileName = fileName;
	}

	public void loadImplTypes(byte[] data) throws Exception {
		// parse all first, so a bad configuration leaves the table as it was
		Vector entries = new Vector();
		// Read with the platform's default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
		String line;
		int lineNumber = 0;
		// Empty until the first header, so a compatibility line before any header is rejected.
		String implType = "";
		// Counts from 1 again under each header: [a] with lines x then y gives (a, x, 1) and (a,
		// y, 2).
		int order = 0;
		while ((line = in.readLine()) != null) {
			lineNumber++;
			line = Tools.strip(line);
			if (line.length() == 0 || line.charAt(0) == '#')
				continue;
			// A header "[ ]" gives an empty type, so the lines under it are rejected.
			if (line.charAt(0) == '[' && line.endsWith("]")) {
				implType = Tools.strip(line.substring(1, line.length() - 1));
				order = 0;
				continue;
			}
			// 17 is the length of "isCompatibleWith="; any other line gives "" and is rejected.
			String compatible = line.startsWith("isCompatibleWith=") ? Tools.strip(line.substring(17)) : "";
			if (implType.length() == 0 || compatible.length() == 0)
				throw new Exception("Invalid Impltype Configuration " + fileName + " line " + lineNumber + ": " + line);
			entries.addElement(new Object[] {implType, compatible, new Integer(++order)});
		}
		// Headers alone are rejected as well, so loading never leaves an empty table.
		if (entries.size() == 0)
			throw new Exception("No Impltypes in " + fileName);
		DataAccess access = DatabaseFactory.getAccess(connection);
		try {
			// The delete and every insert commit together; any failure rolls back to the old
			// table.
			connection.setAutoCommit(false);
			access.deleteAllImplTypeCompatibility();
			for (int i = 0; i < entries.size(); i++) {
				Object[] e = (Object[]) entries.elementAt(i);
				access.insertImplTypeCompatibility((String) e[0], (String) e[1], ((Integer) e[2]).intValue());
			}
			connection.commit();
		} catch (Exception e) {
			connection.rollback();
			throw e;
		} finally {
			// Auto commit is restored on success and failure alike.
			connection.setAutoCommit(true);
		}
	}
}
