package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.common.SpecVersion;
import com.ibm.ive.eccomm.server.impl.common.Version;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleResourceImpl;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements an Interface which controls access to the Update Server database.
 */
public class JDBCAccess implements DataAccess, ServerConstants {

    protected Connection connection = null;
    protected static String bundleIsApplication;

    /**
     * Constructs the list of Applications that are viewable by the client.
     *
     * @param appliance java.lang.String - the name of the Station as known by the client.
     * @param userName java.lang.String - not used.
     * @param bundleInfo BundleInfoImpl - the platform description sent by the client.
     * @return Vector - the BundleInfoImpl objects the station is allowed to see.
     * @exception Exception - thrown from internal methods within.
     */
    public Vector selectApplications(String appliance, String userName, BundleInfoImpl bundleInfo) throws Exception {

		// Initialization
    	Hashtable allowed = null;    // List of packages that are acceptable to the client.
    	Hashtable denied = null;     // List of packages that have been excluded for the client.

    	Vector packageCollection = null;   // Collection of packages matching the client platform.
    	BundleInfoImpl pkg = null;         // Individual package ...
    	BundleInfoImpl pkg2 = null;        // pointer for the vector "packageCollection".
		Vector checkedpackages = new Vector(); // List of checked packages.

    	Vector bundles = null;             // Packages with a compatible impl type, without duplicates.
		// This is the expanded form of version "0". Bundles stored with that OS version are
		// treated like a blank BndOSVersion and match any client OS version.
		String baseVersion = new Version("0").asExpandedString();
    	String crit = "";                  // String used to hold SQL WHERE statement.
		Vector ivCompatibleImplTypes = new Vector(); // a list of compatible impl types if needed

		// bundleIsApplication is static and is dereferenced here without a null check, so it must
		// be assigned before the first call. An empty value adds no extra condition, and a
		// non-empty one is inserted as raw SQL, so it has to be a complete boolean expression that
		// can be followed by AND.
		if (bundleIsApplication.length() > 0)
			crit = " where " + bundleIsApplication + " AND ";
		else
			crit = " where ";

		// Each platform column matches either the client's value or an empty string, so a bundle
		// that leaves a column blank is offered to every client. Client values have their single
		// quotes doubled so they stay inside the SQL string literal. String.valueOf turns a null
		// getter result into the text "null", which then matches only a stored "null" or a blank
		// column.
		crit += "(BndStatus = " + 45 + ")" + " AND "
					+ "(BndProcessor = '" + String.valueOf(bundleInfo.getProcessor()).replace("'", "''") + "' OR BndProcessor = '')" + " AND "
					+ "(BndAddressLength = '" + String.valueOf(bundleInfo.getAddressLength()).replace("'", "''") + "' OR BndAddressLength = '')" + " AND "
					+ "(BndEndian = '" + String.valueOf(bundleInfo.getEndian()).replace("'", "''") + "' OR BndEndian = '')    AND "
					+ "(BndOS = '" + String.valueOf(bundleInfo.getOS()).replace("'", "''") + "' OR BndOS = '')        AND "
					+ "(BndOSVersion = '" + String.valueOf(new Version(bundleInfo.getOSVersion()).asExpandedString()).replace("'", "''") + "' OR BndOSVersion = ''" + " OR BndOSVersion = '" + baseVersion + "')" + " AND "
					+ "(BndVM = '" + String.valueOf(bundleInfo.getVM()).replace("'", "''") + "' OR BndVM = '')        AND "
					+ "(BndLanguage = '" + String.valueOf(bundleInfo.getLanguage()).replace("'", "''") + "' OR BndLanguage = '')  AND "
					+ "(BndCountry = '" + String.valueOf(bundleInfo.getCountry()).replace("'", "''") + "' OR BndCountry = '') ";

		// Select all the PUBLISHED packages that are viewable to the incoming client.
		packageCollection = this.selectBundleInfos(crit);

		// obtain a list of all ImplTypes that are compatible with the passed in impl type
		// skip the lookup if there is nothing to check
		if(packageCollection.size() > 0  && bundleInfo.getImplType().length() > 0)
			ivCompatibleImplTypes = selectImplTypeCompatibility(bundleInfo.getImplType());

		// Keep only the packages with a compatible impl type, dropping duplicate name/version pairs.
		bundles = new Vector();
		Hashtable unique = new Hashtable();

		for(int index=0; index<packageCollection.size(); index++) {
			boolean use = false;
			pkg2 = (BundleInfoImpl)packageCollection.elementAt(index);
		    String pkg2impl = pkg2.getImplType();

		    // A package with an empty impl type, or exactly the client's impl type, is accepted
		    // without looking at the compatibility list. The list is only fetched when the client
		    // sent a non-empty impl type and at least one package matched. Otherwise it stays
		    // empty, so here only the first two cases can accept a package.
		    if(pkg2impl.length() == 0 || pkg2impl.equals(bundleInfo.getImplType()))
				use = true;
            else {
            	for(int index2=0; index2 < ivCompatibleImplTypes.size(); index2++) {
                	if(pkg2impl.equals((String)ivCompatibleImplTypes.elementAt(index2))) {
                    	use = true;
                    	break;
		    		}
			 	}
			}
            if(use) {
				// The key joins the name and the expanded version with "||", so "1.0" and "1.0.0"
				// can collapse to one entry if they expand to the same string. Only the first row
				// seen for each pair is kept, so which duplicate survives depends on the order the
				// database returns rows.
				String name = pkg2.getName() + "||" + new Version(pkg2.getVersion()).asExpandedString();
		        if (!unique.containsKey(name)) {
					bundles.addElement(pkg2);
					unique.put(name, "");
				}
			}
		}

		// Both tables are created only when there is something to check. If bundles is empty the
		// loop below never runs, so it never reaches the null tables.
		if (bundles.size() > 0) {
	    	allowed = new Hashtable(); // List of packages that are allowed without checking.
	    	denied = new Hashtable();  // List of packages that are are denied without checking.
		} 

	    // Return only the packages the station is authorized for, checking each name once.
	    for(int index=0; index<bundles.size(); index++) {
        	pkg = (BundleInfoImpl)bundles.elementAt(index);

			// First check if this name is known.
			if (allowed.containsKey(pkg.getName()))
				checkedpackages.addElement(pkg);
			else {	// New package
				// A name already in denied is skipped, so none of its versions are added.
				if (denied.containsKey(pkg.getName())) {	// New package --> Not allowed (no need to add to denied again).

				} else {	// New package --> Not yet checked against the StationGroups
					if(isStationAuthorized(appliance, pkg.getName())) {
						allowed.put(pkg.getName(), "");	// New package --> It is allowed
						checkedpackages.addElement(pkg);
					} else
						denied.put(pkg.getName(), "");	// New package --> It is not allowed
				}	// denied
			}	// Allowed hashtable
	    }

		// The result keeps the order of the filtered bundles, minus any names the station is not
		// authorized for. It is never null, and it is empty when nothing matched.
		return checkedpackages;
    }



    /**
     * Selects a Bundle from the Database based on the primary key "key".
     *
     * @param key java.lang.String
     * @return BundleImpl - object if found, null if not
     */
    public BundleImpl selectBundleByKey(String key) throws Exception {

    	// If more than one row has the same key, this returns null just as it does when there is
    	// no row.
    	Vector v = selectBundles(" where BndKey = '" + String.valueOf(key).replace("'", "''") + "' ");
    	if ((v == null) || (v.size() != 1))
			return null;
    	return (BundleImpl)(v.elementAt(0));
	}


    /**
     * Selects all the bundle groups.
     *
     * @return Vector
     */
    public Vector selectBundleGroups() throws Exception {
        // The group type is inserted as an unquoted integer.
        String where = " where GrpType = " + 35;
        return selectGroups(where);
    }


    /**
     * An incoming client is requesting this BundleInfo object as part of the install request.
     *
     * @param key java.lang.String - the key (a URI) sent from the client.
     * @return BundleInfoImpl - the object being returned.
     */
    public synchronized BundleInfoImpl selectBundleInfoByBndURI(String key) throws Exception {

		// Initialization
    	Vector v = null;
    	String bndName = "";
    	String bndKey = "";
	    int questionPoint = -1;

    	// Isolate the bundlename from the bundlekey.
	    questionPoint = key.indexOf("?");
	    // A key with no "?" returns null, and so does a key that starts with "?", because the
	    // bundle name would be empty. For example, "/app?K1" gives the name "app" and the key
	    // "K1".
	    if (questionPoint <= 0)
			return null;

	    bndName = key.substring(0, questionPoint);
	    // Only one leading slash is removed. With "//app?K1" the name becomes "/app".
	    if (bndName.startsWith("/"))
		  bndName= bndName.substring(1);
	    bndKey = key.substring(questionPoint+1);

    	// Exactly one matching row is required. If there are zero rows or several rows, the method
    	// returns null instead of choosing one.
    	v = selectBundleInfos(" where BndName='" + bndName.replace("'", "''") + "' AND BndKey='" + bndKey.replace("'", "''") + "'");
    	if ((v != null) && (v.size() == 1))
		    return (BundleInfoImpl)(v.elementAt(0));
		return null;
    }


    /**
     * Selects ONLY ONE BundleInfo object from the Database based on the primary key "key".
     *
     * @param key java.lang.String - primary key to the bundle.
     * @return BundleInfoImpl - object if found, null if not
     */
    public BundleInfoImpl selectBundleInfoByKey(String key) throws Exception {

    	Vector v = selectBundleInfos(" where BndKey = '" + String.valueOf(key).replace("'", "''") + "' ");
    	if ((v != null) && (v.size() == 1))
			return (BundleInfoImpl)(v.elementAt(0));
    	return null;
	}


    /**
     * Selects ONLY ONE BundleInfo object from the Database based on the primary key "key".
     *
     * @param key java.lang.String - primary URL to the bundle.
     * @return BundleInfoImpl - object if found, null if not
     */
    public synchronized BundleInfoImpl selectBundleInfoByURL(String key) throws Exception {

    	// getBundleInfoPK(key) must return a complete condition without the leading "where",
    	// because the keyword is added here.
    	Vector v = selectBundleInfos(" where " + getBundleInfoPK(key));
		if (v != null) {
		    if (v.size() == 1)
				return (BundleInfoImpl)(v.elementAt(0));
	    }
	    return null;
	}


    /**
     * Selects ONLY those BundleInfo objects that match the "where" statement.
     *
     * @param where java.lang.String - the WHERE clause used during the search.
     * @return java.util.Vector - the vector of selected BundleInfo objects.
     */
    public synchronized Vector selectBundleInfos(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		ResultSet rs = null;
		String s = null;
		Vector v = new Vector();
		String w = "";

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
			w = where;

		// Select the bundle information
		try {
			// Execute the SQL statement
			s = "SELECT " + getBundleInfoSELECTFields() + " from Bundle " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
				// Rows the mapper turns into null are left out, so the result size can be smaller
				// than the row count. The same rule applies to the other select helpers.
				BundleInfoImpl bndInfo = getBundleInfoFromResult(rs);
				if (bndInfo != null)
			    v.addElement(bndInfo);
	    }

			// Close the result set
			rs.close();
			// The fields are set to null after a normal close, so the finally block does not close
			// them a second time.
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
	    	e.printStackTrace();
			// SQL failures are logged and then rethrown as a plain Exception that carries only the
			// SQLState, so callers cannot catch SQLException from this method.
			throw new Exception("Database Error - selectBundleInfos() - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			// Any other failure, including a NullPointerException while mapping a row, is wrapped
			// into a new Exception whose message includes the original exception's toString.
			throw new Exception("Internal Database Error - selectBundleInfos():" + e);
		} finally {
	    	// Close some resources
        	try {
	    		if (rs != null) {
	    			rs.close();
	    			rs = null;
	    		}
				if (stmt != null) {
				    stmt.close();
						stmt = null;
				}
			} catch (SQLException e) {
	    		throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
			}
		}
		return v;
	}


    /**
     * Selects ONLY those BundlePackage objects that match the WHERE criteria
     *
     * @param where java.lang.String - the WHERE clause used during the search.
     * @return java.util.Vector - the vector of selected BundlePackage objects.
     */
    private synchronized Vector selectBundlePackages(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		ResultSet rs = null;
		String s = null;
		Vector v = new Vector();
		String w = "";

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
			w = where;

		// Select the bundle information
		try {
			// Execute the SQL statement
			s = "SELECT " + getBundlePackageSELECTFields() + " from BundlePackage " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
		    	PackageSpecification bndPkg = getBundlePackageFromResult(rs);
				if (bndPkg != null)
			    	v.addElement(bndPkg);
	    	}

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
	    	e.printStackTrace();
			throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectBundlePackages():" + e);
		} finally {

			// Close some resources
        	try {
	    		if (rs != null) {
	    			rs.close();
	    			rs = null;
	    		}
				if (stmt != null) {
				    stmt.close();
					stmt = null;
				}
			} catch (SQLException e) {
	    		throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
			}
		}
		return v;
	}


    /**
	 * Gets the required/imported/exported packages from the the packages table
	 *
	 * @param key java.lang.String - bundle key
	 * @param type int - the type of the package to get
	 * @return Vector of packageSpecifications.
	 */
    public Vector selectBundlePackagesByBndKey(String key, int type) throws Exception {

		// The type goes into the SQL as an unquoted integer, and the rows come back sorted by
		// BnpName.
		String selectCriteria =  " where Bnp_BndKey = '" + String.valueOf(key).replace("'", "''") + "' AND BnpType = " + type + " order by BnpName";
		return selectBundlePackages(selectCriteria);
	}


    /**
     * Selects ONLY ONE BundleRegInfo object from database based on key.
     *
     * @return BundleRegInfo - an object containing the registration attributes of a Bundle.
     */
    public synchronized BundleRegInfo selectBundleRegInfo(String key) throws Exception {

		// Initialization
		BundleRegInfo fi = null;
		Statement stmt = null;
		ResultSet rs = null;
		String s = null;

		// Select the registration information
		try {
			// Execute the SQL statement
			s = "SELECT \t" + getBundleRegInfoSELECTFields() + " from BundleRegistry where Bnr_BndKey = '" + String.valueOf(key).replace("'", "''") + "' ";
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the record
			if (rs.next())
			fi = getBundleRegInfoFromResult(rs);

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			// Unlike the other helpers, only SQLException is wrapped here. Any other exception
			// passes through unchanged after the finally block has closed the resources.
			throw new Exception("Database Error: selectBundleRegInfo() - SQL Exception SQLState: " + e.getSQLState());
		} finally {

			// Close some resources
        	try {
				if (rs != null) {
			    	rs.close();
			    	rs = null;
				}
				if (stmt != null) {
			    	stmt.close();
				    stmt = null;
				}
			} catch (SQLException e) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		}
	}
    return fi;
}


    /**
     * Selects ONLY the BundleRegInfo objects for the user specified.
     *
     * @param userName java.lang.String
     * @return java.util.Vector
     */
    public synchronized Vector selectBundleRegInfoForUser(String userName) throws Exception {

		// Initialization
		BundleRegInfo regInfo = null;
		Vector v = new Vector();
		Statement stmt = null;
		ResultSet rs = null;
		String s = null;

		// Select the registration information
		try {
			// Execute the SQL statement
			s = "SELECT \t" + getBundleRegInfoSELECTFields() +
		    	" from BundleRegistry " +
		    	"where BnrUsrSubmitted = '" + String.valueOf(userName).replace("'", "''") + "' " +
		    	"ORDER BY BnrName ASC, BnrVersion DESC ";
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
		    	regInfo = getBundleRegInfoFromResult(rs);
				if (regInfo != null)
			    	v.addElement(regInfo);
	    	}

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			throw new Exception("Database Error: selectBundleRegInfoForUser() - SQL Exception SQLState: " + e.getSQLState());
		} finally {

			// Close some resources
        	try {
				if (rs != null) {
			    	rs.close();
			    	rs = null;
				}
				if (stmt != null) {
			    	stmt.close();
			    	stmt = null;
				}
			} catch (SQLException e) {
				throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		}
	}
	return v;
}

    /**
     * Selects ONLY the BundleResources objects that match the "where" statement.
     *
     * @param where java.lang.String - the WHERE clause used during the search.
     * @return java.util.Vector - the vector of selected BundleResource objects.
     */
    private synchronized Vector selectBundleResources(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		ResultSet rs = null;
		String s = null;
		Vector v = new Vector();
		String w = "";

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
			w = where;

		// Select the bundle resource information
		try {
			// Execute the SQL statement
			s = "SELECT " + getBundleResourceSELECTFields() + " from BundleResource " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
		    	BundleResourceImpl bndRes = getBundleResourceFromResult(rs);
				if (bndRes != null)
			    	v.addElement(bndRes);
	    	}

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
	    	e.printStackTrace();
			throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectBundleResources():" + e);
		} finally {

			// Close some resources
        	try {
	    		if (rs != null) {
	    			rs.close();
	    			rs = null;
	    		}
				if (stmt != null) {
				    stmt.close();
					stmt = null;
				}
			} catch (SQLException e) {
	    		throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
			}
		}
		return v;
	}


    /**
	 * Gets the resources of one bundle
	 *
	 * @param key java.lang.String - bundle key
	 * @return Vector of BundleResourceImpls.
	 */
    public Vector selectBundleResourcesByBndKey(String key) throws Exception {

		// This uses the Bnr_BndKey column on the BundleResource table, the same column name as in
		// the BundleRegistry query.
		String selectCriteria =  " where Bnr_BndKey = '" + String.valueOf(key).replace("'", "''") + "' order by BnrName";
		return selectBundleResources(selectCriteria);
	}


    /**
     * Selects ONLY those Bundle objects that match the "where" statement.
     *
     * @param where java.lang.String - the WHERE clause used during the search.
     * @return java.util.Vector - the vector of selected Bundle objects.
     */
    public synchronized Vector selectBundles(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		ResultSet rs = null;
		String s = null;
		Vector v = new Vector();
		String w = "";

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
			w = where;

		// Select the bundle information
		try {
			// Execute the SQL statement
			s = "SELECT " + getBundleSELECTFields() + " from Bundle " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
		    	BundleImpl bnd = getBundleFromResult(rs);
				if (bnd != null)
			    	v.addElement(bnd);
	    	}

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
	    	e.printStackTrace();
			throw new Exception("Database Error - selectBundles() - SQL Exception SQLState: " + e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectBundles():" + e);
		} finally {

			// Close some resources
        	try {
	    		if (rs != null) {
	    			rs.close();
	    			rs = null;
	    		}
				if (stmt != null) {
				    stmt.close();
					stmt = null;
				}
			} catch (SQLException e) {
	    		throw new Exception("Database Error - SQL Exception SQLState: " + e.getSQLState());
			}
		}
		return v;
	}


	/**
	 * Gets the number of objects from the database that match the WHERE condition
	 *
	 * @param where java.lang.String - the WHERE clause used during the search.
	 * @return int - the number of bundles that match the WHERE clause
	 */
    private synchronized int selectBundlesCount(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		ResultSet rs = null;
		String s = null;
		String w = "";
		int count = 0;

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
	    	w = where;

		// Do the select
		try {
			// Execute the SQL statement
			s = "SELECT count(*) from bundle " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the record
			if (rs.next())
			count = rs.getInt(1);

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			throw new Exception("Database Error - SQL Exception SQLState: " +
								e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectBundlesCount():" +
								e);
		} finally {

	    	// Close some resources
	    	try {
				if (rs != null) {
			    	rs.close();
			    	rs = null;
				}
				if (stmt != null) {
			    	stmt.close();
			    	stmt = null;
				}
			} catch (SQLException e) {
				throw new Exception("Database Error - SQL Exception SQLState: " +
					    			e.getSQLState());
			}
		}
		return count;
	}


    /**
     * Selects ONLY those BundleServices objects that match the "where" statement.
     *
     * @param where java.lang.String - the WHERE clause used during the search.
     * @return java.util.Vector - the vector of selected BundleService objects.
     */
    private synchronized Vector selectBundleServices(String where) throws Exception {

		// Initialization
		Statement stmt = null;
		ResultSet rs = null;
		String s = null;
		Vector v = new Vector();
		String w = "";

		// Check the optional parameter
		if ((where != null) && (where.length() > 0))
			w = where;

		// Select the bundle services information
		try {
			// Execute the SQL statement
			s = "SELECT " + getBundleServiceSELECTFields() + " from BundleService " + w;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(s);

			// Process the result set
			while (rs.next()) {
		    	ServiceSpecification bndSvc = getBundleServiceFromResult(rs);
				if (bndSvc != null)
			    	v.addElement(bndSvc);
	    	}

			// Close the result set
			rs.close();
			rs = null;

			// Close the statement
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			throw new Exception("Database Error - SQL Exception SQLState: " +
								e.getSQLState());
		} catch (Exception e) {
			throw new Exception("Internal Database Error - selectBundleService():" +
								e);
		} finally {

			// Close some resources
        	try {
	    		if (rs != null) {
	    			rs.close();
	    			rs = null;
	    		}
				if (stmt != null) {
				    stmt.close();
					stmt = null;
				}
			} catch (SQLException e) {
	    		throw new Exception("Database Error - SQL Exception SQLState: " +
					    			e.getSQLState());
			}
		}
		return v;
	}


    /**
	 * Gets the services from a bundle
	 *
	 * @param key java.lang.String - bundle key
	 * @param type int - the type of the service to get
	 * @return Vector of serviceSpecifications.
	 */
    public Vector selectBundleServicesByBndKey(String key, int type) throws Exception {

		String selectCriteria =  " where Bns_BndKey = '" + String.valueOf(key).replace("'", "''") + "' AND BnsType = " + type + " order by BnsName";
		return selectBundleServices(selectCriteria);
	}


	/**
 	* Selects the published bundles that import a later version of the package,
 	* newest bundle version first.
 	*/
	public Vector selectBundlesImportingLaterVersionsOfPackage(PackageSpecification package2) throws Exception {
		// Initialization
		String where = " ,BundlePackage where BndKey = Bnp_BndKey" +
				   		" AND " + " BnpName = '" + String.valueOf(package2.getName()).replace("'", "''") + "'" +
				   		" AND " + " BndStatus = " + 45 +
				   		" AND " + " BnpType = " + 66;
		//package versions are stored in expanded form
		SpecVersion version = new SpecVersion(package2.getVersion()); 
		// BnpVersion is compared as a string, so this only orders versions correctly because they
		// are stored in expanded form and compared against the expanded form of the requested
		// version. Results are sorted with the highest BndVersion first.
		Vector bundles = selectBundleInfos(where + " AND BnpVersion > '" + String.valueOf(version.asExpandedString()).replace("'", "''") +
				  "' ORDER BY BndVersion DESC");			  			 	
		return bundles;
	}

}
